package com.bravatro.huankuaizou.remote.model;

import com.android.base.helper.RxUtil;
import com.android.base.net.ApiServiceManager;
import com.bravatro.huankuaizou.remote.base.EmptyObserver;
import com.bravatro.huankuaizou.remote.base.Headers;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Reports a failure to the server, grouped by category (gold, user, share) and topic. Sending is
 * fire and forget: a failed report is dropped.
 */
public class ErrorLog {

    public static void uploadTopicGold(String topic, String msg) {
        upload("gold", topic, msg);
    }

    public static void uploadTopicUser(String topic, String msg) {
        upload("user", topic, msg);
    }

    public static void uploadTopicShare(String topic, String msg) {
        upload("share", topic, msg);
    }

    private static void upload(String category, String topic, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("category", category);
        params.put("topic", topic);
        // A form field may not be null; an exception without a message sends "".
        params.put("msg", msg == null ? "" : msg);
        ApiServiceManager.instance()
                .getApiService(LogService.class)
                .error("shua-day-walk/log/error", Headers.headers(), params)
                .compose(RxUtil.schedulerHelper())
                .subscribe(new EmptyObserver<>());
    }

    public interface LogService {
        @FormUrlEncoded
        @POST
        Observable<VmResultBoolean> error(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);
    }
}
