/*
 * Single-choice list of time intervals drawn as radio rows from a fixed list shared by every
 * instance. The adapter holds the selected interval. A row tap replaces the selection, redraws
 * every row so only the matching radio is checked, and then reports the choice to
 * TimeIntervalListener. The radios don't take clicks themselves, so the whole row is the touch
 * target.
 */
package com.dratenia.mobile.fleet.activities.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.ui.TimeIntervalItem;

import java.util.Collections;
import java.util.List;

public class TimeIntervalAdapter extends RecyclerView.Adapter<TimeIntervalAdapter.IntervalViewHolder> {

    /**
     * Built once when the class loads and wrapped read-only, so every adapter instance shows the
     * same intervals in the same order.
     */
    public final static List<TimeIntervalItem> INTERVALS = Collections.unmodifiableList(TimeIntervalItem.allItems());

    private TimeIntervalListener listener;

    private TimeIntervalItem selected;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in bindInterval is the tapped item. The listener is called without a
            // null check, so the constructor must receive a non-null listener.
            selected = (TimeIntervalItem) v.getTag();
            notifyDataSetChanged();
            listener.onIntervalSelected(selected);
        }
    };

    public interface TimeIntervalListener {
        void onIntervalSelected(TimeIntervalItem selected);
    }

    public TimeIntervalAdapter(TimeIntervalItem selected, TimeIntervalListener listener) {
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return INTERVALS.size();
    }

    @Override
    public IntervalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateIntervalHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(IntervalViewHolder intervalViewHolder, int position) {
        bindInterval(intervalViewHolder, position);
    }

    public void bindInterval(final IntervalViewHolder h, int position) {
        final TimeIntervalItem item = INTERVALS.get(position);
        h.rowView.setTag(item);
        h.rowView.setOnClickListener(clickListener);
        // Selection is matched by type rather than by identity, so an item created elsewhere with
        // the same type still checks the right row. A null selection leaves every radio unchecked.
        h.radio.setChecked(selected != null && selected.getType() == item.getType());
        h.labelText.setText(item.getLabelRes());
        // Rows without info hide that line with GONE so it takes no space. The text is set only
        // when there is info to show.
        h.infoText.setVisibility(item.hasInfo() ? View.VISIBLE : View.GONE);
        if (item.hasInfo()) {
            h.infoText.setText(item.getInfoRes());
        }
    }

    public IntervalViewHolder inflateIntervalHolder(ViewGroup viewGroup, int viewType) {
        final int layoutId = R.layout.adapter_time_interval_list_item;
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new IntervalViewHolder(view);
    }

    public static class IntervalViewHolder extends RecyclerView.ViewHolder {

        public RadioButton radio;
        public View rowView;
        public TextView labelText;
        public TextView infoText;


        public IntervalViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            radio = (RadioButton) rowView.findViewById(R.id.radio);
            labelText = (TextView) rowView.findViewById(R.id.name);
            infoText = (TextView) rowView.findViewById(R.id.info);

            // With clicks and focus off, taps reach the row's listener instead of toggling the
            // radio directly, so the checked state follows only the selected field.
            radio.setClickable(false);
            radio.setFocusable(false);
        }
    }


}
