/*
 * Wraps a list layout in a separate inner Dialog that uses the CustomDialog style. The constructor
 * inflates dialog_list into that inner dialog and keeps its title TextView and ListView. The
 * setters pass a title, an adapter and an item-click listener straight to those views. showDialog
 * and dismissDialog act on the inner dialog, not on this object.
 */
package com.iot.angico.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iot.angico.R;

public class CustomListDialog extends Dialog{
	private Context context;
	private Dialog dialog;
	private View view;
	private TextView tv_title;
	private ListView lv_list;
	
	public CustomListDialog(Context context) {
		super(context);
		this.context = context;
		initDialog();
	}
	private void initDialog(){
		dialog = new Dialog(context,R.style.CustomDialog);
		view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
		dialog.setContentView(view);
		// Transparent background and centred gravity are applied to the window from this object's
		// own getWindow(), not to the inner dialog's window.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		
		// Both views come from the inflated layout, so the setters work only once the constructor
		// has run initDialog.
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		lv_list = (ListView) view.findViewById(R.id.lv_list);
	}
	
	/**
	 * 设置对话框标题
	 */
	public void setTitle(String title){
		tv_title.setText(title);
	}
	
	public void setAdapter(ListAdapter adapter){
		lv_list.setAdapter(adapter);
	}
	
	/**
	 * 设置条目点击事件
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		lv_list.setOnItemClickListener(onItemClickListener);
	}
	
	public void showDialog(){
		if (dialog != null) {
			dialog.show();
		}
	}
	
	public void dismissDialog(){
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
}
