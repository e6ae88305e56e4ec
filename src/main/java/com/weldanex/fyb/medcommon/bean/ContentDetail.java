package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;

/**
 * (104 with true, 109 with false) Keeps the results payload in json, as received; the flag is not
 * kept. 104 (UserContentDetailActivity): one entry as in ContentList plus
 * "comments":[{"real_name","content","publish_time"}, ...].
 */
public class ContentDetail extends BaseBean implements Serializable {
	private static final long serialVersionUID = -5316846417208237781L;
	public String json;

	public void setJson(String jsondata, boolean flag) throws JSONException {
		json = jsondata;
	}
}
