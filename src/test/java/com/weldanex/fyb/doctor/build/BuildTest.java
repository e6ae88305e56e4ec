/*
 * Checks parts of the app that need no server. These are MyScheduleActivity's grid as read from
 * the saved schedule preference, IM message and session rows kept through Data, and the JSON
 * parsing of KindList and MyPatientList. Each test sets its input directly, as a preference,
 * through bean setters or as a JSON string, and then asserts on the state that results.
 */
package com.weldanex.fyb.doctor.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.bean.KindList;
import com.weldanex.fyb.doctor.bean.MyPatientList;
import com.weldanex.fyb.doctor.logic.content.Data;
import com.weldanex.fyb.doctor.ui.content.MyScheduleActivity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** What needs no server: the schedule grid, the message store, the beans' parsing rules. */
public class BuildTest extends AppTest {
	@Test
	public void scheduleCellsToggleFromTheSavedValue() {
		// The saved value lists grid cell indexes separated by commas, so cells 5 and 14 start out
		// marked.
		prefs().putStrValue("last_schedule", "5,14");
		MyScheduleActivity schedule = start(MyScheduleActivity.class);
		GridView grid = (GridView) schedule.findViewById(R.id.GridView1);
		assertEquals("在诊", grid.getAdapter().getItem(5));
		assertEquals("在诊", grid.getAdapter().getItem(14));
		// Tapping cell 5 clears it and tapping cell 6 marks it. Cell 4 keeps its weekday text, so
		// that header cell does not toggle.
		grid.performItemClick(null, 5, 5);
		grid.performItemClick(null, 6, 6);
		grid.performItemClick(null, 4, 4);
		assertEquals("", grid.getAdapter().getItem(5));
		assertEquals("在诊", grid.getAdapter().getItem(6));
		assertEquals("周一", grid.getAdapter().getItem(4));
	}

	@Test
	public void messagesAndSessionsAreKept() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Data.IMMsg msg = new Data.IMMsg();
		msg.setUserId("1001");
		msg.setMsgId("m1");
		msg.setContactId("2001");
		msg.setTextContent("您好");
		msg.setStatus(Data.IMMsg.STATUS_SENDING);
		// insert returns a positive row id, and checkExisted matches on message id, contact and
		// user.
		assertTrue(msg.insert(context) > 0);
		assertTrue(Data.IMMsg.checkExisted(context, "m1", "2001", "1001"));
		Data.IMSession session = new Data.IMSession();
		session.setUserId("1001");
		session.setContactId("2001");
		session.setSessionId("s1");
		session.setNewMsgCount(2);
		session.insert(context);
		// The session is found by contact and user, and its session id leads back to its contact.
		// The user's new-message count is the 2 just stored, and another contact finds nothing.
		assertTrue(Data.IMSession.checkExisted(context, "2001", "1001"));
		assertEquals("2001", Data.IMSession.queryIMSessionContactId(context, "s1", "1001"));
		assertEquals(2, Data.IMSession.getNewMsgCount(context, "1001"));
		assertFalse(Data.IMSession.checkExisted(context, "2002", "1001"));
	}

	@Test
	public void kindListKeepsNameAtIdAndSkipsEmptyNames() throws JSONException {
		KindList kinds = new KindList();
		// Each disease_name is split at '@' into a name and an id. "高血压@3" gives the name and id
		// 3, and "其他@" gives a name with an empty id. "@" and "" have no name and are dropped, so
		// 2 of the 4 rows are kept.
		kinds.setJson("{\"patient_sum\":\"5\",\"disease_type\":[{\"disease_name\":\"高血压@3\",\"patient_count\":\"4\"},"
				+ "{\"disease_name\":\"@\",\"patient_count\":\"1\"},{\"disease_name\":\"\",\"patient_count\":\"0\"},"
				+ "{\"disease_name\":\"其他@\",\"patient_count\":\"1\"}]}");
		assertEquals("5", kinds.getPatient_sum());
		assertEquals(2, kinds.getMlist().size());
		assertEquals("其他", kinds.getMlist().get(1).getDisease_name());
		assertEquals("", kinds.getMlist().get(1).getDisease_id());
		assertEquals("高血压", kinds.getMlist().get(0).getDisease_name());
		assertEquals("3", kinds.getMlist().get(0).getDisease_id());
		assertEquals("4", kinds.getMlist().get(0).getPatient_count());
	}

	@Test
	public void myPatientListReadsEachRowAndDefaultsMissingKeys() throws JSONException {
		MyPatientList patients = new MyPatientList();
		// The second row has only user_id, so its missing keys fall back to "" for strings, 0 for
		// ints and false for booleans.
		patients.setJson("[{\"user_id\":\"2001\",\"real_name\":\"李娜\",\"docFinder_id\":\"P1\",\"group_type\":2,"
				+ "\"vip_flag\":true},{\"user_id\":\"2002\"}]");
		assertEquals(2, patients.getMlist().size());
		MyPatientList first = patients.getMlist().get(0);
		assertEquals("李娜", first.getRealName());
		assertEquals("P1", first.getDocFinder_id());
		assertEquals(2, first.getGroup_type());
		assertTrue(first.vip_flag);
		MyPatientList second = patients.getMlist().get(1);
		assertEquals("", second.getRealName());
		assertEquals(0, second.getGroup_type());
		assertFalse(second.vip_flag);
	}
}
