/*
 * Stand-in API server: doctors and their chat groups, hospitals and departments,
 * appointments, reminders (v1/user/search-group ..., v1/ascription/..., v1/appointment-record/...,
 * v1/push-list/get-list) and the region tree (v1/shop-area/...). Group membership is the chat
 * service stand-in's.
 */
package hanxin.server;

import com.easemob.chat.ChatServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class ConsultRoutes {
    private final ApiServer server;

    private ConsultRoutes(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        ConsultRoutes routes = new ConsultRoutes(server);
        server.on("v1/user/search-group", routes::searchGroup);
        server.on("v1/user/get-group-detail", routes::groupDetail);
        server.on("v1/user/add-user-to-group", routes::addUserToGroup);
        server.on("v1/ascription/get-list", routes::departments);
        server.on("v1/ascription/get-hospital-list", routes::hospitals);
        server.on("v1/appointment-record/search", routes::searchDoctors);
        server.on("v1/appointment-record/add", routes::addAppointment);
        server.on("v1/appointment-record/get-user-list", routes::appointments);
        server.on("v1/appointment-record/cancel", routes::cancelAppointment);
        server.on("v1/push-list/get-list", routes::pushes);
        server.on("v1/shop-area/get-provinces-list", request -> ApiServer.ok("获取成功",
                new JSONObject().put("areaListTree", server.table("regions"))));
        server.on("v1/shop-area/get-downtown-list", routes::cities);
    }

    /** A doctor with hospital, department and group, as the lists read it; is_proprietary tells the user's own groups. */
    private JSONObject doctorRow(JSONObject doctor, String uid) throws JSONException {
        JSONObject hospital = server.find("hospitals", "id", doctor.getString("hospital_id"));
        JSONObject group = new JSONObject(doctor.getJSONObject("group").toString());
        List<String> members = ChatServer.getMembers(group.getString("id"));
        group.remove("members");
        group.put("affiliations_count", String.valueOf(members.size()));
        group.put("is_proprietary", members.contains(uid) ? "1" : "0");
        group.put("portrait", server.url(group.optString("portrait")));
        JSONObject row = new JSONObject(doctor.toString());
        row.remove("hx_password");
        row.put("portrait", server.url(doctor.optString("portrait")));
        row.put("group_no", group.getString("id"));
        row.put("hospital", new JSONObject().put("name", hospital.get("name")).put("address", hospital.get("address")));
        row.put("department", new JSONObject().put("name",
                server.find("departments", "id", doctor.getString("department_id")).get("name")));
        row.put("group", group);
        return row;
    }

    /** All doctors' groups, the user's own first, filtered by area (downtown_id) and department. */
    private JSONObject searchGroup(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        JSONArray own = new JSONArray();
        JSONArray others = new JSONArray();
        JSONArray doctors = server.table("doctors");
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject doctor = doctors.getJSONObject(i);
            JSONObject hospital = server.find("hospitals", "id", doctor.getString("hospital_id"));
            if (request.has("downtown_id") && !hospital.getString("area_id").equals(request.param("downtown_id"))
                    || request.has("department_id") && !doctor.getString("department_id").equals(request.param("department_id"))) {
                continue;
            }
            JSONObject row = doctorRow(doctor, uid);
            ("1".equals(row.getJSONObject("group").getString("is_proprietary")) ? own : others).put(row);
        }
        for (int i = 0; i < others.length(); i++) {
            own.put(others.get(i));
        }
        return ApiServer.ok("获取成功", new JSONObject().put("doctorList", own));
    }

    /** The members of a group with their names and avatars. */
    private JSONObject groupDetail(ApiServer.Request request) throws JSONException {
        server.user(request);
        JSONArray affiliations = new JSONArray();
        for (String member : ChatServer.getMembers(request.param("groupNo"))) {
            JSONObject person = server.find("users", "uid", member);
            if (person == null) {
                person = server.find("doctors", "uid", member);
            }
            affiliations.put(new JSONObject().put("uid", member).put("username", person.optString("name"))
                    .put("portrait", server.url(person.optString("portrait"))));
        }
        return ApiServer.ok("获取成功", new JSONObject().put("groupDetail",
                new JSONArray().put(new JSONObject().put("affiliations", affiliations))));
    }

    private JSONObject addUserToGroup(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        if (ChatServer.getMembers(request.param("group_no")).isEmpty()) {
            return ApiServer.fail("404", "群不存在");
        }
        ChatServer.addMember(request.param("group_no"), uid);
        return ApiServer.ok("加入成功", null);
    }

    private JSONObject departments(ApiServer.Request request) throws JSONException {
        return ApiServer.ok("获取成功", new JSONObject().put("department", server.table("departments")));
    }

    /** Hospitals, each with its departments, each with its doctors and their weekdays. */
    private JSONObject hospitals(ApiServer.Request request) throws JSONException {
        JSONArray hospitals = new JSONArray();
        JSONArray all = server.table("hospitals");
        JSONArray doctors = server.table("doctors");
        for (int i = 0; i < all.length(); i++) {
            JSONObject hospital = all.getJSONObject(i);
            JSONArray departments = new JSONArray();
            JSONArray ids = hospital.getJSONArray("departments");
            for (int j = 0; j < ids.length(); j++) {
                JSONArray inDepartment = new JSONArray();
                for (int k = 0; k < doctors.length(); k++) {
                    JSONObject doctor = doctors.getJSONObject(k);
                    if (doctor.getString("hospital_id").equals(hospital.getString("id"))
                            && doctor.getString("department_id").equals(ids.getString(j))) {
                        inDepartment.put(new JSONObject().put("uid", doctor.get("uid")).put("name", doctor.get("name"))
                                .put("appointment_data", doctor.get("appointment_data")));
                    }
                }
                departments.put(new JSONObject().put("id", ids.getString(j))
                        .put("name", server.find("departments", "id", ids.getString(j)).get("name"))
                        .put("doctorList", inDepartment));
            }
            hospitals.put(new JSONObject().put("id", hospital.get("id")).put("name", hospital.get("name"))
                    .put("departmentList", departments));
        }
        return ApiServer.ok("获取成功", new JSONObject().put("hospitalList", hospitals));
    }

    /** Doctors whose name, hospital or department holds the key word. */
    private JSONObject searchDoctors(ApiServer.Request request) throws JSONException {
        String word = request.param("keyWord").trim();
        JSONArray found = new JSONArray();
        JSONArray doctors = server.table("doctors");
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject row = doctorRow(doctors.getJSONObject(i), "");
            if ((row.getString("name") + row.getJSONObject("hospital").getString("name")
                    + row.getJSONObject("department").getString("name")).contains(word)) {
                row.remove("group");
                found.put(row);
            }
        }
        return ApiServer.ok("搜索成功", new JSONObject().put("doctorList", found));
    }

    private static final String[] APPOINTMENT = {"hospital_id", "department_id", "doctor_id", "appointment_time",
            "time_bucket", "name", "mobile", "symptom"};

    /** A new appointment waits for the hospital's answer (status 3). */
    private JSONObject addAppointment(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        JSONObject appointment = new JSONObject();
        for (String field : APPOINTMENT) {
            if (request.param(field).isEmpty()) {
                return ApiServer.fail("422", "预约信息不完整");
            }
            appointment.put(field, request.param(field));
        }
        JSONObject doctor = server.find("doctors", "uid", request.param("doctor_id"));
        if (doctor == null || !doctor.getString("hospital_id").equals(request.param("hospital_id"))
                || !doctor.getString("department_id").equals(request.param("department_id"))) {
            return ApiServer.fail("422", "医生不在所选医院科室");
        }
        appointment.put("id", server.nextId("appointments")).put("user_id", uid).put("status", "3");
        server.table("appointments").put(appointment);
        return ApiServer.ok("预约已提交", new JSONObject().put("id", appointment.get("id")));
    }

    private JSONObject appointments(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        JSONArray list = new JSONArray();
        JSONArray own = server.rowsOf("appointments", uid);
        for (int i = 0; i < own.length(); i++) {
            JSONObject appointment = own.getJSONObject(i);
            JSONObject hospital = server.find("hospitals", "id", appointment.getString("hospital_id"));
            list.put(new JSONObject().put("id", appointment.get("id")).put("status", appointment.get("status"))
                    .put("appointment_time", appointment.getString("appointment_time")
                            + ("1".equals(appointment.getString("time_bucket")) ? " 上午" : " 下午"))
                    .put("hospital_name", hospital.get("name")).put("hospital_address", hospital.get("address"))
                    .put("doctor_name", server.find("doctors", "uid", appointment.getString("doctor_id")).get("name"))
                    .put("department_name", server.find("departments", "id", appointment.getString("department_id")).get("name")));
        }
        return ApiServer.ok("获取成功", new JSONObject().put("appointmentRecordList", list));
    }

    /** Only the user's own pending appointment can be cancelled; it is removed. */
    private JSONObject cancelAppointment(ApiServer.Request request) throws JSONException {
        String uid = server.user(request).getString("uid");
        JSONArray all = server.table("appointments");
        for (int i = 0; i < all.length(); i++) {
            JSONObject appointment = all.getJSONObject(i);
            if (appointment.getString("id").equals(request.param("appointmentRecordId"))
                    && appointment.getString("user_id").equals(uid) && "3".equals(appointment.getString("status"))) {
                all.remove(i);
                return ApiServer.ok("已取消预约", null);
            }
        }
        return ApiServer.fail("422", "该预约不能取消");
    }

    private JSONObject pushes(ApiServer.Request request) throws JSONException {
        return ApiServer.ok("获取成功", new JSONObject().put("pushList",
                server.rowsOf("pushes", server.user(request).getString("uid"))));
    }

    /** The cities of every province, each with its areas. */
    private JSONObject cities(ApiServer.Request request) throws JSONException {
        JSONArray cities = new JSONArray();
        JSONArray provinces = server.table("regions");
        for (int i = 0; i < provinces.length(); i++) {
            JSONArray children = provinces.getJSONObject(i).getJSONArray("_child");
            for (int j = 0; j < children.length(); j++) {
                cities.put(children.get(j));
            }
        }
        return ApiServer.ok("获取成功", new JSONObject().put("areaListTree", cities));
    }
}
