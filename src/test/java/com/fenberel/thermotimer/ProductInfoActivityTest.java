/*
 * Each product card on the selection screen opens ProductInfoActivity for that product. The screen
 * shows the product's own title and text, plus the same six-feature grid. Each grid cell carries
 * the label from productinfo_array and an image.
 */
package com.fenberel.thermotimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberel.AppTesting;

import org.junit.Test;

public class ProductInfoActivityTest extends AppTesting {

	@Test
	public void eachProductShowsItsTitleTextAndSixFeatures() {
		MainSelectProductActivity selection = start(MainSelectProductActivity.class);
		assertShows(selection, R.id.prob_grill_layout, R.string.Prob_Grill, R.string.probes_some);
		assertShows(selection, R.id.mini_grill_layout, R.string.Mini_Grill, R.string.single_some);
	}

	private void assertShows(MainSelectProductActivity selection, int product, int title, int text) {
		selection.findViewById(product).performClick();
		Intent intent = nextStarted();
		assertEquals(ProductInfoActivity.class.getName(), intent.getComponent().getClassName());
		ProductInfoActivity info = start(ProductInfoActivity.class, intent);
		assertEquals(app.getString(title), ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		assertEquals(app.getString(text), ((TextView) info.findViewById(R.id.context_text)).getText().toString());
		GridView grid = (GridView) info.findViewById(R.id.gridview);
		String[] features = app.getResources().getStringArray(R.array.productinfo_array);
		// Guards the fixed loop bound: both the array and the grid must hold six items.
		assertEquals(6, features.length);
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			// Cells are built straight from the adapter, without a layout pass.
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(features[i], ((TextView) cell.findViewById(R.id.textview)).getText().toString());
			assertNotNull(((ImageView) cell.findViewById(R.id.imageview)).getDrawable());
		}
	}
}
