/*
 * Robolectric tests of the appointment centre: bookings listed under three radio tabs, patient
 * info, detail and feedback pages, and arranging, cancelling and deleting bookings, with counters
 * and paging. openCentre logs in, clicks the Home panel entry and starts AppiontActivity. The list
 * helpers read its XListView through the adapter, where the first and last positions are header
 * and footer, so rows is the count minus two. arrange, cancel and delete drive the arrange form,
 * the cancel dialog and a long press as a user would, and each test then checks the stub server's
 * bookings with booking. Counts are checked after waitFor, since the list reloads in the
 * background after each change.
 */
package com.weldanex.fyb.doctor.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.HomeActivity;
import com.weldanex.fyb.doctor.ui.appointment.AppiontActivity;
import com.weldanex.fyb.doctor.ui.appointment.ArrangeAppointActivity;
import com.weldanex.fyb.medcommon.ui.GetMedicalDepActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.ShowUserInfoActivity;
import com.weldanex.fyb.medcommon.ui.app.NewResActivity;
import com.weldanex.fyb.medcommon.ui.app.ShowFeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

public class AppointmentTest extends AppTest {
	/** Logs in and opens the appointment centre from the Home panel "预约设置". */
	static AppiontActivity openCentre() {
		MainActivity main = start(MainActivity.class, login());
		// The Home tab activity is fetched by name without clicking a tab first.
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
		click(home, R.id.home_appoint_patient);
		return start(AppiontActivity.class, waitStarted(home));
	}

