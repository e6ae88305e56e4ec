/*
 * Robolectric tests of the doctor's recommendation-letter and booking tab, run against the stub
 * server. Each test logs in, opens the tab through MainActivity and works list rows through their
 * action dialogs, the state popup and DoctorResActivity forms. It then checks both the screens and
 * the server's "letters" and "bookings" lists. Each step taps, waits for a started Intent or a
 * toast, then asserts, and act relies on the tapped row's dialog being the latest AlertDialog.
 */
package com.weldanex.fyb.doctor.reserve;

import static com.weldanex.fyb.doctor.reserve.AppointmentTest.row;
import static com.weldanex.fyb.doctor.reserve.AppointmentTest.rows;
import static com.weldanex.fyb.doctor.reserve.AppointmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.ResDoctorManagerActivity;
import com.weldanex.fyb.medcommon.ui.DoctorResActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LettersTest extends AppTest {
	static ResDoctorManagerActivity openTab() {
		MainActivity main = start(MainActivity.class, login());
		main.findViewById(R.id.tab_res).performClick();
		// The tab's activity is looked up by its id in MainActivity's LocalActivityManager, so the
		// lookup only finds it after the tab click above.
		return (ResDoctorManagerActivity) main.getLocalActivityManager().getActivity("ResDoctorManagerActivity");
	}

	/** Taps row i and picks item of its dialog. */
	static void act(Activity a, int i, int item) {
		((ListView) a.findViewById(R.id.listview)).performItemClick(row(a, i), i, 0);
		// Item numbers depend on the list shown: on the first letter list 0 views, 1 arranges, 2
		// cancels and 3 deletes; on the popup's other letter list and on the bookings list 0 views
		// and 1 deletes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Picks an entry of the state popup. */
	static void popup(Activity a, int item) {
		click(a, R.id.popup);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		list.performItemClick(null, item, 0);
	}

	static String detail(DoctorResActivity d) {
		return text(d.getWindow().getDecorView(), R.id.doctor_res_detail);
	}

	JSONObject find(String list, String key, String value) throws Exception {
		// The find result feeds straight into getString or getBoolean in the tests, so a record
		// that is absent fails there rather than at an assertion.
		return StubServer.find(server.list(list), key, value);
	}

	@Test
	public void lettersAndBookingsTab() throws Exception {
		ResDoctorManagerActivity res = openTab();
		waitFor(() -> rows(res) == 2);
		assertEquals("赵敏", text(row(res, 1), R.id.res_item_left));
		assertEquals("陈静", text(row(res, 1), R.id.res_item_middle));

		// Row 1 is letter recommend_id 2, as the booking checks below show; item 0 opens it
		// read-only with is_show 3, and the test starts the recorded Intent itself.
		act(res, 1, 0);
		Intent view = waitStarted(res);
		assertEquals(3, view.getIntExtra("is_show", -1));
		DoctorResActivity letter = start(DoctorResActivity.class, view);
		waitFor(() -> detail(letter).contains("推荐内容：血压控制欠佳"));

		act(res, 1, 1);
		DoctorResActivity form = start(DoctorResActivity.class, waitStarted(res));
		waitFor(() -> detail(form).contains("初步诊断：2型糖尿病合并高血压"));
		type(form, R.id.doctor_res_time, "上午2026年12月22日");
		type(form, R.id.doctor_res_place, "门诊");
		click(form, R.id.doctor_res_submit);
		waitToast("安排预约成功！");
		// Arranging marks the letter handled with deal_state "1" and adds a booking with state "1"
		// at the doctor's hospital.
		assertEquals("1", find("letters", "recommend_id", "2").getString("deal_state"));
		JSONObject made = find("bookings", "recommend_id", "2");
		assertEquals("1 北京协和医院", made.getString("state") + " " + made.getString("hospital_name"));

		// Row 2 is letter 1; item 2 opens the cancel dialog, and the reason is stored on the
		// letter while its booking moves to state "2".
		act(res, 2, 2);
		Dialog cancel = ShadowDialog.getLatestDialog();
		((TextView) cancel.findViewById(R.id.cancel_reason)).setText("建议先到社区医院复查");
		cancel.findViewById(R.id.cancel_ok).performClick();
		waitToast("取消预约成功！");
		assertEquals("建议先到社区医院复查", find("letters", "recommend_id", "1").getString("reason"));
		assertEquals("2", find("bookings", "recommend_id", "1").getString("state"));

		// Popup entry 1 switches to a list of four letters, where item 1 deletes: the server only
		// sets deleted_1 and the row leaves the list, going from 4 to 3.
		popup(res, 1);
		waitFor(() -> rows(res) == 4);
		act(res, 1, 1);
		waitFor(() -> rows(res) == 3);
		assertTrue(find("letters", "recommend_id", "4").getBoolean("deleted_1"));

		// res_btn switches to bookings: row 1 is the booking just made, and row 2 is another
		// booking whose detail shows a different time and which is then deleted.
		click(res, R.id.res_btn);
		waitFor(() -> rows(res) == 2);
		assertEquals("陈静", text(row(res, 1), R.id.res_item_left));
		assertEquals("预约时间：上午2026年12月22日", text(row(res, 1), R.id.res_item3_right));
		act(res, 2, 0);
		Intent booking = waitStarted(res);
		assertEquals(0, booking.getIntExtra("is_show", -1));
		DoctorResActivity slip = start(DoctorResActivity.class, booking);
		waitFor(() -> detail(slip).startsWith("预约状态：已安排\n预约时间：上午2026年12月21日"));
		act(res, 2, 1);
		waitFor(() -> rows(res) == 1);
		assertTrue(find("bookings", "reserve_id", "8").getBoolean("deleted_1"));

		// Entry 1 of the bookings popup includes the cancelled booking, which shows the cancel
		// reason given earlier.
		popup(res, 1);
		waitFor(() -> rows(res) == 2);
		assertEquals("建议先到社区医院复查", text(row(res, 1), R.id.res_item2_left));
	}

	@Test
	public void letterStateMoves() throws Exception {
		ResDoctorManagerActivity res = openTab();
		waitFor(() -> rows(res) == 2);
		act(res, 1, 1);
		DoctorResActivity form = start(DoctorResActivity.class, waitStarted(res));
		click(form, R.id.doctor_res_submit);
		// A missing time or place is caught on the form, so the toast is read at once instead of
		// being waited for.
		assertEquals("请填写预约时间！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.doctor_res_time, "下午2026年12月23日");
		click(form, R.id.doctor_res_submit);
		assertEquals("请填写预约地点！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.doctor_res_place, "住院部");
		click(form, R.id.doctor_res_submit);
		waitToast("安排预约成功！");
		int bookings = server.list("bookings").length();

		// Row 1 still opens the letter just arranged, so this second form is stale: the server
		// refuses it and the form must stay open.
		act(res, 1, 1);
		DoctorResActivity stale = start(DoctorResActivity.class, waitStarted(res));
		type(stale, R.id.doctor_res_time, "上午2026年12月24日");
		type(stale, R.id.doctor_res_place, "门诊");
		click(stale, R.id.doctor_res_submit);
		waitToast("该求荐书已处理");
		assertFalse(stale.isFinishing());
		act(res, 1, 2);
		Dialog cancel = ShadowDialog.getLatestDialog();
		cancel.findViewById(R.id.cancel_ok).performClick();
		assertEquals("请填写取消理由！", ShadowToast.getTextOfLatestToast());
		((TextView) cancel.findViewById(R.id.cancel_reason)).setText("重复的求荐书");
		cancel.findViewById(R.id.cancel_ok).performClick();
		// A refused cancel keeps the dialog showing and changes nothing: no booking is added and
		// the first arrangement's time stays.
		waitToast("该求荐书已处理");
		assertTrue(cancel.isShowing());
		assertEquals(bookings, server.list("bookings").length());
		assertEquals("下午2026年12月23日", find("bookings", "recommend_id", "2").getString("arrange_time"));

		// Entry 1 now lists three letters, and the third is the one arranged here, with its place.
		popup(res, 1);
		waitFor(() -> rows(res) == 3);
		act(res, 3, 0);
		DoctorResActivity processed = start(DoctorResActivity.class, waitStarted(res));
		waitFor(() -> detail(processed).contains("处理状态：已处理"));
		assertTrue(detail(processed).contains("预约地点：住院部"));
	}

	@Test
	public void deleteAfterLoadMoreLeavesTheListWithoutThatLetter() throws Exception {
		// Adds twelve copies of letter 1 (ids 20 to 31, names 医生20 to 医生31), each parsed from its
		// JSON text so edits don't reach the original; with the two seeded letters that makes 14.
		for (int i = 20; i < 32; i++) {
			server.list("letters").put(new JSONObject(find("letters", "recommend_id", "1").toString())
					.put("recommend_id", String.valueOf(i)).put("rec_real_name", "医生" + i));
		}
		ResDoctorManagerActivity res = openTab();
		waitFor(() -> rows(res) == 11);
		ListView list = (ListView) res.findViewById(R.id.listview);
		loadMore(res);
		// getCount() includes two rows that are not letters, so a count of 14 means both pages
		// have loaded.
		waitFor(() -> list.getCount() - 2 == 14);
		// Item 3 deletes the top row, letter 31; the checks after it show that the adapter data
		// shifted too, since tapping row 1 then opens letter 30.
		act(res, 1, 3);
		waitFor(() -> list.getCount() - 2 == 13);
		assertTrue(find("letters", "recommend_id", "31").getBoolean("deleted_1"));
		assertEquals("医生30", text(list.getChildAt(1), R.id.res_item_left));
		act(res, 1, 0);
		assertEquals("30", waitStarted(res).getStringExtra("recommend_id"));
	}
}
