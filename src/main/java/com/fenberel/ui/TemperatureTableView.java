/*
 * Draws a temperature-over-time line chart with a time X axis and a degree Y axis, in the unit
 * read from preferences on every draw. onSizeChanged stores the view size and reserves a ninth of
 * each side for labels. onDraw must call drawXline, then drawYline, then drawData: the first two
 * compute the shared origin and scale fields (zeroDate and rateX, yZero and rateY) that drawData
 * uses to map each sample to a pixel. setData replaces the list and triggers a redraw.
 */
package com.fenberel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fenberel.ui.bean.DataBean;
import com.fenberel.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TemperatureTableView extends View {
	private String[] labelX = new String[8];
	private String[] labelY = new String[10];
	private int width, height;
	private int yMax;
	private int yZero;
	private long zeroDate;
	private float rateX, rateY;
	private Paint paint;
	private Paint paintText;
	private Paint paintTextX;
	private Paint paintGray;
	private int leftPadding, bottomPadding;
	private List<DataBean> data = new ArrayList<DataBean>();

	public TemperatureTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TemperatureTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TemperatureTableView(Context context) {
		super(context);
		init();
	}

	public void setData(List<DataBean> list) {
		this.data = list;
		invalidate();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);

		paintText = new Paint();
		paintText.setAntiAlias(true);
		paintText.setColor(Color.BLACK);
		paintText.setStrokeWidth(3);

		paintTextX = new Paint();
		paintTextX.setAntiAlias(true);
		paintTextX.setColor(Color.BLACK);
		paintTextX.setStrokeWidth(3);

		paintGray = new Paint();
		paintGray.setAntiAlias(true);
		paintGray.setColor(0xFF505050);
	}

	/**获取数据中的最大温度与最小温度*/
	private DataBean getMaxTemperatureData(List<DataBean> datas) {
		DataBean temp;
		// An empty or null list returns a new DataBean; otherwise a linear scan keeps the first
		// sample with the highest value, because ties do not replace it.
		if (datas == null || datas.isEmpty()) {
			temp = new DataBean();
		} else {
			temp = datas.get(0);
			int temperatureUnit = PreferencesUtils.getInstance().getIntValue(getContext(), "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);// 0为摄氏度
			for (int i = 1; i < datas.size(); i++) {
				if (datas.get(i).getTemperature(temperatureUnit) > temp.getTemperature(temperatureUnit))
					temp = datas.get(i);
			}
		}
		return temp;
	}

	private DataBean getMinTemperatureData(List<DataBean> datas) {
		DataBean temp;
		if (datas == null || datas.isEmpty()) {
			temp = new DataBean();
		} else {
			temp = datas.get(0);
			int temperatureUnit = PreferencesUtils.getInstance().getIntValue(getContext(), "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);// 0为摄氏度
			for (int i = 1; i < datas.size(); i++) {
				if (datas.get(i).getTemperature(temperatureUnit) < temp.getTemperature(temperatureUnit))
					temp = datas.get(i);
			}
		}
		return temp;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A zero size keeps the previous measurements.
		if (w == 0 || h == 0)
			return;

		width = w;
		height = h;
		leftPadding = width / 9;
		bottomPadding = height / 9;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int temperatureUnit = PreferencesUtils.getInstance().getIntValue(getContext(), "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);// 0为摄氏度
		for (int i = 0; i < data.size(); i++)
			Log.d("drawdata", "" + data.get(i).getTemperature(temperatureUnit));

		drawXline(canvas);
		drawYline(canvas);
		drawData(canvas);
	}

	private void drawXline(Canvas canvas) {
		canvas.drawLine(leftPadding, height - bottomPadding, width, height - bottomPadding, paint);

		long rangeX = 7 * 60 * 1000;// 7分钟
		// The axis spans at least 7 minutes; a longer run of samples, first to last, widens it to
		// fit.
		if (data != null && !data.isEmpty() && (data.get(data.size() - 1).getDate() - data.get(0).getDate() >= 7 * 60 * 1000))
			rangeX = data.get(data.size() - 1).getDate() - data.get(0).getDate();

		if (data != null && !data.isEmpty()) {
			zeroDate = data.get(0).getDate();
		} else {
			zeroDate = System.currentTimeMillis();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

		// Time from the start to the next whole minute. A start at 12:00:45 gives 15000 ms, and a
		// start on a whole minute gives 0.
		long nextMinuteDate = (60000 - (zeroDate % 60000)) % 60000;// 下一个整分钟与开始时间的差值
		// The 8 labels start at the first whole minute and split the rest evenly: with a 7 minute
		// range and a 15000 ms gap, each step is (420000 - 15000) / 7 = 57857 ms.
		long offsetLabel = (rangeX - nextMinuteDate) / (labelX.length - 1);
		// A start on a whole minute would put label 0 on the Y axis, so it is left blank and
		// skipped when drawing.
		if (nextMinuteDate == 0) {// 如果开始时间是一整分钟
			labelX[0] = "";
			Log.e("lableX" + 0, labelX[0]);
			for (int i = 1; i < labelX.length; i++) {
				labelX[i] = sdf.format(new Date(zeroDate + nextMinuteDate + i * offsetLabel));
				Log.e("lableX" + i, labelX[i]);
			}
		} else {
			labelX[0] = sdf.format(new Date(zeroDate + nextMinuteDate));
			Log.e("lableX" + 0, labelX[0]);
			for (int i = 1; i < labelX.length; i++) {
				labelX[i] = sdf.format(new Date(zeroDate + nextMinuteDate + i * offsetLabel));
				Log.e("lableX" + i, labelX[i]);
			}
		}

		paintTextX.setTextSize(height / 22);
		// Pixels per millisecond, so the plot width covers exactly rangeX.
		rateX = (width - leftPadding) * 1.0f / rangeX;// 1.0f:一毫秒对应的距离
		for (int i = 0; i < labelX.length; i++) {
			if (i == 0 && nextMinuteDate == 0)
				continue;

			float pos = leftPadding + nextMinuteDate * rateX + i * rateX * offsetLabel;
			// A short black tick over the last fortieth of the plot height, then a gray grid line
			// over the full height.
			canvas.drawLine(pos, 39.0f * ((height - bottomPadding) / 40.0f), pos, height - bottomPadding, paint);
			canvas.drawLine(pos, 0, pos, height - bottomPadding, paintGray);

			float strHeight = paintTextX.measureText("H");
			float strLength = paintTextX.measureText(labelX[i]);
			// The width of "H" serves as the text height, centring each label under its tick
			// inside the bottom padding.
			canvas.drawText(labelX[i], pos - strLength / 2, height - bottomPadding / 2 + strHeight / 2, paintTextX);
		}
	}

	private void drawYline(Canvas canvas) {
		canvas.drawLine(leftPadding, 0, leftPadding, height - bottomPadding, paint);

		int stepY = 5;
		int extremum;
		int offsetTemp = 15;
		int temperatureUnit = PreferencesUtils.getInstance().getIntValue(getContext(), "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);// 0为摄氏度
		// The margin above and below the data is 15 degrees, or 30% of the spread when the spread
		// exceeds 50; a range of 20 to 100 gives 24.
		if ((getMaxTemperatureData(data).getTemperature(temperatureUnit) - getMinTemperatureData(data).getTemperature(temperatureUnit)) > 50) {
			offsetTemp = (int) ((getMaxTemperatureData(data).getTemperature(temperatureUnit) - getMinTemperatureData(data).getTemperature(temperatureUnit)) * 0.3);
		}

		if (data != null && !data.isEmpty()) {
			// Rounds the minimum to a multiple of 5 and subtracts the margin: 23.4 with margin 15
			// gives 20 - 15 = 5. Integer division truncates toward zero, so a negative minimum
			// rounds up, for example -7 becomes -5.
			yZero = (int) getMinTemperatureData(data).getTemperature(temperatureUnit) / stepY * stepY - offsetTemp;
			// The floor is -50 in Celsius and -58 in the other unit; the result is then snapped to
			// a multiple of 5 again, since the margin need not be one.
			if (temperatureUnit != PreferencesUtils.CENTIGRADE_TEMPERATURE)
				yZero = yZero < -58 ? -58 : yZero;
			else
				yZero = yZero < -50 ? -50 : yZero;
			yZero = yZero / stepY * stepY;

			// The maximum is truncated to a multiple of 5 and the margin added: 41.7 gives 40 + 15
			// = 55, capped at 300 in Celsius or 572 in the other unit.
			extremum = (int) (getMaxTemperatureData(data).getTemperature(temperatureUnit) / stepY) * stepY + offsetTemp;
			if (temperatureUnit != PreferencesUtils.CENTIGRADE_TEMPERATURE)
				yMax = extremum > 572 ? 572 : extremum;
			else
				yMax = extremum > 300 ? 300 : extremum;
			yMax = yMax / stepY * stepY;
		} else {
			// With no data the axis is centred on 32 in the other unit, or on 0 in Celsius, for
			// example -15 to 15.
			if (temperatureUnit != PreferencesUtils.CENTIGRADE_TEMPERATURE) {
				yZero = 32 - offsetTemp;
				yMax = 32 + offsetTemp;
			} else {
				yZero = -offsetTemp;
				yMax = offsetTemp;
			}
		}
		// One label for each 5 degrees from yZero to yMax inclusive, so 5 to 55 gives 11. The
		// pixel step below divides two ints, so it is a whole number of pixels. Above 10 labels,
		// the font size is based on 10 rows.
		labelY = new String[(yMax - yZero) / stepY + 1];

		// 计算每一段的步长对应的像素值
		float eachLength = (height - bottomPadding) / labelY.length;
		// 估算需要显示的行文本的字体大小
		if (labelY.length > 10) {// 如果行数大于10，文本的字体大小根据10行的文本的高度来确定
			paintText.setTextSize(height / 20);
		} else {
			paintText.setTextSize(height / (labelY.length * 2));
		}

		for (int i = 0; i < labelY.length; i++) {
			labelY[i] = (yZero + i * stepY) + "°";

			if (labelY.length > 10) {
				// With more than 10 rows, every (rows / 10)-th row gets a longer tick and a text
				// label, for example every 2nd of 25 rows; the other rows get a short tick and no
				// text.
				if (i % (labelY.length / 10) != 0)
					canvas.drawLine(leftPadding, height - bottomPadding - i * eachLength, leftPadding + width / 60, height - bottomPadding - i * eachLength, paint);
				else
					canvas.drawLine(leftPadding, height - bottomPadding - i * eachLength, leftPadding + width / 40, height - bottomPadding - i * eachLength, paint);
			} else {
				canvas.drawLine(leftPadding, height - bottomPadding - i * eachLength, leftPadding + width / 60, height - bottomPadding - i * eachLength, paint);
			}

			// Row 0 lies on the X axis, so it gets no gray line.
			if (i != 0)
				canvas.drawLine(leftPadding + width / 60, height - bottomPadding - i * eachLength, width, height - bottomPadding - i * eachLength, paintGray);// y轴方向的横线

			if (labelY.length > 10) {
				if (i % (labelY.length / 10) != 0)// 当行的数量大于10行时，只显示10分之一行的文本信息
					continue;
			}

			float strLength = paintText.measureText(labelY[i]);

			float strHeight = paintText.measureText("H");

			canvas.drawText(labelY[i], leftPadding / 2 - strLength / 2, height - bottomPadding - i * eachLength + strHeight / 3, paintText);
		}
		// Pixels per degree; drawData uses this with yZero as the bottom of the plot.
		rateY = eachLength / stepY;
	}

	private void drawData(Canvas canvas) {
		if (data != null && !data.isEmpty()) {
			Path path = new Path();

			// The first sample sits on the Y axis, because zeroDate was set to its own date.
			float x = leftPadding + (data.get(0).getDate() - zeroDate) * rateX;
			int temperatureUnit = PreferencesUtils.getInstance().getIntValue(getContext(), "temper_units", PreferencesUtils.CENTIGRADE_TEMPERATURE);// 0为摄氏度
			float y = height - bottomPadding - (data.get(0).getTemperature(temperatureUnit) - yZero) * rateY;// 温度与左下角的y轴的原点对齐(左下角的原点并不是0度)
			// Values below yZero are pinned to the X axis instead of being drawn below it.
			if (y > height - bottomPadding)
				y = height - bottomPadding;
			path.moveTo(x, y);

			System.out.println("draw data:data size = " + data.size());
			for (int i = 1; i < data.size(); i++) {
				x = (data.get(i).getDate() - zeroDate) * rateX + leftPadding;
				// Samples dated before the first one are held at the Y axis.
				if (x < leftPadding)
					x = leftPadding;

				y = height - bottomPadding - (data.get(i).getTemperature(temperatureUnit) - yZero) * rateY;
				if (y > height - bottomPadding)
					y = height - bottomPadding;
				path.lineTo(x, y);
			}
			canvas.drawPath(path, paint);
		}
	}
}
