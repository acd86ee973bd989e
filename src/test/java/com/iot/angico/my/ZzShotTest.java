package com.iot.angico.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.iot.angico.ui.my.activity.*;
import com.iot.angico.ui.my.entity.AddressInfo;
import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTest extends MyTestBase {

    static void shot(Activity a, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/shot_" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.setCurrentFragment(4);
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        shot(main, "my");
        Bundle bundle = new Bundle();
        bundle.putBoolean("fragment", true);
        CouponActivity c = Robolectric.buildActivity(CouponActivity.class, new Intent().putExtras(bundle)).setup().get();
        end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        shot(c, "coupon");
        bundle = new Bundle();
        bundle.putParcelable("edit", JSON.parseObject(record("addresses", "ua_id", 2).toJSONString(), AddressInfo.class));
        shot(Robolectric.buildActivity(EditAddressActivity.class, new Intent().putExtras(bundle)).setup().get(), "edit");
        ChooseAddressActivity ch = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        shot(ch, "choose");
        shot(Robolectric.buildActivity(SettingActivity.class).setup().get(), "setting");
    }
}
