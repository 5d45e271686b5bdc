/*
 * Wraps the walking and task-reward endpoints as RxJava Observables. Each method builds a path
 * with api, adds Headers.headers() and a Params map, and issues a GET through the TaskService
 * Retrofit interface obtained from getService. There are two response styles: calls whose service
 * method returns a BaseResponse go through a DataFunction flatMap so the caller gets the payload,
 * while calls typed as VmResultInt or VmResultString skip that step and hand over the whole
 * response model. Every chain ends with RxUtil.schedulerHelper(), and the one shared LoaderWalk
 * comes from its nested Holder.
 */
package com.bravatro.huankuaizou.remote.loader;

import com.android.base.helper.RxUtil;
import com.android.base.net.BaseResponse;
import com.android.base.net.DataFunction;
import com.android.base.net.Params;
import com.bravatro.huankuaizou.remote.base.Headers;
import com.bravatro.huankuaizou.remote.model.VmBubbleGold;
import com.bravatro.huankuaizou.remote.model.VmCircleSheet;
import com.bravatro.huankuaizou.remote.model.VmDailyTask;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.remote.model.VmResultString;
import com.bravatro.huankuaizou.remote.model.VmSportDetail;
import com.bravatro.huankuaizou.remote.model.VmSportList;
import com.bravatro.huankuaizou.remote.model.VmWalkMessage;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.ArrayList;
import java.util.Map;

public class LoaderWalk extends BaseLoader {

    /**
     * Returns the instance created once, when Holder is first loaded.
     */
    public static LoaderWalk getInstance() {
        return Holder.INSTANCE;
    }

    public Observable<VmWalkMessage> getWalkMessage(int stepCount) {
        // stepCount is sent as a query parameter exactly as given; no check for negative or
        // repeated values is made here, and the response is unwrapped to VmWalkMessage.
        return getService(TaskService.class).getWalkMessage(api("shua-day-walk/walk/update/step"), Headers.headers(), Params.instance().put("stepCount", stepCount).params())
                .flatMap(new DataFunction())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmDailyTask> getDailyTask() {
        // Sends only what Params.instance() holds; the VmDailyTask payload is unwrapped from its
        // BaseResponse.
        return getService(TaskService.class).getDailyTask(api("shua-day-walk/task/common/list"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultString> getCommonBusinessGold(int taskId) {
        // The service method is typed as VmResultString, not as a BaseResponse, so the result goes
        // to the caller with no DataFunction step.
        return getService(TaskService.class).getCommonBusinessGold(api("shua-day-walk/task/common/finish"), Headers.headers(), Params.instance().put("taskId", taskId).params()).compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultInt> getDailyTaskReward(int taskId) {
        // Sends the same taskId parameter as getCommonBusinessGold but to a different path; the
        // VmResultInt is passed through whole.
        return getService(TaskService.class).getDailyTaskReward(api("shua-day-walk/task/receive/common"), Headers.headers(), Params.instance().put("taskId", taskId).params()).compose(RxUtil.schedulerHelper());
    }

    public Observable<VmBubbleGold> getBubbleGold(int paoId) {
        // paoId is the only parameter added; the VmBubbleGold payload is unwrapped.
        return getService(TaskService.class).getBubbleGold(api("shua-day-walk/reward/paopao"), Headers.headers(), Params.instance().put("paoId", paoId).params())
                .flatMap(new DataFunction())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * Like getSaveGold, getGoldDouble and getChampionsGold, this sends no parameters of its own
     * and passes the VmResultInt through without unwrapping, so the caller reads whatever status
     * that model carries.
     */
    public Observable<VmResultInt> getLadderReward() {
        return getService(TaskService.class).getLadderReward(api("shua-day-walk/receive/walk/reward"), Headers.headers(), Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultInt> getSaveGold() {
        return getService(TaskService.class).getSaveGold(api("shua-day-walk/receive/save/gold"), Headers.headers(), Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultInt> getGoldDouble() {
        return getService(TaskService.class).getGoldDouble(api("shua-day-walk/gold/double/reward"), Headers.headers(), Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    public Observable<ArrayList<VmCircleSheet>> getCircleSheet() {
        // The ArrayList return type mirrors the ArrayList named in the service's BaseResponse; the
        // DataFunction step unwraps that list.
        return getService(TaskService.class).getCircleSheet(api("shua-day-walk/shai/order"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction())
                .compose(RxUtil.schedulerHelper());
    }

    public Observable<VmResultInt> getChampionsGold() {
        return getService(TaskService.class).getChampionsGold(api("shua-day-walk/activity/join"), Headers.headers(), Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    public Observable<ArrayList<VmSportList>> getSportList() {
        // Same pattern as getCircleSheet: no parameters of its own, and an ArrayList payload
        // unwrapped from its BaseResponse.
        return getService(TaskService.class).getSportList(api("shua-day-walk/sport/guide/list"), Headers.headers(), Params.instance().params())
                .flatMap(new DataFunction())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * 运动指南详情
     */
    public Observable<VmSportDetail> getSportDetail(String id) {
        // id is a String here, unlike the int ids of the other calls, and is sent unchanged as a
        // query parameter.
        return getService(TaskService.class).getSportDetail(api("shua-day-walk/sport/guide/detail"), Headers.headers(), Params.instance().put("id", id).params())
                .flatMap(new DataFunction())
                .compose(RxUtil.schedulerHelper());
    }

    /**
     * 广告视频任务
     */
    public Observable<VmResultString> postAdVideo() {
        // Issued as a GET with query parameters, like every call in this class; the VmResultString
        // comes back without unwrapping.
        return getService(TaskService.class).postAdVideo(api("shua-day-walk/task/common/adVideo"), Headers.headers(), Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * 分享
     */
    public Observable<VmResultString> postCommonShare() {
        // Goes through the service method postShareComments and sends nothing beyond what
        // Params.instance() holds.
        return getService(TaskService.class).postShareComments(api("shua-day-walk/task/common/share"), Headers.headers(), Params.instance().params()).compose(RxUtil.schedulerHelper());
    }

    /**
     * INSTANCE is built when Holder is first initialised, which the JVM does only once.
     */
    public static class Holder {
        public static final LoaderWalk INSTANCE = new LoaderWalk();
    }

    /**
     * Private, so outside code cannot create a second loader.
     */
    private LoaderWalk() {

    }

    public interface TaskService {

        @GET
        Observable<BaseResponse<VmWalkMessage>> getWalkMessage(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmDailyTask>> getDailyTask(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        /**
         * Typed as the model itself rather than a BaseResponse; the same holds for the other
         * VmResultInt and VmResultString methods below.
         */
        @GET
        Observable<VmResultString> getCommonBusinessGold(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> getDailyTaskReward(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmBubbleGold>> getBubbleGold(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> getLadderReward(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> getSaveGold(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> getGoldDouble(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<ArrayList<VmCircleSheet>>> getCircleSheet(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> getChampionsGold(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<ArrayList<VmSportList>>> getSportList(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmSportDetail>> getSportDetail(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultString> postAdVideo(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultString> postShareComments(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);
    }


}
