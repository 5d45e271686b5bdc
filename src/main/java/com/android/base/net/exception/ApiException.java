package com.android.base.net.exception;

/**
 * A failed request as the app shows it: a code (see ExceptionEngine), the message to display and
 * the request address. getMessage() is the cause's message.
 */
public class ApiException extends Exception {
    private final int code;
    private String displayMessage;
    private String reuqestUrl;

    public ApiException(Throwable cause, int code) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setReuqestUrl(String reuqestUrl) {
        this.reuqestUrl = reuqestUrl;
    }
}
