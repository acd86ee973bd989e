/*
 * Shows a presale product page from a PresellInfo passed in the "presellInfo" argument. View
 * references are found once when the activity is created. The fields, the price label and the
 * image list are filled on each resume. Without the argument the views keep their layout defaults.
 */
package com.iot.angico.ui.online_retailers.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.ui.online_retailers.entity.PresellInfo;

public class PresellFragment extends BaseFragment implements View.OnClickListener {
    private PresellInfo info;
    private ImageView iv_background;
    private TextView tv_sale_time;//销售时间
    private TextView tv_pick_time;//领取时间
    private TextView tv_send_time;//发货时间
    private TextView tv_good_main_tag;
    private TextView tv_good_tags;
    private TextView tv_info_name;
    private TextView tv_info_size;
    private TextView tv_info_origin;
    private TextView tv_info_feature;
    private TextView tv_persell_price;//预售价
    private LinearLayout ll_img;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presell, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without this argument info stays null and onResume skips filling the views.
            info = bundle.getParcelable("presellInfo");
        }
        iv_background = (ImageView)findViewById(R.id.iv_background);
        tv_sale_time=(TextView)findViewById(R.id.tv_sale_time);
        tv_pick_time=(TextView)findViewById(R.id.tv_pick_time);
        tv_send_time=(TextView)findViewById(R.id.tv_send_time);
        tv_good_main_tag=(TextView)findViewById(R.id.tv_good_main_tag);
        tv_good_tags=(TextView)findViewById(R.id.tv_good_tags);
        tv_info_name=(TextView)findViewById(R.id.tv_info_name);
        tv_info_size=(TextView)findViewById(R.id.tv_info_size);
        tv_info_origin=(TextView)findViewById(R.id.tv_info_origin);
        tv_info_feature=(TextView)findViewById(R.id.tv_info_feature);
        tv_persell_price=(TextView)findViewById(R.id.tv_persell_price);
        ll_img=(LinearLayout)findViewById(R.id.ll_img);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filling in onResume rather than once means data is re-applied whenever the fragment
        // returns to the foreground.
        if (info != null)
            initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Runs on every resume; ll_img is cleared first so that the images are not added again.
     */
    private void initData() {
       AGUtil.displayImage(info.background,iv_background);
        tv_sale_time.setText(info.sale_time);
        tv_pick_time.setText(info.pick_time);
        tv_send_time.setText(info.send_time);
        tv_good_main_tag.setText(info.good_main_tag);
        tv_good_tags.setText(info.good_tags);
        tv_info_name.setText(info.info_name);
        tv_info_size.setText(info.info_size);
        tv_info_origin.setText(info.info_origin);
        tv_info_feature.setText(info.info_feature);
        // The label joins the presale price and the size with a slash, e.g. price 12 and size
        // "500g" give "预售价:￥12/500g".
        tv_persell_price.setText("预售价:￥"+info.persell_price+"/"+info.info_size);
        ll_img.removeAllViews();
        // One full-width ImageView with natural height is added per URL in imgs, each 10dp below
        // the previous one, with dip2px converting the margin to pixels.
        for(int i=0;i<info.imgs.size();i++){
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin= CommonUtil.dip2px(10);
            ImageView iv_img=new ImageView(getActivity());
            AGUtil.displayImage(info.imgs.get(i),iv_img);
            ll_img.addView(iv_img,params);
        }
    }
}
