/*
 * Lists the user's delivery addresses, lets the user select one, saves it on the server as the
 * default and returns it to the caller. The list is fetched from the server in profile_list,
 * parsed into addressInfos and rendered by initData, which switches between the list and an
 * empty-state layout. When the screen is started with extras, the address under "confirm" sets the
 * first selection, matched by ua_id. Row clicks move checkId and rebuild the adapter. Adding and
 * editing both open EditAddressActivity with RESULT_CHOOSE, and a RESULT_OK return reloads the
 * list.
 */
package com.iot.angico.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.NoScrollListView;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.adapter.AddressAdapter;
import com.iot.angico.ui.my.entity.AddressInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选择配送地址页面
 */
public class ChooseAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener
{
    /**
     * Message code that handler answers by opening the editor for the AddressInfo carried in
     * msg.obj.
     */
    public static final int EDIT_ID=1;
	/**
	 * Request code for add and edit; onActivityResult reloads only for this code.
	 */
	public static final int RESULT_CHOOSE=1;

	private LinearLayout ll_address_null;
	private NoScrollListView lv_list;
	private Button btn_choose;

	private List<AddressInfo> addressInfos;
	/**
	 * Position of the marked row in addressInfos; it is kept across reloads.
	 */
	private int checkId=0;

	private  AddressInfo addressInfo;
	private  boolean isConfirm=false;
	private  int defaultId;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_address);

		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			addressInfo=bundle.getParcelable("confirm");
			// Extras of any kind switch on the one-time preselection; without a "confirm" address
			// defaultId stays 0.
			isConfirm=true;
			if(addressInfo!=null)
			{
				defaultId=addressInfo.ua_id;
			}
		}
		initView();
	}

	@Override
	protected void onResume ()
	{
		super.onResume();
		// Fetching on every resume keeps the list current after returning from other screens.
		profile_list();
	}

	private void initView(){
		initToolBar();

		ll_address_null=(LinearLayout)findViewById(R.id.ll_address_null);
		btn_choose=(Button)findViewById(R.id.btn_choose);
		lv_list=(NoScrollListView)findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(this);
		btn_choose.setOnClickListener(this);
		profile_list();
	}

	private void initData(){
		if(addressInfos!=null&&addressInfos.size()>0)
		{
			// Preselection runs only on the first non-empty load, and clearing the flag keeps
			// later reloads from overriding the user's pick. Example: defaultId 7 with ua_ids [3,
			// 7, 9] gives checkId 1; if nothing matches, checkId keeps its value.
			if(isConfirm)
			{
				isConfirm = false;
				for (int i = 0; i < addressInfos.size(); i++)
				{
					if (defaultId == addressInfos.get(i).ua_id)
					{
						checkId=i;
					}
				}
			}
			// The adapter is rebuilt on every call so that checkId's row is drawn as selected.
			lv_list.setAdapter(new AddressAdapter(context, handler, addressInfos, checkId));
			lv_list.setListViewHeightBasedOnChildren(lv_list);
			btn_choose.setVisibility(View.VISIBLE);
			ll_address_null.setVisibility(View.GONE);
		}else
		{
			lv_list.setAdapter((android.widget.ListAdapter) null);
			btn_choose.setVisibility(View.GONE);
			ll_address_null.setVisibility(View.VISIBLE);
		}
	}

	private void profile_list(){
		// The progress dialog is dismissed in the success callback and in both failure callbacks.
		getPDM().setDefaultMessage();
		getUserApi().profile_list(new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess (int statusCode, Header[] headers, JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				getPDM().dismiss();
				if (1000 == response.optInt("rs_code"))
				{
					addressInfos = JSON.parseArray(response.optString("list"), AddressInfo.class);
					initData();
				}else
				{
					ToastUtil.show(response.optString("rs_msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				getPDM().dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				getPDM().dismiss();
			}
		});
	}

	private void save_profile(){
		// Guards against a list that shrank since the selection. Example: with checkId 2 and a
		// reloaded list of two entries, the first address is used.
		if(checkId>=addressInfos.size()||addressInfos.get(checkId)==null)
		{
			checkId=0;
		}
		AddressInfo info=addressInfos.get(checkId);
		// The selected entry is sent back with all its fields unchanged.
		getUserApi().save_profile(info.ua_id,info.receiver,info.mobile,info.city_id,info.area_id,info.cell_id,info.addr,1,new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess (int statusCode, Header[] headers, JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				getPDM().dismiss();
				if (1000 == response.optInt("rs_code"))
				{
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					// The caller receives the chosen AddressInfo under "choose" with RESULT_OK.
					bundle.putParcelable("choose",addressInfos.get(checkId));
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finish();
				}else
				{
					ToastUtil.show(response.optString("rs_msg"));
				}
			}
		});
	}

	/**
	 * 设置头部 ToolBar 属性
	 */
	private void initToolBar()
	{
		final ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
		toolBar.setVisibility(ToolBar.RIGHT_LOGO, View.GONE);
		toolBar.setText(ToolBar.CENTER_TEXT, R.string.choose_address_title);
		toolBar.setText(ToolBar.RIGHT_TEXT, "添加");
		toolBar.setCustomClick(new ToolBar.ToolBarClick()
		{
			@Override
			public void left ()
			{
				onBackPressed();
			}

			@Override
			public void center ()
			{

			}

			@Override
			public void right() {
				// Using RESULT_CHOOSE makes a successful add reload the list through
				// onActivityResult.
				startActivityForResult(EditAddressActivity.class, ChooseAddressActivity.RESULT_CHOOSE);
			}
		});
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage (Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what){
				case EDIT_ID:
					Bundle bundle=new Bundle();
					bundle.putParcelable("edit",(Parcelable)msg.obj);
					// Returning from an edit with RESULT_OK also reloads the list.
					startActivityForResult(EditAddressActivity.class,bundle,RESULT_CHOOSE);
					break;
			}
		}
	};

	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id)
	{
		// Selecting a row only redraws it locally; nothing is saved until the choose button is
		// pressed.
		checkId=position;
		initData();
	}

	@Override
	public void onClick (View v)
	{
		switch (v.getId()){
			case R.id.btn_choose:
				// The button is hidden when the list is empty, but this check also covers a click
				// before the first load has finished.
				if(addressInfos==null||addressInfos.size()==0)
				{
					ToastUtil.show("最少要选择一个地址");
					return;
				}
				save_profile();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_CHOOSE==requestCode&&RESULT_OK==resultCode)
		{
			profile_list();
		}
	}
}
