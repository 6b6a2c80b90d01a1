// Stand-in for the iFlytek speech SDK (not served): its result codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Listening heard nothing. */
    public static final int ERROR_NO_SPEECH = 10118;
}
