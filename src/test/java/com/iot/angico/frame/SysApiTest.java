/*
 * Calls SysApi's sys endpoints against the test server, whose data is reset before each test, and
 * checks the JSON answers and the work the application's own start does with them. call() wraps
 * each request in a handler that keeps the success answer and runs the main looper until that
 * answer arrives, so tests read answers in line. Success shows as rs_code equal to StubServer.OK,
 * and failures carry a message in rs_msg.
 */
package com.iot.angico.frame;

import com.alibaba.fastjson.JSONArray;
import com.igexin.sdk.PushManager;
import com.iot.angico.AppTestBase;
import com.iot.angico.frame.api.SysApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IDAuth;
import com.iot.angico.frame.util.SPUtils;
import com.iot.angico.stub.StubServer;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The sys/* calls through SysApi against the server stand-in, and the start jobs resting on them. */
public class SysApiTest extends AppTestBase {

    /** Sends one call and waits for its JSON answer. */
    private static org.json.JSONObject call(java.util.function.Consumer<JsonHttpResponseHandler> request) {
        // The AtomicReference lets the anonymous handler pass its answer back to this method; null
        // means no answer has arrived yet.
        final AtomicReference<org.json.JSONObject> answer = new AtomicReference<>();
        request.accept(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                answer.set(response);
            }
        });
        // Only onSuccess for a JSON object is overridden, so any other outcome never sets the
        // answer and the wait ends at AppTestBase's 15 second limit.
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void startRegistersTheDeviceAndSeedsTheCityFromTheConfig() {
        // Waits only until the application's start has saved the did and CID keys, then checks the
        // seeded city: id 1, named 广州市.
        waitFor(() -> SPUtils.contains("did") && SPUtils.contains("CID"));
        assertTrue((int) SPUtils.get("did", 0) > 0);
        assertEquals(1, AGUtil.getCityId());
        assertEquals("广州市", AGUtil.getCityName());
    }

    @Test
    public void searchNearAnswersTheNearestCellWithinTheRadius() {
        // With radius 10000, the first point finds cell 102, the far point gets OK with an empty
        // cell_info rather than an error, and an empty coordinate string is refused with a format
        // message.
        org.json.JSONObject near = call(h -> SysApi.getInstance().search_near("113.3250,23.1210", 10000, h));
        assertEquals(StubServer.OK, near.optInt("rs_code"));
        assertEquals("珠江新城小区", near.optJSONObject("cell_info").optString("cell_name"));
        assertEquals(102, near.optJSONObject("cell_info").optInt("cell_id"));

        org.json.JSONObject far = call(h -> SysApi.getInstance().search_near("116.4000,39.9000", 10000, h));
        assertEquals(StubServer.OK, far.optInt("rs_code"));
        assertEquals("", far.optString("cell_info"));

        org.json.JSONObject bad = call(h -> SysApi.getInstance().search_near("", 10000, h));
        assertNotEquals(StubServer.OK, bad.optInt("rs_code"));
        assertEquals("坐标格式错误", bad.optString("rs_msg"));
    }

    @Test
    public void searchCellMatchesPartOfTheName() {
        org.json.JSONObject answer = call(h -> SysApi.getInstance().search_cell("花园", h));
        // optString returns the array as text, which fastjson parses; both matches contain 花园 and
        // 天河花园 comes first.
        JSONArray cells = JSONArray.parseArray(answer.optString("cell_info"));
        assertEquals(2, cells.size());
        assertEquals("天河花园", cells.getJSONObject(0).getString("cell_name"));
    }

    @Test
    public void citiesAreasAndCellsNarrowByCity() {
        // City 1 has two zones and two areas, city 2 narrows its cells to 南山花园 alone, and the
        // unknown city 9 is refused.
        assertEquals(2, JSONArray.parseArray(call(h -> SysApi.getInstance().get_city_info(1, h)).optString("zones")).size());
        JSONArray areas = JSONArray.parseArray(call(h -> SysApi.getInstance().get_area_info(1, h)).optString("areas"));
        assertEquals(2, areas.size());
        JSONArray cells = JSONArray.parseArray(call(h -> SysApi.getInstance().get_cells_info(2, h)).optString("zones"));
        assertEquals(1, cells.size());
        assertEquals("南山花园", cells.getJSONObject(0).getString("cell_name"));

        org.json.JSONObject unknown = call(h -> SysApi.getInstance().get_cells_info(9, h));
        assertNotEquals(StubServer.OK, unknown.optInt("rs_code"));
        assertEquals("城市不存在", unknown.optString("rs_msg"));
    }

    @Test
    public void getOneCellReadsTheSavedCellAndRefusesAnUnknownOne() {
        // get_one_cell takes no id; it reads the cell saved under CELLID, so the test sets that
        // key before each call.
        SPUtils.put("CELLID", 103);
        org.json.JSONObject info = call(h -> SysApi.getInstance().get_one_cell(h)).optJSONObject("cell_info");
        assertEquals("越秀公园小区", info.optString("cell_name"));
        assertEquals("越秀区", info.optString("area_name"));
        assertEquals("广州市", info.optString("city_name"));

        SPUtils.put("CELLID", 999);
        org.json.JSONObject unknown = call(h -> SysApi.getInstance().get_one_cell(h));
        assertNotEquals(StubServer.OK, unknown.optInt("rs_code"));
        assertEquals("小区不存在", unknown.optString("rs_msg"));
    }

    @Test
    public void anOlderVersionIsOfferedTheUpdateAndTheCurrentOneIsNot() {
        // The two calls differ only in the version string, 150 against 151. The older one gets a
        // board with an .apk link, and the equal one gets a non-OK code.
        org.json.JSONObject older = call(h -> SysApi.getInstance().get_app_version(1, 151, "150", h));
        assertEquals(StubServer.OK, older.optInt("rs_code"));
        assertTrue(older.optJSONObject("board").optString("app_url").endsWith(".apk"));
        assertNotEquals(StubServer.OK, call(h -> SysApi.getInstance().get_app_version(1, 151, "151", h)).optInt("rs_code"));
    }

    @Test
    public void pushClientIdReachesTheServerThroughPushReceiver() {
        // The application's own first start registers its device and sends its push code first.
        waitFor(() -> server.answered("/sys/up_push_code") > 0);
        // The returned did indexes registered_devices from one, hence did - 1 below.
        int did = call(h -> SysApi.getInstance().reg_device(1, "test-device", "model", 151, null, h)).optInt("did");
        IDAuth.putDid(did);
        // Clearing cid makes the next wait see the client id that this initialize produces.
        AGConfig.cid = null;
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        waitFor(() -> AGConfig.cid != null);
        // The push code reaches the server after cid is set, so the server data is polled until
        // the stored code matches.
        waitFor(() -> AGConfig.cid.equals(server.data.getJSONArray("registered_devices").getJSONObject(did - 1).getString("push_code")));
        // Registering the same device again returns the same did instead of adding a record.
        assertEquals(did, call(h -> SysApi.getInstance().reg_device(1, "test-device", "model", 151, null, h)).optInt("did"));
    }
}
