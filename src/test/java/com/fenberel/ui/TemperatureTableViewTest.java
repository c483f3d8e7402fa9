/*
 * Draws a temperature chart of fifteen readings, one every 30 s over seven minutes, into a 900 by
 * 450 canvas and reads back every drawn text that looks like HH:mm. Each label's horizontal centre
 * is turned back into a time, and that time must format to the label's own text. Time zone and
 * locale are pinned for the run and restored afterwards, so the view and the check format times
 * alike on any machine.
 */
package com.fenberel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenberel.AppTesting;
import com.fenberel.ui.bean.DataBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/**
 * Legacy graphics mode, where ShadowCanvas keeps the history of drawn text that the test reads.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TemperatureTableViewTest extends AppTesting {

	@Test
	public void eachTimeLabelNamesTheTimeAtItsPlace() {
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		Locale.setDefault(Locale.US);
		try {
			Calendar start = Calendar.getInstance();
			// The start is 45 s past a whole minute, so the first whole minute is 15 s into the
			// plot.
			start.set(2024, Calendar.MAY, 4, 12, 0, 45);
			start.set(Calendar.MILLISECOND, 0);
			long t0 = start.getTimeInMillis();
			List<DataBean> data = new ArrayList<>();
			// s runs 0, 30, ..., 420, giving 15 points that rise by one degree every 30 s, from 20
			// to 34.
			for (int s = 0; s <= 420; s += 30) {
				data.add(new DataBean(20 + s / 30f, t0 + s * 1000L));
			}
			TemperatureTableView view = new TemperatureTableView(app);
			view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 900, 450);
			view.setData(data);
			Canvas canvas = new Canvas(Bitmap.createBitmap(900, 450, Bitmap.Config.ARGB_8888));
			view.draw(canvas);

			// the plot runs from x = 900 / 9 (the start) to x = 900 (seven minutes later)
			SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
			ShadowCanvas drawn = shadowOf(canvas);
			List<String> labels = new ArrayList<>();
			for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
				ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
				// Only HH:mm texts count; temperature labels and any others are skipped.
				if (!text.text.matches("\\d\\d:\\d\\d")) {
					continue;
				}
				// Taking the drawn x as the text's left edge, this is the label's centre.
				float centre = text.x + text.paint.measureText(text.text) / 2;
				// x 100 to 900 spans 420 s, so a centre at x = 500 is 210 s in, 12:04:15, which
				// must read "12:04".
				long at = t0 + Math.round((centre - 100) / 800 * 420) * 1000L;
				assertEquals("label at x=" + centre, hhmm.format(new Date(at)), text.text);
				labels.add(text.text);
			}
			assertEquals(8, labels.size());
			assertEquals("12:01", labels.get(0));
			assertEquals("12:07", labels.get(7));
		} finally {
			// Restored even when an assertion fails, so later tests see the machine's own
			// settings.
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}
}
