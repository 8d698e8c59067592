package com.solrodor.commonui.widget.pullrefresh;

/**
 * 可拉动的内容视图：[PullToRefreshLayout] 询问它当前是否可以下拉刷新、上拉加载
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
