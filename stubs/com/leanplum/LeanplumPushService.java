// Stand-in for Leanplum's push service (a push service's SDK): it keeps the customizer it is
// given, which Leanplum would apply to each push it shows.
package com.leanplum;

public class LeanplumPushService {
    private static LeanplumPushNotificationCustomizer customizer;

    public static void setCustomizer(LeanplumPushNotificationCustomizer customizer) {
        LeanplumPushService.customizer = customizer;
    }

    public static LeanplumPushNotificationCustomizer getCustomizer() { return customizer; }
}
