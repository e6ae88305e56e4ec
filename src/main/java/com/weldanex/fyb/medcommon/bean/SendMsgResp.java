package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;

/**
 * (769) Keeps the whole reply {"status":"Ok","results":...} in json, as received.
 */
public class SendMsgResp extends BaseBean implements Serializable {
	private static final long serialVersionUID = 3977152430548447983L;
	public String json;

	public void setJson(String jsondata) throws JSONException {
		json = jsondata;
	}
}
