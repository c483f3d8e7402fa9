/*
 * Shows the detail screen for one temperature probe, for either a "Grob" device at a given
 * position or a "Mini" device. initView finds the views, wires the timer and food-setting buttons,
 * and starts two loops. countHandler calls RefreshUI every second to redraw the probe's
 * temperature, setting and timer text. updateHandler pushes the shared reading list into the
 * temperature table every two seconds. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, turns signal, connection and battery broadcasts into icon levels and
 * offers a reconnect dialog when the link drops.
 */
package com.fenberel.thermotimer;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberel.base.ActivityManager;
import com.fenberel.base.MyBaseHandler;
import com.fenberel.base.adapter.BaseWatcherActivity;
import com.fenberel.thermotimer.bean.ChartBean;
import com.fenberel.thermotimer.bean.ProbeBean;
import com.fenberel.ui.TemperatureTableView;
import com.fenberel.ui.bean.DataBean;
import com.fenberel.ui.dialog.MyDialog;
import com.fenberel.util.BatteryUtil;
import com.fenberel.util.Chartutils;
import com.fenberel.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 设备详细信息页面
 */

public class DeviceDetailActivity extends BaseWatcherActivity {

	// 返回按钮
	private ImageView back_button;
	// 当前温度布局
	private LinearLayout nowtemp_layout;
	// 当前温度
	private TextView nowtemp_textview;
	// 时间
	private TextView time_textview;
	// 设置
	private TextView setting_textview;
	// 时间图标
	private ImageView time_image;
	// 设置图标
	private ImageView setting_image;
	private LinearLayout mChartViewLayout;
	// 探针序号
	private LinearLayout sequence_layout;
	private TextView sequence_no, temp_textview;
	// timer布局，点击跳转至定时器设置页面
	private LinearLayout timer_layout;
	// 温度设定布局
	private LinearLayout temp_setting_layout;

	private TemperatureTableView tableView;

	/**
	 * Points at a list shared with MainActivity or MyApplication rather than owning a copy, so
	 * trimming it in updateHandler also trims the shared list.
	 */
	public ArrayList<DataBean> beans = new ArrayList<DataBean>();

	private GraphicalView mChartView;

	private ProgressDialog reconnectProgressDialog;
	/**
	 * Set once the reconnect dialog has been offered, so later disconnect broadcasts do not stack
	 * more dialogs.
	 */
	private boolean researchDialogShown;

	private ImageView batteryIV, signalIV;

	/**
	 * Created lazily by startCount; it holds the one-second refresh loop that onDestroy stops by
	 * removing message 0.
	 */
	private Handler countHandler;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		Log.i("tyhdark", "dev-----oncreate");
		activityname = "DeviceDetailActivity";
		setContentView(R.layout.device_detail_activity);

