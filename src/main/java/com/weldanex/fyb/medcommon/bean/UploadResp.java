package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;

/**
 * (513) Keeps the whole reply {"status":"Ok","results":...} in json, as received.
 */
public class UploadResp extends BaseBean implements Serializable {
	private static final long serialVersionUID = 2058331227076944944L;
	public String json;

	public void setJson(String jsondata) throws JSONException {
		json = jsondata;
	}
}
