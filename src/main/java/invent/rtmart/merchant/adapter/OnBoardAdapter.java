/*
 * Keeps two parallel lists, one of pages and one of titles, that always grow and shrink together,
 * so one position indexes both. getItem, getCount and getPageTitle read these lists directly.
 */
package invent.rtmart.merchant.adapter;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments, one page per fragment in the order they are added, with
 * the page titles a TabLayout linked by setupWithViewPager shows. Pages are kept as saved state
 * when they leave, so a cleared and refilled adapter (or a new adapter on the same manager) shows
 * the new fragments rather than the old ones. The pager's own saved state holds none of them: the
 * screens build new pages each time their view is made, so a tab the user comes back to shows
 * those rather than looking up pages of a manager that is gone. Built with the manager alone, the
 * pages get setUserVisibleHint calls as they come into view.
 */
public class OnBoardAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public OnBoardAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than building a new one, so the pager always gets the
        // fragment the screen added at that position.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Adds a page with no title; for pagers without tabs.
     */
    public void addFrag(Fragment fragment) {
        // The empty title keeps the title list the same length as the page list.
        addFrag(fragment, "");
    }

    /**
     * Adds a page at the end; the caller notifies the adapter or sets it on the pager afterwards.
     */
    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    /**
     * Drops every page and title; the caller refills the adapter and sets it on the pager again.
     */
    public void clearTab() {
        mFragmentList.clear();
        mFragmentTitleList.clear();
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means the pager restores no fragments from saved state when the screen is
        // recreated.
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Both lists are filled together, so every valid page position has a title here.
        return mFragmentTitleList.get(position);
    }
}
