/*
 * Supplies a view pager with one fragment per tutorial page, taken from a fixed, read-only list of
 * six items whose last entry is built with ofEnd. Each page's item travels to a TutorialFragment
 * as a parcelable in the fragment's arguments, and the page count is the size of that same list.
 */
package com.dratenia.mobile.fleet.activities.adapters.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.BaseActivity;
import com.dratenia.mobile.fleet.activities.fragments.TutorialFragment;
import com.dratenia.mobile.fleet.model.ui.TutorialItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TutorialPagerAdapter extends FragmentPagerAdapter {

    /**
     * Order here is page order, and both getItem and getCount read this list, so adding or
     * removing an entry changes the number of pages. Because the list is wrapped as unmodifiable,
     * later add or remove calls throw UnsupportedOperationException.
     */
    public static final List<TutorialItem> TUTORIAL_ITEMS = Collections.unmodifiableList(new ArrayList<TutorialItem>() {{
        add(TutorialItem.of(R.string.tutorial_title_about,      R.drawable.logo,                           R.string.tutorial_message_about));
        add(TutorialItem.of(R.string.tutorial_title_map,        R.drawable.ic_map_white_48dp,              R.string.tutorial_message_map));
        add(TutorialItem.of(R.string.tutorial_title_device,     R.drawable.ic_directions_car_white_48dp,   R.string.tutorial_message_device));
        add(TutorialItem.of(R.string.tutorial_title_messaging,  R.drawable.ic_question_answer_grey600_24dp,R.string.tutorial_message_messaging));
        add(TutorialItem.of(R.string.tutorial_title_settings,   R.drawable.ic_settings_grey600_24dp,       R.string.tutorial_message_settings));
        add(TutorialItem.ofEnd(R.string.tutorial_title_end,     R.drawable.logo,                           R.string.tutorial_message_end));
    }});

    private Context context;

    public TutorialPagerAdapter(BaseActivity activity) {
        super(activity.getSupportFragmentManager());
        // The application context is kept rather than the activity itself, and getItem uses it to
        // instantiate fragments.
        this.context = activity.getApplicationContext();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager passes positions from 0 to getCount() minus 1; any other position throws
        // IndexOutOfBoundsException.
        TutorialItem item = TUTORIAL_ITEMS.get(position);
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.dratenia.mobile.fleet.EXTRA_TUTORIAL_ITEM", item);
        // Fragment.instantiate creates the fragment by class name and attaches the bundle as its
        // arguments.
        return Fragment.instantiate(context, TutorialFragment.class.getName(), arguments);
    }

    @Override
    public int getCount() {return TUTORIAL_ITEMS.size();}
}
