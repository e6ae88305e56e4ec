package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (633) results is an array of banners: [{"pic_path":"banner/1.png"}, ...]; each picture is
 * shown from Constant.URL_IMAGE_DOWNLOAD + pic_path. setJson fills mlist with new instances.
 */
public class BannerList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 8815092783016214420L;
	public String pic_path;
	public List<BannerList> mlist;

	public void setJson(String jsondata) throws JSONException {
		JSONArray ao = new JSONArray(jsondata);
		mlist = new ArrayList<BannerList>();
		for (int i = 0; i < ao.length(); i++) {
			JSONObject ao2 = ao.getJSONObject(i);
			BannerList mbean = new BannerList();// 实现bean类
			mbean.pic_path = ao2.optString("pic_path");
			mlist.add(mbean);
		}
	}

	public List<BannerList> getMlist() {
		return mlist;
	}
}
