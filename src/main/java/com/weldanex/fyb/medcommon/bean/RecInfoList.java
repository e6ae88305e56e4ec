package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * (247) results is one recommendation letter with its patient and, once processed, the booking
 * made from it; every value a string: {"patient_name","sex","age","mobile","rec_real_name",
 * "diagnosis","content","recommend_time","deal_state" (text),"reserve_state" (text),
 * "arrange_time","arrange_palace","hospital_name","department","contact_phone","doctor_remark",
 * "cancel_reason","cancel_by","cancel_time", ...}; keys without a value may be missing. Kept in data.
 */
public class RecInfoList extends BaseBean implements Serializable {
	private static final long serialVersionUID = -3696924657747961324L;
	public transient JSONObject data;

	public void setJson(String jsondata) throws JSONException {
		data = new JSONObject(jsondata);
	}
}
