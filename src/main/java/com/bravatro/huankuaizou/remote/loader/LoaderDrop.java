/*
 * Wraps the drop-related endpoints: offline income and its doubling, a rank list, a detail list
 * keyed by time, an exit notice and a rank reward. Each method builds a full URL with api() and
 * sends the shared headers plus a fresh Params map as query parameters. It returns an Observable
 * with the RxUtil scheduler transformer applied. Three calls unwrap a BaseResponse with
 * DataFunction. offlineIncome, dropDouble and exitAppNotify return their own response types as
 * parsed.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmDropRankList;
import com.bravatro.huankuaizou.remote.model.VmMyDrop;
import com.bravatro.huankuaizou.remote.model.VmRankGoldWin;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.remote.model.VmResultString;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

/**
 * Loader for drop-related calls.
 */
public class LoaderDrop extends BaseLoader {

    /**
     * Holds the single lazily built instance; the JVM initializes Holder once, on its first use in
     * getInstance.
     */
    public static class Holder {
        public static final LoaderDrop INSTANCE = new LoaderDrop();
    }

    public static LoaderDrop getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderDrop() {
    }

    //离线收益
    public Observable<VmResultInt> offlineIncome() {
        // The service already declares VmResultInt as its whole response type, so there is no
        // DataFunction step and callers receive the parsed VmResultInt as is.
        return getService(DropService.class)
                .offlineIncome(api("shua-day-walk/water/outline/income"), Headers.headers(), Params.instance().params())
                .compose(RxUtil.schedulerHelper());
    }

    //离线收益翻倍
    public Observable<VmResultInt> dropDouble() {
        return getService(DropService.class)
                .dropDouble(api("shua-day-walk/water/double/reward"), Headers.headers(), Params.instance().params())
                .compose(RxUtil.schedulerHelper());
    }

    //排行榜
    public Observable<VmDropRankList> getDropRankList() {
        // Adds no parameters of its own; the rank list is unwrapped from its BaseResponse before
        // reaching subscribers.
        return getService(DropService.class)
                .getDropRankList(api("shua-day-walk/rank/water/Message"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmDropRankList>())
                .compose(RxUtil.schedulerHelper());
    }

    //我的水滴明细
    public Observable<VmMyDrop> getMyDrops(long lastTime) {
        // lastTime is added as a query parameter, and DataFunction then unwraps
        // BaseResponse<VmMyDrop> to VmMyDrop.
        return getService(DropService.class)
                .getMyDrops(api("shua-day-walk/user/water/details"), Headers.headers(), Params.instance().put("lastTime", lastTime).params())
                .flatMap(new DataFunction<VmMyDrop>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultString> exitAppNotify() {
        // Like offlineIncome, this returns the parsed VmResultString without unwrapping.
        return getService(DropService.class)
                .exitAppNotify(api("shua-day-walk/quit/notice"), Headers.headers(), Params.instance().params())
                .compose(RxUtil.schedulerHelper());
    }


    //排行榜奖励
    public Observable<VmRankGoldWin> getRankReward() {
        // Unwrapped with DataFunction, so subscribers receive VmRankGoldWin rather than its
        // BaseResponse.
        return getService(DropService.class)
                .getRankReward(api("shua-day-walk/rank/reward/win"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmRankGoldWin>())
                .compose(RxUtil.schedulerHelper());
    }

    public interface DropService {
        @GET
        Observable<VmResultInt> dropDouble(
                @Url String url,
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> offlineIncome(
                @Url String url,
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmDropRankList>> getDropRankList(
                @Url String url,
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmMyDrop>> getMyDrops(
                @Url String url,
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultString> exitAppNotify(
                @Url String url,
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmRankGoldWin>> getRankReward(
                @Url String url,
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);
    }
}
