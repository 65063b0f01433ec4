/*
 * Builds a one-line, comma-separated text from a geocoder Address. Address lines come first, with
 * the locality as a fallback, followed by the admin area and the postal code. The feature name is
 * used only when none of those were added. Every part is appended with a trailing ", ", and the
 * last one is cut off at the end.
 */
package com.dratenia.mobile.fleet.util;

import android.location.Address;
import android.text.TextUtils;

public class AddressFormatter {

    public static String format(Address address){
        StringBuilder addressBuilder = new StringBuilder();

        boolean addressLineAppended = false;
        // getMaxAddressLineIndex is -1 when the Address has no lines, which sends the code to the
        // locality fallback.
        if(address.getMaxAddressLineIndex() >= 0){
            int maxAddressLineIndex = address.getMaxAddressLineIndex();
            for(int i=0; i<=maxAddressLineIndex; i++){
                if(!TextUtils.isEmpty(address.getAddressLine(i))){
                    addressBuilder.append(address.getAddressLine(i)).append(", ");
                }
            }
            // This is set even when every line was empty, and it still blocks the feature-name
            // fallback.
            addressLineAppended = true;
        }else if(!TextUtils.isEmpty(address.getLocality())){
            addressBuilder.append(address.getLocality())
                    .append(", ");

            addressLineAppended = true;
        }

        boolean postalAreaAppended = false;
        if(!TextUtils.isEmpty(address.getAdminArea())){
            addressBuilder.append(address.getAdminArea())
                    .append(", ");
            postalAreaAppended = true;
        }

        boolean postalCodeAppended = false;
        if(!TextUtils.isEmpty(address.getPostalCode())){
            // The postal code is skipped when it already appears, e.g. inside an address line such
            // as "Main St 5, 12345 Town". The flag is still set in that case.
            if(!addressBuilder.toString().contains(address.getPostalCode())){
                addressBuilder.append(address.getPostalCode())
                        .append(", ");
            }
            postalCodeAppended = true;
        }

        boolean featureNameAppend = !addressLineAppended && !postalAreaAppended && !postalCodeAppended;
        // Example: an Address holding only the feature name "Central Station" yields "Central
        // Station".
        if(featureNameAppend && !TextUtils.isEmpty(address.getFeatureName())){
            addressBuilder.append(address.getFeatureName()).append(", ");
        }

        // This drops the final two-character separator. An Address with nothing usable yields "".
        return addressBuilder.length() > 0
                ? addressBuilder.substring(0, addressBuilder.length() - ", ".length())
                : addressBuilder.toString();
    }
}
