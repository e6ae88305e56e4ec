/*
 * Static registry of cross-screen callbacks, plus shared interfaces. Each setter overwrites one
 * static field, and other code reaches the current listener through a getter or a public field.
 * Registering the select listener also clears the hospital id stored on SelectAreaActivity.
 */
package com.weldanex.fyb.medcommon.util;

import com.weldanex.fyb.medcommon.bean.PatientInfoBean;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;

import org.json.JSONException;

/**
 * CommonService<界面之间的公共接口与回调登记>
 * 回调以静态字段保存，后注册者覆盖先注册者
 */
public class CommonService {
	private static GetBeanListener beanListener;
	private static GetReviseInfoListener reviseInfoListener;
	private static GetSelectListener selectListener;
	/**
	 * These three are public and can be assigned directly; Contactlistener has no setter in this
	 * class.
	 */
	public static GetGroupListener Grouplistener;
	public static GetContactListener Contactlistener;
	public static GetCancellistener Cancellistener;

	/** 界面初始化的三个步骤 */
	public interface InitService {
		void findView();

		void setListener();

		void onNetTask();
	}

	/** 把服务器返回的JSON按请求编号解析为Bean */
	public interface GetBeanListener {
		/**
		 * Implementations may throw JSONException, which callers must handle.
		 */
		BaseBean onGetBean(String respond, int type, int operateId) throws JSONException;
	}

	/** 修改患者信息 */
	public interface GetReviseInfoListener {
		void setReviseInfo(PatientInfoBean infoBean);
	}

	/** 选择器的回答：城市为纯文本，医院或科室为"名称@id" */
	public interface GetSelectListener {
		void setSelectText(String selects, boolean isHospital);
	}

	/** 分组有变化 */
	public interface GetGroupListener {
		void setGroup();
	}

	/** 联系人（患者）有变化 */
	public interface GetContactListener {
		void onNotify();
	}

	/** 预约被取消或安排，index为列表中的位置 */
	public interface GetCancellistener {
		void onNotify(int index, boolean isCancel);
	}

	public static void setGetBeanListener(GetBeanListener listener) {
		beanListener = listener;
	}

	public static GetBeanListener getGetBeanListener() {
		return beanListener;
	}

	public static void setReviseInfoListener(GetReviseInfoListener listener) {
		reviseInfoListener = listener;
	}

	public static GetReviseInfoListener getReviseInfoListener() {
		return reviseInfoListener;
	}

	/** 新登记的表单还没选过医院：忘掉之前别的表单选中的医院 */
	public static void setGetSelectListener(GetSelectListener listener) {
		selectListener = listener;
		// Clearing the id here means the listener must be registered before a selector is opened,
		// or that selector's choice is lost.
		SelectAreaActivity.sHospitalId = null;
	}

	public static GetSelectListener getGetSelectListener() {
		return selectListener;
	}

	public static void setGroupListener(GetGroupListener listener) {
		Grouplistener = listener;
	}

	public static void setGetCancellistener(GetCancellistener listener) {
		Cancellistener = listener;
	}
}
