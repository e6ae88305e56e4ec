/*
 * Robolectric tests of the user centre tab and the pages it opens: bank card, finance record,
 * password change, update check, feedback, about, help and share. Most tests reach a page through
 * entry, which clicks an item on the tab and returns the intent that click started. The test then
 * starts that activity with the intent, drives its views, and checks the toasts and what the stub
 * server or the prefs hold. The uc field keeps the tab, so entry logs in only once per test.
 * userCenter has to run before any call that clicks uc directly.
 */
package com.weldanex.fyb.doctor.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.HomeActivity;
import com.weldanex.fyb.doctor.ui.login.LoginActivity;
import com.weldanex.fyb.doctor.ui.usercenter.AccountActivity;
import com.weldanex.fyb.doctor.ui.usercenter.AccountReviseActivity;
import com.weldanex.fyb.doctor.ui.usercenter.BankActivity;
import com.weldanex.fyb.doctor.ui.usercenter.BankInfoActivity;
import com.weldanex.fyb.doctor.ui.usercenter.FiannceActivity;
import com.weldanex.fyb.doctor.ui.usercenter.UserCenterActivity;
import com.weldanex.fyb.medcommon.ui.AboutActivity;
import com.weldanex.fyb.medcommon.ui.FeedBackActivity;
import com.weldanex.fyb.medcommon.ui.WapActivity;
import com.weldanex.fyb.medcommon.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

public class UserCenterTest extends ProfileBase {
	/**
	 * Null until userCenter runs; entry fills it the first time it is needed.
	 */
	private UserCenterActivity uc;

	private UserCenterActivity userCenter() {
		main();
		return uc = (UserCenterActivity) tab(R.id.tab_user, "UserCenterActivity");
	}

	/** Opens an entry of the user centre tab and returns the intent it starts. */
	private Intent entry(int id) {
		click(uc == null ? userCenter() : uc, id);
		// The intent the tab starts is returned rather than run, so the caller decides which
		// activity class to start with it.
		return waitStarted(uc);
	}

	@Test
	public void bankCardIsSavedShownAgainAndKept() throws Exception {
		BankActivity bank = start(BankActivity.class, entry(R.id.user_manager_bank));
		click(bank, R.id.tbOtherBtn);
		BankInfoActivity info = start(BankInfoActivity.class, waitStarted(bank));
		click(info, R.id.bankinfo_bank);
		// The second bank in the list; the server later holds "中国建设银行".
		dialogItem(1);
		type(info, R.id.bankinfo_username, "张伟");
		type(info, R.id.bankinfo_id, "6217-0000");
		click(info, R.id.tbOtherBtn);
		// A card number containing a dash ends with the fail_connect message, and the valid number
		// typed next is the one that gets saved.
		waitToast(info.getString(R.string.fail_connect));
		type(info, R.id.bankinfo_id, "6217000012345678");
		click(info, R.id.tbOtherBtn);
		waitToast("保存成功！");
		// The server keeps bank, holder and card number as three separate fields of the user.
		assertEquals("中国建设银行 张伟 6217000012345678", String.join(" ", server.user("1001").getString("bank_name"),
				server.user("1001").getString("bank_real_name"), server.user("1001").getString("card_no")));
		// Started without an intent, the bank page still shows the saved card.
		bank = start(BankActivity.class);
		assertEquals("中国建设银行|6217000012345678|张伟",
				text(bank, R.id.bank_name) + "|" + text(bank, R.id.bank_id) + "|" + text(bank, R.id.bank_username));
	}

