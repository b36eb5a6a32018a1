/*
 * Shows category tab names in a list. Each title's focus change goes to an optional
 * ViewPairListener with the tab's position. During binding, the tab at focusedPosition asks for
 * focus, which lets the caller choose the starting tab through setFocusedPosition. Neither setter
 * notifies the adapter, so a change takes effect only the next time a row is bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.model.CategoryType;

import app.player.callback.ViewPairListener;

import java.util.List;

public class MenuTabAdapter extends RecyclerView.Adapter<MenuTabAdapter.MenuTabViewHolder>{

    private Context context;
    private List<CategoryType.ListBean> tabList;

    public ViewPairListener getFocusListener() {
        return focusListener;
    }

    public void setFocusListener(ViewPairListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * May be null; the focus handler checks before calling it.
     */
    private ViewPairListener focusListener;

    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    /**
     * Starts at 0, so the first tab asks for focus when bound unless the caller sets another
     * position.
     */
    int focusedPosition;

    public MenuTabAdapter(Context context){
        this.context = context;
    }

    @Override
    public MenuTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_menu_tab, parent, false);
        return new MenuTabViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MenuTabViewHolder holder, final int position) {
        holder.title.setText(tabList.get(position).getName());
        holder.title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (getFocusListener() != null){
                    // The title serves as both views of the pair, since each tab has only one
                    // view.
                    getFocusListener().onViewPairChanged(v, holder.title, hasFocus, position);
                }
            }
        });
        // The focus request runs on every bind of this position, including when the tab scrolls
        // back into view.
        if (position == focusedPosition){
            holder.title.requestFocus();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null tab list counts as empty.
        return tabList == null ? 0 : tabList.size();
    }

    /**
     * Only replaces the reference; the caller must notify the adapter.
     */
    public void setTabList(List<CategoryType.ListBean> tabList){
        this.tabList = tabList;
    }

    class MenuTabViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        MenuTabViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.menu_tab);
        }
    }
}
