/*
 * Gson target for the Actions array of an action push; turns its string labels into a set of
 * GcmActionType values.
 */
package com.dratenia.mobile.fleet.gcm.payload;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class ActionsPayload {

    @SerializedName("Actions")
    public String[] actions;

    public Set<GcmActionType> getActionTypes(){
        Set<GcmActionType> types = new HashSet<GcmActionType>();
        if(hasActions()){
            GcmActionType type;
            // Labels match case-insensitively and unknown ones are dropped, so ["LogOut",
            // "logout", "Foo"] yields just {LOG_OUT}.
            for(String label : actions){
                type = GcmActionType.fromLabel(label);
                if(type == null){
                    continue;
                }
                types.add(type);
            }
        }
        return types;
    }

    public boolean hasActions(){
        return actions != null && actions.length > 0;
    }

}
