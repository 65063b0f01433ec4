/*
 * Wraps a Device for list views and pairs it with a selection flag that fromDevices sets from a
 * chosen device id. The getters read straight from the wrapped device. getColorDrawable turns the
 * device's icon resource into a drawable through the caller's Context.
 */
package com.dratenia.mobile.fleet.model.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.dratenia.mobile.fleet.map.google.Direction;
import com.dratenia.mobile.fleet.model.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceItem {

    /**
     * Klasa modelu obiektów reprezentujących urządzenia. Klasa dedykowana dla komponentów prezentacyjnych.
     */

    private Device device;

    private boolean selected;

    public DeviceItem(Device device) {
        this.device = device;
    }

    /**
     * Builds one item per device, in list order. An item is selected when its deviceId equals
     * selectedDeviceId, so no item is selected when nothing matches, and every match is selected
     * when ids repeat.
     */
    public static List<DeviceItem> fromDevices(List<Device> devices, int selectedDeviceId) {
        List<DeviceItem> deviceItems = new ArrayList<>();
        for (Device device : devices) {
            DeviceItem item = new DeviceItem(device);
            item.setSelected(device.deviceId == selectedDeviceId);
            deviceItems.add(item);
        }
        return deviceItems;
    }

    public ColorDrawable getColorDrawable(Context context) {

        // The icon resource is used as a colour resource id, and Resources.getColor throws
        // NotFoundException if it is not one.
        int colorResourceId = device.getIconResource();
        int color = context.getResources().getColor(colorResourceId);
        return new ColorDrawable(color);

    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getId() {
        return device.deviceId;
    }

    public String getName() {
        return device.name;
    }

    /**
     * Always uses Direction.RIGHT together with the device's icon.
     */
    public String getDirectionUrl() {
        return Direction.RIGHT.getDirectionIcon(device.icon);
    }

}
