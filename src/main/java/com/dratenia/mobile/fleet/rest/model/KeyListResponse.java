/*
 * Reply whose "data" lists messages; a null list and an empty list both count as no data.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.dratenia.mobile.fleet.model.Message;

import java.util.List;

public class KeyListResponse extends DataResponse<List<Message>> {

    @Override
    public boolean hasNonEmptyData() {
        return hasData() && !getData().isEmpty();
    }

}
