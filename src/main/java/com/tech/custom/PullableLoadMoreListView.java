/*
 * Extends ListView with a footer that loads more rows automatically. Each scroll calls checkLoad.
 * When the footer row is visible and no load is running, checkLoad switches to LOADING, which
 * starts the spinner animation, and then calls the listener. The listener's owner must later call
 * changeState with FINISH or INIT, or no further load can start. finishAllLoading moves to
 * FINISH_ALL and sets a flag that blocks loading until changeState(INIT) clears it. Any int
 * outside the four constants is still stored by changeState, but the footer is left as it was.
 */
package com.tech.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdviguardhome.R;

public class PullableLoadMoreListView extends ListView {

    public static final int INIT = 0;
    public static final int LOADING = 1;
    public static final int FINISH = 2;
    public static final int FINISH_ALL = 3;
    /**
     * Starts at INIT. Only changeState and checkLoad move it between the four constants.
     */
    private int m_s32State;

    private View m_viewLoadMore;
    private ImageView m_ivLoading;
    private TextView m_tvState;
    private AnimationDrawable m_loadAnim;
    private OnLoadListener m_onLoadListener;
    /**
     * Set only by FINISH_ALL and cleared only by INIT; while true, checkLoad never fires.
     */
    private boolean m_bFinishAllLoading;

    public PullableLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public PullableLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullableLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The footer is inflated once per instance, and every state change updates this same view.
        m_viewLoadMore = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
        m_ivLoading = (ImageView)m_viewLoadMore.findViewById(R.id.loading_icon);
        m_tvState = (TextView)m_viewLoadMore.findViewById(R.id.loadstate_tv);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        // The footer is added as not selectable, so tapping it does nothing. Because it is the
        // last row once an adapter is set, reachBottom can detect it as the final position.
        addFooterView(m_viewLoadMore, null, false);
        m_s32State = INIT;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scroll events are the only trigger, so a list that never scrolls starts loading only
        // when checkLoad is reached some other way.
        checkLoad();
    }

    private void checkLoad() {
        // For example, with a listener set and the state FINISH, reaching the bottom starts a
        // load; a second scroll while LOADING does nothing.
        if(reachBottom() && m_onLoadListener != null && m_s32State != LOADING && !m_bFinishAllLoading) {
            changeState(LOADING);
            // The state moves to LOADING before the callback runs, so re-entrant scrolls during
            // onLoad cannot start a second load.
            m_onLoadListener.onLoad(this);
        }
    }

    public void changeState(int state) {
        // Asking for the current state again is a no-op, so the animation is never restarted
        // twice.
        if(m_s32State != state) {
            m_s32State = state;
            switch(state) {
                case INIT:
                    m_loadAnim.stop();
                    m_ivLoading.setVisibility(View.INVISIBLE);
                    m_tvState.setText("");
                    // INIT is the only state that lifts the FINISH_ALL block.
                    m_bFinishAllLoading = false;
                    break;
                case LOADING:
                    m_loadAnim.start();
                    m_ivLoading.setVisibility(View.VISIBLE);
                    m_tvState.setText(R.string.all_loading);
                    break;
                case FINISH:
                    m_loadAnim.stop();
                    m_ivLoading.setVisibility(View.INVISIBLE);
                    m_tvState.setText("");
                    break;
                case FINISH_ALL:
                    m_loadAnim.stop();
                    m_ivLoading.setVisibility(View.INVISIBLE);
                    m_tvState.setText(R.string.all_loading_finish);
                    m_bFinishAllLoading = true;
                    break;
            }
        }
    }

    /**
     * The flag is boxed into a Boolean on return.
     */
    public Boolean getFinishAllLoadingFlag() {
        return m_bFinishAllLoading;
    }

    public boolean reachBottom() {

        // A count of zero counts as the bottom, so checkLoad can fire even on an empty list.
        if (getCount() == 0) {
            return true;
        }

        // 最后一项(footer)可见且其顶部在列表可见区域内
        else if (getLastVisiblePosition() == (getCount() - 1)
                && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                && getChildAt(
                getLastVisiblePosition() - getFirstVisiblePosition())
                .getTop() < getMeasuredHeight())

            return true;

        // Otherwise the last row must be visible with its top above the list's height. For
        // example, with 11 rows, the last visible at 10 and the first visible at 4, child 6 is
        // checked.
        return false;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        m_onLoadListener = onLoadListener;
    }

    /**
     * This moves to FINISH_ALL, which shows the finished text and blocks later loads until
     * changeState(INIT) is called.
     */
    public void finishAllLoading() {
        changeState(FINISH_ALL);
    }

    public interface OnLoadListener {
        public void onLoad(PullableLoadMoreListView pullableLoadMoreListView);
    }
}
