/*
 * Generic response wrapper holding a code, a message and a typed data payload; isOk derives
 * success from the code.
 */
package com.torvetra.android.torvetra.model;

import com.google.gson.JsonObject;

public class SRModel<T> {
    public int code = -1;
    public String message="";
    public T data;

    /**
     * Non-negative codes count as success, and the default of -1 keeps an unset response failed.
     */
    public boolean isOk(){
        if(code >= 0)
            return true;
        else
            return false;
    }

    public int getJsonInt(JsonObject jsonObject){
        return jsonObject.getAsInt();
    }
}
