/*
 * Base fragment that keeps its host as a BaseActivity and offers shortcuts for launching
 * activities. It also exposes the API client getInstance() results and the application, and
 * creates a progress-dialog manager lazily. The manager is made on the first getPDM call. After
 * that, onResume passes the current activity to it and onDestroy calls dismiss on it, while
 * onPause does nothing with it.
 */
package com.iot.angico.frame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.CartApi;
import com.iot.angico.frame.api.GoodsApi;
import com.iot.angico.frame.api.IntegralApi;
import com.iot.angico.frame.api.OrderApi;
import com.iot.angico.frame.api.OtherApi;
import com.iot.angico.frame.api.PayApi;
import com.iot.angico.frame.api.SysApi;
import com.iot.angico.frame.api.UserApi;
import com.iot.angico.frame.application.AGApplication;
import com.iot.angico.frame.util.ProgressDialogManager;

public class BaseFragment extends Fragment {

    /**
     * Set in onAttach; nothing in this class clears it.
     */
    protected BaseActivity getBaseActivity;

    private ProgressDialogManager pdm;

    /**
     * Fragment第一步绑定
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not extend BaseActivity.
        getBaseActivity = (BaseActivity) activity;
    }

    /**
     * 从Fragment的根View中查找控件
     */
    protected View findViewById(@IdRes int InRes) {
        // Works only while the fragment has a view; before onCreateView returns, or after the view
        // is destroyed, getView() is null and this throws.
        return getView().findViewById(InRes);
    }

    public void startActivity(Class<? extends Activity> actCls) {
        Context context = getActivity();
        // getActivity() is null while the fragment is detached, so the Intent is built on the
        // application context instead.
        if (context == null) {
            context = AGApplication.getInstance();
        }
        startActivity(new Intent(context, actCls));
    }

    protected void startActivity(Class<? extends Activity> cls, Bundle bundle) {
        // Builds the Intent from getActivity() directly, with no fallback when the fragment is
        // detached.
        startActivity(new Intent(getActivity(), cls).putExtras(bundle));
    }

    public void startActivityForResult(Class<? extends Activity> actCls, int requestCode) {
        // Any exception during the launch is caught and ignored, so the caller gets no signal that
        // it failed.
        try {
            Context context = getActivity();
            if (context == null) {
                context = AGApplication.getInstance();
            }
            startActivityForResult(new Intent(context, actCls), requestCode);
        } catch (Exception exception) {

        }
    }

    /**
     * Subclasses override this; the base always returns false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * These getters only forward to each class's static getInstance(), giving subclasses one short
     * name per API.
     */
    protected SysApi getSysApi() {
        return SysApi.getInstance();
    }

    protected UserApi getUserApi() {
        return UserApi.getInstance();
    }

    protected GoodsApi getGoodsApi() {
        return GoodsApi.getInstance();
    }

    protected CartApi getCartApi() {
        return CartApi.getInstance();
    }

    protected OrderApi getOrderApi() {
        return OrderApi.getInstance();
    }

    protected OtherApi getOtherApi() {
        return OtherApi.getInstance();
    }

    protected PayApi getPayApi() {
        return PayApi.getInstance();
    }

    protected IntegralApi getIntegralApi() {
        return IntegralApi.getInstance();
    }

    protected AGApplication getApplication() {
        return AGApplication.getInstance();
    }

    public ProgressDialogManager getPDM() {
        if (pdm == null) {
            pdm = ProgressDialogManager.getProgressDialogManager(getActivity());
        }
        return pdm;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a manager that already exists is given the resumed activity; none is created here.
        if (pdm != null) {
            pdm.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pdm != null) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdm != null) {
            // Calls dismiss only if getPDM was ever called.
            pdm.dismiss();
        }
    }
}
