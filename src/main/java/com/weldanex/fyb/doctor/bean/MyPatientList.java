/*
 * Turns a JSON array of patient objects into a list of patient records. The instance that calls
 * setJson is only a container: its mlist gets one new instance per array element, filled from
 * snake_case keys. getMlist returns null until setJson has run.
 */
package com.weldanex.fyb.doctor.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPatientList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 4304074494138836593L;
	public String UserID;
	public String UserName;
	public String RealName;
	public String Sex;
	public String HeadPhotoPath;
	public String MyDisease;
	public String Profession;
	public String Age;
	/**
	 * Set again for each element, so after parsing it refers to the last patient added.
	 */
	private MyPatientList mbean;
	private List<MyPatientList> mlist;
	public String alias;//备注
	public int group_type;
	public String group_name;
	public String DocFinder_id;
	public boolean vip_flag;

	public void setJson(String jsondata) throws JSONException {
		// The top level must be a JSON array, so an object here throws JSONException.
		JSONArray ao = new JSONArray(jsondata);
		// mlist is assigned before the loop, so if a later element fails to parse, the field keeps
		// the entries added before the failure.
		mlist = new ArrayList<MyPatientList>();
		for (int i = 0; i < ao.length(); i++) {
			String Objects = ao.optString(i);
			mbean = new MyPatientList();// 实现bean类
			// Each element is turned into a string and parsed again. An element that is not an
			// object, such as a bare number, throws and stops the whole loop.
			JSONObject ao2 = new JSONObject(Objects);
			// optString gives "" for any missing key, so absent text fields become empty strings,
			// not null.
			mbean.setUserID(ao2.optString("user_id"));
			mbean.setUserName(ao2.optString("user_name"));
			mbean.setSex(ao2.optString("sex"));
			mbean.setHeadPhotoPath(ao2.optString("head_photo_path"));
			mbean.setMyDisease(ao2.optString("disease"));
			mbean.setProfession(ao2.optString("profession"));
			mbean.setAge(ao2.optString("age"));
			mbean.setAlias(ao2.optString("alias"));
			mbean.setRealName(ao2.optString("real_name"));
			// optInt gives 0 when the key is missing or not numeric, so a missing group and group
			// 0 look the same.
			mbean.setGroup_type(ao2.optInt("group_type"));
			mbean.setGroup_name(ao2.optString("group_name"));
			mbean.setDocFinder_id(ao2.optString("docFinder_id"));
			// optBoolean is true only for a boolean true or the string "true" in any case.
			// Anything else, including a missing key, gives false.
			mbean.setVip_flag(ao2.optBoolean("vip_flag"));
			mlist.add(mbean);
		}
		setMlist(mlist);
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getDocFinder_id() {
		return DocFinder_id;
	}

	public void setDocFinder_id(String docFinder_id) {
		DocFinder_id = docFinder_id;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getGroup_type() {
		return group_type;
	}

	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public List<MyPatientList> getMlist() {
		return mlist;
	}

	public void setMlist(List<MyPatientList> mlist) {
		this.mlist = mlist;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getHeadPhotoPath() {
		return HeadPhotoPath;
	}

	public void setHeadPhotoPath(String headPhotoPath) {
		HeadPhotoPath = headPhotoPath;
	}

	public String getMyDisease() {
		return MyDisease;
	}

	public void setMyDisease(String myDisease) {
		MyDisease = myDisease;
	}

	public String getProfession() {
		return Profession;
	}

	public void setProfession(String profession) {
		Profession = profession;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public boolean isVip_flag() {
		return vip_flag;
	}

	public void setVip_flag(boolean vip_flag) {
		this.vip_flag = vip_flag;
	}


}
