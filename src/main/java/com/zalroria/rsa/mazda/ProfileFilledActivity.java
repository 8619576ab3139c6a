/*
 * Shows the saved user profile in three sections: personal info, vehicles and locations. On
 * creation, getProfile reads the ProfileInfoProvider and builds three ProfileInfo entries in
 * order: the info text, the vehicle list and the address list. The inflater overloads then walk
 * those entries. A plain value becomes a row in the info layout, and each Address or Vehicle
 * inside a list value becomes a tagged row in its own layout. The edit button opens
 * ProfileEditActivity and closes this screen. Each start writes EditMode false to preferences.
 */
package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.ParameterCheckHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This activity displays the profile when it is not empty
 *
 */
public class ProfileFilledActivity extends BaseActivity implements View.OnClickListener {

    private RSATextView mLocationLabel;
    private RSATextView mVehiclesLabel;
    private LinearLayout mMyInfoLayout;
    private LinearLayout mLocationsLayout;
    private LinearLayout mVehicleLayout;
    private RSATextView mButtonProfileEdit;
    private ProfileInfoProvider mProfileInfoProvider;
    private List<ProfileInfo> mProfileList;

    /**
     * Entries are handled in list order, so the sections fill in the order getProfile added them.
     */
    private void inflater(List<ProfileInfo> profileList) {

        for (ProfileInfo profileInfo : profileList) {
            inflater(profileInfo);
        }

    }

