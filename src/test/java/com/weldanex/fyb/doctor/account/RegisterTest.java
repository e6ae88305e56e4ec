/*
 * Covers registration and password recovery against StubServer: the two-step sign-up with its
 * hospital and department pickers, local checks that refuse bad input before any request, the
 * answer format of each picker, and logging in with a password the server has reset. pick and
 * indexOf choose a picker row by its text once the list has loaded.
 */
package com.weldanex.fyb.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.content.UserInfoActivity;
import com.weldanex.fyb.doctor.ui.login.LoginActivity;
import com.weldanex.fyb.doctor.ui.login.RegisterActivity;
import com.weldanex.fyb.doctor.ui.login.RegisterFristActivity;
import com.weldanex.fyb.medcommon.ui.FindPasswordActivity;
import com.weldanex.fyb.medcommon.ui.GetMedicalDepActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.util.CommonService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class RegisterTest extends AppTest {
	/** Picks the row with this text once the picker's list has loaded. */
	static void pick(Activity picker, String text) {
		// Picker layouts come from medcommon, so the id uses that module's R.
		ListView list = (ListView) picker.findViewById(com.weldanex.fyb.medcommon.R.id.select_list);
		// Waits for the wanted row, not just any row, because a second pick reloads the same list
		// with new content.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& indexOf(list, text) >= 0);
		list.performItemClick(null, indexOf(list, text), 0);
	}

	/**
	 * Matches items equal to the text and returns -1 when none is.
	 */
	private static int indexOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Full sign-up: phone and password, then name, review phone, hospital and department, then the
	 * profile screen and the main screen.
	 */
	@Test
	public void registerThenLogIn() throws Exception {
		// another doctor of the same name: the new account logs in by its phone
		server.list("users").put(new JSONObject().put("user_id", "1002").put("user_type", "医生")
				.put("mobile", "13711113333").put("user_name", "王医生").put("password", "wang99"));
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register_btn);
		RegisterFristActivity first = start(RegisterFristActivity.class, waitStarted(login));
		type(first, R.id.register_phone, "13711112222");
		type(first, R.id.register_password, "abc123");
		type(first, R.id.register_password_again, "abc123");
		click(first, R.id.register_next);
		RegisterActivity register = start(RegisterActivity.class, waitStarted(first));
		type(register, R.id.name_value, "王医生");
		type(register, R.id.acode_value, "021");
		type(register, R.id.phone_value, "66668888");
		click(register, R.id.choose_hospital_action);
		SelectAreaActivity area = start(SelectAreaActivity.class, waitStarted(register));
		// The city comes first, then a hospital of that city in the same picker, which closes
		// after the hospital pick.
		pick(area, "上海");
		pick(area, "上海瑞金医院");
		assertTrue(area.isFinishing());
		click(register, R.id.choose_department_action);
		GetMedicalDepActivity dep = start(GetMedicalDepActivity.class, waitStarted(register));
		pick(dep, "消化科");
		click(register, R.id.register_btn);
		Intent info = waitStarted(register);
		assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
		assertTrue(info.getBooleanExtra("isRegister", false));
		// Sign-up saves hospital and department as name@id.
		assertEquals("上海瑞金医院@3", prefs().getStrValue("last_hospital", ""));
		assertEquals("消化科@32", prefs().getStrValue("last_deptname", ""));
		UserInfoActivity userInfo = start(UserInfoActivity.class, info);
		click(userInfo, R.id.tbBackBtn);
		// Going back from the sign-up profile screen leads on to MainActivity.
		assertEquals(MainActivity.class.getName(), waitStarted(userInfo).getComponent().getClassName());

		// the new account logs in; the same phone can't register again
		LoginActivity again = start(LoginActivity.class);
		// The new account was saved, so a fresh login screen logs in by itself.
		assertEquals(MainActivity.class.getName(), waitStarted(again).getComponent().getClassName());
		assertEquals("13711112222", prefs().getStrValue("last_phone", ""));
		int users = server.list("users").length();
		// Resends the same registration: the phone is already taken, so it is refused and the user
		// count stays the same.
		register.onNetTask();
		waitToast(register.getString(R.string.fail_connect));
		assertEquals(users, server.list("users").length());
	}

	/**
	 * Each toast is read right after the click with no waitFor, which shows these refusals happen
	 * before any request.
	 */
	@Test
	public void registerChecksRefuseBeforeAnyRequest() {
		RegisterFristActivity first = start(RegisterFristActivity.class);
		// Rows are phone, password, repeated password and expected toast; "1234" is not a mobile
		// number and "abc" is under six characters.
		String[][] cases = { { "1234", "abc123", "abc123", "手机号码不正确！" },
				{ "13711112222", "abc", "abc", "密码应为6-16位！" },
				{ "13711112222", "abc123", "abc124", "两次输入的密码不一致！" } };
		for (String[] c : cases) {
			type(first, R.id.register_phone, c[0]);
			type(first, R.id.register_password, c[1]);
			type(first, R.id.register_password_again, c[2]);
			click(first, R.id.register_next);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(first).getNextStartedActivity());

		RegisterActivity register = start(RegisterActivity.class);
		// The name is set once so that every case gets past the name check.
		type(register, R.id.name_value, "王医生");
		// Rows are area code, number, extension and toast. "02" is short of 3–4 digits, "666" is
		// short of 7–8, and nine extension digits exceed 8; the last row is valid and stops at the
		// missing hospital.
		String[][] phones = { { "", "", "", "审核电话号码不能为空！" }, { "02", "66668888", "", "审核电话区号应为3-4数！" },
				{ "021", "666", "", "审核电话号码应为7-8位数！" }, { "021", "66668888", "123456789", "审核电话号码分机号不得超过8位！" },
				{ "021", "66668888", "", "请选择医院。" } };
		for (String[] c : phones) {
			type(register, R.id.acode_value, c[0]);
			type(register, R.id.phone_value, c[1]);
			type(register, R.id.extension_value, c[2]);
			click(register, R.id.register_btn);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void pickerAnswersCityAsTextAndHospitalAsNameAtId() {
		List<String> answers = new ArrayList<String>();
		// The listener receives the answer text and whether it names a hospital.
		CommonService.setGetSelectListener((text, isHospital) -> answers.add(text + "|" + isHospital));
		login();
		// With isinfo, one pick answers with the city name alone.
		SelectAreaActivity city = start(SelectAreaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SelectAreaActivity.class).putExtra("isinfo", true));
		pick(city, "北京");
		// Without isinfo, picking a city leads on to its hospitals, and the answer is the
		// hospital's name@id.
		SelectAreaActivity hospital = start(SelectAreaActivity.class);
		pick(hospital, "北京");
		pick(hospital, "北京大学第一医院");
		GetMedicalDepActivity dep = start(GetMedicalDepActivity.class);
		pick(dep, "骨科");
		assertEquals("[北京|false, 北京大学第一医院@2|true, 骨科@22|false]", answers.toString());
	}

	@Test
	public void findPasswordSetsANewOne() throws Exception {
		FindPasswordActivity find = start(FindPasswordActivity.class);
		type(find, com.weldanex.fyb.medcommon.R.id.find_phone, "13711119999");
		click(find, com.weldanex.fyb.medcommon.R.id.find_btn);
		// An unregistered phone is refused and the screen stays open.
		waitToast("该手机号未注册");
		type(find, com.weldanex.fyb.medcommon.R.id.find_phone, "13800000001");
		click(find, com.weldanex.fyb.medcommon.R.id.find_btn);
		waitFor(find::isFinishing);
		// The reset password is read from the server's user record, since nothing else in the test
		// exposes it.
		String password = server.user("1001").getString("password");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name_value, "13800000001");
		type(login, R.id.password_value, password);
		click(login, R.id.login_btn);
		assertEquals(MainActivity.class.getName(), waitStarted(login).getComponent().getClassName());
	}
}
