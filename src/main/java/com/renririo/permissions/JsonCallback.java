package com.renririo.permissions;

//This callback used to return json to unity
public interface JsonCallback {
    /**
     * Receives a JSON string, such as the permission result array.
     */
    void Call(String data);
}
