/*
 * Reads a login or registration reply into flat string fields. setJson parses the whole reply and
 * keeps its status, then parses the results value as a second JSON object and copies each key into
 * the field of the same name. The getters only return those fields, which stay null until setJson
 * runs.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * (229 register, 260 login; 261 leaves it empty) setJson takes the whole reply
 * {"status":"Ok","results":{...}}. Each results key has the field's name; all are strings.
 * user_type is "医生" for a doctor account. hospital_name and second_dept_name are "name@id"
 * (e.g. "协和医院@3"); schedules is cell ids such as "5,14" or "5;14;". A missing key gives "".
 */
public class LoginBean extends BaseBean implements Serializable {
	/**
	 * A fixed value keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 3519672240137452207L;
	public String status;
	public String user_id;
	public String user_type;
	public String sex;
	public String city;
	public String birth;
	public String mobile;
	public String email;
	public String avatar;
	public String title;
	public String user_name;
	public String true_name;
	public String hospital_name;
	public String second_dept_name;
	public String check_phone;
	public String studied_filed;
	public String resume;
	public String schedules;
	public String bank_name;
	public String bank_real_name;
	public String card_no;
	public String hospital_desc;
	public String docFinder_id;

	public void setJson(String jsondata) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsondata);
		// status is set before results is parsed, so it is kept even when that second parse fails.
		status = jsonObject.optString("status");
		// results is read back as text and parsed again. This works whether the server sends it as
		// an object or as a string holding one. A missing results gives "", so the constructor
		// throws JSONException and every field after status stays unset.
		JSONObject resultObject = new JSONObject(jsonObject.optString("results"));
		user_id = resultObject.optString("user_id");
		user_type = resultObject.optString("user_type");
		sex = resultObject.optString("sex");
		city = resultObject.optString("city");
		birth = resultObject.optString("birth");
		mobile = resultObject.optString("mobile");
		email = resultObject.optString("email");
		avatar = resultObject.optString("avatar");
		title = resultObject.optString("title");
		user_name = resultObject.optString("user_name");
		true_name = resultObject.optString("true_name");
		// Both values are kept whole as "name@id"; splitting at the last '@' gives the display
		// name and the id.
		hospital_name = resultObject.optString("hospital_name");
		second_dept_name = resultObject.optString("second_dept_name");
		check_phone = resultObject.optString("check_phone");
		studied_filed = resultObject.optString("studied_filed");
		resume = resultObject.optString("resume");
		// Stored unsplit, so a reader has to handle both the "5,14" and the "5;14;" forms, the
		// second ending in a separator.
		schedules = resultObject.optString("schedules");
		bank_name = resultObject.optString("bank_name");
		bank_real_name = resultObject.optString("bank_real_name");
		card_no = resultObject.optString("card_no");
		hospital_desc = resultObject.optString("hospital_desc");
		docFinder_id = resultObject.optString("docFinder_id");
	}

	/**
	 * Each getter returns its field as last set by setJson, or null before any call.
	 */
	public String getStatus() {
		return status;
	}

	public String getUserId() {
		return user_id;
	}

	public String getUserType() {
		return user_type;
	}

	public String getSex() {
		return sex;
	}

	public String getCity() {
		return city;
	}

	public String getBirth() {
		return birth;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return user_name;
	}

	public String getTrueName() {
		return true_name;
	}

	public String getHospitalName() {
		return hospital_name;
	}

	public String getSecondDeptName() {
		return second_dept_name;
	}

	public String getCheckPhone() {
		return check_phone;
	}

	public String getStudiedFiled() {
		return studied_filed;
	}

	public String getResume() {
		return resume;
	}

	public String getSchedules() {
		return schedules;
	}

	public String getBankName() {
		return bank_name;
	}

	public String getBank_RealName() {
		return bank_real_name;
	}

	public String getCardNo() {
		return card_no;
	}

	public String getHospitalDesc() {
		return hospital_desc;
	}

	public String getDocFinder_id() {
		return docFinder_id;
	}
}
