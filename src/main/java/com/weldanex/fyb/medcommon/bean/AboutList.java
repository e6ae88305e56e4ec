package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;

/**
 * (139/142) Keeps the results payload in json, as received; the server may send any JSON value.
 */
public class AboutList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 2671521945691753783L;
	public String json;

	public void setJson(String jsondata) throws JSONException {
		json = jsondata;
	}
}
