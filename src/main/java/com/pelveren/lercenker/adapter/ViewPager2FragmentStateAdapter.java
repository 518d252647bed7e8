package com.pelveren.lercenker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a ViewPager2, one fragment each, read from the given list as it is at the time.
 */
public class ViewPager2FragmentStateAdapter extends FragmentStateAdapter {

    private final List<? extends Fragment> fragments;

    public ViewPager2FragmentStateAdapter(@NonNull Fragment host, List<? extends Fragment> fragments) {
        super(host);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
