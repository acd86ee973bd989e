/*
 * onlyPrize replaces the server's prize pool with a single prize, or with an empty pool.
 * pressStart logs in, waits for the 500 points to load, and sends a press and a release to the
 * start button. draw also waits for the cost of a draw to show as 480. Tests then wait for the
 * prize dialog or toast, and for the start button to be enabled again, which ends a spin. Routes
 * swapped for failure cases are restored in finally.
 */
package com.iot.angico.points;

import android.app.Dialog;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iot.angico.R;
import com.iot.angico.stub.StubServer;
import com.iot.angico.ui.my.activity.LotteryActivity;
import com.iot.angico.ui.my.activity.PrizeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The lottery: a draw costs points, the wheel stops on the prize the server gives; my prizes. */
public class LotteryTest extends PointsTestBase {

    /** Makes every draw win the one prize given, or none when prizeType is 0. */
    private static void onlyPrize(int prizeType, String award) {
        // With prizeType 0 the pool stays empty, so a draw has nothing to win. Otherwise the
        // single entry, with weight 100, is the only possible outcome.
        JSONArray prizes = new JSONArray();
        if (prizeType > 0) {
            JSONObject prize = new JSONObject();
            prize.put("prize_type", prizeType);
            prize.put("award", award);
            prize.put("points", 0);
            prize.put("weight", 100);
            prizes.add(prize);
        }
        // put replaces any seeded prizes rather than adding to them.
        server.data.put("prizes", prizes);
    }

    /** Opens the lottery once the points have loaded and presses and releases the start button. */
    private static LotteryActivity pressStart() {
        login();
        LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TextView integral = (TextView) activity.findViewById(R.id.tv_integral);
        waitFor(() -> "您剩余积分:500".equals(integral.getText().toString()));
        TextView start = (TextView) activity.findViewById(R.id.btn_start);
        // The start button is driven by raw touch events, a press and then a release, rather than
        // by performClick.
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return activity;
    }

    private static LotteryActivity draw() {
        LotteryActivity activity = pressStart();
        TextView integral = (TextView) activity.findViewById(R.id.tv_integral);
        // 500 minus the 20 points a draw costs, as the too-few-points toast states, gives 480.
        waitFor(() -> "您剩余积分:480".equals(integral.getText().toString()));
        return activity;
    }

    @Test
    public void theWheelStopsOnThePrizeDrawnAndShowsIt() {
        onlyPrize(10, "鸡蛋一盒");
        LotteryActivity activity = draw();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("鸡蛋一盒", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Index 1 is the new win. Index 0 is the win already held, the one the my-prizes test
        // lists.
        JSONObject win = server.data.getJSONArray("wins").getJSONObject(1);
        assertEquals("鸡蛋一盒", win.getString("award"));
        assertEquals(1, win.getIntValue("status"));
        // Waiting for the button to be enabled lets the spin finish before the test ends.
        waitFor(() -> activity.findViewById(R.id.btn_start).isEnabled());
    }

    @Test
    public void theWheelStopsOnThePrizeOfTheSecondSlotToo() {
        // Prize type 1 is used, so the wheel's stop is checked for a second slot as well as type
        // 10.
        onlyPrize(1, "50积分");
        LotteryActivity activity = draw();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("50积分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        waitFor(() -> activity.findViewById(R.id.btn_start).isEnabled());
    }

    @Test
    public void aDrawTheServerCantAnswerLetsTheMemberDrawAgain() {
        // The route answers HTML instead of JSON. The test passes once the start button is enabled
        // again after the failed draw.
        StubServer.Route drawLottery = server.route("/activity/draw_lottery", r -> "<html>busy</html>");
        try {
            LotteryActivity activity = pressStart();
            waitFor(() -> activity.findViewById(R.id.btn_start).isEnabled());
        } finally {
            server.route("/activity/draw_lottery", drawLottery);
        }
    }

    @Test
    public void aDrawWithoutPrizeSaysSo() {
        // With an empty pool the draw still costs 20, as draw's wait for 480 checks, and it ends
        // with the no-prize toast.
        onlyPrize(0, null);
        LotteryActivity activity = draw();
        waitFor(() -> activity.findViewById(R.id.btn_start).isEnabled());
        assertEquals("未中奖", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFewPointsToDrawLeaveTheWheelStill() {
        login();
        // 10 points is below the 20 a draw costs. Only the release event is sent, and the points
        // must stay at 10.
        setPoints(10);
        LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TextView start = (TextView) activity.findViewById(R.id.btn_start);
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> start.isEnabled());
        assertEquals(10, points());
        assertEquals("积分不足，每次抽奖需20积分", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPrizesListTheWinsWithTheirDelivery() {
        login();
        PrizeActivity activity = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        // The seeded win list holds one win.
        waitFor(() -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("鸡蛋一盒", ((TextView) row.findViewById(R.id.tv_prize)).getText().toString());
        assertEquals("已送达", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void myPrizesWithoutAListFromTheServerAreEmpty() {
        login();
        // StubServer.ok() answers without any list, so the screen must cope with the missing
        // field.
        StubServer.Route winList = server.route("/activity/get_win_list", r -> StubServer.ok());
        try {
            // Only create is called, not setup. The adapter already exists, so the observer is
            // registered before the answer arrives.
            ActivityController<PrizeActivity> controller = Robolectric.buildActivity(PrizeActivity.class).create();
            ListView list = (ListView) controller.get().findViewById(R.id.lv_list);
            boolean[] changed = {false};
            list.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    changed[0] = true;
                }
            });
            // The test waits for a data change rather than a count, because an empty list has a
            // count of 0 both before and after the answer.
            waitFor(() -> changed[0]);
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            server.route("/activity/get_win_list", winList);
        }
    }
}
