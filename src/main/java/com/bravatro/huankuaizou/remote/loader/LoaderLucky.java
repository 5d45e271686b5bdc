package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmLuckyIndex;
import com.bravatro.huankuaizou.remote.model.VmLuckyInfo;
import com.bravatro.huankuaizou.remote.model.VmResultInt;

import d.a.l;

import j.r.d_2;
import j.r.e_2;
import j.r.j_2;
import j.r.n;
import j.r.w;

import java.util.Map;

/**
 * All three calls pass their paths straight through, not via api(). They send params through d_2
 * on methods marked n and e_2.
 */
public class LoaderLucky extends BaseLoader {

    public static class Holder {
        public static final LoaderLucky INSTANCE = new LoaderLucky();

    }

    public static LoaderLucky getInstance() {
        return Holder.INSTANCE;
    }

    //幸运翻牌页面信息
    public l<VmLuckyIndex> luckyIndex() {
        return getService(LuckyService.class)
                .luckyIndex("shua-day-walk/lucky/feed", Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction<VmLuckyIndex>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * scanVideo is sent as 1 or 0, not true or false. type and num are sent unchecked.
     */
    public l<VmLuckyInfo> luckyMessage(int type, boolean scanVideo, int num) {
        return getService(LuckyService.class)
                .luckyMessage("shua-day-walk/lucky/award/message", Headers.headers(), Params.instance()
                        .put("type", type)
                        .put("scanVideo", scanVideo ? 1 : 0)
                        .put("num", num)
                        .params())
                .flatMap(new DataFunction<VmLuckyInfo>())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * The second argument, sex, is sent under the key "type", not "sex". The VmResultInt body is
     * returned without unwrapping.
     */
    public l<VmResultInt> luckyReward(int index, int sex) {
        return getService(LuckyService.class)
                .luckyReward("shua-day-walk/lucky/get/reward", Headers.headers(), Params.instance()
                        .put("index", index)
                        .put("type", sex)
                        .params())
                .compose(RxUtil.schedulerHelper());
    }

    public interface LuckyService {
        @n
        @e_2
        l<BaseResponse<VmLuckyIndex>> luckyIndex(@w String url,
                                                 @j_2 Map<String, Object> headers,
                                                 @d_2 Map<String, Object> params);

        @n
        @e_2
        l<BaseResponse<VmLuckyInfo>> luckyMessage(@w String url,
                                                  @j_2 Map<String, Object> headers,
                                                  @d_2 Map<String, Object> params);

        @n
        @e_2
        l<VmResultInt> luckyReward(@w String url,
                                   @j_2 Map<String, Object> headers,
                                   @d_2 Map<String, Object> params);

    }


}
