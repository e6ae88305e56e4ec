package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (362) results is an array holding the one patient:
 * [{"user_id","group_id","group_name","alias","disease_beizhu","sex","age","city","disease",
 * "head_photo_path"}]. group_id is a number, the rest strings; alias is the doctor's name for the
 * patient and disease_beizhu the doctor's remark. setJson fills mlist with new instances. Sent as Serializable under "revise_bean".
 */
public class PatientInfoBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1873560349022717386L;
	public String user_id;
	public int group_id;
	public String group_name;
	public String alias;
	public String disease_beizhu;
	public String sex, age, city, disease, head_photo_path;
	public List<PatientInfoBean> mlist;

	public void setJson(String jsondata) throws JSONException {
		JSONArray ao = new JSONArray(jsondata);
		mlist = new ArrayList<PatientInfoBean>();
		for (int i = 0; i < ao.length(); i++) {
			JSONObject ao2 = ao.getJSONObject(i);
			PatientInfoBean mbean = new PatientInfoBean();// 实现bean类
			mbean.user_id = ao2.optString("user_id");
			mbean.group_id = ao2.optInt("group_id");
			mbean.group_name = ao2.optString("group_name");
			mbean.alias = ao2.optString("alias");
			mbean.disease_beizhu = ao2.optString("disease_beizhu");
			mbean.sex = ao2.optString("sex");
			mbean.age = ao2.optString("age");
			mbean.city = ao2.optString("city");
			mbean.disease = ao2.optString("disease");
			mbean.head_photo_path = ao2.optString("head_photo_path");
			mlist.add(mbean);
		}
	}

	public List<PatientInfoBean> getMlist() {
		return mlist;
	}
}
