/*
 * Binds CouponInfo records into list rows that show the face value, a spend threshold, a remark, a
 * validity range and a serial number. Coupon status picks one of two colour and background sets.
 * An optional list of CouponCheck flags, read at the same position, can then override whether the
 * status watermark is shown. cate_id chooses between two inner layouts. Only the layout is driven
 * by this adapter: the handler is stored, but no code here sends it a message.
 */
package com.iot.angico.ui.my.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.ui.my.entity.CouponCheck;
import com.iot.angico.ui.my.entity.CouponInfo;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to resolve colours from resources.
     */
    private Context context;
    private Handler handler;
    private List<CouponInfo> couponInfos;
    /**
     * Optional and parallel to couponInfos. Only the four-argument constructor sets it, so with
     * the three-argument constructor the watermark follows coupon status alone.
     */
    private List<CouponCheck> couponChecks;

    public CouponAdapter(Context context, Handler handler, List<CouponInfo> couponInfos) {
        this.context = context;
        this.handler = handler;
        this.couponInfos = couponInfos;
    }

    public CouponAdapter(Context context, Handler handler, List<CouponInfo> couponInfos, List<CouponCheck> couponChecks) {
        this.context = context;
        this.handler = handler;
        this.couponInfos = couponInfos;
        this.couponChecks = couponChecks;
    }

    @Override
    public int getCount() {
        return couponInfos == null || couponInfos.size() == 0 ? 0 : couponInfos.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // A fresh view is inflated and its ten child views are looked up once; the holder
            // stored as the tag lets recycled rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_line_price = (TextView) convertView.findViewById(R.id.tv_line_price);
            viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_ticket_no = (TextView) convertView.findViewById(R.id.tv_ticket_no);
            viewHolder.rl_left_bg = (RelativeLayout) convertView.findViewById(R.id.rl_left_bg);
            viewHolder.rl_right_bg = (RelativeLayout) convertView.findViewById(R.id.rl_right_bg);
            viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            viewHolder.ll_free = (LinearLayout) convertView.findViewById(R.id.ll_free);
            viewHolder.ll_normal = (LinearLayout) convertView.findViewById(R.id.ll_normal);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CouponInfo info = couponInfos.get(position);
        // For price 10 and line_price 100 the two views read ￥10 and 满100元减10元, which means spend
        // 100 yuan to get 10 off.
        viewHolder.tv_price.setText("￥" + info.price);
        // Integer.valueOf parses line_price, so a line price that is not an integer throws
        // NumberFormatException while binding; the price is shown as sent.
        viewHolder.tv_line_price.setText("满" + Integer.valueOf(info.line_price) + "元减" + info.price + "元");
        viewHolder.tv_remark.setText(info.remark);
        // Both time strings are run through StrToDate and then dateFormat, and shown as 有效期 start
        // 至 end, meaning valid from start to end.
        viewHolder.tv_time.setText("有效期" + CommonUtil.dateFormat(CommonUtil.StrToDate(info.start_time)) + "至" + CommonUtil.dateFormat(CommonUtil.StrToDate(info.over_time)));
        viewHolder.tv_ticket_no.setText("序号:" + info.ticket_no);

        // Status 1 is styled as usable; every other status is styled as not usable.
        if (info.status == 1) {
            // Both branches set the same six properties, so a recycled row never keeps the
            // colours, backgrounds or watermark visibility of a coupon with the other status.
            viewHolder.tv_price.setTextColor(context.getResources().getColor(R.color.theme_color_assistant));
            viewHolder.tv_line_price.setTextColor(context.getResources().getColor(R.color.theme_color_assistant));
            viewHolder.tv_line_price.setBackgroundResource(R.drawable.circle_bg_text_small_assistant);
            viewHolder.rl_left_bg.setBackgroundResource(R.mipmap.icon_coupon_not_used_left);
            viewHolder.rl_right_bg.setBackgroundResource(R.mipmap.icon_coupon_not_used_right);
            viewHolder.iv_status.setVisibility(View.GONE);
        } else {
            viewHolder.tv_price.setTextColor(context.getResources().getColor(R.color.text_color_assistant));
            viewHolder.tv_line_price.setTextColor(context.getResources().getColor(R.color.text_color_assistant));
            viewHolder.tv_line_price.setBackgroundResource(R.drawable.circle_bg_text_small);
            viewHolder.rl_left_bg.setBackgroundResource(R.mipmap.icon_coupon_expired_left);
            viewHolder.rl_right_bg.setBackgroundResource(R.mipmap.icon_coupon_expired_right);
            viewHolder.iv_status.setVisibility(View.VISIBLE);
        }

        // When a check list is present it decides the watermark on its own, replacing the
        // visibility set above. For example, a coupon with status 1 and a check flag of true shows
        // the in-use watermark.
        if (couponChecks != null && couponChecks.size() > 0) {
            // The check flag is read at the same position as the coupon, so the two lists must
            // stay in the same order.
            if (couponChecks.get(position).status) {
                viewHolder.iv_status.setImageResource(R.mipmap.icon_watermark_use);
                viewHolder.iv_status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_status.setVisibility(View.GONE);
            }
        }

        // A cate_id of -1 shows the free layout; any other value shows the normal one. Both views
        // are set each time so recycled rows switch cleanly.
        if (info.cate_id == -1) {
            viewHolder.ll_free.setVisibility(View.VISIBLE);
            viewHolder.ll_normal.setVisibility(View.GONE);
        } else {
            viewHolder.ll_free.setVisibility(View.GONE);
            viewHolder.ll_normal.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one coupon row.
     */
    static class ViewHolder {
        TextView tv_price;          // 面值
        TextView tv_line_price;     // 消耗值
        TextView tv_remark;         // 使用范围
        TextView tv_time;           // 有效期
        TextView tv_ticket_no;      // 序号

        RelativeLayout rl_left_bg;
        RelativeLayout rl_right_bg;
        ImageView iv_status;

        LinearLayout ll_free;
        LinearLayout ll_normal;
    }
}
