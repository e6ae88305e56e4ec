package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * (166) results is the patient's feedback on one booking, every value a string:
 * {"patient_name","arrange_time","feedback","feedback_time"}; feedback is "" when there is none.
 * Kept in data.
 */
public class ShowFeedbackBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 3120064639642359190L;
	public transient JSONObject data;

	public void setJson(String jsondata) throws JSONException {
		data = new JSONObject(jsondata);
	}
}
