/*
 * Builds Retrofit GET requests for app config, banners, a location upload, a list of KingKong
 * items and an invite link, all through one shared instance. Each public method gets the
 * UserService proxy from getService. It passes a full URL built by api(), the shared headers and a
 * fresh parameter map, and returns an Observable. Calls whose response has a typed payload are
 * unwrapped with DataFunction before the RxUtil scheduler transformer is applied. uploadLbs skips
 * the unwrapping and yields the whole BaseResponse.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.model.Banner;
import com.bravatro.huankuaizou.model.InviteItem;
import com.bravatro.huankuaizou.model.KingKong;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.ArrayList;
import java.util.Map;

public class LoaderConfig extends BaseLoader {

    /**
     * INSTANCE is built when Holder is first initialized, normally on the first getInstance call.
     * The JVM runs that initialization only once, even with concurrent callers.
     */
    public static class Holder {
        public static final LoaderConfig INSTANCE = new LoaderConfig();
    }

    public static LoaderConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so only code inside this class, here the Holder, can create an instance.
     */
    private LoaderConfig() {
    }


    public Observable<VmConfig> getConfig() {
        // flatMap with DataFunction turns the BaseResponse<VmConfig> from the service into an
        // Observable of VmConfig, so subscribers see only the payload.
        return getService(UserService.class)
                .getConfig(api("shua-day-walk/app/common"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmConfig>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<ArrayList<Banner>> getBannerList() {
        return getService(UserService.class)
                .getBannerList(api("shua-day-walk/banner/list"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<ArrayList<Banner>>())
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * There is no flatMap here, so subscribers get the BaseResponse itself, and the raw type
     * leaves its payload untyped.
     */
    public Observable<BaseResponse> uploadLbs() {
        return getService(UserService.class)
                .uploadLbs(api("bp/user/uploadLbs"), Headers.headers(), Params.instance().params())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<ArrayList<KingKong>> getKingKong() {
        return getService(UserService.class)
                .getKingKong(api("shua-day-walk/myPage/kingkong"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<ArrayList<KingKong>>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<InviteItem> getInviteUrl() {
        return getService(UserService.class)
                .getInviteUrl(api("shua-day-walk/invite/shareUrl"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<InviteItem>())
                .compose(RxUtil.schedulerHelper());
    }

    public interface UserService {
        @GET
        Observable<BaseResponse<VmConfig>> getConfig(@Url String url,
                                            @HeaderMap Map<String, Object> header,
                                            @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<ArrayList<Banner>>> getBannerList(@Url String url,
                                                         @HeaderMap Map<String, Object> header,
                                                         @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse> uploadLbs(@Url String url,
                                  @HeaderMap Map<String, Object> header,
                                  @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<ArrayList<KingKong>>> getKingKong(@Url String url,
                                                         @HeaderMap Map<String, Object> header,
                                                         @QueryMap Map<String, Object> params);
        @GET
        Observable<BaseResponse<InviteItem>> getInviteUrl(@Url String url,
                                                 @HeaderMap Map<String, Object> header,
                                                 @QueryMap Map<String, Object> params);
    }
}
