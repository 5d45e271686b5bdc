package com.android.base.net.exception;

/**
 * An answer of the server with a non-zero code. object holds the request address when known.
 * Unchecked, so a response converter can throw it.
 */
public class ServerException extends RuntimeException {
    private final int code;
    private final Object object;

    public ServerException(int code, String message) {
        this(code, message, null);
    }

    public ServerException(int code, String message, Object object) {
        super(message);
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }
}
