/*
 * Wraps each device in a model once, in the constructor, then lets the model pick the row type and
 * fill the row; the adapter itself only maps view types to layouts. The list is fixed after
 * construction, so new devices need a new adapter, as AllDevicesFragment makes on every update.
 */
package com.mitenia.agilelink.fragments.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.agilelink.device.DimplexDeviceViewHolder;
import com.mitenia.agilelink.device.GenericDevice;
import com.mitenia.agilelink.device.GenericStatusDeviceHolder;
import com.mitenia.aylasdk.AylaDevice;
import com.dimplex.connex.controller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a device: the controller's zones row, or a name and status row for a gateway.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<GenericDevice> deviceModels = new ArrayList<>();

    public DeviceListAdapter(List<AylaDevice> devices) {
        for (AylaDevice device : devices) {
            // Gateways get the plain model and every other device gets the DimplexDevice model, so
            // an account with one controller and one gateway gives two rows, in device order.
            deviceModels.add(device.isGateway() ? new GenericDevice(device) : new DimplexDevice(device));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return deviceModels.get(position).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 gets the zones row; any other type, including GenericDevice's 0, gets the name
        // and status row.
        if (viewType == 1) {
            return new DimplexDeviceViewHolder(inflater.inflate(R.layout.dimplex_device_row, parent, false));
        }
        return new GenericStatusDeviceHolder(inflater.inflate(R.layout.generic_device_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        deviceModels.get(position).bindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return deviceModels.size();
    }
}
