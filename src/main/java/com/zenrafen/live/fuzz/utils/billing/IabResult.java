/*
 * Wraps a billing response code with a readable message; the message is built once in the
 * constructor from IabHelper's description of the code, and success means exactly the OK code.
 */
package com.zenrafen.live.fuzz.utils.billing;

/**
 * The outcome of an in-app billing operation: a response code (the billing service's, or the helper's
 * own negative codes) and a message that names it.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or whitespace-only message leaves just the description; otherwise the description
        // is appended in brackets, so message "x" gives "x (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
