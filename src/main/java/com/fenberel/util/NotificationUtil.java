/*
 * Posts status-bar notifications under two fixed ids, 1 for temperature and 2 for time, so a new
 * notice of either kind replaces the previous one of that kind. getInstance keeps one instance per
 * Context and stores the NotificationManager in a static field. addDefaultNotification calls
 * isServiceWork to see whether the app has a running task. If it does, the tap intent targets the
 * package's top activity found among running tasks; otherwise it targets the package's launch
 * intent.
 */
package com.fenberel.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenberel.thermotimer.R;

import java.util.List;

/**
 * @ClassName: NotificationUtil
 * @Description: 通知显示工具
 */
@SuppressLint("NewApi")
public class NotificationUtil {
    private static final int TEMP_NOTIFICATION_FLAG = 1;
    private static final int TIME_NOTIFICATION_FLAG = 2;

    private Context context = null;
    /**
     * Static and reassigned by every constructor call, so it holds the manager from the latest
     * Context passed to getInstance.
     */
    private static NotificationManager manager;

    private static NotificationUtil instance;

    public static NotificationUtil getInstance(Context context) {
        // A different Context, compared by identity, replaces the shared instance; passing the
        // same object returns the cached one.
        if (instance == null || context != instance.context) {
            instance = new NotificationUtil(context);
        }
        return instance;
    }

    @SuppressWarnings("static-access")
    private NotificationUtil(Context context) {
        this.context = context;
        manager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);
    }

    /**
     * This always posts under TEMP_NOTIFICATION_FLAG, the id of temperature notifications, so each
     * replaces the other. Request code 1 keeps this PendingIntent separate from the one built with
     * request code 0.
     */
    public void AddCustomLayoutNotification(int icon, String TickerText,
                                            String Title, Intent intent) {
        Notification myNotify = new Notification();
        myNotify.icon = icon;// 设置图标
        myNotify.tickerText = TickerText;// 通知显示在状态栏上的文字
        myNotify.when = System.currentTimeMillis();
        myNotify.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除通知
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notification_layout);// 加载自定义样式布局
        rv.setTextViewText(R.id.notification_text, Title);// 自定义布局里面TextView的内容
        myNotify.contentView = rv;// 自定义UI出现在下拉菜单
        myNotify.contentIntent = PendingIntent.getActivity(context, 1,
                intent, 1);// 传递一个消息pending
        manager.notify(TEMP_NOTIFICATION_FLAG, myNotify);
    }

    // 显示一个系统默认样式界面notification
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void addDefaultNotification(int icon, String TickerText,
                                       String Title, String Message, Intent intent, int type) {
        PendingIntent pendingIntent;
        Intent tempIntent = intent;
        // 创建你点击状态栏的消息所在界面的意图
        if (isServiceWork(context, "com.fenberel.thermotimer")) {
            // 获取当前正在运行的task
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> task_info = mActivityManager
                    .getRunningTasks(20);
            // Scans up to 20 running tasks; if several have a top activity from this package, the
            // last match sets the intent's component.
            for (int i = 0; i < task_info.size(); i++) {
                // 找出前台进程
                if ("com.fenberel.thermotimer".equals(task_info.get(i).topActivity
                        .getPackageName())) {
                    // 获取前台进程的activity名
                    System.out.println("后台  "
                            + task_info.get(i).topActivity.getClassName());
                    String className = task_info.get(i).topActivity
                            .getClassName();
                    try {
                        tempIntent.setAction(Intent.ACTION_MAIN);
                        tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // Class.forName loads the running activity's class by name; if it fails,
                        // the exception is swallowed and the intent keeps the action and category
                        // already set.
                        tempIntent.setComponent(new ComponentName(context,
                                Class.forName(className)));
                        // REORDER_TO_FRONT with NEW_TASK brings an existing instance of that
                        // activity forward instead of stacking a new copy.
                        tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            Log.i("NotificationReceiver", "the app process is dead");
            // The package manager's launch intent opens the package's launcher activity when no
            // task of the app is found.
            tempIntent = context.getPackageManager()
                    .getLaunchIntentForPackage("com.fenberel.thermotimer");
            tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        pendingIntent = PendingIntent.getActivity(context, 0,
                tempIntent, 0);
        // Builder.getNotification builds the notification, with the app name resource as its title
        // and Message as its text.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.small_icon)
                .setTicker(TickerText)
                .setContentTitle(
                        context.getResources().getString(R.string.app_name))
                .setContentText(Message).getNotification();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        // Any type other than 1 is posted under id 2, so time notices and unknown types replace
        // each other.
        if (type == TEMP_NOTIFICATION_FLAG) {
            manager.notify(TEMP_NOTIFICATION_FLAG, notification);
        } else {
            manager.notify(TIME_NOTIFICATION_FLAG, notification);
        }
    }

    // 判断app进程是否杀死
    @SuppressWarnings("deprecation")
    public boolean isServiceWork(Context mContext, String appName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 tasks and stops at the first whose top or base activity belongs to
        // appName; an empty list gives false.
        List<ActivityManager.RunningTaskInfo> list = myManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(appName)
                    || info.baseActivity.getPackageName().equals(appName)) {
                isWork = true;
                Log.i("isServiceWork", info.topActivity.getPackageName()
                        + " info.baseActivity.getPackageName()="
                        + info.baseActivity.getPackageName());
                break;
            }
        }
        return isWork;
    }

}
