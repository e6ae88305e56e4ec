/*
 * Part of the stand-in server (see StubServer): appointments and recommendation letters.
 * A booking's state: "0" submitted, "1" arranged, "2" cancelled; a letter's deal_state: "0"
 * unprocessed, "1" processed. deleted_<by> hides a record from that side's lists (1: the doctor).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ReserveApi {
	private static final String[] STATES = { "待安排", "已安排", "已取消" };
	private static final String[] ARRANGE = { "arrange_time", "arrange_palace", "department", "hospital_name",
			"hospital_info", "contact_phone", "doctor_remark" };

	static void register(final StubServer s) {
		// 368 badge counts: bookings waiting to be arranged and cancelled ones
		s.on(368, p -> {
			String doctor = s.user(p.get("user_id")).getString("user_id");
			return new JSONObject().put("reserve_amount", mine(s, "bookings", doctor, "state", "0").size())
					.put("cancel_amout", mine(s, "bookings", doctor, "state", "2").size());
		});
		// 365 one page of a tab of the appointment centre
		s.on(365, p -> {
			JSONArray rows = new JSONArray();
			for (JSONObject b : page(mine(s, "bookings", s.user(p.get("doctor_id")).getString("user_id"), "state",
					p.get("reserve_state")), p)) {
				JSONObject u = s.user(b.getString("patient_id"));
				String state = STATES[b.getInt("state")];
				rows.put(new JSONObject().put("reserve_id", b.getString("reserve_id"))
						.put("patient_id", u.getString("user_id")).put("patient_name", u.optString("true_name"))
						.put("docFinder_id", u.optString("docFinder_id")).put("sex", u.optString("sex"))
						.put("age", age(u.optString("birth"))).put("head_photo", u.optString("avatar"))
						.put("reserve_state", b.getInt("state") == 1 ? state + "  " + b.optString("arrange_time") : state)
						.put("create_time", b.optString("create_time")).put("cancel_reason", b.optString("cancel_reason"))
						.put("cancel_by", b.optString("cancel_by")));
			}
			return rows;
		});
		// 164 delete a booking from one side's lists
		s.on(164, p -> hide(booking(s, p.get("reserve_id")), p.get("client_type")));
		// 366 arrange a submitted or cancelled booking
		s.on(366, p -> {
			JSONObject b = booking(s, p.get("reserve_id"));
			if (b.getString("state").equals("1")) {
				throw new StubServer.Refused("该预约已安排");
			}
			for (int i = 0; i < 4; i++) {
				if (p.getOrDefault(ARRANGE[i], "").trim().isEmpty()) {
					throw new StubServer.Refused("请填写完整的预约信息");
				}
			}
			for (String key : ARRANGE) {
				b.put(key, p.getOrDefault(key, "").trim());
			}
			b.put("state", "1").put("arrange_at", now());
			b.remove("cancel_reason");
			b.remove("cancel_by");
			b.remove("cancel_time");
			return msg("安排成功");
		});
		// 165 cancel a booking with a reason; user_id is who cancels
		s.on(165, p -> {
			JSONObject b = booking(s, p.get("reserve_id"));
			if (b.getString("state").equals("2")) {
				throw new StubServer.Refused("该预约已取消");
			}
			cancel(b, reason(p), s.user(p.get("user_id")));
			return msg("取消成功");
		});
		// 160 one booking with its patient
		s.on(160, p -> {
			JSONObject b = booking(s, p.get("reserve_id"));
			return withPatient(s, new JSONObject(b.toString()), b).put("state", STATES[b.getInt("state")]);
		});
		// 166 the patient's feedback on a booking
		s.on(166, p -> {
			JSONObject b = booking(s, p.get("reserve_id"));
			return new JSONObject().put("patient_name", s.user(b.getString("patient_id")).optString("true_name"))
					.put("arrange_time", b.optString("arrange_time")).put("feedback", b.optString("feedback"))
					.put("feedback_time", b.optString("feedback_time"));
		});
		// 246 one page of letters by deal_state
		s.on(246, p -> {
			JSONArray rows = new JSONArray();
			for (JSONObject l : page(mine(s, "letters", p.get("doctor_id"), "deal_state", p.get("deal_state")), p)) {
				rows.put(new JSONObject().put("recommend_id", l.getString("recommend_id"))
						.put("rec_real_name", l.optString("rec_real_name"))
						.put("patient_real_name", s.user(l.getString("patient_id")).optString("true_name"))
						.put("diagnosis", l.optString("diagnosis")).put("recommend_time", l.optString("recommend_time")));
			}
			return rows;
		});
		// 245 one page of the bookings made from letters: reserve_state 1 arranged, 0 cancelled
		s.on(245, p -> {
			List<JSONObject> list = mine(s, "bookings", p.get("doctor_id"), "state",
					"0".equals(p.get("reserve_state")) ? "2" : p.get("reserve_state"));
			list.removeIf(b -> b.optString("recommend_id").isEmpty());
			JSONArray rows = new JSONArray();
			for (JSONObject b : page(list, p)) {
				JSONObject u = s.user(b.getString("patient_id"));
				rows.put(new JSONObject().put("recommend_id", b.getString("recommend_id"))
						.put("real_name", u.optString("true_name")).put("phone_no", u.optString("mobile"))
						.put("reserve_place", b.optString("arrange_palace")).put("reserve_time", b.optString("arrange_time"))
						.put("reason", b.optString("cancel_reason")).put("cancel_time", b.optString("cancel_time")));
			}
			return rows;
		});
		// 247 a letter with its patient and the booking made from it
		s.on(247, p -> {
			JSONObject l = letter(s, p.get("recommend_id"));
			JSONObject d = withPatient(s, new JSONObject(l.toString()), l);
			JSONObject b = StubServer.find(s.list("bookings"), "recommend_id", l.getString("recommend_id"));
			if (b != null) {
				for (Iterator<String> keys = b.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!d.has(key)) {
						d.put(key, b.get(key));
					}
				}
				d.put("reserve_state", STATES[b.getInt("state")]);
			}
			return d.put("deal_state", l.getString("deal_state").equals("1") ? "已处理" : "未处理");
		});
		// 248 arrange a booking from an unprocessed letter, at the doctor's hospital
		s.on(248, p -> {
			JSONObject l = unprocessed(s, p.get("recommend_id"));
			String time = p.getOrDefault("reserve_time", "").trim(), place = p.getOrDefault("reserve_place", "").trim();
			if (time.isEmpty() || place.isEmpty()) {
				throw new StubServer.Refused("请填写预约时间和地点");
			}
			JSONObject doctor = AccountApi.loginInfo(s, s.user(l.getString("doctor_id")));
			newBooking(s, l).put("state", "1").put("arrange_time", time).put("arrange_palace", place)
					.put("hospital_name", doctor.optString("hospital_name").split("@")[0])
					.put("department", doctor.optString("second_dept_name").split("@")[0])
					.put("contact_phone", doctor.optString("mobile"))
					.put("doctor_remark", p.getOrDefault("doctor_remark", "").trim()).put("arrange_at", now());
			l.put("deal_state", "1").put("deal_time", now());
			return msg("安排成功");
		});
		// 249 decline an unprocessed letter with a reason: processed, and its booking cancelled
		s.on(249, p -> {
			String reason = reason(p);
			JSONObject l = unprocessed(s, p.get("recommend_id"));
			cancel(newBooking(s, l), reason, s.user(p.get("user_id")));
			l.put("deal_state", "1").put("deal_time", now()).put("reason", reason);
			return msg("取消成功");
		});
		// 251 delete a letter, 252 the booking made from one, from one side's lists
		s.on(251, p -> hide(letter(s, p.get("recommend_id")), p.get("delete_by")));
		s.on(252, p -> hide(StubServer.need(s.list("bookings"), "recommend_id", p.get("recommend_id"),
				"预约单不存在"), p.get("delete_by")));
	}

	/** The doctor's records whose key equals value, newest first, without the ones the doctor deleted. */
	private static List<JSONObject> mine(StubServer s, String list, String doctor, String key, String value)
			throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = s.list(list);
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject item = all.getJSONObject(i);
			if (item.optString("doctor_id").equals(doctor) && item.optString(key).equals(value)
					&& !item.optBoolean("deleted_1")) {
				out.add(item);
			}
		}
		return out;
	}

	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p) {
		int size = Math.max(1, number(p.get("page_size"), 10));
		int from = Math.max(0, number(p.get("page_no"), 1) - 1) * size;
		return from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static JSONObject booking(StubServer s, String id) throws StubServer.Refused, JSONException {
		return StubServer.need(s.list("bookings"), "reserve_id", id, "预约不存在");
	}

	private static JSONObject letter(StubServer s, String id) throws StubServer.Refused, JSONException {
		return StubServer.need(s.list("letters"), "recommend_id", id, "求荐书不存在");
	}

	private static JSONObject unprocessed(StubServer s, String id) throws StubServer.Refused, JSONException {
		JSONObject l = letter(s, id);
		if (!l.getString("deal_state").equals("0")) {
			throw new StubServer.Refused("该求荐书已处理");
		}
		return l;
	}

	private static JSONObject newBooking(StubServer s, JSONObject letter) throws JSONException {
		JSONObject b = new JSONObject().put("reserve_id", StubServer.nextId(s.list("bookings"), "reserve_id"))
				.put("doctor_id", letter.getString("doctor_id")).put("patient_id", letter.getString("patient_id"))
				.put("recommend_id", letter.getString("recommend_id")).put("create_time", now())
				.put("illness", letter.optString("diagnosis"));
		s.list("bookings").put(b);
		return b;
	}

	private static String reason(Map<String, String> p) throws StubServer.Refused {
		String reason = p.getOrDefault("cancel_reason", "").trim();
		if (reason.isEmpty()) {
			throw new StubServer.Refused("请填写取消理由");
		}
		return reason;
	}

	private static void cancel(JSONObject b, String reason, JSONObject by) throws JSONException {
		b.put("state", "2").put("cancel_reason", reason).put("cancel_time", now())
				.put("cancel_by", by.optString("user_type") + by.optString("true_name"));
	}

	private static JSONObject hide(JSONObject item, String by) throws JSONException {
		item.put("deleted_" + by, true);
		return msg("删除成功");
	}

	/** Adds the patient's name, sex, age and phone to a detail. */
	private static JSONObject withPatient(StubServer s, JSONObject d, JSONObject item)
			throws StubServer.Refused, JSONException {
		JSONObject u = s.user(item.getString("patient_id"));
		return d.put("patient_name", u.optString("true_name")).put("sex", u.optString("sex"))
				.put("age", age(u.optString("birth"))).put("mobile", u.optString("mobile"));
	}

	/** Whole years since a birth date written with 8 digits ("1982-06-01", "1982年06月01日"). */
	private static String age(String birth) {
		String digits = birth.replaceAll("\\D", "");
		if (digits.length() != 8) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		int age = now.get(Calendar.YEAR) - Integer.parseInt(digits.substring(0, 4));
		return String.valueOf(md < Integer.parseInt(digits.substring(4)) ? age - 1 : age);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JSONObject msg(String text) throws JSONException {
		return new JSONObject().put("msg", text);
	}
}
