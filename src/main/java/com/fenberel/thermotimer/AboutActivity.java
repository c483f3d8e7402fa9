/*
 * Shows an about screen with a title bar and the more button, where a text view holds a localized
 * version label followed by the app's version name. The layout is set in onCreate, so initView can
 * find the view.
 */
package com.fenberel.thermotimer;

import android.os.Bundle;
import android.widget.TextView;

import com.fenberel.base.BaseActivity;
import com.fenberel.util.BleCommandUtils;

public class AboutActivity extends BaseActivity {
	private TextView versionText;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity_layout);
	}
	
    @Override
    protected boolean hasMoreButton() {
    	return true;
    }

	@Override
	protected void initView() {
		versionText = (TextView) findViewById(R.id.verison);
		// Two spaces separate the localized label from the version name that BleCommandUtils reads
		// from the context.
		versionText.setText(getResources().getString(R.string.version)+"  "+BleCommandUtils.getVersionName(mContext));
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.About_activity_title);
	}

}
