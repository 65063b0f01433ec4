/*
 * Reply listing destinations, with an emptiness check and a count that tolerates missing data.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.dratenia.mobile.fleet.model.Destination;

import java.util.List;

public class DestinationListResponse extends DataResponse<List<Destination>> {

    @Override
    public boolean hasNonEmptyData() {
        return hasData() && !getData().isEmpty();
    }

    /**
     * Returns 0 when data is null or empty, otherwise the list's size.
     */
    public int size() {
        return hasNonEmptyData() ? getData().size() : 0;
    }

}
