package com.iot.angico.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.iot.angico.stub.StubServer.pick;
import static com.iot.angico.stub.StubServer.find;

/**
 * The server stand-in's property endpoints (property/*): owner checks ("owners", one per uid,
 * status 0 none, 1 reviewing, 2 passed, 3 refused), the cells' notices, staff and contacts, and
 * the users' work orders (type 1 complaint, 2 repair, 3 cleaning, 4 security; status 1 waiting,
 * 2 accepted).
 */
final class PropertyRoutes {

    private static final int PAGE_SIZE = 20;

    private PropertyRoutes() {
    }

    static void register(final StubServer server) {
        server.route("/property/get_index", r -> {
            JSONObject owner = find(server.data.getJSONArray("owners"), "uid", r.getInt("uid"));
            int status = owner == null ? 0 : owner.getIntValue("status");
            int cellId = owner == null ? r.getInt("cell_id") : owner.getIntValue("cell_id");
            JSONArray notices = new JSONArray();
            if (status == 2) {
                for (JSONObject notice : byCell(server.data.getJSONArray("notices"), cellId)) {
                    notices.add(pick(notice, "nid", "title", "content"));
                }
            }
            JSONObject answer = StubServer.ok("notices", notices);
            answer.put("cell_id", cellId);
            answer.put("status", status);
            return answer;
        });
        server.route("/property/get_user_info", r ->
                StubServer.ok("user_info", find(server.data.getJSONArray("owners"), "uid", r.getInt("uid"))));
        server.route("/property/send_user_info", r -> {
            if (r.getInt("uid") == 0) {
                return StubServer.fail("请先登录");
            }
            if (find(server.data.getJSONArray("cells"), "cell_id", r.getInt("cell_id")) == null) {
                return StubServer.fail("小区不存在");
            }
            JSONArray owners = server.data.getJSONArray("owners");
            owners.remove(find(owners, "uid", r.getInt("uid")));
            JSONObject owner = new JSONObject();
            for (String key : new String[]{"uid", "user_type", "city_id", "area_id", "cell_id", "unit", "floor"}) {
                owner.put(key, r.getInt(key));
            }
            for (String key : new String[]{"user_name", "room", "owner_name", "owner_phone", "up_imgs"}) {
                owner.put(key, r.get(key));
            }
            owner.put("status", 1);
            owner.put("c_time", now());
            owner.put("u_time", now());
            owners.add(owner);
            return StubServer.ok();
        });

        server.route("/property/get_notice_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject notice : byCell(server.data.getJSONArray("notices"), r.getInt("cell_id"))) {
                list.add(pick(notice, "nid", "title", "content", "c_time", "praise"));
            }
            return StubServer.ok("list", list);
        });
        server.route("/property/get_notice_detail", r -> {
            JSONObject notice = find(server.data.getJSONArray("notices"), "nid", r.getInt("nid"));
            if (notice == null) {
                return StubServer.fail("公告不存在");
            }
            JSONObject info = pick(notice, "title", "content", "cell_id", "praise", "c_time");
            info.put("id", notice.get("nid"));
            info.put("imgs", notice.getJSONArray("imgs").toJSONString());
            info.put("status", 1);
            return StubServer.ok("info", info);
        });
        server.route("/property/add_notice_praise", r -> {
            JSONObject notice = find(server.data.getJSONArray("notices"), "nid", r.getInt("nid"));
            if (notice == null) {
                return StubServer.fail("公告不存在");
            }
            notice.put("praise", notice.getIntValue("praise") + 1);
            return StubServer.ok();
        });

        server.route("/property/get_employ", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject staff : byCell(server.data.getJSONArray("staff"), r.getInt("cell_id"))) {
                JSONObject info = pick(staff, "eid", "avatar", "name", "department", "praise");
                info.put("is_praise", staff.getJSONArray("praised").contains(r.getInt("uid")) ? 1 : 0);
                list.add(info);
            }
            if (r.getInt("order") == 1) {
                list.sort((a, b) -> ((JSONObject) b).getIntValue("praise") - ((JSONObject) a).getIntValue("praise"));
            }
            int from = Math.min(list.size(), (Math.max(r.getInt("page"), 1) - 1) * PAGE_SIZE);
            return StubServer.ok("list", new JSONArray(list.subList(from, Math.min(list.size(), from + PAGE_SIZE))));
        });
        server.route("/property/add_employ_praise", r -> {
            JSONObject staff = find(server.data.getJSONArray("staff"), "eid", r.getInt("eid"));
            if (staff == null) {
                return StubServer.fail("该员工不存在");
            }
            JSONArray praised = staff.getJSONArray("praised");
            if (r.getInt("uid") == 0 || praised.contains(r.getInt("uid"))) {
                return StubServer.fail("您已经赞过了");
            }
            praised.add(r.getInt("uid"));
            staff.put("praise", staff.getIntValue("praise") + 1);
            return StubServer.ok();
        });

        server.route("/property/get_contact", r -> {
            JSONObject contact = find(server.data.getJSONArray("contacts"), "cell_id", r.getInt("cell_id"));
            if (contact == null) {
                return StubServer.fail("暂无物业联系方式");
            }
            return StubServer.ok("cell_info", pick(contact, "phone", "wechat"));
        });

        server.route("/property/add_workorder", r -> {
            int type = r.getInt("type");
            if (r.getInt("uid") == 0) {
                return StubServer.fail("请先登录");
            }
            if (type < 1 || type > 4 || r.get("content").trim().isEmpty()) {
                return StubServer.fail("工单内容不能为空");
            }
            JSONArray workorders = server.data.getJSONArray("workorders");
            JSONObject owner = find(server.data.getJSONArray("owners"), "uid", r.getInt("uid"));
            int woid = 1;
            for (int i = 0; i < workorders.size(); i++) {
                woid = Math.max(woid, workorders.getJSONObject(i).getIntValue("woid") + 1);
            }
            JSONObject workorder = new JSONObject();
            workorder.put("woid", woid);
            workorder.put("cell_id", owner == null ? r.getInt("cell_id") : owner.getIntValue("cell_id"));
            workorder.put("uid", r.getInt("uid"));
            workorder.put("type", type);
            workorder.put("content", r.get("content"));
            workorder.put("imgs", r.get("imgs").isEmpty() ? "[]" : r.get("imgs"));
            workorder.put("status", 1);
            workorder.put("o_time", r.get("o_time"));
            workorder.put("c_time", now());
            workorder.put("u_time", "");
            workorders.add(workorder);
            return StubServer.ok();
        });
        server.route("/property/my_workorder", r -> {
            JSONArray list = new JSONArray();
            JSONArray workorders = server.data.getJSONArray("workorders");
            for (int i = workorders.size() - 1; i >= 0; i--) {
                JSONObject workorder = workorders.getJSONObject(i);
                if (workorder.getIntValue("uid") == r.getInt("uid") && workorder.getIntValue("type") == r.getInt("type")) {
                    list.add(workorder);
                }
            }
            return StubServer.ok("list", list);
        });
    }

    private static List<JSONObject> byCell(JSONArray array, int cellId) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).getIntValue("cell_id") == cellId) {
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
