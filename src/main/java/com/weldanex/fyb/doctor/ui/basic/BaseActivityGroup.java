/*
 * Base for ActivityGroup hosts that embed child activities as views. onCreate takes the
 * LocalActivityManager, and each lifecycle callback forwards to it so the children follow the
 * host. activityToView and intentToView start a child and return its decor view for the host to
 * place, so they need onCreate to have run first.
 */
package com.weldanex.fyb.doctor.ui.basic;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * BaseActivityGroup
 * SubActivityGroup的基类
 * SubActivityGroup建议集成此基类
 */
public abstract class BaseActivityGroup extends ActivityGroup {
	protected LocalActivityManager activityManager;

	protected View activityToView(final Class<?> clz, final Intent intent) {
		// The child id is the class's simple name, so two classes with the same simple name share
		// one id.
		final Window window = activityManager.startActivity(clz.getSimpleName(), intent);
		final View view = window.getDecorView();
		view.setVisibility(View.VISIBLE);
		view.setFocusable(true);
		return view;
	}

	protected View intentToView(final Intent intent, final String id) {
		// The caller chooses the child id, so one class can appear under several ids.
		final Window window = activityManager.startActivity(id, intent);
		final View view = window.getDecorView();
		view.setVisibility(View.VISIBLE);
		view.setFocusable(true);
		return view;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager = getLocalActivityManager();
		activityManager.dispatchCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing isFinishing lets the children finish together with the host.
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityManager.dispatchDestroy(isFinishing());
	}
}
