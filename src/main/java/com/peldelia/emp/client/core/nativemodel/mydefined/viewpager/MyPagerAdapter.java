/*
 * Pages a ViewPager through a fixed list of views and can optionally loop. In loop mode the
 * adapter reports a huge count and maps every position to a view by position modulo the list size.
 * instantiateItem reattaches the existing view instead of creating a new one, and destroyItem
 * leaves pages attached. setPrimaryItem tells the owning NativeViewPager to load the current page
 * when that page is a ViewPageLayout.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldelia.emp.client.uitl.Log4j;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {

    private ArrayList<View> list;
    public boolean enableLoop = false;
    private NativeViewPager viewpage = null;
    private int topPosition = -1;
    private int initPosition = -1;

    public MyPagerAdapter(NativeViewPager viewpage, ArrayList<View> lst, boolean enableLoop) {
        this.viewpage = viewpage;
        this.list = lst;
        this.enableLoop = enableLoop;
    }

    public int getCount() {
        if (enableLoop) {
            // Reporting Integer.MAX_VALUE lets the user swipe almost endlessly in either
            // direction.
            return Integer.MAX_VALUE;
        }
        return list.size();

    }

    public int getStartPageIndex() {
        if (enableLoop) {
            // This rounds down to a multiple of the list size so that paging starts on the first
            // view. For example, 2147483647 / 2 = 1073741823, and with 4 views this becomes
            // 1073741823 - 3 = 1073741820, which maps to index 0.
            int startIndex = getCount() / 2;
            startIndex = startIndex - (startIndex % list.size());
            return startIndex;
        } else {
            return 0;
        }
    }

    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void destroyItem(View container, int position, Object object) {

    }

    /**
     * Pages are not detached here; instantiateItem detaches and reattaches them when they are
     * needed again.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        return;
    }

    public void finishUpdate(View container) {

    }


    /**
     * 从指定的 View 中生成该 PageView
     *
     * @param container
     * @param position
     * @return
     */
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty list produces no page.
        if (list.size() == 0) {
            return null;
        }
        View view = list.get(position % list.size());
        ViewPager viewPager = (ViewPager) view.getParent();
        Log4j.debug("viewpager", "add position:" + (position % list.size()) + "childCount:" + container.getChildCount() + ",list size:" + list.size());
        // 子View过多时先移除当前位置的View
        if (container.getChildCount() >= 3 || container.getChildCount() == list.size() && list.size() > 3) {
            Log4j.debug("viewpager", " remove position:" + (position % list.size()));
            ((ViewPager) container).removeView(list.get(position
                    % list.size()));
        }

        // The view is detached from its current parent first, because Android does not allow
        // adding a view that already has a parent.
        if (viewPager != null) {
            viewPager.removeView(view);
        }
        ((ViewPager) container).addView(list.get(position % list.size()), 0);
        return list.get(position % list.size());


    }


    /**
     * 当选中的过程中的时候调用该该方法
     *
     * @param container
     * @param position
     * @param object
     */
    public void setPrimaryItem(View container, int position, Object object) {
        // Positions at or past the list size occur only in loop mode and map to pages by modulo.
        if (list.size() == 0) return;
        int index = position % list.size();
        // Only ViewPageLayout pages trigger loadPage on the owning pager.
        if (list.get(index) instanceof ViewPageLayout) {
            viewpage.loadPage((ViewPageLayout) list.get(index));
        }
        super.setPrimaryItem(container, position, object);
    }


    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * No state is saved, which matches restoreState doing nothing.
     */
    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View container) {

    }

}
