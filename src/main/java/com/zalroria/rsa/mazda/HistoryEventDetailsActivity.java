/*
 * Shows one roadside history record from the launching intent and offers a call button.
 * onCreateEqually sets the layout and title, tags the screen in the analytics session and fills
 * the detail views from the parcelable HistoryInfo. It hides the provider block for emergency
 * calls, and onClick places the call and closes the screen.
 */
package com.zalroria.rsa.mazda;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.mazda.utilities.TextChangeUtil;

/**
 * History Event Detail Activity of RSA client
 * 
 */
public class HistoryEventDetailsActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Clickable row around the call button; the click listener is set on this layout, not on the
   * button itself.
   */
  private LinearLayout mCallMazdaRoadsideLayout;
  private RSATextView mCallMazdaRoadsideButton;

  /*
   * (non-Javadoc)
   * @see com.zalroria.rsa.mazda.BaseActivity#onCreateEqually(android.os.Bundle)
   */
  @Override
  public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
    super.onCreateEqually(savedInstanceState);

    ActivityHelper.setLayoutTitle(this, R.layout.historyeventdetails,
        R.string.history_event_details_activity_title);

    this.localyticsSession.open();
    this.localyticsSession.tagScreen("History Event Details Screen");
    this.localyticsSession.upload();

    // Every field shown below is read from this one parcelable extra.
    HistoryActivity.HistoryInfo history = (HistoryActivity.HistoryInfo) getIntent()
        .getParcelableExtra("com.zalroria.rsa.mazda.history");

    TextView date = (TextView) findViewById(R.id.TextViewHistoryEventDetailsDateTimeValue);
    TextView service = (TextView) findViewById(R.id.TextViewHistoryEventDetailsServiceValue);
    TextView reference = (TextView) findViewById(R.id.TextViewHistoryEventDetailsReferenceValue);
    TextView service_provider_lable = (TextView) findViewById(R.id.history_detail_titletv);
    TextView service_provider = (TextView) findViewById(R.id.TextViewHistoryEventDetailsServiceProvider);
    TextView vin = (TextView) findViewById(R.id.TextViewHistoryEventDetailsVinValue);

    vin.setText(history.getVin());
    // Date and time share one line, separated by five spaces.
    date.setText(history.getDate() + "     " + history.getTime());
    service.setText(history.getServiceName());
    reference.setText(history.getReference());
    // Matching is case-insensitive on either field, so a record whose reference or service name
    // reads "emergency call" hides both the provider label and its value.
    if (!(history.getReference().equalsIgnoreCase("Emergency Call") || history.getServiceName()
        .equalsIgnoreCase("Emergency Call"))) {
      // Provider text is three lines: name, street address, then "city, state zip". The zip is
      // appended unchanged while the other parts go through TextChangeUtil.
      service_provider.setText(TextChangeUtil.firstCapTextChange(history.getProviderName()) + "\n"
          + TextChangeUtil.firstCapTextChange(history.getAddress()) + "\n"
          + TextChangeUtil.firstCapTextChange(history.getCity()) + ", "
          + TextChangeUtil.changeStateString(history.getState()) + " " + history.getZip());
    } else {
      service_provider_lable.setVisibility(View.GONE);
      service_provider.setVisibility(View.GONE);
    }
    this.mCallMazdaRoadsideLayout=(LinearLayout)findViewById(R.id.ll_history_envent_call_mazda_roadside);
    this.mCallMazdaRoadsideButton=(RSATextView)findViewById(R.id.history_call_mazda_roadside);
    // Button text is padded with one space on each side.
    mCallMazdaRoadsideButton.setText(" "+RSAUtils.getMazdaString(getString(R.string.history_event_details_button))+" ");
    
    this.mCallMazdaRoadsideLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    RSAUtils mazdaUtil=new RSAUtils(this);
    mazdaUtil.doCall();
    // The screen finishes once doCall returns, so going back does not land here again.
    finish();
  }
}
