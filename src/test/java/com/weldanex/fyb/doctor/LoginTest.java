package com.weldanex.fyb.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.weldanex.fyb.doctor.ui.login.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
	@Test
	public void doctorLogsInAndIsKept() {
		Intent main = login();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1001", prefs().getStrValue("last_user_id", ""));
		assertEquals("北京协和医院@1", prefs().getStrValue("last_hospital", ""));
		assertEquals("心内科@11", prefs().getStrValue("last_deptname", ""));
		assertEquals("5;14;", prefs().getStrValue("last_schedule", ""));
		waitFor(() -> "1001".equals(RuntimeEnvironment.getApplication()
				.getSharedPreferences("jpush", 0).getString("alias", null)));
		start(MainActivity.class, main);

		LoginActivity again = start(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), waitStarted(again).getComponent().getClassName());
	}
}
