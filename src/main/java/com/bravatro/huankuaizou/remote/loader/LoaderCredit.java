/*
 * Fetches credit-related lists and tickets and submits a ticket exchange, through a lazily created
 * singleton. Each method takes the CreditService proxy from getService and fills a fresh Params
 * map with its inputs. It sends that map with the shared headers, unwraps typed payloads with
 * DataFunction and applies the RxUtil scheduler transformer. Paths are fixed in the annotations
 * rather than built with api().
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmDecInfo;
import com.bravatro.huankuaizou.remote.model.VmRateInfo;
import com.bravatro.huankuaizou.remote.model.VmTickets;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.Map;

public class LoaderCredit extends BaseLoader {

    /**
     * INSTANCE is created once, on first initialization of Holder, which getInstance triggers.
     */
    public static class Holder {
        public static final LoaderCredit INSTANCE = new LoaderCredit();
    }

    public static LoaderCredit getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderCredit() {
    }

    /**
     * lastTime goes out as the lastTime query parameter; the loader does not check or change its
     * value.
     */
    public Observable<VmDecInfo> getDecList(long lastTime) {
        return getService(CreditService.class)
                .getDecList(Headers.headers(), Params.instance().put("lastTime", lastTime).params())
                .flatMap(new DataFunction<VmDecInfo>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmRateInfo> getRateList(long lastTime) {
        return getService(CreditService.class)
                .getRateList(Headers.headers(), Params.instance().put("lastTime", lastTime).params())
                .flatMap(new DataFunction<VmRateInfo>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Puts nothing into the parameter map itself, unlike the two list calls that add lastTime.
     */
    public Observable<VmTickets> getTickets() {
        return getService(CreditService.class)
                .getTickets(Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmTickets>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Returns the BaseResponse without DataFunction. id travels as a form field in the POST body
     * because the service method uses FieldMap.
     */
    public Observable<BaseResponse> exchangeTicket(String id) {
        return getService(CreditService.class)
                .exchangeTicket(Headers.headers(), Params.instance().put("id", id).params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * These paths start with a slash, so Retrofit resolves them against the host root of the base
     * URL and drops any path the base URL has.
     */
    public interface CreditService {
        @GET("/shua-day-walk/user/getDecList")
        Observable<BaseResponse<VmDecInfo>> getDecList(
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        @GET("/shua-day-walk/user/getRateList")
        Observable<BaseResponse<VmRateInfo>> getRateList(
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        @GET("/shua-day-walk/user/rateDetail")
        Observable<BaseResponse<VmTickets>> getTickets(
                @HeaderMap Map<String, Object> header,
                @QueryMap Map<String, Object> params);

        /**
         * This is the only call here marked FormUrlEncoded and POST. Its params go through FieldMap instead of QueryMap, the
         * same way as the calls in LoaderLucky.
         */
        @FormUrlEncoded
        @POST("/shua-day-walk/user/exchangeTicket")
        Observable<BaseResponse> exchangeTicket(
                @HeaderMap Map<String, Object> header,
                @FieldMap Map<String, Object> params);
    }
}
