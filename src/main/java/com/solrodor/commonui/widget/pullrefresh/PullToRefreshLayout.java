package com.solrodor.commonui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * 下拉刷新、上拉加载的外层布局。子视图依次为：头部(下拉时露出)、可拉动的内容([Pullable])、尾部(上拉时露出)。
 * 拉过头部/尾部的高度后松手进入刷新/加载状态并回调 [OnRefreshListener]，
 * 页面取到数据后调用 [refreshFinish] / [loadmoreFinish] 收起。
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /** 手指移动距离与视图移动距离之比 */
    private static final float RADIO = 2f;

    protected Context mContext;
    protected View pullableView;

    private int state = INIT;
    private OnRefreshListener mListener;

    private float pullDownY = 0;
    private float pullUpY = 0;
    private float lastY;
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    /** 多点触控时忽略一次移动，避免跳动 */
    private int mEvents;

    private Animation refreshingAnimation;
    private View refreshingView;
    private Animation loadingAnimation;
    private View loadingView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshingAnimation(Animation animation, View view) {
        refreshingAnimation = animation;
        refreshingView = view;
    }

    public void setLoadingAnimation(Animation animation, View view) {
        loadingAnimation = animation;
        loadingView = view;
    }

    public int getState() {
        return state;
    }

    /**
     * 直接设置状态；INIT 与 DONE 收起头部和尾部
     */
    public void setState(int to) {
        if (to == INIT || to == DONE) {
            pullDownY = 0;
            pullUpY = 0;
            requestLayout();
        }
        changeState(to);
    }

    /**
     * 状态变化时回调，子类据此锁定或恢复拉动
     */
    public void onStateChanged(int state) {
    }

    private void changeState(int to) {
        state = to;
        if (to == REFRESHING) {
            startAnim(refreshingView, refreshingAnimation);
        } else if (to == LOADING) {
            startAnim(loadingView, loadingAnimation);
        } else {
            stopAnim(refreshingView);
            stopAnim(loadingView);
        }
        onStateChanged(to);
    }

    private static void startAnim(View view, Animation animation) {
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
    }

    private static void stopAnim(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * 刷新结束，收起头部
     *
     * @param refreshResult [SUCCEED] 或 [FAIL]
     */
    public void refreshFinish(int refreshResult) {
        changeState(DONE);
        pullDownY = 0;
        requestLayout();
        changeState(INIT);
    }

    /**
     * 加载结束，收起尾部
     *
     * @param loadResult [SUCCEED] 或 [FAIL]
     */
    public void loadmoreFinish(int loadResult) {
        changeState(DONE);
        pullUpY = 0;
        requestLayout();
        changeState(INIT);
    }

    private View headerView() {
        return getChildCount() >= 3 ? getChildAt(0) : null;
    }

    private View footerView() {
        return getChildCount() >= 3 ? getChildAt(2) : null;
    }

    private View contentView() {
        if (pullableView != null) return pullableView;
        return getChildCount() >= 3 ? getChildAt(1) : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    private float defaultDistance() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    private float refreshDist() {
        View header = headerView();
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : defaultDistance();
    }

    private float loadmoreDist() {
        View footer = footerView();
        return footer != null && footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : defaultDistance();
    }

    private boolean contentCanPullDown() {
        View content = contentView();
        return !(content instanceof Pullable) || ((Pullable) content).canPullDown();
    }

    private boolean contentCanPullUp() {
        View content = contentView();
        return !(content instanceof Pullable) || ((Pullable) content).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                mEvents = 0;
                canPullDown = true;
                canPullUp = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mEvents = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEvents == 0) {
                    float dy = (ev.getY() - lastY) / RADIO;
                    if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && contentCanPullDown() && canPullDown
                            && state != LOADING)) {
                        pullDownY = Math.max(0, pullDownY + dy);
                        canPullUp = false;
                        if (pullDownY == 0) {
                            canPullDown = true;
                            canPullUp = true;
                        }
                        if (state == REFRESHING) {
                            // 刷新中手动上推则保持刷新状态
                            pullDownY = Math.max(pullDownY, 0);
                        }
                    } else if (pullUpY < 0 || (pullDownY == 0 && dy < 0 && contentCanPullUp() && canPullUp
                            && state != REFRESHING)) {
                        pullUpY = Math.min(0, pullUpY + dy);
                        canPullDown = false;
                        if (pullUpY == 0) {
                            canPullDown = true;
                            canPullUp = true;
                        }
                    }
                    if (pullDownY > 0 && state != REFRESHING) {
                        changeIfNeeded(pullDownY >= refreshDist() ? RELEASE_TO_REFRESH : INIT);
                    } else if (pullUpY < 0 && state != LOADING) {
                        changeIfNeeded(-pullUpY >= loadmoreDist() ? RELEASE_TO_LOAD : INIT);
                    }
                    if (pullDownY > 0 || pullUpY < 0) {
                        requestLayout();
                        // 拉动时不把移动交给内容视图
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                } else {
                    mEvents = 0;
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    pullDownY = refreshDist();
                    changeState(REFRESHING);
                    if (mListener != null) mListener.onRefresh(this);
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -loadmoreDist();
                    changeState(LOADING);
                    if (mListener != null) mListener.onLoadMore(this);
                } else if (state != REFRESHING && state != LOADING) {
                    pullDownY = 0;
                    pullUpY = 0;
                }
                requestLayout();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void changeIfNeeded(int to) {
        if (state != to) changeState(to);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 3) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        View header = getChildAt(0);
        View content = getChildAt(1);
        View footer = getChildAt(2);
        int offset = (int) (pullDownY + pullUpY);
        header.layout(0, offset - header.getMeasuredHeight(), header.getMeasuredWidth(), offset);
        content.layout(0, offset, content.getMeasuredWidth(), offset + content.getMeasuredHeight());
        footer.layout(0, offset + content.getMeasuredHeight(), footer.getMeasuredWidth(),
                offset + content.getMeasuredHeight() + footer.getMeasuredHeight());
    }

    /**
     * 刷新、加载的回调
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
