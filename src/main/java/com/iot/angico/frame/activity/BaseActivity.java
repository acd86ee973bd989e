/*
 * Base activity that gives subclasses shortcut getters for the singleton Api objects and the
 * application, class-based startActivity helpers, and a progress dialog manager tied to the
 * lifecycle. The manager is created only on the first getPDM call. After that, onResume passes the
 * activity to it and onDestroy dismisses it. Activities that never call getPDM skip both steps.
 */
package com.iot.angico.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.iot.angico.frame.api.ActivityApi;
import com.iot.angico.frame.api.CartApi;
import com.iot.angico.frame.api.GoodsApi;
import com.iot.angico.frame.api.IntegralApi;
import com.iot.angico.frame.api.OrderApi;
import com.iot.angico.frame.api.OtherApi;
import com.iot.angico.frame.api.PayApi;
import com.iot.angico.frame.api.SysApi;
import com.iot.angico.frame.api.ThirdpartyApi;
import com.iot.angico.frame.api.UserApi;
import com.iot.angico.frame.application.AGApplication;
import com.iot.angico.frame.util.ProgressDialogManager;

public class BaseActivity extends AppCompatActivity {
    public Context context;
    private ProgressDialogManager pdm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes this subclass's full class name into a static field shared by the whole app, so
        // the field names whichever activity was created last.
        AGApplication.TAG = getClass().getName();
        // Lets inner classes and subclasses use the activity as a Context through a field.
        context = this;
    }

    protected SysApi getSysApi() {
        return SysApi.getInstance();
    }

    protected UserApi getUserApi() {
        return UserApi.getInstance();
    }

    protected GoodsApi getGoodsApi(){ return GoodsApi.getInstance(); }

    protected CartApi getCartApi(){ return CartApi.getInstance(); }

    protected OrderApi getOrderApi(){ return OrderApi.getInstance(); }

    protected OtherApi getOtherApi(){ return OtherApi.getInstance(); }

    protected PayApi getPayApi(){ return PayApi.getInstance(); }

    protected ThirdpartyApi getThirdpartyApi(){ return ThirdpartyApi.getInstance(); }

    protected IntegralApi getIntegralApi(){ return IntegralApi.getInstance(); }

    protected ActivityApi getActivityApi(){ return ActivityApi.getInstance(); }

    protected AGApplication getAgApplication() {
        return AGApplication.getInstance();
    }

    /**
     * Builds an explicit Intent for the given class from this activity; the overloads below add
     * extras through putExtras, a request code, or both.
     */
    public void startActivity(Class<? extends Activity> activity) {
        startActivity(new Intent(this, activity));
    }

    public void startActivity(Class<? extends Activity> activity, Bundle extras) {
        startActivity(new Intent(this, activity).putExtras(extras));
    }

    public void startActivityForResult(Class<? extends Activity> activity, int requestCode) {
        startActivityForResult(new Intent(this, activity), requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> activity, Bundle extras, int requestCode) {
        startActivityForResult(new Intent(this, activity).putExtras(extras), requestCode);
    }

    /**
     * Returns this activity, for use inside anonymous classes where this refers to the inner
     * object.
     */
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is null until getPDM has run, so activities that never show a progress
        // dialog skip this call.
        if (null != pdm) {
            pdm.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != pdm) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before the activity goes away, if one was ever created.
        if (null != pdm) {
            pdm.dismiss();
        }
    }

    /**
     * Creates the manager once per activity on first use and reuses the same instance afterwards.
     */
    public ProgressDialogManager getPDM() {
        if (null == pdm) {
            pdm = ProgressDialogManager.getProgressDialogManager(this);
        }
        return pdm;
    }
}
