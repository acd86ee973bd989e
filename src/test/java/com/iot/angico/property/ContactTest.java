/*
 * Opens the contact screen for cell 201 as the checked owner and, once the phone text has loaded,
 * checks the phone and account labels the screen builds.
 */
package com.iot.angico.property;

import com.iot.angico.R;
import com.iot.angico.ui.property.activity.PropertySevenActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ContactTest extends PropertyTestBase {

    @Test
    public void showsTheCellsOfficePhoneAndWechat() {
        login(OWNER);
        final PropertySevenActivity activity = open(PropertySevenActivity.class, cell(201));
        // The labels are filled only after the server answers, so the test waits for the area
        // code.
        waitFor(() -> text(activity, R.id.tv_phone).contains("0755"));
        assertEquals("联系号码:0755-26660201", text(activity, R.id.tv_phone));
        assertEquals("微信号:nshy_wuye", text(activity, R.id.tv_wechat));
    }
}
