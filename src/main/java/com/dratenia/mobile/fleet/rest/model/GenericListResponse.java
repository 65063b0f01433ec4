/*
 * Reply carrying stored configuration entries; an entry list that is null or empty counts as no
 * data.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.dratenia.mobile.fleet.model.StoredConfiguration;

import java.util.List;

public class GenericListResponse extends DataResponse<List<StoredConfiguration>> {

    @Override
    public boolean hasNonEmptyData() {
        return hasData() && !getData().isEmpty();
    }

}
