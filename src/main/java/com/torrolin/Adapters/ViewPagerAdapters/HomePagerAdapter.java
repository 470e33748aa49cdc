package com.torrolin.Adapters.ViewPagerAdapters;

import android.support.v4.app.FragmentManager;

/**
 * The home screen's pager: pages are the fragments given to addFragment, in the order added, each
 * titled by the string added with it (see SymptomActivityPagerAdapter).
 */
public class HomePagerAdapter extends SymptomActivityPagerAdapter {

    public HomePagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
