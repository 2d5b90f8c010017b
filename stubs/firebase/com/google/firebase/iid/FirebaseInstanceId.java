/*
 * Stand-in for the messaging service's instance id (Firebase), which is not served at a support
 * library version: only the members the app calls. The token is made once per process, in the
 * place of the one the service would hand out.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
