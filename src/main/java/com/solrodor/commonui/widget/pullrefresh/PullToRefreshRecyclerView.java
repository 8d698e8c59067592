package com.solrodor.commonui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.commonui.R;

/**
 * 带下拉刷新、上拉加载的列表：头部 + [PullableRecyclerView] + 尾部。
 * 空页面、错误页面与列表的切换由 [getPullableRecyclerView] 的状态决定。
 */
public class PullToRefreshRecyclerView extends PullToRefreshLayout {
    private final PullableRecyclerView pullableRecyclerView;
    private boolean allowRefresh = true;
    private boolean allowLoad = true;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View header = inflate(context, R.layout.view_pull_refresh_header, null);
        pullableRecyclerView = new PullableRecyclerView(context);
        View footer = inflate(context, R.layout.view_pull_refresh_footer, null);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(pullableRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pullableView = pullableRecyclerView;

        RotateAnimation rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
        rotateAnim.setInterpolator(new LinearInterpolator());
        setRefreshingAnimation(rotateAnim, header.findViewById(R.id.refreshing_icon));
        setLoadingAnimation(rotateAnim, footer.findViewById(R.id.loading_icon));
    }

    public PullableRecyclerView getPullableRecyclerView() {
        return pullableRecyclerView;
    }

    public RecyclerView getRecyclerView() {
        return pullableRecyclerView.getRecyclerView();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        pullableRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return pullableRecyclerView.getAdapter();
    }

    public boolean getAllowRefresh() {
        return allowRefresh;
    }

    public void setAllowRefresh(boolean allowRefresh) {
        this.allowRefresh = allowRefresh;
        pullableRecyclerView.setCanPullDown(allowRefresh);
    }

    public boolean getAllowLoad() {
        return allowLoad;
    }

    public void setAllowLoad(boolean allowLoad) {
        this.allowLoad = allowLoad;
        pullableRecyclerView.setCanPullUp(allowLoad);
    }

    public View getEmptyView() {
        return pullableRecyclerView.getEmptyView();
    }

    public void setEmptyView(View view) {
        pullableRecyclerView.setEmptyView(view);
    }

    public View getErrorView() {
        return pullableRecyclerView.getErrorView();
    }

    public void setErrorView(View view) {
        pullableRecyclerView.setErrorView(view);
    }
}
