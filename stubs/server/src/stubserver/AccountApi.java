/*
 * Part of the stand-in server (see StubServer): accounts, the area and hospital lists, and
 * signing in.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

class AccountApi {
	private static final String[] LOGIN_KEYS = { "user_id", "user_type", "sex", "city", "birth", "mobile", "email",
			"avatar", "title", "user_name", "true_name", "check_phone", "studied_filed", "resume", "schedules",
			"bank_name", "bank_real_name", "card_no", "docFinder_id" };

	static void register(final StubServer s) {
		// 260 login by phone or account name
		s.on(260, p -> {
			String account = p.getOrDefault("login_phone", "");
			JSONObject user = StubServer.find(s.list("users"), "mobile", account);
			if (user == null) {
				user = StubServer.find(s.list("users"), "user_name", account);
			}
			if (user == null) {
				throw new StubServer.Refused("账号不存在");
			}
			if (!user.optString("password").equals(p.get("password"))) {
				throw new StubServer.Refused("密码错误");
			}
			return loginInfo(s, user);
		});
		// 229 register a doctor
		s.on(229, p -> {
			String phone = p.getOrDefault("phone_no", "");
			if (StubServer.find(s.list("users"), "mobile", phone) != null) {
				throw new StubServer.Refused("该手机号已注册");
			}
			JSONObject hospital = hospital(s, p.get("hospital_id"));
			StubServer.need(hospital.getJSONArray("departments"), "id", p.get("second_dept_id"), "科室不存在");
			JSONObject user = new JSONObject();
			for (String key : LOGIN_KEYS) {
				user.put(key, "");
			}
			String id = StubServer.nextId(s.list("users"), "user_id");
			user.put("user_id", id).put("user_type", "医生").put("mobile", phone).put("password", p.get("password"))
					.put("user_name", p.get("real_name")).put("true_name", p.get("real_name"))
					.put("sex", p.get("sex")).put("check_phone", p.get("check_phone"))
					.put("hospital_id", p.get("hospital_id")).put("second_dept_id", p.get("second_dept_id"))
					.put("city", cityOf(s, p.get("hospital_id"))).put("docFinder_id", "D" + id);
			s.list("users").put(user);
			return loginInfo(s, user);
		});
		// 118 the cities
		s.on(118, p -> {
			JSONArray cities = new JSONArray();
			for (int i = 0; i < s.list("cities").length(); i++) {
				String name = s.list("cities").getJSONObject(i).getString("name");
				cities.put(new JSONObject().put("id", name).put("name", name));
			}
			return cities;
		});
		// 119 the hospitals of a city
		s.on(119, p -> idNames(StubServer.need(s.list("cities"), "name", p.get("city"), "城市不存在")
				.getJSONArray("hospitals")));
		// 120 the departments of a hospital
		s.on(120, p -> idNames(hospital(s, p.get("hospital_id")).getJSONArray("departments")));
		// 113 find password: a new password for the account, sent by SMS
		s.on(113, p -> {
			JSONObject user = StubServer.need(s.list("users"), "mobile", p.getOrDefault("phone_no", ""),
					"该手机号未注册");
			String password = String.format("%06d", new Random().nextInt(1000000));
			user.put("password", password);
			StubServer.sms(user.getString("mobile"), "您的新密码是" + password + "，请登录后修改。");
			return new JSONObject().put("msg", "新密码已通过短信发送");
		});
	}

	/** The results of a login or register: the account's fields, hospital and department as name@id. */
	static JSONObject loginInfo(StubServer s, JSONObject user) throws JSONException {
		JSONObject info = new JSONObject();
		for (String key : LOGIN_KEYS) {
			info.put(key, user.optString(key));
		}
		JSONObject hospital = null;
		try {
			hospital = hospital(s, user.optString("hospital_id"));
		} catch (StubServer.Refused e) {
			// a patient has no hospital
		}
		if (hospital != null) {
			info.put("hospital_name", hospital.getString("name") + "@" + hospital.getString("id"));
			info.put("hospital_desc", hospital.optString("desc"));
			JSONObject dept = StubServer.find(hospital.getJSONArray("departments"), "id", user.optString("second_dept_id"));
			info.put("second_dept_name", dept == null ? "" : dept.getString("name") + "@" + dept.getString("id"));
		}
		return info;
	}

	static JSONObject hospital(StubServer s, String id) throws StubServer.Refused, JSONException {
		for (int i = 0; i < s.list("cities").length(); i++) {
			JSONObject found = StubServer.find(s.list("cities").getJSONObject(i).getJSONArray("hospitals"), "id", id);
			if (found != null) {
				return found;
			}
		}
		throw new StubServer.Refused("医院不存在");
	}

	static String cityOf(StubServer s, String hospitalId) throws JSONException {
		for (int i = 0; i < s.list("cities").length(); i++) {
			JSONObject city = s.list("cities").getJSONObject(i);
			if (StubServer.find(city.getJSONArray("hospitals"), "id", hospitalId) != null) {
				return city.getString("name");
			}
		}
		return "";
	}

	private static JSONArray idNames(JSONArray items) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			out.put(new JSONObject().put("id", item.getString("id")).put("name", item.getString("name")));
		}
		return out;
	}
}
