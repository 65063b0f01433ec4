/*
 * Reply whose "data" holds a list of areas; null and an empty list both count as having no data.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.dratenia.mobile.fleet.model.Area;

import java.util.List;

public class AreaListResponse extends DataResponse<List<Area>> {

    @Override
    public boolean hasNonEmptyData() {
        return hasData() && !getData().isEmpty();
    }

}
