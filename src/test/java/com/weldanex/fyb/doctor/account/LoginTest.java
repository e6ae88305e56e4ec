/*
 * Drives the login screen against StubServer. A doctor's login fills the preferences and is reused
 * on the next start, empty or wrong credentials are refused, and logging out from either account
 * screen clears the saved account so the login screen waits for input.
 */
package com.weldanex.fyb.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.login.LoginActivity;
import com.weldanex.fyb.doctor.ui.usercenter.AccountActivity;
import com.weldanex.fyb.doctor.ui.usercenter.UserCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
	@Test
	public void doctorLogsInAndIsKept() {
		Intent main = login();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Hospital and department are stored as name@id.
		assertEquals("1001", prefs().getStrValue("last_user_id", ""));
		assertEquals("北京协和医院@1", prefs().getStrValue("last_hospital", ""));
		assertEquals("心内科@11", prefs().getStrValue("last_deptname", ""));
		assertEquals("5;14;", prefs().getStrValue("last_schedule", ""));
		// The push alias is written later, so waitFor runs the main looper until it appears.
		waitFor(() -> "1001".equals(RuntimeEnvironment.getApplication()
				.getSharedPreferences("jpush", 0).getString("alias", null)));
		start(MainActivity.class, main);

		// With a saved account, a fresh login screen goes straight to MainActivity without any
		// typing.
		LoginActivity again = start(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), waitStarted(again).getComponent().getClassName());
	}

	@Test
	public void refusedLogins() {
		// Clears the saved account so the login screen waits for input instead of logging in by
		// itself.
		prefs().putStrValue("last_user_account", "");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_btn);
		// Empty fields are refused before any request, so the toast can be read at once without
		// waiting.
		assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_name_value, "13800000001");
		click(login, R.id.login_btn);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.password_value, "654321");
		click(login, R.id.login_btn);
		// With a wrong password, the server's message becomes the toast.
		waitToast("密码错误");

		type(login, R.id.login_name_value, "13900000001");
		type(login, R.id.password_value, "123456");
		click(login, R.id.login_btn);
		waitToast("密码或账号错误！");
		// Neither failure starts a screen or saves the account.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", prefs().getStrValue("last_user_account", ""));
	}

	@Test
	public void logoutFromAccountAndUserCenter() {
		for (Class<?> screen : new Class<?>[] { AccountActivity.class, UserCenterActivity.class }) {
			MainActivity main = start(MainActivity.class, login());
			// The user centre lives inside MainActivity's tabs and may not exist until its tab is
			// clicked.
			android.app.Activity from = screen == AccountActivity.class ? start(AccountActivity.class)
					: main.getLocalActivityManager().getActivity("UserCenterActivity");
			if (from == null) {
				main.findViewById(R.id.tab_user).performClick();
				from = main.getLocalActivityManager().getActivity("UserCenterActivity");
			}
			click(from, R.id.exit);
			// In this dialog, the negative button confirms the logout.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Intent next = waitStarted(from);
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("", prefs().getStrValue("last_user_account", ""));
			LoginActivity login = start(LoginActivity.class, next);
			// One looper pass gives the login screen a chance to queue an automatic login; none
			// should appear.
			waitFor(() -> true);
			assertNull(shadowOf(login).getNextStartedActivity());
		}
	}
}
