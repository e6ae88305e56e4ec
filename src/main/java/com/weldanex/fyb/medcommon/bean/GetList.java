/*
 * Parses the id and name pairs used for the city, hospital and department lists. Each array
 * element becomes a new instance, and the holder collects them in mlist.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (118 cities, 119 a city's hospitals, 120 a hospital's departments) results is an array of
 * {"id","name"}.
 */
public class GetList extends BaseBean implements Serializable {
	private static final long serialVersionUID = -651203574895259915L;
	public String id;
	public String name;
	public List<GetList> mlist;

	/**
	 * Throws JSONException if the text is not an array or an element is not an object. A missing
	 * id or name becomes an empty string, and each call replaces the earlier list.
	 */
	public void setJson(String jsondata) throws JSONException {
		JSONArray array = new JSONArray(jsondata);
		mlist = new ArrayList<GetList>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			GetList bean = new GetList();
			bean.id = item.optString("id");
			bean.name = item.optString("name");
			mlist.add(bean);
		}
	}

	public List<GetList> getMlist() {
		return mlist;
	}
}
