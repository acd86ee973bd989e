/*
 * Backs a RecyclerView over a list of ActivityInfo entries and picks one of three row layouts from
 * each entry's type field. getItemViewType maps the type to a view type, and onCreateViewHolder
 * inflates the matching layout into its holder. onBindViewHolder fills only flash-sale rows,
 * adding one product view into the row's ll_flash container.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.entity.goodlists.ActivityInfo;

import java.util.List;

public class IndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied.
     */
    private List<ActivityInfo> infos;
    private Context context;

    /**
     * These view type codes equal the raw ActivityInfo type values 1, 2 and 3.
     */
    private static final int USER_SALE = 1;
    private static final int FLASH_SALE = 2;
    private static final int PRESELL = 3;

    public IndexAdapter(Context context, List<ActivityInfo> infos) {
        this.infos = infos;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the three cases.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case USER_SALE:
                holder = new UserSaleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_sale, parent, false));
                break;
            case FLASH_SALE:
                holder = new FlashViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flash_sale, parent, false));
                break;
            case PRESELL:
                holder = new PresellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_presell, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only flash-sale rows get content here; each bind replaces the one inflated product view
        // it keeps in ll_flash.
        if (holder instanceof FlashViewHolder) {
            // Inflated with a null root, so the layout's own root layout_ attributes are not
            // applied, and addView below gives it the container's default parameters.
            View view = LayoutInflater.from(context).inflate(R.layout.item_product_flash_sale, null);

            LinearLayout llFlash = ((FlashViewHolder) holder).ll_flash;
            // The tag, keyed by the layout resource id, holds the view added by the previous bind.
            // Without removing that view, a recycled holder would gain one more child on every
            // bind.
            Object previous = llFlash.getTag(R.layout.item_product_flash_sale);
            if (previous instanceof View) {
                llFlash.removeView((View) previous);
            }
            llFlash.addView(view);
            llFlash.setTag(R.layout.item_product_flash_sale, view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1, 2 and 3 become the matching constants, and any other value is returned as is.
        // For example, type 2 gives FLASH_SALE, which onCreateViewHolder turns into a
        // FlashViewHolder.
        return infos.get(position).type == 1 ? USER_SALE
                : infos.get(position).type == 2 ? FLASH_SALE
                : infos.get(position).type == 3 ? PRESELL
                : infos.get(position).type;
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    static class UserSaleViewHolder extends RecyclerView.ViewHolder {

        public UserSaleViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FlashViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_flash;

        public FlashViewHolder(View itemView) {
            super(itemView);
            ll_flash = (LinearLayout) itemView.findViewById(R.id.ll_flash);
        }
    }

    static class PresellViewHolder extends RecyclerView.ViewHolder {

        public PresellViewHolder(View itemView) {
            super(itemView);
        }
    }
}
