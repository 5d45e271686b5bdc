package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmDecInfo;
import com.bravatro.huankuaizou.remote.model.VmRateInfo;
import com.bravatro.huankuaizou.remote.model.VmTickets;

import d.a.l;

import j.r.d_2;
import j.r.e_2;
import j.r.f_2;
import j.r.j_2;
import j.r.n;
import j.r.t;

import java.util.Map;

/**
 * Credit-related calls. Unlike the loaders that build URLs with api(), these paths are fixed in
 * the CreditService annotations.
 */
public class LoaderCredit extends BaseLoader {

    public static class Holder {
        public static final LoaderCredit INSTANCE = new LoaderCredit();
    }

    public static LoaderCredit getInstance() {
        return Holder.INSTANCE;
    }

    private LoaderCredit() {
    }

    /**
     * lastTime goes out under the key "lastTime" exactly as passed, with no range check.
     * getRateList() does the same.
     */
    public l<VmDecInfo> getDecList(long lastTime) {
        return getService(CreditService.class)
                .getDecList(Headers.headers(), Params.instance().put("lastTime", lastTime).params())
                .flatMap(new DataFunction<VmDecInfo>())
                .compose(RxUtil.schedulerHelper());
    }

    public l<VmRateInfo> getRateList(long lastTime) {
        return getService(CreditService.class)
                .getRateList(Headers.headers(), Params.instance().put("lastTime", lastTime).params())
                .flatMap(new DataFunction<VmRateInfo>())
                .compose(RxUtil.schedulerHelper());
    }

    public l<VmTickets> getTickets() {
        return getService(CreditService.class)
                .getTickets(Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmTickets>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * There is no flatMap step, so callers get the raw BaseResponse and must read the result out
     * of it themselves.
     */
    public l<BaseResponse> exchangeTicket(String id) {
        return getService(CreditService.class)
                .exchangeTicket(Headers.headers(), Params.instance().put("id", id).params())
                .compose(RxUtil.schedulerHelper());
    }

    public interface CreditService {
        @f_2("/shua-day-walk/user/getDecList")
        l<BaseResponse<VmDecInfo>> getDecList(
                @j_2 Map<String, Object> header,
                @t Map<String, Object> params);

        @f_2("/shua-day-walk/user/getRateList")
        l<BaseResponse<VmRateInfo>> getRateList(
                @j_2 Map<String, Object> header,
                @t Map<String, Object> params);

        @f_2("/shua-day-walk/user/rateDetail")
        l<BaseResponse<VmTickets>> getTickets(
                @j_2 Map<String, Object> header,
                @t Map<String, Object> params);

        /**
         * This is the only call here marked e_2 and n. Its params go through d_2 instead of t, the
         * same way as the calls in LoaderLucky.
         */
        @e_2
        @n("/shua-day-walk/user/exchangeTicket")
        l<BaseResponse> exchangeTicket(
                @j_2 Map<String, Object> header,
                @d_2 Map<String, Object> params);
    }
}