	@Test
	public void financePageIsBuiltFromTheDoctorsRecords() throws Exception {
		// Set on the server before the page opens, so the generated page must show this bank and
		// the last four digits 9876.
		server.user("1001").put("bank_name", "招商银行").put("card_no", "6225880012349876");
		FiannceActivity finance = start(FiannceActivity.class, entry(R.id.user_manager_finance));
		WebView web = (WebView) finance.findViewById(R.id.webview);
		// The URL is set asynchronously, so the test polls until the WebView has loaded one.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(Constant.URL_MAIN + "/PayOffLog.aspx?user_id=1001", shadowOf(web).getLastLoadedUrl());
		String html;
		// The page is fetched from the stub server directly so its HTML can be searched.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		for (String part : new String[] { "张伟", "招商银行 尾号9876", "320.00", "4月患者咨询服务费", "处理中", "合计：600.50 元" }) {
			assertTrue(part, html.contains(part));
		}
	}

	@Test
	public void passwordChangeLogsInAndBadInputIsRefused() throws Exception {
		AccountActivity account = start(AccountActivity.class, entry(R.id.user_password));
		click(account, R.id.passed);
		AccountReviseActivity revise = start(AccountReviseActivity.class, waitStarted(account));
		// a wrong old password is refused before any request
		type(revise, R.id.initpassed, "654321");
		type(revise, R.id.newpassed, "abcd12");
		type(revise, R.id.againpassed, "abcd12");
		click(revise, R.id.save_btn);
		// The sleep and an always-true wait come before the latest toast is read directly.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// The wrong old password is caught in the app, so the server password stays "123456".
		assertEquals("123456", server.user("1001").getString("password"));
		// Each row holds the old, new and repeated password and the expected toast: too short,
		// mismatch, the server's own refusal, then success.
		String[][] cases = { { "123456", "abc", "abc", "密码长度不正确" },
				{ "123456", "abcd12", "abcd13", "两次输入的密码不相同" }, { "123456", "abcd12", "abcd12", "原密码错误" },
				{ "123456", "abcd12", "abcd12", "修改密码成功！" } };
		for (String[] c : cases) {
			// the fourth case: the password was changed meanwhile on another device
			server.user("1001").put("password", c[3].equals("原密码错误") ? "999999" : "123456");
			type(revise, R.id.initpassed, c[0]);
			type(revise, R.id.newpassed, c[1]);
			type(revise, R.id.againpassed, c[2]);
			click(revise, R.id.save_btn);
			waitToast(c[3]);
		}
		// Only the successful change closes the screen.
		assertTrue(revise.isFinishing());
		// The new password is written to prefs after the change.
		assertEquals("abcd12", prefs().getStrValue("last_user_password", ""));
		// Blanked before the login screen starts, so the login below is done with the typed
		// password.
		prefs().putStrValue("last_user_password", "");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name_value, "13800000001");
		type(login, R.id.password_value, "abcd12");
		click(login, R.id.login_btn);
		// Logging in with the new password reaches MainActivity.
		assertEquals(MainActivity.class.getName(), waitStarted(login).getComponent().getClassName());
	}

	@Test
	public void updateCheckComparesVersionsByNumber() throws Exception {
		userCenter();
		// Both must count as not newer than V1.0: "1.00" equals 1.0 by number, and "0.9.12" is
		// lower in its first differing part.
		for (String latest : new String[] { "1.00", "0.9.12" }) {
			server.data.put("latest_version", latest);
			click(uc, R.id.user_update);
			waitToast("当前已是最新版本（V1.0）");
			ShadowToast.reset();
		}
		// By number, 1.0.10 is newer than 1.0, since its third part 10 is greater than none.
		server.data.put("latest_version", "1.0.10");
		click(uc, R.id.user_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "有新的安装包".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = waitStarted(uc);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must match the server's APK byte for byte, so the whole download was
		// written.
		assertArrayEquals(Files.readAllBytes(new File(StubServer.APK, "doctor.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void feedbackIsStoredAboutAndHelpAreShown() throws Exception {
		Intent intent = entry(R.id.user_feedback);
		// The feedback page gets the doctor id from the intent.
		assertEquals("1001", intent.getStringExtra("pd_user_id"));
		FeedBackActivity feedback = start(FeedBackActivity.class, intent);
		// Input of spaces only counts as empty.
		type(feedback, R.id.feedback_content, "  ");
		click(feedback, R.id.tbOtherBtn);
		waitToast("请输入反馈内容！");
		type(feedback, R.id.feedback_content, "希望增加复诊提醒");
		click(feedback, R.id.tbOtherBtn);
		waitToast("提交成功，感谢您的反馈！");
		JSONArray stored = server.list("feedbacks");
		// The newest feedback is the last entry of the stored list.
		JSONObject last = stored.getJSONObject(stored.length() - 1);
		assertEquals("1001 希望增加复诊提醒", last.getString("user_id") + " " + last.getString("content"));

		AboutActivity about = start(AboutActivity.class, entry(R.id.user_about));
		assertEquals("当前版本 V1.0", text(about, R.id.about_version));
		// The about text comes from the server data and loads asynchronously, hence the wait.
		waitFor(() -> text(about, R.id.about_content).equals(server.data.optString("about")));

		intent = entry(R.id.user_help);
		WapActivity wap = start(WapActivity.class, intent);
		// The help page loads exactly the URL passed as "murl".
		assertEquals(intent.getStringExtra("murl"), shadowOf((WebView) wap.findViewById(R.id.wap_web)).getLastLoadedUrl());
	}

	@Test
	public void shareOpensTheSendChooserFromHomeAndUserCentre() {
		// uc is set here; switching to the Home tab afterwards keeps it usable for the second
		// share click.
		userCenter();
		HomeActivity home = (HomeActivity) tab(R.id.tab_home, "HomeActivity");
		click(home, R.id.home_share);
		Intent fromHome = waitStarted(home);
		click(uc, R.id.user_share);
		for (Intent chooser : new Intent[] { fromHome, waitStarted(uc) }) {
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			// Both entries share text containing the app name "寻医之路".
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("寻医之路"));
		}
	}
}
