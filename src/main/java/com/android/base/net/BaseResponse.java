package com.android.base.net;

/**
 * The envelope of every answer: code 0 means success, result carries the data.
 */
public class BaseResponse<T> {
    public int code;
    public String message;
    public T result;
}
