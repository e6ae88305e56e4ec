/*
 * Walks the doctor's patient screens under Robolectric against the test server. The tests cover
 * the Home banners, inviting a patient by phone, the patient list with groups, search and paging,
 * editing and deleting a patient, per-disease statistics, the professional record and group
 * management. Navigation goes through open, which taps a view, checks which activity the tap
 * started and starts it. names reads patient or group names off a list's adapter, and waitNames
 * polls until they match. Group pickers are popups handled by popup and pickGroup, and names are
 * entered through groupDialog. Afterwards tests check the server's lists, some after going
 * offline.
 */
package com.weldanex.fyb.doctor.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.bean.MyPatientList;
import com.weldanex.fyb.doctor.ui.HomeActivity;
import com.weldanex.fyb.doctor.ui.InviteActivity;
import com.weldanex.fyb.doctor.ui.KindActivity;
import com.weldanex.fyb.doctor.ui.ManagerGroupActivity;
import com.weldanex.fyb.doctor.ui.MyPatientActivity;
import com.weldanex.fyb.doctor.ui.PhoneContactsActivity;
import com.weldanex.fyb.doctor.ui.ProfessionActivity;
import com.weldanex.fyb.doctor.ui.RevisePatientInfoActivity;
import com.weldanex.fyb.medcommon.bean.NewManageGroupBean;
import com.weldanex.fyb.medcommon.ui.ShowUserInfoActivity;
import com.weldanex.fyb.medcommon.ui.WapActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.util.CommonService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class PatientsTest extends AppTest {
	private HomeActivity home() {
		// Home is a local activity of MainActivity under the tag "HomeActivity", so it is fetched
		// after login rather than started.
		MainActivity main = start(MainActivity.class, login());
		return (HomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
	}

	/** Clicks the view, checks the screen started and starts it. */
	private static <T extends Activity> T open(Activity from, View view, Class<T> type) {
		view.performClick();
		Intent next = waitStarted(from);
		// The class name check makes a tap that starts the wrong screen fail here, before any
		// later step runs.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		return open(from, from.findViewById(id), type);
	}

	/** The patient names a list shows (header and footer rows left out). */
	private static List<String> names(Activity screen) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.listview);
		List<String> out = new ArrayList<String>();
		// With no adapter yet, the loop ends at once and the list is empty. Items of neither bean
		// type, such as header and footer rows, are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MyPatientList || item instanceof NewManageGroupBean) {
				out.add(item instanceof MyPatientList ? ((MyPatientList) item).RealName
						: ((NewManageGroupBean) item).group_name);
			}
		}
		return out;
	}

	private static void waitNames(Activity screen, String... expected) {
		try {
			waitFor(() -> names(screen).equals(Arrays.asList(expected)));
		} catch (AssertionError e) {
			// If the wait times out, its error is replaced by an equality failure that shows the
			// expected and the actual names side by side.
			assertEquals(Arrays.asList(expected), names(screen));
		}
	}

	/** The row view of a list position. */
	private static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The row view is built afresh with no view to reuse, so positions that are off screen
		// work too. Clicks on its views still run their listeners.
		return list.getAdapter().getView(position, null, list);
	}

	private static ListView popup() {
		// The popup is the latest popup window the application shadow saw, and its list is looked
		// up on each call.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
	}

	/** Waits for the popup's row with this name and taps it. */
	private static void pickGroup(String name) {
		// pos is a one-element array because the lambda cannot assign a local variable. The
		// assignment yields true since i is never negative, which ends the wait on the first
		// matching row. The popup is read again on every poll because its adapter may fill later.
		int[] pos = { -1 };
		waitFor(() -> {
			ListView list = popup();
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(name)) {
					return (pos[0] = i) >= 0;
				}
			}
			return false;
		});
		popup().performItemClick(null, pos[0], pos[0]);
	}

	/** Types a name into the group dialog (by default the latest dialog) and confirms. */
	private static Dialog groupDialog(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.cancel_edit)).setText(name);
		// Tapping confirm sends the name. The dialog is returned so a caller can check whether it
		// stays open.
		dialog.findViewById(R.id.confirm).performClick();
		return dialog;
	}

	private static Dialog groupDialog(String name) {
		return groupDialog(ShadowDialog.getLatestDialog(), name);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private JSONObject patient(String id) throws Exception {
		// Looks up the doctor-patient relation row on the server by patient id. After a patient is
		// deleted the result is null.
		return StubServer.find(server.list("doctor_patients"), "patient_id", id);
	}

	@Test
	public void bannersTurnAndOpenInvite() {
		HomeActivity home = home();
		ViewFlipper banners = (ViewFlipper) home.findViewById(R.id.myImageScrollView);
		// The flipper gets three banners and starts at the first one. After 5 seconds of
		// main-looper time it shows the second.
		waitFor(() -> banners.getChildCount() == 3);
		assertEquals(0, banners.getDisplayedChild());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banners.getDisplayedChild());
		InviteActivity invite = open(home, banners, InviteActivity.class);
		// The invite screen gets the logged-in doctor's id as pd_user_id.
		assertEquals("1001", invite.getIntent().getStringExtra("pd_user_id"));
		click(home, R.id.usertype);
		Intent help = waitStarted(home);
		assertEquals(WapActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getStringExtra("murl").startsWith("http"));
	}

	/**
	 * Stands in for the contacts provider. Every query gets one row whose first two requested
	 * columns hold a name and a number written with a space and a dash. The write methods change
	 * nothing.
	 */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "赵敏", "139 0000-0011" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void invitePickedContact() throws Exception {
		// Registering under the contacts authority makes the contact picker read from this
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		InviteActivity invite = open(home(), R.id.home_add_patient, InviteActivity.class);
		assertEquals("D1001", text(invite, R.id.finder_id));
		int before = server.list("invites").length();
		type(invite, R.id.invite_phone, "1390000001");
		click(invite, R.id.invite_submit);
		waitFor(() -> true);
		// The 10-digit number is refused with a toast, and no invite reaches the server.
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.list("invites").length());

		click(invite, R.id.invite_btn);
		Intent pick = waitStarted(invite);
		PhoneContactsActivity contacts = start(PhoneContactsActivity.class, pick);
		ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
		// Picking the first row finishes the picker, and its result intent is fed back to the
		// invite screen. The number arrives with the space and the dash removed: "139 0000-0011"
		// becomes "13900000011".
		list.performItemClick(null, 0, 0);
		assertTrue(contacts.isFinishing());
		shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
		assertEquals("13900000011", text(invite, R.id.invite_phone));

		// System.out is replaced so that the text printed during the send can be captured. The
		// finally block restores it even if the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			click(invite, R.id.invite_submit);
			waitToast("邀请验证码发送成功！");
		} finally {
			System.setOut(out);
		}
		// The new invite sits at index before, the list's old length. The captured output names
		// the number and carries the invite's stored code, and the phone field is cleared.
		JSONObject sent = server.list("invites").getJSONObject(before);
		assertEquals("13900000011", sent.getString("phone_no"));
		assertTrue(console.toString("UTF-8").contains("[SMS to 13900000011] 张伟医生"));
		assertTrue(console.toString("UTF-8").contains(sent.getString("code")));
		assertEquals("", text(invite, R.id.invite_phone));
	}

	@Test
	public void myPatientsGroupsSearchAndOpen() throws Exception {
		HomeActivity home = home();
		MyPatientActivity mine = open(home, R.id.home_manager_patient, MyPatientActivity.class);
		// The picked group narrows the list to its two patients, and the search then works within
		// that group.
		waitNames(mine, "李娜", "王强", "刘洋", "陈静");
		click(mine, R.id.tbOtherBtn);
		pickGroup("重点随访");
		waitNames(mine, "李娜", "王强");
		type(mine, R.id.edit, "王");
		click(mine, R.id.search);
		waitNames(mine, "王强");

		click(mine, R.id.tbOtherBtn);
		pickGroup("新建分组");
		// The popup's new-group row opens the name dialog. The new group becomes the third on the
		// server, and picking it shows an empty list.
		groupDialog("康复期");
		waitToast("新建成功！");
		assertEquals("康复期", server.list("groups").getJSONObject(2).getString("group_name"));
		click(mine, R.id.tbOtherBtn);
		pickGroup("康复期");
		waitNames(mine);

		click(mine, R.id.tbOtherBtn);
		pickGroup("全部");
		waitNames(mine, "李娜", "王强", "刘洋", "陈静");
		ListView list = (ListView) mine.findViewById(R.id.listview);
		// Position 2 is the second patient because of the header row, so the info screen opens for
		// user 2002. Position 4 is the fourth patient, 2004, whose chat button passes that id as
		// friend_id.
		list.performItemClick(row(mine, 2), 2, 2);
		Intent show = waitStarted(mine);
		assertEquals(ShowUserInfoActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("2002", show.getStringExtra("show_user_info"));
		ShowUserInfoActivity info = start(ShowUserInfoActivity.class, show);
		waitFor(() -> text(info, R.id.show_alias).equals("王大爷"));
		assertEquals("冠心病", text(info, R.id.show_disease));
		assertEquals("重点随访", text(info, R.id.show_group));
		row(mine, 4).findViewById(R.id.chats).performClick();
		Intent chat = waitStarted(mine);
		assertEquals(ChatsActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2004", chat.getStringExtra("friend_id"));

		// A disease name searched from Home opens a patient list filtered to that disease.
		type(home, R.id.edit, "糖尿病");
		MyPatientActivity found = open(home, R.id.search, MyPatientActivity.class);
		waitNames(found, "陈静");
	}

	@Test
	public void patientSettingsSavedAndDeleted() throws Exception {
		HomeActivity home = home();
		click(home, R.id.home_manager_patient);
		// The controllers are kept so that the list and info screens can be paused and resumed
		// later.
		ActivityController<MyPatientActivity> list = Robolectric.buildActivity(MyPatientActivity.class,
				waitStarted(home)).setup();
		MyPatientActivity mine = list.get();
		waitNames(mine, "李娜", "王强", "刘洋", "陈静");
		((ListView) mine.findViewById(R.id.listview)).performItemClick(row(mine, 3), 3, 3);
		ActivityController<ShowUserInfoActivity> shown = Robolectric.buildActivity(ShowUserInfoActivity.class,
				waitStarted(mine)).setup();
		ShowUserInfoActivity info = shown.get();
		waitFor(() -> text(info, R.id.show_group).equals("待分组"));
		RevisePatientInfoActivity revise = open(info, R.id.tbOtherBtn, RevisePatientInfoActivity.class);
		assertEquals("偶发早搏", text(revise, R.id.revise_remark));
		type(revise, R.id.revise_remark_name, "小刘");
		type(revise, R.id.revise_remark, "早搏减少");
		click(revise, R.id.revise_group);
		pickGroup("每月复诊");
		click(revise, R.id.submit);
		waitToast("修改备注信息成功");
		assertTrue(revise.isFinishing());
		// After the info screen is paused and resumed, its fields show the alias, group and remark
		// that were saved.
		shown.pause().resume();
		waitFor(() -> text(info, R.id.show_alias).equals("小刘"));
		assertEquals("每月复诊", text(info, R.id.show_group));
		assertEquals("早搏减少", text(info, R.id.show_remark));

		revise = open(info, R.id.tbOtherBtn, RevisePatientInfoActivity.class);
		click(revise, R.id.revise_new_group);
		groupDialog("夜间早搏");
		waitToast("新建成功！");
		click(revise, R.id.revise_group);
		pickGroup("夜间早搏");
		// Confirming the delete toasts, finishes the info screen and removes the relation on the
		// server. Resuming the list leaves three patients.
		click(revise, R.id.revise_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("删除病人成功");
		assertTrue(info.isFinishing());
		assertEquals(null, patient("2003"));
		list.pause().resume();
		waitNames(mine, "李娜", "王强", "陈静");
	}

	@Test
	public void statisticsByDisease() {
		KindActivity kind = open(home(), R.id.home_statistic, KindActivity.class);
		// The total covers all 4 patients and the grid has one cell per disease. Cell 1 shows a
		// disease with 1 patient, and tapping it passes disease_id "2" to a list holding that one
		// patient.
		waitFor(() -> text(kind, R.id.sum).equals("您目前关注的病人总数：4人"));
		AdapterView<?> grid = (AdapterView<?>) kind.findViewById(R.id.GridView1);
		assertEquals(4, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, (ViewGroup) grid);
		assertEquals("糖尿病", ((TextView) cell.findViewById(R.id.name)).getText().toString());
		assertEquals("1人", ((TextView) cell.findViewById(R.id.number)).getText().toString());
		grid.performItemClick(cell, 1, 1);
		Intent next = waitStarted(kind);
		assertEquals("2", next.getStringExtra("disease_id"));
		waitNames(start(MyPatientActivity.class, next), "陈静");
	}

	@Test
	public void professionalRecord() throws Exception {
		// replies counts the server's messages sent by doctor 1001 to a patient who still has a
		// relation row.
		int replies = 0;
		for (int i = 0; i < server.list("messages").length(); i++) {
			JSONObject m = server.list("messages").getJSONObject(i);
			replies += m.getString("from_id").equals("1001") && patient(m.getString("to_id")) != null ? 1 : 0;
		}
		ProfessionActivity record = open(home(), R.id.home_score, ProfessionActivity.class);
		waitFor(() -> text(record, R.id.profess_help).equals("您已与4个需要帮助的病人确定了关系"));
		assertEquals("您已解答了" + replies + "次经诊病人所提出的相关问题", text(record, R.id.profess_answer));
		assertEquals("您已与2个病人建立了私信互动通道", text(record, R.id.profess_chat));
		// The expected score is 40 + 2 × replies + 10. With 3 replies, for example, that gives 56.
		assertEquals("您在寻医之路辛勤付出得到了" + (40 + replies * 2 + 10) + "个积分", text(record, R.id.profess_score));
	}

	@Test
	public void manageGroups() throws Exception {
		MainActivity main = start(MainActivity.class, login());
		// The user tab shows UserCenterActivity, which is also a local activity of MainActivity.
		main.findViewById(R.id.tab_user).performClick();
		Activity center = main.getLocalActivityManager().getActivity("UserCenterActivity");
		ManagerGroupActivity groups = open(center, R.id.user_manager_group, ManagerGroupActivity.class);
		waitNames(groups, "待分组", "重点随访", "每月复诊");
		// Row 0, the default group, refuses both delete and rename with a toast.
		row(groups, 0).findViewById(R.id.mg_delete).performClick();
		assertEquals("不能删除。", ShadowToast.getTextOfLatestToast());
		row(groups, 0).findViewById(R.id.mg_revise_name).performClick();
		assertEquals("不能修改。", ShadowToast.getTextOfLatestToast());

		click(groups, R.id.tbOtherBtn);
		// The title bar button adds a group, and it appears last.
		groupDialog("康复期");
		waitNames(groups, "待分组", "重点随访", "每月复诊", "康复期");
		// Renaming row 2 opens the dialog with a rename title, and the new name takes the same
		// place.
		row(groups, 2).findViewById(R.id.mg_revise_name).performClick();
		assertEquals("重命名分组", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText());
		groupDialog("双月复诊");
		waitNames(groups, "待分组", "重点随访", "双月复诊", "康复期");

		// Once the second group is deleted, its patients 2001 and 2002 move to group 0, and
		// patient 2004 stays in group 2.
		row(groups, 1).findViewById(R.id.mg_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("删除成功！");
		waitNames(groups, "待分组", "双月复诊", "康复期");
		assertEquals(0, patient("2001").getInt("group_id"));
		assertEquals(0, patient("2002").getInt("group_id"));
		assertEquals(2, patient("2004").getInt("group_id"));
	}

	/** The group screens after a first load that failed, and a group delete that failed. */
	@Test
	public void groupsAfterFailedRequests() throws Exception {
		MainActivity main = start(MainActivity.class, login());
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
		offline(true);
		// The first load fails with a no_connect toast. Back online, picking a group still loads
		// that group's patients.
		MyPatientActivity mine = open(home, R.id.home_manager_patient, MyPatientActivity.class);
		waitToast(mine.getString(R.string.no_connect));
		offline(false);
		click(mine, R.id.tbOtherBtn);
		pickGroup("重点随访");
		waitNames(mine, "李娜", "王强");

		main.findViewById(R.id.tab_user).performClick();
		Activity center = main.getLocalActivityManager().getActivity("UserCenterActivity");
		// The toasts are reset so that waitToast cannot match the no_connect toast from the
		// earlier screen.
		ShadowToast.reset();
		offline(true);
		ManagerGroupActivity groups = open(center, R.id.user_manager_group, ManagerGroupActivity.class);
		waitToast(groups.getString(R.string.no_connect));
		offline(false);
		click(groups, R.id.tbOtherBtn);
		groupDialog("康复期");
		waitNames(groups, "待分组", "重点随访", "每月复诊", "康复期");

		ShadowToast.reset();
		offline(true);
		// The offline delete shows a no_connect toast and closes the dialog, and the server still
		// has 3 groups.
		row(groups, 3).findViewById(R.id.mg_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast(groups.getString(R.string.no_connect));
		offline(false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, server.list("groups").length());
	}

	/**
	 * Pages of 10 with load-more, a search in the list loading its own next page, and a group picked after
	 * load-more starting again at page 1 and loading that group's next page.
	 */
	@Test
	public void pagingAndLoadMore() throws Exception {
		// Twelve more patients, 3001 to 3012, are added to group 0 with disease 1, which makes 16
		// in all. The first page shows 10 of them.
		for (int i = 1; i <= 12; i++) {
			String id = String.valueOf(3000 + i);
			server.list("users").put(new JSONObject().put("user_id", id).put("user_type", "患者")
					.put("true_name", "病人" + i).put("birth", "1980-01-01"));
			server.list("doctor_patients").put(new JSONObject().put("doctor_id", "1001").put("patient_id", id)
					.put("group_id", 0).put("disease_id", "1"));
		}
		MyPatientActivity mine = open(home(), R.id.home_manager_patient, MyPatientActivity.class);
		waitNames(mine, "李娜", "王强", "刘洋", "陈静", "病人1", "病人2", "病人3", "病人4", "病人5", "病人6");
		ListView list = (ListView) mine.findViewById(R.id.listview);
		// a page that failed to load is asked for again
		offline(true);
		// The offline load-more shows a no_connect toast. The retry brings the other 6 patients.
		loadMore(mine);
		waitToast(mine.getString(R.string.no_connect));
		offline(false);
		loadMore(mine);
		waitFor(() -> names(mine).size() == 16);
		// The main looper is idled before the count is read. 18 is the 16 patients plus the header
		// and footer rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(18, list.getCount());
		assertEquals("病人12", names(mine).get(15));

		type(mine, R.id.edit, "病人");
		click(mine, R.id.search);
		// The search matches the 12 added patients, ten on its first page. Its own load-more adds
		// the last two.
		waitNames(mine, "病人1", "病人2", "病人3", "病人4", "病人5", "病人6", "病人7", "病人8", "病人9", "病人10");
		loadMore(mine);
		waitNames(mine, "病人1", "病人2", "病人3", "病人4", "病人5", "病人6", "病人7", "病人8", "病人9", "病人10",
				"病人11", "病人12");

		click(mine, R.id.tbOtherBtn);
		pickGroup("待分组");
		// The default group holds one seeded patient plus the 12 added ones, 13 in all. Picking it
		// starts again at page 1 with 10, and load-more brings the last 3 to indexes 10 to 12.
		waitNames(mine, "刘洋", "病人1", "病人2", "病人3", "病人4", "病人5", "病人6", "病人7", "病人8", "病人9");
		loadMore(mine);
		waitFor(() -> names(mine).size() == 13);
		assertEquals(Arrays.asList("病人10", "病人11", "病人12"), names(mine).subList(10, 13));
	}

	/** Server refusals: a patient already on the list, a taken group name; the screens stay usable. */
	@Test
	public void refusals() throws Exception {
		HomeActivity home = home();
		InviteActivity invite = open(home, R.id.home_add_patient, InviteActivity.class);
		int before = server.list("invites").length();
		// The number belongs to a patient already on the list. The server refuses it with
		// fail_connect, no invite is stored and the number stays in the field.
		type(invite, R.id.invite_phone, "13900000002");
		click(invite, R.id.invite_submit);
		waitToast(invite.getString(R.string.fail_connect));
		assertEquals(before, server.list("invites").length());
		assertEquals("13900000002", text(invite, R.id.invite_phone));

		MyPatientActivity mine = open(home, R.id.home_manager_patient, MyPatientActivity.class);
		waitNames(mine, "李娜", "王强", "刘洋", "陈静");
		click(mine, R.id.tbOtherBtn);
		pickGroup("新建分组");
		// The taken group name is refused, the dialog stays open and the server keeps 2 groups.
		Dialog dialog = groupDialog("重点随访");
		waitToast(invite.getString(R.string.fail_connect));
		assertTrue(dialog.isShowing());
		assertEquals(2, server.list("groups").length());
		ShadowToast.reset();
		// A blank name ends with the same toast in the same open dialog, and the group count stays
		// at 2.
		groupDialog(dialog, " ");
		waitToast(invite.getString(R.string.fail_connect));
		assertEquals(2, server.list("groups").length());
	}
}
