/*
 * Wraps the orchard, friend, cooperation and shop HTTP endpoints behind one lazily created
 * singleton. A caller gets the instance from getInstance, calls a public method and subscribes to
 * the returned Observable. Every public method follows the same order of steps. getService
 * supplies the OrchardService implementation, and api turns a relative path into the @Url value.
 * Headers.headers() and a Params map supply the headers and query values. An optional DataFunction
 * flatMap follows, and RxUtil.schedulerHelper() is composed last so it wraps the whole chain. The
 * only state kept between calls is the singleton itself.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmApprentice;
import com.bravatro.huankuaizou.remote.model.VmCircleSheet;
import com.bravatro.huankuaizou.remote.model.VmCooperRecord;
import com.bravatro.huankuaizou.remote.model.VmDiscipleBean;
import com.bravatro.huankuaizou.remote.model.VmExRecord;
import com.bravatro.huankuaizou.remote.model.VmExStore;
import com.bravatro.huankuaizou.remote.model.VmMyMaster;
import com.bravatro.huankuaizou.remote.model.VmOutRecord;
import com.bravatro.huankuaizou.remote.model.VmRecruitPartner;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.remote.model.VmResultString;
import com.bravatro.huankuaizou.remote.model.VmShopAddress;
import com.bravatro.huankuaizou.remote.model.VmWalletData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loader for the orchard, friend, cooperation and shop endpoints. Each public method builds one
 * request from a path, the shared headers and its own query values, and returns it as an Observable.
 * Methods whose service type is wrapped in BaseResponse go through DataFunction, so the caller
 * gets the inner data type. Those returning a VmResult type hand back the whole result.
 */
public class LoaderOrchard extends BaseLoader {

    /**
     * The JVM initialises this nested class only when INSTANCE is first read, so the one
     * LoaderOrchard is built on the first getInstance call; the private constructor stops any
     * other instance from being made outside this class.
     */
    public static class Holder {
        public static final LoaderOrchard INSTANCE = new LoaderOrchard();
    }

    /**
     * Every call returns the same object, so the loader keeps no per-request state and all request
     * data travels in the method arguments.
     */
    public static LoaderOrchard getInstance() {
        return Holder.INSTANCE;
    }

