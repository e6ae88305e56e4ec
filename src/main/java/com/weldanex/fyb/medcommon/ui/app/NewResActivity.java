package com.weldanex.fyb.medcommon.ui.app;

import android.app.Activity;
import android.os.Bundle;

public class NewResActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
