package com.weldanex.fyb.doctor.profile;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.HomeActivity;
import com.weldanex.fyb.doctor.ui.content.UserInfoActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the profile tests: the logged-in main screen, its tabs, lists and dialogs. */
abstract class ProfileBase extends AppTest {
	MainActivity main;

	MainActivity main() {
		return main = start(MainActivity.class, login());
	}

	/** Shows a tab of the main screen and returns its activity. */
	Activity tab(int tabId, String name) {
		main.findViewById(tabId).performClick();
		return main.getLocalActivityManager().getActivity(name);
	}

	/** Opens 个人资料 from the Home tab. */
	UserInfoActivity profile() {
		HomeActivity home = (HomeActivity) tab(R.id.tab_home, "HomeActivity");
		click(home, R.id.home_userinfo);
		return start(UserInfoActivity.class, waitStarted(home));
	}

	/** Clicks an item of the latest list dialog. */
	static void dialogItem(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	/** Waits until the list shows the text, then clicks it. */
	static void pick(Activity activity, int listId, String text) {
		ListView list = (ListView) activity.findViewById(listId);
		int[] pos = { -1 };
		waitFor(() -> (pos[0] = find(list, text)) >= 0);
		list.performItemClick(null, pos[0], pos[0]);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int find(AdapterView<?> list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				return i;
			}
		}
		return -1;
	}
}
