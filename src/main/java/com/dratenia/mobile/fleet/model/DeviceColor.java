/*
 * Maps device kinds to Android color resources; findByName looks up a name regardless of case and
 * falls back to the BICYCLE color.
 */
package com.dratenia.mobile.fleet.model;

import com.dratenia.mobile.fleet.R;

public enum DeviceColor {

    BICYCLE(R.color.device_color_bicycle),
    CADDY(R.color.device_color_caddy),
    CADDY_BLACK(R.color.device_color_caddy_black),
    CADDY_GREEN(R.color.device_color_caddy_green),
    CADDY_PURPLE(R.color.device_color_caddy_purple),
    CADDY_RED(R.color.device_color_caddy_red),
    CAR(R.color.device_color_car),
    CAR_GRAY(R.color.device_color_car_gray),
    CAR_GREEN(R.color.device_color_car_green),
    CAR_PURPLE(R.color.device_color_car_purple),
    CAR_RED(R.color.device_color_car_red),
    CAT(R.color.device_color_cat),
    NACZEPA(R.color.device_color_naczepa),
    PERSON(R.color.device_color_person),
    TRACTOR(R.color.device_color_tractor),
    TRUCK(R.color.device_color_truck),
    TRUCK_BLACK(R.color.device_color_truck_black),
    TRUCK_GREEN(R.color.device_color_truck_green),
    TRUCK_PURPLE(R.color.device_color_truck_purple),
    TRUCK_RED(R.color.device_color_truck_red),
    ;

    public int colorRes;

    DeviceColor(int res) {
        this.colorRes = res;
    }

    /**
     * Compares each lower-cased constant name with the lower-cased argument, so "truck_red" and
     * "TRUCK_RED" both give TRUCK_RED's color, and a name that matches no constant gives BICYCLE's
     * color instead of an error. The name must not be null, since toLowerCase is called on it.
     */
    public static int findByName(String name) {
        for (DeviceColor dc : DeviceColor.values()) {
            if (dc.name().toLowerCase().equals(name.toLowerCase())) {
                return dc.colorRes;
            }
        }
        return BICYCLE.colorRes;
    }
}
