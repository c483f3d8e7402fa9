// Minimal stand-in for org.achartengine (AChartEngine), written for this project; not the real library.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Keeps the look of one series. GraphicalView reads the colour and line width.
 */
public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private PointStyle pointStyle = PointStyle.POINT;
	private boolean fillPoints;
	private float lineWidth = 1;
	private float pointStrokeWidth = 1;
	private boolean displayChartValues;
	private float chartValuesSpacing;
	private float chartValuesTextSize;
	private boolean showLegendItem = true;
	private boolean gradientEnabled;
	private boolean displayBoundingPoints = true;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Only stored: GraphicalView draws no markers, whereas AChartEngine's line chart draws this
	 * shape at each point for styles other than POINT.
	 */
	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPointStrokeWidth(float width) {
		this.pointStrokeWidth = width;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public void setChartValuesSpacing(float spacing) {
		this.chartValuesSpacing = spacing;
	}

	public void setChartValuesTextSize(float textSize) {
		this.chartValuesTextSize = textSize;
	}

	public void setShowLegendItem(boolean show) {
		this.showLegendItem = show;
	}

	public void setGradientEnabled(boolean enabled) {
		this.gradientEnabled = enabled;
	}

	public void setDisplayBoundingPoints(boolean display) {
		this.displayBoundingPoints = display;
	}
}
