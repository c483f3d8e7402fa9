/*
 * Flashes a food display between a default look and a highlight look by recoloring three text
 * views and a background view and switching an image's level. startFlash launches a worker thread
 * that flips isHighlight every 500 ms and posts message 0 to a Handler. The Handler's
 * handleMessage then applies the matching look on the Handler's own thread. stopFlash ends the
 * loop, drops queued messages and posts one last message that restores the default look.
 */
package com.fenberel.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName: FoodFlashUtil
 * @Description: 用于食物闪烁提醒Util
 */
public class FoodFlashUtil {

    private int defaultBgColor;

    private int flashBgColor;

    private int defaultTemperatureTextColor;

    private int flashTemperatureColor;

    private int defaultCurrentTextColor;

    private int flashCurrentTextColor;

    private int defaultLineTextColor;

    private int flashLineTextColor;

    private int defaultImgId;

    private int flashImgId;

    /**
     * Counts worker toggles; stopFlash resets it to 1.
     */
    private int showFlash;

    private TextView temperatureTV;

    private TextView currentTV;

    private TextView lineTV;

    private ImageView iconIV;

    private View bgV;

    private Activity activity;

    /**
     * Loop flag shared by the worker, stopFlash and handleMessage; it is set true before the
     * worker starts so the first loop check passes.
     */
    private boolean isRunning;

    private Thread thread;

    private boolean isHighlight;

    public FoodFlashUtil(int defaultBgColor, int flashBgColor, int defaultTemperatureTextColor, int flashTemperatureColor,
                         int defaultCurrentTextColor, int flashCurrentTextColor, int defaultLineTextColor, int flashLineTextColor,
                         int defaultImgId, int flashImgId) {
        this.defaultBgColor = defaultBgColor;
        this.flashBgColor = flashBgColor;
        this.defaultTemperatureTextColor = defaultTemperatureTextColor;
        this.flashTemperatureColor = flashTemperatureColor;
        this.defaultCurrentTextColor = defaultCurrentTextColor;
        this.flashCurrentTextColor = flashCurrentTextColor;
        this.defaultLineTextColor = defaultLineTextColor;
        this.flashLineTextColor = flashLineTextColor;
        this.defaultImgId = defaultImgId;
        this.flashImgId = flashImgId;
    }

    public FoodFlashUtil(int defaultBgColor, int flashBgColor, int defaultTemperatureTextColor, int flashTemperatureColor,
                         int defaultCurrentTextColor, int flashCurrentTextColor, int defaultLineTextColor, int flashLineTextColor,
                         int defaultImgId, int flashImgId, TextView temperatureTV, TextView currentTV, TextView lineTV, ImageView iconIV,
                         View bgV) {
        this.defaultBgColor = defaultBgColor;
        this.flashBgColor = flashBgColor;
        this.defaultTemperatureTextColor = defaultTemperatureTextColor;
        this.flashTemperatureColor = flashTemperatureColor;
        this.defaultCurrentTextColor = defaultCurrentTextColor;
        this.flashCurrentTextColor = flashCurrentTextColor;
        this.defaultLineTextColor = defaultLineTextColor;
        this.flashLineTextColor = flashLineTextColor;
        this.defaultImgId = defaultImgId;
        this.flashImgId = flashImgId;
        this.temperatureTV = temperatureTV;
        this.currentTV = currentTV;
        this.lineTV = lineTV;
        this.iconIV = iconIV;
        this.bgV = bgV;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public synchronized void startFlash() {
        // The isRunning guard keeps a second call from starting another worker while one runs, and
        // synchronized makes the check-and-set atomic between concurrent startFlash calls.
        if (!isRunning) {
            log("startFlash");
            isRunning = true;
            thread = new Thread(runnable);
            thread.start();
        }

    }

    /**
     * Queued toggles are dropped and isHighlight is forced false. The message posted 100 ms later
     * is handled after any toggle already queued, so it restores the default look.
     */
    public void stopFlash() {
        isRunning = false;
        if (thread != null) {
            log("stopFlash thread != null");
            // Interrupting wakes the worker from Thread.sleep, and the resulting
            // InterruptedException leaves the loop through the catch in run.
            thread.interrupt();
            thread = null;
            handler.removeMessages(0);
            showFlash = 1;
            isHighlight = false;
            handler.sendEmptyMessageDelayed(0, 100);
        }

    }

    public void switchOffHighlight() {
        log("switchOffHighlight");
        temperatureTV.setTextColor(defaultTemperatureTextColor);
        currentTV.setTextColor(defaultCurrentTextColor);
        lineTV.setTextColor(defaultLineTextColor);
        // Level 0 pairs with level 1 in switchOnHighlight, so an icon whose drawable varies by
        // level shows its default image.
        iconIV.setImageLevel(0);
        bgV.setBackgroundColor(defaultBgColor);
    }

    private void switchOnHighlight() {
        log("switchOnHighlight");
        //  修改温度字体颜色
        temperatureTV.setTextColor(flashTemperatureColor);
        //  修改温度符号颜色
        currentTV.setTextColor(flashCurrentTextColor);
        //  修改分割线颜色
        lineTV.setTextColor(flashLineTextColor);
        //  修改图片
        iconIV.setImageLevel(1);
        //  修改背景颜色
        bgV.setBackgroundColor(flashBgColor);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            log("handleMessage isHighlight:" + isHighlight);
            // Once stopFlash has run, a toggle the worker made after it cannot switch the highlight on.
            if (isHighlight && isRunning) {
                switchOnHighlight();
            } else {
                switchOffHighlight();
            }


        }

    };

    /**
     * Starting with isHighlight false, the first pass sets it true and the highlight shows. After
     * 500 ms it flips back to false and the default returns, giving one on-off cycle per second.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                while (isRunning) {
                    log("runnable isRunning");
                    showFlash++;
                    isHighlight = !isHighlight;
                    // Only message what 0 is ever sent, which lets stopFlash drop every pending
                    // toggle with removeMessages(0).
                    handler.sendEmptyMessage(0);
                    Thread.sleep(500);

                }
            } catch (Exception e) {
            }
        }
    };

    private void log(String msg) {
        Log.v("FoodFlashUtil", msg);
    }

}
