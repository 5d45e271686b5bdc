/*
 * Sends three lucky-page requests: loading the page data, asking for an award message and claiming
 * a reward, through a holder-based instance. Each method gets the LuckyService proxy from
 * getService and fills a fresh Params map that goes out as form fields. The first two calls unwrap
 * a BaseResponse with DataFunction, while luckyReward returns its VmResultInt as parsed. Every
 * chain ends with the RxUtil scheduler transformer.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmLuckyIndex;
import com.bravatro.huankuaizou.remote.model.VmLuckyInfo;
import com.bravatro.huankuaizou.remote.model.VmResultInt;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

/**
 * All three calls pass their paths straight through, not via api(). They send params through FieldMap
 * on methods marked POST and FormUrlEncoded.
 */
public class LoaderLucky extends BaseLoader {

    /**
     * Because no constructor is declared, Java supplies a public no-argument one, so this INSTANCE
     * is not the only possible one. It is created on first use of Holder.
     */
    public static class Holder {
        public static final LoaderLucky INSTANCE = new LoaderLucky();

    }

    public static LoaderLucky getInstance() {
        return Holder.INSTANCE;
    }

    //幸运翻牌页面信息
    public Observable<VmLuckyIndex> luckyIndex() {
        return getService(LuckyService.class)
                .luckyIndex("shua-day-walk/lucky/feed", Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmLuckyIndex>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmLuckyInfo> luckyMessage(int type, boolean scanVideo, int num) {
        // scanVideo is turned into an int before sending: true goes out as scanVideo=1 and false
        // as scanVideo=0. type and num go in unchanged.
        return getService(LuckyService.class)
                .luckyMessage("shua-day-walk/lucky/award/message", Headers.headers(), Params.instance()
                        .put("type", type)
                        .put("scanVideo", scanVideo ? 1 : 0)
                        .put("num", num)
                        .params())
                .flatMap(new DataFunction<VmLuckyInfo>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultInt> luckyReward(int index, int sex) {
        // The sex argument is sent under the field name type, next to index.
        return getService(LuckyService.class)
                .luckyReward("shua-day-walk/lucky/get/reward", Headers.headers(), Params.instance()
                        .put("index", index)
                        .put("type", sex)
                        .params())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Paths arrive without a leading slash, so Retrofit resolves each one relative to the base URL
     * and keeps the base URL's path.
     */
    public interface LuckyService {
        @POST
        @FormUrlEncoded
        Observable<BaseResponse<VmLuckyIndex>> luckyIndex(@Url String url,
                                                 @HeaderMap Map<String, Object> headers,
                                                 @FieldMap Map<String, Object> params);

        @POST
        @FormUrlEncoded
        Observable<BaseResponse<VmLuckyInfo>> luckyMessage(@Url String url,
                                                  @HeaderMap Map<String, Object> headers,
                                                  @FieldMap Map<String, Object> params);

        @POST
        @FormUrlEncoded
        Observable<VmResultInt> luckyReward(@Url String url,
                                   @HeaderMap Map<String, Object> headers,
                                   @FieldMap Map<String, Object> params);

    }


}
