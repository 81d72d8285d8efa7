package com.peldelia.emp.client.core.nativemodel.mydefined.nestscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;

import com.peldelia.emp.client.uitl.Tools;

/**
 * Vertical container that consumes nested scrolls of its children until the
 * configured maximum scroll offset is reached.
 */
public class EmpNestedScrollView extends LinearLayout {
    private boolean isNeedScrollUp;
    private boolean isNeedScrollDown;
    private int maxScrollY;
    private static final String TAG = "NestedScroll";
    private ScrollerCompat mScroller;
    private Context mContext;

    public EmpNestedScrollView(Context con) {
        super(con);
        initView(con);
    }

    /**
     * Only the Context constructor runs this. Views built with attributes set up only the scroller
     * and context, keeping the orientation and layout params given in XML.
     */
    private void initView(Context context) {
        mContext = context;
        mScroller = ScrollerCompat.create(context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setOrientation(VERTICAL);
        setLayoutParams(param);
    }


    public EmpNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScroller = ScrollerCompat.create(context);
    }

    public EmpNestedScrollView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScroller = ScrollerCompat.create(context);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {

        // Accepts every nested scroll on any axis, so all child scrolls reach onNestedPreScroll.
        return true;
    }


    @Override
    public boolean onNestedPreFling(final View target, final float velocityX, final float velocityY) {
        // Returning true takes an upward fling from the child, but only while the header is not
        // yet fully scrolled away.
        boolean pay = (velocityY > 0 && (getScrollY() < getMaxScollY()));
        if (pay) {
            fling((int) velocityY, getMaxScollY());
        }
        return pay;
    }



    @Override
    public void onNestedPreScroll(View target, int dx, int dy, final int[] consumed) {

        // Scroll this view itself while the header is not fully collapsed,
        // or while scrolling back down once the child has reached its top.
        isNeedScrollUp = (dy > 0 && (getScrollY() < getMaxScollY()));
        // Scrolling back down is only taken once the child can no longer scroll toward its own
        // top.
        isNeedScrollDown = (dy < 0 && (getScrollY() > 0) && !ViewCompat.canScrollVertically(target, -1));

        if (isNeedScrollUp || isNeedScrollDown) {
            // The step is capped at the room left. With maxScrollY 200, scrollY 150 and dy 80, it
            // moves 50. A negative dy passes through, and scrollTo keeps the result at 0 or above.
            int before = getScrollY();
            scrollBy(0, Math.min(dy, getMaxScollY() - getScrollY()));
            consumed[1] = getScrollY() - before;
        }
        // The listener sees every pre-scroll, including ones this view did not consume.
        if(null != getScrollListener()){
            getScrollListener().onNestedScroll(dx,dy,consumed);
        }

    }

    public int getMaxScollY() {
        return maxScrollY;
    }

    public void setMaxScrollY(String maxScrollY) {
        // The value is given in dip and stored in pixels, the unit getScrollY() uses.
        this.maxScrollY = Tools.dip2px(mContext, maxScrollY);
    }

    public void fling(int velocityY, int maxY) {
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxY);
        postInvalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and fling frames, is clamped to 0..maxScrollY. A call
        // that only changes x is ignored.
        if (y != getScrollY()) {
            super.scrollTo(x, y < 0 ? 0 : Math.min(y, getMaxScollY()));
        }
    }

    @Override
    public void computeScroll() {
        // Moves the fling forward one frame at a time until the scroller is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    NestedScrollListener scrollListener = null;
    public NestedScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(NestedScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    /**
     * Receives every nested pre-scroll passed through this view.
     */
    public interface NestedScrollListener {
        /**
         *
         * @param dx
         * @param dy
         * @param consumed scroll distances consumed by this view
         */
        void onNestedScroll(int dx, int dy,final int[] consumed);
    }
}
