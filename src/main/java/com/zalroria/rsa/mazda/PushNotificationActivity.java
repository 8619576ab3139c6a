/*
 * Shows the details of the last stored push notification and lets the user call either the service
 * provider or roadside help. On each start, loadData parses the JSON string saved in preferences
 * under PUSH_NOTIFICATION_MESSAGES. It fills the service, ETA, reference and provider-address
 * views from Body.Service and Body.ServiceProvider. init must run during creation first, because
 * loadData uses mUtils and the views it sets up. Any JSON error, including nothing stored, closes
 * the activity.
 */
package com.zalroria.rsa.mazda;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.mazda.utilities.TextChangeUtil;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationActivity extends BaseActivity implements View.OnClickListener {

    private RSATextView mTextViewService;
    private RSATextView mTextViewETA;
    private RSATextView mTextViewReference;

    private RSATextView mTextViewServiceProviderAddress;
    /**
     * These layouts, not the text views inside them, receive the clicks handled in onClick.
     */
    private LinearLayout mCallServiceProviderlayout, mCallMazdaRoadsideLayout;
    private RSATextView mButtonCallServiceProvider;
    private RSATextView mButtonCallMazdaRoadside;
    private String mNumber;
    private String mName;
    private JSONObject mResponse;
    private RSAUtils mUtils;

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);

        ActivityHelper.setLayoutTitle(this, R.layout.push, R.string.push_activity_title);
        init();
        // The analytics session is opened, the screen is tagged and the data is uploaded once per
        // creation.
        localyticsSession.open();
        localyticsSession.tagScreen("Push Notification Screen");
        localyticsSession.upload();
    }

    /**
     * Creates the helper, finds the views and registers the two layouts as click targets. It must
     * run before loadData.
     */
    public void init() {
        mUtils = new RSAUtils(this);
        mCallServiceProviderlayout = (LinearLayout) findViewById(R.id.ll_push_call_service);
        mCallMazdaRoadsideLayout = (LinearLayout) findViewById(R.id.ll_push_call_roadside);
        mTextViewService = (RSATextView) findViewById(R.id.TextViewService);
        mTextViewETA = (RSATextView) findViewById(R.id.TextViewETA);
        mTextViewReference = (RSATextView) findViewById(R.id.TextViewReference);
        mTextViewServiceProviderAddress = (RSATextView) findViewById(R.id.TextViewServiceProviderAddress);
        mButtonCallServiceProvider = (RSATextView) findViewById(R.id.ButtonCallServiceProvider);
        mButtonCallMazdaRoadside = (RSATextView) findViewById(R.id.ButtonCallMazdaRoadSide);

        // The button texts are padded with one space on each side after getMazdaString.
        mButtonCallServiceProvider.setText(" " + RSAUtils.getMazdaString(getString(R.string.push_service_button)) + " ");
        mButtonCallMazdaRoadside.setText(" " + RSAUtils.getMazdaString(getString(R.string.history_event_details_button)) + " ");

        mCallServiceProviderlayout.setOnClickListener(this);
        mCallMazdaRoadsideLayout.setOnClickListener(this);

    }

    public void loadData() {
        try {
            // The default is an empty string when nothing is stored. The JSONObject constructor
            // throws JSONException on it, which leads to finish.
            mResponse = new JSONObject(SharePreferencesHelper.getDataString(this, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", ""));
            // The number and name are kept in fields so onClick can call the provider later.
            mNumber = mResponse.getJSONObject("Body").getJSONObject("ServiceProvider").getString("PhoneNumber");
            mName = mResponse.getJSONObject("Body").getJSONObject("ServiceProvider").getString("Name");
            mTextViewService.setText(mResponse.getJSONObject("Body").getJSONObject("Service").getString("ServiceName"));
            // The type comes from the serialized response. Type 1 appends " min. remaining" and
            // any other type appends " min.", so an ETA of "15" with type 1 shows "15 min.
            // remaining".
            int type = this.mUtils.getNotificationType(mResponse.toString());
            if (type == 1) {
                mTextViewETA.setText(mResponse.getJSONObject("Body").getJSONObject("Service").getString("EstimatedTimeOfArrivalInMinutes") + " min. remaining");
            } else {
                mTextViewETA.setText(mResponse.getJSONObject("Body").getJSONObject("Service").getString("EstimatedTimeOfArrivalInMinutes") + " min.");
            }
            mTextViewReference.setText(mResponse.getJSONObject("Body").getString("CustomerReferenceNumber"));
            JSONObject serviceProvider = mResponse.getJSONObject("Body").getJSONObject("ServiceProvider");
            String state = serviceProvider.getString("State");
            String city = serviceProvider.getString("City");

            // The city's comma below is added only when the converted city is non-empty.
            String city1 = TextChangeUtil.firstCapTextChange(city);
            state = TextChangeUtil.changeStateString(state);

            // Lays out the provider name on the first line, both address lines on the second, then
            // city, state and zip. For example, city "X" becomes "X,".
            String locationStr = mUtils.buildString("{0}\n{1} {2}\n{3} {4} {5}",
                    TextChangeUtil.firstCapTextChange(serviceProvider.getString("Name")),
                    TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address1")),
                    TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address2")),
                    ("".equals(city1) ? city1 : city1 + ","),
                    state,
                    serviceProvider.getString("Zipcode"));

            mTextViewServiceProviderAddress.setText(locationStr);
        } catch (JSONException e) {

            // A missing key or unparsable text ends the screen instead of leaving it partly
            // filled.
            finish();
        }
    }

    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();
        // Data is reloaded on every start, so a newer stored message shows when the screen
        // returns.
        loadData();
    }

    @Override
    public void onClick(View v) {

        // The ids match the two layouts registered in init. The roadside call uses the no-argument
        // doCall.
        switch (v.getId()) {
            case R.id.ll_push_call_service:
                mUtils.doCall(mNumber, mName);
                break;
            case R.id.ll_push_call_roadside:
                mUtils.doCall();
                break;
            default:
                break;
        }
    }

}
