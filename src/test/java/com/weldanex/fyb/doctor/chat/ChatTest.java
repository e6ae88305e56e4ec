/*
 * Tests the doctor-to-patient chat: sending from ChatsActivity, how each message and its session
 * are kept in the app's content provider, and what the server stores. A chat is opened either from
 * the patient list through chatFromList or directly with ChatsActivity.actionChat after a login.
 * rows reads the chat list's items as strings, and send types into the input and taps send. The
 * provider's database outlives a test, so emptyStore clears the message and session tables before
 * each one. The last test calls the provider directly through a ContentResolver.
 */
package com.weldanex.fyb.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.HomeActivity;
import com.weldanex.fyb.doctor.ui.MyPatientActivity;
import com.weldanex.fyb.doctor.logic.content.BasisProvider;
import com.weldanex.fyb.doctor.logic.content.Content;
import com.weldanex.fyb.doctor.logic.content.Data;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ChatTest extends AppTest {
	/**
	 * This is the row text of a sent message, made of a prefix for the doctor's own side followed
	 * by the text. While a message is pending or after it fails, a suffix is added to this text.
	 */
	private static final String SENT = "我：您好，最近血压怎么样？";

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps the chat button of the patient row showing this name. */
	private static ChatsActivity chatFromList(MyPatientActivity patients, String name) {
		ListView list = (ListView) patients.findViewById(R.id.listview);
		// The loop looks only at child views currently laid out. Children without a my_name view
		// are skipped.
		waitFor(() -> list.getChildCount() > 1);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.my_name);
			if (shown != null && shown.getText().toString().equals(name)) {
				list.getChildAt(i).findViewById(R.id.chats).performClick();
				// The chat button starts ChatsActivity, and the intent it started is used to start
				// that screen.
				return start(ChatsActivity.class, waitStarted(patients));
			}
		}
		// This is reached when no visible row shows the name.
		throw new AssertionError("no row for " + name);
	}

	private static ArrayList<String> rows(ChatsActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chats_list);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The chat list's adapter items are the row strings themselves. An item of any other
			// type fails the cast.
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}

	private static void send(ChatsActivity chat, String text) {
		type(chat, R.id.chats_input, text);
		click(chat, R.id.chats_send);
	}

	/** The store's helper is a process-wide singleton, so its database outlives one test. */
	@Before
	public void emptyStore() {
		for (Uri uri : new Uri[] { Content.IMMsg.CONTENT_URI, Content.IMSession.CONTENT_URI }) {
			// A null selection deletes every row under each URI.
			app().getContentResolver().delete(uri, null, null);
		}
	}

	@Test
	public void chatWithPatient() throws Exception {
		MainActivity main = start(MainActivity.class, login());
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
		click(home, R.id.home_manager_patient);
		MyPatientActivity patients = start(MyPatientActivity.class, waitStarted(home));
		ChatsActivity chat = chatFromList(patients, "李娜");
		// The header bar's second child shows the patient's name.
		assertEquals("李娜", ((TextView) ((ViewGroup) chat.findViewById(R.id.head_bar)).getChildAt(1)).getText());
		assertTrue(rows(chat).isEmpty());

		send(chat, "您好，最近血压怎么样？");
		// The row appears at once with the sending suffix and the input is cleared. Once the
		// server answers, the suffix is dropped.
		assertEquals(SENT + "（发送中）", rows(chat).get(0));
		assertEquals("", ((TextView) chat.findViewById(R.id.chats_input)).getText().toString());
		waitFor(() -> rows(chat).get(0).equals(SENT));
		// The last message on the server is the one just sent, from the doctor 1001 to patient
		// 2001. Its msg_id matches the stored message, which is now STATUS_SENT, and it matches
		// the session's latest message.
		JSONObject kept = server.list("messages").getJSONObject(server.list("messages").length() - 1);
		assertEquals("1001", kept.getString("from_id"));
		assertEquals("2001", kept.getString("to_id"));
		String msgId = kept.getString("msg_id");
		assertEquals(Data.IMMsg.STATUS_SENT, Data.IMMsg.restoreIMMsgWithMsgId(app(), msgId, "1001").getStatus());
		assertEquals(msgId, Data.IMSession.queryIMSession(app(), "2001", "1001").getMsgId());

		send(chat, "记得按时吃药");
		waitFor(() -> rows(chat).size() == 2 && rows(chat).get(1).equals("我：记得按时吃药"));
		// Reopening the chat from the list shows the same rows after the first screen is finished.
		chat.finish();
		assertEquals(rows(chat), rows(chatFromList(patients, "李娜")));
	}

	@Test
	public void emptyOrRefusedTextIsNotKept() throws Exception {
		start(MainActivity.class, login());
		ChatsActivity chat = start(ChatsActivity.class, ChatsActivity.actionChat(app(), "2001", "", "李娜", "1", "1001"));
		int kept = server.list("messages").length();
		// Whitespace-only text is refused with a toast, so no row and no session are created.
		send(chat, "   ");
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(chat).isEmpty());
		assertFalse(Data.IMSession.checkExisted(app(), "2001", "1001"));

		JSONArray relations = server.list("doctor_patients");
		// The loop walks backwards so that remove(i) never shifts an index it has yet to visit.
		// Afterwards the server has no relation for patient 2001.
		for (int i = relations.length() - 1; i >= 0; i--) {
			if (relations.getJSONObject(i).getString("patient_id").equals("2001")) {
				relations.remove(i);
			}
		}
		send(chat, "您好，最近血压怎么样？");
		waitToast("对方不是您的病人");
		// The server refuses the send, so the row ends with the failed suffix and the server's
		// message count is unchanged.
		waitFor(() -> rows(chat).get(0).equals(SENT + "（发送失败）"));
		assertEquals(kept, server.list("messages").length());
	}

	@Test
	public void sessionUpdateKeepsStoredValues() throws Exception {
		// This stored session has timestamp 5, two new messages and a fixed session id, and the
		// send below is checked against it.
		Data.IMSession old = new Data.IMSession();
		old.setUserId("1001");
		old.setContactId("2001");
		old.setMsgId("old");
		old.setTimestamp(5);
		old.setNewMsgCount(2);
		old.setSessionId("1001_2001");
		old.insert(app());

		start(MainActivity.class, login());
		ChatsActivity chat = start(ChatsActivity.class, ChatsActivity.actionChat(app(), "2001", "", "李娜", "1", "1001"));
		send(chat, "您好，最近血压怎么样？");
		waitFor(() -> rows(chat).get(0).equals(SENT));
		Data.IMSession now = Data.IMSession.queryIMSession(app(), "2001", "1001");
		// After the send, the message id and timestamp are replaced while the new-message count
		// and the session id are kept. A COUNT(1) of 1 shows the row was updated and no second row
		// was added.
		assertFalse("old".equals(now.getMsgId()));
		assertTrue(now.getTimestamp() > 5);
		assertEquals(2, now.getNewMsgCount());
		assertEquals("1001_2001", now.getSessionId());
		assertEquals(1, Data.getCount(app().getContentResolver().query(Content.IMSession.CONTENT_URI,
				new String[] { "COUNT(1)" }, null, null, null)));
	}

	@Test
	public void providerRejectsUnknownUriAndRollsBackFailedBatch() throws Exception {
		ContentResolver resolver = app().getContentResolver();
		Uri draft = com.weldanex.fyb.medcommon.logic.content.Content.Draft.CONTENT_URI;
		// The Draft URI comes from the shared library's Content class. This provider throws
		// UnknownUriException for it on both query and insert.
		try {
			resolver.query(draft, null, null, null, null);
			fail();
		} catch (BasisProvider.UnknownUriException e) {
			// the provider keeps no drafts
		}
		try {
			resolver.insert(draft, new ContentValues());
			fail();
		} catch (BasisProvider.UnknownUriException e) {
			// the same for writes
		}

		// The batch holds two inserts, and the second has no message id.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(Content.IMMsg.CONTENT_URI).withValues(message("m1")).build());
		ops.add(ContentProviderOperation.newInsert(Content.IMMsg.CONTENT_URI).withValues(message(null)).build());
		ContentProviderResult[] results = resolver.applyBatch(Content.AUTHORITY, ops);
		// The failed second insert makes the results report failure, and the first insert is
		// rolled back, so m1 is absent.
		assertFalse(BasisProvider.isContentProviderResultsSucceed(results));
		assertFalse(Data.IMMsg.checkExisted(app(), "m1", "2001", "1001"));

		// Without the failing operation, the same first insert succeeds.
		ops.remove(1);
		assertTrue(BasisProvider.isContentProviderResultsSucceed(resolver.applyBatch(Content.AUTHORITY, ops)));
		assertTrue(Data.IMMsg.checkExisted(app(), "m1", "2001", "1001"));
	}

	/**
	 * Builds the ContentValues of a text message from user 1001 to contact 2001. A null msgId is
	 * what makes an insert fail in the batch test.
	 */
	private static ContentValues message(String msgId) {
		Data.IMMsg msg = new Data.IMMsg();
		msg.setUserId("1001");
		msg.setContactId("2001");
		msg.setMsgId(msgId);
		msg.setTextContent("您好");
		return msg.toContentValues();
	}
}
