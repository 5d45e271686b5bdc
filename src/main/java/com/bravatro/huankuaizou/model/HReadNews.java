/*
 * Process-wide holder that caches one VmReadNews and, while that state reports availExhausted,
 * runs a one-second countdown. Each tick and the finish are fanned out to registered
 * ReadCountDownTimer listeners. setVmReadNews stores the state and restarts the countdown.
 * getVmReadNews returns the cache, or calls request, which is gated by isLoading and a 1000 ms gap
 * from lastTime. release cancels the timer and drops the listeners and the cached state.
 */
package com.bravatro.huankuaizou.model;

import android.os.CountDownTimer;

import com.android.base.utils.Arr;
import com.android.base.utils.DCall;

import java.util.ArrayList;
import java.util.List;

public class HReadNews {

    public VmReadNews vmReadNews;
    public long lastTime;
    public boolean isLoading;
    public DCall<VmReadNews> call;
    public List<ReadCountDownTimer> readCountDownTimers;
    public CountDownTimer countDownTimer;

    /**
     * Private, so the only instance is the one Holder creates when getInstance first touches it.
     */
    private HReadNews() {
    }

    public static HReadNews getInstance() {
        return Holder.INSTANCE;
    }

    private void releaseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void doCountDown() {
        if (vmReadNews == null || !vmReadNews.availExhausted) {
            return;
        }
        // Only one timer runs at a time: any previous timer is cancelled before a new one starts
        // from the remaining timeCountDown milliseconds.
        releaseTimer();

        countDownTimer = new CountDownTimer(vmReadNews.timeCountDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (vmReadNews != null) {
                    // Writing the remaining time back keeps the cached state current, so a later
                    // doCountDown starts from this value rather than the original one.
                    vmReadNews.timeCountDown = millisUntilFinished;
                }
                if (Arr.any(readCountDownTimers)) {
                    for (ReadCountDownTimer readCountDownTimer : readCountDownTimers) {
                        if (readCountDownTimer != null) {
                            readCountDownTimer.onTick(millisUntilFinished);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // Each non-null listener may return a callback for the reload, and null callbacks
                // are skipped. The list stays null when no listener is registered.
                List<DCall<VmReadNews>> calls = null;
                if (Arr.any(readCountDownTimers)) {
                    for (ReadCountDownTimer readCountDownTimer : readCountDownTimers) {
                        if (readCountDownTimer != null) {
                            DCall<VmReadNews> call = readCountDownTimer.onFinish();
                            if (calls == null) {
                                calls = new ArrayList<>();
                            }
                            if (call != null) {
                                calls.add(call);
                            }
                        }
                    }
                }
                request(calls);

                releaseTimer();
            }
        }.start();
    }

    public HReadNews addReadCountDownTimer(ReadCountDownTimer readCountDownTimer) {
        if (this.readCountDownTimers == null) {
            this.readCountDownTimers = new ArrayList<>();
        }
        // Duplicates are detected with equals, so a listener added twice still gets one tick per
        // second.
        if (!this.readCountDownTimers.contains(readCountDownTimer)) {
            this.readCountDownTimers.add(readCountDownTimer);
        }
        return this;
    }

    public VmReadNews getVmReadNews() {
        if (vmReadNews != null) {
            return vmReadNews;
        }
        // With no cache yet, this calls request with no callbacks and the caller gets null for
        // now; the cast selects the list overload.
        request((List<DCall<VmReadNews>>) null);
        return null;
    }

    public VmReadNews getVmReadNews(DCall<VmReadNews> call) {
        if (vmReadNews != null) {
            return vmReadNews;
        }
        request(call);
        return null;
    }

    public void release() {
        releaseTimer();
        if (this.readCountDownTimers != null) {
            this.readCountDownTimers.clear();
            this.readCountDownTimers = null;
        }
        vmReadNews = null;
    }

    public HReadNews removeReadCountTimer(ReadCountDownTimer readCountDownTimer) {
        if (this.readCountDownTimers != null) {
            this.readCountDownTimers.remove(readCountDownTimer);
        }
        return this;
    }

    public void request(DCall<VmReadNews> call) {
        // While a load is flagged, only the latest callback is kept in the call field, and it
        // replaces any earlier pending one.
        if (isLoading) {
            this.call = call;
            return;
        }
        List<DCall<VmReadNews>> calls = new ArrayList<>();
        calls.add(call);
        request(calls);
    }

    private synchronized void request(List<DCall<VmReadNews>> calls) {
        if (isLoading) {
            return;
        }

        // Throttle: a request within 1000 ms of the last stamped one is ignored.
        if (System.currentTimeMillis() - lastTime < 1000) {
            return;
        }
        isLoading = true;
        lastTime = System.currentTimeMillis();
    }

    public synchronized void setVmReadNews(VmReadNews vmReadNews) {
        this.vmReadNews = vmReadNews;

        doCountDown();
    }

    public static final class Holder {
        public static HReadNews INSTANCE = new HReadNews();
    }

    public interface ReadCountDownTimer {

        void onTick(long millisUntilFinished);

        DCall<VmReadNews> onFinish();
    }
}
