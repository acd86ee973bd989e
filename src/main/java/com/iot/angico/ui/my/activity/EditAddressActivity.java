/*
 * Screen for adding a new delivery address or editing one passed in the launching intent's extras
 * under "edit". In edit mode the fields are filled from that AddressInfo and the delete button is
 * shown; in add mode the server's default cell fills the city, area and cell labels. City, area
 * and cell are picked in a cascade: each row fetches a list, shows it in a CheckedListDialog, and
 * a tap stores the id and posts a message to the handler, which updates the label and clears the
 * lower levels. Save runs checkInput and then updates or creates; a successful save, add or delete
 * returns RESULT_OK and closes the screen.
 */
package com.iot.angico.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.CheckedListDialog;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.entity.AddressInfo;
import com.iot.angico.ui.other.adapter.ChooseCityAdapter;
import com.iot.angico.ui.other.entity.AreaInfo;
import com.iot.angico.ui.other.entity.CellInfo;
import com.iot.angico.ui.other.entity.CityInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加地址或编辑地址
 *
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * CITY, AREA and CELL tell showDialog and ChooseCityAdapter which level a list holds, while
	 * SET_CITY, SET_AREA and SET_CELL are handler message codes; the two sets share the values 1
	 * to 3 but are used in separate places.
	 */
	public static final int CITY = 1;
	public static final int AREA = 2;
	public static final int CELL = 3;
	public static final int SET_CITY = 1;
	public static final int SET_AREA = 2;
	public static final int SET_CELL = 3;

	/**
	 * Set to true when the launching intent carries any extras at all; it picks the title, the
	 * prefill path, the save call and whether delete is offered.
	 */
	private boolean isEdit = false;
	
	private EditText et_name;
	private EditText et_mobile;
	private EditText et_address;
	private TextView tv_city;
	private TextView tv_area;
	private TextView tv_cell;
	private Button btn_save;
	private Button btn_delete;
	
	/**
	 * Lists from the last server reply for each level, in the same order as the dialog rows, so a
	 * tapped position maps straight back to an entry.
	 */
	private List<CityInfo> cityInfos;
	private List<AreaInfo> areaInfos;
	private List<CellInfo> cellInfos;
	/**
	 * Only the cells of the chosen area, filtered from cellInfos by screenCell; positions in the
	 * cell dialog index this list, not cellInfos.
	 */
	private List<CellInfo> cellInfoss;
	private AddressInfo addressInfo;
	/**
	 * These ids are sent on save; a city change sets areaId and cellId to 0, and an area change
	 * sets cellId to 0.
	 */
	private int cityId, areaId, cellId;
	
	private CheckedListDialog checkedListDialog;
	
	/**
	 * Row positions preselected when each dialog opens; a tap updates them, so reopening a dialog
	 * highlights the last choice.
	 */
	private int cityCheck = 0;
	private int areaCheck = 0;
	private int cellCheck = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_address);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			addressInfo = bundle.getParcelable("edit");
			isEdit = true;
		}

		// initView reads isEdit, so isEdit has to be set before this call.
		initView();
	}
	
	private void initView() {
		initToolBar();

		checkedListDialog = new CheckedListDialog(context);
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_address = (EditText) findViewById(R.id.et_address);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_cell = (TextView) findViewById(R.id.tv_cell);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		
		findViewById(R.id.rl_city).setOnClickListener(this);
		findViewById(R.id.rl_area).setOnClickListener(this);
		findViewById(R.id.rl_cell).setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		
		// Edit mode fills from the passed address; add mode asks the server for a default cell so
		// the three pickers start filled.
		if (isEdit) {
			loadData();
		} else {
			get_one_cell();
		}
	}
	
	/**获取小区信息**/
	private void get_one_cell() {
		// A reply code of 1000 means success for every request in this class; any other code shows
		// rs_msg instead.
		getSysApi().get_one_cell(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (1000 == response.optInt("rs_code")){
					JSONObject responseJson = response.optJSONObject("cell_info");
					// A reply without a cell_info object leaves the labels as they are.
					if (responseJson != null) {
						initGetOneCellData(responseJson);
					}
				}else{
					ToastUtil.show(response.optString("rs_msg"));
				}
			}
		});
    }
	
	private void initGetOneCellData(JSONObject response) {
		tv_city.setText(response.optString("city_name"));
		tv_area.setText(response.optString("area_name"));
		tv_cell.setText(response.optString("cell_name"));
		// optInt gives 0 for a missing key, the same value the handler uses for an id that is not
		// chosen.
		cityId = response.optInt("city_id");
		areaId = response.optInt("area_id");
		cellId = response.optInt("cell_id");
	}
	
	/**
	 * Needs addressInfo to be non-null; it is read from the extras in onCreate.
	 */
	private void loadData() {
		et_name.setText(addressInfo.receiver);
		et_mobile.setText(addressInfo.mobile);
		et_address.setText(addressInfo.addr);
		tv_city.setText(addressInfo.city_name);
		tv_area.setText(addressInfo.area_name);
		tv_cell.setText(addressInfo.cell_name);
		cityId = addressInfo.city_id;
		areaId = addressInfo.area_id;
		cellId = addressInfo.cell_id;
		
		btn_delete.setVisibility(View.VISIBLE);
	}
	
	/**
	 * An unfilled field stops the save. Checks run in order and only the first failure is toasted.
	 * "请选择" is the placeholder the handler writes after a parent level changes, so it marks an
	 * unset level.
	 */
	private boolean checkInput() {
		boolean flag = true;
		
		if (!StringUtil.isEditTextFilled(et_name)) {
			flag = false;
			ToastUtil.show("收件人姓名不能为空");
		} else if (!StringUtil.isEditTextFilled(et_mobile)) {
			flag = false;
			ToastUtil.show("联系电话不能为空");
		} else if (!StringUtil.isMobile(StringUtil.getEditText(et_mobile))) {
			flag = false;
			ToastUtil.show("联系电话输入错误");
		} else if ("请选择".equals(StringUtil.getTextView(tv_city))) {
			flag = false;
			ToastUtil.show("市级不能为空");
		} else if ("请选择".equals(StringUtil.getTextView(tv_area))) {
			flag = false;
			ToastUtil.show("区级不能为空");
		} else if ("请选择".equals(StringUtil.getTextView(tv_cell))) {
			flag = false;
			ToastUtil.show("小区不能为空");
		} else if (!StringUtil.isEditTextFilled(et_address)) {
			flag = false;
			ToastUtil.show("收货地址不能为空");
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		// The pickers are chained: area uses the current cityId, and cell uses both areaId and
		// cityId, so a city has to be chosen first for the lower lists to fit.
		switch (v.getId()) {
			case R.id.rl_city :// 选择市
				getCity();
				break;
			case R.id.rl_area :// 选择区
				getArea(cityId);
				break;
			case R.id.rl_cell :// 选择小区
				// The cell request is made by city only; areaId is applied afterwards as a filter
				// in screenCell.
				getCell(areaId, cityId);
				break;
			case R.id.btn_save :
				// Nothing is sent if validation fails; isEdit chooses between updating the
				// existing ua_id and creating a new record.
				if (checkInput()) {
                    if (isEdit) {
                        save_profile();
                    } else {
                        add_profile();
                    }
                }
				break;
			case R.id.btn_delete :
				if (isEdit) {
                    del_profile();
                }
				break;
		}
	}
	
	/**处理返回*/
	private void resultChoose() {
		// The result carries an empty bundle, so the caller learns only that the result was
		// RESULT_OK.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**更新收货地址*/
	private void save_profile() {
		// getPDM shows a progress message, and each callback below dismisses it, on success and on
		// both failure forms.
		getPDM().setDefaultMessage();
		getUserApi().save_profile(addressInfo.ua_id, StringUtil.getEditText(et_name), StringUtil.getEditText(et_mobile), cityId, areaId, cellId, StringUtil.getEditText(et_address), 0,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				getPDM().dismiss();
				// On success the screen closes; on a server error it stays open with the message
				// shown and the user's input kept.
				if (1000 == response.optInt("rs_code")){
					resultChoose();
				}else{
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
	
	/**添加收货地址*/
	private void add_profile() {
		getPDM().setDefaultMessage();
		// Same fields as save_profile but without ua_id.
		getUserApi().add_profile(StringUtil.getEditText(et_name), StringUtil.getEditText(et_mobile), cityId, areaId, cellId, StringUtil.getEditText(et_address), 0,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				getPDM().dismiss();
				if (1000 == response.optInt("rs_code")){
					resultChoose();
				}else{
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
	
	
	/**删除收货地址*/
	private void del_profile() {
		getPDM().setDefaultMessage();
		// Deletes by the ua_id of the passed address; onClick calls this only in edit mode.
		getUserApi().del_profile(addressInfo.ua_id,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				getPDM().dismiss();
				if (1000 == response.optInt("rs_code")){
					resultChoose();
				}else{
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
	
	/**获取城市（市）*/
	private void getCity() {
		// Cities are read from the "zones" array; in edit mode the row whose city_id matches the
		// saved address is preselected.
		getSysApi().get_city_info(1,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				getPDM().dismiss();
				if (1000 == response.optInt("rs_code")) {
					cityInfos = JSONArray.parseArray(response.optString("zones"), CityInfo.class);
					if (isEdit) {
						if (cityInfos != null && cityInfos.size() > 0) {
							// The loop keeps going after a match, so the last matching index wins;
							// with no match cityCheck keeps its earlier value, 0 at first or the
							// last tapped row.
							for (int i = 0; i < cityInfos.size(); i++) {
								if (addressInfo.city_id == cityInfos.get(i).city_id) {
									cityCheck = i;
								}
							}
						}
					}
					
					// showDialog opens nothing for a null or empty list, so a reply without zones
					// shows no dialog.
					showDialog(CITY, cityInfos, cityCheck);
				}else{
					ToastUtil.show(response.optString("rs_msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				getPDM().dismiss();
			}
		});
	}
	
	/**获取区（县）*/
	private void getArea(int city_id) {
		getSysApi().get_area_info(city_id,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				getPDM().dismiss();
				if (1000 == response.optInt("rs_code")) {
					// Areas are read from "areas" rather than "zones"; the edit-mode match works
					// the same way as for cities.
					areaInfos = JSONArray.parseArray(response.optString("areas"), AreaInfo.class);
					if (isEdit) {
						if (areaInfos != null && areaInfos.size() > 0) {
							for (int i = 0; i < areaInfos.size(); i++) {
								if (addressInfo.area_id == areaInfos.get(i).area_id) {
									areaCheck = i;
								}
							}
						}
					}
					
					showDialog(AREA, areaInfos, areaCheck);
				}else{
					ToastUtil.show(response.optString("rs_msg"));
				}
			}
		});
	}
	
	/**获取小区*/
	private void getCell(final int areaId, int city_id) {
		// Only city_id is sent; the reply holds every cell of the city, and the captured areaId
		// narrows it afterwards.
		getSysApi().get_cells_info(city_id,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				getPDM().dismiss();
				if (1000 == response.optInt("rs_code")) {
					Logs.e("get_cells_info:" + response.toString());
					cellInfos = JSONArray.parseArray(response.optString("zones"), CellInfo.class);
					if (isEdit) {
						if (cellInfos != null && cellInfos.size() > 0) {
							for (int i = 0; i < cellInfos.size(); i++) {
								// This index refers to the unfiltered list; screenCell takes it as
								// a starting value and replaces it when cellId matches a row of
								// the filtered list.
								if (addressInfo.cell_id == cellInfos.get(i).cell_id) {
									cellCheck = i;
								}
							}
						}
					}

					screenCell(areaId, cellCheck);
				} else {
					ToastUtil.show(response.optString("rs_msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				getPDM().dismiss();
			}
		});
	}
	
	/**根据区id重新筛选小区列表*/
	private void screenCell(int areaId, int cellCheck) {
		// If the city has no cells at all, nothing is shown, not even the toast.
		if (cellInfos != null && cellInfos.size() > 0) {
			if (cellInfoss == null) {
                cellInfoss = new ArrayList<CellInfo>();
            }
			// Cleared and refilled on each call so it holds only the area just requested; for
			// example, cells in areas 5 and 7 with areaId 7 keep only the area-7 cells.
			cellInfoss.clear();
			
			for (int i = 0; i < cellInfos.size(); i++) {
				if (cellInfos.get(i).area_id == areaId) {
					cellInfoss.add(cellInfos.get(i));
				}
			}
			
			if (cellInfoss == null || cellInfoss.size() == 0) {
				ToastUtil.show("当前区域暂时没有开通的小区");
			}else{
				for (int i = 0; i < cellInfoss.size(); i++) {
					// Matches against the current cellId rather than the saved address, so a fresh
					// tap is remembered; after a city or area change cellId is 0 and the passed
					// index is used unless some row's cell_id is also 0.
					if (cellId == cellInfoss.get(i).cell_id) {
						cellCheck = i;
					}
				}
				showDialog(CELL, cellInfoss, cellCheck);
			}
		}
	}
	
	/**
	 * Label updates arrive as messages. Choosing a city puts the placeholder back on area and cell
	 * and zeroes their ids, and choosing an area does the same for cell, so checkInput blocks the
	 * save until the lower levels are chosen again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SET_CITY :
					tv_city.setText(String.valueOf(msg.obj));
					tv_area.setText("请选择");
					tv_cell.setText("请选择");
					areaId = 0;
					cellId = 0;
					break;
				case SET_AREA :
					tv_area.setText(String.valueOf(msg.obj));
					tv_cell.setText("请选择");
					cellId = 0;
					break;
				case SET_CELL :
					tv_cell.setText(String.valueOf(msg.obj));
					break;
			}
		}
	};
	
	/**展开列表选择对话框**/
    private void showDialog(final int type, final List<?> list,final int checkId){
        // A null or empty list opens no dialog.
        if (list != null && list.size() > 0){
        	checkedListDialog.setTitle("请选择");
        	checkedListDialog.setAdapter(new ChooseCityAdapter(context, type, list, checkId));
        	checkedListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes the list shown for this type: cityInfos, areaInfos, or the
					// filtered cellInfoss. The id is stored before the message is sent, so the
					// handler's resets of lower ids run afterwards.
					if (CITY == type) {
						cityCheck = position;
						cityId = cityInfos.get(position).city_id;
						handler.sendMessage(handler.obtainMessage(SET_CITY, cityInfos.get(position).city_name));//设置市
					} else if (AREA == type) {
						areaCheck = position;
						areaId = areaInfos.get(position).area_id;
						handler.sendMessage(handler.obtainMessage(SET_AREA, areaInfos.get(position).area_name));//设置区
					} else if (CELL == type) {
						cellCheck = position;
						cellId = cellInfoss.get(position).cell_id;
						handler.sendMessage(handler.obtainMessage(SET_CELL, cellInfoss.get(position).cell_name));//设置小区
					}
					// The dialog closes after each pick; the listener is replaced on every
					// showDialog call, so type always matches the list currently shown.
					checkedListDialog.dismissDialog();
				}
			});
        	checkedListDialog.showDialog();
        }
    }

	/**初始化标题**/
	private void initToolBar() {
		// The back icon calls onBackPressed, which sets no result; the title follows isEdit.
		ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
		if (isEdit) {
            toolBar.setText(ToolBar.CENTER_TEXT, R.string.edit_address_title);
        } else {
            toolBar.setText(ToolBar.CENTER_TEXT, R.string.add_address_title);
        }
		toolBar.setCustomClick(new ToolBar.ToolBarClick() {
			@Override
			public void left() {
				onBackPressed();
			}

			@Override
			public void center() {
			}

			@Override
			public void right() {
			}
		});
	}
	
}
