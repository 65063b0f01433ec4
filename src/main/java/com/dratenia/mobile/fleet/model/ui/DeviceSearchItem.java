/*
 * Adapts a Device to the search result contract: the device name is the title, its icon URI is the
 * detail line, its icon resource is the colour, and the subtitle stays empty.
 */
package com.dratenia.mobile.fleet.model.ui;

import com.dratenia.mobile.fleet.model.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchItem extends SearchItem<Device> {

    public DeviceSearchItem(Device device) {
        super(SearchItemType.DEVICE, device);
    }

    /**
     * Returns raw SearchItem entries so the list can be combined with other search item kinds. The
     * input list must not be null.
     */
    public static List<SearchItem> fromDevices(List<Device> devices) {
        List<SearchItem> items = new ArrayList<>();
        for (Device device : devices) {
            DeviceSearchItem item = new DeviceSearchItem(device);
            items.add(item);
        }
        return items;
    }

    @Override
    public String getTitle() {
        return getItem().name;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getDetail() {
        return getItem().getIconUri();
    }

    @Override
    public int getColor() {
        return getItem().getIconResource();
    }

}
