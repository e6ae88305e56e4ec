/*
 * Runs one request per go call. go checks connectivity on the caller's thread, then a new thread
 * posts the parameters, turns network exceptions into result codes and hands the response text to
 * the parser registered with CommonService. Every result leaves through send, which puts the
 * request's index in arg1 and this task's operateId in arg2, so one handler can match replies to
 * requests.
 */
package com.weldanex.fyb.medcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * NetTask<向服务器提交一次请求>
 * 参数以表单POST到Constant.URL_INTERFACE；返回文本交给CommonService登记的GetBeanListener解析，
 * 结果投递给handler：what 1 Bean就绪(obj)，2 无网络，3 失败，4 超时；arg1为index，arg2为operateId
 */
public class NetTask {
	/**
	 * Milliseconds, used for both the connect and the read timeout; UpdateManager reuses it.
	 */
	public static final int TIMEOUT = 15000;
	private final Context mContext;
	private final Handler mHandler;
	private final int mOperateId;

	public NetTask(Context context, Handler handler) {
		this(context, handler, 0);
	}

	public NetTask(Context context, Handler handler, int operateId) {
		mContext = context;
		mHandler = handler;
		mOperateId = operateId;
	}

	public void go(final Map<String, String> params) {
		// params needs a numeric "index", or parseInt throws before anything is sent; the index is
		// also posted as an ordinary form field.
		final int index = Integer.parseInt(params.get("index"));
		// When offline, code 2 is queued at once and no thread starts.
		if (!isConnected()) {
			send(2, index, null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String respond;
				try {
					respond = post(params);
				} catch (SocketTimeoutException e) {
					send(4, index, null);
					return;
				} catch (ConnectException e) {
					send(2, index, null);
					return;
				} catch (Exception e) {
					send(3, index, null);
					return;
				}
				// A missing listener, a null result or a parser exception all end as code 3, the
				// same as a failed request.
				BaseBean bean = null;
				try {
					CommonService.GetBeanListener listener = CommonService.getGetBeanListener();
					if (listener != null) {
						bean = listener.onGetBean(respond, index, mOperateId);
					}
				} catch (Exception e) {
					Log.error("NetTask", "parse error, index:" + index, e);
				}
				send(bean == null ? 3 : 1, index, bean);
			}
		}).start();
	}

	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private void send(int what, int index, BaseBean bean) {
		mHandler.obtainMessage(what, index, mOperateId, bean).sendToTarget();
	}

	private String post(Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Builds key=value pairs joined by & in the map's iteration order; a null value is
			// sent as empty.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(StringUtil.getNotNullString(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(Constant.URL_INTERFACE).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status makes getInputStream throw, which go reports as code 3.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
