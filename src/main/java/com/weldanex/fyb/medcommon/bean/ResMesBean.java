package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * (368) results is {"reserve_amount":2,"cancel_amout":1}: numbers of new and of cancelled
 * appointments (the key is spelled "cancel_amout"). setJson reads them into a new instance in
 * bean; a missing key gives 0.
 */
public class ResMesBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = -8305617735990941266L;
	public int reserve_amount;
	public int cancel_amout;
	public ResMesBean bean;

	public void setJson(String jsondata) throws JSONException {
		JSONObject resultObject = new JSONObject(jsondata);
		bean = new ResMesBean();// 实现bean类
		bean.reserve_amount = resultObject.optInt("reserve_amount");
		bean.cancel_amout = resultObject.optInt("cancel_amout");
	}
}
