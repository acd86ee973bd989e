/*
 * Hosts the app's five tab fragments in one container and switches between them from a custom
 * radio group, and also shows a cart count badge and an optional update prompt. onCreate marks the
 * user as logged in from stored ids and adds all five fragments at once, with only the home one
 * visible. onResume refreshes the cart badge each time the screen returns. Every tab change ends
 * in setCurrentFragment(), which hides the fragment at currentIndex and shows the newly chosen
 * one; this covers taps, setCurrentFragment(int) calls from onNewIntent and the back key. The back
 * key leaves the app only after two presses on the home tab within two seconds.
 */
package com.iot.angico.ui.other.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.CustomRadioGroup;
import com.iot.angico.frame.widget.Navigation;
import com.iot.angico.ui.access.fragment.AccessFragment;
import com.iot.angico.ui.cart.fragment.NewCartFragment;
import com.iot.angico.ui.classify.fragment.ClassifyFragment;
import com.iot.angico.ui.my.fragment.MyFragment;
import com.iot.angico.ui.online_retailers.fragment.IndexFragment;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements CustomRadioGroup.OnCheckedChangeListener {
    
    /**
     * Update prompt, created only when showUpdateDialog runs; showDialog and dismissDialog do
     * nothing while it is null.
     */
    private Dialog dialog;
    
    /**
     * Indexed by the INDEX..MY constants; this order must match those constants and the order of
     * the radio group's children, since setCurrentFragment(int) clicks the child at the same
     * position.
     */
    private BaseFragment[] baseFragments;
    private CustomRadioGroup rg_content;
    /**
     * Position of the fragment now shown; it starts at 0, which matches the home fragment made
     * visible in initView.
     */
    private int currentIndex;
    public static final int INDEX = 0;
    public static final int CLASSIFY = 1;
    public static final int ACCESS = 2;
    public static final int CART = 3;
    public static final int MY = 4;
    /**
     * Position picked by the latest check change; it keeps its previous value when the checked id
     * matches no known tab.
     */
    private int index;
    /**
     * Cart tab button, whose count badge is shown or hidden from the cart count.
     */
    public Navigation nav_cart;
    
    /**
     * Does not call super, so this activity writes nothing into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A logged-in user gets a fresh cart count from the server; otherwise the badge is hidden.
        if (AGConfig.isLogin) {
            get_cart_num();
        } else {
            nav_cart.isShowSum(false);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Writes false only when the key is absent, so an existing "launch" value is left
        // unchanged.
        if (!SPUtils.contains("launch")) {
            SPUtils.put("launch", false);
        }
        
        // Runs before onResume reads isLogin, so stored ids already show the cart badge on first
        // display.
        initLogin();
        sendBroadcast(new Intent().setAction("com.frame.receiver.Intent.ACTION_SIGN_INTEGRAL"));
        initView();
        
        // 屏幕像素密度
        DisplayMetrics metric = new DisplayMetrics();
        // These metrics are only logged; nothing else reads them.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; //屏幕宽度（单位：像素）
        int height = metric.heightPixels; //屏幕高度（单位：像素）
        float density = metric.density;
        int densityDpi = metric.densityDpi;
        
        Logs.e("width:" + width + "\t height:" + height + "\t density:" + density + "\t densityDpi:" + densityDpi);
        
        // The flag is read on each creation, so the prompt appears every time this activity is
        // created while it is set.
        if (AGConfig.isUpdate) {
            showUpdateDialog();
        }
    }
    
    private void showUpdateDialog() {
        dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_point, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText("温馨提示");
        ((TextView) view.findViewById(R.id.tv_content)).setText("检测到新版本，是否进行升级?");
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hands the board info's app_url to whatever app handles ACTION_VIEW for that URI,
                // then closes the prompt.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AGConfig.boardInfo.getApp_url())));
                dismissDialog();
            }
        });
        
        showDialog();
    }
    
    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }
    
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    private void initLogin() {
        // Both stored ids must be positive; this method never sets isLogin back to false.
        if (IDAuth.getUid() > 0 && IDAuth.getDid() > 0) {
            AGConfig.isLogin = true;
        }
    }
    
    private void initView() {
        rg_content = (CustomRadioGroup) findViewById(R.id.rg_content);
        rg_content.setOnCheckedChangeListener(this);
        nav_cart = (Navigation) findViewById(R.id.nav_carts);
        
        baseFragments = new BaseFragment[]{
            new IndexFragment(),
            new ClassifyFragment(),
            new AccessFragment(),
            new NewCartFragment(),
            new MyFragment(),
        };
        
        // All five fragments are added in one transaction and four are hidden, so later tab
        // switches only hide and show them and each fragment keeps its state.
        getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.fl_content, baseFragments[0])
            .add(R.id.fl_content, baseFragments[1])
            .add(R.id.fl_content, baseFragments[2])
            .add(R.id.fl_content, baseFragments[3])
            .add(R.id.fl_content, baseFragments[4])
            .hide(baseFragments[1])
            .hide(baseFragments[2])
            .hide(baseFragments[3])
            .hide(baseFragments[4])
            .show(baseFragments[0])
            .commit();
    }
    
    @Override
    public void onCheckedChanged(CustomRadioGroup group, final int checkedId) {
        // Each Navigation child gets the checked id so it can update its own image.
        for (int i = 0; i < group.getChildCount(); i++) {
            Navigation radioButton = (Navigation) group.getChildAt(i);
            radioButton.setChangeImg(checkedId);
        }
        
        setCurrentFragment();
    }
    
    private void setCurrentFragment() {
        int checkedId = rg_content.getCheckedRadioButtonId();
        // Maps the checked radio id to a fragment position; for example nav_carts gives CART,
        // which is 3.
        if (checkedId == R.id.nav_main) {
            index = INDEX;
        } else if (checkedId == R.id.nav_classifys) {
            index = CLASSIFY;
        } else if (checkedId == R.id.nav_access) {
            index = ACCESS;
        } else if (checkedId == R.id.nav_carts) {
            index = CART;
        } else if (checkedId == R.id.nav_mys) {
            index = MY;
        }
        
        // Picking the tab already shown does nothing. Otherwise the old fragment is hidden, the
        // new one is added only if it is not yet attached, then it is shown. For example, with
        // currentIndex 0 and cart tapped, index is 3, fragment 0 is hidden and fragment 3 shown.
        if (currentIndex != index) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(baseFragments[currentIndex]);
            
            if (!baseFragments[index].isAdded()) {
                fragmentTransaction.add(R.id.fl_content, baseFragments[index]);
            }
            
            fragmentTransaction.show(baseFragments[index]).commit();
        }
        
        currentIndex = index;
    }
    
    /**
     * Selects a tab by child position through a simulated click, so the check-change listener runs
     * and does the switch; current must be a valid child index.
     */
    public void setCurrentFragment(int current) {
        rg_content.getChildAt(current).performClick();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // getInt returns 0 when "position" is absent, so extras without a position select the
            // home tab.
            int position = bundle.getInt("position");
            setCurrentFragment(position);
        }
    }
    
    private void get_cart_num() {
        getCartApi().get_cart_num(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // rs_code 1000 marks success; any other code shows the server's rs_msg.
                if (1000 == response.optInt("rs_code")) {
                    int cartNum = 0;
                    try {
                        String cart_num = response.getString("cart_num");
                        // An empty or unreadable cart_num leaves the count at 0, which hides the
                        // badge; "3" shows the badge with "3".
                        cartNum = !StringUtil.isEmptyString(cart_num) ? Integer.valueOf(cart_num) : 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (cartNum == 0) {
                        nav_cart.isShowSum(false);
                    } else {
                        nav_cart.isShowSum(true);
                        nav_cart.setCartNum(String.valueOf(cartNum));
                    }
                    
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
            
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写返回键
        // Back on any tab but home returns to home; on home it goes through the two-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentIndex != INDEX) {
                setCurrentFragment(INDEX);
            } else {
                exitBy2Click();
            }
        }
        // Returns false for every key, the back key included.
        return false;
    }
    
    /**
     * Static, so shared by all instances; it is true during the two seconds after the first back
     * press.
     */
    private static Boolean isExit = false;
    
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The timer task clears the flag after 2000 ms on the timer's own thread; a second
            // press before then finishes the activity and ends the process.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
    
}
