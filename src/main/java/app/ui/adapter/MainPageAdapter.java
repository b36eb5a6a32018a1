/*
 * Builds the home page as rows, where each CellListModel's template id chooses both the row layout
 * and which cell views are collected from it. getItemViewType runs first for a position. It stamps
 * each CellModel with its template, its 1-based place in the row and its line number, then returns
 * the template id. onCreateViewHolder saves that view type in a field that the holder constructor
 * reads to pick its cell ids. onBindViewHolder hands each cell view the model at the same index,
 * then shows or hides the row icon and loads it.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sk.kfit.R;
import com.sk.kfit.model.CellListModel;
import com.sk.kfit.model.CellModel;
import com.sk.kfit.view.MainPageItemCellView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

public class MainPageAdapter extends RecyclerView.Adapter<MainPageAdapter.MainPageViewHolder>{

    private Context context;
    private ArrayList<CellListModel> cellList;
    /**
     * Set by onCreateViewHolder just before it builds a holder, and read by the MainPageViewHolder
     * constructor as a way to pass the type along.
     */
    private int viewType;

    public MainPageAdapter(Context context, ArrayList<CellListModel> dataList){
        this.context = context;
        this.cellList = dataList;
    }

    @Override
    public MainPageAdapter.MainPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MainPageViewHolder holder = null;

        // Must be set before any holder is built, because the holder constructor reads this field
        // rather than taking a parameter.
        this.viewType = viewType;

        View v;

        switch (viewType){
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.main_page_type_1, parent, false);
                holder = new MainPageViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(context).inflate(R.layout.main_page_type_2, parent, false);
                holder = new MainPageViewHolder(v);
                break;
            case 3:
                v = LayoutInflater.from(context).inflate(R.layout.main_page_type_3, parent, false);
                holder = new MainPageViewHolder(v);
                break;
            case 4:
                v = LayoutInflater.from(context).inflate(R.layout.main_page_type_4, parent, false);
                holder = new MainPageViewHolder(v);
                break;
            case 5:
                v = LayoutInflater.from(context).inflate(R.layout.main_page_type_5, parent, false);
                holder = new MainPageViewHolder(v);
                break;
            case 6:
                v = LayoutInflater.from(context).inflate(R.layout.main_page_type_6, parent, false);
                holder = new MainPageViewHolder(v);
                break;
            case 7:
                v = LayoutInflater.from(context).inflate(R.layout.main_page_type_7, parent, false);
                holder = new MainPageViewHolder(v);
                break;
                // Any unknown template id gets the default layout. Its holder collects no cell
                // views, so binding it only touches the icon.
                default:
                    v = LayoutInflater.from(context).inflate(R.layout.main_default_view, parent, false);
                    holder = new MainPageViewHolder(v);
                    break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final MainPageViewHolder holder, int position) {

        CellListModel contentInfo = cellList.get(position);

        // A null row or a row with no cells leaves the holder as it is.
        if (contentInfo != null && contentInfo.getCells().size() > 0){

            // The loop runs over the holder's cell views, not over the models, so a row must hold
            // at least as many models as its template has cells, e.g. 6 for template 4. Otherwise
            // get(i) throws.
            for (int i = 0, len = holder.cellViews.size(); i < len; i++){

                CellModel cellModel = contentInfo.getCells().get(i);
                if(cellModel != null) {
                    holder.cellViews.get(i).setData(cellModel);
                }
                else{
                    // todo:一旦出现数据异常，将不能显示
                    Log.e("MainListAdapter", "onBindViewHolder: data error");
                }
            }

            // The icon must be non-null. The null check on the view covers layouts that have no
            // cell_icon view.
            if (contentInfo.getIcon().isEmpty()){
                if(holder.getIconView() != null){
                    holder.getIconView().setVisibility(View.GONE);
                }
            }
            else{
                if(holder.getIconView() != null) {
                    holder.getIconView().setVisibility(View.VISIBLE);
                    // The icon URL goes to Glide, which loads it into the icon view.
                    RequestBuilder<Drawable> request = Glide.with(context).load(contentInfo.getIcon());
                    request.load(contentInfo.getIcon());
                    request.into(holder.getIconView());
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cellList == null ? 0 : cellList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // tag every cell with its template, 1-based position and line before reporting the template
        ArrayList<CellModel> models = cellList.get(position).getCells();
        for (int i = 0, len = models.size(); i < len; i++){
            models.get(i).setModel(cellList.get(position).getTemplateId());
            models.get(i).setPosition(i + 1);
            models.get(i).setLine(cellList.size() - position);
        }
        return cellList.get(position).getTemplateId();
    }

    /**
     * Unlike the other adapters here, this setter refreshes the list itself.
     */
    public void setCellList(ArrayList<CellListModel> cellList){
        this.cellList = cellList;
        notifyDataSetChanged();
    }

    class MainPageViewHolder extends RecyclerView.ViewHolder {

        /**
         * The order of views here matches the index into the row's model list: the first view gets
         * the first model.
         */
        ArrayList<MainPageItemCellView> cellViews = new ArrayList<>();
        ImageView iconView;

         MainPageViewHolder(View view) {
            super(view);

             iconView = view.findViewById(R.id.cell_icon);

            // Cell counts per template are 1, 3, 3, 6, 6, 6 and 9 for templates 1 through 7. Any
            // other value adds none.
            switch (viewType){
                case 1:
                    cellViews.add(view.findViewById(R.id.type_1_cell_1));
                    break;
                case 2:
                    cellViews.add(view.findViewById(R.id.type_2_cell_1));
                    cellViews.add(view.findViewById(R.id.type_2_cell_2));
                    cellViews.add(view.findViewById(R.id.type_2_cell_3));
                    break;
                case 3:
                    cellViews.add(view.findViewById(R.id.type_3_cell_1));
                    cellViews.add(view.findViewById(R.id.type_3_cell_2));
                    cellViews.add(view.findViewById(R.id.type_3_cell_3));
                    break;
                case 4:
                    cellViews.add(view.findViewById(R.id.type_4_cell_1_1));
                    cellViews.add(view.findViewById(R.id.type_4_cell_1_2));
                    cellViews.add(view.findViewById(R.id.type_4_cell_1_3));
                    cellViews.add(view.findViewById(R.id.type_4_cell_1_4));
                    cellViews.add(view.findViewById(R.id.type_4_cell_2));
                    cellViews.add(view.findViewById(R.id.type_4_cell_3));
                    break;
                case 5:
                    cellViews.add(view.findViewById(R.id.type_5_cell_1));
                    cellViews.add(view.findViewById(R.id.type_5_cell_2));
                    cellViews.add(view.findViewById(R.id.type_5_cell_3));
                    cellViews.add(view.findViewById(R.id.type_5_cell_4));
                    cellViews.add(view.findViewById(R.id.type_5_cell_5));
                    cellViews.add(view.findViewById(R.id.type_5_cell_6));
                    break;
                case 6:
                    cellViews.add(view.findViewById(R.id.type_6_cell_1));
                    cellViews.add(view.findViewById(R.id.type_6_cell_2));
                    cellViews.add(view.findViewById(R.id.type_6_cell_3));
                    cellViews.add(view.findViewById(R.id.type_6_cell_4));
                    cellViews.add(view.findViewById(R.id.type_6_cell_5));
                    cellViews.add(view.findViewById(R.id.type_6_cell_6));
                    break;
                case 7:
                    cellViews.add(view.findViewById(R.id.type_7_cell_1));
                    cellViews.add(view.findViewById(R.id.type_7_cell_2));
                    cellViews.add(view.findViewById(R.id.type_7_cell_3));
                    cellViews.add(view.findViewById(R.id.type_7_cell_4));
                    cellViews.add(view.findViewById(R.id.type_7_cell_5));
                    cellViews.add(view.findViewById(R.id.type_7_cell_6));
                    cellViews.add(view.findViewById(R.id.type_7_cell_7));
                    cellViews.add(view.findViewById(R.id.type_7_cell_8));
                    cellViews.add(view.findViewById(R.id.type_7_cell_9));
                default:
                    break;
            }
        }

        ImageView getIconView(){
             return iconView;
        }
    }
}
