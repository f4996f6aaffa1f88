package com.google.android.gms.common.api;

/** Stand-in for Google Play services' ApiException: a failure with its status code. */
public class ApiException extends Exception {
    /** The status codes that the stand-in services fail with. */
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SIGN_IN_CANCELLED = 12501;

    public ApiException(int statusCode) {
        super("status code " + statusCode);
    }
}
