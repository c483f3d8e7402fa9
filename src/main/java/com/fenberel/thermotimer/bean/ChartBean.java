package com.fenberel.thermotimer.bean;

import org.achartengine.chart.PointStyle;

import java.util.List;

/**
 * What one chart shows: series titles, x and y values per series, colours and point styles. Flag 1
 * makes DeviceDetailActivity draw a line chart, anything else a bar chart.
 */
public class ChartBean {
	private String[] titles;
	private List<double[]> x;
	private List<double[]> values;
	private int[] colors;
	private PointStyle[] styles;
	private int flag;
	private String chartTitle;

	public String[] getTitles() {
		return titles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public List<double[]> getX() {
		return x;
	}

	public void setX(List<double[]> x) {
		this.x = x;
	}

	public List<double[]> getValues() {
		return values;
	}

	public void setValues(List<double[]> values) {
		this.values = values;
	}

	public int[] getColors() {
		return colors;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public PointStyle[] getStyles() {
		return styles;
	}

	public void setStyles(PointStyle[] styles) {
		this.styles = styles;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Null until set; nothing sets it yet.
	 */
	public String getChartTitle() {
		return chartTitle;
	}
}
