package com.videogo.exception;

/**
 * Stand-in for the Ezviz camera cloud SDK (a device's cloud, not rebuilt): the checked error of
 * its calls.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
