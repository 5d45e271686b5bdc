package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmDailyTask;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.remote.model.VmResultString;

import d.a.l;

import j.r.j_2;
import j.r.n;
import j.r.t;
import j.r.w;

import java.util.Map;

/**
 * Loader for finishing tasks and claiming their rewards.
 */
public class LoaderTask extends BaseLoader {

    public static class LoaderTaskHolder {
        public static final LoaderTask INSTANCE = new LoaderTask();
    }

    public static LoaderTask getInstance() {
        return LoaderTaskHolder.INSTANCE;
    }

    public interface FinishTaskService {

        @n
        l<VmDailyTask> finishTaskV2(
                @w String url,
                @j_2 Map<String, Object> headers,
                @t Map<String, Object> queryMap);

        @n
        l<VmResultString> getReward(
                @w String url,
                @j_2 Map<String, Object> headers,
                @t Map<String, Object> queryMap);

        @n
        l<VmResultInt> luckyTaskFinish(
                @w String url,
                @j_2 Map<String, Object> headers,
                @t Map<String, Object> queryMap);
    }

    private LoaderTask() {
    }

    /**
     * Unlike the other loaders, the paths here are literal strings that start with a slash and are
     * not passed through api(). finishTaskV2 takes its id as a String while the other two take an
     * int. All three send it under taskId.
     */
    public l<VmDailyTask> finishTaskV2(String id) {
        return getService(FinishTaskService.class)
                .finishTaskV2("/shua-day-walk/task/finish/dailyV2",
                        Headers.headers(),
                        Params.instance()
                                .put("taskId", id)
                                .params()).compose(RxUtil.schedulerHelper());
    }

    public l<VmResultInt> luckyTaskFinish(int id) {
        return getService(FinishTaskService.class)
                .luckyTaskFinish("/shua-day-walk/task/lucky/finish",
                        Headers.headers(),
                        Params.instance()
                                .put("taskId", id)
                                .params()).compose(RxUtil.schedulerHelper());
    }

    public l<VmResultString> getReward(int id) {
        return getService(FinishTaskService.class)
                .getReward("/shua-day-walk/task/daily/getReward",
                        Headers.headers(),
                        Params.instance()
                                .put("taskId", id)
                                .params()).compose(RxUtil.schedulerHelper());
    }
}
