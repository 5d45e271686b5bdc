/*
 * Adds helpers to the AndroidX RecyclerView: a vertical linear layout, wrapping itself in a
 * SwipeRefreshLayout, and a load-more trigger. The trigger is guarded by a flag that the caller
 * must reset. Its Adapter holds a raw List and leaves holder creation to a CreateCall. Each holder
 * gets a reference to its adapter before onCreate, which lets model(position) read the list.
 * adapter() casts, so it expects an Adapter of this class to be set.
 */
package com.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base.utils.Call;

import java.util.List;

/**
 * List view with a list-backed adapter, pull-to-refresh and load-more at the end.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    private Call refreshMoreCall;
    /**
     * This flag is true from the moment load-more fires until the caller passes false to
     * setRefreshingMore, and it blocks repeat calls in that time.
     */
    private boolean refreshingMore;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void beLinearV() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Puts this list inside a SwipeRefreshLayout, in its place in the parent, and hands pulls to
     * the listener.
     */
    public void beSwipeRefresh(SwipeRefreshLayout.OnRefreshListener listener) {
        // The list must already be attached to a parent, because getParent() is cast and used
        // directly.
        ViewGroup parent = (ViewGroup) getParent();
        // Index and layout params are taken before removal, so the wrapper takes the same slot and
        // size; a third child with a layout weight stays third with that weight.
        int index = parent.indexOfChild(this);
        ViewGroup.LayoutParams lp = getLayoutParams();
        parent.removeView(this);
        SwipeRefreshLayout vRefresh = new SwipeRefreshLayout(getContext());
        // Inside the wrapper the list fills the whole area.
        vRefresh.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(vRefresh, index, lp);
        vRefresh.setOnRefreshListener(listener);
    }

    /**
     * call runs when the list is scrolled to its end, once until setRefreshingMore(false).
     */
    public RecyclerView setRefreshMore(Call call) {
        refreshMoreCall = call;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView view, int dx, int dy) {
                // dy > 0 means a scroll downward, and canScrollVertically(1) false means the end
                // is reached; a list shorter than the screen never scrolls, so it never triggers.
                if (dy > 0 && !refreshingMore && !view.canScrollVertically(1)) {
                    refreshingMore = true;
                    refreshMoreCall.back();
                }
            }
        });
        return this;
    }

    public void setRefreshingMore(boolean refreshing) {
        refreshingMore = refreshing;
    }

    /**
     * The cast fails if an adapter of another class was set.
     */
    public Adapter adapter() {
        return (Adapter) getAdapter();
    }

    public interface CreateCall {
        ViewHolder back(ViewGroup parent, int viewType);
    }

    /**
     * Shows the items of a list; createCall builds a holder for each view type.
     */
    public static class Adapter extends androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder> {
        private final List list;
        private final CreateCall createCall;

        public Adapter(List list, CreateCall createCall) {
            this.list = list;
            this.createCall = createCall;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createViewHolder(createCall, parent, viewType);
        }

        /**
         * adapter is set before onCreate, so onCreate can already call model().
         */
        public ViewHolder createViewHolder(CreateCall call, ViewGroup parent, int viewType) {
            ViewHolder holder = call.back(parent, viewType);
            holder.adapter = this;
            holder.onCreate();
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows.
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Row inflated from a layout: onCreate once after inflating, onBind for each position.
     */
    public static class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private Adapter adapter;

        public ViewHolder(ViewGroup parent, int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        public void onCreate() {
        }

        public void onBind(int position) {
        }

        public <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }

        /**
         * The list item at position, or null when there is none.
         */
        @SuppressWarnings("unchecked")
        public <M> M model(int position) {
            // Out-of-range positions give null, for example -1 or an index past a list that has
            // shrunk.
            if (adapter == null || adapter.list == null || position < 0 || position >= adapter.list.size()) {
                return null;
            }
            // The cast is unchecked, so a wrong M fails where the caller uses the result.
            return (M) adapter.list.get(position);
        }
    }
}
