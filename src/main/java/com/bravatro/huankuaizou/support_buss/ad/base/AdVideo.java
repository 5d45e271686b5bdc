package com.bravatro.huankuaizou.support_buss.ad.base;

import com.android.base.controller.BaseFragment;
import com.android.base.utils.Call;
import com.android.base.utils.DCall;
import com.bravatro.huankuaizou.support_buss.ad.interfaces.IRewardVideo;
import com.coohua.adsdkgroup.AdSDK;
import com.coohua.adsdkgroup.callback.RewardVideoListener;

/**
 * 激励视频：with(..).errorCall(..).setTimeIllegalCall(..).successCall(..).load()
 */
public class AdVideo {
    /** Wall-clock time of the last completed video. */
    public static long lastCompleteTime;

    public BaseFragment fragment;
    public IRewardVideo call;
    public int posId;
    public DCall<String> errorCall;
    public DCall<Object> successCall;
    public Call timeIllegalCall;

    /** page and flag only label the request. */
    public static AdVideo with(BaseFragment fragment, String page, int flag, IRewardVideo call, int posId) {
        AdVideo adVideo = new AdVideo();
        adVideo.fragment = fragment;
        adVideo.call = call;
        adVideo.posId = posId;
        return adVideo;
    }

    public AdVideo errorCall(DCall<String> call) {
        errorCall = call;
        return this;
    }

    /** Called with the position id once the video shows. */
    public AdVideo successCall(DCall<Object> call) {
        successCall = call;
        return this;
    }

    /** Called instead of playing when the phone's clock is earlier than the last completed video. */
    public AdVideo setTimeIllegalCall(Call call) {
        timeIllegalCall = call;
        return this;
    }

    /**
     * Plays the video; videoComplete runs when it has been watched to the end. A clock set back
     * goes to the time-illegal call, or to errorCall when there is none.
     */
    public void load() {
        if (System.currentTimeMillis() < lastCompleteTime) {
            if (timeIllegalCall != null) {
                timeIllegalCall.back();
            } else if (errorCall != null) {
                errorCall.back("系统时间异常");
            }
            return;
        }
        AdSDK.instance().loadRewardVideo(fragment.getActivity(), posId, new RewardVideoListener() {
            @Override
            public void onAdShow() {
                if (successCall != null) successCall.back(posId);
            }

            @Override
            public void onVideoComplete() {
                lastCompleteTime = System.currentTimeMillis();
                call.videoComplete();
            }

            @Override
            public void onError(String msg) {
                if (errorCall != null) errorCall.back(msg);
            }
        });
    }
}
