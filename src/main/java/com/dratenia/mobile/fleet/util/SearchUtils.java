package com.dratenia.mobile.fleet.util;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;

/**
 * Funkcje wyszukiwania.
 */
public class SearchUtils {

    /**
     * Pobiera z kontekstu obiekt reprezentujący konfiguację wyszukiwania.
     *
     * @param context Kontekst aplikacji
     * @return Obiekt reprezentujący konfigurację wyszukiwania
     */
    public static SearchableInfo getSearchableInfo(Activity context){
        // Null is returned when the activity has no searchable configuration declared.
        return ((SearchManager)context.getSystemService(Context.SEARCH_SERVICE))
                .getSearchableInfo(context.getComponentName());
    }
}
