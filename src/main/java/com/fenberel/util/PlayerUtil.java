/*
 * Keeps one looping MediaPlayer for a raw sound resource behind a lazily created singleton.
 * playRawRes replaces any current player, stopPlaying releases it, and pause and start suspend and
 * resume it.
 */
package com.fenberel.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.fenberel.thermotimer.MyApplication;

/**
 * @ClassName: PlayerUtil
 * @Description: 播放铃声Util单例模式
 */

public class PlayerUtil {

    private static PlayerUtil instance;

    private PlayerUtil() {
    }

    public static PlayerUtil getInstance() {
        if (instance == null) {
            instance = new PlayerUtil();
        }
        return instance;
    }


    private MediaPlayer player;


    /**
     * @Description: 播放资源文件
     */
    public void playRawRes(Context context, int rid) {
        try {
            stopPlaying();
            // Built on the application context. If create returns null, setLooping throws, the
            // catch logs it and player stays null, so later calls do nothing.
            player = MediaPlayer.create(MyApplication.getApplication(), rid);
            player.setLooping(true);// 循环播放
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("tyhdark", "e=" + e.getMessage());
        }
    }


    /**
     * @Description: 停止播放资源文件
     */
    public void stopPlaying() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // reset then release frees the native player. Nulling the field turns later pause and
            // start calls into no-ops and lets playRawRes build a fresh player.
            player.reset();
            player.release();
            player = null;
        }
    }


    /**
     * @Description: 暂停播放
     */
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }


    /**
     * @Description: 开始播放
     */
    public void start() {
        System.out.println("调用start()");
        if (player != null && !player.isPlaying()) {
            System.out.println("调用player.start()");
            player.start();
        }
    }


}
