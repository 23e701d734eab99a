// Stand-in for Leanplum's push customizer interface (a push service's SDK).
package com.leanplum;

import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public interface LeanplumPushNotificationCustomizer {
    void customize(NotificationCompat.Builder builder, Bundle notificationPayload);
}
