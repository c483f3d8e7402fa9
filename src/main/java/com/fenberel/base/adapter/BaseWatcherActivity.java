/*
 * Base activity that polls every probe in the shared static probeBeans list every 500 ms to raise
 * and clear temperature and timer alarms. A Timer thread fires the check, which runOnUiThread
 * moves onto the UI thread; it starts in initView and is cancelled in onDestroy. A finished probe
 * triggers a notification, a warning sound and device unlock or lock commands sent to
 * BaseMainActivity.currentDevice. It also shows a dialog if this activity is in front.
 * probeBeanInShowingDialog records which probe owns that dialog, so only one dialog shows at a
 * time. The OK views call stopTempAlarming or stopTimerAlarming to silence the alarm and release
 * the dialog.
 */
package com.fenberel.base.adapter;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.fenberel.base.BaseActivity;
import com.fenberel.service.SoundingService;
import com.fenberel.thermotimer.R;
import com.fenberel.thermotimer.bean.ProbeBean;
import com.fenberel.util.BleCommandUtils;
import com.fenberel.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseWatcherActivity extends BaseActivity{

	
	protected static BaseActivity baseActivity;
	/**
	 * Static and shared by every subclass instance; the checking loop walks it on the UI thread.
	 */
	public static List<ProbeBean> probeBeans = new ArrayList<ProbeBean>();
	/**
	 * Index into probeBeans taken from the "position" extra (default 0) and forced to 0 for the
	 * Mini device type.
	 */
	protected int position;
	/**
	 * 当前弹窗对应的探针
	 */
	protected ProbeBean probeBeanInShowingDialog;
	/**
	 * Static, so setting it false pauses alarm checks in every instance at once.
	 */
	protected static boolean isAllowCheckingAlarming = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new watcher activity sends the TEMP_TIP_AGAIN action.
		sendBroadcast(BaseMainActivity.TEMP_TIP_AGAIN);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopCheckingTimer();
		probeBeanInShowingDialog = null;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == oktextView) {
			showTestToast("onClick:oktextView");
			stopTempAlarming();
		}
		if (v == timeoktextview) {
			showTestToast("onClick:timeoktextview");
			stopTimerAlarming();
		}
	}
	
	@Override
	protected void initView() {
		position = getIntent().getIntExtra("position", 0);

		// Starts polling before the Mini override below, but the poll reads probeBeans rather than
		// position.
		startCheckingTimer();
		
		if (devicetype.equals("Mini")) {
			position = 0;
		}
	}
	
	protected ProbeBean getCurProbeBean(){
		ProbeBean tempProbeBean = null;
		// Returns null for an out-of-range index, e.g. position 2 when the list holds two probes.
		if (probeBeans != null && position >= 0 && position < probeBeans.size()) {
			tempProbeBean = probeBeans.get(position);
		}
		return tempProbeBean;
	}
	
	@Override
	protected String getActivityTitle() {
		return null;
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected boolean hasMoreButton() {
		return false;
	}
	
	/**
	 * Compares the top task's top activity with this runtime class name, so only the activity in
	 * front shows alarm dialogs.
	 */
	protected boolean isTopActivity(){
		ActivityManager myManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName topActivityComponentName=myManager.getRunningTasks(1).get(0).topActivity;
        String packageandname=topActivityComponentName.getClassName();
        return packageandname.equals(this.getClass().getName());
	}

	private Timer timer;

	/**
	 * The first check runs immediately and then every 500 ms.
	 */
	private void startCheckingTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						checkAlarming();
					}
				});
			}
		}, 0, 500);
		
	}

	private void checkAlarming() {
		if (isAllowCheckingAlarming) {
			log("checkAlarming");
			if (probeBeans != null) {
				// Each probe is checked for temperature and then for time; once one probe owns the
				// dialog, others still sound but get no dialog.
				for (ProbeBean probeBean : probeBeans) {
					checkTempAlarming(probeBean);
					checkTimerAlarming(probeBean);
				}
			}
		}
	}

	protected void stopCheckingTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * The alarm branch needs both a live connection and a finished temperature. If the user
	 * already acknowledged it (tempUsed), the device alarm is re-locked on every tick. Otherwise
	 * the notification is posted only on the first tick, before inTempAlarming is set, while the
	 * unlock command and sound repeat each 500 ms.
	 */
	private void checkTempAlarming(ProbeBean probeBean) {
		if (isConnected && probeBean.isTempDone()) {
			alarmLog("checkTempAlarming:"+probeBean.getProbePosition());
			if (probeBean.isTempUsed()) {
				alarmLog("checkTempAlarming isTempUsed");
				lockProbe(probeBean.getProbePosition());
			} else {
				if (!probeBean.isInTempAlarming()) {
					alarmLog("checkTempAlarming !isInTempAlarming");
					showFoodNotification();
				}
				unlockProbe(probeBean.getProbePosition());
				probeBean.setInTempAlarming(true);
				probeBean.setAlarming(true);
				SoundingService.playTemperatureWarning(this);// 声音
				// The dialog label is 1-based: probe position 0 shows as 1.
				if (!isPopupShow() && probeBeanInShowingDialog == null) {
					alarmLog("checkTempAlarming without probeBeanInShowingDialog");
					if (isTopActivity()) {
						alarmLog("checkTempAlarming isTopActivity");
						showTestToast(getClass().getName() + ":\nTemp is done!");
						showTempDialog(probeBean.getProbePosition() + 1);
						this.probeBeanInShowingDialog = probeBean;
					}
				}
			}
		} else {
			// Once disconnected or no longer done, alarming is cleared a single time; the dialog,
			// sound and lock are handled only if this probe owns the dialog.
			if (probeBean.isAlarming()) {
				alarmLog("checkTempAlarming stop:"+probeBean.getProbePosition());
				probeBean.setAlarming(false);
				probeBean.resetTempUsedStatusInstantly();
				
				if (probeBean == this.probeBeanInShowingDialog && probeBean.isInTempAlarming()) {
					alarmLog("checkTempAlarming stop with probeBeanInShowingDialog");
					probeBean.setInTempAlarming(false);
					dismissTempDialog();// 有弹窗的情况下立刻取消弹窗
					SoundingService.stopWarning();
					lockProbe(probeBean.getProbePosition());
					this.probeBeanInShowingDialog = null;
				}
			}
		}
	}

	/**
	 * Marking the probe used sends later ticks into the locking branch instead of re-raising the
	 * alarm.
	 */
	public void stopTempAlarming() {
		alarmLog("stopTempAlarming");
		dismissTempDialog();
		SoundingService.stopWarning();
		if (probeBeanInShowingDialog != null) {
			alarmLog("stopTempAlarming with probeBeanInShowingDialog");
			probeBeanInShowingDialog.setTempUsed(true);
			probeBeanInShowingDialog.resetTempUsedStatusAfter();
			probeBeanInShowingDialog.setAlarming(false);
			probeBeanInShowingDialog.setInTempAlarming(false);
			lockProbe(probeBeanInShowingDialog.getProbePosition());
			this.probeBeanInShowingDialog = null;
		}
	}

	/**
	 * Unlike the temperature check this needs no connection; while isTimeDone stays true, sound
	 * and notification repeat each tick until stopTimerAlarming calls resetTimer.
	 */
	private void checkTimerAlarming(ProbeBean probeBean) {
		if (probeBean.isTimeDone()) {
			alarmLog("checkTimerAlarming");
			
			probeBean.setAlarming(true);
			SoundingService.playTimerWarning(this);// 声音
			showTimerNotification();
			if (!isPopupShow() && probeBeanInShowingDialog == null) {
				alarmLog("checkTimerAlarming with probeBeanInShowingDialog");
				if (isTopActivity()) {
					alarmLog("checkTimerAlarming isTopActivity");
					showTestToast(getClass().getName() + ":\nTime is done!");
					showTimeDialog(probeBean.getProbePosition() + 1);
					this.probeBeanInShowingDialog = probeBean;
				}
			}
		}
	}
	
	public void stopTimerAlarming() {
		showTestToast("showTestToast");
		alarmLog("stopTimerAlarming");
		dismissTimeDialog();
		SoundingService.stopWarning();
		if (probeBeanInShowingDialog != null) {
			alarmLog("stopTimerAlarming with probeBeanInShowingDialog");
			probeBeanInShowingDialog.resetTimer();
			probeBeanInShowingDialog.setAlarming(false);
			this.probeBeanInShowingDialog = null;
		}
	}

	private void showTimerNotification() {
		String tip = getResources().getString(R.string.notificaiton_time_ok);
		showNotification(tip, 2);
	}

	private void showFoodNotification() {
		String tip = getResources().getString(R.string.notificaiton_food_ok);
		showNotification(tip, 1);
	}

	/**
	 * Type 1 is the food notification and 2 the timer one; both are built with an empty Intent.
	 */
	private void showNotification(String tip, int type) {
		showTestToast("showNotification");
		NotificationUtil.getInstance(mContext).addDefaultNotification(R.drawable.ic_launcher, tip, "新的消息", tip, new Intent(), type);
	}

	private void alarmLog(String s) {
		log("alarmLog" + "----" + s);
	}

	protected void lockProbe(int position) {
		Log.e("lockProbe", "lockAlarming");
		BleCommandUtils.lockAlarming(this, BaseMainActivity.currentDevice, position);
	}

	/**
	 * Sends the lock command now and again 200 ms later; the Handler is bound to the calling
	 * thread's looper.
	 */
	protected void lockProbeTwice(final int position) {
		Log.e("lockProbeTwice", "lockAlarming");
		BleCommandUtils.lockAlarming(this, BaseMainActivity.currentDevice, position);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				BleCommandUtils.lockAlarming(BaseWatcherActivity.this, BaseMainActivity.currentDevice, position);
			}
		}, 200);
	}
	
	/**
	 * Sends the same lock command three times: at once, after 600 ms and after 1500 ms.
	 */
	protected void lockProbeDelayed(final int position) {
		Log.e("lockProbeDelayed", "lockAlarming");
		BleCommandUtils.lockAlarming(this, BaseMainActivity.currentDevice, position);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				BleCommandUtils.lockAlarming(BaseWatcherActivity.this, BaseMainActivity.currentDevice, position);
			}
		}, 600);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				BleCommandUtils.lockAlarming(BaseWatcherActivity.this, BaseMainActivity.currentDevice, position);
			}
		}, 1500);
	}

	protected void unlockProbe(int position) {
		Log.e("unlockProbe", "unlockAlarming");
		BleCommandUtils.unlockAlarming(this, BaseMainActivity.currentDevice, position);
	}
	/**
	 * Sends the unlock command now and again 200 ms later.
	 */
	protected void unlockProbeTwice(final int position) {
		Log.e("unlockProbeTwice", "unlockAlarming");
		BleCommandUtils.unlockAlarming(this, BaseMainActivity.currentDevice, position);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				BleCommandUtils.unlockAlarming(BaseWatcherActivity.this, BaseMainActivity.currentDevice, position);
			}
		}, 200);
	}

	private void unlockProbe(final ProbeBean probeBean) {
		Log.e("unlockProbe", "unlockAlarming");
		final int position = probeBean.getProbePosition();
			BleCommandUtils.unlockAlarming(this, BaseMainActivity.currentDevice, position);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (probeBean.isInTempAlarming()) {
						BleCommandUtils.unlockAlarming(BaseWatcherActivity.this, BaseMainActivity.currentDevice, position);
					}
				}
			}, 1000);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (probeBean.isInTempAlarming()) {
						BleCommandUtils.unlockAlarming(BaseWatcherActivity.this, BaseMainActivity.currentDevice, position);
					}
				}
			}, 2000);
	}

	/**
	 * Applies the instant reset to every probe in the shared list.
	 */
	protected void resetTempUsedStatus() {
		if (probeBeans != null) {
			for (ProbeBean probeBean : probeBeans) {
				probeBean.resetTempUsedStatusInstantly();
			}
		}
	}
}
