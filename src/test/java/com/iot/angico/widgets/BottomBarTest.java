/*
 * Checks MainActivity's bottom bar, a CustomRadioGroup. Clicking the nav_mys tab must check that
 * button alone and leave MyFragment as the only support fragment not hidden. Calling
 * setCurrentFragment(MainActivity.INDEX) from code must move the check back to nav_main. Login is
 * turned off before the activity is built.
 */
package com.iot.angico.widgets;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.iot.angico.AppTestBase;
import com.iot.angico.R;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.widget.CustomRadioGroup;
import com.iot.angico.ui.my.fragment.MyFragment;
import com.iot.angico.ui.other.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainActivity's bottom bar: a tab's click checks it alone and shows its screen. */
public class BottomBarTest extends AppTestBase {

    @Test
    public void clickingATabChecksItAloneAndShowsItsScreen() {
        AGConfig.isLogin = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomRadioGroup bar = (CustomRadioGroup) activity.findViewById(R.id.rg_content);

        activity.findViewById(R.id.nav_mys).performClick();
        waitFor(() -> true);
        assertEquals(R.id.nav_mys, bar.getCheckedRadioButtonId());
        // Each child of the bar is cast to RadioButton; it must be checked exactly when its id is
        // nav_mys.
        for (int i = 0; i < bar.getChildCount(); i++) {
            assertEquals(bar.getChildAt(i).getId() == R.id.nav_mys, ((RadioButton) bar.getChildAt(i)).isChecked());
        }
        // Every added fragment except MyFragment must be hidden.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment instanceof MyFragment, !fragment.isHidden());
        }

        // A switch made from code must update the bar too, not only a click.
        activity.setCurrentFragment(MainActivity.INDEX);
        assertTrue(((RadioButton) activity.findViewById(R.id.nav_main)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.nav_mys)).isChecked());
    }
}
