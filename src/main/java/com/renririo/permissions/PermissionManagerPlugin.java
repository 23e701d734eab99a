/*
 * Bridges Android runtime permission checks to Unity through a headless fragment attached to the
 * current Unity activity. Init creates the static instance, stores the JSON callback and adds the
 * fragment. This must happen before any instance method, because those methods read the fragment's
 * activity. RequestPermissions decodes a JSON array of permission names and asks the system. The
 * answer arrives in onRequestPermissionsResult, is turned into a JSON array of Id/Allowed objects
 * and is handed to the callback.
 */
package com.renririo.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionManagerPlugin extends Fragment {

    public static final String TAG = "PermissionManagerPlugin_Fragment";
    /**
     * Overwritten on every Init call, so only the latest fragment is reachable here.
     */
    public static PermissionManagerPlugin Instance;
    /**
     * The fixed code lets the result handler ignore results from other requests on this fragment.
     */
    private final int PERMISSION_REQUEST_CODE = 0;
    private JsonCallback permissionsCallback;

    /**
     * Initialize PermissionsManagerPlugin with callback
     * @param callback
     * @return instance of plugin
     */
    public static PermissionManagerPlugin Init(JsonCallback callback)
    {
        Instance = new PermissionManagerPlugin();
        Instance.permissionsCallback = callback;
        final Activity activity = UnityPlayer.currentActivity;
        if(activity != null)
        {
            // Without a current activity the fragment is never attached, so getActivity stays null
            // and no request results arrive.
            activity.getFragmentManager().beginTransaction().add(Instance, TAG).commit();
        }
        return Instance;
    }

    /**
     * Check that permissions are needed
     * @return need request permissions
     */
    public static boolean CheckNeedAskPermissions()
    {
        // Runtime permission prompts exist from API 23 (M) onward; earlier versions grant
        // permissions at install time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the fragment keeps it and its callback across configuration changes such as
        // rotation.
        setRetainInstance(true);
    }

    /**
     * Checks that current app have permission
     * @param permission Android permission to check
     * @return true - permissions granted, false - permission denied
     */
    public boolean CheckPermission(String permission)
    {
        Activity activity = getActivity();
        Context context = activity.getApplicationContext();
        int permResult = ActivityCompat.checkSelfPermission(context, permission);
        return permResult == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(api = 23)
    public void RequestPermissions(String jsonPermissionsList)
    {
        // For example, the input ["android.permission.CAMERA"] gives a one-element array.
        String[] permissions = JsonToStringArray(jsonPermissionsList);
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }

    public static String[] JsonToStringArray(String jsonPermissionsList) {
        JSONArray inputArray = null;
        // On malformed JSON the exception is only printed, and the method returns null instead of
        // an array.
        try {
            inputArray = new JSONArray(jsonPermissionsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] result = null;
        if(inputArray != null) {
            final int length = inputArray.length();
            result = new String[length];
            for(int ii = 0; ii < length; ++ii) {
                // optString converts non-string elements, such as numbers, to their string form.
                result[ii] = inputArray.optString(ii);
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty result arrays, which Android delivers when the request is interrupted, produce no
        // callback.
        if(requestCode == PERMISSION_REQUEST_CODE && grantResults.length != 0)
        {
            if(permissionsCallback!=null) {
                String result = ConvertPermissionResultToJson(permissions, grantResults);
                permissionsCallback.Call(result);
            }
        }
    }

    private String ConvertPermissionResultToJson(String[] permissions, int[] grantResults) {
        // The two arrays are paired by index. For example, CAMERA with PERMISSION_GRANTED becomes
        // {"Id":"android.permission.CAMERA","Allowed":true}.
        int length = permissions.length;
        PermissionResult[] result = new PermissionResult[length];
        for(int ii = 0; ii < length; ++ii)
        {
            int grantResult = grantResults[ii];
            boolean allowed = (grantResult == PackageManager.PERMISSION_GRANTED);
            result[ii] = new PermissionResult(permissions[ii],allowed);
        }
        //converting
        return ConvertToJSONString(result);
    }

    private String ConvertToJSONString (PermissionResult[] input) {
        JSONArray resultArray = new JSONArray();
        for(PermissionResult el : input)
        {
            JSONObject jo = el.ToJsonObject();
            resultArray.put(jo);
        }
        // Produces the compact array text passed to Unity, with one object per permission in the
        // order the system reported them.
        return resultArray.toString();
    }

    public boolean CheckPushEnabled()
    {
        Activity activity = getActivity();
        Context context = activity.getApplicationContext();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Reports whether the user has blocked notifications for this app, which is separate from
        // runtime permissions.
        return notificationManager.areNotificationsEnabled();
    }

}
