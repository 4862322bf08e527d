/*
 * Shows one day's schedule for a heater zone as a RecyclerView row. It lists four periods, each
 * with a setpoint and a start time read from the shared DimplexDevice instance. bindValues fills
 * the row and wires the expand button. A click on that button first advances the zone's stored
 * schedule type in PreferenceManager, then forwards the click to the caller's listener with the
 * button as the view. Whether the button shows depends on that same stored type and the row's day,
 * so setNewScheduleType and setExpandButtonVisibility must stay in step.
 */
package com.mitenia.agilelink.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.agilelink.util.PreferenceManager;
import com.dimplex.connex.controller.R;

public class DimplexScheduleHolder extends RecyclerView.ViewHolder {

    public Button expandButton;
    DimplexDevice device;
    TextView schedName;
    /**
     * The zone is fixed when the holder is built, while day and name are replaced on every bind,
     * so the row shows day 1 and "Sun" only until the first bind.
     */
    int zone = 0;
    int day = 1;
    String name = "Sun";
    TextView setPoint1;
    TextView setPoint2;
    TextView setPoint3;
    TextView setPoint4;
    TextView startTime1;
    TextView startTime2;
    TextView startTime3;
    TextView startTime4;

    public DimplexScheduleHolder(View v, int z) {
        super(v);
        zone = z;
        device = DimplexDevice.sharedInstance();
        schedName = (TextView) v.findViewById(R.id.schedName);
        schedName.setText(name);
        setPoint1 = (TextView) v.findViewById(R.id.setPoint1);
        setPoint2 = (TextView) v.findViewById(R.id.setPoint2);
        setPoint3 = (TextView) v.findViewById(R.id.setPoint3);
        setPoint4 = (TextView) v.findViewById(R.id.setPoint4);
        startTime1 = (TextView) v.findViewById(R.id.startTime1);
        startTime2 = (TextView) v.findViewById(R.id.startTime2);
        startTime3 = (TextView) v.findViewById(R.id.startTime3);
        startTime4 = (TextView) v.findViewById(R.id.startTime4);
        expandButton = (Button) v.findViewById(R.id.expandSchedButton);
    }

    public void bindValues(String caption, int d, final View.OnClickListener listener)
    {
        day = d;
        name = caption;
        schedName.setText(caption);

        // Indices 0 to 3 are the four periods of the day, and each slot reads the same index for
        // both its setpoint and its start time.
        setPoint1.setText(device.getFormattedTemperature(device.getScheduleSetpoint(zone,day,0)));
        setPoint2.setText(device.getFormattedTemperature(device.getScheduleSetpoint(zone,day,1)));
        setPoint3.setText(device.getFormattedTemperature(device.getScheduleSetpoint(zone,day,2)));
        setPoint4.setText(device.getFormattedTemperature(device.getScheduleSetpoint(zone,day,3)));

        startTime1.setText(device.getFormattedTime(device.getScheduleStartTime(zone,day,0)));
        startTime2.setText(device.getFormattedTime(device.getScheduleStartTime(zone,day,1)));
        startTime3.setText(device.getFormattedTime(device.getScheduleStartTime(zone,day,2)));
        startTime4.setText(device.getFormattedTime(device.getScheduleStartTime(zone,day,3)));
        expandButton.setTag(new Object[]{100});

        // A new listener is set on each bind because holders are recycled. setNewScheduleType
        // reads the day field when the click happens, so it uses the day from the latest bind.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored type changes before the caller's listener runs, so the listener
                // already sees the new type.
                setNewScheduleType();
                listener.onClick(expandButton);
            }
        });

        // The button is hidden first because setExpandButtonVisibility leaves it unchanged for any
        // type other than 1, 2, 3 or 6, such as 7. Without this, a recycled row could keep the
        // button visible from an earlier bind.
        expandButton.setVisibility(View.INVISIBLE);
        setExpandButtonVisibility();

    }

    // Advances the zone's stored schedule type when this day's schedule is expanded.
    private void setNewScheduleType()
    {
        // The checks are separate ifs that all test the local type read once, so only one step
        // happens per click. Type 1 becomes 2 on any day. Type 2 becomes 3 on day 1 and 6
        // otherwise, so day 3 gives 6. Type 3 becomes 7 only on day 2, and type 6 becomes 7 only
        // on day 1.
        int type = PreferenceManager.getInstance().getScheduleType(zone);
        if (type == 1)
        {
            PreferenceManager.getInstance().setScheduleType(2, zone);
        }
        if (type == 2)
        {
            if (day ==1)
                PreferenceManager.getInstance().setScheduleType(3, zone);
            else
                PreferenceManager.getInstance().setScheduleType(6, zone);
        }
        if (type == 3)
        {
            if (day == 2)
                PreferenceManager.getInstance().setScheduleType(7, zone);
        }
        if (type == 6)
        {
            if (day==1)
                PreferenceManager.getInstance().setScheduleType(7, zone);
        }
    }

    private void setExpandButtonVisibility()
    {
        // The button shows on every day for types 1 and 2. For type 3 it shows only on day 2, and
        // for type 6 only on day 1. These are exactly the rows whose click moves type 3 or 6 on to
        // 7.
        int type = PreferenceManager.getInstance().getScheduleType(zone);
        if (type == 1)
        {
            expandButton.setVisibility(View.VISIBLE);
        }
        if (type == 2)
        {
            expandButton.setVisibility(View.VISIBLE);
        }
        if (type == 3)
        {
            if (day ==2)
                expandButton.setVisibility(View.VISIBLE);
            else
                expandButton.setVisibility(View.INVISIBLE);
        }
        if (type == 6)
        {
            if (day==1)
                expandButton.setVisibility(View.VISIBLE);
            else
                expandButton.setVisibility(View.INVISIBLE);
        }
    }

}
