/*
 * Fills a zone's schedule list. The schedule type is both the row count and the key DimplexDevice
 * uses to map a row to a day and a caption. All rows share one click listener, which tells rows
 * apart by the tag each one carries.
 */
package com.mitenia.agilelink.fragments.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mitenia.agilelink.device.DimplexDevice;
import com.mitenia.agilelink.fragments.DimplexScheduleHolder;
import com.dimplex.connex.controller.R;

/**
 * One row a day group of the zone's schedule type, which is also the number of rows.
 */
public class ScheduleListAdapter extends RecyclerView.Adapter<DimplexScheduleHolder> {

    private final DimplexDevice device;
    private final int scheduleType;
    private final int zone;
    private final View.OnClickListener listener;

    public ScheduleListAdapter(DimplexDevice device, int scheduleType, int zone, View.OnClickListener listener) {
        this.device = device;
        this.scheduleType = scheduleType;
        this.zone = zone;
        this.listener = listener;
    }

    @Override
    public DimplexScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dimplex_schedule_row, parent, false);
        return new DimplexScheduleHolder(view, zone);
    }

    @Override
    public void onBindViewHolder(DimplexScheduleHolder holder, int position) {
        // Rows show and edit the day their group maps to, numbered 1 (Sunday) to 7 by the
        // schedule helpers; a tap hands on that day position and the row's name.
        int dayPosition = device.getDayPositionByType(scheduleType, position);
        String caption = device.getSchedName(position, scheduleType);
        // bindValues gets the day plus one, while the tag below keeps the unshifted dayPosition;
        // with a dayPosition of 2, the row is bound with day 3 and the tag holds 2.
        holder.bindValues(caption, dayPosition + 1, listener);
        // The listener reads this pair, index 0 the day position and index 1 the caption, so their
        // order must stay as it is.
        holder.itemView.setTag(new Object[]{dayPosition, caption});
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // With the default type 7 the list has seven rows, positions 0 to 6; type 1 gives a single
        // row.
        return scheduleType;
    }
}
