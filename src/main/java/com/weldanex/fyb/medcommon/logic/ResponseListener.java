/*
 * Callback that receives the reply Message of a NetTask request, unchanged.
 */
package com.weldanex.fyb.medcommon.logic;

import android.os.Message;

/**
 * ResponseListener<接收服务器响应，Message与NetTask投递的相同>
 */
public interface ResponseListener {
	void onResponse(Message msg);
}
