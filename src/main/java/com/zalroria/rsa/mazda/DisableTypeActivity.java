/*
 * Lists the disable types read from the raw disable_type XML below a header row. Tapping a row's
 * text opens DisableReasonActivity with four extras taken from that entry: type, call reason name,
 * title and first question id. The analytics session is opened and the screen tagged on create. It
 * is reopened on resume, and closed and uploaded on pause.
 */
package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.models.DisableType;
import com.zalroria.rsa.utils.XmlParser;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DisableTypeActivity extends BaseActivity {

	/**
	 * Filled from the parsed list before the adapter is built, because RSAListAdapter's
	 * constructor hands this array to ArrayAdapter.
	 */
	private DisableType[] mData;
	private ListView mListView;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.disabletype,
				R.string.roadside_assistance_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Disable Type Screen");
		localyticsSession.upload();
		List<DisableType> disableTypes = null;
		try {
			disableTypes = XmlParser.getDisableType(getResources()
					.openRawResource(R.raw.disable_type));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mData = disableTypes.toArray(new DisableType[0]);
		mListView = (ListView) findViewById(R.id.ListViewDisableType);
		View headerView = LayoutInflater.from(this).inflate(R.layout.disabletype_header, null);
		// The header is added before setAdapter, which older platform versions require. ListView
		// wraps the adapter so that positions passed to getView exclude the header and index mData
		// directly.
		mListView.addHeaderView(headerView);

		RSAListAdapter adapter = new RSAListAdapter();
		mListView.setAdapter(adapter);

	}

	/**
	 * Holds a row view and looks up its text view once, on first request, so recycled rows skip
	 * findViewById.
	 */
	class ViewWrapper {
		private TextView mDisableTypeTextView;
		private View mBase;

		public ViewWrapper(View base) {
			this.mBase = base;
		}

		public TextView getDisableType() {
			if (mDisableTypeTextView == null) {
				mDisableTypeTextView = (TextView) mBase
						.findViewById(R.id.TextViewDisableType);
			}
			return mDisableTypeTextView;
		}
	}

	class RSAListAdapter extends ArrayAdapter<DisableType> {

		RSAListAdapter() {
			super(DisableTypeActivity.this, R.layout.disable_type_row, mData);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			ViewWrapper wrapper = null;
			// Inflates and tags a new row only when there is no recycled view; otherwise reuses
			// the wrapper stored in the recycled row's tag.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.disable_type_row,
						parent, false);
				wrapper = new ViewWrapper(row);
				row.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper) row.getTag();
			}

			TextView disableTypeTextView = wrapper.getDisableType();
			disableTypeTextView.setText(mData[position].getType());

			// A new listener is set on each bind, replacing the one from the row's previous
			// position, so a click reads the entry at the position shown now.
			disableTypeTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (localyticsSession != null) {
						localyticsSession
								.tagEvent("Disablement Reason Request");
					}
					Intent intent = new Intent(DisableTypeActivity.this,
							DisableReasonActivity.class);
					intent.putExtra("DISABLE_TYPE", mData[position].getType());
					intent.putExtra("DISABLE_NAME",
							mData[position].getCallReasonName());
					intent.putExtra("Title", mData[position].getTitle());
					intent.putExtra("DISABLE_QUESTION", mData[position].getQuestion());
					startActivity(intent);
				}
			});
			return row;
		}
	}

	@Override
	public void onPauseEqually() throws RSAException {
		super.onPauseEqually();
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	@Override
	public void onResumeEqually() throws RSAException {
		super.onResumeEqually();
		if (localyticsSession != null) {
			localyticsSession.open();
		}
	}


}
