/*
 * Declares what a ViewPager page indicator offers: binding to a pager, optionally at a start page,
 * jumping to a page, chaining a listener and refreshing.
 */
package com.garbetra.app.edudown;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
