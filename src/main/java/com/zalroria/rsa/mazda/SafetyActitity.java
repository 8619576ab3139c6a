/*
 * Safety screen that offers two choices, safe location or emergency help, and routes the user
 * onward. onClick first checks the profile for a phone number. Without one, it shows an
 * InputNumberDialogHelper, and after validation sends a broadcast before routing. dealWith sends
 * users with more than one vehicle to SelectVehicleActivity with a status extra. Otherwise it
 * selects vehicle 0 when one exists and opens DisableTypeActivity, or builds a roadside request
 * and opens VehicleLocationActivity. Analytics events are tagged along each path.
 */
package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.InputNumberDialogHelper;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.mazda.utilities.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;

/**
 * This class is for the Safety screen.
 */
public class SafetyActitity extends BaseActivity implements View.OnClickListener {

    private RSATextView mButtonIAmInSafeLocation;
    private LinearLayout mButtonINeedEmergencyHelp;
    private RSATextView mButtonINeedEmergencyHelpTxt;
    /**
     * Used only for the phone check in onClick. dealWith fetches its own provider instance.
     */
    private ProfileInfoProvider mProfileInfoProvider;

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);
        ActivityHelper.setLayoutTitle(this, R.layout.safety, R.string.roadside_assistance_title);
        localyticsSession.open();
        localyticsSession.tagScreen("Safe Screen");
        localyticsSession.upload();
        mProfileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);
        mButtonIAmInSafeLocation = (RSATextView) findViewById(R.id.ButtonIAmInSafeLocation);
        mButtonINeedEmergencyHelpTxt = (RSATextView) findViewById(R.id.ButtonINeedEmergencyHelpTxt);
        mButtonIAmInSafeLocation.setText(RSAUtils.getMazdaString
                (getString(R.string.roadside_assistance_safe_button)));
        // The emergency text gets two leading spaces before getMazdaString and one trailing space
        // after it.
        mButtonINeedEmergencyHelpTxt.setText(RSAUtils.getMazdaString("  " +
                getString(R.string.roadside_assistance_emergency_button)) + " ");
        mButtonINeedEmergencyHelp = (LinearLayout) findViewById(R.id.ButtonINeedEmergencyHelp);
        // The safe choice is the text view itself, while the emergency choice is its layout.
        // dealWith compares against these two ids.
        mButtonIAmInSafeLocation.setOnClickListener(this);
        mButtonINeedEmergencyHelp.setOnClickListener(this);
    }

    /**
     * The session is opened on start and closed and uploaded on stop, each only when it exists.
     */
    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();
        if (localyticsSession != null) {
            localyticsSession.open();
        }
    }

    @Override
    public void onStopEqually() throws RSAException {
        super.onStopEqually();
        if (localyticsSession != null) {
            localyticsSession.close();
            localyticsSession.upload();
        }
    }

    /**
     * Routes by the clicked view id. Ids other than the two buttons do nothing.
     */
    private void dealWith(int id) {

        if (id == R.id.ButtonIAmInSafeLocation) {
            if (localyticsSession != null) {
                localyticsSession.tagEvent("Safe Location - I am In Safe Location Request");
            }
            ProfileInfoProvider profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);
            ArrayList<Vehicle> vehiclesList = profileInfoProvider.getVehicles();
            // Selection is needed only with more than one vehicle. The status string tells
            // SelectVehicleActivity which path to continue, so it must match the strings compared
            // there.
            if (vehiclesList != null && vehiclesList.size() > 1) {
                Intent intent = new Intent(SafetyActitity.this, SelectVehicleActivity.class);
                intent.putExtra("status", "IAmInSafeLocation");
                startActivity(intent);
            } else {
                // With one vehicle, position 0 is stored. With none, no position is set and the
                // flow still continues.
                if (vehiclesList != null && vehiclesList.size() > 0) {
                    profileInfoProvider.setVinPosition(0);
                }
                Intent intent = new Intent(SafetyActitity.this, DisableTypeActivity.class);
                startActivity(intent);
            }

        } else if (id == R.id.ButtonINeedEmergencyHelp) {

            if (localyticsSession != null) {
                localyticsSession.tagEvent("Safe Location - Emergency Help Request");
            }

            final ProfileInfoProvider profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);
            ArrayList<Vehicle> vehiclesList = profileInfoProvider.getVehicles();
            if (vehiclesList != null && vehiclesList.size() > 1) {
                Intent intent = new Intent(SafetyActitity.this, SelectVehicleActivity.class);
                intent.putExtra("status", "INeedEmergencyHelp");
                startActivity(intent);
            } else {
                if (vehiclesList != null && vehiclesList.size() > 0) {
                    profileInfoProvider.setVinPosition(0);
                }

                // The request is serialized to a JSON string under
                // SAVE_ROADSIDE_CALL_REQUEST_JSON, with the same key and arguments used by
                // SelectVehicleActivity for this path.
                RSARequestJSONObject rsaRequestJSONObject = SaveRoadsideAssistanceUtils.generate(SafetyActitity.this, null, null, "yes");

                Intent callIntent = new Intent(SafetyActitity.this, VehicleLocationActivity.class);
                callIntent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", rsaRequestJSONObject.toJSON().toString());
                startActivity(callIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {

        //User already has a phone number
        if ( mProfileInfoProvider.getPersonInfo().getPhone() != null &&
                !"".equals(mProfileInfoProvider.getPersonInfo().getPhone())) {
            dealWith(v.getId());
        }else {
            // Runs only after the dialog validates a number. The broadcast goes out before the
            // same routing used when a phone already exists.
            InputNumberDialogHelper.ICallBack callBack = new InputNumberDialogHelper.ICallBack() {

                @Override
                public void afterValidated() {
                    final RSAUtils mUtils = new RSAUtils(SafetyActitity.this);
                    // Before continuing, a broadcast is sent with a backoff of DEFAULT_BACKOFF (2 minutes).
                    mUtils.setBackoff(Constants.C2DM.DEFAULT_BACKOFF);
                    mUtils.sendBroadcast("com.crosscountry.push.sendtoccas");
                    dealWith(v.getId());
                }
            };
            // Each path tags its own event here, and dealWith tags a second event after
            // validation. The emergency dialog is built with the extra true argument.
            if (v.getId() == R.id.ButtonIAmInSafeLocation) {
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("I am In Safe Location Request", null);
                }
                new InputNumberDialogHelper(this).show(callBack);
            } else {
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("I need emergency Help Request", null);
                }
                new InputNumberDialogHelper(this, true).show(callBack);
            }
        }
    }
}
