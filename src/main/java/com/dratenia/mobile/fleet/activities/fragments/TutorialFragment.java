/*
 * Shows one tutorial page: the item comes from the arguments in onCreate, and onCreateView fills
 * the image, title and message from it.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.ui.TutorialItem;

public class TutorialFragment extends BaseFragment {

    /**
     * Read once from the EXTRA_TUTORIAL_ITEM argument; onCreate runs before onCreateView, so it is
     * set before the views are filled.
     */
    private TutorialItem tutorialItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the item stays null.
        if (getArguments() != null) {
            tutorialItem = getArguments().getParcelable("com.dratenia.mobile.fleet.EXTRA_TUTORIAL_ITEM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView messageView = (TextView) view.findViewById(R.id.message);

        // With no item the views keep what the layout defines.
        if (tutorialItem != null) {
            imageView.setImageResource(tutorialItem.getImageResId());
            titleView.setText(tutorialItem.getTitle());
            messageView.setText(tutorialItem.getMessage());
        }

        return view;
    }

}
