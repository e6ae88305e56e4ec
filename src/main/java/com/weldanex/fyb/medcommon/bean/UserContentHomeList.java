package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;

/**
 * (117) Keeps the results payload in json, as received: the array of entries that ContentList
 * parses (UserContentHomeActivity reads it with ContentList.setJson).
 */
public class UserContentHomeList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 4545545051961931231L;
	public String json;

	public void setJson(String jsondata) throws JSONException {
		json = jsondata;
	}
}
