/*
 * Supplies a fixed number of tab fragments to a pager. Position 1 gives an ExerciseTab, 2 gives a
 * GameTab, and every other position gives a HomeTab, each newly created on request. The tab count
 * comes from the constructor. Pages being dropped are removed through the same fragment manager
 * the adapter was built with.
 */
package com.alretec.eyebooster.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentPagerAdapter;

import com.alretec.eyebooster.MainActivity;
import com.alretec.eyebooster.fragments.ExerciseTab;
import com.alretec.eyebooster.utils.GameTab;
import com.alretec.eyebooster.utils.HomeTab;

public class CustomPagerAdapter extends FragmentPagerAdapter {
    int tabCount;
    MainActivity mActivity;
    FragmentManager fm;

    public CustomPagerAdapter(FragmentManager fm, int tabCount, MainActivity mActivity) {
        super(fm);
        this.fm = fm;
        this.tabCount = tabCount;
        this.mActivity = mActivity;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 1:
                return new ExerciseTab();
            case 2:
                return new GameTab();
            default:
                return new HomeTab();
        }
    }

    @Override
    //Overriden method getCount to get the number of tabs
    public int getCount() {
        // Positions from 3 up to tabCount minus one also fall to the HomeTab default.
        return tabCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception from building or committing the removal is swallowed, so a failed removal
        // leaves the fragment in place with no notice.
        try{
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove((Fragment)object);
            ft.commit();
        }catch (Exception ignored){

        }
    }
}
