/*
 * Builds the list each time its view is created, from the session's device manager through
 * AMAPCore, and reports through MainActivity whether the account has no devices. Because
 * onCreateView calls updateDeviceList, coming back to this page, or refreshing it, reloads the
 * devices and their rows.
 */
package com.mitenia.agilelink.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitenia.agilelink.MainActivity;
import com.mitenia.agilelink.fragments.adapters.DeviceListAdapter;
import com.mitenia.agilelink.framework.AMAPCore;
import com.mitenia.aylasdk.AylaDevice;
import com.dimplex.connex.controller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the account's devices. Devices join through a gateway, so the add button opens the
 * gateway list.
 */
public class AllDevicesFragment extends Fragment implements View.OnClickListener {

    protected RecyclerView _recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_devices, container, false);
        _recyclerView = (RecyclerView) view.findViewById(R.id.device_list);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.add_button).setOnClickListener(this);
        updateDeviceList();
        return view;
    }

    /**
     * The devices are copied into a new list, so the adapter holds its own. With no session the
     * list stays empty, which turns on the no-devices text instead of failing. Each call sets a
     * new adapter, so every row is bound again.
     */
    public void updateDeviceList() {
        List<AylaDevice> devices = new ArrayList<>();
        if (AMAPCore.sharedInstance().getDeviceManager() != null) {
            devices.addAll(AMAPCore.sharedInstance().getDeviceManager().getDevices());
        }
        _recyclerView.setAdapter(new DeviceListAdapter(devices));
        MainActivity.getInstance().setNoDevicesMode(devices.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_button) {
            // Pushed over this page, so Back returns here and reloads the list.
            MainActivity.getInstance().pushFragment(GatewayDevicesFragment.newInstance());
        }
    }
}
