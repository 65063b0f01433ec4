/*
 * Looks up drawable resource ids by name at runtime and loads drawables by id, with 0 meaning that
 * no drawable was found.
 */
package com.dratenia.mobile.fleet.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Ułatwia pobieranie zasobów z folderu res.
 */
public class ResourceUtils {

    public static final String TAG = ResourceUtils.class.getName();

    public static int getDrawableId(Context context, String name){
        // The result is 0 both when no drawable has that name and when the lookup throws
        // NullPointerException.
        int id = 0;

        try{
            id = context.getResources()
                    .getIdentifier(name, "drawable", context.getPackageName());
        }catch (NullPointerException e){
            AppLog.logError(TAG, "Icon not exists, name: " + name, e);
        }

        return id;
    }

    public static int getDrawableIdOrDefault(Context context, String name, int defaultId){
        int drawableId = getDrawableId(context, name);
        // Example: a name with no matching drawable gives id 0, so defaultId is returned.
        return drawableId != 0 ? drawableId : defaultId;
    }

    public static Drawable getDrawable(Context context, int drawableId){
        return ContextCompat.getDrawable(context, drawableId);
    }
}
