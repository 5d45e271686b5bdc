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

import d.a.l;

import j.r.f_2;
import j.r.j_2;
import j.r.t;
import j.r.w;

import java.util.Map;

/**
 * Invite calls. Like LoaderFarm, this loader reaches its service through ApiServiceManager
 * directly.
 */
public class LoaderInvite extends BaseLoader {

    public static class LoaderInviteHolder {
        public static final LoaderInvite INSTANCE = new LoaderInvite();
    }

    public static LoaderInvite getInstance() {
        return LoaderInviteHolder.INSTANCE;
    }

    /**
     * The path is passed as given, with a leading "/", rather than through api().
     */
    public l<VmInvitePage> invitePage() {
        return ApiServiceManager.instance()
                .getApiService(InviteService.class)
                .invitePage("/shua-day-walk/friend/invitePage", Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmInvitePage>())
                .compose(RxUtil.schedulerHelper());
    }

    //伯乐ID信息
    public l<VmMasterInfo> getMasterInfo(String masterId) {
        // Calls the fixed "submitBound" path and sends masterId under "masterId" as given. The
        // payload is read as VmMasterInfo.
        return ApiServiceManager.instance()
                .getApiService(InviteService.class)
                .masterInfo(Headers.headers(), Params.instance().put("masterId", masterId).params())
                .flatMap(new DataFunction<VmMasterInfo>())
                .compose(RxUtil.schedulerHelper());
    }

    //邀请码绑定
    public l<VmResultString> invite(String url, String masterId) {
        // The caller supplies the whole URL, so the caller alone decides which endpoint is hit.
        // The VmResultString body comes back without unwrapping.
        return ApiServiceManager.instance()
                .getApiService(InviteService.class)
                .inviteCode(url, Headers.headers(), Params.instance().put("masterId", masterId).params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * inviteCode() takes its path per call, while masterInfo() has its path fixed in the
     * annotation.
     */
    public interface InviteService {
        @f_2
        l<BaseResponse<VmInvitePage>> invitePage(@w String url,
                                                 @j_2 Map<String, Object> headers,
                                                 @t Map<String, Object> params);

        @f_2("/shua-day-walk/friend/submitBound")
        l<BaseResponse<VmMasterInfo>> masterInfo(@j_2 Map<String, Object> headers,
                                                 @t Map<String, Object> params);

        @f_2
        l<VmResultString> inviteCode(@w String url,
                                     @j_2 Map<String, Object> headers,
                                     @t Map<String, Object> params);
    }

}
