package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (245 bookings, 246 recommendation letters) results is an array, one page; every value is a
 * string: [{"recommend_id","rec_real_name","patient_real_name","diagnosis","recommend_time",
 * "real_name","reserve_place","phone_no","reserve_time","reason","cancel_time"}, ...].
 * Letters fill the first five (recommend_id, names, diagnosis, time), bookings recommend_id,
 * real_name and the reserve_* / phone_no / reason / cancel_time ones. A missing key gives "".
 */
public class ResList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 2201745831862094365L;
	public String recommend_id;
	public String rec_real_name;
	public String patient_real_name;
	public String diagnosis;
	public String recommend_time;
	public String real_name;
	public String reserve_place;
	public String phone_no;
	public String reserve_time;
	public String reason;
	public String cancel_time;
	public List<ResList> mList;

	public void setJson(String jsondata) throws JSONException {
		JSONArray ao = new JSONArray(jsondata);
		mList = new ArrayList<ResList>();
		for (int i = 0; i < ao.length(); i++) {
			JSONObject ao2 = ao.getJSONObject(i);
			ResList mbean = new ResList();// 实现bean类
			mbean.recommend_id = ao2.optString("recommend_id");
			mbean.rec_real_name = ao2.optString("rec_real_name");
			mbean.patient_real_name = ao2.optString("patient_real_name");
			mbean.diagnosis = ao2.optString("diagnosis");
			mbean.recommend_time = ao2.optString("recommend_time");
			mbean.real_name = ao2.optString("real_name");
			mbean.reserve_place = ao2.optString("reserve_place");
			mbean.phone_no = ao2.optString("phone_no");
			mbean.reserve_time = ao2.optString("reserve_time");
			mbean.reason = ao2.optString("reason");
			mbean.cancel_time = ao2.optString("cancel_time");
			mList.add(mbean);
		}
	}

	public List<ResList> getmList() {
		return mList;
	}
}
