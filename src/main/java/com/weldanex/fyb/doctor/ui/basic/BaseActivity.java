/*
 * Turns raw JSON responses from CommonService into typed beans and opens the patient-info edit
 * screen on request. onCreate fixes the screen to portrait and registers this activity with
 * CommonService as both its bean listener and its revise-info listener. When a response arrives,
 * onGetBean first calls getResults to unwrap the envelope. A failed or empty result yields null;
 * otherwise an integer type code picks the bean class, and the bean is filled from the unwrapped
 * results or, for a few codes, from the whole response. setReviseInfo hands a PatientInfoBean to
 * RevisePatientInfoActivity.
 */
package com.weldanex.fyb.doctor.ui.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.weldanex.fyb.doctor.bean.AppDocList;
import com.weldanex.fyb.doctor.bean.KindList;
import com.weldanex.fyb.doctor.bean.MyPatientList;
import com.weldanex.fyb.doctor.bean.ProfessionList;
import com.weldanex.fyb.doctor.ui.RevisePatientInfoActivity;
import com.weldanex.fyb.medcommon.bean.AboutList;
import com.weldanex.fyb.medcommon.bean.BannerList;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.bean.ContentDetail;
import com.weldanex.fyb.medcommon.bean.ContentList;
import com.weldanex.fyb.medcommon.bean.DiseaseList;
import com.weldanex.fyb.medcommon.bean.DoctorInfoList;
import com.weldanex.fyb.medcommon.bean.GetList;
import com.weldanex.fyb.medcommon.bean.GroupList;
import com.weldanex.fyb.medcommon.bean.HospitalIntroList;
import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.bean.MesFriendList;
import com.weldanex.fyb.medcommon.bean.MyList;
import com.weldanex.fyb.medcommon.bean.MyphotoList;
import com.weldanex.fyb.medcommon.bean.NewManageGroupBean;
import com.weldanex.fyb.medcommon.bean.PatientInfoBean;
import com.weldanex.fyb.medcommon.bean.QuestionBean;
import com.weldanex.fyb.medcommon.bean.RecInfoList;
import com.weldanex.fyb.medcommon.bean.ResList;
import com.weldanex.fyb.medcommon.bean.ResMesBean;
import com.weldanex.fyb.medcommon.bean.SearchBlogList;
import com.weldanex.fyb.medcommon.bean.SearchFriendList;
import com.weldanex.fyb.medcommon.bean.SendMsgResp;
import com.weldanex.fyb.medcommon.bean.ShowFeedbackBean;
import com.weldanex.fyb.medcommon.bean.ShowInfoList;
import com.weldanex.fyb.medcommon.bean.ShowResvationbean;
import com.weldanex.fyb.medcommon.bean.SystemMessageList;
import com.weldanex.fyb.medcommon.bean.UploadResp;
import com.weldanex.fyb.medcommon.bean.UserContentHomeList;
import com.weldanex.fyb.medcommon.dao.JsonDataPrefrences;
import com.weldanex.fyb.medcommon.util.BaseBean;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * BaseActivity<基础类>
 * 将网络返回的JSON解析为对应的Bean，并处理患者信息修改跳转
 */
