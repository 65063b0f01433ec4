package com.dratenia.mobile.fleet.rest.model;

import java.util.List;

/**
 * Reply whose "data" is a list of per-device data bundles; null or empty counts as no data.
 */
public class DeviceDataListResponse extends DataResponse<List<DeviceData>> {

    @Override
    public boolean hasNonEmptyData() {
        return hasData() && !getData().isEmpty();
    }

}
