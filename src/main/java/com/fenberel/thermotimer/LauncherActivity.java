/*
 * Splash screen that spins an icon and, after a 3000 ms delay, opens MainSelectProductActivity and
 * closes itself through ActivityManager. The delayed message is removed in onDestroy, so a splash
 * left early starts nothing.
 */
package com.fenberel.thermotimer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.BaseActivity;
import com.fenberel.base.MyBaseHandler;

public class LauncherActivity extends BaseActivity
{
    private ImageView progressIV;
    private Handler openHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_layout);
    }
    
    @Override
    protected void initView()
    {
        progressIV = (ImageView) this.findViewById(R.id.progress_icon);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.center_rotate);
        // A linear interpolator keeps the spin at one steady speed.
        operatingAnim.setInterpolator(new LinearInterpolator());
        // Clears any running animation before starting the rotation.
        progressIV.clearAnimation();
        progressIV.startAnimation(operatingAnim);

        // Open the product selection screen after a short splash delay
        openHandler = new MyBaseHandler<Activity>(this){

            @Override
            public void handleMessage(Message msg)
            {
                // obj.get() can be null, so navigation is skipped once the held activity is gone.
                if (obj.get() != null)
                {
                    obj.get().startActivity(new Intent(obj.get(), MainSelectProductActivity.class));
                    ActivityManager.getInstance().finishActivity();
                }
            }
        };
        // Message what 0 is the one that onDestroy removes.
        openHandler.sendEmptyMessageDelayed(0, 3000);
    }
    
    @Override
    protected void onDestroy()
    {
        // Null when initView has not run.
        if (progressIV != null)
        {
            progressIV.clearAnimation();
        }
        // A splash left before the delay opens nothing.
        openHandler.removeMessages(0);
        super.onDestroy();
    }
    @Override
    protected boolean hasTitleBar()
    {
        return false;
    }
    @Override
    protected String getActivityTitle()
    {
        return "";
    }
    @Override
    protected boolean hasMoreButton()
    {
        return false;
    }
    
}
