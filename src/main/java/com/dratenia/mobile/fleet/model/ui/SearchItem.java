package com.dratenia.mobile.fleet.model.ui;

import com.dratenia.mobile.fleet.R;

/**
 * Pairs a search result with its type. Both are fixed at construction.
 */
public abstract class SearchItem<T> implements Labelled {

    /**
     * Klasa reprezentująca element zwracany z wyszukiwarki,
     * jedna wersja całościowa przechowująca:
     * - Typ elementu (enum SearchItemType)
     * - Obiekt decorowany (obiekt ogólny)
     */

    private SearchItemType type;
    private T item;

    public SearchItem(SearchItemType type, T item) {
        this.type = type;
        this.item = item;
    }

    public SearchItemType getType() {
        return type;
    }

    public T getItem() {
        return item;
    }

    /**
     * Result categories. Each one carries a string resource id used as its label.
     */
    public enum SearchItemType {

        DEVICE(R.string.search_item_devices),
        MESSAGE(R.string.search_item_messages),
        LOCATION(R.string.search_item_localizations);

        public int stringResId;

        SearchItemType(int stringResId) {
            this.stringResId = stringResId;
        }

    }

}
