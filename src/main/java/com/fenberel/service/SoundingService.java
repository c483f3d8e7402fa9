/*
 * Plays timer and temperature alarm sounds through the PlayerUtil singleton and silences them
 * during phone calls. All state is static and shared by every caller. running stops a second alarm
 * from starting while one sounds. isPause is set by the phone-state receiver while a call rings or
 * is active, and makes the play methods do nothing; phoneStatus keeps the last call state read.
 * start registers that receiver and stop removes it, using the stored context, and stopWarning
 * halts playback and clears running so the next startWarning can sound again.
 */
package com.fenberel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenberel.thermotimer.R;
import com.fenberel.util.PlayerUtil;
import com.fenberel.util.PreferencesUtils;

public class SoundingService extends Service {
    /**
     * True while an alarm sound is in progress; it is cleared by stopWarning, by a call ringing or
     * going off-hook, and by the end of the watcher thread.
     */
    private static boolean running;
    /**
     * Set by stopWarning to end the watcher thread's loops; the thread resets it to false when it
     * exits.
     */
    private static boolean stop;
    private static SoundingService soundingService;
    private static WarningType warningType;
    private static Thread thread;
    /**
     * While this is set, the play methods return without playing, so an alarm requested during a
     * call is dropped rather than played later.
     */
    private static boolean isPause;
    private static Context receiverContext;

    public enum WarningType {
        TIMER,
        TEMPERATURE
    }

    /**
     * TIMER selects the timer sound and every other value selects the temperature sound; while
     * running is true the request is only logged.
     */
    public static void startWarning(Context context, WarningType type) {
        if (!running) {
            Log.i("tyhdark", "receiverContext=" + context);
            // the play methods set running themselves
            switch (type) {
                case TIMER:
                    playTimerWarning(context);
                    break;
                default:
                    playTemperatureWarning(context);
                    break;
            }
        } else {
            log("already in alarming!");
        }
    }

    public static void stopWarning() {
        Log.d("tyhdark", "停止方法");
        // Clearing running lets the next startWarning sound again, and setting stop tells the
        // watcher thread to finish.
        PlayerUtil.getInstance().stopPlaying();
        stop = true;
        running = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startThread() {
        // running is checked here and set before the thread is built, so a second call while one
        // alarm is active returns without creating another.
        if (running) {
            return;
        }
        Log.d("zmj", "warningType=" + warningType);
        switch (warningType) {
            default:
                running = true;
                thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            while (!stop) {// 停止报警的时候，跳出循环停止线程
                                while (!stop) {// 暂停铃声
                                    // While a call rings or is active, the player is stopped once,
                                    // isPause marks that, and the loop polls every 200 ms.
                                    if (phoneStatus != TelephonyManager.CALL_STATE_IDLE) {// 打电话的时候0是空，1是响铃，2是接通
                                        if (!isPause) {// 判断是否需要暂停
                                            isPause = true;
                                            PlayerUtil.getInstance().stopPlaying();
                                        }
                                        sleep(200);
                                        continue;
                                    } else {
                                        // When the call ends after a pause, isPause is cleared and
                                        // the inner loop exits to the outer one, which keeps
                                        // polling until stop is set.
                                        if (isPause) {// 判断是不是可以恢复继续播放了
                                            isPause = false;
                                            switch (warningType) {
                                                default:
                                                    break;
                                            }
                                            break;// 跳出内层循环
                                        }
                                    }
                                    sleep(200);
                                }
                                sleep(200);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Runs after the loops end or after an interruption: it stops the sound,
                        // resets both flags and stops the service.
                        PlayerUtil.getInstance().stopPlaying();
                        running = false;
                        stop = false;
                        SoundingService.this.stopSelf();
                    }
                };
                break;
        }
    }

    static void log(String log) {
        Log.v("SoundingService", log);
    }

    /**
     * Last call state stored by doReceivePhone; the watcher thread reads it to decide whether to
     * pause.
     */
    private static int phoneStatus = TelephonyManager.CALL_STATE_IDLE;// 0是空，1是响铃，2是接通
    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                Log.i("phone", "[Broadcast]PHONE_STATE");
                doReceivePhone(context, intent);
            }
        }
    };

    public static void playTimerWarning(Context context) {
        if (!isPause) {
            if (!running) {
                running = true;
                // The sound is a raw resource id saved under TimerAlarmRid, with R.raw.radio02
                // passed as the default.
                int playid = PreferencesUtils.getInstance().getIntValue(context, "TimerAlarmRid", R.raw.radio02);
                PlayerUtil.getInstance().playRawRes(context, playid);
            }
        }
    }

    public static void playTemperatureWarning(Context context) {
        if (!isPause) {
            if (!running) {
                running = true;
                // Same as the timer path, but it reads the TemperatureAlarmRid key.
                int playid = PreferencesUtils.getInstance().getIntValue(context, "TemperatureAlarmRid", R.raw.radio02);
                PlayerUtil.getInstance().playRawRes(context, playid);
            }
        }
    }

    private static void doReceivePhone(Context context, Intent intent) {
        intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        // The state comes from TelephonyManager.getCallState, not from the broadcast's extras.
        int callState = telephony.getCallState();
        phoneStatus = callState;
        log("doReceivePhone state:" + callState);
        // Ringing and off-hook both stop the sound and clear running. Idle clears isPause, so the
        // next play call sounds the alarm again.
        switch (callState) {
            case TelephonyManager.CALL_STATE_RINGING:
                log("TelephonyManager.CALL_STATE_RINGING");
                PlayerUtil.getInstance().stopPlaying();
                running = false;
                isPause = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                log("TelephonyManager.CALL_STATE_OFFHOOK");
                PlayerUtil.getInstance().stopPlaying();
                running = false;
                isPause = true;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                log("TelephonyManager.CALL_STATE_IDLE");
                isPause = false;
                break;
        }
    }

    public static void start(Context context) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.PHONE_STATE");
        mFilter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(mBroadcastReceiver, mFilter);
        // Each call overwrites receiverContext, so stop unregisters only from the context of the
        // latest start.
        receiverContext = context;
    }

    /**
     * Does nothing if start() was never called or stop() already ran. An exception from
     * unregistering is ignored and leaves receiverContext set.
     */
    public static void stop() {
        if (receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(mBroadcastReceiver);
                receiverContext = null;
            } catch (Exception e) {
            }
        }
    }
}
