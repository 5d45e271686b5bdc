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

import d.a.l;

import j.r.f_2;
import j.r.j_2;
import j.r.t;

import java.util.Map;

/**
 * Every call here fetches the service from ApiServiceManager directly rather than through
 * getService(). The paths are fixed in the FarmService annotations.
 */
public class LoaderFarm extends BaseLoader {

    public static class LoaderNewsHolder {
        public static final LoaderFarm INSTANCE = new LoaderFarm();
    }

    public static LoaderFarm getInstance() {
        return LoaderNewsHolder.INSTANCE;
    }

    private LoaderFarm() {
    }

    //账号信息
    public l<VmAccountInfo> getAccountInfo() {
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .getAccountInfo(Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmAccountInfo>())
                .compose(RxUtil.schedulerHelper());
    }


    /**
     * taskId goes out under "taskId". The declared body type is VmResultString, returned without
     * unwrapping.
     */
    public l<VmResultString> getBusinessFinish(int taskId) {
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .getBusinessFinish(Headers.headers(), Params.instance().put("taskId", taskId).params())
                .compose(RxUtil.schedulerHelper());
    }

    //分享好友
    public l<VmShareUrl> getShareUrl() {
        // LoaderConfig.getInviteUrl() calls the same path, but here the payload is read as
        // VmShareUrl.
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .getShareUrl(Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmShareUrl>())
                .compose(RxUtil.schedulerHelper());
    }

    //版本检测
    public l<VmCheckVersion> checkAppVersion() {
        // The envelope is unwrapped to VmCheckVersion before the result reaches the caller.
        return ApiServiceManager.instance()
                .getApiService(FarmService.class)
                .checkAppVersion(Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmCheckVersion>())
                .compose(RxUtil.schedulerHelper());
    }


    public interface FarmService {
        @f_2("/shua-day-walk/user/message")
        l<BaseResponse<VmAccountInfo>> getAccountInfo(
                @j_2 Map<String, Object> header,
                @t Map<String, Object> params);

        @f_2("/shua-day-walk/task/business/finish")
        l<VmResultString> getBusinessFinish(
                @j_2 Map<String, Object> header,
                @t Map<String, Object> params);

        @f_2("/shua-day-walk/invite/shareUrl")
        l<BaseResponse<VmShareUrl>> getShareUrl(
                @j_2 Map<String, Object> header,
                @t Map<String, Object> params);

        @f_2("/shua-day-walk/version/check")
        l<BaseResponse<VmCheckVersion>> checkAppVersion(
                @j_2 Map<String, Object> header,
                @t Map<String, Object> params);
    }
}
