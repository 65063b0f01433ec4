/*
 * Converts values for the REST layer: booleans to bytes, ints to booleans, dates to and from the
 * UTC API format of DateFormats, and objects to JSON using the Gson that ApiClient.createGson
 * builds.
 */
package com.dratenia.mobile.fleet.util;

import com.dratenia.mobile.fleet.rest.ApiClient;

import java.util.Date;

public class ValueConverter {

    public static byte booleanToByte(boolean value) {
        // true gives 1 and false gives 0.
        return value == Boolean.TRUE ? (byte) 1 : (byte) 0;
    }

    public static String formatDate(Date date) {
        return DateFormats.format(DateFormats.API, date);
    }

    public static Date parseDate(String dateString) {
        return DateFormats.parse(DateFormats.API, dateString);
    }

    public static boolean intToBoolean(int intExpr){
        // Only exactly 1 maps to true; 0, 2 and -1 all give false.
        return intExpr == 1 ? Boolean.TRUE : Boolean.FALSE;
    }

    public static String toJson(Object object){
        // ApiClient.createGson is called on every conversion, and its settings decide the JSON
        // output.
        return ApiClient.createGson().toJson(object);
    }
}
