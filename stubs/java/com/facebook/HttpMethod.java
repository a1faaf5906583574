/* Stand-in for the Facebook Android SDK 4.x (com.facebook): Graph request methods. */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
