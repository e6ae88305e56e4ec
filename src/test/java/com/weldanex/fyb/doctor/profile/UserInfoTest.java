/*
 * Robolectric tests of the doctor's profile screen reached from the Home tab: editing and saving
 * fields, taking and uploading a photo, choosing hospital and department, and refusing bad name or
 * check-phone input. open logs in and opens the profile. Each picker is driven by starting the
 * activity the click launched and choosing rows with pick, and the schedule grid is toggled by
 * cell index. A save is a tbOtherBtn click followed by waiting for its toast, after which the stub
 * server's user record or the prefs are checked. takePhoto answers the camera request by writing
 * bytes to the album file and returning RESULT_OK.
 */
package com.weldanex.fyb.doctor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.content.UserInfoActivity;
import com.weldanex.fyb.doctor.ui.login.LoginActivity;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.ui.GetMedicalDepActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.util.Constant;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

public class UserInfoTest extends ProfileBase {
	private UserInfoActivity open() {
		main();
		return profile();
	}

	@Test
	public void editedProfileIsSavedAndReturnedByTheNextLogin() {
		UserInfoActivity info = open();
		type(info, R.id.name, "张伟明");
		click(info, R.id.info_sex);
		// Item 1 is saved as "女".
		dialogItem(1);
		click(info, R.id.info_profess);
		// Item 2 is saved as "主治医师".
		dialogItem(2);
		click(info, R.id.info_born);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May and the birth date is saved as 1976年05月07日.
		date.updateDate(1976, 4, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(info, R.id.info_city);
		// The city picker needs one choice; the hospital picker below needs a region and then a
		// hospital.
		pick(start(SelectAreaActivity.class, waitStarted(info)), R.id.select_list, "上海");
		click(info, R.id.info_hospital);
		SelectAreaActivity area = start(SelectAreaActivity.class, waitStarted(info));
		pick(area, R.id.select_list, "上海");
		pick(area, R.id.select_list, "上海瑞金医院");
		click(info, R.id.info_dep);
		pick(start(GetMedicalDepActivity.class, waitStarted(info)), R.id.select_list, "消化科");
		GridView grid = (GridView) info.findViewById(R.id.GridView1);
		grid.performItemClick(null, 5, 5);
		grid.performItemClick(null, 31, 31);
		// The account starts with cells 5 and 14; 5 goes off and 31 on, and the click on 8 leaves
		// no mark, giving "14;31;".
		grid.performItemClick(null, 8, 8);
		type(info, R.id.acode_value, "021");
		type(info, R.id.phone_value, "64370045");
		click(info, R.id.tbOtherBtn);
		waitToast("用户信息修改成功！");
		assertTrue(info.isFinishing());

		// These four prefs are blanked so their values afterwards can only have been written again
		// after the login.
		for (String key : new String[] { "last_realname", "last_schedule", "last_hospital", "last_deptname" }) {
			prefs().putStrValue(key, "");
		}
		waitStarted(start(LoginActivity.class));
		// Hospital and department are stored with "@" and their id, and the check phone is
		// area-number-extension, ending in '-' when the extension is empty.
		assertEquals("张伟明|女|主治医师|1976年05月07日|上海|上海瑞金医院@3|消化科@32|021-64370045-|14;31;",
				String.join("|", prefs().getStrValue("last_realname", ""), prefs().getStrValue("last_sex", ""),
						prefs().getStrValue("last_profess", ""), prefs().getStrValue("last_birth", ""),
						prefs().getStrValue("last_city", ""), prefs().getStrValue("last_hospital", ""),
						prefs().getStrValue("last_deptname", ""), prefs().getStrValue("last_checkphone", ""),
						prefs().getStrValue("last_schedule", "")));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cameraPhotoIsUploadedServedAndShown() throws Exception {
		UserInfoActivity info = open();
		// A plain 40×30 red picture, compressed to JPEG as the camera's output.
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		takePhoto(info, jpeg.toByteArray());
		// The avatar gets a click listener only once a photo has been uploaded.
		waitFor(() -> info.findViewById(R.id.user_image).hasOnClickListeners());

		click(info, R.id.user_image);
		Intent view = waitStarted(info);
		String path = ((List<PicList>) view.getSerializableExtra("pd_pic_list")).get(0).getPic_path();
		assertEquals(path, server.user("1001").getString("avatar"));
		byte[] served;
		try (InputStream in = new URL(Constant.URL_IMAGE_DOWNLOAD + path).openStream()) {
			served = in.readAllBytes();
		}
		// The served file is 20 pixels wide where the shot was 40, so the picture was scaled down
		// before it was stored.
		assertEquals(20, ImageIO.read(new ByteArrayInputStream(served)).getWidth());
		// The viewer opened from the avatar holds exactly one picture.
		assertEquals("1/1", text(start(ViewPagerActivity.class, view), R.id.pager_index));

		click(info, R.id.tbOtherBtn);
		waitToast("用户信息修改成功！");
		// After saving, the uploaded path is also kept in prefs as the head picture.
		assertEquals(path, prefs().getStrValue("last_head", ""));
	}

	@Test
	public void departmentsAreOfTheProfilesHospitalAfterAnAbandonedPick() throws Exception {
		UserInfoActivity info = open();
		click(info, R.id.info_hospital);
		SelectAreaActivity area = start(SelectAreaActivity.class, waitStarted(info));
		pick(area, R.id.select_list, "北京");
		pick(area, R.id.select_list, "北京大学第一医院");
		// Going back without saving must discard the Beijing hospital just chosen.
		click(info, R.id.tbBackBtn);
		UserInfoActivity again = profile();
		assertEquals("北京协和医院", text(again, R.id.info_hospital));
		click(again, R.id.info_dep);
		GetMedicalDepActivity dep = start(GetMedicalDepActivity.class, waitStarted(again));
		pick(dep, R.id.select_list, "内分泌科");
		ListView deps = (ListView) dep.findViewById(R.id.select_list);
		// The department list belongs to the saved 北京协和医院: two entries, 心内科 first.
		assertEquals(2, deps.getAdapter().getCount());
		assertEquals("心内科", deps.getAdapter().getItem(0));
		click(again, R.id.tbOtherBtn);
		waitToast("用户信息修改成功！");
		// 内分泌科 is saved as second department id "12".
		assertEquals("12", server.user("1001").getString("second_dept_id"));
	}

	/** Native graphics: BitmapFactory decodes for real and gives null for a file that isn't a picture. */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void photoThatCannotBeDecodedIsRefusedAndNothingUploaded() throws Exception {
		UserInfoActivity info = open();
		takePhoto(info, "not a picture".getBytes());
		waitToast("上传头像失败！");
		// A file that cannot be decoded gives no upload, no avatar and no click listener on the
		// avatar.
		assertTrue(server.images.isEmpty());
		assertEquals("", server.user("1001").getString("avatar"));
		assertFalse(info.findViewById(R.id.user_image).hasOnClickListeners());
	}

	/** 头像 → 拍照, and the camera hands back these bytes as its picture. */
	private void takePhoto(UserInfoActivity info, byte[] picture) throws Exception {
		click(info, R.id.my_head);
		// Item 0 of the head dialog is the camera.
		dialogItem(0);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Creates the album folder so the write below has a place to go.
		new File(Constant.ALBUM_PATH).mkdirs();
		// The picture is written under the file name the activity reads after the camera returns.
		Files.write(new File(Constant.ALBUM_PATH, "camera_tmep.jpg").toPath(), picture);
		// The result carries no data, so the activity has to read the picture from that file.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void nameAndCheckPhoneAreRefusedBeforeAnyRequest() throws Exception {
		UserInfoActivity info = open();
		// Each row holds name, area code, number, extension and the expected toast; area codes
		// need 3–4 digits, numbers 7–8 and extensions at most 8.
		String[][] cases = { { "", "010", "12345678", "", "请输入真实姓名！" },
				{ "12345", "010", "12345678", "", "请输入中文或英文！" },
				{ "张 伟", "010", "12345678", "", "不能输入空格或标点符号！" },
				{ "张伟", "", "", "", "审核电话号码不能为空！" },
				{ "张伟", "01", "12345678", "", "审核电话区号应为3-4数！" },
				{ "张伟", "0571", "123456", "", "审核电话号码应为7-8位数！" },
				{ "张伟", "0571", "1234567", "123456789", "审核电话号码分机号不得超过8位！" } };
		for (String[] c : cases) {
			type(info, R.id.name, c[0]);
			type(info, R.id.acode_value, c[1]);
			type(info, R.id.phone_value, c[2]);
			type(info, R.id.extension_value, c[3]);
			click(info, R.id.tbOtherBtn);
			waitToast(c[4]);
		}
		// The server still holds the starting values, so none of the refused inputs was sent.
		assertEquals("张伟", server.user("1001").getString("true_name"));
		assertEquals("010-12345678-", server.user("1001").getString("check_phone"));
		// The last row's 0571 and 1234567 stay typed; only the extension changes, giving
		// "0571-1234567-8001".
		type(info, R.id.extension_value, "8001");
		click(info, R.id.tbOtherBtn);
		waitToast("用户信息修改成功！");
		assertEquals("0571-1234567-8001", server.user("1001").getString("check_phone"));
	}
}
