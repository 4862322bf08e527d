/*
 * Lists only gateway devices and sends the add button to the gateway welcome flow, while every
 * other click goes to AllDevicesFragment's handling.
 */
package com.mitenia.agilelink.fragments;

import android.view.View;

import com.mitenia.agilelink.MainActivity;
import com.mitenia.agilelink.MenuHandler;
import com.mitenia.agilelink.fragments.adapters.DeviceListAdapter;
import com.mitenia.agilelink.framework.AMAPCore;
import com.mitenia.aylasdk.AylaDevice;
import com.dimplex.connex.controller.R;

import java.util.ArrayList;
import java.util.List;

public class GatewayDevicesFragment extends AllDevicesFragment {

    public static GatewayDevicesFragment newInstance() {
        GatewayDevicesFragment fragment = new GatewayDevicesFragment();
        return fragment;
    }

    @Override
    public void updateDeviceList() {
        // When there is no device manager the list stays empty, but an adapter is still set, so
        // any earlier rows are cleared.
        List<AylaDevice> filteredDevices = new ArrayList<>();
        if(AMAPCore.sharedInstance().getDeviceManager() != null) {
            for (AylaDevice node : AMAPCore.sharedInstance().getDeviceManager().getGateways()) {
                // Anything returned by getGateways that does not report itself as a gateway is
                // dropped.
                if (node.isGateway()) {
                    filteredDevices.add(node);
                }
            }
        }
        _recyclerView.setAdapter(new DeviceListAdapter(filteredDevices));
        // No-devices mode is turned off even when the filtered list is empty.
        MainActivity.getInstance().setNoDevicesMode(false);
    }

    @Override
    public void onClick(View v) {
        int buttonID = v.getId();
        if (buttonID == R.id.add_button) {
            // Gateway welcome page.
            MenuHandler.handleGatewayWelcome();
        } else {
            super.onClick(v);
        }
    }
}
