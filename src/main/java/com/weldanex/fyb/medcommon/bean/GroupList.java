package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (253) results is an array of the group popup's rows, in display order:
 * [{"group_id":-1,"group_name":"全部"}, {"group_id":0,"group_name":"待分组"}, ...,
 * {"group_id":-2,"group_name":"新建分组"}]. group_id is a number; -1 lists all patients and the
 * -2 row opens the new-group dialog. setJson fills list with new instances.
 */
public class GroupList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 5473620978385040715L;
	public int group_id;
	public String group_name;
	public List<GroupList> list;

	public void setJson(String jsondata) throws JSONException {
		JSONArray ao = new JSONArray(jsondata);
		list = new ArrayList<GroupList>();
		for (int i = 0; i < ao.length(); i++) {
			JSONObject ao2 = ao.getJSONObject(i);
			GroupList mbean = new GroupList();// 实现bean类
			mbean.group_id = ao2.optInt("group_id");
			mbean.group_name = ao2.optString("group_name");
			list.add(mbean);
		}
	}

	public List<GroupList> getList() {
		return list;
	}
}
