/*
 * Part of the stand-in server (see StubServer): chat messages.
 */
package stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ChatApi {
	static void register(final StubServer s) {
		// 769 send a text between a doctor and one of their patients; kept under the app's msg_id
		s.on(769, p -> {
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				throw new StubServer.Refused("消息内容不能为空");
			}
			String from = s.user(p.get("user_id")).getString("user_id");
			String to = s.user(p.get("friend_id")).getString("user_id");
			if (PatientApi.rel(s, from, to) < 0 && PatientApi.rel(s, to, from) < 0) {
				throw new StubServer.Refused("对方不是您的病人");
			}
			JSONObject msg = new JSONObject().put("msg_id", p.getOrDefault("msg_id", "")).put("from_id", from)
					.put("to_id", to).put("content", content)
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			s.list("messages").put(msg);
			return msg;
		});
	}
}