	/** The data rows of an XListView (its header and footer left out). */
	static int rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// -1 until an adapter is set, so a wait for a row count keeps polling; an adapter of 5
		// items means 3 rows.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 2;
	}

	/** Row i (1 = the first data row) as the list binds it. */
	static View row(Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Position 0 is the header, so i is both the data row number and the adapter position; a
		// null convertView makes the adapter build and bind a new row.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searching the decor view finds views anywhere in the window.
		return text(a.getWindow().getDecorView(), id);
	}

	static JSONObject booking(StubServer server, String id) throws Exception {
		// Finds a booking on the server by its reserve_id.
		return StubServer.find(server.list("bookings"), "reserve_id", id);
	}

	/** Picks the row with this text once a picker's list has loaded. */
	static void pick(Activity picker, String text) {
		ListView list = (ListView) picker.findViewById(R.id.select_list);
		int[] at = { -1 };
		// Scans every loaded item and keeps the last match; -1 means not yet loaded.
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				at[0] = text.equals(list.getAdapter().getItem(i)) ? i : at[0];
			}
			return at[0] >= 0;
		});
		list.performItemClick(null, at[0], 0);
	}

	static void pickItem(int i) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	static void pickDate(Activity a, Calendar day) {
		click(a, R.id.arrange_date_txt);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	@Test
	public void appointmentCentre() throws Exception {
		AppiontActivity app = openCentre();
		// The pending tab starts with 3 bookings; tips1 reads 3 and tips3 reads 2.
		waitFor(() -> rows(app) == 3);
		assertEquals("3", text(app, R.id.tips1));
		assertEquals("2", text(app, R.id.tips3));
		View first = row(app, 1);
		assertEquals("陈静", text(first, R.id.name));

		((ListView) app.findViewById(R.id.listview)).performItemClick(first, 1, 0);
		Intent patient = waitStarted(app);
		assertEquals(ShowUserInfoActivity.class.getName(), patient.getComponent().getClassName());
		assertEquals("2004", patient.getStringExtra("show_user_info"));
		assertEquals("陈静", patient.getStringExtra("show_user_title"));
		assertTrue(patient.getBooleanExtra("app", false));

		first.findViewById(R.id.app_green_btn).performClick();
		NewResActivity detail = start(NewResActivity.class, waitStarted(app));
		waitFor(() -> text(detail, R.id.new_res_detail).contains("病情描述：血糖血压复诊，调整用药"));

		first.findViewById(R.id.app_item_orange_btn).performClick();
		ArrangeAppointActivity arrange = start(ArrangeAppointActivity.class, waitStarted(app));
		click(arrange, R.id.arrange_hospital_lin);
		SelectAreaActivity area = start(SelectAreaActivity.class, waitStarted(arrange));
		pick(area, "北京");
		pick(area, "北京大学第一医院");
		click(arrange, R.id.arrange_subject_lin);
		pick(start(GetMedicalDepActivity.class, waitStarted(arrange)), "神经内科");
		type(arrange, R.id.arrange_remark, "请带上化验单");
		// The returned date is used to build the expected arrange_time below.
		Calendar tomorrow = arrange(arrange);
		assertTrue(arrange.isFinishing());
		// An arranged booking leaves the pending list, 3 rows down to 2.
		assertEquals(2, rows(app));
		JSONObject b = booking(server, "3");
		assertEquals("1", b.getString("state"));
		// %1$tm and %1$td give a two-digit month and day, so the time reads "下午" then year, month
		// and day joined by 年, 月 and 日.
		assertEquals(String.format("下午%1$tY年%1$tm月%1$td日", tomorrow), b.getString("arrange_time"));
		assertEquals("住院部", b.getString("arrange_palace"));
		assertEquals("北京大学第一医院", b.getString("hospital_name"));
		assertEquals("神经内科", b.getString("department"));
		assertEquals("请带上化验单", b.getString("doctor_remark"));

		// After the arrangement, row 1 is booking 2.
		cancel(app, 1, "门诊停诊");
		waitToast("取消预约成功！");
		assertEquals(1, rows(app));
		b = booking(server, "2");
		// A cancellation stores state "2", the reason and "医生" followed by the doctor's name.
		assertEquals("2 门诊停诊 医生张伟", b.getString("state") + " " + b.getString("cancel_reason") + " "
				+ b.getString("cancel_by"));

		app.findViewById(R.id.radioButton2).performClick();
		waitFor(() -> rows(app) == 4);
		// Row 2 of the second tab is a booking whose feedback belongs to 李娜.
		row(app, 2).findViewById(R.id.app_orange_btn).performClick();
		Intent fb = waitStarted(app);
		assertEquals("李娜", fb.getStringExtra("reserve_name"));
		ShowFeedbackActivity feedback = start(ShowFeedbackActivity.class, fb);
		waitFor(() -> text(feedback, R.id.feedback_text).contains("换药后血压稳定"));

		delete(app, 1);
		waitFor(() -> rows(app) == 3);
		// Deleting marks the booking with deleted_1 rather than removing it from the server.
		assertTrue(booking(server, "8").getBoolean("deleted_1"));
	}

	/** Picks tomorrow, "下午" and "住院部" on an arrange screen and submits it; returns the date. */
	static Calendar arrange(ArrangeAppointActivity arrange) {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(arrange, tomorrow);
		click(arrange, R.id.arrange_time_txt);
		// Time item 1 is "下午"; the address item 1 below is "住院部".
		pickItem(1);
		click(arrange, R.id.arrange_address_lin);
		pickItem(1);
		click(arrange, R.id.arrange_submit_btn);
		// Waiting for the toast ensures the server holds the arrangement before the caller reads
		// it.
		waitToast("安排预约成功！");
		return tomorrow;
	}

	/**
	 * Long-presses row i as a finger does (down, held past the long-press time, up): the delete
	 * dialog shows and nothing is started. Then confirms the delete.
	 */
	static void delete(AppiontActivity app, int i) {
		ListView list = (ListView) app.findViewById(R.id.listview);
		// getChildAt counts only visible children, so the first visible position is subtracted.
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		// The centre of the row in the list's coordinates, used for both events.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling the main looper for twice the long-press timeout moves the clock past it while
		// the finger is still down.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
		// The up event keeps the down time, so it ends the same gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		waitFor(() -> true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该项", String.valueOf(shadowOf(dialog).getTitle()));
		// A long press must not also count as a click, which would start the patient page.
		assertNull(shadowOf(app).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static Dialog cancel(AppiontActivity app, int i, String reason) {
		row(app, i).findViewById(R.id.app_item_white_btn).performClick();
		Dialog cancel = ShadowDialog.getLatestDialog();
		((TextView) cancel.findViewById(R.id.cancel_reason)).setText(reason);
		cancel.findViewById(R.id.cancel_ok).performClick();
		// Returned so callers can check whether the dialog stays open after a refusal.
		return cancel;
	}

	@Test
	public void bookingStateMoves() throws Exception {
		AppiontActivity app = openCentre();
		waitFor(() -> rows(app) == 3);
		row(app, 3).findViewById(R.id.app_item_orange_btn).performClick();
		ArrangeAppointActivity form = start(ArrangeAppointActivity.class, waitStarted(app));
		click(form, R.id.arrange_submit_btn);
		// A submit without a date is refused at once, so the latest toast is read without waiting.
		assertEquals("请选择时间！", ShadowToast.getTextOfLatestToast());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Run twice: each past date is refused and leaves the date field empty.
		for (int i = 0; i < 2; i++) {
			pickDate(form, yesterday);
			waitToast("不能小于当前日期");
			assertEquals("", text(form, R.id.arrange_date_txt));
		}
		pickDate(form, Calendar.getInstance());
		click(form, R.id.arrange_time_txt);
		pickItem(0);
		click(form, R.id.arrange_submit_btn);
		// A time without a place is refused, and booking 1 stays in state "0" on the server.
		assertEquals("请选择预约地点！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertEquals("0", booking(server, "1").getString("state"));
		arrange(form);
		// The hospital is the profile's own 北京协和医院, since no hospital was picked on this form.
		assertEquals("1 北京协和医院", booking(server, "1").getString("state") + " "
				+ booking(server, "1").getString("hospital_name"));

		// A reason of spaces only is refused.
		cancel(app, 1, "  ");
		assertEquals("请填写取消理由！", ShadowToast.getTextOfLatestToast());
		// The booking is cancelled on the server first, so the app's cancel is refused and its
		// dialog stays open.
		booking(server, "3").put("state", "2");
		Dialog refused = cancel(app, 1, "患者要求改期");
		waitToast("该预约已取消");
		assertTrue(refused.isShowing());
		assertEquals(2, rows(app));

		app.findViewById(R.id.radioButton2).performClick();
		waitFor(() -> rows(app) == 4);
		// The arranged tab shows the state and the saved time of the booking.
		assertEquals("已安排  下午2026年12月10日", text(row(app, 2), R.id.app_bottom_right_text));
		cancel(app, 2, "医生外出");
		waitToast("取消预约成功！");
		assertEquals(3, rows(app));
		app.findViewById(R.id.radioButton3).performClick();
		waitFor(() -> rows(app) == 4);
		View again = row(app, 3);
		// The cancelled tab shows the reason and who cancelled.
		assertEquals("取消理由：医生外出  (医生张伟)", text(again, R.id.app_bottom_left_text2));
		// A cancelled booking can be arranged again from its white button.
		again.findViewById(R.id.app_item_white_btn).performClick();
		arrange(start(ArrangeAppointActivity.class, waitStarted(app)));
		assertEquals(3, rows(app));
		assertEquals("1", booking(server, "5").getString("state"));
		// Re-arranging sets state "1" and leaves no cancel_reason.
		assertTrue(booking(server, "5").isNull("cancel_reason"));
	}

	@Test
	public void countsFollowTheState() throws Exception {
		AppiontActivity app = openCentre();
		waitFor(() -> rows(app) == 3);
		row(app, 1).findViewById(R.id.app_item_orange_btn).performClick();
		arrange(start(ArrangeAppointActivity.class, waitStarted(app)));
		cancel(app, 1, "号源已满");
		waitToast("取消预约成功！");
		assertEquals("1", text(app, R.id.tips3));
		delete(app, 1);
		// After the cancel and the delete, the pending tab has no rows.
		waitFor(() -> rows(app) == 0);

		AppiontActivity reopened = openCentre();
		waitFor(() -> rows(reopened) == 0);
		// The tips1 counter is hidden when no booking is pending.
		assertEquals(View.GONE, reopened.findViewById(R.id.tips1).getVisibility());
		assertEquals("3", text(reopened, R.id.tips3));
		reopened.findViewById(R.id.radioButton3).performClick();
		// tips3 is hidden while the third tab is selected.
		assertEquals(View.GONE, reopened.findViewById(R.id.tips3).getVisibility());
		waitFor(() -> rows(reopened) == 3);
	}

	@Test
	public void pagesAndTabReplies() throws Exception {
		// Twelve copies of booking 1 with ids 20–31, giving 15 pending bookings.
		for (int i = 0; i < 12; i++) {
			server.list("bookings").put(new JSONObject(booking(server, "1").toString())
					.put("reserve_id", String.valueOf(20 + i)));
		}
		AppiontActivity app = openCentre();
		// The first page holds 10 rows of the 15.
		waitFor(() -> rows(app) == 10);
		assertEquals("15", text(app, R.id.tips1));
		// a page that failed to load is asked for again
		offline(true);
		loadMore(app);
		waitToast(app.getString(R.string.no_connect));
		offline(false);
		loadMore(app);
		// The second page adds the remaining 5 rows.
		waitFor(() -> rows(app) == 15);
		assertEquals("李娜", text(row(app, 15), R.id.name));

		app.findViewById(R.id.radioButton2).performClick();
		app.findViewById(R.id.radioButton3).performClick();
		// Tab 2 is left at once for tab 3, whose list has 2 rows.
		waitFor(() -> rows(app) == 2);
		waitFor(() -> true);
		// Still 2 after a further wait, so a late reply for tab 2 does not replace tab 3's list.
		assertEquals(2, rows(app));
		assertEquals("王强", text(row(app, 2), R.id.name));
	}
}
