/*
 * Robolectric tests of the doctor's weekly schedule grid: which cells show "在诊", how clicks toggle
 * them, and what is saved on the stub server under "schedules". Each test logs in, reaches the
 * grid from the schedule tab, a new MyScheduleActivity or the profile screen, and toggles cells
 * with performItemClick. It then submits with tbOtherBtn and waits for the success toast before
 * reading the server. The marked helper turns the grid into a space-separated list of marked
 * indexes, so assertions compare plain strings.
 */
package com.weldanex.fyb.doctor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.content.MyScheduleActivity;
import com.weldanex.fyb.doctor.ui.content.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScheduleTest extends ProfileBase {
	/**
	 * Collects the index of each adapter item equal to "在诊"; with items 14 and 23 marked it gives
	 * "14 23", and with none it gives "".
	 */
	private static String marked(GridView grid) {
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("在诊".equals(grid.getAdapter().getItem(i))) {
				cells.append(i).append(' ');
			}
		}
		// trim drops the space appended after the last index.
		return cells.toString().trim();
	}

	@Test
	public void toggledCellsAreSavedOnTheServer() throws Exception {
		main();
		MyScheduleActivity schedule = (MyScheduleActivity) tab(R.id.tab_schedule, "MyScheduleActivity");
		GridView grid = (GridView) schedule.findViewById(R.id.GridView1);
		assertEquals("5 14", marked(grid));
		grid.performItemClick(null, 5, 5);
		grid.performItemClick(null, 23, 23);
		// Clicking cell 4 leaves the marks as they were, as the next assertion expects "14 23" and
		// not "4 14 23".
		grid.performItemClick(null, 4, 4);
		assertEquals("14 23", marked(grid));
		click(schedule, R.id.tbOtherBtn);
		waitToast("修改医生出诊时间成功");
		// Each saved cell id is followed by ';', in the order the ids ended up in the list.
		assertEquals("14;23;", server.user("1001").getString("schedules"));
		assertFalse(schedule.isFinishing());
		assertEquals("14 23", marked((GridView) start(MyScheduleActivity.class).findViewById(R.id.GridView1)));
	}

	@Test
	public void scheduleFormsAreReadAndEditedByWholeCellIds() throws Exception {
		main();
		// Comma-separated, leading-separator and trailing-separator forms must all read as cells 5
		// and 15.
		for (String saved : new String[] { "5,15", ";5;15", "5;15;" }) {
			prefs().putStrValue("last_schedule", saved);
			MyScheduleActivity schedule = start(MyScheduleActivity.class);
			GridView grid = (GridView) schedule.findViewById(R.id.GridView1);
			assertEquals(saved, "5 15", marked(grid));
			// Traced: 5 off gives [15], 25 on gives [15,25], 15 off gives [25], 5 on gives [25,5],
			// so the saved text is "25;5;".
			grid.performItemClick(null, 5, 5);
			grid.performItemClick(null, 25, 25);
			grid.performItemClick(null, 15, 15);
			grid.performItemClick(null, 5, 5);
			click(schedule, R.id.tbOtherBtn);
			waitToast("修改医生出诊时间成功");
			assertEquals(saved, "25;5;", server.user("1001").getString("schedules"));
			// Clears recorded toasts so the next round waits for a toast of its own.
			ShadowToast.reset();
		}
	}

	@Test
	public void scheduleTabShowsAndKeepsWhatTheProfileSaved() throws Exception {
		main();
		assertEquals("5 14", marked((GridView) tab(R.id.tab_schedule, "MyScheduleActivity").findViewById(R.id.GridView1)));
		UserInfoActivity info = profile();
		type(info, R.id.name, "张伟明");
		GridView profile = (GridView) info.findViewById(R.id.GridView1);
		profile.performItemClick(null, 5, 5);
		profile.performItemClick(null, 31, 31);
		click(info, R.id.tbOtherBtn);
		waitToast("用户信息修改成功！");
		// The account starts with 5 and 14; 5 off and 31 on leave "14;31;".
		assertEquals("14;31;", server.user("1001").getString("schedules"));

		MyScheduleActivity schedule = (MyScheduleActivity) tab(R.id.tab_schedule, "MyScheduleActivity");
		GridView grid = (GridView) schedule.findViewById(R.id.GridView1);
		assertEquals("14 31 张伟明", marked(grid) + " " + text(schedule, R.id.name));
		grid.performItemClick(null, 23, 23);
		click(schedule, R.id.tbOtherBtn);
		waitToast("修改医生出诊时间成功");
		// A newly marked cell is appended after those already saved.
		assertEquals("14;31;23;", server.user("1001").getString("schedules"));
	}
}
