package com.android.base.net.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import retrofit2.HttpException;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

/**
 * @describe 异常处理
 */
public class ExceptionEngine {
    /*401 用户未授权*/
    public static final int UNAUTHORIZED = 401;
    /*403 服务器拒绝执行*/
    public static final int FORBIDDEN = 403;
    /*404 请求的资源(网页等)不存在*/
    public static final int NOT_FOUND = 404;
    /*408 请求超时*/
    public static final int REQUEST_TIMEOUT = 408;
    /*500 内部服务器错误*/
    public static final int INTERNAL_SERVER_ERROR = 500;
    /*502 网关错误*/
    public static final int BAD_GATEWAY = 502;
    /*503 服务器挂了*/
    public static final int SERVICE_UNAVAILABLE = 503;
    /*504 Gateway Time-out*/
    public static final int GATEWAY_TIMEOUT = 504;

    /**
     * Maps any Throwable to an ApiException code: 401 stays 401, every other HTTP status becomes
     * 1003, and ServerException keeps its own code. Parse errors become 1001, ConnectException
     * 1002, and anything else 1000. The display message is the raw getMessage and can be null.
     */
    public static ApiException handleException(Throwable e) {
        ApiException apiException = null;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Empty defaults make the request URL "" rather than null when the address is absent
            // or cannot be parsed.
            String host = "";
            String path = "";
            if (httpException.response() != null && httpException.response().raw() != null &&
                    httpException.response().raw().request() != null &&
                    httpException.response().raw().request().url() != null) {
                try {
                    URL url = new URL(httpException.response().raw().request().url().toString());
                    host = url.getHost();
                    path = url.getPath();
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
            }

            switch (httpException.code()) {
                case UNAUTHORIZED:
                    apiException = new ApiException(httpException, UNAUTHORIZED);
                    break;
                // These cases all share the default branch. Giving one of them its own code needs
                // a break placed before default.
                case BAD_GATEWAY:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case SERVICE_UNAVAILABLE:
                default:
                    /* HTTP 错误 */
                    apiException = new ApiException(httpException, 1003);
                    break;
            }
            apiException.setReuqestUrl(host + path);
            apiException.setDisplayMessage(e.getMessage());
            return apiException;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            apiException = new ApiException(resultException, resultException.getCode());
            if (resultException.getObject() != null) {
                // getObject is cast to String, so it must hold the request address text.
                apiException.setReuqestUrl((String) resultException.getObject());
            }
            apiException.setDisplayMessage(resultException.getMessage());
            return apiException;
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            /* 解析错误 */
            apiException = new ApiException(e, 1001);
            apiException.setDisplayMessage(e.getMessage());
            return apiException;
        } else if (e instanceof ConnectException) {
            /* 网络连接错误 */
            apiException = new ApiException(e, 1002);
            apiException.setDisplayMessage(e.getMessage());
            return apiException;
        } else {
            /* 未知错误 */
            apiException = new ApiException(e, 1000);
            apiException.setDisplayMessage(e.getMessage());
            return apiException;
        }
    }
}
