/*
 * Swaps the content of one FrameLayout as the user checks the bottom RadioGroup. onCreate shows
 * the home page itself, then onCheckedChanged maps each checked tab id to an activity class. For
 * every switch, showTab builds an intent carrying the saved user id, turns that activity into a
 * view, and puts it in place of the previous one.
 */
package com.weldanex.fyb.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.weldanex.fyb.doctor.ui.ContactsActivity;
import com.weldanex.fyb.doctor.ui.HomeActivity;
import com.weldanex.fyb.doctor.ui.ResDoctorManagerActivity;
import com.weldanex.fyb.doctor.ui.basic.BaseActivityGroup;
import com.weldanex.fyb.doctor.ui.content.MyScheduleActivity;
import com.weldanex.fyb.doctor.ui.usercenter.UserCenterActivity;

/**
 * MainActivity<登录后的主界面：底部五个标签，各标签的界面通过activityToView显示>
 */
public class MainActivity extends BaseActivityGroup implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Holds exactly one child at a time: the page of the tab last shown.
	 */
	private FrameLayout mContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mContainer = (FrameLayout) findViewById(R.id.main_container);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// The listener is attached only after the layout is set, so the home page is shown
		// directly here; otherwise the container would stay empty until a tab is tapped.
		showTab(HomeActivity.class);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id that matches none of the five tabs leaves the current page as it is.
		if (checkedId == R.id.tab_home) {
			showTab(HomeActivity.class);
		} else if (checkedId == R.id.tab_contacts) {
			showTab(ContactsActivity.class);
		} else if (checkedId == R.id.tab_res) {
			showTab(ResDoctorManagerActivity.class);
		} else if (checkedId == R.id.tab_schedule) {
			showTab(MyScheduleActivity.class);
		} else if (checkedId == R.id.tab_user) {
			showTab(UserCenterActivity.class);
		}
	}

	private void showTab(Class<?> clz) {
		// Each page receives the user id last saved under "last_user_id" as the "pd_user_id"
		// extra, or an empty string when none is saved.
		Intent intent = new Intent(this, clz).putExtra("pd_user_id",
				MainApp.getAppPrefrences().getStrValue("last_user_id", ""))
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The old page's view is removed before the new one is added, so the frame never stacks
		// two pages; the new view fills the whole frame.
		mContainer.removeAllViews();
		mContainer.addView(activityToView(clz, intent), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
