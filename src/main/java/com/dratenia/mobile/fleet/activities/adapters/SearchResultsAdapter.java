/*
 * RecyclerView adapter that shows search results grouped by type, with one outer row per map
 * entry. Each group row gets a title from its type's string resource. Binding fills the row's
 * container with freshly inflated sub-rows: at most four are visible, and the rest stay hidden
 * behind a "show more" row that reveals them. A tap on a result goes to the
 * OnSearchItemClickListener, which may be null. Positions map to groups through the map's
 * iteration order, so that order must not change between counting and binding.
 */
package com.dratenia.mobile.fleet.activities.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.ui.SearchItem;
import com.dratenia.mobile.fleet.model.ui.SearchItem.SearchItemType;
import com.dratenia.mobile.fleet.util.ResourceUtils;
import com.pkmmte.view.CircularImageView;

import java.util.List;
import java.util.Map;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.GroupViewHolder> {

    private Activity activity;

    private OnSearchItemClickListener listener;

    private Map<SearchItemType, List<SearchItem>> groups;

    /**
     * Walks the entries until the counter reaches position, so position 2 returns the third entry
     * in iteration order. A position past the end returns null, and bindGroup then leaves the
     * holder untouched. Each lookup is linear in the number of groups.
     */
    private Map.Entry<SearchItemType, List<SearchItem>> getGroupAt(int position) {
        int i = 0;
        for (Map.Entry<SearchItemType, List<SearchItem>> entry : groups.entrySet()) {
            if (position == i) {
                return entry;
            }
            i++;
        }
        return null;
    }

    public SearchResultsAdapter(Activity activity, OnSearchItemClickListener listener, Map<SearchItemType, List<SearchItem>> groups) {
        this.activity = activity;
        this.listener = listener;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public SearchResultsAdapter.GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateGroupHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder groupViewHolder, int position) {
        bindGroup(groupViewHolder, position);
    }

    public void bindGroup(final GroupViewHolder h, int position) {
        Map.Entry<SearchItemType, List<SearchItem>> group = getGroupAt(position);
        if (group != null) {
            // stringResId is a string resource id, so setText resolves it to localized text.
            h.groupName.setText(group.getKey().stringResId);
            // A recycled holder drops the sub-rows of the group it showed before, then fills its list
            // with this group's items.
            h.itemsContainer.removeAllViews();
            if (h.itemsContainer.getChildCount() == 0) {
                List<SearchItem> items = group.getValue();
                int size = items.size();
                // Sub-rows are rebuilt on every bind, so the visibility, rotation and border set
                // below never carry over from an earlier group.
                for (int i = 0; i < size; i++) {
                    final SearchItem item = items.get(i);

                    // The sub-row is inflated without a parent and then added to the container.
                    // Its click listener captures this item, so each sub-row reports its own
                    // result.
                    final View view = LayoutInflater.from(activity).inflate(R.layout.adapter_search_list_sub_item, null, false);
                    h.itemsContainer.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onSearchItemClick(item);
                            }
                        }
                    });
                    // Indices 0 to 3 stay visible. Example: six results show four rows, hide two,
                    // and get a show-more row below.
                    if (i > 3) {
                        view.setVisibility(View.GONE);
                    }
                    TextView titleText = (TextView) view.findViewById(R.id.title);
                    TextView descriptionText = (TextView) view.findViewById(R.id.description);
                    CircularImageView picImage = (CircularImageView) view.findViewById(R.id.image);

                    titleText.setText(item.getTitle());
                    descriptionText.setText(item.getSubtitle());
                    // Locations use a fixed globe icon. Other results look up a drawable named by
                    // their detail. A result of 0 means none was found, and the wind rose is shown
                    // unrotated. Otherwise the icon is turned 270 degrees and bordered in the
                    // result's color resource.
                    if (item.getType() == SearchItemType.LOCATION) {
                        picImage.setImageResource(R.drawable.ic_public_grey600_48dp);
                    } else {
                        if (ResourceUtils.getDrawableId(activity, item.getDetail()) == 0) {
                            picImage.setImageResource(R.drawable.ic_wind_rose);
                        } else {
                            picImage.setImageResource(ResourceUtils.getDrawableId(activity, item.getDetail()));
                            picImage.setRotation(270);
                            picImage.setBorderColor(activity.getResources().getColor(item.getColor()));
                        }
                    }
                }
                // the "show more" row is only needed when some items are hidden
                if (size > 4) {
                    final View view = LayoutInflater.from(activity).inflate(R.layout.adapter_search_list_show_more_item, null, false);
                    h.itemsContainer.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the show-more row itself and reveals every other child, which
                            // brings back the hidden results. The group stays expanded until the
                            // holder is bound again.
                            v.setVisibility(View.GONE);
                            int count = h.itemsContainer.getChildCount();
                            for (int i = 0; i < count; i++) {
                                if(!h.itemsContainer.getChildAt(i).equals(v)) {
                                    h.itemsContainer.getChildAt(i).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public GroupViewHolder inflateGroupHolder(ViewGroup viewGroup, int viewType) {
        final int layoutId = R.layout.adapter_search_list_item;
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new GroupViewHolder(view);
    }

    /**
     * Receives a tap on one result row; the adapter skips the call when no listener was given.
     */
    public interface OnSearchItemClickListener {
        void onSearchItemClick(SearchItem item);
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public View rowView;

        public TextView groupName;

        public LinearLayout itemsContainer;

        public GroupViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            groupName = (TextView) rowView.findViewById(R.id.items_name);
            itemsContainer = (LinearLayout) rowView.findViewById(R.id.items);

        }
    }
}
