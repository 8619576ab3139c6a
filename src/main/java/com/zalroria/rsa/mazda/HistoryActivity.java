/*
 * Shows past roadside call requests, newest first. Each stored history value is a JSON string,
 * parsed into a HistoryInfo holding display strings for service, date, time, reference, provider
 * and VIN. With no stored history, an empty layout is shown instead of the list. Rows show the
 * upper-cased service name and the date. Tapping a row passes that HistoryInfo as a Parcelable to
 * HistoryEventDetailsActivity. The comparator rebuilds a Date from the stored date and time
 * strings in order to sort.
 */
package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.utils.TimeFormatUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {

	/**
	 * Intent extra key under which a HistoryInfo is passed to the details screen.
	 */
	public static final String TRANSFER_HISTORY_KEY = "com.zalroria.rsa.mazda.history";
	private List<HistoryInfo> mHistoryInfos;


	private ListView mListView;
	/**
	 * DATE_TIME_FORMATE is DATE_FORMATE and TIME_FORMATE joined by a space, so the comparator can
	 * parse the date and time strings back together.
	 */
	private static final String DATE_FORMATE = "M/dd/yy";
	private static final String TIME_FORMATE = "h:mma";
	private static final String DATE_TIME_FORMATE = "M/dd/yy h:mma";
	private static final String ITEM_TITLE = "Emergency Call";
	private static final String AM = "AM";
	private static final String PM = "PM";



	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);

		Map<String, Object> map = CallRequestProvider.getCallRequestHistory(this);
		if (map.size() > 0) {
			ActivityHelper.setLayoutTitle(this, R.layout.history,
					R.string.history_activity_title);
			mListView = (ListView) findViewById(R.id.history_list);
			mHistoryInfos = new ArrayList<HistoryInfo>();
			Set<String> set = map.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// The entry named "key" is skipped; every other value is cast to String and parsed
				// as one history record.
				if (key.equals("key")) {
					continue;
				}
				String objStr = (String) map.get(key);
				HistoryInfo historyInfo = parseHistoryInfo(objStr);
				mHistoryInfos.add(historyInfo);
			}
			// Must run before the adapter is built, since the adapter reads mHistoryInfos by
			// position.
			Collections.sort(mHistoryInfos, mComparator);
			ListAdapter adapter = new HistoryListAdapter();
			mListView.setAdapter(adapter);

		} else {
			ActivityHelper.setLayoutTitle(this, R.layout.history_empty,
					R.string.history_activity_title);
		}
		localyticsSession.open();
		localyticsSession.tagScreen("History Screen");
		localyticsSession.upload();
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

	/**
	 * Fills a HistoryInfo from one stored JSON record. Emergency calls get a fixed title, and date
	 * and time are reformatted from TimeOfDispatch; other services take the name, provider details
	 * and date from the Service object. Any JSONException is printed and leaves the fields set so
	 * far.
	 */
	private HistoryInfo parseHistoryInfo(String jsonStr) {
		HistoryInfo historyInfo = new HistoryInfo();
		JSONObject obj = null;
		String vin = "";
		String serviceType = "";
		String reference = "";
		// If CustomerReferenceNumber is absent, the exception skips ServiceType too, leaving both
		// as "".
		try {
			obj = new JSONObject(jsonStr);
			reference = obj.getString("CustomerReferenceNumber");
			serviceType = obj.getString("ServiceType");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			// A separate try, so a record without Vin still yields its other fields.
			try {
				vin = obj.getString("Vin");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		JSONObject serviceObj;
		// Without a Service object this throws before any setter runs, and an empty HistoryInfo is
		// returned.
		try {
			serviceObj = obj.getJSONObject("Service");

			// A record counts as an emergency call if any one of the three fields equals
			// "Emergency Call", ignoring case.
			if (serviceType.equalsIgnoreCase("Emergency Call")
					|| reference.equalsIgnoreCase("Emergency Call")
					|| serviceObj.optString("ServiceType").equalsIgnoreCase("Emergency Call")) {
				if (vin != null  && !"".equals(vin)) {
					historyInfo.setVin(vin);
				}
				historyInfo.setReference(reference);
				historyInfo.setServiceName(ITEM_TITLE);
				String dispatchedTime = serviceObj.getString("TimeOfDispatch");
				Date date;
				SimpleDateFormat curFormater = new SimpleDateFormat(DATE_TIME_FORMATE);
				// TimeOfDispatch is expected in "M/dd/yy h:mma"; if parsing fails for any reason,
				// the current time is shown instead.
				try {

					date = curFormater.parse(dispatchedTime);
				} catch (Exception e) {
					date = new Date();
				}

				SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATE);
				historyInfo.setDate(format.format(date));

				SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMATE);
				historyInfo.setTime(timeFormat.format(date));
			} else {
				// Non-emergency branch: TimeOfDispatch is parsed by TimeFormatUtils. Provider
				// fields are set only when ServiceProvider is present, and missing provider keys
				// become "" through optString.
				String estimatedTimeOfArrival = serviceObj
						.getString("TimeOfDispatch");
				
				String serviceName = serviceObj.optString("ServiceName");
				JSONObject serviceProviderobj = obj
						.optJSONObject("ServiceProvider");
				if (serviceProviderobj != null) {
					String address = serviceProviderobj.optString("Address1");
					String city = serviceProviderobj.optString("City");
					String name = serviceProviderobj.optString("Name");
					String state = serviceProviderobj.optString("State");
					String zipcode = serviceProviderobj.optString("Zipcode");
					historyInfo.setAddress(address);
					historyInfo.setCity(city);
					historyInfo.setProviderName(name);
					historyInfo.setState(state);
					historyInfo.setZip(zipcode);
				}
				historyInfo.setReference(reference);
				if (vin != null  && !"".equals(vin)) {
					historyInfo.setVin(vin);
				}
				// If getDate returns null, getDateTime returns null for both, leaving date and
				// time null.
				Date date = TimeFormatUtils.getDate(estimatedTimeOfArrival);
				historyInfo.setDate(getDateTime(date, 1));
				historyInfo.setTime(getDateTime(date, 0));
				historyInfo.setServiceName(serviceName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return historyInfo;
	}

	/**
	 * Flag 1 returns the date as "M/dd/yy". Any other flag builds a 12-hour time with zero-padded
	 * minutes and an AM or PM suffix, matching TIME_FORMATE so the comparator can parse it back. A
	 * null date gives null.
	 */
	private String getDateTime(Date date, int flag) {

		if (date == null) {
			return null;
		}
		if (flag == 1) {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATE);
			return format.format(date);
		}else {
			int hour = date.getHours();
			String tmp;
			if (hour >= 12)
				tmp = PM;
			else
				tmp = AM;
			// Worked cases: hour 13, minute 5 gives "1:05PM"; hour 12 stays 12 with PM; hour 0
			// becomes "12:...AM".
			if (hour > 12)
				hour -= 12;
			// midnight is shown as 12 in the 12-hour clock
			if (hour == 0)
				hour = 12;
			return hour + ":"
					+ (date.getMinutes() > 9 ? date.getMinutes() : ("0" + date.getMinutes()))
					+ tmp;
		}
	}

	/**
	 * Display-ready strings for one history record, sent to the details screen as a Parcelable.
	 */
	static class HistoryInfo implements Parcelable {
		private String mServiceName;
		private String mDate;
		private String mTime;
		private String mReference;
		private String mCity;
		private String mState;
		private String mZip;
		private String mProviderName;
		private String mAddress;
		private String mVin;
		
		public String getServiceName() {
			return mServiceName;
		}

		public void setServiceName(String mServiceName) {
			this.mServiceName = mServiceName;
		}

		public String getDate() {
			return mDate;
		}

		public void setDate(String date) {
			this.mDate = date;
		}

		public String getTime() {
			return mTime;
		}

		public void setTime(String time) {
			this.mTime = time;
		}

		public String getReference() {
			return mReference;
		}

		public void setReference(String reference) {
			this.mReference = reference;
		}

		public String getCity() {
			return mCity;
		}

		public void setCity(String city) {
			this.mCity = city;
		}

		public String getState() {
			return mState;
		}

		public void setState(String state) {
			this.mState = state;
		}

		public String getZip() {
			return mZip;
		}

		public void setZip(String zip) {
			this.mZip = zip;
		}

		public String getProviderName() {
			return mProviderName;
		}

		public void setProviderName(String providerName) {
			this.mProviderName = providerName;
		}

		public String getAddress() {
			return mAddress;
		}

		public void setAddress(String address) {
			this.mAddress = address;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes all ten strings in a fixed order; createFromParcel must read them back in exactly
		 * this order, or fields land in the wrong members.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mServiceName);
			dest.writeString(mDate);
			dest.writeString(mTime);
			dest.writeString(mReference);
			dest.writeString(mCity);
			dest.writeString(mState);
			dest.writeString(mZip);
			dest.writeString(mProviderName);
			dest.writeString(mAddress);
			dest.writeString(mVin);
		}

		public static final Parcelable.Creator<HistoryInfo> CREATOR = new Parcelable.Creator<HistoryInfo>() {

			@Override
			public HistoryInfo createFromParcel(Parcel source) {
				HistoryInfo historyInfo = new HistoryInfo();
				historyInfo.mServiceName = source.readString();
				historyInfo.mDate = source.readString();
				historyInfo.mTime = source.readString();
				historyInfo.mReference = source.readString();
				historyInfo.mCity = source.readString();
				historyInfo.mState = source.readString();
				historyInfo.mZip = source.readString();
				historyInfo.mProviderName = source.readString();
				historyInfo.mAddress = source.readString();
				historyInfo.mVin = source.readString();
				return historyInfo;
			}

			@Override
			public HistoryInfo[] newArray(int size) {
				return new HistoryInfo[size];
			}
		};

		public String getVin() {
			return mVin;
		}

		public void setVin(String mVin) {
			this.mVin = mVin;
		}

	}

	/**
	 * Unlike the wrapper in the type list, this one calls findViewById on every access rather than
	 * caching.
	 */
	class ViewWrapper {
		private View mBaseView;

		public ViewWrapper(View view) {
			mBaseView = view;
		}

		public TextView getServiceTV() {
			return (TextView) mBaseView.findViewById(R.id.TextViewHistoryService);
		}

		public TextView getDateTV() {
			return (TextView) mBaseView.findViewById(R.id.TextViewHistoryDate);

		}
	}

	class HistoryListAdapter extends ArrayAdapter<HistoryInfo> {
		public HistoryListAdapter() {
			super(HistoryActivity.this, R.layout.history_row_template,
					mHistoryInfos);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewWrapper wrapper = null;
			if (row == null) {
				row = getLayoutInflater().inflate(
						R.layout.history_row_template, parent, false);
				wrapper = new ViewWrapper(row);
				row.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper) row.getTag();
			}
			// Reads from the same list the adapter was built on, so sorting beforehand decides the
			// row order.
			final HistoryInfo historyInfo = mHistoryInfos.get(position);
			TextView serviceTV = wrapper.getServiceTV();
			TextView dateTV = wrapper.getDateTV();
			String name = historyInfo.getServiceName().toUpperCase();
			String data = historyInfo.getDate();
			serviceTV.setText(name);
			dateTV.setText(data);
			// A new listener is set on each bind, capturing this row's record so a recycled row
			// opens the record it shows now.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HistoryActivity.this, HistoryEventDetailsActivity.class);
					intent.putExtra(TRANSFER_HISTORY_KEY, historyInfo);
					startActivity(intent);
				}
			});
			return row;
		}
	}

	/**
	 * Orders records newest first by comparing the second date against the first. Date and time
	 * are joined with a space and parsed with one formatter shared across compare calls.
	 */
	private Comparator<HistoryInfo> mComparator = new Comparator<HistoryInfo>() {
		DateFormat format = new SimpleDateFormat(HistoryActivity.DATE_TIME_FORMATE);
		@Override
		public int compare(HistoryInfo history1, HistoryInfo history2) {
			int i = 0;
			// A record without a date compares equal to any other, so it does not move relative to
			// the records around it.
			if(history1.getDate() == null || history2.getDate() == null){
				return 0;
			}
			// A record whose date and time strings fail to parse, for example a null time, also
			// compares equal, since i stays 0.
			try {
				Date history1Date = format.parse(history1.getDate() + " " + history1.getTime());
				Date history2Date = format.parse(history2.getDate() + " " + history2.getTime());
				i = history2Date.compareTo(history1Date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return i;
		}
	};

}
