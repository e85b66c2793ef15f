/*
 * Feeds a ViewPager from two parallel lists held by reference. views gives the prebuilt page for
 * each position and titles gives its caption. Every index below views.size() needs an entry in
 * both lists, or getPageTitle throws.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class NewFunctionPagerAdapter extends PagerAdapter {
    final ShowNewFunctionActivity activity;
    private final ArrayList titles;
    private final ArrayList views;

    NewFunctionPagerAdapter(final ShowNewFunctionActivity act, final ArrayList aViews, final ArrayList aTitles) {
        activity = act;
        views = aViews;
        titles = aTitles;
    }

    /**
     * Detaches the page view at this position from the pager but keeps it in the list, so
     * instantiateItem can add the same view back later.
     */
    @Override
    public void destroyItem(final View container, final int position, final Object object) {
        ((ViewPager) container).removeView((View) views.get(position));
    }

    @Override
    public int getCount() {
        // The page count comes from views alone. A shorter titles list is not caught here.
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return (CharSequence) titles.get(position);
    }

    /**
     * Attaches the prebuilt view and returns that same view as the page key.
     */
    @Override
    public Object instantiateItem(final View container, final int position) {
        ((ViewPager) container).addView((View) views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Compares by identity because instantiateItem uses the view itself as the key.
        return view == object;
    }
}
