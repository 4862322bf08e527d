/*
 * Gives every device row a default behaviour that subclasses such as DimplexDevice override.
 * DeviceListAdapter asks the model for its view type to pick the row layout, then hands the
 * created holder back to bindViewHolder. Holders for this class must be GenericDeviceViewHolder,
 * because binding casts to it.
 */
package com.mitenia.agilelink.device;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mitenia.agilelink.framework.ViewModel;
import com.mitenia.aylasdk.AylaDevice;

import java.util.ArrayList;

/**
 * View model of a device with no special screens: a row with its name and connection status.
 */
public class GenericDevice extends ViewModel {

    public GenericDevice(AylaDevice device) {
        super(device);
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder) {
        GenericDeviceViewHolder deviceHolder = (GenericDeviceViewHolder) holder;
        deviceHolder.deviceNameTextView.setText(getDevice().getProductName());
        // The status line is filled only where the row's layout has one.
        if (holder instanceof GenericStatusDeviceHolder && ((GenericStatusDeviceHolder) holder).statusTextView != null) {
            ((GenericStatusDeviceHolder) holder).statusTextView.setText(getDevice().getConnectionStatus());
        }
    }

    public String deviceTypeName() {
        return "Generic Device";
    }

    /**
     * Null means the row opens no details page.
     */
    public Fragment getDetailsFragment() {
        return null;
    }

    public int getGridViewSpan() {
        return 1;
    }

    /**
     * Type 0 makes DeviceListAdapter build the name-and-status row.
     */
    public int getItemViewType() {
        return 0;
    }

    public String[] getSchedulablePropertyNames() {
        return new String[0];
    }

    public String[] getNotifiablePropertyNames() {
        return new String[0];
    }

    protected ArrayList<String> getPropertyNames() {
        return new ArrayList<String>();
    }
}
