/*
 * Lets the user copy one heating zone's schedules (the source, 0 to 3) onto any of the other three
 * zones, then save them. onCreate reads the source zone from the arguments and takes the shared
 * DimplexDevice. onCreateView inflates the layout, wires the copy button, and asks the device for
 * zone names through result callbacks to label the header and the three check boxes. The boxes
 * always stand for the other zones in ascending order with the source skipped, so the same box
 * targets a different zone for each source. A drawer tap, flagged through
 * MainActivity.hamburgerClicked, pops this fragment off the back stack when the menu is prepared.
 */
package com.mitenia.agilelink.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mitenia.agilelink.MainActivity;
import com.mitenia.agilelink.device.DimplexDevice;
import com.dimplex.connex.controller.R;

public class DimplexCopySchedulesFragment extends Fragment {
    /**
     * Shared device instance, fetched in onCreate and used by both the copy handler and the name
     * loaders.
     */
    DimplexDevice device;
    TextView fromScheduleTextView;
    Button copyButton;
    /**
     * Box n is the nth zone other than the source, in ascending order. For source 2: box 1 is zone
     * 0, box 2 is zone 1, box 3 is zone 3. The click handler and the label loaders must keep this
     * same mapping.
     */
    CheckBox checkBox1, checkBox2, checkBox3;

    /**
     * Zero-based source zone; the matching name loader is one higher, so zone 0 uses
     * loadZone1Name.
     */
    public int zone;
    public boolean isMaster;

    /**
     * The zone is set on the field and in the arguments, from which onCreate takes it. It must be
     * 0 to 3 for the labels and copies to be set up.
     */
    public static DimplexCopySchedulesFragment newInstance(int zoneNumber) {
        DimplexCopySchedulesFragment fragment = new DimplexCopySchedulesFragment();
        fragment.zone = zoneNumber;
        Bundle args = new Bundle();
        args.putInt("zone", zoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reread from the arguments because a re-created fragment keeps its arguments but not
        // field values set in newInstance. This fails if the fragment was built without
        // newInstance and has no arguments.
        zone = getArguments().getInt("zone");

        device = DimplexDevice.sharedInstance();
        // Without this, onPrepareOptionsMenu is not called, and the drawer-tap check below never
        // runs.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The flag is cleared before popping, so a later menu preparation does not pop a second
        // fragment.
        if (MainActivity.hamburgerClicked) {
            MainActivity.hamburgerClicked = false;
            getFragmentManager().popBackStack();
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears any earlier drawer tap, so a stale flag cannot pop this screen as soon as its
        // menu is prepared.
        MainActivity.hamburgerClicked = false;
        View view = inflater.inflate(R.layout.dimplex_copy_schedule_fragment,container, false);

        copyButton = (Button)view.findViewById(R.id.copySchedulesButton);
        // The handler reads checkBox1 to checkBox3, which are assigned further down. This works
        // because a click can only arrive after onCreateView has returned.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no box ticked, it shows a toast and returns, so nothing is copied or saved.
                if(!checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked()){
                    Toast.makeText(getActivity(), MainActivity.getInstance().getString(R.string.no_selected_zones), Toast.LENGTH_LONG).show();
                    return;
                }
                // Each source zone maps the boxes to the three other zones. For zone 0, box 1
                // copies to zone 1, box 2 to zone 2 and box 3 to zone 3. The boxes are independent
                // checks, so every ticked target gets its own copySchedules call.
                if(zone == 0){
                    if(checkBox1.isChecked()){
                        device.copySchedules(zone,1);
                    }if(checkBox2.isChecked()){
                        device.copySchedules(zone,2);
                    }if(checkBox3.isChecked()){
                        device.copySchedules(zone,3);
                    }
                }
                // For zone 1, the first box targets zone 0, because zone 1 itself is skipped.
                if(zone == 1){
                    if(checkBox1.isChecked()){
                        device.copySchedules(zone,0);
                    }if(checkBox2.isChecked()){
                        device.copySchedules(zone,2);
                    }if(checkBox3.isChecked()){
                        device.copySchedules(zone,3);
                    }
                }
                if(zone == 2){
                    if(checkBox1.isChecked()){
                        device.copySchedules(zone,0);
                    }if(checkBox2.isChecked()){
                        device.copySchedules(zone,1);
                    }if(checkBox3.isChecked()){
                        device.copySchedules(zone,3);
                    }
                }
                if(zone == 3){
                    if(checkBox1.isChecked()){
                        device.copySchedules(zone,0);
                    }if(checkBox2.isChecked()){
                        device.copySchedules(zone,1);
                    }if(checkBox3.isChecked()){
                        device.copySchedules(zone,2);
                    }
                }

                // Saves schedule indices 1 through 7, seven calls in all, every time. This happens
                // after the copies and regardless of which zones were ticked.
                for(int index=1; index<8; index++){
                    device.saveSchedule(index);
                }

                // Shown as soon as the calls are issued. The handler does not wait for any result
                // from the device.
                Toast.makeText(getActivity(), MainActivity.getInstance().getString(R.string.schedules_copied), Toast.LENGTH_LONG).show();
            }
        });

