/*
 * Singleton loader for ad requests. lookVideoReport sends a GET with the shared headers and query
 * params to the video-report address. DataFunction then unwraps the BaseResponse, and RxUtil's
 * scheduler helper is applied last, so the unwrapping runs inside that scheduling.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

public class LoaderAd extends BaseLoader {

    /**
     * The JVM builds INSTANCE once, on first use of Holder, so getInstance needs no locking.
     */
    public static class Holder {
        public static final LoaderAd INSTANCE = new LoaderAd();
    }

    public static LoaderAd getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so Holder.INSTANCE is the only LoaderAd that can exist.
     */
    private LoaderAd() {
    }

    /**
     * Tells the server that the user watched a reward video.
     */
    public Observable<Object> lookVideoReport() {
        return getService(AdService.class)
                .lookVideoReport(api("shua-day-walk/ad/look/video"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<Object>())
                .compose(RxUtil.schedulerHelper());
    }

    public interface AdService {
        @GET
        Observable<BaseResponse<Object>> lookVideoReport(@Url String url,
                                                         @HeaderMap Map<String, Object> headers,
                                                         @QueryMap Map<String, Object> params);
    }
}
