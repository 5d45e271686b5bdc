/*
 * Parses JSON messages from a web page into a function name plus a string-keyed parameter map, and
 * carries out the matching native action through the host fragment. `toModel` builds the object
 * from JSON and `toJson` turns one back into JSON, while `action` switches on `func`. Each branch
 * reads its inputs with `getParam`. Branches play reward videos, show reward or game overlays,
 * share, open or close pages, sign in, or add a calendar reminder. Most branches report back to
 * the page through the `CallBackFunction` with plain strings such as "success", "error", "close",
 * "true" or "false".
 */
package com.bravatro.huankuaizou.support_tech.browser.js;

import android.text.TextUtils;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Json;
import com.android.base.helper.Log;
import com.android.base.helper.Pref;
import com.android.base.helper.Toast;
import com.android.base.jsbridge.CallBackFunction;
import com.android.base.net.exception.ApiException;
import com.android.base.permission.HPermission;
import com.android.base.permission.OnRequestPermission;
import com.android.base.proguard.Keep;
import com.android.base.utils.Call;
import com.android.base.utils.Str;
import com.coohua.adsdkgroup.AdSDK;
import com.bravatro.huankuaizou.controller.homes.HomeGame;
import com.bravatro.huankuaizou.controller.user.Login;
import com.bravatro.huankuaizou.manager.helper.HCalendar;
import com.bravatro.huankuaizou.manager.helper.HEventBus;
import com.bravatro.huankuaizou.manager.helper.HShare;
import com.bravatro.huankuaizou.manager.helper.HUrlApp;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderOrchard;
import com.bravatro.huankuaizou.remote.loader.LoaderWalk;
import com.bravatro.huankuaizou.remote.model.ErrorLog;
import com.bravatro.huankuaizou.remote.model.VmResultInt;
import com.bravatro.huankuaizou.song.dialog.OverlayDropAd;
import com.bravatro.huankuaizou.song.dialog.OverlayFragAd;
import com.bravatro.huankuaizou.song.dialog.OverlayWalkGoldAd;
import com.bravatro.huankuaizou.song.utils.AdPosId;
import com.bravatro.huankuaizou.support_buss.ad.base.AdVideo;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.IRewardVideo;
import com.bravatro.huankuaizou.support_buss.ad.utils.AdReportUtil;
import com.bravatro.huankuaizou.support_buss.ad.utils.Pos;
import com.bravatro.huankuaizou.support_tech.browser.BrowserActivity;
import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;
import com.bravatro.huankuaizou.support_tech.browser.BrowserNoActionBar;
import com.bravatro.huankuaizou.views.overlay.ad.double_system_overlay.OverlayAd;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.BlessIsNotEnoughConfig;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.FloatTreasureBoxConfig;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.HourBlessConfig;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.IGameOverlayStrategy;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.OfflineConfig;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.OverlayGameSystemPro;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.SpeedIncomeConfig;
import com.bravatro.huankuaizou.views.overlay.ad.game_system_overlay.TreasureBoxConfig;
import com.bravatro.huankuaizou.walk.fragment.CircleSheet;

import java.util.HashMap;
import java.util.Map;

public class JsBridgeData implements Keep {
    /**
     * Selects the branch in `action`; it must equal one of the `JsData.Func` string values
     * exactly, otherwise `action` does nothing.
     */
    public String func;
    /**
     * Not read by `action`; it is serialized together with the other public fields by `toJson`.
     */
    public String path;
    /**
     * `action` casts each value it reads to String, so the page must send numeric inputs such as
     * gold or water as JSON strings, for example "120" rather than 120.
     */
    public Map<String, Object> params;

    public JsBridgeData() {
    }

    /**
     * Builds an outgoing message with only the function name set; `params` stays null until the
     * first `put`.
     */
    public JsBridgeData(String func) {
        this.func = func;
    }

    /**
     * Returns null both when no parameters were sent at all and when the key is absent, so callers
     * cannot tell the two cases apart.
     */
    public Object getParam(String key) {
        return params != null ? params.get(key) : null;
    }

    /**
     * Creates the map on first use and returns this so calls chain, e.g. new
     * JsBridgeData("x").put("a", 1).put("b", 2) yields params {a=1, b=2}.
     */
    public JsBridgeData put(String key, Object value) {
        if (params == null)
            params = new HashMap<>();
        params.put(key, value);
        return this;
    }

    /**
     * Serializes every public field with the shared Gson instance; on any exception it logs and
     * returns an empty string instead of throwing.
     */
    public String toJson() {
        try {
            return Json.gson().toJson(this);
        } catch (Exception e) {
            Log.e(e.toString());
            return "";
        }
    }

