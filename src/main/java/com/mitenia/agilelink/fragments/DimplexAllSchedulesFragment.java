/*
 * Shows the schedules of one zone of the shared DimplexDevice as a RecyclerView list and rebuilds
 * that list whenever its data may have changed. Each rebuild makes a new ScheduleListAdapter from
 * the device, the zone and the schedule type stored in preferences for that zone, with this
 * fragment as the row click listener. The list is rebuilt in onCreateView and onResume, after a
 * collapse from the menu, on a row click with tag id 100, and on property changes of the device.
 * Those changes arrive only between the options menu's creation and onDestroy, while other row
 * clicks and the copy menu item push new fragments through MainActivity.
 */
package com.mitenia.agilelink.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitenia.agilelink.MainActivity;
import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.agilelink.fragments.adapters.ScheduleListAdapter;
import com.mitenia.agilelink.framework.AMAPCore;
import com.mitenia.agilelink.framework.ViewModel;
import com.mitenia.agilelink.util.PreferenceManager;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceManager;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.error.AylaError;
import com.dimplex.connex.controller.R;

import java.util.List;

/**
 * Serves both as the click listener the adapter gives its rows and as a change listener on the
 * devices.
 */
public class DimplexAllSchedulesFragment extends Fragment implements  View.OnClickListener, AylaDevice.DeviceChangeListener {


    protected RecyclerView _recyclerView;
    protected RecyclerView.LayoutManager _layoutManager;
    protected ScheduleListAdapter adapter;


    DimplexDevice device;

    /**
     * Static, so it is shared by every instance; when set, the next onResume of any instance
     * recreates that fragment once and clears it.
     */
    public static boolean refresh= false;

