/*
 * Shows and edits one zone's schedule for one page as four periods, each with a start time picker
 * and a set point picker. onCreate reads zone, position and name from the arguments, falls back to
 * the shared device, and builds the temperature and time choice lists that onCreateView needs to
 * fill the pickers. Each picker change is passed to the device for every day that the zone's
 * schedule type groups with this page, where position + 1 is the page's own day number. onPause
 * raises the all-schedules refresh flag and saves that same set of days.
 */
package com.mitenia.agilelink.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.agilelink.util.PreferenceManager;
import com.dimplex.connex.controller.R;

import java.util.ArrayList;

public class DimplexScheduleFragment extends Fragment {
    TextView schedDayName;
    /**
     * Each picker gets a tag from 0 to 3 in onCreateView that gives its period index. The
     * listeners and the initial lookups read this tag back to address the device.
     */
    NumberPicker startTime1, startTime2, startTime3, startTime4;
    NumberPicker setPoint1, setPoint2, setPoint3, setPoint4;
    /**
     * temps and tempsDesc are parallel arrays indexed by the set point picker value. times and
     * timesDesc are the same for the start time pickers.
     */
    Number[] temps;
    String[] tempsDesc;
    String[] times;
    String[] timesDesc;
    /**
     * position is the zero-based page index. Day numbers passed to the device are position + 1, so
     * position 0 is day 1.
     */
    public int zone;
    public int position;
    public String name;

    DimplexDevice device;

    /**
     * Zone, position and name also go into the arguments, from which onCreate takes them; a
     * fragment that the framework recreates takes the shared device.
     */
    public static DimplexScheduleFragment newInstance(DimplexDevice device, int zone, int position, String name)
    {
        DimplexScheduleFragment daySchedule = new DimplexScheduleFragment();
        daySchedule.zone = zone;
        daySchedule.position = position;
        daySchedule.name = name;
        daySchedule.device = device;
        Bundle args = new Bundle();
        args.putInt("zone", zone);
        args.putInt("position", position);
        args.putString("name", name);
        daySchedule.setArguments(args);
        return daySchedule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present. Without them getArguments() returns null and these reads
        // throw.
        zone = getArguments().getInt("zone");
        position = getArguments().getInt("position");
        name = getArguments().getString("name");
        // This must come before loadTemps and loadTimes, which format every choice through the
        // device.
        if (device == null) {
            device = DimplexDevice.sharedInstance();
        }
        setHasOptionsMenu(false);
        // The lists are built here, before onCreateView, because configuring the pickers reads
        // tempsDesc, timesDesc and their value arrays.
        loadTemps();
        loadTimes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This static flag on the all-schedules fragment is raised on every pause, even when the
        // schedule type matches no case below.
        DimplexAllSchedulesFragment.refresh = true;
        // Saves every day this page stands for under the zone's schedule type. The day sets match
        // the ones the picker listeners write to, so each edited day is saved. A type other than
        // 1, 2, 3, 6 or 7 saves nothing.
        switch (PreferenceManager.getInstance().getScheduleType(zone)) {
            case 1: //All
                device.saveSchedule(1);
                device.saveSchedule(2);
                device.saveSchedule(3);
                device.saveSchedule(4);
                device.saveSchedule(5);
                device.saveSchedule(6);
                device.saveSchedule(7);
                break;

            case 2:
                // Type 2 has two kinds of page: position 1 covers days 2 to 6, and any other
                // position covers days 1 and 7.
                if (position == 1) {
                    device.saveSchedule(2);
                    device.saveSchedule(3);
                    device.saveSchedule(4);
                    device.saveSchedule(5);
                    device.saveSchedule(6);
                }
                else {
                    device.saveSchedule(1);
                    device.saveSchedule(7);
                }
                break;

            case 3:
                // Type 3: position 1 covers days 2 to 6, and other positions are single days; for
                // example, position 5 saves day 6.
                if (position == 1) {
                    device.saveSchedule(2);
                    device.saveSchedule(3);
                    device.saveSchedule(4);
                    device.saveSchedule(5);
                    device.saveSchedule(6);
                }
                else {
                    device.saveSchedule(position + 1);
                }
                break;

            case 6:
                // Type 6: position 0 covers days 1 and 7, and other positions are single days; for
                // example, position 3 saves day 4.
                if (position == 0) {
                    device.saveSchedule(1);
                    device.saveSchedule(7);
                }
                else {
                    device.saveSchedule(position + 1);
                }
                break;

            case 7: //7 Days
                // Every page is a single day here.
                device.saveSchedule(position + 1);
                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dimplex_schedule_fragment, parent, false);

        schedDayName = (TextView) rootView.findViewById(R.id.schedZoneName);
        schedDayName.setText(name);

        setPoint1 = (NumberPicker) rootView.findViewById(R.id.schedSetpoint1);
        // The tag must be set before configuring, because configureSetpointPicker reads it for the
        // initial value.
        setPoint1.setTag(0);
        configureSetpointPicker(setPoint1);
        setPoint2 = (NumberPicker) rootView.findViewById(R.id.schedSetpoint2);
        setPoint2.setTag(1);
        configureSetpointPicker(setPoint2);
        setPoint3 = (NumberPicker) rootView.findViewById(R.id.schedSetpoint3);
        setPoint3.setTag(2);
        configureSetpointPicker(setPoint3);
        setPoint4 = (NumberPicker) rootView.findViewById(R.id.schedSetpoint4);
        setPoint4.setTag(3);
        configureSetpointPicker(setPoint4);

        // The start pickers reuse tags 0 to 3, so each start time pairs with the set point of the
        // same period.
        startTime1 = (NumberPicker) rootView.findViewById(R.id.schedStart1);
        startTime1.setTag(0);
        configureStartTimePicker(startTime1);
        startTime2 = (NumberPicker) rootView.findViewById(R.id.schedStart2);
        startTime2.setTag(1);
        configureStartTimePicker(startTime2);
        startTime3 = (NumberPicker) rootView.findViewById(R.id.schedStart3);
        startTime3.setTag(2);
        configureStartTimePicker(startTime3);
        startTime4 = (NumberPicker) rootView.findViewById(R.id.schedStart4);
        startTime4.setTag(3);
        configureStartTimePicker(startTime4);

        return rootView;
    }

