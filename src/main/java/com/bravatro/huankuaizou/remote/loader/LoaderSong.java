/*
 * Wraps the song, lotto, scratch-card, business-task and reward endpoints in the same pattern as
 * the other loaders: a lazily created singleton, a Retrofit service interface and public methods
 * that each build one GET request. Each public method passes a path through api, Headers.headers()
 * and a Params map to TaskService, then composes RxUtil.schedulerHelper(). Only getLottoOpen,
 * getHomeLuckList, getBusinessList and getCardMessage unwrap a BaseResponse through DataFunction
 * first. The other methods return their VmResult object untouched, so their callers check success
 * themselves.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmBusinessList;
import com.bravatro.huankuaizou.remote.model.VmHomeLuckList;
import com.bravatro.huankuaizou.remote.model.VmLottoOpen;
import com.bravatro.huankuaizou.remote.model.VmResultArray;
import com.bravatro.huankuaizou.remote.model.VmResultBoolean;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.remote.model.VmResultString;
import com.bravatro.huankuaizou.remote.model.VmScratchCardInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

/**
 * A loader with no fields; all request data comes from method arguments and the shared helpers.
 */
public class LoaderSong extends BaseLoader {

    /**
     * Initialised by the JVM on the first read of INSTANCE, which happens in getInstance, so the
     * single LoaderSong is built lazily.
     */
    public static class Holder {
        public static final LoaderSong INSTANCE = new LoaderSong();
    }

    /**
     * Returns the same object on every call.
     */
    public static LoaderSong getInstance() {
        return Holder.INSTANCE;
    }

    public interface TaskService {

        @GET
        Observable<VmResultInt> getTaskNodeMoney(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultInt> addReminder(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<VmScratchCardInfo>> getCardMessage(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultInt> postCardReward(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultString> postMyBallNum(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultInt> getBusinessReward(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<VmBusinessList>> getBusinessList(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        /**
         * Returns a VmResultBoolean directly; its loader method does not unwrap it.
         */
        @GET
        Observable<VmResultBoolean> getWithdrawalNum(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<VmHomeLuckList>> getHomeLuckList(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultInt> getAdDoubleReward(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<VmLottoOpen>> getLottoOpen(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        /**
         * Returns a VmResultArray, which is passed to the caller as it arrives, not through
         * DataFunction.
         */
        @GET
        Observable<VmResultArray> getLottoPage(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultInt> getSongNodeReward(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);
    }

    /**
     * Private so that Holder.INSTANCE is the only instance.
     */
    private LoaderSong() {
    }

    /**
     * The id is sent under the key id; the VmResultInt comes back whole.
     */
    public Observable<VmResultInt> getSongNodeReward(int id) {
        return getService(TaskService.class)
                .getSongNodeReward(api("shua-day-walk/receive/music/extra/reward"),
                        Headers.headers(),
                        Params.instance().put("id", id).params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends no query values; the caller reads the VmResultArray itself.
     */
    public Observable<VmResultArray> getLottoPage() {
        return getService(TaskService.class)
                .getLottoPage(api("shua-day-walk/lotto/page"),
                        Headers.headers(),
                        Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * One of the few calls here that unwraps through DataFunction, so the caller receives a bare
     * VmLottoOpen.
     */
    public Observable<VmLottoOpen> getLottoOpen() {
        return getService(TaskService.class)
                .getLottoOpen(api("shua-day-walk/lotto/open/reward"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Takes no arguments, so the request carries only the shared headers; the caller receives the
     * whole VmResultInt.
     */
    public Observable<VmResultInt> getAdDoubleReward() {
        return getService(TaskService.class)
                .getAdDoubleReward(api("shua-day-walk/gold/double/reward"),
                        Headers.headers(),
                        Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * DataFunction unwraps the BaseResponse, so subscribers get the VmHomeLuckList itself.
     */
    public Observable<VmHomeLuckList> getHomeLuckList() {
        return getService(TaskService.class)
                .getHomeLuckList(api("shua-day-walk/amuse/page"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultBoolean> getWithdrawalNum() {
        return getService(TaskService.class)
                .getWithdrawalNum(api("shua-day-walk/can/cash"),
                        Headers.headers(),
                        Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Unwraps through DataFunction to a bare VmBusinessList.
     */
    public Observable<VmBusinessList> getBusinessList() {
        return getService(TaskService.class)
                .getBusinessList(api("shua-day-walk/task/business/list"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Takes no arguments and returns the VmResultInt whole.
     */
    public Observable<VmResultInt> addReminder() {
        return getService(TaskService.class)
                .addReminder(api("shua-day-walk/addReminder/by/video"),
                        Headers.headers(),
                        Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Takes no arguments and returns the VmResultInt whole.
     */
    public Observable<VmResultInt> getTaskNodeMoney() {
        return getService(TaskService.class)
                .getTaskNodeMoney(api("shua-day-walk/task/cash"),
                        Headers.headers(),
                        Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * The id is sent under the key index, as in postCardReward. A change to that key should be
     * made in both card calls.
     */
    public Observable<VmScratchCardInfo> getCardMessage(int id) {
        return getService(TaskService.class)
                .getCardMessage(api("shua-day-walk/raward/message"),
                        Headers.headers(),
                        Params.instance().put("index", id).params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends the id as index, the same key as getCardMessage, and returns the whole VmResultInt.
     */
    public Observable<VmResultInt> postCardReward(int id) {
        return getService(TaskService.class)
                .postCardReward(api("shua-day-walk/card/reward"),
                        Headers.headers(),
                        Params.instance().put("index", id).params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * The id is sent under the key taskId.
     */
    public Observable<VmResultInt> getBusinessReward(int id) {
        return getService(TaskService.class)
                .getBusinessReward(api("shua-day-walk/task/business/receive"),
                        Headers.headers(),
                        Params.instance().put("taskId", id).params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * ballNum is sent unchanged as the numbers value, so any joining or formatting of the chosen
     * balls is up to the caller.
     */
    public Observable<VmResultString> postMyBallNum(String ballNum) {
        return getService(TaskService.class)
                .postMyBallNum(api("shua-day-walk/lotto/numbers"),
                        Headers.headers(),
                        Params.instance().put("numbers", ballNum).params()).compose(RxUtil.schedulerHelper());
    }
}
