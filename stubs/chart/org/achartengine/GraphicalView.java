// Minimal stand-in for org.achartengine (AChartEngine), written for this project; not the real library.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws each series of the dataset as a polyline inside the renderer's x and y axis ranges, in the
 * colour and line width of its series renderer (series i uses renderer i modulo their count).
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float w = getWidth() - getPaddingRight() - left;
		float h = getHeight() - getPaddingBottom() - top;
		double xMin = renderer.getXAxisMin();
		double xSpan = renderer.getXAxisMax() - xMin;
		double yMin = renderer.getYAxisMin();
		double ySpan = renderer.getYAxisMax() - yMin;
		int rendererCount = renderer.getSeriesRendererCount();
		// An empty range or an unstyled chart has nothing to place.
		if (w <= 0 || h <= 0 || xSpan <= 0 || ySpan <= 0 || rendererCount == 0) {
			return;
		}
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			XYSeriesRenderer r = renderer.getSeriesRendererAt(i % rendererCount);
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			path.reset();
			for (int k = 0; k < series.getItemCount(); k++) {
				float px = left + (float) ((series.getX(k) - xMin) / xSpan * w);
				float py = top + h - (float) ((series.getY(k) - yMin) / ySpan * h);
				if (k == 0) {
					path.moveTo(px, py);
				} else {
					path.lineTo(px, py);
				}
			}
			canvas.save();
			canvas.clipRect(left, top, left + w, top + h);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
	}
}
