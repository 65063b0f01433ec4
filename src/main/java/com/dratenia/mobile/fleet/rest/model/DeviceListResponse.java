/*
 * Reply whose "data" lists devices; a null list and an empty list both count as no data.
 */
package com.dratenia.mobile.fleet.rest.model;

import com.dratenia.mobile.fleet.model.Device;

import java.util.List;

public class DeviceListResponse extends DataResponse<List<Device>> {

    @Override
    public boolean hasNonEmptyData() {
        return hasData() && !getData().isEmpty();
    }

}
