/*
 * Sends task-completion and reward requests as POSTs. Unlike the GET loaders, each path is passed
 * straight as @Url instead of going through api. Retrofit resolves a path with a leading slash
 * against the host root of its base URL. The query values still travel in the URL, and there is no
 * @Body or @Field parameter, so the request body carries no data. Each public method returns its
 * Vm result type whole, without DataFunction.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmDailyTask;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.remote.model.VmResultString;

import io.reactivex.Observable;

import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

/**
 * A loader with no fields; it reaches the server only through getService and the shared Headers
 * and Params helpers.
 */
public class LoaderTask extends BaseLoader {

    /**
     * Initialised by the JVM only when INSTANCE is first read, so the single LoaderTask is built
     * on the first getInstance call.
     */
    public static class LoaderTaskHolder {
        public static final LoaderTask INSTANCE = new LoaderTask();
    }

    public static LoaderTask getInstance() {
        return LoaderTaskHolder.INSTANCE;
    }

    public interface FinishTaskService {

        @POST
        Observable<VmDailyTask> finishTaskV2(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> queryMap);

        @POST
        Observable<VmResultString> getReward(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> queryMap);

        @POST
        Observable<VmResultInt> luckyTaskFinish(
                @Url String url,
                @HeaderMap Map<String, Object> headers,
                @QueryMap Map<String, Object> queryMap);
    }

    /**
     * Private so the holder's INSTANCE is the only instance.
     */
    private LoaderTask() {
    }

    /**
     * Takes the task id as a String, while the other two methods take an int, and sends it under
     * the same taskId key.
     */
    public Observable<VmDailyTask> finishTaskV2(String id) {
        return getService(FinishTaskService.class)
                .finishTaskV2("/shua-day-walk/task/finish/dailyV2",
                        Headers.headers(),
                        Params.instance()
                                .put("taskId", id)
                                .params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * The int id is sent as taskId to the lucky-task path and the VmResultInt is returned whole.
     */
    public Observable<VmResultInt> luckyTaskFinish(int id) {
        return getService(FinishTaskService.class)
                .luckyTaskFinish("/shua-day-walk/task/lucky/finish",
                        Headers.headers(),
                        Params.instance()
                                .put("taskId", id)
                                .params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * Sends the int id as taskId to the daily reward path; the caller reads success from the
     * returned VmResultString.
     */
    public Observable<VmResultString> getReward(int id) {
        return getService(FinishTaskService.class)
                .getReward("/shua-day-walk/task/daily/getReward",
                        Headers.headers(),
                        Params.instance()
                                .put("taskId", id)
                                .params()).compose(RxUtil.schedulerHelper());
    }
}