    public interface OrchardService {
        @GET
        Observable<BaseResponse<VmApprentice>> apprentice(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultString> exchangeGoods(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<VmExStore>> getExStoreList(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultInt> getNotEnoughWater(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        /**
         * Called by the loader method getExRecord; the interface and loader names differ, so a
         * rename has to be made in both places.
         */
        @GET
        Observable<BaseResponse<ArrayList<VmExRecord>>> getExHistory(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<VmMyMaster>> getMyMasterInfo(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultString> friendBound(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<ArrayList<VmDiscipleBean>>> disciple(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        /**
         * Called by the loader method getWalletData under a different name.
         */
        @GET
        Observable<BaseResponse<VmWalletData>> getBalanceData(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultString> cooperWithdrawal(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultString> postUserInfo(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<VmShopAddress>> getUserAddress(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<ArrayList<VmOutRecord>>> getWithdrawalHistory(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<VmRecruitPartner>> getRecruitPartner(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<ArrayList<VmCooperRecord>>> getCooperRecord(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<VmResultString> getCooperInviteReward(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);

        @GET
        Observable<BaseResponse<ArrayList<VmCircleSheet>>> getCircleSheet(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> pars);
    }

    /**
     * The code argument is sent under the key masterId. The VmResultString is not run through
     * DataFunction, so the caller checks the result itself.
     */
    public Observable<VmResultString> bindMaster(String code) {
        return getService(OrchardService.class)
                .friendBound(api("shua-day-walk/friend/bound"),
                        Headers.headers(),
                        Params.instance().put("masterId", code).params()).compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultInt> getNotEnoughWater() {
        return getService(OrchardService.class)
                .getNotEnoughWater(api("shua-day-walk/get/video/water"),
                        Headers.headers(),
                        Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends page and pageSize under the keys pageIndex and pageSize; for example page 2 and
     * pageSize 20 produce pageIndex=2&pageSize=20. DataFunction turns the BaseResponse into the
     * bare list.
     */
    public Observable<ArrayList<VmDiscipleBean>> disciple(int page, int pageSize) {
        return getService(OrchardService.class)
                .disciple(api("shua-day-walk/friend/myDiscipleList"),
                        Headers.headers(),
                        Params.instance()
                                .put("pageIndex", page)
                                .put("pageSize", pageSize)
                                .params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Uses the same paging keys as disciple plus status, but the unwrapped result is a single
     * VmApprentice rather than a list.
     */
    public Observable<VmApprentice> apprentice(int page, int pageSize, int status) {
        return getService(OrchardService.class)
                .apprentice(api("shua-day-walk/friend/myPrenticeList"),
                        Headers.headers(),
                        Params.instance()
                                .put("pageIndex", page)
                                .put("pageSize", pageSize)
                                .put("status", status)
                                .params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends no query values and hands the caller the unwrapped VmMyMaster.
     */
    public Observable<VmMyMaster> getMyMasterInfo() {
        return getService(OrchardService.class)
                .getMyMasterInfo(api("shua-day-walk/master/info"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Calls getExHistory on the cash/record path with no paging arguments, so each request asks
     * for the records in one call.
     */
    public Observable<ArrayList<VmExRecord>> getExRecord() {
        return getService(OrchardService.class)
                .getExHistory(api("shua-day-walk/cash/record"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends no query values; the caller receives the unwrapped VmExStore.
     */
    public Observable<VmExStore> getExStoreList() {
        return getService(OrchardService.class)
                .getExStoreList(api("shua-day-walk/fruit/shop"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Calls the getBalanceData service method on the cooperation cash page path and returns the
     * unwrapped VmWalletData.
     */
    public Observable<VmWalletData> getWalletData() {
        return getService(OrchardService.class)
                .getBalanceData(api("shua-day-walk/cooperation/cash/page"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Pages by a long lastTime value sent as-is instead of by an index, and no page size is sent,
     * so the caller alone decides which value to pass for each request.
     */
    public Observable<ArrayList<VmOutRecord>> getWithdrawalHistory(long lastTime) {
        return getService(OrchardService.class)
                .getWithdrawalHistory(api("shua-day-walk/cooperation/cash/record"),
                        Headers.headers(),
                        Params.instance().put("lastTime", lastTime).params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Takes no arguments. The whole VmResultString comes back without DataFunction, so the caller
     * must read its result to tell success from failure.
     */
    public Observable<VmResultString> cooperWithdrawal() {
        return getService(OrchardService.class)
                .cooperWithdrawal(api("shua-day-walk/cooperation/cash"),
                        Headers.headers(),
                        Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * The id argument is sent under the key productId; the result is returned whole.
     */
    public Observable<VmResultString> exchangeGoods(int id) {
        return getService(OrchardService.class)
                .exchangeGoods(api("shua-day-walk/garden/cash"),
                        Headers.headers(),
                        Params.instance().put("productId", id).params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * The endpoint receives the map keys, not the Java parameter names, and the country argument
     * goes out under the key county. Any change to the keys must match what the server reads.
     */
    public Observable<VmResultString> postUserInfo(String name, String phone, String province, String city, String country, String detail) {
        return getService(OrchardService.class)
                .postUserInfo(api("shua-day-walk/insert/shop/address"),
                        Headers.headers(),
                        Params.instance().put("name", name).put("phone", phone).put("province", province)
                                .put("city", city).put("county", country).put("detail", detail)
                                .params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends no query values and returns the unwrapped VmShopAddress.
     */
    public Observable<VmShopAddress> getUserAddress() {
        return getService(OrchardService.class)
                .getUserAddress(api("shua-day-walk/get/shop/address"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends no query values and returns the unwrapped VmRecruitPartner.
     */
    public Observable<VmRecruitPartner> getRecruitPartner() {
        return getService(OrchardService.class)
                .getRecruitPartner(api("shua-day-walk/cooperation/invite/task"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * This endpoint pages with the key index, while disciple and apprentice use pageIndex. Paging
     * code copied between them needs its key changed as well.
     */
    public Observable<ArrayList<VmCooperRecord>> getCooperRecord(int index, int pageSize) {
        return getService(OrchardService.class)
                .getCooperRecord(api("shua-day-walk/cooperation/record"),
                        Headers.headers(),
                        Params.instance().put("index", index)
                                .put("pageSize", pageSize).params())
                .flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * The id is sent under the key id, and the VmResultString comes back whole for the caller to
     * inspect.
     */
    public Observable<VmResultString> getCooperInviteReward(int id) {
        return getService(OrchardService.class)
                .getCooperInviteReward(api("shua-day-walk/cooperation/invite/reward"),
                        Headers.headers(),
                        Params.instance().put("id", id)
                                .params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends no query values and returns the unwrapped list of VmCircleSheet.
     */
    public Observable<ArrayList<VmCircleSheet>> getCircleSheet() {
        return getService(OrchardService.class)
                .getCircleSheet(api("shua-day-walk/shai/order"),
                        Headers.headers(),
                        Params.instance().params()).flatMap(new DataFunction()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Private so that Holder.INSTANCE stays the only instance.
     */
    private LoaderOrchard() {
    }
}
