// Minimal stand-in for org.achartengine (AChartEngine), written for this project; not the real library.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps every chart setting it is given. GraphicalView reads the axis ranges, the background and
 * the series renderers; the other values are only stored. The axis ranges start at 0..0, an empty
 * range that GraphicalView leaves blank until the caller sets it.
 */
public class XYMultipleSeriesRenderer {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Integer, Integer> yLabelsColors = new TreeMap<Integer, Integer>();
	private int xLabels = 5;
	private int yLabels = 5;
	private boolean zoomEnabled = true;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private float zoomRate = 1.5f;
	private double barSpacing;
	/**
	 * AChartEngine leaves an unset bound unknown and works it out from the series' data; these
	 * start as plain zeros and are never derived from the data.
	 */
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private int marginsColor;
	private boolean showLegend = true;
	private Orientation orientation = Orientation.HORIZONTAL;
	private boolean showGrid;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private int xLabelsColor = Color.LTGRAY;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private boolean fitLegend;
	private double[] panLimits;
	private double[] zoomLimits;

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public void setZoomRate(float rate) {
		this.zoomRate = rate;
	}

	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	/**
	 * A later label at the same x replaces the earlier one.
	 */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public void setShowLegend(boolean show) {
		this.showLegend = show;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setShowGrid(boolean show) {
		this.showGrid = show;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	/**
	 * Each y scale keeps its own label colour.
	 */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColors.put(scale, color);
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	public void setFitLegend(boolean fit) {
		this.fitLegend = fit;
	}

	/**
	 * Limits are {xMin, xMax, yMin, yMax}.
	 */
	public void setPanLimits(double[] limits) {
		this.panLimits = limits;
	}

	public void setZoomLimits(double[] limits) {
		this.zoomLimits = limits;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}
}
