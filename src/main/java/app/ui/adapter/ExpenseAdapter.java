/*
 * Shows expense records in a list, one row per ExpenseModel with time, order name, name and price.
 * Rows are recycled through convertView, with an ExpenseViewHolder kept in the view's tag, and the
 * row at selectedPosition is drawn in a highlight text color.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.model.ExpenseModel;

import java.util.List;

public class ExpenseAdapter extends BaseAdapter {
    public Context context;

    public List<ExpenseModel> expenses;

    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    public int selectedPosition;

    public ExpenseAdapter(Context context, List<ExpenseModel> expenses) {
        this.expenses = expenses;
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row, which removes the old highlight and applies the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return expenses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpenseViewHolder viewHolder;
        // A new row inflates the layout and caches its four text views in the tag, and a recycled
        // row reads them back. findViewById therefore runs once per row view.
        if (convertView == null) {
            viewHolder = new ExpenseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expense, parent, false);
            viewHolder.timeText = convertView.findViewById(R.id.tv_time);
            viewHolder.nameText = convertView.findViewById(R.id.tv_name);
            viewHolder.priceText = convertView.findViewById(R.id.tv_price);
            viewHolder.typeText = convertView.findViewById(R.id.expense_tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExpenseViewHolder) convertView.getTag();
        }
        // Both branches set all four colors because a recycled row keeps the colors of the row it
        // showed before.
        if (selectedPosition == position) {
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.colortext));
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.colortext));
            viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.colortext));
            viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.colortext));
        } else {
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.text_bf));
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_bf));
            viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.text_bf));
            viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.text_bf));
        }
        // Each hyphen in the time becomes a dot, so "a-b-c" shows as "a.b.c".
        String str = expenses.get(position).getTime().replace("-", ".");
        viewHolder.timeText.setText(str);
        viewHolder.typeText.setText(expenses.get(position).getOrderName());
        viewHolder.nameText.setText(expenses.get(position).getName());
        viewHolder.priceText.setText(expenses.get(position).getPrice());
        return convertView;
    }

    /**
     * Cache of one row's text views, stored as that row's tag.
     */
    public class ExpenseViewHolder {
        public TextView timeText;

        public TextView nameText;

        public TextView priceText;

        public TextView typeText;
    }
}
