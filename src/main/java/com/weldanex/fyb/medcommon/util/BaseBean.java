/*
 * Empty serializable base type that parsed network response beans extend.
 */
package com.weldanex.fyb.medcommon.util;

import java.io.Serializable;

/**
 * BaseBean<网络返回Bean的基类>
 * 每个请求的返回都解析为它的子类，由NetTask通过Handler交给界面
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
