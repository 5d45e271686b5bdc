/*
 * Turns the wheel endpoints into RxJava Observables. Each method sends a form POST through the
 * WheelService Retrofit interface, using a path from api, Headers.headers() and a Params map. It
 * then unwraps the BaseResponse with a DataFunction flatMap and applies RxUtil.schedulerHelper().
 * The single instance comes from the nested Holder.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmTurnBeginReward;
import com.bravatro.huankuaizou.remote.model.VmTurnGetReward;
import com.bravatro.huankuaizou.remote.model.VmWheelData;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

public class LoaderWheel extends BaseLoader {

    /**
     * Returns the instance created once, when Holder is first loaded.
     */
    public static LoaderWheel getInstance() {
        return Holder.INSTANCE;
    }


    public Observable<VmWheelData> getWheelData() {
        WheelService wheelService = getService(WheelService.class);

        // Sends only what Params.instance() holds as form fields and yields the VmWheelData
        // payload.
        return wheelService.getWheelData(api("shua-day-walk/turn/data"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction())
                .compose(RxUtil.schedulerHelper());

    }

    public Observable<VmTurnBeginReward> beginWheelReward() {
        WheelService wheelService = getService(WheelService.class);
        // Uses the same field set as getWheelData but a different path, and unwraps the response
        // to VmTurnBeginReward.
        return wheelService.beginWheelReward(api("shua-day-walk/turn/get/reward"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmTurnGetReward> wheelGetReward(int type) {
        WheelService wheelService = getService(WheelService.class);
        // type is the single form field added and is sent as given, with no range check; the
        // payload is a VmTurnGetReward.
        return wheelService.wheelGetReward(api("shua-day-walk/turn/add/reward"), Headers.headers(), Params.instance().put("type", type).params())
                .flatMap(new DataFunction())
                .compose(RxUtil.schedulerHelper());
    }


    public static class Holder {
        /**
         * Built once, when Holder is first initialised, which happens on the first getInstance
         * call or the first direct read of INSTANCE.
         */
        public static final LoaderWheel INSTANCE = new LoaderWheel();
    }

    private LoaderWheel() {

    }

    /**
     * All three methods are form-encoded POSTs that return BaseResponse envelopes, which is why
     * every loader method above uses DataFunction.
     */
    public interface WheelService {

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmWheelData>> getWheelData(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmTurnBeginReward>> beginWheelReward(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmTurnGetReward>> wheelGetReward(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);
    }
}
