/*
 * Supplies the main pager's eight pages in a fixed order: splash, suggested apps, rating, phone
 * entry, search results, map, email and thanks. Each position builds a new fragment when asked,
 * and the count returned must match the cases in getItem.
 */
package org.ralmeno.phone.search_by_phone.screens.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.ralmeno.phone.search_by_phone.screens.BaseAdFragment;
import org.ralmeno.phone.search_by_phone.screens.EmailFragment;
import org.ralmeno.phone.search_by_phone.screens.MapFragment;
import org.ralmeno.phone.search_by_phone.screens.PhoneFragment;
import org.ralmeno.phone.search_by_phone.screens.RatingFragment;
import org.ralmeno.phone.search_by_phone.screens.SearchResultFragment;
import org.ralmeno.phone.search_by_phone.screens.SplashFragment;
import org.ralmeno.phone.search_by_phone.screens.SuggestedApplicationsFragment;
import org.ralmeno.phone.search_by_phone.screens.ThanksFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so each
     * page is created lazily.
     */
    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 7, and that null is what gets returned.
        BaseAdFragment fragment = null;

        switch (position) {
            case 0:
                fragment = new SplashFragment();
                break;
            case 1:
                fragment = new SuggestedApplicationsFragment();
                break;
            case 2:
                fragment = new RatingFragment();
                break;
            case 3:
                fragment = new PhoneFragment();
                break;
            case 4:
                fragment = new SearchResultFragment();
                break;
            case 5:
                fragment = new MapFragment();
                break;
            case 6:
                fragment = new EmailFragment();
                break;
            case 7:
                fragment = new ThanksFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Raising this without adding a case would hand the pager a null fragment.
        return 8;
    }
}
