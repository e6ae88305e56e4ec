package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * (160) results is one booking, every value a string: {"patient_name","sex","age","mobile",
 * "illness","want_time","create_time","state" (text),"arrange_time","arrange_palace",
 * "hospital_name","department","hospital_info","contact_phone","doctor_remark","cancel_reason",
 * "cancel_by","cancel_time", ...}; keys without a value may be missing. Kept in data.
 */
public class ShowResvationbean extends BaseBean implements Serializable {
	private static final long serialVersionUID = -1146077295382899385L;
	public transient JSONObject data;

	public void setJson(String jsondata) throws JSONException {
		data = new JSONObject(jsondata);
	}
}
