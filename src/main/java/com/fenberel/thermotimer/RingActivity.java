/*
 * Lets the user pick one of four bundled ringtones for either the timer alarm or the temperature
 * alarm, chosen by the "index" intent extra and titled by the "title" extra. The four rows act as
 * a single-choice group: checking one unchecks the rest, writes the chosen RingBean into
 * MyApplication's rings slot and the matching ring index field, and plays a preview through the
 * shared PlayerUtil. The choice is stored at once, so leaving by back or by confirm keeps it.
 * Playback stops on confirm and in onDestroy.
 */
package com.fenberel.thermotimer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.thermotimer.bean.RingBean;
import com.fenberel.util.PlayerUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类为选择铃声界面.
 * 
 */
public class RingActivity extends BaseWatcherActivity {

	CheckBox cb1, cb2, cb3, cb4;
	TextView t1, t2, t3, t4;
	RelativeLayout l1, l2, l3, l4;
	String title;
	int alarmIndex = 0;// 0定时,1测温

	/**
	 * Parallel arrays: entry i of ringRid is the raw sound and entry i of ringShowNameRid its
	 * display name. initView assumes exactly four pairs, one per row.
	 */
	private int[] ringRid = { R.raw.radio01, R.raw.radio02, R.raw.radio03,
			R.raw.radio04 };
	private int[] ringShowNameRid = { R.string.radio01, R.string.radio02,
			R.string.radio03, R.string.radio04 };

	/**
	 * Builds a fresh list of four RingBeans on each call, pairing sounds with localized names in
	 * row order 0 to 3.
	 */
	private List<RingBean> getRadioList() {
		ArrayList<RingBean> list = new ArrayList<RingBean>();
		for (int i = 0; i < ringRid.length; i++) {
			list.add(new RingBean(ringRid[i], mResources.getString(ringShowNameRid[i])));
		}
		return list;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode( true );
		//接收上一个页面传入的信息
		Intent intent = getIntent() ;
		title = intent.getStringExtra("title");
		// Passed as a string; SettingActivity sends "0" for the timer or "1" for the temperature
		// alarm.
		String indexExtra = intent.getStringExtra("index");
		// A missing, empty or non-numeric "index" extra leaves alarmIndex at 0, the timer alarm.
		if(indexExtra!=null && indexExtra.length()>0){
			try {
				alarmIndex = Integer.parseInt(indexExtra);
			} catch (Exception e) {
			}
		}
		setContentView(R.layout.setting_alarm_dialog_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止播放铃声
		PlayerUtil.getInstance().stopPlaying();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void initView() {
		super.initView();
		// 设置标题栏
		ImageView leftBtn = (ImageView) findViewById(R.id.back);
		ImageView rightBtn = (ImageView) findViewById(R.id.right_bt);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RingActivity.this.finish();
			}
		});
		
		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText(title);
		
		l1 = (RelativeLayout) findViewById(R.id.item01);
		l2 = (RelativeLayout) findViewById(R.id.item02);
		l3 = (RelativeLayout) findViewById(R.id.item03);
		l4 = (RelativeLayout) findViewById(R.id.item04);
		// Each row layout must hold the name TextView as child 0 and the CheckBox as child 1; a
		// different child order in setting_alarm_dialog_view would break these casts.
		t1 = (TextView) l1.getChildAt(0);
		t2 = (TextView) l2.getChildAt(0);
		t3 = (TextView) l3.getChildAt(0);
		t4 = (TextView) l4.getChildAt(0);
		cb1 = (CheckBox) l1.getChildAt(1);
		cb2 = (CheckBox) l2.getChildAt(1);
		cb3 = (CheckBox) l3.getChildAt(1);
		cb4 = (CheckBox) l4.getChildAt(1);
		final List<RingBean> rings = getRadioList() ;
		//赋值控件
		t1.setText(rings.get(0).showName);
		t2.setText(rings.get(1).showName);
		t3.setText(rings.get(2).showName);
		t4.setText(rings.get(3).showName);
		
