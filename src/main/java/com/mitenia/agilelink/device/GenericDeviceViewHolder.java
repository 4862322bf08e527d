/*
 * Looks up the name view once, when the row is created, so that binding a device to a reused row
 * only sets its text.
 */
package com.mitenia.agilelink.device;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dimplex.connex.controller.R;

/**
 * Device row with the device's name.
 */
public class GenericDeviceViewHolder extends RecyclerView.ViewHolder {
    public TextView deviceNameTextView;

    public GenericDeviceViewHolder(View itemView) {
        super(itemView);
        deviceNameTextView = (TextView) itemView.findViewById(R.id.device_name);
    }
}