public class BaseActivity extends Activity implements CommonService.GetBeanListener, CommonService.GetReviseInfoListener{
	/**
	 * Assigned in onCreate and used as the context for the preference caches and the edit-screen
	 * intent, so it is null until onCreate has run.
	 */
	private Context mContext;
	/**
	 * Replaced with a new instance each time type 6 or 242 is handled, so it only ever refers to
	 * the most recent cache.
	 */
	private JsonDataPrefrences jsonDataPrefrences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// From here on CommonService can call back onGetBean and setReviseInfo on this instance.
		CommonService.setGetBeanListener(this);
		CommonService.setReviseInfoListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 编辑框点击区域之外隐藏输入文本
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when v is an EditText and the touch lies outside its bounds; null or
		// any other view gives false. Example: a view at left 10, top 100, sized 200x50, spans x
		// 10–210 and y 100–150, so a touch at (220, 120) returns true.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// Fills the array with the x and y of the view's top-left corner in window
			// coordinates.
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	/**
	 * 隐藏输入文本
	 */
	private void hideSoftInput(IBinder token) {
		// A null token leaves the keyboard alone.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public BaseBean onGetBean(String respond, int type, int operateId) throws JSONException {
		// Logs the full raw response at info level under the tag NetTask.
		Log.i("NetTask", "JSON:" + respond);
		BaseBean mBaseBean = null;
		// Throws JSONException if respond is not a JSON object, and that exception reaches the
		// caller.
		String results = getResults(respond);
		// On a non-Ok status or empty results no bean is built and null is returned. This also
		// applies to the codes that later parse the whole response.
		if (results.equals("No") || results.equals("")) {
			return mBaseBean;
		}
		// Several codes map to the same bean class. A code not listed falls through to default and
		// leaves the result null.
		switch (type) {
		case 6:
			// 缓存疾病名称
			jsonDataPrefrences = new JsonDataPrefrences(mContext, "disease_names");
			// The cache is written before the bean parses the data.
			jsonDataPrefrences.save(results);
			mBaseBean = new DiseaseList();
			((DiseaseList) mBaseBean).setJson(results);
			break;
		case 104:
			mBaseBean = new ContentDetail();
			((ContentDetail) mBaseBean).setJson(results, true);
			break;
		case 105:
			mBaseBean = new ContentList();
			((ContentList) mBaseBean).setJson(results);
			break;
		case 106:
			mBaseBean = new CommonList();
			((CommonList) mBaseBean).setMsg(new JSONObject(results).optString("msg"));
			break;
		case 107:
			mBaseBean = new SearchFriendList();
			((SearchFriendList) mBaseBean).setJson(results);
			break;
		case 108:
			mBaseBean = new SearchBlogList();
			((SearchBlogList) mBaseBean).setJson(results);
			break;
		case 109:
			mBaseBean = new ContentDetail();
			((ContentDetail) mBaseBean).setJson(results, false);
			break;
		case 113:
		case 114:
		case 115:
			// These codes return an empty CommonList with nothing parsed, so a non-null return is
			// the only signal that the call succeeded.
			mBaseBean = new CommonList();
			break;
		case 116:
			mBaseBean = new MyList();
			((MyList) mBaseBean).setJson(results);
			break;
		case 117:
			mBaseBean = new UserContentHomeList();
			((UserContentHomeList) mBaseBean).setJson(results);
			break;
		case 118:
		case 119:
		case 120:
			mBaseBean = new GetList();
			((GetList) mBaseBean).setJson(results);
			break;
		case 121:
		case 122:
		case 127:
			mBaseBean = new CommonList();
			break;
		case 128:
			mBaseBean = new ShowInfoList();
			((ShowInfoList) mBaseBean).setJson(results);
			break;
		case 139:
			mBaseBean = new AboutList();
			((AboutList) mBaseBean).setJson(results);
			break;
		case 140:
			mBaseBean = new CommonList();
			break;
		case 141:
			mBaseBean = new QuestionBean();
			((QuestionBean) mBaseBean).setJson(results);
			break;
		case 142:
			mBaseBean = new AboutList();
			((AboutList) mBaseBean).setJson(results);
			break;
		case 143:
			mBaseBean = new SystemMessageList();
			((SystemMessageList) mBaseBean).setJson(results);
			break;
		case 144:
			mBaseBean = new CommonList();
			((CommonList) mBaseBean).setJsonUpdate(results);
			break;
		case 149:
		case 161:
		case 164:
		case 165:
		case 251:
		case 254:
		case 255:
		case 256:
		case 360:
		case 361:
		case 364:
		case 366:
			mBaseBean = new CommonList();
			break;
		case 154:
			mBaseBean = new MyphotoList();
			((MyphotoList) mBaseBean).setJson(results);
			break;
		case 160:
			mBaseBean = new ShowResvationbean();
			((ShowResvationbean) mBaseBean).setJson(results);
			break;
		case 166:
			mBaseBean = new ShowFeedbackBean();
			((ShowFeedbackBean) mBaseBean).setJson(results);
			break;
		case 228:
		case 231:
		case 363:
			mBaseBean = new MyPatientList();
			((MyPatientList) mBaseBean).setJson(results);
			break;
		case 229:
			mBaseBean = new LoginBean();
			((LoginBean) mBaseBean).setJson(respond);
			break;
		case 230:
		case 232:
		case 233:
		case 234:
		case 235:
			mBaseBean = new CommonList();
			break;
		case 236:
			mBaseBean = new DoctorInfoList();
			((DoctorInfoList) mBaseBean).setJson(results);
			break;
		case 237:
			mBaseBean = new ContentList();
			((ContentList) mBaseBean).setJson(results);
			break;
		case 238:
			mBaseBean = new KindList();
			((KindList) mBaseBean).setJson(results);
			break;
		case 239:
			mBaseBean = new MyPatientList();
			((MyPatientList) mBaseBean).setJson(results);
			break;
		case 240:
			mBaseBean = new ProfessionList();
			((ProfessionList) mBaseBean).setJson(results);
			break;
		case 241:
			mBaseBean = new HospitalIntroList();
			((HospitalIntroList) mBaseBean).setJson(results);
			break;
		case 242:
			// 缓存联系人名称
			jsonDataPrefrences = new JsonDataPrefrences(mContext, "contact_names");
			jsonDataPrefrences.save(results);
			mBaseBean = new DiseaseList();
			((DiseaseList) mBaseBean).setJson(results);
			break;
		case 243:
			mBaseBean = new MesFriendList();
			((MesFriendList) mBaseBean).setJson(results);
			break;
		case 245:
		case 246:
			mBaseBean = new ResList();
			((ResList) mBaseBean).setJson(results);
			break;
		case 247:
			mBaseBean = new RecInfoList();
			((RecInfoList) mBaseBean).setJson(results);
			break;
		case 248:
		case 249:
		case 250:
		case 252:
			mBaseBean = new CommonList();
			break;
		case 253:
			mBaseBean = new GroupList();
			((GroupList) mBaseBean).setJson(results);
			break;
		case 260:
			mBaseBean = new LoginBean();
			((LoginBean) mBaseBean).setJson(respond);
			break;
		case 261:
			// Stores msg in the static Constant.Success and returns an empty LoginBean.
			Constant.Success = new JSONObject(results).optString("msg");
			mBaseBean = new LoginBean();
			break;
		case 362:
			mBaseBean = new PatientInfoBean();
			((PatientInfoBean) mBaseBean).setJson(results);
			break;
		case 365:
			mBaseBean = new AppDocList();
			((AppDocList) mBaseBean).setJson(results);
			break;
		case 367:
			mBaseBean = new NewManageGroupBean();
			((NewManageGroupBean) mBaseBean).setJson(results);
			break;
		case 368:
			mBaseBean = new ResMesBean();
			((ResMesBean) mBaseBean).setJson(results);
			break;
		case 513:
			mBaseBean = new UploadResp();
			((UploadResp) mBaseBean).setJson(respond);
			break;
		case 633:
			mBaseBean = new BannerList();
			((BannerList) mBaseBean).setJson(results);
			break;
		case 769:
			mBaseBean = new SendMsgResp();
			((SendMsgResp) mBaseBean).setJson(respond);
			break;
		default:
			break;
		}
		return mBaseBean;
	}

	/**
	 * Example: {"status":"Ok","results":"[1]"} returns "[1]". With status Fail and results
	 * "{\"error\":\"x\"}", it sets Constant.Errors to "x" and returns "No". The status check is
	 * case-sensitive, and an Ok response without a results key gives an empty string.
	 */
	String getResults(String respond) throws JSONException {
		JSONObject jsonObject = new JSONObject(respond);
		if (jsonObject.optString("status").equals("Ok")) {
			return jsonObject.optString("results");
		} else {
			// On failure, results must itself be a JSON object string; otherwise JSONException is
			// thrown before Constant.Errors is updated.
			Constant.Errors = new JSONObject(jsonObject.optString("results")).optString("error");
			return "No";
		}
	}
	@Override
	public void setReviseInfo(PatientInfoBean infoBean) {
		Intent intent = new Intent(mContext, RevisePatientInfoActivity.class);
		Bundle mBundle = new Bundle();
		// The receiving screen must read the bean back under the key "revise_bean".
		mBundle.putSerializable("revise_bean", infoBean);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
}
