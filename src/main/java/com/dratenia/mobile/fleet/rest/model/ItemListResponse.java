/*
 * Reply whose "data" lists named ids; a null list and an empty list both count as no data.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.dratenia.mobile.fleet.model.NamedId;

import java.util.List;

public class ItemListResponse extends DataResponse<List<NamedId>> {

    @Override
    public boolean hasNonEmptyData() {
        return hasData() && !getData().isEmpty();
    }

}
