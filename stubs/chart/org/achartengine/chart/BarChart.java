// Minimal stand-in for org.achartengine (AChartEngine), written for this project; not the real library.
package org.achartengine.chart;

/**
 * Holds only the bar chart kinds that ChartFactory.getBarChartView takes.
 */
public class BarChart {

	public enum Type {
		DEFAULT, STACKED
	}

	private BarChart() {
	}
}
