package com.android.base.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.bravatro.huankuaizou.R;

/**
 * Title bar put at the top of a page, from the app's layout "actionbar".
 */
public class Actionbar {
    private final View vBar;

    public Actionbar(View vBar) {
        this.vBar = vBar;
    }

    /**
     * Adds the bar above the page's content and returns it.
     */
    public static WebActionbar web(BaseFragment fragment) {
        ViewGroup page = (ViewGroup) fragment.view();
        View bar = LayoutInflater.from(page.getContext()).inflate(R.layout.actionbar, page, false);
        page.addView(bar, 0);
        return new WebActionbar(bar);
    }

    public Actionbar setTitle(String title) {
        TextView vTitle = findView(R.id.base_actionbar_title);
        vTitle.setText(title);
        return this;
    }

    public <T extends View> T findView(int id) {
        return vBar.findViewById(id);
    }

    /**
     * Bar of a web page: up (back in history or close), an optional close, and a "more" button.
     */
    public static class WebActionbar extends Actionbar {

        public WebActionbar(View vBar) {
            super(vBar);
        }

        public WebActionbar onUp(View.OnClickListener l) {
            findView(R.id.base_actionbar_up).setOnClickListener(l);
            return this;
        }

        public WebActionbar onMore(View.OnClickListener l) {
            View vMore = findView(R.id.base_actionbar_more);
            vMore.setVisibility(View.VISIBLE);
            vMore.setOnClickListener(l);
            return this;
        }

        public WebActionbar hideMore() {
            findView(R.id.base_actionbar_more).setVisibility(View.GONE);
            return this;
        }
    }
}
