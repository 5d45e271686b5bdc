package com.android.base.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.base.helper.Actionbar;
import com.android.base.helper.Loading;
import com.android.base.utils.DCall;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A page. Pages are stacked in their BaseActivity by open/close; a page can also hold tab pages in
 * one of its own views (openTab). The page's view is its layoutId() layout under an optional
 * action bar. "Current" means shown: onResumeCurrent/onPauseCurrent run when the page becomes
 * shown/hidden while resumed, and on resume/pause of a shown page.
 */
public abstract class BaseFragment extends Fragment implements Navigatable {
    public CompositeDisposable disposable = new CompositeDisposable();
    public Actionbar actionbar;
    public Loading loading;

    private BaseActivity host;
    private String randomTag;
    private final ArrayList<BaseFragment> tabs = new ArrayList<>();
    private BaseFragment shownTab;
    private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout();
    private boolean resultOk;
    private DCall<CloseData> closeCall;

    public abstract int layoutId();

    /**
     * Id of the page's root view; given to the layout's root when that has none.
     */
    public abstract int viewId();

    /**
     * Runs once the page's view exists.
     */
    public abstract void onInit();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseActivity) {
            host = (BaseActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // Touches on a page never reach the pages under it.
        page.setClickable(true);
        View body = inflater.inflate(layoutId(), page, false);
        if (body.getId() == View.NO_ID) {
            body.setId(viewId());
        }
        page.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setBackground(page);
        return page;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit();
    }

    /**
     * Pages are opaque (white) unless their layout has a background.
     */
    public void setBackground(View v) {
        if (v.getBackground() == null) {
            v.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrent()) {
            onResumeCurrent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isCurrent()) {
            onPauseCurrent();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            pauseCurrent();
        } else {
            resumeCurrent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    public void onResumeCurrent() {
    }

    public void onPauseCurrent() {
    }

    /**
     * Back key on this page: true when handled here. Otherwise the activity closes the page, or
     * finishes when it is the last one.
     */
    public boolean onBackPressed() {
        return false;
    }

    private boolean isCurrent() {
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden()) {
                return false;
            }
        }
        return true;
    }

    private void resumeCurrent() {
        onResumeCurrent();
        if (shownTab != null && shownTab.isResumed() && !shownTab.isHidden()) {
            shownTab.resumeCurrent();
        }
    }

    private void pauseCurrent() {
        onPauseCurrent();
        if (shownTab != null && shownTab.isResumed() && !shownTab.isHidden()) {
            shownTab.pauseCurrent();
        }
    }

    public Loading loading() {
        if (loading == null) {
            loading = Loading.web(activity().getWindow().getDecorView());
        }
        return loading;
    }

    public <T extends View> T findView(int id) {
        View v = getView();
        return v == null ? null : v.findViewById(id);
    }

    public View view() {
        return getView();
    }

    public BaseActivity activity() {
        return host;
    }

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    /**
     * Gives the page a tag of its own, so several pages of one class can be open at once.
     */
    public void setRandomTag() {
        randomTag = getClass().getSimpleName() + "_" + UUID.randomUUID();
    }

    @Override
    public void open(BaseFragment fragment) {
        navigator().open(fragment);
    }

    @Override
    public void close() {
        Navigator navigator = navigator();
        navigator.close(this);
        if (navigator.isEmpty()) {
            host.finish();
        }
    }

    /**
     * Closes this page and puts fragment in its place in the stack.
     */
    public void replaceCurrent(BaseFragment fragment) {
        navigator().replace(this, fragment);
    }

    public Navigator navigator() {
        return host.navigator();
    }

    /**
     * Shows fragment in the view containerId of this page, hiding the tab shown there before.
     * Each tab is added once and then only shown or hidden. first: the first tab of the
     * container, so nothing is shown there yet.
     */
    public void openTab(BaseFragment fragment, int containerId, boolean first) {
        if (fragment == shownTab) {
            return;
        }
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        if (!first && shownTab != null) {
            t.hide(shownTab);
        }
        if (tabs.contains(fragment)) {
            t.show(fragment);
        } else {
            tabs.add(fragment);
            t.add(containerId, fragment, fragment.randomTag);
        }
        t.commitAllowingStateLoss();
        shownTab = fragment;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    /**
     * The page ends with success; its close call (if any) gets isOk() true.
     */
    public void setResultOk() {
        resultOk = true;
    }

    /**
     * call runs when this page is closed (or replaced), telling whether it ended with success.
     */
    public BaseFragment onCloseCall(DCall<CloseData> call) {
        closeCall = call;
        return this;
    }

    private void onClosed() {
        if (closeCall != null) {
            DCall<CloseData> call = closeCall;
            closeCall = null;
            call.back(new CloseData(resultOk));
        }
    }

    public static class CloseData {
        public final boolean ok;

        public CloseData(boolean ok) {
            this.ok = ok;
        }

        public boolean isOk() {
            return ok;
        }
    }

    /**
     * Swipe-to-close is not offered; this only keeps the page's setting.
     */
    public static class SwipeBackLayout {
        public boolean enableGesture = true;

        public void setEnableGesture(boolean enable) {
            enableGesture = enable;
        }
    }

    /**
     * The stack of pages of one activity, all in one container; only the top page is shown.
     */
    public static class Navigator {
        private final BaseActivity activity;
        private final int containerId;
        private final ArrayList<BaseFragment> stack = new ArrayList<>();

        public Navigator(BaseActivity activity, int containerId) {
            this.activity = activity;
            this.containerId = containerId;
        }

        public BaseFragment top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        public int size() {
            return stack.size();
        }

        public boolean isEmpty() {
            return stack.isEmpty();
        }

        private FragmentManager manager() {
            return activity.getSupportFragmentManager();
        }

        public void open(BaseFragment fragment) {
            FragmentTransaction t = manager().beginTransaction();
            BaseFragment top = top();
            if (top != null) {
                t.hide(top);
            }
            t.add(containerId, fragment, fragment.randomTag);
            t.commitAllowingStateLoss();
            stack.add(fragment);
        }

        public void close(BaseFragment fragment) {
            if (!stack.remove(fragment)) {
                return;
            }
            FragmentTransaction t = manager().beginTransaction().remove(fragment);
            BaseFragment top = top();
            if (top != null) {
                t.show(top);
            }
            t.commitAllowingStateLoss();
            fragment.onClosed();
        }

        public void replace(BaseFragment current, BaseFragment fragment) {
            int index = stack.indexOf(current);
            if (index < 0) {
                open(fragment);
                return;
            }
            FragmentTransaction t = manager().beginTransaction().remove(current);
            t.add(containerId, fragment, fragment.randomTag);
            if (index < stack.size() - 1) {
                t.hide(fragment);
            }
            t.commitAllowingStateLoss();
            stack.set(index, fragment);
            current.onClosed();
        }

        public void closeAll() {
            if (stack.isEmpty()) {
                return;
            }
            FragmentTransaction t = manager().beginTransaction();
            ArrayList<BaseFragment> closed = new ArrayList<>(stack);
            stack.clear();
            for (BaseFragment f : closed) {
                t.remove(f);
            }
            t.commitAllowingStateLoss();
            for (BaseFragment f : closed) {
                f.onClosed();
            }
        }
    }
}
