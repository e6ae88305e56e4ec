/*
 * Activity that only inflates the contacts_main layout; saving instance state adds nothing beyond
 * what the base class already stores.
 */
package com.weldanex.fyb.doctor.ui;

import android.os.Bundle;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;

public class ContactsActivity extends BaseActivity
{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_main);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
}
