/*
 * Feeds ViewPager2 pages from a list of fragment instances supplied by the caller; position
 * indexes the list, and the count is its size, or zero when the list is null.
 */
package com.evvitec.client.index;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MyViewPagerAdapter extends FragmentStateAdapter {
    private List<Fragment> listFragment;

    public MyViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> listFragment) {
        super(fragmentActivity);
        this.listFragment = listFragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance already held in the list for that position rather than creating a
        // new fragment.
        return listFragment.get(position);
    }

    @Override
    public int getItemCount() {
        if (listFragment != null) {
            return listFragment.size();
        }
        return 0;
    }
}
