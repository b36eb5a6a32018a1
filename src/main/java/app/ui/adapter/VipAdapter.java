/*
 * Shows VIP price options in a RecyclerView, each with current price, struck-through original
 * price, product name and optional coupon text. Behavior splits on SpIds.isUnlistedSpId(). When it
 * returns true, focus changes go to the VipFocusListener, the coupon panels swap with focus, and
 * clicks are disabled. When it returns false, the unfocused coupon panel stays hidden and clicks
 * go to the ViewPositionListener with the position. The list passed to the constructor must not be
 * null, since getItemCount and binding read it directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.model.CommonVipModel;

import app.player.callback.ViewPositionListener;
import app.util2.SpIds;

import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<CommonVipModel.ListBean> priceList;

    /**
     * Gets the clicked view and position; it is only wired when isUnlistedSpId() is false.
     */
    public ViewPositionListener clickListener;

    /**
     * Called on every focus change when isUnlistedSpId() is true. It is used without a null check,
     * so setFocusListener must be called first in that mode.
     */
    public VipFocusListener vipFocusListener;

    public Context context;

    public VipAdapter(Context context, List<CommonVipModel.ListBean> priceList) {
        this.context = context;
        this.priceList = priceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_vip_item, parent, false);
        return new VipItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        VipItemViewHolder viewHolder = (VipItemViewHolder) holder;
        // A price of 30 shows as "30元" and an announced price of 50 as "原价50元".
        VipItemViewHolder.getCurrentPriceText(viewHolder).setText(priceList.get(position).getPrice() + "元");
        VipItemViewHolder.getOriginalPriceText(viewHolder).setText("原价" + priceList.get(position).getAnnouncePrice() + "元");
        VipItemViewHolder.getProductNameText(viewHolder).setText(priceList.get(position).getProductName());
        String couponTips = priceList.get(position).getCouponTips();
        // couponTips must not be null. Empty hides both discount panels. When isUnlistedSpId() is
        // false, the unfocused panel and coupon text are hidden and the focused panel is left as
        // it was. Otherwise the unfocused panel shows the tips and the focused panel is prefilled
        // with "已选用" followed by them.
        if (couponTips.length() <= 0) {
            VipItemViewHolder.getUnfocusDiscountLayout(viewHolder).setVisibility(View.GONE);
            VipItemViewHolder.getFocusDiscountLayout(viewHolder).setVisibility(View.GONE);
        } else if (!SpIds.isUnlistedSpId()) {
            VipItemViewHolder.getUnfocusDiscountLayout(viewHolder).setVisibility(View.GONE);
            VipItemViewHolder.getUnfocusCouponText(viewHolder).setVisibility(View.GONE);
        } else {
            VipItemViewHolder.getUnfocusDiscountLayout(viewHolder).setVisibility(View.VISIBLE);
            VipItemViewHolder.getChooseDiscountText(viewHolder).setText("已选用" + couponTips);
            VipItemViewHolder.getUnfocusCouponText(viewHolder).setText(couponTips);
        }
        // couponTips is read again from the list on each focus change, so the panels follow the
        // item's current value rather than the one seen at bind time.
        VipItemViewHolder.getRootLayout(viewHolder).setOnFocusChangeListener((v, hasFocus) -> {
            if (SpIds.isUnlistedSpId()) {
                vipFocusListener.onItemFocusChanged(position, hasFocus);
            }
            String couponTips1 = priceList.get(position).getCouponTips();
            // Focus switches both halves to the focus backgrounds and all three texts to one
            // shared color. Losing focus restores the unfocus backgrounds and a separate color per
            // text. The discount panels swap only when there is a coupon and isUnlistedSpId() is
            // true, which is the case where binding showed them.
            if (hasFocus) {
                VipItemViewHolder.getPriceLayout(viewHolder).setBackgroundResource(R.drawable.vip_discout_focus_left);
                VipItemViewHolder.getDescribeLayout(viewHolder).setBackgroundResource(R.drawable.vip_discout_focus_right);
                VipItemViewHolder.getCurrentPriceText(viewHolder).setTextColor(0xff663e17);
                VipItemViewHolder.getOriginalPriceText(viewHolder).setTextColor(0xff663e17);
                VipItemViewHolder.getProductNameText(viewHolder).setTextColor(0xff663e17);
                if (couponTips1.length() > 0 && SpIds.isUnlistedSpId()) {
                    VipItemViewHolder.getUnfocusDiscountLayout(viewHolder).setVisibility(View.GONE);
                    VipItemViewHolder.getFocusDiscountLayout(viewHolder).setVisibility(View.VISIBLE);
                }
            } else {
                VipItemViewHolder.getPriceLayout(viewHolder).setBackgroundResource(R.drawable.vip_discout_unfocus_left);
                VipItemViewHolder.getDescribeLayout(viewHolder).setBackgroundResource(R.drawable.vip_discout_unfocus_right);
                VipItemViewHolder.getCurrentPriceText(viewHolder).setTextColor(0xfffabc03);
                VipItemViewHolder.getOriginalPriceText(viewHolder).setTextColor(0xffa9a8a8);
                VipItemViewHolder.getProductNameText(viewHolder).setTextColor(0xffffffff);
                if (couponTips1.length() > 0 && SpIds.isUnlistedSpId()) {
                    VipItemViewHolder.getFocusDiscountLayout(viewHolder).setVisibility(View.GONE);
                    VipItemViewHolder.getUnfocusDiscountLayout(viewHolder).setVisibility(View.VISIBLE);
                }
            }

        });
        // Setting null in the other branch removes a click listener left by an earlier bind of a
        // reused holder, so clicks do nothing in that mode.
        if (!SpIds.isUnlistedSpId()) {
            VipItemViewHolder.getRootLayout(viewHolder).setOnClickListener((v) -> {
                if (clickListener != null) {
                    // position is the one captured at bind time.
                    clickListener.onPositionChanged(v, position);
                }
            });
        } else {
            VipItemViewHolder.getRootLayout(viewHolder).setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return priceList.size();
    }

    public void setClickListener(ViewPositionListener listener) {
        this.clickListener = listener;
    }

    public void setFocusListener(VipFocusListener listener) {
        this.vipFocusListener = listener;
    }

    /**
     * Holds one price option's views, looked up once by id; the static getters return those
     * fields.
     */
    public static class VipItemViewHolder extends RecyclerView.ViewHolder {
        public TextView currentPriceText;

        public TextView originalPriceText;

        public TextView productNameText;

        public TextView unfocusCouponText;

        public TextView chooseDiscountText;

        public RelativeLayout rootLayout;

        public LinearLayout priceLayout;

        public LinearLayout describeLayout;

        public LinearLayout unfocusDiscountLayout;

        public LinearLayout focusDiscountLayout;

        public VipItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.vip_rl_root);
            priceLayout = itemView.findViewById(R.id.vip_ll_price);
            originalPriceText = itemView.findViewById(R.id.vip_tv_original_price);
            currentPriceText = itemView.findViewById(R.id.vip_tv_current_price);
            describeLayout = itemView.findViewById(R.id.vip_ll_describe);
            productNameText = itemView.findViewById(R.id.vip_tv_product);
            unfocusDiscountLayout = itemView.findViewById(R.id.vip_ll_unfocus_discount);
            unfocusCouponText = itemView.findViewById(R.id.vip_tv_unfocus_coupon);
            focusDiscountLayout = itemView.findViewById(R.id.vip_ll_focus_discount);
            chooseDiscountText = itemView.findViewById(R.id.vip_tv_choose_discount);
            // setFlags replaces the whole flag set, which is why anti-aliasing is turned on again
            // right after.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线效果
            originalPriceText.getPaint().setAntiAlias(true); // 设置抗锯齿
        }

        public static TextView getCurrentPriceText(VipItemViewHolder holder) {
            return holder.currentPriceText;
        }

        public static TextView getOriginalPriceText(VipItemViewHolder holder) {
            return holder.originalPriceText;
        }

        public static TextView getProductNameText(VipItemViewHolder holder) {
            return holder.productNameText;
        }

        public static LinearLayout getUnfocusDiscountLayout(VipItemViewHolder holder) {
            return holder.unfocusDiscountLayout;
        }

        public static TextView getUnfocusCouponText(VipItemViewHolder holder) {
            return holder.unfocusCouponText;
        }

        public static TextView getChooseDiscountText(VipItemViewHolder holder) {
            return holder.chooseDiscountText;
        }

        public static LinearLayout getFocusDiscountLayout(VipItemViewHolder holder) {
            return holder.focusDiscountLayout;
        }

        public static RelativeLayout getRootLayout(VipItemViewHolder holder) {
            return holder.rootLayout;
        }

        public static LinearLayout getPriceLayout(VipItemViewHolder holder) {
            return holder.priceLayout;
        }

        public static LinearLayout getDescribeLayout(VipItemViewHolder holder) {
            return holder.describeLayout;
        }
    }

    /**
     * Receives the item index and whether that item gained or lost focus.
     */
    public interface VipFocusListener {
        void onItemFocusChanged(int index, boolean hasFocus);
    }
}
