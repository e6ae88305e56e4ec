package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the plain success requests (no data read). For 106 (head upload) msg is the stored
 * path from results {"msg":"..."}. For 144 (update check) setJsonUpdate reads results
 * {"flag":true|false,"msg":"..."} into bean: flag true means a newer version exists, otherwise
 * msg is shown.
 */
public class CommonList extends BaseBean implements Serializable {
	private static final long serialVersionUID = -1460380416473413387L;
	public String msg;
	public boolean flag;
	public CommonList bean;

	public void setJsonUpdate(String jsondata) throws JSONException {
		JSONObject resultObject = new JSONObject(jsondata);
		bean = new CommonList();// 实现bean类
		bean.flag = resultObject.optBoolean("flag");
		bean.setMsg(resultObject.optString("msg"));
	}

	public CommonList getBean() {
		return bean;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
