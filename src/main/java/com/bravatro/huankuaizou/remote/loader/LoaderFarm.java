/*
 * Calls the account info, task completion, share link and version check endpoints through a lazily
 * created singleton. Unlike most loaders here, it fetches the FarmService proxy straight from
 * ApiServiceManager rather than through getService. Every path is fixed in a @GET annotation.
 * Typed payloads are unwrapped with DataFunction, while getBusinessFinish returns its
 * VmResultString as parsed. Every chain ends with the RxUtil scheduler transformer.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.ApiServiceManager;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmCheckVersion;
import com.bravatro.huankuaizou.remote.model.VmResultString;
import com.bravatro.huankuaizou.remote.model.VmShareUrl;
import com.bravatro.huankuaizou.song.model.VmAccountInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

import java.util.Map;

public class LoaderFarm extends BaseLoader {

    /**
     * INSTANCE is created once, when Holder is first initialized by getInstance.
     */
    public static class Holder {
        public static final LoaderFarm INSTANCE = new LoaderFarm();
    }

    public static LoaderFarm getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderFarm() {
    }

    //账号信息
    public Observable<VmAccountInfo> getAccountInfo() {
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .getAccountInfo(Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmAccountInfo>())
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * taskId goes out as a query parameter; the result is not passed through DataFunction.
     */
    public Observable<VmResultString> getBusinessFinish(int taskId) {
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .getBusinessFinish(Headers.headers(), Params.instance().put("taskId", taskId).params())
                .compose(RxUtil.schedulerHelper());
    }

    //分享好友
    public Observable<VmShareUrl> getShareUrl() {
        // Targets the same invite/shareUrl path as LoaderConfig.getInviteUrl, but parses the
        // payload as VmShareUrl instead of InviteItem.
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .getShareUrl(Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmShareUrl>())
                .compose(RxUtil.schedulerHelper());
    }

    //版本检测
    public Observable<VmCheckVersion> checkAppVersion() {
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .checkAppVersion(Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmCheckVersion>())
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * The leading slash makes Retrofit resolve each path against the root of the base URL's host,
     * discarding any base path.
     */
    public interface FarmService {
        @GET("/shua-day-walk/user/message")
        Observable<BaseResponse<VmAccountInfo>> getAccountInfo(
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        /**
         * Declares VmResultString as the full response type, which is why the loader method has no
         * flatMap.
         */
        @GET("/shua-day-walk/task/business/finish")
        Observable<VmResultString> getBusinessFinish(
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        @GET("/shua-day-walk/invite/shareUrl")
        Observable<BaseResponse<VmShareUrl>> getShareUrl(
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        @GET("/shua-day-walk/version/check")
        Observable<BaseResponse<VmCheckVersion>> checkAppVersion(
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);
    }
}
