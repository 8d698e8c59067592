package com.solrodor.commonui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表内容：RecyclerView 加上空页面和错误页面。
 * 状态 [STATE_EMPTY] 显示空页面，[STATE_NORMAL] 显示列表，[STATE_ERROR] 显示错误页面(可点击重试)。
 */
public class PullableRecyclerView extends FrameLayout implements Pullable {
    public static final int STATE_EMPTY = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_ERROR = 2;

    private final RecyclerView recyclerView;
    private View emptyView;
    private View errorView;
    private View.OnClickListener retryClickListener;
    private int state = STATE_NORMAL;
    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public PullableRecyclerView(Context context) {
        this(context, null);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public boolean getCanPullDown() {
        return canPullDown;
    }

    public boolean getCanPullUp() {
        return canPullUp;
    }

    /**
     * 下拉：已允许，且列表在最顶部(或正显示空/错误页面)
     */
    @Override
    public boolean canPullDown() {
        return canPullDown && (state != STATE_NORMAL || !recyclerView.canScrollVertically(-1));
    }

    /**
     * 上拉：已允许，正显示列表且已到最底部
     */
    @Override
    public boolean canPullUp() {
        return canPullUp && state == STATE_NORMAL && !recyclerView.canScrollVertically(1);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View view) {
        emptyView = replace(emptyView, view);
        showState();
    }

    public View getErrorView() {
        return errorView;
    }

    public void setErrorView(View view) {
        errorView = replace(errorView, view);
        if (errorView != null && retryClickListener != null) {
            errorView.setOnClickListener(retryClickListener);
        }
        showState();
    }

    /**
     * 点击错误页面时回调(重试)
     */
    public void setDefaultRetryClickListener(View.OnClickListener listener) {
        retryClickListener = listener;
        if (errorView != null) {
            errorView.setOnClickListener(listener);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        showState();
    }

    private View replace(View old, View view) {
        if (old != null) removeView(old);
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    private void showState() {
        recyclerView.setVisibility(state == STATE_NORMAL ? VISIBLE : GONE);
        if (emptyView != null) emptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        if (errorView != null) errorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
    }
}
