package com.ixdefen.mfmuser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the messaging library wakes when the device token is refreshed. MainActivity sends
 * the current token with firebasetokensave on every start.
 */
public class MyFirebaseInstanceIDService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