    /**
     * Shows the collapsed temperature texts, maps a chosen index back through temps, and selects
     * the stored value for this picker's period.
     */
    private void configureSetpointPicker(NumberPicker temp) {
        temp.setDisplayedValues(tempsDesc);
        temp.setMinValue(0);
        temp.setMaxValue(tempsDesc.length - 1);
        // Without wrapping, the list stops at the highest and lowest temperature instead of
        // cycling.
        temp.setWrapSelectorWheel(false);
        // Blocks focus on the picker's inner text field, so values change only by scrolling, not
        // by typing.
        temp.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        temp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The type is read on each change, not cached, so a type changed elsewhere applies
                // from the next scroll.
                switch (PreferenceManager.getInstance().getScheduleType(zone)) {
                    case 1: //All
                        // temps[newVal] is the numeric value behind the text shown at newVal. The
                        // tag, parsed from its string form, gives the period.
                        device.setScheduleSetPoint(temps[newVal], zone, 1, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleSetPoint(temps[newVal], zone, 2, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleSetPoint(temps[newVal], zone, 3, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleSetPoint(temps[newVal], zone, 4, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleSetPoint(temps[newVal], zone, 5, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleSetPoint(temps[newVal], zone, 6, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleSetPoint(temps[newVal], zone, 7, Integer.valueOf(picker.getTag().toString()));
                        break;

                    case 2:
                        if (position == 1) {
                            device.setScheduleSetPoint(temps[newVal], zone, 2, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 3, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 4, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 5, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 6, Integer.valueOf(picker.getTag().toString()));
                        }
                        else {
                            device.setScheduleSetPoint(temps[newVal], zone, 1, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 7, Integer.valueOf(picker.getTag().toString()));
                        }
                        break;

                    case 3:
                        if (position == 1) {
                            device.setScheduleSetPoint(temps[newVal], zone, 2, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 3, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 4, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 5, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 6, Integer.valueOf(picker.getTag().toString()));
                        }
                        else {
                            // In type 3 every position other than 1 is its own day, position + 1.
                            device.setScheduleSetPoint(temps[newVal], zone, position + 1, Integer.valueOf(picker.getTag().toString()));
                        }
                        break;

                    case 6:
                        if (position == 0) {
                            device.setScheduleSetPoint(temps[newVal], zone, 1, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleSetPoint(temps[newVal], zone, 7, Integer.valueOf(picker.getTag().toString()));
                        }
                        else {
                            device.setScheduleSetPoint(temps[newVal], zone, position + 1, Integer.valueOf(picker.getTag().toString()));
                        }
                        break;

                    case 7: //7 Days
                        device.setScheduleSetPoint(temps[newVal], zone, position + 1, Integer.valueOf(picker.getTag().toString()));
                        break;

                }
            }
        });

        // The initial selection comes from day position + 1 only, even when the page stands for
        // several days; for example, under type 2, position 0 shows day 1's value.
        temp.setValue(getTempIndex(device.getScheduleSetpoint(zone, position + 1, Integer.valueOf(temp.getTag().toString()))));
    }

    /**
     * Follows the same pattern as the set point picker, but values come from times, where index 0
     * is the off entry.
     */
    private void configureStartTimePicker(NumberPicker start) {
        start.setDisplayedValues(timesDesc);
        start.setMinValue(0);
        start.setMaxValue(timesDesc.length - 1);
        // Wrapping lets scrolling past the last quarter hour return to the off entry at index 0
        // and then to 0000.
        start.setWrapSelectorWheel(true);
        start.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        start.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                switch (PreferenceManager.getInstance().getScheduleType(zone)) {
                    case 1: //All
                        // times[newVal] is a four-digit HHMM string, or "-1" for the off entry.
                        device.setScheduleStartTime(times[newVal], zone, 1, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleStartTime(times[newVal], zone, 2, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleStartTime(times[newVal], zone, 3, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleStartTime(times[newVal], zone, 4, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleStartTime(times[newVal], zone, 5, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleStartTime(times[newVal], zone, 6, Integer.valueOf(picker.getTag().toString()));
                        device.setScheduleStartTime(times[newVal], zone, 7, Integer.valueOf(picker.getTag().toString()));
                        break;

                    case 2:
                        if (position == 1) {
                            device.setScheduleStartTime(times[newVal], zone, 2, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 3, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 4, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 5, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 6, Integer.valueOf(picker.getTag().toString()));
                        }
                        else {
                            device.setScheduleStartTime(times[newVal], zone, 1, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 7, Integer.valueOf(picker.getTag().toString()));
                        }
                        break;

                    case 3:
                        if (position == 1) {
                            device.setScheduleStartTime(times[newVal], zone, 2, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 3, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 4, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 5, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 6, Integer.valueOf(picker.getTag().toString()));
                        }
                        else {
                            device.setScheduleStartTime(times[newVal], zone, position + 1, Integer.valueOf(picker.getTag().toString()));
                        }
                        break;

                    case 6:
                        if (position == 0) {
                            device.setScheduleStartTime(times[newVal], zone, 1, Integer.valueOf(picker.getTag().toString()));
                            device.setScheduleStartTime(times[newVal], zone, 7, Integer.valueOf(picker.getTag().toString()));
                        }
                        else {
                            device.setScheduleStartTime(times[newVal], zone, position + 1, Integer.valueOf(picker.getTag().toString()));
                        }
                        break;

                    case 7: //7 Days
                        device.setScheduleStartTime(times[newVal], zone, position + 1, Integer.valueOf(picker.getTag().toString()));
                        break;

                }
            }
        });

        // A stored time with no matching entry selects index 0, the off entry.
        start.setValue(getTimeIndex(device.getScheduleStartTime(zone, position + 1, Integer.valueOf(start.getTag().toString()))));
    }

    /**
     * Builds the temperature choices in descending order, 350 down to 0 in steps of 5 (71
     * candidates). Index 0 is the highest value. Needs device, which onCreate sets first.
     */
    private void loadTemps() {
        Number temp;
        // index counts the kept entries and always equals tempArray's size, which sizes the result
        // arrays.
        int index = 0;
        ArrayList<Number> tempArray = new ArrayList<>();
        ArrayList<String> tempDescArray = new ArrayList<>();
        StringBuilder tempSet = new StringBuilder("");
        // Skip values that format the same as the previous one
        for (int i = 350; i > -5; i = i - 5) {
            temp = i;
            if (!tempSet.toString().equals(device.getFormattedTemperature(i))) {
                tempArray.add(temp);
                tempDescArray.add(device.getFormattedTemperature(Integer.valueOf(i)));
                index++;
            }
            // Clears the builder before storing this value's text. StringBuilder.delete clamps the
            // end index to the current length, so 200 works for any shorter text.
            tempSet.delete(0, 200);
            tempSet.append(device.getFormattedTemperature(Integer.valueOf(i)));
        }

        // toArray fills these exact-size arrays rather than allocating new ones.
        Number[] tempsArr = new Number[index];
        String[] tempsDescArr = new String[index];

        temps = tempArray.toArray(tempsArr);
        tempsDesc = tempDescArray.toArray(tempsDescArr);
    }

    /**
     * Builds 97 choices: an off entry, then every quarter hour from 0000 to 2345 as HHMM strings
     * with device-formatted labels. A time's index is 1 + hour * 4 + quarter; for example, 0715 is
     * 1 + 28 + 1 = 30.
     */
    private void loadTimes() {
        String hour;
        String minutes;
        ArrayList<String> timesList = new ArrayList<String>();
        ArrayList<String> timesDescList = new ArrayList<String>();

        //Add the off time
        timesList.add("-1");
        // The off entry has a fixed label rather than a device-formatted one. It sits at index 0,
        // which getTimeIndex falls back to.
        timesDescList.add("--:--");
        for (int i = 0; i < 24; i++) {
            hour = String.valueOf(i);
            // Pads single-digit hours so every value has four digits; for example, hour 7 becomes
            // "07" and gives "0700".
            if (hour.length() == 1) {
                hour = "0" + hour;
            }

            minutes = hour + "00";
            timesList.add(minutes);
            timesDescList.add(device.getFormattedTime(minutes));

            minutes = hour + "15";
            timesList.add(minutes);
            timesDescList.add(device.getFormattedTime(minutes));

            minutes = hour + "30";
            timesList.add(minutes);
            timesDescList.add(device.getFormattedTime(minutes));

            minutes = hour + "45";
            timesList.add(minutes);
            timesDescList.add(device.getFormattedTime(minutes));
        }

        String[] timesStrings = new String[timesList.size()];
        String[] timesDescStrings = new String[timesDescList.size()];

        times = timesList.toArray(timesStrings);
        timesDesc = timesDescList.toArray(timesDescStrings);
    }

    /**
     * Maps a stored set point back to the picker index that is shown as it is, so values that were
     * collapsed or are not multiples of 5 find the entry with their text.
     */
    private int getTempIndex(Number value) {
        // The value is formatted again on each pass, and the first matching text wins. Because
        // equal neighbouring texts were collapsed, that match is normally the highest kept value
        // with that text.
        for (int i = 0; i < temps.length; i++) {
            if (device.getFormattedTemperature(value).equals(tempsDesc[i])) {
                return i;
            }
        }

        //If it wasn't found return a default index
        return 15;
    }

    /**
     * Matches the stored string exactly apart from letter case, so a value without the leading
     * zero, such as "715", finds no entry. value must not be null, because equalsIgnoreCase is
     * called on it.
     */
    private int getTimeIndex(String value) {
        for (int i = 0; i < times.length; i++) {
            if (value.equalsIgnoreCase(times[i])) {
                return i;
            }
        }

        //If it wasn't found return the off time
        return 0;
    }

}