		// Marks a row checked only when the stored bean is the very same object as that row's
		// bean, since the comparison is by reference.
		if(MyApplication.getApplication().rings[alarmIndex]!=null){
			cb1.setChecked(MyApplication.getApplication().rings[alarmIndex] == rings.get(0));
			cb2.setChecked(MyApplication.getApplication().rings[alarmIndex] == rings.get(1));
			cb3.setChecked(MyApplication.getApplication().rings[alarmIndex] == rings.get(2));
			cb4.setChecked(MyApplication.getApplication().rings[alarmIndex] == rings.get(3));
		}
		// The stored ring index then checks its row, and values outside 0 to 3 leave the boxes as
		// set above. These calls run before the listener is attached below, so opening the screen
		// plays no preview.
		if(alarmIndex == 0){
			switch (MyApplication.getApplication().timerRingIndex) {
			case 0:
				cb1.setChecked(true) ;
				break ;
			case 1:
				cb2.setChecked(true) ;
				break ;
			case 2:
				cb3.setChecked(true) ;
				break ;
			case 3:
				cb4.setChecked(true) ;
				break ;
			}
		}else{
			switch (MyApplication.getApplication().temperatureRingIndex) {
			case 0:
				cb1.setChecked(true) ;
				break ;
			case 1:
				cb2.setChecked(true) ;
				break ;
			case 2:
				cb3.setChecked(true) ;
				break ;
			case 3:
				cb4.setChecked(true) ;
				break ;
			}
		}
		
		// One listener is shared by all four boxes. Unchecks are ignored, so only the box turning
		// on drives the selection.
		CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// setCheck unchecks the other boxes, which fires this listener again with
					// isChecked false and does nothing. Re-checking the box that is already
					// checked fires nothing.
					setCheck(buttonView) ;
				// Example: checking cb3 with alarmIndex 1 stores rings.get(2) in rings[1] and sets
				// temperatureRingIndex to 2, which SettingActivity picks up in onResume and later
				// saves.
				if(cb1 == buttonView){
					MyApplication.getApplication().rings[alarmIndex] = rings.get(0);
					if(alarmIndex == 0){
						MyApplication.getApplication().timerRingIndex = 0 ;
					}else{
						MyApplication.getApplication().temperatureRingIndex = 0 ;
					}
				}else if(cb2 == buttonView){
					MyApplication.getApplication().rings[alarmIndex] = rings.get(1);
					if(alarmIndex == 0){
						MyApplication.getApplication().timerRingIndex = 1 ;
					}else{
						MyApplication.getApplication().temperatureRingIndex = 1 ;
					}
				}else if(cb3 == buttonView){
					MyApplication.getApplication().rings[alarmIndex] = rings.get(2);
					if(alarmIndex == 0){
						MyApplication.getApplication().timerRingIndex = 2 ;
					}else{
						MyApplication.getApplication().temperatureRingIndex = 2 ;
					}
				}else if(cb4 == buttonView){
					MyApplication.getApplication().rings[alarmIndex] = rings.get(3);
					if(alarmIndex == 0){
						MyApplication.getApplication().timerRingIndex = 3 ;
					}else{
						MyApplication.getApplication().temperatureRingIndex = 3 ;
					}
				}
				// Previews the sound just chosen. PlayerUtil is a shared instance, so the stop
				// calls in confirm and onDestroy end this playback.
				PlayerUtil.getInstance().playRawRes(mContext, MyApplication.getApplication().rings[alarmIndex].rid);
				}
			}
			private void setCheck(CompoundButton cb) {	// 单选按钮
				cb1.setChecked(cb1 == cb);
				cb2.setChecked(cb2 == cb);
				cb3.setChecked(cb3 == cb);
				cb4.setChecked(cb4 == cb);
			}
		};
		cb1.setOnCheckedChangeListener(cbListener) ;
		cb2.setOnCheckedChangeListener(cbListener) ;
		cb3.setOnCheckedChangeListener(cbListener) ;
		cb4.setOnCheckedChangeListener(cbListener) ;
		
		// Confirm only stops the preview and closes, because the choice was already written when
		// the box was checked.
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerUtil.getInstance().stopPlaying();
				RingActivity.this.finish();
			}
		});
	}

}
