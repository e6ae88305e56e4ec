/*
 * Exercises NetTask by changing the server side between calls. A valid password parses to a
 * LoginBean, a wrong one fails, a stopped server reads as no network, and a socket that accepts
 * but never answers runs into the read timeout.
 */
package com.weldanex.fyb.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;

import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import stubserver.StubServer;

/** NetTask's four outcomes, each posted with the index in arg1 and the operateId in arg2. */
public class NetTaskTest extends AppTest {
	/**
	 * Posts a login with index 260 and operateId 7, waits for the single reply and checks that
	 * both values come back unchanged.
	 */
	private Message send(BaseActivity activity, String password) {
		Message[] got = new Message[1];
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "260");
		params.put("login_phone", "13800000001");
		params.put("password", password);
		params.put("reqtype", "1");
		new NetTask(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message after handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		}, 7).go(params);
		// Leaves room for the full 15-second timeout of the last case.
		waitFor(() -> got[0] != null, NetTask.TIMEOUT + 5000);
		assertEquals(260, got[0].arg1);
		assertEquals(7, got[0].arg2);
		return got[0];
	}

	@Test
	public void fourOutcomes() throws Exception {
		BaseActivity activity = start(BaseActivity.class);
		Message ok = send(activity, "123456");
		assertEquals(1, ok.what);
		assertEquals("1001", ((LoginBean) ok.obj).getUserId());

		assertEquals(3, send(activity, "bad").what);
		// After a refused login, Constant.Errors holds the server's message.
		assertEquals("密码错误", Constant.Errors);

		server.stop();
		// The device still reports a network, so this 2 comes from the refused connection.
		assertEquals(2, send(activity, "123456").what);

		try (ServerSocket silent = new ServerSocket(StubServer.PORT)) {
			Thread accept = new Thread(() -> {
				try (Socket held = silent.accept()) {
					Thread.sleep(NetTask.TIMEOUT + 5000);
				} catch (Exception e) {
					// the test is over
				}
			});
			accept.start();
			long began = System.currentTimeMillis();
			assertEquals(4, send(activity, "123456").what);
			// Shows that code 4 came from the read timeout and not from an early failure.
			assertTrue(System.currentTimeMillis() - began >= NetTask.TIMEOUT - 1000);
			accept.interrupt();
		}
		// Restarted so the shared @After stopServer has a running server to stop.
		server = new StubServer().start(StubServer.PORT);
	}
}
