package com.dratenia.mobile.fleet.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Czyta tekst z plików znajdujących się w folderze assets.
 */
public class AssetReader {

    public static final String TAG = AssetReader.class.getName();

    /**
     * Logs the failure and returns an empty string instead of throwing.
     */
    public static String readAssetOrEmpty(Context context, String assetName){
        String data = "";
        try{
            data = readAsset(context, assetName);
        }catch (IOException e){
            AppLog.logError(TAG, "Data load from assets error, name: " + assetName + ", message: " + e.getMessage(), e);
        }

        return data;
    }

    public static String readAsset(Context context, String assetName) throws IOException{
        InputStream is = context.getAssets().open(assetName);
        try {
            // The whole asset goes into a buffer sized by available(), filled completely and decoded
            // with the platform default charset.
            int size = is.available();

            byte[] buffer = new byte[size];

            new DataInputStream(is).readFully(buffer);

            return new String(buffer);
        } finally {
            is.close();
        }
    }
}
