// Small working replacement for the GCM client library's GCMRegistrar (Google's push service is
// not served here): this device issues the registration id itself and hands it to the app's GCM
// service as GCM's REGISTRATION intent. Only the members this project calls.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class GCMRegistrar {
    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    /** The replacement push service runs on every device. */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
        // Only the C2D_MESSAGE permission is checked here; GCM's library also checks the
        // manifest's receivers for the REGISTRATION and RECEIVE actions.
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    public static void register(Context context, String... senderIds) {
        // The same package and sender ids always give the same id here, unlike GCM, whose servers
        // issue the ids.
        String id = context.getPackageName() + ":" + TextUtils.join(",", senderIds);
        deliver(context, "registration_id", Integer.toHexString(id.hashCode()) + ":" + id);
    }

    public static void unregister(Context context) {
        deliver(context, "unregistered", context.getPackageName());
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).apply();
    }

    private static void deliver(Context context, String key, String value) {
        Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(key, value);
        context.startService(intent);
    }
}
