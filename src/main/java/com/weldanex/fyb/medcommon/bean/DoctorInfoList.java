package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;

/**
 * (236) Keeps the results payload in json, as received; the server may send any JSON value.
 */
public class DoctorInfoList extends BaseBean implements Serializable {
	private static final long serialVersionUID = -2875293200062377941L;
	public String json;

	public void setJson(String jsondata) throws JSONException {
		json = jsondata;
	}
}
