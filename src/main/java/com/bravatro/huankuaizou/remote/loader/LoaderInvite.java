/*
 * Loads the invite page, looks up master info and binds an invite code, through a holder-based
 * instance. It takes the InviteService proxy straight from ApiServiceManager. invitePage sends a
 * fixed path as @Url, masterInfo has its path in the annotation, and invite uses whatever URL the
 * caller passes. Typed payloads are unwrapped with DataFunction, while inviteCode returns its
 * VmResultString as parsed.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.ApiServiceManager;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmInvitePage;
import com.bravatro.huankuaizou.remote.model.VmMasterInfo;
import com.bravatro.huankuaizou.remote.model.VmResultString;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

/**
 * No constructor is declared, so Java supplies a public no-argument one and instances can also be
 * made outside the holder.
 */
public class LoaderInvite extends BaseLoader {

    public static class LoaderInviteHolder {
        public static final LoaderInvite INSTANCE = new LoaderInvite();
    }

    public static LoaderInvite getInstance() {
        return LoaderInviteHolder.INSTANCE;
    }

    public Observable<VmInvitePage> invitePage() {
        // The path has a leading slash, so as an @Url it resolves against the root of the base
        // URL's host.
        return ApiServiceManager.instance()
                .getApiService(InviteService.class)
                .invitePage("/shua-day-walk/friend/invitePage", Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmInvitePage>())
                .compose(RxUtil.schedulerHelper());
    }

    //伯乐ID信息
    public Observable<VmMasterInfo> getMasterInfo(String masterId) {
        // masterId is sent as a query parameter, and the VmMasterInfo payload is unwrapped from
        // its BaseResponse.
        return ApiServiceManager.instance()
                .getApiService(InviteService.class)
                .masterInfo(Headers.headers(), Params.instance().put("masterId", masterId).params())
                .flatMap(new DataFunction<VmMasterInfo>())
                .compose(RxUtil.schedulerHelper());
    }

    //邀请码绑定
    public Observable<VmResultString> invite(String url, String masterId) {
        // url comes from the caller unchanged, and masterId rides along as a query parameter.
        return ApiServiceManager.instance()
                .getApiService(InviteService.class)
                .inviteCode(url, Headers.headers(), Params.instance().put("masterId", masterId).params())
                .compose(RxUtil.schedulerHelper());
    }

    public interface InviteService {
        @GET
        Observable<BaseResponse<VmInvitePage>> invitePage(@Url String url,
                                                 @HeaderMap Map<String, Object> headers,
                                                 @QueryMap Map<String, Object> params);

        /**
         * Unlike the other two methods, this one fixes its path in the annotation, so callers pass
         * only headers and parameters.
         */
        @GET("/shua-day-walk/friend/submitBound")
        Observable<BaseResponse<VmMasterInfo>> masterInfo(@HeaderMap Map<String, Object> headers,
                                                 @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultString> inviteCode(@Url String url,
                                     @HeaderMap Map<String, Object> headers,
                                     @QueryMap Map<String, Object> params);
    }

}
