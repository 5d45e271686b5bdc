package com.bravatro.huankuaizou.manager.helper.hit;

import com.android.base.helper.RxUtil;
import com.android.base.net.ApiServiceManager;
import com.android.base.net.Host;
import com.bravatro.huankuaizou.remote.base.EmptyObserver;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmResultBoolean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Usage analytics: each event is posted at once to the hit endpoint; a failed post is dropped.
 */
public class HHit {

    public static void appPageView(String page) {
        Map<String, Object> params = event("AppPageView");
        params.put("page", page);
        send(params);
    }

    public static void appClick(String page, String element) {
        send(click(page, element));
    }

    /**
     * For clicks that count for the business (login, rewards); sent like every other click.
     */
    public static void appClickNeedSend(String page, String element) {
        send(click(page, element));
    }

    /**
     * One stay in the foreground, times in ms.
     */
    public static void appUse(long start, long end, long duration) {
        Map<String, Object> params = event("AppUse");
        params.put("start", start);
        params.put("end", end);
        params.put("duration", duration);
        send(params);
    }

    private static Map<String, Object> click(String page, String element) {
        Map<String, Object> params = event("AppClick");
        params.put("page", page);
        params.put("element", element);
        return params;
    }

    private static Map<String, Object> event(String event) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("time", System.currentTimeMillis());
        return params;
    }

    private static void send(Map<String, Object> params) {
        ApiServiceManager.instance()
                .getApiService(HitService.class)
                .hit(Host.apiHit(), Headers.headers(), params)
                .compose(RxUtil.schedulerHelper())
                .subscribe(new EmptyObserver<>());
    }

    public interface HitService {
        @FormUrlEncoded
        @POST
        Observable<VmResultBoolean> hit(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);
    }
}
