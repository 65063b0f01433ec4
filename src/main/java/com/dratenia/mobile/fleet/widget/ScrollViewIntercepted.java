/*
 * A ScrollView that, on each touch event it handles, marks itself and its ancestors so they do not
 * intercept the rest of the gesture, which keeps an enclosing scrolling container from taking it
 * over.
 */
package com.dratenia.mobile.fleet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewIntercepted extends ScrollView {

    public ScrollViewIntercepted(Context context) {
        super(context);
    }

    public ScrollViewIntercepted(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollViewIntercepted(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        // Called before the superclass call, so the request is in place while ScrollView processes
        // this event.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }
}
