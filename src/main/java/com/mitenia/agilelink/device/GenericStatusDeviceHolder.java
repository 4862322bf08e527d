/*
 * Extends the generic device row holder with a status text view, found in the row layout when the
 * holder is constructed.
 */
package com.mitenia.agilelink.device;

import android.view.View;
import android.widget.TextView;

import com.dimplex.connex.controller.R;

public class GenericStatusDeviceHolder extends GenericDeviceViewHolder {
    public TextView statusTextView;

    public GenericStatusDeviceHolder(View itemView) {
        super(itemView);
        statusTextView = (TextView) itemView.findViewById(R.id.textview_device_status);

    }
}
