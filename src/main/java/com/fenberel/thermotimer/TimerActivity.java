/*
 * Lets the user pick hours, minutes and seconds on three cyclic wheels and starts a countdown on
 * the current probe. initView builds the wheels and registers this activity as the click listener
 * for start and reset. onClick turns the wheel positions into milliseconds and passes them to the
 * ProbeBean returned by getCurProbeBean. It then closes this screen and, when it was opened from
 * FoodChoiceActivity, the screens before it as well. Reset only moves the wheels back to zero.
 */
package com.fenberel.thermotimer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.thermotimer.bean.ProbeBean;
import com.fenberel.ui.WheelView;
import com.fenberel.ui.adapter.NumericWheelAdapter;

public class TimerActivity extends BaseWatcherActivity {

    private WheelView hoursWheelview;
    private WheelView minuteWheelview;
    private WheelView secondWheelview;
    TextView start_textview;
    TextView reset_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_activity_layout);

    }

    @Override
    protected boolean hasMoreButton() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void initView() {
        super.initView();
        hoursWheelview = (WheelView) findViewById(R.id.hours);
        // The adapter starts at 0, so a wheel's current item index equals its value and can be
        // multiplied directly.
        hoursWheelview.setAdapter(new NumericWheelAdapter(0, 23));
        hoursWheelview.setLabel(getResources().getString(R.string.hour));
        hoursWheelview.setCyclic(true);
        minuteWheelview = (WheelView) findViewById(R.id.minute);
        minuteWheelview.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheelview.setLabel(getResources().getString(R.string.minute));
        minuteWheelview.setCyclic(true);
        secondWheelview = (WheelView) findViewById(R.id.second);
        secondWheelview.setAdapter(new NumericWheelAdapter(0, 59));
        secondWheelview.setLabel(getResources().getString(R.string.second));
        secondWheelview.setCyclic(true);

        start_textview = (TextView) findViewById(R.id.start_textview);
        start_textview.setOnClickListener(this);
        reset_textview = (TextView) findViewById(R.id.reset_textview);
        reset_textview.setOnClickListener(this);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Timer_activity_title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == start_textview) {
            long time = 0;
            // The products are int arithmetic; the largest, 23 hours, is 82,800,000 ms and fits.
            // For example, 1 h 2 min 3 s gives 3,600,000 + 120,000 + 3,000 = 3,723,000 ms.
            time += hoursWheelview.getCurrentItem() * 60 * 60 * 1000;

            time += minuteWheelview.getCurrentItem() * 60 * 1000;
            time += secondWheelview.getCurrentItem() * 1000;
            // A zero total is rejected with a toast; ProbeBean.startCount would also ignore it.
            if (time != 0) {

                StringBuilder toastText = new StringBuilder();

                toastText.append("TimerActivity onclick:");
                toastText.append(time);

                showTestToast(toastText.toString());

                ProbeBean probeBean = getCurProbeBean();
                // The probe runs the countdown itself, so it keeps going after this activity
                // finishes.
                probeBean.startCount(time);

                // activityname comes from the base activity. From the food-choice flow, the detail
                // and choice screens are closed as well, and an exception from either close is
                // ignored so the remaining closes still run.
                if (activityname.equals("FoodChoiceActivity")) {
                    try {
                        ActivityManager.getInstance().finishActivity(DeviceDetailActivity.class);
                    } catch (Exception e) {
                    }
                    try {
                        ActivityManager.getInstance().finishActivity(FoodChoiceActivity.class);
                    } catch (Exception e) {
                    }
                    ActivityManager.getInstance().finishActivity();
                } else {
                    ActivityManager.getInstance().finishActivity();

                }

            } else {
                Toast.makeText(this, getResources().getString(R.string.time_setting_mast), Toast.LENGTH_SHORT).show();
            }
        } else if (v == reset_textview) {
            // Reset only moves the wheels; a countdown already running on the probe is not
            // touched.
            hoursWheelview.setCurrentItem(0);
            minuteWheelview.setCurrentItem(0);
            secondWheelview.setCurrentItem(0);
        }
    }
}
