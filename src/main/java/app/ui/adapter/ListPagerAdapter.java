/*
 * Pages through a fixed list of fragments, so page i shows the fragment at index i.
 */
package app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ListPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> items;

    public ListPagerAdapter(FragmentManager fm, List<Fragment> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages instead of throwing; getItem reads the list
        // without a check.
        if (items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

}
