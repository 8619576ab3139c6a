/*
 * Lists the profile's vehicles by nickname, or by VIN when the nickname is empty, so the user can
 * pick one. A tap stores the row position as the selected vehicle in ProfileInfoProvider. It then
 * continues by the "status" extra: IAmInSafeLocation opens DisableTypeActivity, and
 * INeedEmergencyHelp opens VehicleLocationActivity with a roadside request JSON. The list is
 * rebuilt on each start, so it reflects the current vehicles.
 */
package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.adapters.SelectVehicleAdapter;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is a SelectVehicleActivity that is available when there are multiple vehicles.
 * After the user has many vehicles, the information on the vehicle required to be selected
 */
public class SelectVehicleActivity extends BaseActivity {

    private SelectVehicleAdapter mAdapter;
    /**
     * Each row is a map with the single key selectList_nickName. Rows are added in vehicle order.
     */
    private ArrayList<HashMap<String, String>> mlistData;
    private ListView mListView;
    private ProfileInfoProvider profileInfoProvider = null;
    private ArrayList<Vehicle> vehiclesList;

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);
        ActivityHelper.setLayoutTitle(this, R.layout.selectvehicle, R.string.selVehicleTitle);
        localyticsSession.open();
        localyticsSession.tagScreen("Select Vehicle Screen");
        localyticsSession.upload();
    }

    @Override
    public void onStartEqually() throws RSAException {
        // The list is built before the base start runs.
        initVehiclesList();
        super.onStartEqually();
    }

    private void initVehiclesList() {

        mListView = (ListView) findViewById(R.id.select_vehicle_list);
        profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);
        // A fresh list on each start keeps rows from being duplicated when the screen returns.
        mlistData = new ArrayList<>();

        if (profileInfoProvider != null) {
            vehiclesList = profileInfoProvider.getVehicles();
            if (vehiclesList != null) {
                for (int i = 0; i < vehiclesList.size(); i++) {
                    Vehicle vehicle = vehiclesList.get(i);
                    String nickName = vehicle.getNickName();
                    HashMap<String, String> map = new HashMap<>();
                    // Vin as the nick name
                    if ("".equalsIgnoreCase(nickName)) {
                        nickName = vehicle.getVin();
                    }
                    map.put("selectList_nickName", nickName);
                    // One row per vehicle in list order, so a row position equals the vehicle's
                    // index.
                    mlistData.add(map);
                }
            }
        }

        mAdapter = new SelectVehicleAdapter(this, mlistData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("TAG", "Check+++" + position + "&" + id);
                // The row position is stored as the selected vehicle index before the next screen
                // is opened.
                profileInfoProvider.setVinPosition(position);

                Intent intent = getIntent();
                // The status extra must be present, since equals is called on it. Values other
                // than the two known strings store the position and open nothing.
                if (intent.getStringExtra("status").equals("IAmInSafeLocation")) {


                    Intent mIntent = new Intent(SelectVehicleActivity.this, DisableTypeActivity.class);
                    startActivity(mIntent);

                } else if (intent.getStringExtra("status").equals("INeedEmergencyHelp")) {

                    Intent mIntent = new Intent(SelectVehicleActivity.this, VehicleLocationActivity.class);

                    // Builds the roadside request with the same arguments SafetyActitity uses for
                    // a single vehicle.
                    mIntent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", SaveRoadsideAssistanceUtils.generate(SelectVehicleActivity.this, null, null, "yes").toJSON().toString());

                    startActivity(mIntent);

                }

            }
        });
    }
}
