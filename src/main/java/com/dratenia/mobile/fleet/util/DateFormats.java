/*
 * Holds shared SimpleDateFormat instances, each fixed to a time zone when the enum is initialized.
 * API uses UTC with an English locale, and the display formats use the device zone. format and
 * parse lock on the formatter because SimpleDateFormat is not thread-safe. They return null for a
 * null date or an empty string.
 */
package com.dratenia.mobile.fleet.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public enum DateFormats {

    API(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH), TimeZone.getTimeZone("UTC")),
    /**
     * The device zone is read once at class initialization, so a later change of zone is not
     * picked up.
     */
    GUI(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), Calendar.getInstance().getTimeZone()),
    GUI_NOT_SECONDS(new SimpleDateFormat("yyyy-MM-dd HH:mm"), Calendar.getInstance().getTimeZone()),
    SIMPLE_DATE(new SimpleDateFormat("d MMM, HH:mm"), Calendar.getInstance().getTimeZone()),
    SIMPLE_TIME(new SimpleDateFormat("HH:mm"), Calendar.getInstance().getTimeZone()),
    SIMPLE_STATUS_DATE(new SimpleDateFormat("d MMM, HH:mm:ss"), Calendar.getInstance().getTimeZone());

    private SimpleDateFormat formatter;

    /**
     * The constructor changes the zone of the formatter instance it is given.
     */
    DateFormats(SimpleDateFormat formatter, TimeZone timeZone){
        this.formatter = formatter;
        formatter.setTimeZone(timeZone);
    }

    public SimpleDateFormat getFormatter(){
        return formatter;
    }

    public static String format(DateFormats dateFormat, Date date){
        if(date != null) {
            // Locking on the shared formatter makes concurrent callers of the same constant take
            // turns.
            synchronized (dateFormat.getFormatter()){
                return dateFormat.getFormatter().format(date);
            }
        }

        return null;
    }

    public static Date parse(DateFormats dateFormat, String date){
        try{
            if(!TextUtils.isEmpty(date)){
                synchronized (dateFormat.getFormatter()){
                    return dateFormat.getFormatter().parse(date);
                }
            }

            return null;
        }catch (ParseException e){
            // Malformed non-empty text, such as an API string without the 'T' separator, becomes
            // an unchecked exception that callers must catch themselves.
            throw new RuntimeException("Data is not in the correct format: " + date, e);
        }
    }
}