    /**
     * Generic parse into any model class; malformed JSON is logged and yields null, so callers
     * must null-check.
     */
    public static <M> M toModel(String json, Class<M> clz) {
        try {
            return Json.gson().fromJson(json, clz);
        } catch (Exception e) {
            Log.e(e.toString());
            return null;
        }
    }

    /**
     * Unlike the generic overload, a parse failure yields an empty instance rather than null, so
     * `action` can be called on the result directly; its null `func` makes `action` return at
     * once.
     */
    public static JsBridgeData toModel(String json) {
        try {
            return Json.gson().fromJson(json, JsBridgeData.class);
        } catch (Exception e) {
            Log.e(e.toString());
            return new JsBridgeData();
        }
    }

    /**
     * Runs the native side of one bridge call. Results reach the page only through `callback`, and
     * several branches reply asynchronously after a video, dialog or server call finishes.
     * Branches that return early or fail do not reply at all.
     */
    public <F extends BaseFragment> void action(F fragment, CallBackFunction callback, JsBridgeData toFEData) {
        // A message with no function name is ignored without replying to the page.
        if (Str.empty(func))
            return;
        switch (func) {
            case JsData.Func.VIDEO_AD:
            case JsData.Func.VIDEO_AD_CALLBACK:
                // An empty posId falls back to the default video task position, which is converted
                // to text and parsed back to an int. For example, a page sending only posName
                // plays at `Pos.VIDEO_TASK_VIDEO_OTHER`.
                String posId = (String) getParam("posId");
                String posName = (String) getParam("posName");
                String posIdText = Str.empty(posId) ? String.valueOf(Pos.VIDEO_TASK_VIDEO_OTHER) : posId;
                // "success" is sent only from `videoComplete`. A load error also shows a toast and
                // sends "error", and the time-illegal case sends the same "error", so the page
                // cannot distinguish the two failures.
                AdVideo.with(fragment, posName, 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        callback.onCallBack("success");
                        AdReportUtil.reportLookVideo();
                    }
                }, Integer.parseInt(posIdText)).errorCall(msg -> {
                    Toast.show("视频溜走了，请稍后再试！");
                    callback.onCallBack("error");
                }).setTimeIllegalCall(() -> {
                    callback.onCallBack("error");
                }).load();
                break;
            case JsData.Func.popAdNoCD:
                // A missing or non-numeric gold value throws inside this try, is printed, and the
                // page gets no reply.
                try {
                    String value = (String) getParam("gold");
                    int intValue = Integer.parseInt(value);
                    OverlayAd.show(fragment, intValue, "任务奖励弹窗",OverlayAd.TYPE_NORMAL,Pos.STATIC_IMAGE)
                            .setCountDownTime(0)
                            .setDismissCall(()->{
                                // The dismiss handler checks callback for null, so this popup can
                                // be used without a reply channel.
                                if (callback != null){
                                    callback.onCallBack("close");
                                }
                            });
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case JsData.Func.ADD_BLESS_OVERLAY:
                String addBlessValue = (String) getParam("addBlessValue");
                String leftTimes = (String) getParam("leftTimes");
                String elementUri = (String) getParam("elementUri");
                String assetsType = (String) getParam("assetsType");
                String inviteTicket = (String) getParam("inviteTicket");
                // assetsType picks the overlay strategy: 1, 2, 3, 4 and 6 map to a config, and 5
                // is handled only by SPEED_INCOME_AD. Any other number leaves strategy null and
                // shows a toast. A non-numeric assetsType or inviteTicket is caught and shows a
                // different toast; neither path replies to the page.
                IGameOverlayStrategy strategy = null;
                try {
                    if (Integer.parseInt(assetsType) == 1){
                        //未获取金福
                        strategy = new BlessIsNotEnoughConfig();
                    }else if (Integer.parseInt(assetsType) == 2){
                        //宝箱
                        strategy = new TreasureBoxConfig();
                    }else if (Integer.parseInt(assetsType) == 3){
                        //离线挂机
                        strategy = new OfflineConfig();
                    }else if (Integer.parseInt(assetsType) == 4){
                        //每小时金福
                        strategy = new HourBlessConfig();
                    }else if (Integer.parseInt(assetsType) == 6){
                        //漂浮的宝箱
                        strategy = new FloatTreasureBoxConfig();
                    }
                    if (strategy != null){
                        // The final lambda is handed to the overlay, which decides when to report
                        // "success" to the page.
                        OverlayGameSystemPro.show(fragment, addBlessValue,leftTimes,elementUri,
                                Integer.parseInt(inviteTicket),strategy, ()->callback.onCallBack("success"));
                    }else {
                        Toast.show("出了点问题，稍后再试吧~");
                    }
                }catch (Exception e){
                    Toast.show("出了点问题，请再试一次吧~");
                }
                break;
            case JsData.Func.HAS_IMPROVE_INSTALL:
                // Replies synchronously with the string form of whether the ad SDK has a pending
                // download task.
                callback.onCallBack(AdSDK.instance().hasDownLoadAdTask()?"true":"false");
                break;
            case JsData.Func.QUICK_BUY_VIDEO_AD:
                //视频次数
                leftTimes = (String) getParam("leftTimes");
                // An absent leftTimes lets the video play, while "0" or any negative count shows
                // the daily-limit toast and returns without replying. For example "3" plays and
                // "0" stops here.
                if (!Str.empty(leftTimes) && Integer.parseInt(leftTimes) <= 0) {
                    Toast.show("视频次数已用完，每天20:00更新视频次数~");
                    return;
                }
                // Unlike VIDEO_AD, the position is fixed here and cannot be chosen by the page.
                AdVideo.with(fragment, "首页", 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        callback.onCallBack("success");
                        AdReportUtil.reportLookVideo();
                    }
                }, Pos.VIDEO_TASK_VIDEO_BLESS_EMPTY).errorCall(msg -> {
                    Toast.show("视频溜走了，请稍后再试！");
                    callback.onCallBack("error");
                }).setTimeIllegalCall(() -> {
                    callback.onCallBack("error");
                }).load();
                break;
            case JsData.Func.SPEED_INCOME_AD:
                addBlessValue = (String) getParam("addBlessValue");
                leftTimes = (String) getParam("leftTimes");
                elementUri = (String) getParam("elementUri");
                assetsType = (String) getParam("assetsType");
                inviteTicket = (String) getParam("inviteTicket");
                String speedTimes = (String) getParam("speedTimes");

                // Locals declared in earlier cases share the whole switch scope, so this case
                // reassigns them instead of redeclaring them; strategy must be reset so it starts
                // from null.
                strategy = null;
                try {
                    if (Integer.parseInt(assetsType) == 1){
                        //未获取金福
                        strategy = new BlessIsNotEnoughConfig();
                    }else if (Integer.parseInt(assetsType) == 2){
                        //宝箱
                        strategy = new TreasureBoxConfig();
                    }else if (Integer.parseInt(assetsType) == 3){
                        //离线挂机
                        strategy = new OfflineConfig();
                    }else if (Integer.parseInt(assetsType) == 4){
                        //每小时金福
                        strategy = new HourBlessConfig();
                    }else if (Integer.parseInt(assetsType) == 5){
                        //立刻加速收益
                        strategy = new SpeedIncomeConfig();
                        ((SpeedIncomeConfig)strategy).setCountDownTime(speedTimes);
                    }
                    if (strategy != null){
                        OverlayGameSystemPro.show(fragment, addBlessValue,leftTimes,elementUri,
                                Integer.parseInt(inviteTicket),strategy, ()->callback.onCallBack("success"));
                    }else {
                        Toast.show("出了点问题，稍后再试吧~");
                    }
                }catch (Exception e){
                    Toast.show("出了点问题，请再试一次吧~");
                }
                break;
            case JsData.Func.QUICK_BUY_ADD_PBB:
                String gold = (String) getParam("gold");
                String ppb = (String) getParam("ppb");
                String type = (String) getParam("type");
                ((HomeGame)fragment).showAdWithGold(fragment, gold, ppb, type);
                break;
            case JsData.Func.CALL_SHARE:
                String channel = (String) getParam("channel");
                // Four channel names are forwarded to HShare. Anything else is uploaded as an
                // error log with the channel appended, e.g. "weibo" becomes "channel_errorweibo".
                switch (channel) {
                    case "wechat":
                    case "moment":
                    case "qq":
                    case "qzone":
                        HShare.share(fragment, channel);
                        break;
                    default:
                        ErrorLog.uploadTopicShare("share", "channel_error" + channel);
                }
                break;
            case JsData.Func.NATIVE_SIGN:
                String value = (String) getParam("water");
                // The water amount is parsed directly here, whereas TASK_COMPLETE below maps an
                // empty value to 0.
                OverlayDropAd.show(fragment, Integer.parseInt(value), "签到",1, new Call() {
                    @Override
                    public void back() {
                        callback.onCallBack("success");
                    }
                });
                break;
            case JsData.Func.TASK_COMPLETE:
                String water = (String) getParam("water");
                // An empty or missing water value shows the overlay with 0 instead of failing to
                // parse.
                OverlayDropAd.show(fragment, TextUtils.isEmpty(water) ? 0 : Integer.parseInt(water), "每日水滴",1, new Call() {
                    @Override
                    public void back() {
                        callback.onCallBack("success");
                    }
                });
                break;
            case JsData.Func.VIDEO_PAOPAO_REWARD:
                String paoId = (String) getParam("paoId");
                type = (String) getParam("type");
                String videoPaoGold = (String) getParam("gold");
                // The reward overlay opens only after the video completes. Both its confirm
                // callback and its close callback report "success", so the page gets a reply
                // whichever way the dialog ends.
                AdVideo.with(fragment, "气泡激励视频", 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        AdReportUtil.reportLookVideo();
                        OverlayDropAd.show(fragment, Integer.parseInt(videoPaoGold), "激励视频",1, new Call() {
                            @Override
                            public void back() {
                                callback.onCallBack("success");
                            }
                        }).setCloseCall(new Call() {
                            @Override
                            public void back() {
                                callback.onCallBack("success");
                            }
                        });
                    }
                }, AdPosId.VIDEO_TASK).errorCall(msg -> {
                    callback.onCallBack("error");
                }).load();
                break;
            case JsData.Func.AD_PAOPAO_REWARD:
                paoId = (String) getParam("paoId");
                type = (String) getParam("type");
                OverlayDropAd.show(fragment, Integer.parseInt((String) getParam("gold")), "静态图弹窗",1, new Call() {
                    @Override
                    public void back() {
                        callback.onCallBack("success");
                    }
                });
                break;
            case JsData.Func.WATER_NOT_ENOUGH:
                value = (String) getParam("water");
                // The amount shown comes from the server result, not from the page; the water
                // value read above is not used by this branch.
                AdVideo.with(fragment, "水滴不足", 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        AdReportUtil.reportLookVideo();
                        // The request is tied to the fragment's disposable. A server failure runs
                        // the base handling first and then replies "error".
                        LoaderOrchard.getInstance().getNotEnoughWater().subscribe(new ResponseObserver<VmResultInt>(fragment.getDisposable()) {
                            @Override
                            public void onFailure(ApiException e) {
                                super.onFailure(e);
                                callback.onCallBack("error");
                            }

                            @Override
                            public void onSuccess(VmResultInt o) {
                                // The overlay shows the server-granted amount, and either way of
                                // leaving it replies "success".
                                OverlayDropAd.show(fragment, o.result, "气泡1",1, new Call() {
                                    @Override
                                    public void back() {
                                        callback.onCallBack("success");
                                    }
                                }).setCloseCall(new Call() {
                                    @Override
                                    public void back() {
                                        callback.onCallBack("success");
                                    }
                                });
                            }
                        });
                    }
                }, AdPosId.VIDEO_TASK).errorCall(msg -> {
                    callback.onCallBack("error");
                }).load();
                break;
            case JsData.Func.VIDEO_TASK:
                String taskId = (String) getParam("taskId");
                // A plain reward video: only completion reports "success", and a load error
                // reports "error".
                AdVideo.with(fragment, "看视频赚任务", 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        AdReportUtil.reportLookVideo();
                        callback.onCallBack("success");
                    }
                }, AdPosId.VIDEO_TASK).errorCall(msg -> {
                    callback.onCallBack("error");
                }).load();
                break;
            case JsData.Func.OPEN_WEB:
                fragment.open(BrowserManor.nevv((String) getParam("url")));
                break;
            case JsData.Func.REWARD_ALERT:
                value = (String) getParam("value");
                // A type of "0" selects overlay variant 0 and any other value selects variant 1.
                // No reply is ever sent to the page from this branch.
                if (((String) getParam("type")).equals("0")) {
                    OverlayFragAd.show(fragment, Integer.parseInt(value), 0, "", new Call() {
                        @Override
                        public void back() {
                        }
                    });
                } else {
                    OverlayFragAd.show(fragment, Integer.parseInt(value), 1, "", new Call() {
                        @Override
                        public void back() {

                        }
                    });
                }
                break;
            case JsData.Func.BACK_LAST_PAGE:
            // Both function names simply close the hosting fragment.
            case JsData.Func.QUIT_CHAMPION:
                fragment.close();
                break;
            case JsData.Func.GORECORD:
                // Opens the withdrawal record page in a separate browser activity, passing the
                // page title shown in the bar.
                BrowserActivity.invoke(fragment.getActivity(), HUrlApp.withDefaultForShort("record.html"), "提现明细");
                break;
            case JsData.Func.WATCH_AD_VIDEO:
                AdVideo.with(fragment, "看视频赚任务", 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        AdReportUtil.reportLookVideo();
                        callback.onCallBack("success");
                    }
                }, AdPosId.VIDEO_TASK).errorCall(msg -> {
                    callback.onCallBack("error");
                }).load();
                break;
            case JsData.Func.GOTO_REWARD_VIDEO:
                AdVideo.with(fragment, "看视频赚任务", 0, new IRewardVideo() {
                    @Override
                    public void videoComplete() {
                        AdReportUtil.reportLookVideo();
                        // After the video, the reward is fetched from the walk loader. The page
                        // receives "success" only once the gold overlay calls back, and "error" if
                        // the request fails.
                        LoaderWalk.getInstance().getChampionsGold().subscribe(new ResponseObserver<VmResultInt>(fragment.getDisposable()) {
                            @Override
                            public void onFailure(ApiException e) {
                                super.onFailure(e);
                                callback.onCallBack("error");
                            }

                            @Override
                            public void onSuccess(VmResultInt o) {
                                OverlayWalkGoldAd.show(fragment, o.result, 3, "", new Call() {
                                    @Override
                                    public void back() {
                                        callback.onCallBack("success");
                                    }
                                });
                            }
                        });
                    }
                }, AdPosId.VIDEO_TASK).errorCall(msg -> {
                    callback.onCallBack("error");
                }).load();
                break;
            case JsData.Func.MALL_CLICK:
                fragment.open(CircleSheet.nevv());
                break;
            case JsData.Func.WECHAT_LOGIN:
                // Opens the login page. When it closes successfully and the host is a
                // BrowserManor, the host reloads with a URL that reflects the login.
                fragment.open(Login.nevv().onCloseCall(jCloseData -> {
                    if (jCloseData.isOk() && fragment instanceof BrowserManor) {
                        ((BrowserManor) fragment).loginToChangeUrlReload();
                    }
                }));
                break;
            case JsData.Func.OPEN_WEB_NO_ACTIONBAR:
                fragment.open(BrowserNoActionBar.nevv((String) getParam("url")));
                break;
            case JsData.Func.OPEN_TASK_TAB:
                // Closes the browser first, then posts the event that asks the home screen to open
                // the task hall.
                fragment.close();
                HEventBus.postOpenTaskHall();
                break;
            case JsData.Func.closeCurPage:
                // Unlike the other branches, this one tolerates a null fragment.
                if (fragment!=null)
                    fragment.close();
                break;
            case JsData.Func.OPEN_SIGN:
                String signTaskId = (String) getParam("taskId");
                // The page receives a reply only once the calendar permission is granted.
                HPermission.checkCalender(fragment.activity(), new OnRequestPermission() {
                    @Override
                    public void onGranted() {
                        // Records that calendar access was granted, then toggles the check-in
                        // reminder. If none exists it is added, the reply is "success", and a
                        // BrowserNoActionBar host refreshes. If one exists it is removed and the
                        // reply is "false", so two calls in a row add and then remove the
                        // reminder.
                        Pref.edit().putBoolean("calender_open", true).apply();
                        if (!HCalendar.isAddedEvent(HCalendar.ID_CHECK_IN)){
                            HCalendar.addEventCheckIn();
                            callback.onCallBack("success");
                            if (fragment instanceof BrowserNoActionBar){
                                ((BrowserNoActionBar)fragment).loadOpenCalender();
                            }
                        }else {
                            HCalendar.removeEvent(HCalendar.ID_CHECK_IN);
                            callback.onCallBack("false");
                        }
                    }

                    @Override
                    public void onDenied(boolean isRationale, boolean isForever) {
                        // Only when both flags are false does it show a toast and open the system
                        // settings, passing this same listener so the result can be handled there.
                        if(!isRationale && !isForever) {
                            Toast.show("请在设置中打开淘新闻日历的权限后再添加日程");
                            HPermission.startSettings(fragment.activity(), HPermission.PERMISSION_REQUEST_CODE_CALENDER,this);
                        }
                    }
                });
                break;
            // Unrecognized function names are ignored without replying.
            default:
                break;
        }
    }
}
