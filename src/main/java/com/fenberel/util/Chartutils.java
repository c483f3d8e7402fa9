package com.fenberel.util;

import android.content.Context;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the chart renderers and datasets DeviceDetailActivity shows.
 */
public class Chartutils {

	/**
	 * One series renderer per colour, with the point style of the same index. Lines start 1 dp
	 * wide.
	 */
	public static XYMultipleSeriesRenderer buildRenderer(Context context, int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		for (int i = 0; i < colors.length; i++) {
			renderer.getSeriesRendererAt(i).setPointStyle(styles[i]);
			renderer.getSeriesRendererAt(i).setLineWidth(dip2px(context, 1));
		}
		return renderer;
	}

	/**
	 * Series i is titled titles[i] and holds the points (x.get(i)[k], values.get(i)[k]).
	 */
	public static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> x, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = x.get(i);
			double[] yV = values.get(i);
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * One series renderer per colour.
	 */
	public static XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Series i is titled titles[i]; its k-th value is placed at x = k + 1.
	 */
	public static XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		List<double[]> x = new ArrayList<double[]>();
		for (double[] v : values) {
			double[] xV = new double[v.length];
			for (int k = 0; k < v.length; k++) {
				xV[k] = k + 1;
			}
			x.add(xV);
		}
		return buildDataset(titles, x, values);
	}

	/**
	 * Converts dp to px, rounded: 10 dp at density 3 is 30 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
