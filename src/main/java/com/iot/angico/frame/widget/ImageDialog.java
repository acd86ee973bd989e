/*
 * Wraps a Dialog built from the dialog_image layout that offers a camera choice and a gallery
 * choice for picking an avatar image. The dialog is built once in the constructor. show centers it
 * and sets its width before displaying it. Taps on the two options are passed to the
 * ImageListener.
 */
package com.iot.angico.frame.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;

/**
 * 选择上传头像
 */

public class ImageDialog implements View.OnClickListener {
    private View view;
    private Context context;
    private Dialog dialog;
    private ImageListener imageListener;
    private Activity activity;

    public ImageDialog(Activity activity){
        this.context = activity;
        this.activity = activity;
        initView();
    }

    private void initView(){
        dialog = new Dialog(context, R.style.CustomDialog);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_image, null);

        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_gallery).setOnClickListener(this);
        dialog.setContentView(view);
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * Taps are only passed on and the dialog stays open, so the listener decides when to call
     * dismiss. imageListener is called directly, so set it before the dialog is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_camera:
                imageListener.onCamera();
                break;
            case R.id.tv_gallery:
                imageListener.onGallery();
                break;
        }
    }

    public void show(){
        if( dialog != null ){
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // The width in pixels comes from AGUtil.getWidth with a factor of 1.2f. The attributes
            // are written back before dialog.show, so the first display already uses them.
            lp.width = AGUtil.getWidth(activity , 1.2f); // 宽度

            dialogWindow.setAttributes(lp);
            dialog.show();
        }
    }

    public void dismiss(){
        if( dialog != null ){
            dialog.dismiss();
        }
    }

    public interface ImageListener {
        void onCamera();
        void onGallery();
    }

}
