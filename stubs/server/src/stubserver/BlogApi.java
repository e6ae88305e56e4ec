/*
 * Part of the stand-in server (see StubServer): patient logs and the doctor's own content.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class BlogApi {
	static void register(final StubServer s) {
		// 237 one page of the entries of the doctor's patients, newest first
		s.on(237, p -> {
			Set<String> patients = new HashSet<String>();
			JSONArray links = s.list("doctor_patients");
			for (int i = 0; i < links.length(); i++) {
				if (links.getJSONObject(i).optString("doctor_id").equals(p.get("user_id"))) {
					patients.add(links.getJSONObject(i).optString("patient_id"));
				}
			}
			List<JSONObject> blogs = newest(s, patients);
			int size = number(p.get("page_size"), 10), from = (number(p.get("page_no"), 1) - 1) * size;
			JSONArray page = new JSONArray();
			for (int i = Math.max(from, 0); i < Math.min(from + size, blogs.size()); i++) {
				page.put(entry(s, blogs.get(i)));
			}
			return page;
		});
		// 117 the entries of muser_id, newest first
		s.on(117, p -> {
			JSONArray out = new JSONArray();
			for (JSONObject blog : newest(s, Collections.singleton(p.get("muser_id")))) {
				out.put(entry(s, blog));
			}
			return out;
		});
		// 104 one entry with its comments
		s.on(104, p -> {
			JSONObject blog = StubServer.need(s.list("blogs"), "blog_id", p.get("blog_id"), "日志不存在");
			JSONArray comments = new JSONArray();
			for (int i = 0; i < blog.getJSONArray("comments").length(); i++) {
				JSONObject c = blog.getJSONArray("comments").getJSONObject(i);
				comments.put(new JSONObject().put("real_name", s.user(c.getString("user_id")).optString("true_name"))
						.put("content", c.getString("content")).put("publish_time", c.getString("publish_time")));
			}
			return entry(s, blog).put("comments", comments);
		});
		// 121 encourage an entry, once per user
		s.on(121, p -> {
			JSONObject blog = StubServer.need(s.list("blogs"), "blog_id", p.get("blog_id"), "日志不存在");
			JSONArray by = blog.getJSONArray("encouraged_by");
			String user = s.user(p.get("user_id")).getString("user_id");
			for (int i = 0; i < by.length(); i++) {
				if (by.getString(i).equals(user)) {
					throw new StubServer.Refused("您已经鼓励过了");
				}
			}
			by.put(user);
			return new JSONObject().put("msg", "鼓励成功");
		});
		// 122 post a text entry as user_id
		s.on(122, p -> {
			String user = s.user(p.get("user_id")).getString("user_id");
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				throw new StubServer.Refused("内容不能为空");
			}
			s.list("blogs").put(new JSONObject().put("blog_id", StubServer.nextId(s.list("blogs"), "blog_id"))
					.put("user_id", user).put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("content", content).put("pic_list", new JSONArray()).put("encouraged_by", new JSONArray())
					.put("comments", new JSONArray()));
			return new JSONObject().put("msg", "发布成功");
		});
	}

	private static List<JSONObject> newest(StubServer s, Set<String> users) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < s.list("blogs").length(); i++) {
			if (users.contains(s.list("blogs").getJSONObject(i).getString("user_id"))) {
				out.add(s.list("blogs").getJSONObject(i));
			}
		}
		out.sort((a, b) -> b.optString("publish_time").equals(a.optString("publish_time"))
				? Long.compare(b.optLong("blog_id"), a.optLong("blog_id"))
				: b.optString("publish_time").compareTo(a.optString("publish_time")));
		return out;
	}

	/** An entry as ContentList reads it. */
	private static JSONObject entry(StubServer s, JSONObject blog) throws StubServer.Refused, JSONException {
		JSONObject user = s.user(blog.getString("user_id"));
		String birth = user.optString("birth");
		return new JSONObject().put("blog_id", blog.getString("blog_id"))
				.put("publish_time", blog.getString("publish_time")).put("content", blog.getString("content"))
				.put("comment_count", String.valueOf(blog.getJSONArray("comments").length()))
				.put("encourage_count", String.valueOf(blog.getJSONArray("encouraged_by").length()))
				.put("real_name", user.optString("true_name")).put("sex", user.optString("sex"))
				.put("age", birth.length() < 4 ? "" : String.valueOf(Calendar.getInstance().get(Calendar.YEAR)
						- Integer.parseInt(birth.substring(0, 4))))
				.put("head_photo_path", user.optString("avatar")).put("pic_list", blog.getJSONArray("pic_list"));
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
