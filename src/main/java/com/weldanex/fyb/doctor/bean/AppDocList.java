/*
 * Turns one page of appointment rows, given as a JSON array string, into new instances of this
 * same class. The object that setJson is called on acts only as the holder, and each element of
 * mlist is one row.
 */
package com.weldanex.fyb.doctor.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (365) results is an array of appointments in the asked reserve_state tab, one page; every
 * value is a string: [{"reserve_id","patient_id","patient_name","docFinder_id","sex","age",
 * "head_photo","reserve_state","create_time","cancel_reason","cancel_by"}, ...].
 * reserve_state is the state text shown on the row. setJson fills mlist with new instances.
 */
public class AppDocList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 7145203667310518802L;
	public String reserve_id;
	public String patient_id;
	public String patient_name;
	public String docFinder_id;
	public String sex;
	public String age;
	public String head_photo;
	public String reserve_state;
	public String create_time;
	public String cancel_reason;
	public String cancel_by;
	/**
	 * Set only on the holder; the row objects leave it null.
	 */
	public List<AppDocList> mlist;

	/**
	 * Throws JSONException if the text is not an array or an element is not an object. A missing
	 * key gives an empty string, because optString returns "" for absent keys. Each call replaces
	 * mlist, so an earlier page is dropped, not appended.
	 */
	public void setJson(String jsondata) throws JSONException {
		JSONArray ao = new JSONArray(jsondata);
		mlist = new ArrayList<AppDocList>();
		for (int i = 0; i < ao.length(); i++) {
			JSONObject ao2 = ao.getJSONObject(i);
			AppDocList mbean = new AppDocList();// 实现bean类
			mbean.reserve_id = ao2.optString("reserve_id");
			mbean.patient_id = ao2.optString("patient_id");
			mbean.patient_name = ao2.optString("patient_name");
			mbean.docFinder_id = ao2.optString("docFinder_id");
			mbean.sex = ao2.optString("sex");
			mbean.age = ao2.optString("age");
			mbean.head_photo = ao2.optString("head_photo");
			mbean.reserve_state = ao2.optString("reserve_state");
			mbean.create_time = ao2.optString("create_time");
			mbean.cancel_reason = ao2.optString("cancel_reason");
			mbean.cancel_by = ao2.optString("cancel_by");
			mlist.add(mbean);
		}
	}

	/**
	 * Null until setJson has run.
	 */
	public List<AppDocList> getMlist() {
		return mlist;
	}
}
