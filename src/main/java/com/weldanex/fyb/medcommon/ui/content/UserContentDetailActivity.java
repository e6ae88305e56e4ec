package com.weldanex.fyb.medcommon.ui.content;

import android.app.Activity;
import android.os.Bundle;

public class UserContentDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
