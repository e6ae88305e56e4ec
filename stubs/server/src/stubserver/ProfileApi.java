/*
 * Part of the stand-in server (see StubServer): profile, schedule, bank card, finance page, password, update check, feedback and about.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

class ProfileApi {
	static void register(final StubServer s) {
		// 361 save the doctor's profile
		s.on(361, p -> {
			JSONObject user = s.user(p.get("user_id"));
			String name = p.getOrDefault("real_name", "").trim();
			if (name.isEmpty()) {
				throw new StubServer.Refused("姓名不能为空");
			}
			JSONObject hospital = AccountApi.hospital(s, p.get("hospital_id"));
			StubServer.need(hospital.getJSONArray("departments"), "id", p.get("second_dept_id"), "科室不存在");
			String schedules = schedule(p.getOrDefault("schedule_ids", ""));
			user.put("true_name", name).put("avatar", p.getOrDefault("head_photo_path", "")).put("sex", p.get("sex"))
					.put("city", p.get("city")).put("birth", p.get("birth")).put("email", p.get("email"))
					.put("title", p.get("title")).put("hospital_id", p.get("hospital_id"))
					.put("second_dept_id", p.get("second_dept_id")).put("studied_filed", p.get("studied_fields"))
					.put("resume", p.get("resume")).put("check_phone", p.get("check_phone")).put("schedules", schedules);
			return new JSONObject().put("msg", "修改成功");
		});
		// 106 upload a picture (Base64 in filestream); type 1 is the head photo
		s.on(106, p -> {
			JSONObject user = s.user(p.get("user_id"));
			byte[] bytes;
			try {
				bytes = Base64.getDecoder().decode(p.getOrDefault("filestream", ""));
			} catch (IllegalArgumentException e) {
				bytes = new byte[0];
			}
			if (bytes.length == 0) {
				throw new StubServer.Refused("图片数据无效");
			}
			String path = "upload/" + user.getString("user_id") + "_" + (s.images.size() + 1) + ".jpg";
			s.images.put(path, bytes);
			if ("1".equals(p.get("type"))) {
				user.put("avatar", path);
			}
			return new JSONObject().put("msg", path);
		});
		// 230 the clinic schedule
		s.on(230, p -> {
			s.user(p.get("doctor_id")).put("schedules", schedule(p.getOrDefault("schedules", "")));
			return new JSONObject().put("msg", "修改成功");
		});
		// 250 the bank card
		s.on(250, p -> {
			JSONObject user = s.user(p.get("user_id"));
			String bank = p.getOrDefault("bank_name", "").trim(), owner = p.getOrDefault("real_name", "").trim();
			String card = p.getOrDefault("card_no", "");
			if (bank.isEmpty() || owner.isEmpty()) {
				throw new StubServer.Refused("请填写开户银行和账户名");
			}
			if (!card.matches("\\d{12,19}")) {
				throw new StubServer.Refused("银行卡号不正确");
			}
			user.put("bank_name", bank).put("bank_real_name", owner).put("card_no", card);
			return new JSONObject().put("msg", "保存成功");
		});
		// 261 change password
		s.on(261, p -> {
			JSONObject user = s.user(p.get("user_id"));
			if (!user.optString("password").equals(p.get("old_password"))) {
				throw new StubServer.Refused("原密码错误");
			}
			String password = p.getOrDefault("new_password", "");
			if (password.length() < 4 || password.length() > 16) {
				throw new StubServer.Refused("密码长度不正确");
			}
			user.put("password", password);
			return new JSONObject().put("msg", "密码修改成功");
		});
		// 144 update check: flag true with the download address when the server has a newer version
		s.on(144, p -> {
			String current = p.getOrDefault("current_version", "");
			boolean newer = compareVersions(s.data.getString("latest_version"), current) > 0;
			return new JSONObject().put("flag", newer)
					.put("msg", newer ? s.data.getString("latest_url") : "当前已是最新版本（V" + current + "）");
		});
		// 140 feedback
		s.on(140, p -> {
			s.user(p.get("user_id"));
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				throw new StubServer.Refused("反馈内容不能为空");
			}
			s.list("feedbacks").put(new JSONObject().put("id", StubServer.nextId(s.list("feedbacks"), "id"))
					.put("user_id", p.get("user_id")).put("content", content)
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return new JSONObject().put("msg", "感谢您的反馈");
		});
		// 139 the about text
		s.on(139, p -> s.data.getString("about"));
		// the finance page: the doctor's payoffs to the bank card
		s.page("/PayOffLog.aspx", q -> {
			JSONObject user = s.user(q.get("user_id"));
			String card = user.optString("card_no");
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>财务管理</title></head><body>")
					.append("<h3>").append(esc(user.optString("true_name"))).append(" 的结算记录</h3><p>收款银行卡：")
					.append(card.length() < 4 ? "未绑定" : esc(user.optString("bank_name")) + " 尾号"
							+ card.substring(card.length() - 4))
					.append("</p><table border=\"1\"><tr><th>日期</th><th>说明</th><th>金额(元)</th><th>状态</th></tr>");
			BigDecimal total = BigDecimal.ZERO;
			JSONArray payoffs = s.list("payoffs");
			for (int i = 0; i < payoffs.length(); i++) {
				JSONObject pay = payoffs.getJSONObject(i);
				if (pay.optString("user_id").equals(user.getString("user_id"))) {
					total = total.add(new BigDecimal(pay.getString("amount")));
					html.append("<tr><td>").append(esc(pay.optString("date"))).append("</td><td>")
							.append(esc(pay.optString("note"))).append("</td><td>").append(pay.getString("amount"))
							.append("</td><td>").append(esc(pay.optString("state"))).append("</td></tr>");
				}
			}
			return html.append("</table><p>合计：").append(total.toPlainString()).append(" 元</p></body></html>").toString();
		});
	}

	/** Cell ids "5;14;" (";" or "," between) checked and normalised to "5;14;". */
	static String schedule(String text) throws StubServer.Refused {
		StringBuilder out = new StringBuilder();
		for (String part : text.split("[;,]")) {
			if (part.trim().isEmpty()) {
				continue;
			}
			int cell;
			try {
				cell = Integer.parseInt(part.trim());
			} catch (NumberFormatException e) {
				cell = -1;
			}
			if (cell < 5 || cell > 31 || cell % 4 == 0) {
				throw new StubServer.Refused("出诊时间不正确");
			}
			if (!(";" + out).contains(";" + cell + ";")) {
				out.append(cell).append(';');
			}
		}
		return out.toString();
	}

	/** Compares dotted versions part by part as numbers; a missing part counts as 0. */
	static int compareVersions(String a, String b) throws StubServer.Refused {
		String[] x = a.split("\\."), y = b.split("\\.");
		try {
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0,
						i < y.length ? Integer.parseInt(y[i].trim()) : 0);
				if (d != 0) {
					return d;
				}
			}
		} catch (NumberFormatException e) {
			throw new StubServer.Refused("版本号不正确");
		}
		return 0;
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
