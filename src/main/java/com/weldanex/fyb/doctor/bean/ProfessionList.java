/*
 * Reads one JSON object of a doctor's patient count, reply count, VIP patient count and score into
 * a new ProfessionList kept in mbean. The fields of the instance that calls setJson stay unset, so
 * callers read the values through getMbean().
 */
package com.weldanex.fyb.doctor.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionList extends BaseBean implements Serializable{
	private static final long serialVersionUID = -2938528892024708999L;
	public String patient_count;
	public String reply_count;
	public String vip_patient_count;
	public String score;
	/**
	 * Holds the nested instance that setJson fills, and stays null until setJson runs.
	 */
	public ProfessionList mbean;
	
	public void setJson(String jsondata) throws JSONException {
		// The input must be a JSON object. Any of the four keys that is missing becomes "" through
		// optString.
		JSONObject resultObject =  new JSONObject(jsondata);
		mbean = new ProfessionList();// 实现bean类
		mbean.setPatient_count(resultObject.optString("patient_count"));
		mbean.setReply_count(resultObject.optString("reply_count"));
		mbean.setVip_patient_count(resultObject.optString("vip_patient_count"));
		mbean.setScore(resultObject.optString("score"));
		setMbean(mbean);
	}

	public String getPatient_count() {
		return patient_count;
	}

	public void setPatient_count(String patient_count) {
		this.patient_count = patient_count;
	}

	public String getReply_count() {
		return reply_count;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public String getVip_patient_count() {
		return vip_patient_count;
	}

	public void setVip_patient_count(String vip_patient_count) {
		this.vip_patient_count = vip_patient_count;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public ProfessionList getMbean() {
		return mbean;
	}

	public void setMbean(ProfessionList mbean) {
		this.mbean = mbean;
	}

}