    /**
     * Chooses the row type from the runtime type of the value. A List is walked element by
     * element, and anything else is shown through toString as a single row.
     */
    private void inflater(ProfileInfo profileInfo) {

        Object value = profileInfo.getValue();

        if (value instanceof List) {

            String labelStr = profileInfo.getLabel();
            // This runs for every list entry, the vehicles list included. Because the locations
            // entry is added last, its label text is the one that stays.
            mLocationLabel = (RSATextView) findViewById(R.id.TextViewLocationLabel);
            mLocationLabel.setText(" " + RSAUtils.getMazdaString(labelStr.toUpperCase()));


            List<?> list = (List<?>) value;
            @SuppressWarnings("unchecked")
            Boolean isShowLocation = false;

            for (Object addressObj : list) {

                if (addressObj instanceof Address) {
                    Address address = (Address) addressObj;
                    String state = address.getState();

                    // Street goes on the first line, then city, state and zip. A comma follows the
                    // state only when it is non-empty, so state "X" with zip "1" gives "X, 1". A
                    // null or "null" part is blanked by buildString.
                    String locationStr = buildString("{0}\n{1} {2} {3}", address.getStreet(), address.getCity(),
                            (state == null | "".equalsIgnoreCase(state) ? state : state + ","),
                            address.getZip());

                    String titleStr = address.getType();

                    Boolean hasStreet = address.getStreet() != null && !address.getStreet().equals("");
                    Boolean hasCity = address.getCity() != null && !address.getCity().equals("");
                    Boolean hasState = state != null && !state.equals("");
                    Boolean hasZip = address.getZip() != null && !address.getZip().equals("");

                    // An address whose four fields are all empty gets no row and does not make the
                    // label visible. The type is not part of this check.
                    if (hasStreet || hasState || hasCity || hasZip) {
                        inflater(titleStr, locationStr);
                        isShowLocation = true;
                    }

                }


                if (addressObj instanceof Vehicle) {
                    Vehicle vehicle = (Vehicle) addressObj;
                    // Reads as year, make, model and drive line, then seven spaces and the color,
                    // then a new line with the VIN. A null field concatenates as the text "null".
                    String vehicleInfo = vehicle.getYear() + " " + vehicle.getMake()
                            + " " + vehicle.getModel() + " " + vehicle.getDriveLine()
                            + "       " + vehicle.getColor() + "\n"
                            + vehicle.getVin();

                    // When the nickname matches the VIN ignoring case, the VIN is the tag and is
                    // dropped from the body text. A null nickname never matches.
                    if (vehicle.getVin().equalsIgnoreCase(vehicle.getNickName())) {
                        vehicleInfo = vehicle.getYear() + " " + vehicle.getMake()
                                + " " + vehicle.getModel() + " " + vehicle.getDriveLine()
                                + "       " + vehicle.getColor() + "\n";
                        inflaterVehicle(vehicle.getVin(), vehicleInfo, vehicle.getColor(), "");
                    } else {

                        // With no nickname, the VIN line is removed from the body because
                        // inflaterVehicle will use the VIN as the tag.
                        if (vehicle.getNickName() == null || vehicle.getNickName().equals("")) {
                            vehicleInfo = vehicle.getYear() + " " + vehicle.getMake()
                                    + " " + vehicle.getModel() + " " + vehicle.getDriveLine()
                                    + "       " + vehicle.getColor() + "\n";

                        }

                        // A distinct, non-empty nickname becomes the tag, and the body keeps the
                        // VIN line.
                        inflaterVehicle(vehicle.getNickName(), vehicleInfo, vehicle.getColor(), vehicle.getVin());

                    }
                }
            }
            // Visibility is reset for each list entry. The locations entry is processed last, so
            // its addresses decide the final state.
            if (isShowLocation) {
                mLocationLabel.setVisibility(View.VISIBLE);
            } else {
                mLocationLabel.setVisibility(View.GONE);
            }

        } else {

            // A non-list value becomes one profile_row_template row: the label, then the value's
            // text. It is appended to the info section with a 10-pixel top margin.
            LayoutInflater layoutInflater = LayoutInflater.from(this);

            View view = layoutInflater.inflate(R.layout.profile_row_template, null);
            ((TextView) view.findViewById(R.id.TextViewProfileLabel)).setText(" " + profileInfo.getLabel());
            ((TextView) view.findViewById(R.id.TextViewProfileValue)).setText(profileInfo.getValue().toString());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);
            view.setLayoutParams(layoutParams);
            mMyInfoLayout.addView(view, layoutParams);
        }
    }

    /**
     * Builds a location row: the uppercased tag over the value text, with a 7-pixel bottom margin,
     * appended to the locations section.
     */
    private void inflater(String tag, String value) {

        View view = LayoutInflater.from(this).inflate(R.layout.profile_row_template_with_tag, null);
        ((TextView) view.findViewById(R.id.TextViewLocationTag)).setText(tag.toUpperCase());
        ((TextView) view.findViewById(R.id.TextViewLocationValue)).setText(value);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 7);
        view.setLayoutParams(layoutParams);
        mLocationsLayout.addView(view);
        // Requests a redraw of the section after the row is added.
        mLocationsLayout.invalidate();
    }

    /**
     * Builds a vehicle row from the same tagged template. It falls back to the VIN for the tag
     * when no tag is given, and it adds no margin.
     */
    private void inflaterVehicle(String tag, String vehicleInfo, String color, String vin) {

        View view = LayoutInflater.from(this).inflate(R.layout.profile_row_template_with_tag, null);
        String nickName = tag;
//		Vin as the nick name if there is no setup nick name 
        if (tag == null || "".equals(tag)) {
            nickName = vin;
        }
        ((TextView) view.findViewById(R.id.TextViewLocationTag)).setText(nickName.toUpperCase());
        ((TextView) view.findViewById(R.id.TextViewLocationValue)).setText(vehicleInfo);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        mVehicleLayout.addView(view);
        mVehicleLayout.invalidate();
    }

    /**
     * Order matters here. The layout must be set before findViewById, and mVehiclesLabel must be
     * found before getProfile writes to it. Rows are built only here, so a later start does not
     * rebuild them.
     */
    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);
        ActivityHelper.setLayoutTitle(this, R.layout.profile_filled,
                R.string.profile_filled_title);

        mProfileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);

        mMyInfoLayout = (LinearLayout) findViewById(R.id.LinearLayoutMyInfo);
        mLocationsLayout = (LinearLayout) findViewById(R.id.LinearLayoutLocations);
        mVehicleLayout = (LinearLayout) findViewById(R.id.LinearLayoutVehicles);
        mButtonProfileEdit = (RSATextView) findViewById(R.id.ButtonProfileEdit);
        mVehiclesLabel = (RSATextView) findViewById(R.id.TextViewVehiclesLabel);


        mButtonProfileEdit.setOnClickListener(this);


        mProfileList = getProfile();
        inflater(mProfileList);
    }

    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();
        // Stores EditMode as false in startFlag.xml on every start.
        SharePreferencesHelper.saveData(this, "startFlag.xml", "EditMode", false);
    }

    /**
     * Replaces each null argument, or the string "null", with an empty string before MessageFormat
     * fills the placeholders. For example, ("{0}\n{1}", "A", null) gives "A\n".
     */
    private String buildString(String template, Object... parameter) {

        for (int i = 0; i < parameter.length; i++) {
            if (parameter[i] == null || "null".equals(parameter[i])) {
                parameter[i] = "";
            }
        }
        return MessageFormat.format(template, parameter);
    }

    /**
     * Get profile list
     *
     * @return profile info list
     */
    private List<ProfileInfo> getProfile() {

        // The order of the add calls sets the order of the sections on screen.
        List<ProfileInfo> profileList = new LinkedList<ProfileInfo>();
        PersonInfo personInfo = mProfileInfoProvider.getPersonInfo();

        // Name, email and formatted phone go on three lines. A missing one leaves an empty line.
        String personInfoStr = buildString("{0}\n{1}\n{2}", personInfo.getName(), personInfo.getEmail(),
                ParameterCheckHelper.formatPhoneNumber(personInfo.getPhone()));

        profileList.add(new ProfileInfo(" MY INFO", personInfoStr));

        ArrayList<Vehicle> vehicleList = mProfileInfoProvider.getVehicles();

        // Sets the vehicles heading directly, so this runs only after onCreateEqually has found
        // the view.
        mVehiclesLabel.setText("  MY VEHICLES");
        profileList.add(new ProfileInfo(" MY VEHICLES", vehicleList));

        ArrayList<Address> locationsList = mProfileInfoProvider.getLocations();
        profileList.add(new ProfileInfo(" MY LOCATIONS", locationsList));
        return profileList;
    }

    @Override
    public void onClick(View v) {

        // Compares the view by identity with the edit button. Other clicks are ignored.
        if (v  == mButtonProfileEdit) {
            Intent intent = new Intent(this, ProfileEditActivity.class);
            intent.putExtra("className", "ProfileFilledActivity");
            startActivity(intent);
            // Finishing removes this screen, so going back from the editor does not return to the
            // stale rows.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
