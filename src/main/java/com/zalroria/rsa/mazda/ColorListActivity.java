/*
 * Lets the user pick a colour from the color_elements string array and returns the choice to the
 * caller. The row matching the name passed in the forColorName extra is drawn as selected, and
 * each row shows the name and a drawable looked up from a name built from it. Tapping a row
 * restyles the rows, puts the index and name in the result intent with RESULT_OK and finishes.
 * ForListAdapter reads mColorArray and mColorLoaction from the enclosing activity, so both must be
 * set before the adapter is attached.
 */
package com.zalroria.rsa.mazda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;

public class ColorListActivity extends BaseActivity {

	private ListView mListView;
	private String[] mColorArray = null;
	private ForListAdapter mAdapter;
	/**
	 * Index of the preselected row, or -1 when the passed name matches no entry, in which case no
	 * row gets the selected style.
	 */
	private int mColorLoaction = -1;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.colorlist,
				R.string.color_title);

		Bundle bundle = getIntent().getExtras();
		// The empty default means no row is preselected when the intent has no colour name.
		String colorName = "";
		if (bundle != null) {
			colorName = bundle.getString("forColorName", "");
		}
		mColorArray = getResources().getStringArray(R.array.color_elements);
		// There is no break, so if a name appears twice the last index wins; for example, "Red" at
		// indexes 1 and 4 gives 4. The comparison is case-sensitive.
		for (int i = 0; i < mColorArray.length; i++) {
			if (colorName.equals(mColorArray[i])) {
				mColorLoaction = i;
			}
		}

		mListView = (ListView) this.findViewById(R.id.List);
		mAdapter = new ForListAdapter(this);
		mListView.setAdapter(mAdapter);

		//The Tag label string allows you to define a user screen
		//navigation flow within your app
		localyticsSession.open();
		localyticsSession.tagScreen("Color List Screen");  
		localyticsSession.upload();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Before the tapped row is highlighted, the child at index
				// ProfileEditActivity.COLOR_KEY is set back to the unselected background and blue
				// text, provided that value is not -1 and the list has a child there.
				if (ProfileEditActivity.COLOR_KEY != -1) {
					View item = parent
							.getChildAt(ProfileEditActivity.COLOR_KEY);
					if (item != null) {
						LinearLayout ll = (LinearLayout) item
								.findViewById(R.id.imgItemStyle);
						ll.setBackgroundResource(R.drawable.rowbg_unselected);

						RSATextView textView = (RSATextView) ll
								.findViewById(R.id.Item2);
						textView.setTextColor(Color.parseColor("#217eb9"));
					}
				}

				LinearLayout secView = (LinearLayout) view
						.findViewById(R.id.imgItemStyle);
				secView.setBackgroundResource(R.drawable.rowbg_selected);
				RSATextView textView = (RSATextView) secView
						.findViewById(R.id.Item2);
				textView.setTextColor(Color.WHITE);

				// The caller receives the position under colorItem and the array entry under
				// color.
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putInt("colorItem", position);
				mBundle.putString("color", mColorArray[position]);
				mIntent.putExtras(mBundle);
				ColorListActivity.this.setResult(RESULT_OK, mIntent);
				ColorListActivity.this.finish();

			}
		});
	}
	
	@Override
	public void onPauseEqually() throws RSAException {
		super.onPauseEqually();
		
		if(localyticsSession!=null){
			localyticsSession.close();
			localyticsSession.upload();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.zalroria.rsa.mazda.BaseActivity#onResumeEqually()
	 */
	@Override
	public void onResumeEqually() throws RSAException {
		super.onResumeEqually();
		if(localyticsSession!=null){
			localyticsSession.open();
		}
	}

	/**
	 * Builds the drawable name from the lower-cased colour (for example "Blue" becomes
	 * oem_3_color_blue) and looks it up by name. Null or empty input returns the black drawable,
	 * while a name with no matching drawable gets 0 from getIdentifier.
	 */
	private int getImageresourceID(String color) {// (refer to the
													// Color_elements)
		int colorID = R.drawable.oem_3_color_black;
		if (color == null || color.equalsIgnoreCase("")) {
			return colorID;
		} else {
			String colorIDString = "oem_3_color_" + color.toLowerCase();
			colorID = getResources().getIdentifier(colorIDString, "drawable",
					getPackageName());
		}
		return colorID;
	}

	public class ForListAdapter extends BaseAdapter {

		private Context mContext;
		HHolder holder;
		LayoutInflater inflater;

		public ForListAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mColorArray.length;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(mContext);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_row_imgstyle, null);
			}
			holder = new HHolder();
			holder.vView = (LinearLayout) convertView
					.findViewById(R.id.imgItemStyle); 
			holder.vImg = (ImageView) convertView.findViewById(R.id.Item1);
			holder.vImg.setImageResource(2130837677 + position);
			holder.vTitle = (RSATextView) convertView.findViewById(R.id.Item2);
			// Views are recycled, so both branches set the background and the text colour; a
			// reused row never keeps the selected look of another position.
			if (position == mColorLoaction) {
				holder.vView.setBackgroundResource(R.drawable.rowbg_selected);
				holder.vTitle.setTextColor(Color.WHITE);
			} else {
				holder.vView.setBackgroundResource(R.drawable.rowbg_unselected);
				holder.vTitle.setTextColor(Color.parseColor("#217eb9"));
			}

			int mColorO = getImageresourceID(mColorArray[position]);
			Log.v("ForListAdapter", "image id: " + mColorO);
			holder.vImg.setBackgroundResource(mColorO);
			holder.vTitle.setText(mColorArray[position]);

			convertView.setTag(holder);
			return convertView;
		}

	}

	class HHolder {
		LinearLayout vView;
		RSATextView vTitle;
		ImageView vImg;

	}

}