		IntentFilter filter = new IntentFilter();
		// The filter covers four actions: signal change, connection state, battery change and a
		// temperature tip; blueRssiUpdateReceiver tells them apart by action string.
		filter.addAction("com.dachengsoftware.leagendobd.ACTION_GATT_RSSI_CHANGE");
		filter.addAction("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED");
		filter.addAction("com.dachengsoftware.leagendobd.ACTION_GATT_Battay_CHANGE");
		filter.addAction("com.fenberel.temp.tip");
		registerReceiver(blueRssiUpdateReceiver, filter);
	}

	@Override
	protected void initView() {
		super.initView();
		back_button = (ImageView) findViewById(R.id.back_button);
		nowtemp_layout = (LinearLayout) findViewById(R.id.nowtemp_layout);
		nowtemp_textview = (TextView) findViewById(R.id.nowtemp_textview);
		time_textview = (TextView) findViewById(R.id.time_textview);
		setting_textview = (TextView) findViewById(R.id.setting_textview);
		time_image = (ImageView) findViewById(R.id.time_image);
		setting_image = (ImageView) findViewById(R.id.setting_image);
		mChartViewLayout = (LinearLayout) findViewById(R.id.chart_view);

		sequence_layout = (LinearLayout) findViewById(R.id.sequence_layout);
		sequence_no = (TextView) findViewById(R.id.sequence_no);
		temp_textview = (TextView) findViewById(R.id.temp_textview);

		timer_layout = (LinearLayout) findViewById(R.id.timer_layout);
		tableView = (TemperatureTableView) findViewById(R.id.Table_view);
		// Message 1 starts the table loop: the handler turns it into message 0, which then reposts
		// itself every 2000 ms.
		updateHandler.sendEmptyMessage(1);

		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager.getInstance().finishActivity();
			}
		});

		timer_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, TimerActivity.class);
				// Grob screens pass their probe position on; Mini screens pass -1 instead. Any
				// other device type starts the activity with no extras.
				if (devicetype.equals("Grob")) {
					i.putExtra("position", position);
					i.putExtra("devicetype", devicetype);
				} else if (devicetype.equals("Mini")) {
					i.putExtra("devicetype", devicetype);
					i.putExtra("position", -1);
				}
				startActivity(i);
			}
		});

		temp_setting_layout = (LinearLayout) findViewById(R.id.temp_setting_layout);
		temp_setting_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, FoodChoiceActivity.class);
				if (devicetype.equals("Grob")) {
					i.putExtra("position", position);
					i.putExtra("devicetype", devicetype);
				} else if (devicetype.equals("Mini")) {
					i.putExtra("devicetype", devicetype);
					i.putExtra("position", -1);
				}
				startActivity(i);
			}
		});

		// Runs once here so the screen is filled before the first one-second tick of startCount.
		RefreshUI();

		batteryIV = (ImageView) findViewById(R.id.battery);
		signalIV = (ImageView) findViewById(R.id.signal);
		// Starting levels: battery 4, the same level the battery-OK broadcast sets, and signal 0,
		// the same level the weakest RSSI state sets.
		updateBattery(4);
		updateSignal(0);
		BatteryUtil.getInstance().addView(batteryIV);
		startCount();

	}

	protected void updateSignal(int level) {
		setImageViewLevel(signalIV, level);
	}

	protected void updateBattery(int level) {
		setImageViewLevel(batteryIV, level);
	}

	/**
	 * The null check ignores level updates that arrive before initView has found the image views,
	 * for example from the receiver registered in onCreate.
	 */
	private void setImageViewLevel(ImageView iv, int level) {
		if (iv != null) {
			iv.setImageLevel(level);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RefreshUI();
	}

	protected void startCount() {
		// The null check keeps repeated calls from starting a second self-reposting loop.
		if (countHandler == null) {
			countHandler = new MyBaseHandler<DeviceDetailActivity>(this) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Each tick redraws and schedules the next tick 1000 ms later, so the loop
					// keeps going until message 0 is removed.
					if (obj.get() != null) {
						RefreshUI();
						sendEmptyMessageDelayed(0, 1000);
					} else {
						removeMessages(0);
						obj.get().countHandler = null;
					}
				}
			};
			countHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing messages 0, 1 and 2 stops both self-reposting loops so they don't run against a
		// destroyed screen.
		countHandler.removeMessages(0);
		updateHandler.removeMessages(0);
		updateHandler.removeMessages(1);
		updateHandler.removeMessages(2);
		unregisterReceiver(blueRssiUpdateReceiver);
		Log.i("tyhdark", "------dev onDestory------");
	}

	private void RefreshUI() {
		// The chart is rebuilt and its view replaced on every call, that is once a second while
		// the count loop runs.
		showTempView(1);
		ProbeBean probeBean = getCurProbeBean();
		if (probeBean != null) {
			if (devicetype.equals("Grob")) {
				sequence_layout.setVisibility(View.VISIBLE);
				temp_textview.setText(probeBean.getFormatedTemp());
				// Probe numbers shown to the user start at 1, so position 0 is displayed as "1".
				sequence_no.setText((position + 1) + "");

				// Float.MIN_VALUE marks a target temperature that has not been set. A set target
				// is shown at text size 24, and the "set temperature" prompt at size 12.
				if (probeBean.getSettingfahrenheitTemperature() != Float.MIN_VALUE) {
					// 设置了温度
					setting_image.setImageLevel(1);
					String settingtemp = "";
					// The unit preference defaults to centigrade when none is stored. Only the
					// matching setting value is formatted, to one decimal, with the unit string
					// appended.
					if (PreferencesUtils.getInstance().getIntValue(mContext,
							"temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE) == PreferencesUtils.FAHRENHEIT_TEMPERATURE) {
						if (probeBean.getSettingfahrenheitTemperature() == Float.MIN_VALUE) {
							settingtemp = getResources().getString(
									R.string.no_temperature_value)
									+ mResources.getString(R.string.unitF);
						} else {
							settingtemp = ProbeBean.formatOneDecimal(probeBean
									.getSettingfahrenheitTemperature())
									+ mResources.getString(R.string.unitF);
						}
					} else {
						if (probeBean.getSettingcentigradeTemperature() == Float.MIN_VALUE) {
							settingtemp = mResources
									.getString(R.string.no_temperature_value)
									+ mResources.getString(R.string.unitC);
						} else {
							settingtemp = ProbeBean.formatOneDecimal(probeBean
									.getSettingcentigradeTemperature())
									+ mResources.getString(R.string.unitC);
						}
					}
					setting_textview.setText(settingtemp);
					setting_textview.setTextSize(24);
				} else {
					// 未设置温度
					setting_textview.setText(getResources().getString(
							R.string.temp_setting));
					setting_image
							.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_temperature_red));
					setting_textview.setTextSize(12);
				}

				// A running timer replaces the timer icon with the formatted time. Otherwise the
				// icon and the "Timer" label are shown.
				if (probeBean.isTimeUsed()) {
					time_image.setVisibility(View.GONE);
					time_textview.setText(probeBean.getFormatedTime());
					time_textview.setTextSize(24);
				} else {
					time_image.setVisibility(View.VISIBLE);
					time_textview
							.setText(getResources().getString(R.string.Timer));
					time_textview.setTextSize(12);
				}
			} else if (devicetype.equals("Mini")) {
				sequence_layout.setVisibility(View.GONE);
				temp_textview.setText(probeBean.getFormatedTemp());
				sequence_no.setVisibility(View.GONE);
				nowtemp_layout.setVisibility(View.VISIBLE);
				// On Mini devices the "now" area reads MiniMainActivity's current probe, and
				// temp_textview shows getCurProbeBean's reading.
				nowtemp_textview.setText(MiniMainActivity.nowProbeBean
						.getFormatedTemp());
				if (probeBean.isTempSet()) {
					// A set Mini target shows the chosen food's image together with the formatted
					// setting temperature.
					setting_image.setImageDrawable(getResources().getDrawable(
							probeBean.getFoodImgId()));
					setting_image.setImageLevel(1);
					setting_textview.setText(probeBean.getFormatedSettingTemp());
					setting_textview.setTextSize(24);
				} else {
					// 未设置温度
					setting_textview.setText(getResources().getString(
							R.string.temp_setting));
					setting_image
							.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_temperature_red));
					setting_textview.setTextSize(12);
				}

				if (probeBean.isTimeUsed()) {
					time_image.setVisibility(View.GONE);
					time_textview.setText(probeBean.getFormatedTime());
					time_textview.setTextSize(24);
				} else {
					time_image.setVisibility(View.VISIBLE);
					time_textview
							.setText(getResources().getString(R.string.Timer));
					time_textview.setTextSize(12);
				}
			}
		}
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateHandler.removeMessages(1);
				// Case 0 drops any pending start message and reschedules itself every 2000 ms, so
				// only one table loop runs at a time.
				updateHandler.sendEmptyMessageDelayed(0, 2000);
				Log.i("tyhdark", "------还在运行---------");
				// Positions 0 to 3 pick one of MainActivity's four reading lists. For any other
				// position or device type, beans keeps the list it already held.
				if (devicetype.equals("Grob")) {
					if (position == 0) {
						beans = MainActivity.onebeans;
					} else if (position == 1) {
						beans = MainActivity.twobeans;
					} else if (position == 2) {
						beans = MainActivity.threebeans;
					} else if (position == 3) {
						beans = MainActivity.fourbeans;
					}
				} else if (devicetype.equals("Mini")) {
					beans = MyApplication.dataBeans;
				}

				// Trimming waits until the list holds more than 36000 readings, then removes the
				// oldest down to 18000. At 36001 entries, 18001 are removed from the front, so the
				// trimming does not run on every tick.
				if (beans.size() > 18000 * 2) {
					while (beans.size() > 18000) {
						beans.remove(0);
					}
				}

				tableView.setData(beans);
				break;
			case 1:
				updateHandler.sendEmptyMessage(0);
				break;
			}
		}
	};

	/**
	 * 温度图表初始化
	 */

	public GraphicalView chartView(ChartBean cb, float Max, float Min) {
		String[] titles = cb.getTitles();
		List<double[]> x = cb.getX();
		List<double[]> values = cb.getValues();
		int[] colors = cb.getColors();
		PointStyle[] styles = cb.getStyles();
		XYMultipleSeriesRenderer renderer;
		// showTempView's oneLineBean always sets flag 1 and a single CIRCLE style, so that path
		// draws the line chart. The stacked bar chart is drawn only for a bean without styles or
		// with another flag.
		if (styles != null && styles.length > 0 && cb.getFlag() == 1) {
			renderer = Chartutils.buildRenderer(mContext, colors, styles);
			int length = renderer.getSeriesRendererCount();
			// Every series is given filled points, a 3-pixel line and a point stroke of 50. Value
			// labels, legend item, gradient and bounding points are set on series 0 only.
			for (int i = 0; i < length; i++) {
				((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
						.setFillPoints(true);
				((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
						.setLineWidth(3);
				((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
						.setPointStrokeWidth(50);
				renderer.getSeriesRendererAt(0)
						.setDisplayChartValues(true);
				renderer.getSeriesRendererAt(0)
						.setChartValuesSpacing(Chartutils.dip2px(mContext, 5));
				renderer.getSeriesRendererAt(0).setChartValuesTextSize(
						Chartutils.dip2px(mContext, 10));
				renderer.getSeriesRendererAt(0).setShowLegendItem(true);
				renderer.getSeriesRendererAt(0).setGradientEnabled(true);
				renderer.getSeriesRendererAt(0).setDisplayBoundingPoints(true);
			}
			// 设置renderer的属性
			configureRenderer(renderer, cb, Max, Min);

			XYMultipleSeriesDataset dataset = Chartutils.buildDataset(titles, x, values);

			// This must follow configureRenderer, which sets 30 x labels. The value 12
			// only takes effect because it is applied afterwards.
			renderer.setXLabels(12);
			mChartView = ChartFactory.getLineChartView(mContext, dataset,
					renderer);
		} else {
			// configureRenderer runs after these lines, so its label counts, background and axis
			// ranges take precedence. This path passes a fixed 0 to 1000 y range.
			renderer = Chartutils.buildBarRenderer(colors);
			renderer.setXLabels(12);
			renderer.setYLabels(5);
			renderer.setZoomEnabled(false);
			renderer.setApplyBackgroundColor(true);
			renderer.setBackgroundColor(Color.argb(0, 0, 0, 0));
			renderer.setZoomRate(1.1f);
			renderer.setBarSpacing(1.5);

			configureRenderer(renderer, cb, 1000, 0);
			mChartView = ChartFactory.getBarChartView(mContext,
					Chartutils.buildBarDataset(titles, values), renderer,
					BarChart.Type.STACKED);
		}

		return mChartView;
	}

	/**
	 * 绘制曲线目前三组
	 */
	public void showTempView(int flag) {
		ChartBean cb = null;
		if (flag == 1) {
			cb = oneLineBean(3);
		}
		mChartViewLayout.removeAllViews();
		mChartViewLayout.addView(chartView(cb, 70f, -50f));
	}

	/**
	 * Builds one unnamed black series of ten points: x runs 1 to 10 and y runs 0 to 9, so the line
	 * rises by one per step.
	 */
	public ChartBean oneLineBean(int flag) {
		ChartBean cb = new ChartBean();
		cb.setTitles(new String[] { "" });

		List<double[]> x = new ArrayList<double[]>();
		int xcount = 10;
		double[] x1 = new double[xcount];
		for (int i = 0; i < xcount; i++) {
			x1[i] = i + 1;
		}
		x.add(x1);
		cb.setX(x);
		cb.setFlag(1);

		List<double[]> y = new ArrayList<double[]>();
		double[] y1 = new double[xcount];
		for (int i = 0; i < xcount; i++) {
			y1[i] = i;
		}
		y.add(y1);

		cb.setColors(new int[] { Color.BLACK });
		cb.setStyles(new PointStyle[] { PointStyle.CIRCLE });
		cb.setValues(y);
		return cb;
	}

	/**
	 * The x axis spans 0 to 10. The text labels 05:00 to 11:00 sit at x = 1 to 7, one hour per
	 * unit, and x = 8 to 10 carry no text label.
	 */
	private void configureRenderer(XYMultipleSeriesRenderer renderer,
			ChartBean cb, float Max, float Min) {
		renderer.setYAxisMax(Max);
		renderer.setYAxisMin(Min);
		renderer.setXAxisMax(10);
		renderer.setXAxisMin(0);
		renderer.setXLabels(30);
		renderer.setYLabels(20);
		renderer.setChartTitle(cb.getChartTitle());
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.argb(0, 0, 0, 0));
		renderer.addXTextLabel(1, "05:00");
		renderer.addXTextLabel(2, "06:00");
		renderer.addXTextLabel(3, "07:00");
		renderer.addXTextLabel(4, "08:00");
		renderer.addXTextLabel(5, "09:00");
		renderer.addXTextLabel(6, "10:00");
		renderer.addXTextLabel(7, "11:00");

		renderer.setXTitle("Time");
		renderer.setYTitle("℃");
		renderer.setMarginsColor(Color.parseColor("#cdcdcd"));
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.argb(0, 0, 0, 0));
		renderer.setShowLegend(true);
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		renderer.setShowGrid(true);
		renderer.setGridColor(getResources().getColor(R.color.color_4));
		renderer.setXLabelsColor(android.graphics.Color.BLACK);
		renderer.setYLabelsColor(0, android.graphics.Color.BLACK);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabelsAlign(android.graphics.Paint.Align.CENTER); // x轴坐标对齐中间
		renderer.setFitLegend(true);

		// 设置滑动和缩放范围
		renderer.setPanLimits(new double[] { 0, 20, 0, 40 });
		renderer.setZoomLimits(new double[] { 0, 20, 0, 40 });

	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected String getActivityTitle() {
		return "";
	}

	@Override
	protected boolean hasMoreButton() {
		return true;
	}

	private BroadcastReceiver blueRssiUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Signal states 1, 2 and 3 map to icon levels 2, 1 and 0, so a higher state shows a
			// weaker signal. Any other state leaves the icon unchanged.
			if (intent.getAction().equals(
					"com.dachengsoftware.leagendobd.ACTION_GATT_RSSI_CHANGE")) {

				int state = intent.getIntExtra("state", 0);
				if (state == 1) {
					updateSignal(2);

				} else if (state == 2) {
					updateSignal(1);

				} else if (state == 3) {
					updateSignal(0);

				}
			} else if (intent
					.getAction()
					.equals("com.dachengsoftware.leagendobd.ACTION_GATT_CONNECTED")) {
				// The -100 default means a broadcast without a state extra is ignored. Only state
				// 0 is treated as a lost connection: it shows signal level 3 and starts
				// connectFail.
				int state = intent.getIntExtra("state", -100);
				if (state == 0) {
					updateSignal(3);
					connectFail();
				}

			} else if (intent
					.getAction()
					.equals("com.dachengsoftware.leagendobd.ACTION_GATT_Battay_CHANGE")) {
				// Battery state 0 sets flicker mode 0 and level 2, and state 1 sets flicker mode 1
				// and level 4. A missing extra defaults to -100 and changes nothing.
				int state = intent.getIntExtra("battay", -100);
				if (state == 0) {
					BatteryUtil.getInstance().batteryFlicker(0);
					updateBattery(2);

				} else if (state == 1) {
					BatteryUtil.getInstance().batteryFlicker(1);
					updateBattery(4);
				}
			} else if (intent.getAction().equals("com.fenberel.temp.tip")) {

			}
		}
	};

	protected void connectFail() {
		// The connection is marked down before the dialog is offered. The dialog appears only
		// while reconnectProgressDialog is null, and only once, as both its button and the back key
		// leave this screen.
		isConnected = false;
		if (reconnectProgressDialog == null && !researchDialogShown) {
			researchDialogShown = true;
			showResearchDialog();
		}
	}

	protected void showResearchDialog() {
		String tip = getResources().getString(R.string.bt_disconnected);
		String btnText = getResources().getString(R.string.Research);

		// The dialog's button and the back key both run reSearch, which closes every activity that
		// ActivityManager tracks and opens EquipmentChoiceActivity with devicetype sent as the int
		// 1.
		new MyDialog(this, tip, btnText, new MyDialog.OnButtonListener() {

			@Override
			public void onKeyBack() {
				Log.v("MiniMainActivity", "onKeyBack");
				reSearch();
			}

			@Override
			public void onClick() {
				Log.v("MiniMainActivity", "onClick");
				reSearch();
			}

			private void reSearch() {
				ActivityManager.getInstance().finishAllActivity();
				Intent intent = new Intent(DeviceDetailActivity.this,
						EquipmentChoiceActivity.class);
				intent.putExtra("devicetype", 1);
				startActivity(intent);
			}
		}).show();
	}

}
