/*
 * Wraps the platform Geocoder for reverse lookup (coordinates to addresses) and forward lookup
 * (place name to addresses). Each call first checks for a network through NetworkUtils and then
 * creates a new Geocoder. I/O and argument errors are logged and not rethrown, so callers get the
 * list as it stood, which is empty. The variants without a limit ask for at most 10 results.
 */
package com.dratenia.mobile.fleet.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddressLookup {

    public static final String TAG = AddressLookup.class.getName();


    private static Geocoder createGeocoder(Context context){
        return new Geocoder(context);
    }

    public static List<Address> findAddresses(Context context, LatLng position){
        return findAddressesLimited(context, position, 10);
    }

    public static List<Address> findAddressesLimited(Context context, LatLng position, int limit){
        List<Address> addresses = new ArrayList<>();

        // When offline, the Geocoder is never called and the empty list is returned at once.
        if(NetworkUtils.isNetworkAvailable(context)){
            try{
                addresses = createGeocoder(context)
                        .getFromLocation(position.latitude, position.longitude, limit);
            } catch (IOException e){
                logLocationError(e, position);
            }catch (IllegalArgumentException e){
                // Coordinates the Geocoder rejects as out of range land here and also end in an
                // empty list.
                logLocationError(e, position);
            }
        }

        return addresses;
    }

    public static List<Address> findAddressesByName(Context context, String place){
        return findAddressesByNameLimited(context, place, 10);
    }

    public static List<Address> findAddressesByNameLimited(Context context, String place, int limit){
        List<Address> addresses = new ArrayList<>();

        if(NetworkUtils.isNetworkAvailable(context)){
            try{
                addresses = createGeocoder(context)
                        .getFromLocationName(place, limit);
            } catch (IOException e){
                logNameError(e, place);
            }catch (IllegalArgumentException e){
                logNameError(e, place);
            }
        }

        return addresses;
    }

    /**
     * Both log helpers pass the exception on to AppLog.
     */
    private static void logLocationError(Exception e, LatLng latLng){
        AppLog.logError(TAG, "Error while loading addresses form location: "
                + latLng.toString(), e);
    }

    private static void logNameError(Exception e, String place){
        AppLog.logError(TAG, "Error while loading addresses form location name: " + place, e);
    }
}
