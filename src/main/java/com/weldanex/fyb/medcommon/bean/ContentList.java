/*
 * Turns one page of log entries, given as a JSON array string, into new instances of this class.
 * Each instance holds its text fields and a picList built from the nested pic_list array. The
 * object that setJson is called on is the holder and keeps the rows in mList.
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
 * (105, 237) results is an array of log entries, one page:
 * [{"blog_id","publish_time","content","comment_count","encourage_count","real_name","sex","age",
 * "head_photo_path","pic_list":[{"pic_path"}, ...]}, ...]. All values are strings;
 * encourage_count must be a decimal number. setJson fills mList with new instances.
 */
public class ContentList extends BaseBean implements Serializable {
	private static final long serialVersionUID = -3389466212409624870L;
	public String blog_id;
	public String publish_time;
	public String content;
	public String comment_count;
	public String encourage_count;
	public String real_name;
	public String sex;
	public String age;
	public String head_photo_path;
	public List<PicList> picList;
	/**
	 * Set only on the holder; the row objects leave it null.
	 */
	public List<ContentList> mList;

	public void setJson(String jsondata) throws JSONException {
		JSONArray ao = new JSONArray(jsondata);
		mList = new ArrayList<ContentList>();
		for (int i = 0; i < ao.length(); i++) {
			JSONObject ao2 = ao.getJSONObject(i);
			ContentList mbean = new ContentList();// 实现bean类
			mbean.blog_id = ao2.optString("blog_id");
			mbean.publish_time = ao2.optString("publish_time");
			mbean.content = ao2.optString("content");
			mbean.comment_count = ao2.optString("comment_count");
			mbean.setEncourage_count(ao2.optString("encourage_count"));
			mbean.real_name = ao2.optString("real_name");
			mbean.sex = ao2.optString("sex");
			mbean.age = ao2.optString("age");
			mbean.head_photo_path = ao2.optString("head_photo_path");
			// ArrayList, since the screen passes picList on as a Serializable
			mbean.picList = new ArrayList<PicList>();
			// optJSONArray returns null when pic_list is missing or is not an array; the loop
			// condition then adds nothing, so picList is left empty rather than null.
			JSONArray pics = ao2.optJSONArray("pic_list");
			for (int j = 0; pics != null && j < pics.length(); j++) {
				PicList pic = new PicList();
				// getJSONObject throws JSONException if a pic_list element is not an object, which
				// fails the whole page.
				pic.setPic_path(pics.getJSONObject(j).optString("pic_path"));
				mbean.picList.add(pic);
			}
			mList.add(mbean);
		}
	}

	/**
	 * Null until setJson has run; each call replaces the list.
	 */
	public List<ContentList> getmList() {
		return mList;
	}

	public void setEncourage_count(String encourage_count) {
		this.encourage_count = encourage_count;
	}
}
