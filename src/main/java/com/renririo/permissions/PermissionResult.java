/*
 * Holds one permission's name and grant state, and renders them as a JSON object with Id and
 * Allowed keys for the Unity side.
 */
package com.renririo.permissions;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionResult
{
    public String Id;
    public boolean Allowed;
    public PermissionResult(String id, boolean allowed)
    {
        Id = id;
        Allowed = allowed;
    }

    public JSONObject ToJsonObject()
    {
        JSONObject jo = new JSONObject();
        try {
            jo.put("Id", Id);
            jo.put("Allowed",Allowed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

}