        // The views are looked up only after the listener is set. The lookups still finish before
        // the user can interact.
        fromScheduleTextView = (TextView)view.findViewById(R.id.copy_from_textView);
        checkBox1 = (CheckBox) view.findViewById(R.id.copyZone2Check);
        checkBox2 = (CheckBox) view.findViewById(R.id.copyZone3Check);
        checkBox3 = (CheckBox) view.findViewById(R.id.copyZone4Check);

        // Only sources 0 to 3 start loaders. Any other value leaves the header and box labels as
        // the layout defines them.
        if(zone == 0){
            device.loadZone1Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    // The header reads as the copy string, a space, the source zone's name, a
                    // space and the schedules_to string.
                    fromScheduleTextView.setText(MainActivity.getInstance().getString(R.string.copy) +" "+ string + " " + MainActivity.getInstance().getString(R.string.schedules_to));
                }
            });
            // Zone 0's boxes show zones 1, 2 and 3, matching the copy targets above.
            device.loadZone2Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox1.setText(string);
                }
            });
            device.loadZone3Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox2.setText(string);
                }
            });
            device.loadZone4Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox3.setText(string);
                }
            });
        }
        // For source zone 1, the header uses the second zone's name, and box 1 shows the first
        // zone's name.
        if(zone == 1){
            device.loadZone2Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    fromScheduleTextView.setText(MainActivity.getInstance().getString(R.string.copy) +" "+ string + " " + MainActivity.getInstance().getString(R.string.schedules_to));
                }
            });
            device.loadZone1Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox1.setText(string);
                }
            });
            device.loadZone3Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox2.setText(string);
                }
            });
            device.loadZone4Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox3.setText(string);
                }
            });
        }
        // Source zone 2 labels the boxes with zones 0, 1 and 3, as the handler copies them.
        if(zone == 2){
            device.loadZone3Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    fromScheduleTextView.setText(MainActivity.getInstance().getString(R.string.copy) +" "+ string + " "+MainActivity.getInstance().getString(R.string.schedules_to));
                }
            });
            device.loadZone1Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox1.setText(string);
                }
            });
            device.loadZone2Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox2.setText(string);
                }
            });
            device.loadZone4Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox3.setText(string);
                }
            });
        }
        // Source zone 3 labels the boxes with zones 0, 1 and 2, in the order the handler uses.
        if(zone == 3){
            device.loadZone4Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    fromScheduleTextView.setText(MainActivity.getInstance().getString(R.string.copy) +" "+ string+ " "+MainActivity.getInstance().getString(R.string.schedules_to));
                }
            });
            device.loadZone1Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox1.setText(string);
                }
            });
            device.loadZone2Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox2.setText(string);
                }
            });
            device.loadZone3Name(new DimplexDevice.StringResultListener() {
                @Override
                public void result(String string) {
                    checkBox3.setText(string);
                }
            });
        }

        // Labels may still change after this return, since each callback sets its text whenever
        // the device delivers the name.
        return view;
    }
}
