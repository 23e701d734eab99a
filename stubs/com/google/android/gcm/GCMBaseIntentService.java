// Small working replacement for the GCM client library's GCMBaseIntentService: it stores the
// registration id that GCMRegistrar delivers and hands registrations, errors and pushes to the
// app's subclass. Only the members this project uses.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    private final String[] mSenderIds;

    protected GCMBaseIntentService() {
        this((String[]) null);
    }

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        mSenderIds = senderIds;
    }

    protected String[] getSenderIds(Context context) {
        if (mSenderIds == null) {
            throw new IllegalStateException("sender id not set on constructor");
        }
        return mSenderIds;
    }

    protected abstract void onMessage(Context context, Intent intent);
    protected abstract void onError(Context context, String errorId);
    protected abstract void onRegistered(Context context, String registrationId);
    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                String old = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, old);
            } else if (error != null) {
                // Any error re-registers at once here, while GCM's library retries with backoff
                // only when the service is unavailable and otherwise just calls onError.
                onError(context, error);
                GCMRegistrar.register(context, getSenderIds(context));
            }
        } else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(intent.getAction())) {
            // Every RECEIVE intent reaches onMessage here, deleted-messages notices included,
            // which GCM's library routes to onDeletedMessages instead.
            onMessage(context, intent);
        }
    }
}
