/*
 * Part of the stand-in server (see StubServer): the home page, patients, groups and statistics.
 * A doctor's patient is a "doctor_patients" record (group_id 0 is the fixed ungrouped group);
 * names, sex, age (from birth) and photo come from the patient's user record.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

class PatientApi {
	static final String UNGROUPED = "待分组";

	static void register(final StubServer s) {
		// 633 the banners of one client type
		s.on(633, p -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : each(s.list("banners"))) {
				if (b.optString("client_type").equals(p.get("client_type"))) {
					out.put(new JSONObject().put("pic_path", b.getString("pic_path")));
				}
			}
			return out;
		});
		// 232 invite a patient by phone: the code goes out by SMS
		s.on(232, p -> {
			String phone = p.getOrDefault("phone_no", "");
			if (!phone.matches("1[3-9]\\d{9}")) {
				throw new StubServer.Refused("手机号码不正确");
			}
			JSONObject doctor = s.user(p.get("user_id"));
			JSONObject patient = StubServer.find(s.list("users"), "mobile", phone);
			if (patient != null && rel(s, doctor.getString("user_id"), patient.getString("user_id")) >= 0) {
				throw new StubServer.Refused("该病人已是您的病人");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			s.list("invites").put(new JSONObject().put("doctor_id", doctor.getString("user_id")).put("phone_no", phone)
					.put("code", code).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			StubServer.sms(phone, doctor.optString("true_name") + "医生（医生ID " + doctor.optString("docFinder_id")
					+ "）邀请您加入随访，验证码：" + code);
			return new JSONObject().put("msg", "邀请已发送");
		});
		// 231 by group (-1 all), 363 by name within a group, 228 by name, disease or city, 239 by disease
		s.on(231, p -> page(s, p, p.get("doc_id"), r -> inGroup(r, p.get("group_id"))));
		s.on(363, p -> page(s, p, p.get("user_id"),
				r -> inGroup(r, p.get("group_type")) && matches(s, r, p.get("condition"), false)));
		s.on(228, p -> page(s, p, p.get("user_id"), r -> matches(s, r, p.get("condition"), true)));
		s.on(239, p -> page(s, p, p.get("doctor_id"), r -> r.optString("disease_id").equals(p.get("disease_id"))));
		// 253 the group popup: all, the groups, and the new-group entry; 367 the groups
		s.on(253, p -> groups(s, p.get("doctor_id"), true));
		s.on(367, p -> groups(s, p.get("doctor_id"), false));
		// 254 new group
		s.on(254, p -> {
			String doctor = s.user(p.get("doctor_id")).getString("user_id");
			JSONObject group = new JSONObject().put("group_id", Integer.parseInt(StubServer.nextId(s.list("groups"), "group_id")))
					.put("doctor_id", doctor).put("group_name", groupName(s, doctor, p.get("group_name"), null));
			s.list("groups").put(group);
			return group;
		});
		// 233 rename a group
		s.on(233, p -> {
			String doctor = s.user(p.get("doctor_id")).getString("user_id");
			JSONObject group = s.list("groups").getJSONObject(group(s, doctor, p.get("group_id")));
			return group.put("group_name", groupName(s, doctor, p.get("group_name"), group));
		});
		// 360 delete a group; its patients go back to the ungrouped group
		s.on(360, p -> {
			String doctor = s.user(p.get("doctor_id")).getString("user_id");
			int gi = group(s, doctor, p.get("group_id"));
			String id = s.list("groups").getJSONObject(gi).getString("group_id");
			s.list("groups").remove(gi);
			for (JSONObject r : mine(s, doctor)) {
				if (r.optString("group_id").equals(id)) {
					r.put("group_id", 0);
				}
			}
			return new JSONObject().put("msg", "删除成功");
		});
		// 362 one patient as the doctor sees them (a patient not in the list gets empty settings)
		s.on(362, p -> {
			String doctor = s.user(p.get("doctor_id")).getString("user_id");
			JSONObject u = s.user(p.get("patient_id"));
			int i = rel(s, doctor, u.getString("user_id"));
			JSONObject r = i < 0 ? new JSONObject().put("group_id", 0) : s.list("doctor_patients").getJSONObject(i);
			JSONObject row = row(s, u, r);
			return new JSONArray().put(row.put("group_name", i < 0 ? "" : row.getString("group_name"))
					.put("group_id", r.getInt("group_id")).put("disease_beizhu", r.optString("disease_beizhu"))
					.put("city", u.optString("city")));
		});
		// 255 save alias, remark and group
		s.on(255, p -> {
			String doctor = s.user(p.get("doctor_id")).getString("user_id");
			JSONObject r = s.list("doctor_patients").getJSONObject(need(s, doctor, p.get("patient_id")));
			String group = p.getOrDefault("group_id", "0");
			if (!group.equals("0")) {
				group(s, doctor, group);
			}
			r.put("group_id", Integer.parseInt(group)).put("alias", p.getOrDefault("alias", "").trim())
					.put("disease_beizhu", p.getOrDefault("disease_desc", "").trim());
			return new JSONObject().put("msg", "修改成功");
		});
		// 256 remove a patient from the doctor's list
		s.on(256, p -> {
			String doctor = s.user(p.get("doctor_id")).getString("user_id");
			s.list("doctor_patients").remove(need(s, doctor, p.get("patient_id")));
			return new JSONObject().put("msg", "删除成功");
		});
		// 238 the doctor's patients counted by disease
		s.on(238, p -> {
			List<JSONObject> mine = mine(s, s.user(p.get("doctor_id")).getString("user_id"));
			JSONArray types = new JSONArray();
			for (JSONObject d : each(s.list("diseases"))) {
				int n = 0;
				for (JSONObject r : mine) {
					n += r.optString("disease_id").equals(d.getString("id")) ? 1 : 0;
				}
				if (n > 0) {
					types.put(new JSONObject().put("disease_name", d.getString("name") + "@" + d.getString("id"))
							.put("patient_count", n));
				}
			}
			return new JSONObject().put("disease_type", types).put("patient_sum", mine.size());
		});
		// 240 professional record; score: 10 a patient, 2 a reply, 5 a private-message (vip) patient
		s.on(240, p -> {
			String doctor = s.user(p.get("doctor_id")).getString("user_id");
			List<JSONObject> mine = mine(s, doctor);
			int replies = 0, vip = 0;
			for (JSONObject m : each(s.list("messages"))) {
				replies += m.optString("from_id").equals(doctor) && rel(s, doctor, m.optString("to_id")) >= 0 ? 1 : 0;
			}
			for (JSONObject r : mine) {
				vip += r.optBoolean("vip_flag") ? 1 : 0;
			}
			return new JSONObject().put("patient_count", mine.size()).put("reply_count", replies)
					.put("vip_patient_count", vip).put("score", mine.size() * 10 + replies * 2 + vip * 5);
		});
	}

	static List<JSONObject> each(JSONArray list) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			out.add(list.optJSONObject(i));
		}
		return out;
	}

	/** The doctor's patient records, in list order. */
	static List<JSONObject> mine(StubServer s, String doctor) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : each(s.list("doctor_patients"))) {
			if (r.optString("doctor_id").equals(doctor)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The index of the doctor-patient record, or -1. */
	static int rel(StubServer s, String doctor, String patient) throws JSONException {
		List<JSONObject> all = each(s.list("doctor_patients"));
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).optString("doctor_id").equals(doctor) && all.get(i).optString("patient_id").equals(patient)) {
				return i;
			}
		}
		return -1;
	}

	static int need(StubServer s, String doctor, String patient) throws StubServer.Refused, JSONException {
		int i = rel(s, doctor, patient);
		if (i < 0) {
			throw new StubServer.Refused("该用户不是您的病人");
		}
		return i;
	}

	/** The index of the doctor's group, or a refusal. */
	static int group(StubServer s, String doctor, String id) throws StubServer.Refused, JSONException {
		List<JSONObject> all = each(s.list("groups"));
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).optString("group_id").equals(id) && all.get(i).optString("doctor_id").equals(doctor)) {
				return i;
			}
		}
		throw new StubServer.Refused("分组不存在");
	}

	/** A checked new name for a group (self when renaming): not empty and not taken. */
	static String groupName(StubServer s, String doctor, String name, JSONObject self) throws StubServer.Refused, JSONException {
		name = name == null ? "" : name.trim();
		if (name.isEmpty()) {
			throw new StubServer.Refused("请输入组名");
		}
		boolean taken = name.equals(UNGROUPED) || name.equals("全部");
		for (JSONObject g : each(s.list("groups"))) {
			taken |= g != self && g.optString("doctor_id").equals(doctor) && g.optString("group_name").equals(name);
		}
		if (taken) {
			throw new StubServer.Refused("分组名已存在");
		}
		return name;
	}

	static JSONArray groups(StubServer s, String doctor, boolean popup) throws StubServer.Refused, JSONException {
		doctor = s.user(doctor).getString("user_id");
		JSONArray out = new JSONArray();
		if (popup) {
			out.put(new JSONObject().put("group_id", -1).put("group_name", "全部"));
		}
		out.put(new JSONObject().put("group_id", 0).put("group_name", UNGROUPED));
		for (JSONObject g : each(s.list("groups"))) {
			if (g.optString("doctor_id").equals(doctor)) {
				out.put(new JSONObject().put("group_id", g.getInt("group_id")).put("group_name", g.getString("group_name")));
			}
		}
		return popup ? out.put(new JSONObject().put("group_id", -2).put("group_name", "新建分组")) : out;
	}

	static boolean inGroup(JSONObject r, String group) {
		return "-1".equals(group) || r.optString("group_id").equals(group);
	}

	/** Whether the name or alias (and with wide, the disease or city) holds the condition. */
	static boolean matches(StubServer s, JSONObject r, String condition, boolean wide) {
		JSONObject u = StubServer.find(s.data.optJSONArray("users"), "user_id", r.optString("patient_id"));
		JSONObject d = StubServer.find(s.data.optJSONArray("diseases"), "id", r.optString("disease_id"));
		String text = (u == null ? "" : u.optString("true_name")) + "\n" + r.optString("alias")
				+ (wide ? "\n" + (d == null ? "" : d.optString("name")) + "\n" + (u == null ? "" : u.optString("city")) : "");
		return condition != null && !condition.trim().isEmpty() && text.contains(condition.trim());
	}

	/** One page (page_no from 1, page_size) of the doctor's patients that keep holds for. */
	static JSONArray page(StubServer s, Map<String, String> p, String doctor, Predicate<JSONObject> keep)
			throws StubServer.Refused, JSONException {
		doctor = s.user(doctor).getString("user_id");
		int size = Integer.parseInt(p.getOrDefault("page_size", "10"));
		int skip = (Integer.parseInt(p.getOrDefault("page_no", "1")) - 1) * size;
		JSONArray out = new JSONArray();
		for (JSONObject r : mine(s, doctor)) {
			if (keep.test(r) && skip-- <= 0 && out.length() < size) {
				out.put(row(s, s.user(r.getString("patient_id")), r));
			}
		}
		return out;
	}

	/** A patient row of the list beans. */
	static JSONObject row(StubServer s, JSONObject u, JSONObject r) throws StubServer.Refused, JSONException {
		JSONObject d = StubServer.find(s.list("diseases"), "id", r.optString("disease_id"));
		String group = r.optString("group_id", "0");
		String[] birth = u.optString("birth").split("\\D+");
		return new JSONObject().put("user_id", u.getString("user_id")).put("user_name", u.optString("user_name"))
				.put("real_name", u.optString("true_name")).put("sex", u.optString("sex"))
				.put("age", birth.length < 3 ? "" : String.valueOf(Period.between(LocalDate.of(Integer.parseInt(birth[0]),
						Integer.parseInt(birth[1]), Integer.parseInt(birth[2])), LocalDate.now()).getYears()))
				.put("head_photo_path", u.optString("avatar")).put("disease", d == null ? "" : d.getString("name"))
				.put("alias", r.optString("alias")).put("group_type", r.optInt("group_id"))
				.put("group_name", group.equals("0") ? UNGROUPED
						: s.list("groups").getJSONObject(group(s, r.getString("doctor_id"), group)).getString("group_name"))
				.put("docFinder_id", u.optString("docFinder_id")).put("vip_flag", r.optBoolean("vip_flag"));
	}
}
