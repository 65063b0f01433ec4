/*
 * RecyclerView adapter that shows promotions as cards with an optional banner, a name, details, a
 * note and an expiration date. Each bound row carries its PromotionItem as the view tag. The
 * shared click listener uses that tag to open the preview screen and record an analytics click.
 * Banners load asynchronously through Picasso. updatePromotion swaps a matching item's data,
 * addPromotion inserts and re-sorts, and setPromotions replaces the list; each redraws all rows.
 */
package com.dratenia.mobile.fleet.activities.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.PromotionPreviewActivity;
import com.dratenia.mobile.fleet.model.Promotion;
import com.dratenia.mobile.fleet.model.ui.PromotionItem;
import com.dratenia.mobile.fleet.util.AnalyticsTracker;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.PromotionViewHolder> {

    private Activity activity;

    private List<PromotionItem> promotions;

    /**
     * Reads the item stored by bindPromotion. The analytics label is "item:" plus the lowercased
     * promotion name.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final PromotionItem item = (PromotionItem) v.getTag();
            PromotionPreviewActivity.start(activity, item.getPromotion());
            final AnalyticsTracker ga = new AnalyticsTracker(activity.getApplication());
            ga.trackClick(activity.getClass().getName(), "item:" + item.getName().toLowerCase());
        }
    };


    public PromotionListAdapter(Activity activity, List<PromotionItem> promotions) {
        this.activity = activity;
        this.promotions = promotions;
    }

    private void loadImage(final PromotionViewHolder h, PromotionItem item) {
        // Invalid items hide the image without making a request. A failed load hides it too; a
        // recycled row shows it again for the next item with a banner.
        if (item.isValid()) {
            h.image.setVisibility(View.VISIBLE);
            // Picasso cancels any earlier request for the same ImageView, so a recycled row never
            // later receives the previous promotion's banner.
            Picasso
                    .with(activity)
                    .load(item.getBannerUrl())
                    .into(h.image, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            h.image.setVisibility(View.GONE);
                        }
                    });
        } else {
            h.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data is set.
        return promotions != null ? promotions.size() : 0;
    }

    @Override
    public PromotionListAdapter.PromotionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflatePromotionHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(PromotionViewHolder promotionViewHolder, int position) {
        bindPromotion(promotionViewHolder, position);
    }

    public void bindPromotion(final PromotionViewHolder h, int position) {
        final PromotionItem item = promotions.get(position);
        h.rowView.setTag(item);
        h.rowView.setOnClickListener(clickListener);
        loadImage(h, item);
        h.nameText.setText(item.getName());
        h.titleText.setText(item.getDetails());
        h.snippetText.setText(item.getNote());
        // The expiration_date string is used as a format pattern and filled with the item's
        // formatted date.
        h.dateText.setText(String.format(activity.getString(R.string.expiration_date), item.getFormattedDate()));
    }

    public void setPromotions(List<PromotionItem> promotions) {
        this.promotions = promotions;
        notifyDataSetChanged();
    }

    /**
     * Matches on promotion id and replaces the item's data in place, with no re-sort, so the item
     * keeps its position even if the new data would order differently. Returns false when no item
     * has the id, and the list must be non-null.
     */
    public boolean updatePromotion(Promotion promotion) {
        for (PromotionItem item : promotions) {
            if (item.getId() == promotion.promotionId) {
                item.setPromotion(promotion);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Adds without checking for an existing id, then sorts by PromotionItem's own ordering. The
     * list must be mutable and non-null.
     */
    public boolean addPromotion(PromotionItem promotion) {
        boolean result = promotions.add(promotion);
        Collections.sort(promotions);
        notifyDataSetChanged();
        return result;
    }

    public PromotionViewHolder inflatePromotionHolder(ViewGroup viewGroup, int viewType) {
        final int layoutId = R.layout.adapter_promotion_list_item;
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new PromotionViewHolder(view);
    }

    public static class PromotionViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public View rowView;
        public TextView nameText;
        public TextView titleText;
        public TextView snippetText;
        public TextView dateText;

        public PromotionViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            image = (ImageView) rowView.findViewById(R.id.image);
            nameText = (TextView) rowView.findViewById(R.id.name);
            titleText = (TextView) rowView.findViewById(R.id.title);
            snippetText = (TextView) rowView.findViewById(R.id.snippet);
            dateText = (TextView) rowView.findViewById(R.id.date);
        }
    }
}
