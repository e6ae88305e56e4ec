package com.weldanex.fyb.doctor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldanex.fyb.doctor.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The app's start under Robolectric (its host here): starts the stand-in server, then the launcher
 * activity, and prints the text its first screen shows. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = new StubServer().start(StubServer.PORT);
		try {
			LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			StringBuilder text = new StringBuilder();
			collect(activity.getWindow().getDecorView(), text);
			System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + text);
		} finally {
			server.stop();
		}
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (shown != null && shown.length() > 0) {
				text.append("  ").append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
