/* Stand-in for the Facebook Android SDK 4.x (com.facebook): the result callback of sign-in and dialogs. */
package com.facebook;

/**
 * Outcome of a sign-in, share or game request, delivered on the main thread.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
