package app.ui.adapter;

import b.b.e.a.e_2;
import b.b.e.a.j;
import b.b.e.a.n;

import java.util.List;

public class ListPagerAdapter extends n {

    public List<e_2> items;

    public ListPagerAdapter(j fm, List<e_2> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int c() {
        // Returns 0 for a null or empty list, otherwise the list size.
        if (items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public e_2 m(int position) {
        // position must be within items.
        return items.get(position);
    }

}
