/*
 * Groups the step, income and app setting calls behind one lazily created singleton. Each method
 * gets the UserService proxy from getService and builds a URL, mostly with api(). It sends the
 * shared headers and, for every call except common, a fresh query map, then applies the RxUtil
 * scheduler transformer. income and partnerIncome share one income service method and differ only
 * in URL, which the @Url parameter allows. Responses wrapped in BaseResponse are unwrapped with
 * DataFunction; getNewUserAward and syncSystemMessage return their own result types.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmConf;
import com.bravatro.huankuaizou.remote.model.VmIncome;
import com.bravatro.huankuaizou.remote.model.VmIncomeItem;
import com.bravatro.huankuaizou.remote.model.VmResultBoolean;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.remote.model.VmWalkStep;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

public class LoaderGold extends BaseLoader {

    /**
     * INSTANCE is built once, when Holder is first initialized through getInstance.
     */
    public static class Holder {
        public static final LoaderGold INSTANCE = new LoaderGold();
    }

    public static LoaderGold getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderGold() {
    }

    public Observable<VmConf> common() {
        // Sends headers only. The service method takes no parameter map, so nothing goes in the
        // query string.
        return getService(UserService.class)
                .common(api("shua-day-walk/app/common"), Headers.headers())
                .flatMap(new DataFunction<VmConf>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultInt> getNewUserAward() {
        // The path goes to the service as it is, without api(), so Retrofit resolves it relative
        // to the base URL. The VmResultInt is not unwrapped.
        return getService(UserService.class)
                .getNewUserAward("shua-day-walk/app/redBag", Headers.headers(), Params.instance().params())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmWalkStep> walk(int hStep) {
        // hStep is sent as the stepCount query parameter, to syn/step rather than under the
        // shua-day-walk prefix most other calls use.
        return getService(UserService.class)
                .walk(api("syn/step"), Headers.headers(), Params.instance().put("stepCount", hStep).params())
                .flatMap(new DataFunction<VmWalkStep>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmIncome> income() {
        return getService(UserService.class)
                .income(api("shua-day-walk/earningsPage/pageDetail"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmIncome>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmIncome> partnerIncome() {
        // Reuses the income service method with a different URL, so both calls parse into the same
        // VmIncome model.
        return getService(UserService.class)
                .income(api("shua-day-walk/partner/earningsDetail"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmIncome>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<List<VmIncomeItem>> incomeIndex(int pageIndex, int pageSize) {
        // pageIndex and pageSize pass through unchanged as query parameters. The loader neither
        // checks them nor defines the first page number.
        return getService(UserService.class)
                .incomeIndex(api("shua-day-walk/earningsPage/contributeRecordList"), Headers.headers(), Params.instance()
                        .put("pageIndex", pageIndex)
                        .put("pageSize", pageSize)
                        .params())
                .flatMap(new DataFunction<List<VmIncomeItem>>())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultBoolean> syncSystemMessage(int type) {
        // type becomes a query parameter, and the VmResultBoolean is returned as parsed, without
        // DataFunction.
        return getService(UserService.class)
                .syncSystemMessage(api("walk/task/open/systemMessage"), Headers.headers(), Params.instance().put("type", type).params())
                .compose(RxUtil.schedulerHelper());
    }

    public interface UserService {
        @GET
        Observable<BaseResponse<VmConf>> common(@Url String url,
                                       @HeaderMap Map<String, Object> headers);

        @GET
        Observable<VmResultInt> getNewUserAward(@Url String url,
                                       @HeaderMap Map<String, Object> headers,
                                       @QueryMap Map<String, Object> params);

        //提交步数
        @GET
        Observable<BaseResponse<VmWalkStep>> walk(@Url String url,
                                         @HeaderMap Map<String, Object> headers,
                                         @QueryMap Map<String, Object> params);

        //收益详情
        @GET
        Observable<BaseResponse<VmIncome>> income(@Url String url,
                                         @HeaderMap Map<String, Object> headers,
                                         @QueryMap Map<String, Object> params);

        //贡献记录
        @GET
        Observable<BaseResponse<List<VmIncomeItem>>> incomeIndex(@Url String url,
                                                        @HeaderMap Map<String, Object> headers,
                                                        @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultBoolean> syncSystemMessage(@Url String url,
                                             @HeaderMap Map<String, Object> headers,
                                             @QueryMap Map<String, Object> params);
    }
}