    /**
     * The zone is set on the field and in the arguments, from which onCreate takes it; without
     * this factory it stays 0.
     */
    public static DimplexAllSchedulesFragment newInstance(int zone) {
        DimplexAllSchedulesFragment fragment = new DimplexAllSchedulesFragment();
        fragment.zone = zone;
        Bundle args = new Bundle();
        args.putInt("zone", zone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also set directly by newInstance, but onCreate overwrites it from the arguments, which are
     * kept when the fragment is recreated.
     */
    public int zone=0;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu before both menus are inflated, so entries are not
        // added twice.
        menu.clear();
        inflater.inflate(R.menu.menu_schedule_settings, menu);
        inflater.inflate(R.menu.menu_main, menu);

        // Property changes reach deviceChanged only after this runs, and it runs whenever the
        // options menu is created. onDestroy stops them.
        startListening();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_copy_schedules) {
            DimplexCopySchedulesFragment fragment = DimplexCopySchedulesFragment.newInstance(zone);
            MainActivity.getInstance().pushFragment(fragment);
            return true;
        }
        else if(item.getItemId() == R.id.action_collapse_schedules) {
            // On success, type 1 is stored for this zone and the new adapter reads it straight
            // back from preferences, so the list shows the collapsed form.
            if (device.canCollapse(zone)) {
                PreferenceManager.getInstance().setScheduleType(1, zone);
                adapter = new ScheduleListAdapter(device, PreferenceManager.getInstance().getScheduleType(zone), zone, this);
                _recyclerView.setAdapter(adapter);
            }
            else
            {
                Toast.makeText(getActivity(), "To collapse the schedules all days for the zone have to be exactly the same", Toast.LENGTH_LONG).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    private void updateAfterScheduleChangeComplete() {
        getChildFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null if no arguments were set, and then this line throws, so the
        // fragment has to be built through newInstance or given a "zone" int.
        zone = getArguments().getInt("zone");

        // Required to add menu options to toolbar from Fragment
        setHasOptionsMenu(true);

        device = DimplexDevice.sharedInstance();

        // Replaces whatever listener the shared device held in this field with one that does
        // nothing with the datapoint or the error.
        device.allSchedsListener = new ViewModel.SetDatapointListener() {
            @Override
            public void setDatapointComplete(AylaDatapoint datapoint, AylaError error) {

            }
        };

        // This adapter is replaced in onCreateView before any view exists to show it.
        adapter = new ScheduleListAdapter(device, PreferenceManager.getInstance().getScheduleType(zone), zone, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dimplex_fragment_all_schedules, container, false);

        _recyclerView = rootView.findViewById(R.id.schedules_recycler);
        // Tells the RecyclerView that changes to its contents do not change its own size.
        _recyclerView.setHasFixedSize(true);
        _recyclerView.setVisibility(View.VISIBLE);
        _layoutManager = new LinearLayoutManager(getActivity());


        // Built again here so the schedule type is read at view creation rather than at onCreate.
        adapter = new ScheduleListAdapter(device, PreferenceManager.getInstance().getScheduleType(zone), zone, this);

       _recyclerView.setLayoutManager(_layoutManager);
       _recyclerView.setAdapter(adapter);

        return rootView;
    }


    /**
     * Only devices in the manager's list at the time of this call get the listener; if the manager
     * is null, nothing is added.
     */
    protected void startListening() {
        AMAPCore core = AMAPCore.sharedInstance();
        AylaDeviceManager deviceManager = core.getDeviceManager();
        if (deviceManager != null) {
            List<AylaDevice> deviceList = deviceManager.getDevices();
            // Every device in the manager gets this listener, not only the Dimplex one, so
            // deviceChanged skips the changes of any other device.
            for (AylaDevice d : deviceList) {
                d.addListener(this);
            }
        }
    }

    /**
     * Removes the listener from the devices in the list at this call; devices added since
     * startListening ran are left untouched.
     */
    protected void stopListening() {
        AMAPCore core = AMAPCore.sharedInstance();
        AylaDeviceManager deviceManager = core.getDeviceManager();
        if (deviceManager != null) {
            List<AylaDevice> deviceList = deviceManager.getDevices();
            for (AylaDevice d : deviceList) {
                d.removeListener(this);
            }
        }
    }
    @Override
    public void deviceChanged(AylaDevice aylaDevice, Change change) {
        // Only property changes of the shared device are handled; others leave the list as it is.
        if (change.getType() == Change.ChangeType.Property && aylaDevice == device.getDevice()) {
            {
                // Each day's schedule string is copied from the device into the shared
                // DimplexDevice before the adapter is rebuilt, so the list shows the new values.
                if(device.getSchedSun()!= aylaDevice.getProperty(DimplexDevice.SUNDAY).getValue())
                {
                    // The check above compares references, not string content, so the copy runs
                    // whenever the two objects differ. The cast expects each day property to hold
                    // a String.
                    device.setSchedSun((String) aylaDevice.getProperty(DimplexDevice.SUNDAY).getValue());
                }

                if(device.getSchedMon()!= aylaDevice.getProperty(DimplexDevice.MONDAY).getValue())
                {
                    device.setSchedMon((String) aylaDevice.getProperty(DimplexDevice.MONDAY).getValue());
                }

                if(device.getSchedTue()!= aylaDevice.getProperty(DimplexDevice.TUESDAY).getValue())
                {
                    device.setSchedTue((String) aylaDevice.getProperty(DimplexDevice.TUESDAY).getValue());
                }

                if(device.getSchedWed()!= aylaDevice.getProperty(DimplexDevice.WEDNESDAY).getValue())
                {
                    device.setSchedWed((String) aylaDevice.getProperty(DimplexDevice.WEDNESDAY).getValue());
                }

                if(device.getSchedThu()!= aylaDevice.getProperty(DimplexDevice.THURSDAY).getValue())
                {
                    device.setSchedThu((String) aylaDevice.getProperty(DimplexDevice.THURSDAY).getValue());
                }

                if(device.getSchedFri()!= aylaDevice.getProperty(DimplexDevice.FRIDAY).getValue())
                {
                    device.setSchedFri((String) aylaDevice.getProperty(DimplexDevice.FRIDAY).getValue());
                }

                if(device.getSchedSat()!= aylaDevice.getProperty(DimplexDevice.SATURDAY).getValue())
                {
                    device.setSchedSat((String) aylaDevice.getProperty(DimplexDevice.SATURDAY).getValue());
                }

                adapter = new ScheduleListAdapter(device, PreferenceManager.getInstance().getScheduleType(zone), zone, this);
                // Uses the view from onCreateView, so a change must not arrive before that has
                // run.
                _recyclerView.setAdapter(adapter);

            }
        }
    }

    @Override
    public void deviceError(AylaDevice aylaDevice, AylaError aylaError) {

    }

    @Override
    public void deviceLanStateChanged(AylaDevice aylaDevice, boolean b, AylaError aylaError) {

    }

    @Override
    public void onClick(View view) {
        // The tag has to be an Object[] whose first element is an Integer. For any id other than
        // 100, the second element's string is passed on. For example, a tag of {3, "x"} opens
        // schedule 3 with "x".
        Object tagObj[] = (Object[]) view.getTag();
        int id = (Integer) tagObj[0];
        // A tag id of 100 only rebuilds the list; any other id opens that schedule
        if (id == 100)
        {
            adapter = new ScheduleListAdapter(device, PreferenceManager.getInstance().getScheduleType(zone), zone, this);

            _recyclerView.setAdapter(adapter);

        }
        else
        {
            // The id is parsed again from the tag's string form, which gives the same value as id
            // above.
            DimplexScheduleFragment fragment = DimplexScheduleFragment.newInstance(device, zone, Integer.valueOf(tagObj[0].toString()), tagObj[1].toString());
            MainActivity.getInstance().pushFragment(fragment);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listening started by the options menu lasts until here, even while the view is destroyed
        // and recreated.
        stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up preference or schedule changes made in fragments
        // pushed from here, such as the copy screen.
        adapter = new ScheduleListAdapter(device, PreferenceManager.getInstance().getScheduleType(zone), zone, this);

        _recyclerView.setAdapter(adapter);
        if(refresh)
        {
            // Detaching and attaching recreates this fragment's view. The flag is cleared
            // afterwards, so this happens once per time it is set.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            refresh= false;
        }
    }
}
