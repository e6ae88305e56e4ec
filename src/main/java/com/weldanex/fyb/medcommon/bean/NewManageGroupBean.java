package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (367) results is an array of the doctor's groups: [{"group_id":0,"group_name":"待分组"},
 * {"group_id":12,"group_name":"..."}, ...]. group_id is a number; row 0 is the default group,
 * which can be neither renamed nor deleted. setJson fills list with new instances.
 */
public class NewManageGroupBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = -6720941457233071608L;
	public int group_id;
	public String group_name;
	public List<NewManageGroupBean> list;

	public void setJson(String jsondata) throws JSONException {
		JSONArray ao = new JSONArray(jsondata);
		list = new ArrayList<NewManageGroupBean>();
		for (int i = 0; i < ao.length(); i++) {
			JSONObject ao2 = ao.getJSONObject(i);
			NewManageGroupBean mbean = new NewManageGroupBean();// 实现bean类
			mbean.group_id = ao2.optInt("group_id");
			mbean.group_name = ao2.optString("group_name");
			list.add(mbean);
		}
	}

	public List<NewManageGroupBean> getList() {
		return list;
	}
}
