/*
 * Shows the operating-steps string in the layout's text view, under a title bar with the more
 * button; initView sets the text, not onCreate.
 */
package com.fenberel.thermotimer;

import android.os.Bundle;
import android.widget.TextView;

import com.fenberel.base.BaseActivity;

/**
 * Shows the operating steps.
 */
public class OperationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operation_activity_layout);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.operation_text)).setText(R.string.operation_steps);
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected boolean hasMoreButton() {
		return true;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Operation_activity_title);
	}
}
