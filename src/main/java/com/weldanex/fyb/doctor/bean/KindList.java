/*
 * Turns a JSON object with a patient total and a "disease_type" array into a list of disease
 * entries, each holding a name, an id and a patient count. The outer instance keeps the total and
 * the list, and each element is a plain record of the same class. Call setJson before reading
 * getMlist or getPatient_sum, which are otherwise null.
 */
package com.weldanex.fyb.doctor.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KindList extends BaseBean implements Serializable{
	private static final long serialVersionUID = -7782543763491717826L;
	public String disease_name;
	public String disease_id;
	public String patient_count;	
	public String patient_sum;	
	public KindList mbean;
	public List<KindList> mlist;
	
	public void setJson(String jsondata) throws JSONException {
		JSONObject resultObject =  new JSONObject(jsondata);
		// The array is read as a string and parsed again. If the key is missing, optString gives
		// "", and new JSONArray("") throws JSONException, so the whole parse fails.
		JSONArray ao= new JSONArray(resultObject.optString("disease_type"));
		mlist = new ArrayList<KindList>();
		setPatient_sum(resultObject.optString("patient_sum"));
		for(int i=0 ;i<ao.length();i++){
			String Objects=ao.optString(i);
			JSONObject ao2 = new JSONObject(Objects);	
			String diease=ao2.optString("disease_name");
			// A bare "@" would split into an empty array, so strs[0] would fail. This check skips
			// it, and an empty name, before the split.
			if (!diease.equals("@") && !diease.equals("")) {
				// A kept value holds name and id joined by '@'. For example, "Flu@12" gives name
				// "Flu" and id "12"; a value with no id after '@' keeps its name with id "".
				String[] strs=ao2.optString("disease_name").split("@");
				// mbean is replaced on each kept entry, so after parsing it holds the last one
				// added.
				mbean = new KindList();// 实现bean类
				mbean.setDisease_name(strs[0]);
				mbean.setDisease_id(strs.length > 1 ? strs[1] : "");
				mbean.setPatient_count(ao2.optString("patient_count"));
				mlist.add(mbean);
			}
		}
		setMlist(mlist);
	}

	public List<KindList> getMlist() {
		return mlist;
	}

	public void setMlist(List<KindList> mlist) {
		this.mlist = mlist;
	}

	public String getPatient_sum() {
		return patient_sum;
	}

	public void setPatient_sum(String patient_sum) {
		this.patient_sum = patient_sum;
	}

	public String getDisease_name() {
		return disease_name;
	}

	public void setDisease_name(String disease_name) {
		this.disease_name = disease_name;
	}

	public String getDisease_id() {
		return disease_id;
	}

	public void setDisease_id(String disease_id) {
		this.disease_id = disease_id;
	}

	public String getPatient_count() {
		return patient_count;
	}

	public void setPatient_count(String patient_count) {
		this.patient_count = patient_count;
	}

}
