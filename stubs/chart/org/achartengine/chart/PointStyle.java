// Minimal stand-in for org.achartengine (AChartEngine), written for this project; not the real library.
package org.achartengine.chart;

/**
 * Marker shapes a series renderer can keep.
 */
public enum PointStyle {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
