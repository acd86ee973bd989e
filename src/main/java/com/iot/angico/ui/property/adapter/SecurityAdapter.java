/*
 * Lists security work orders in a RecyclerView with two row layouts, chosen by each order's
 * status. Status 2 uses the accept layout, which adds an update-time field; every other status
 * uses the normal layout. getItemViewType picks NORMAL or ACCEPT, and onCreateViewHolder inflates
 * the matching holder. onBindViewHolder fills creation time and content through the base holder,
 * then the update time for accept rows only. A tap on the detail area posts
 * SecurityActivity.TO_DETAIL to the caller's Handler.
 */
package com.iot.angico.ui.property.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.property.activity.SecurityActivity;
import com.iot.angico.ui.property.pojo.Workorder;

import java.util.List;

public class SecurityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Workorder> workorders;

    private Handler handler;

    /**
     * View type values produced by getItemViewType and matched in onCreateViewHolder. They equal
     * status codes 1 and 2.
     */
    public static final int NORMAL = 1;

    public static final int ACCEPT = 2;

    public SecurityAdapter(Handler handler, List<Workorder> workorders) {
        this.handler = handler;
        this.workorders = workorders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The trailing null return is not reached, because getItemViewType never yields a type
        // other than NORMAL or ACCEPT.
        if(NORMAL == viewType){
            return new NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property_normal, parent, false));
        }else if(ACCEPT == viewType) {
            return new SecurityAdapter.AcceptViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property_accept, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The casts to NormalViewHolder below hold for both row kinds, since AcceptViewHolder
        // extends it.
        final Workorder workorder = workorders.get(position);
        ((NormalViewHolder)holder).tv_c_time.setText(workorder.c_time);
        ((NormalViewHolder)holder).tv_content.setText(workorder.content);
        ((NormalViewHolder)holder).rl_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TO_DETAIL carries the Workorder as obj, looked up again when tapped.
                handler.sendMessage(handler.obtainMessage(SecurityActivity.TO_DETAIL, workorders.get(position)));
            }
        });

        // tv_u_time exists only in the accept layout, so it is set only for that holder type.
        if(holder instanceof SecurityAdapter.AcceptViewHolder) {
            ((SecurityAdapter.AcceptViewHolder)holder).tv_u_time.setText(workorder.u_time);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Status 2 gives ACCEPT; 1 and any other status give NORMAL.
        if(workorders.get(position).status == 1) {
            return 1;
        }else if(workorders.get(position).status == 2) {
            return 2;
        }

        return NORMAL;
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return workorders == null || workorders.size() == 0 ? 0: workorders.size();
    }

    /**
     * Creation time, content and the tappable detail area, which both row layouts contain.
     */
    private static class NormalViewHolder extends RecyclerView.ViewHolder {

        TextView tv_c_time;

        TextView tv_content;

        RelativeLayout rl_to_detail;

        public NormalViewHolder(View itemView) {
            super(itemView);
            rl_to_detail = (RelativeLayout) itemView.findViewById(R.id.rl_to_detail);
            tv_c_time =  (TextView) itemView.findViewById(R.id.tv_c_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Extends the normal holder with the update-time view from the accept layout, so one bind path
     * serves both row kinds.
     */
    private static class AcceptViewHolder extends SecurityAdapter.NormalViewHolder {

        TextView tv_u_time;

        public AcceptViewHolder(View itemView) {
            super(itemView);
            tv_u_time =  (TextView) itemView.findViewById(R.id.tv_u_time);
        }
    }
}
