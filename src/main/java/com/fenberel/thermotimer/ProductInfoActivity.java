/*
 * Shows a product info page for the device type named by the "devicetype" intent extra: "grob" and
 * "mini" each pick a title, description and header image, and any other value keeps what the
 * layout provides. Below that, a grid pairs each string of the productinfo array with a drawable
 * from images by position, reusing a holder cached on each recycled cell. The back image closes
 * the screen.
 */
package com.fenberel.thermotimer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberel.base.BaseActivity;

public class ProductInfoActivity extends BaseActivity {

	private ImageView back ;
	private TextView title_text ;
	private TextView contentText ;
	private ImageView product_image ;
	private GridView gridview ;
	private GridviewAdapter adapter ;
	private String type ;
	private String[] titles ;
	/**
	 * Drawables matched to grid cells by position; getView indexes this with the same position as
	 * titles, so the productinfo string array must not hold more than these six entries.
	 */
	private int[] images = { R.drawable.bt_bluetooth, R.drawable.bt_battery,
			R.drawable.btn_temp, R.drawable.btn_alarm, R.drawable.btn_cruve,
			R.drawable.btn_time } ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productinfo_activity);

	}
	
	/**
	 * There is no title bar or more button; the layout carries its own title_text and back_button
	 * instead.
	 */
	@Override
	protected boolean hasTitleBar() {
		return false ;
	}
	@Override
	protected boolean hasMoreButton() {
		return false ;
	}

	@Override
	protected void initView() {
		// Compared below against "grob" and "mini" with an exact, case-sensitive match; any other
		// value leaves the layout's own title, text and image.
		type = getIntent().getStringExtra("devicetype") ;
		// These grid titles also set the adapter's item count.
		titles=getResources().getStringArray(R.array.productinfo_array);
		adapter = new GridviewAdapter(mContext) ;
		title_text =(TextView) findViewById(R.id.title_text) ;
		contentText = (TextView) findViewById(R.id.context_text) ;
		product_image = (ImageView) findViewById(R.id.product_image) ;
		if(type.equals("grob")){
			title_text.setText(getResources().getString(R.string.Prob_Grill));
			contentText.setText(getResources().getString(R.string.probes_some));
			product_image.setImageResource(R.drawable.temp_image_probes_title);
		}else if(type.equals("mini")){
			title_text.setText(getResources().getString(R.string.Mini_Grill));
			contentText.setText(getResources().getString(R.string.single_some));
			product_image.setImageResource(R.drawable.temp_image_single);
		
		}
		gridview =(GridView) findViewById(R.id.gridview) ;
		gridview.setAdapter(adapter);
		back = (ImageView) findViewById(R.id.back_button) ;
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
			
		});
	}
	/**
	 * 这个ViewHolder对象用来缓存单个Item中的控件，避免每次都重新查找
	 *
	 */
	public final class ViewHolder {

		public ImageView imageview;
		public TextView textview;
		
	}

	/**
	 * 这个GridviewAdapter类的主要设计过程是固定的
	 * 首先是通过LayoutInflater把设计好的单个Item的xml对应到View对象，
	 * 然后便将数据对应到具体控件。
	 * 
	 *
	 */
	private class GridviewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		
		public GridviewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * There is one cell per title string, so the grid length follows the string array while
		 * images stays fixed at six.
		 */
		@Override
		public int getCount() {
			return titles.length;
		}

		/**
		 * No item object is needed, because getView reads titles and images directly by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no recycled cell, so a new one is inflated and its
			// holder stored as the tag. Otherwise the tagged holder is reused, so findViewById
			// runs once per cell rather than once per bind.
			if (convertView == null) {

				holder = new ViewHolder();
				// Inflated with a null parent, so the item layout's own layout params are not
				// applied against the grid.
				convertView = inflater.inflate(R.layout.gridview_item, null);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.textview = (TextView) convertView
						.findViewById(R.id.textview);
				
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// Both text and image are set on every call, since a recycled cell still shows the
			// previous position's data.
			holder.textview.setText(titles[position]);
			holder.imageview.setImageResource(images[position]);


			return convertView;
		}

	}
	@Override
	protected String getActivityTitle() {
		return null;
	}


}
