// Stand-in for the unserved bhm rxlibrary: ResultException, written from this app's calls.
package com.bhm.sdk.rxlibrary.utils;

/** A reply whose HTTP status was fine (code) but whose body could not be read as the expected type. */
public class ResultException extends RuntimeException {
    private final int code;

    public ResultException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
