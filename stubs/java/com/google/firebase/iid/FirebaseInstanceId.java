/* Stand-in for Firebase Instance ID 17.x (com.google.firebase.iid.FirebaseInstanceId): no Firebase servers. */
package com.google.firebase.iid;

/**
 * The app's Firebase registration. Without Firebase there is no registration, so getToken gives null,
 * as the SDK does before registration completes.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return null;
    }
}
