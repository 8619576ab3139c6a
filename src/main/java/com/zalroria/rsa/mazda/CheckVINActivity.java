/*
 * Lets the user add a vehicle by its VIN, or re-verify, save or remove a stored one, and returns
 * the outcome to the caller as a result intent. onCreateEqually picks add or edit mode from the
 * "which_vehicle" extra, fills the fields and attaches the touch, focus and click listeners. The
 * verify button runs verifyVin, which checks the format, then checkVIN, which rejects a VIN
 * already held by another vehicle and posts it through taskdoPost. The reply arrives on mHandler,
 * which stores year, make, model, drive line and the success flag in fields and builds the result
 * row with addTable. That row's buttons lead to doneAction, saveAction or the remove dialog, each
 * writing through ProfileInfoProvider before finishing.
 */
package com.zalroria.rsa.mazda;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroria.rsa.component.RSAGestureDetector;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.component.MazdaView;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.HttpExceptionType;
import com.zalroria.rsa.mazda.utilities.InputFilterFactory;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.mazda.utilities.TextChangeUtil;
import com.zalroria.rsa.mazda.utilities.TransforMethodFactory;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.ParameterCheckHelper;
import com.zalroria.rsa.utils.PropertiesHelper;
import com.zalroria.rsa.utils.RSAHttpHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVINActivity extends BaseActivity implements DialogHelper.RSADialogCallback, GestureDetector.OnGestureListener{
	/**
	 * Properties file, key and default value that appType reads to get the make this build
	 * accepts.
	 */
	private static String CONF_PATH_NAME = "conf/mazda.properties";
	private static String APPTYPE_KEY = "appType";
	private static String APPTYPE_DEF_VALUE = "Mazda";
    /**
     * Colour index returned by ColorListActivity; onActivityResult also copies it into
     * ProfileEditActivity.COLOR_KEY.
     */
    private int mColorItem;
    private String mVin;
    private String mColor;
    /**
     * Index of the edited vehicle in the profile list, or -1 for add mode. It keeps the int
     * default 0 when there is no vehicle list or no extras, which selects edit mode.
     */
    private int mVehiclePosition;
    private AlertDialog alert = null;
    private RSATextView mButton;
    private ProgressDialog mProgressDialog = null;
    private RelativeLayout mRemove;
    private RSATextView mDone;
    private TextView mWhereVIN;
    private EditText mEditNickName;
    private EditText mEditVin;
    private String mYear = "";
    private String mNickName = "";
    private LinearLayout mVINLinearLayout;
    /**
     * VIN the edited vehicle had when the screen opened; doneAction finds the entry to update by
     * comparing stored VINs with it, ignoring case. In add mode it stays empty.
     */
    private String mStartVin = "";
    /**
     * VIN of the last successful decode, or the prefilled field text; isSaveSameNickName does not
     * count the vehicle with this VIN as a duplicate.
     */
    private String mTempVin = "";
    /**
     * Lets the text watchers enable the done button. It becomes false once the VIN field gains
     * focus in edit mode, so later nickname or colour edits stop re-enabling done.
     */
    private boolean isVerify = true;
    int changeCase;
    String srString;
    /**
     * Success flag from the header of the last decode reply; doneAction only adds or updates a
     * vehicle while it is true.
     */
    private boolean mSuccess = false;
    /**
     * Both flags are set only inside doneAction's matching loop and are never reset, so a value
     * from an earlier call carries over to the next one.
     */
    private boolean isUpdateVin = false;
    private boolean isFullVehicles = false;
    private String mMake = "";
    private String mModel = "";
    private String mDriveLine = "";
    /**
     * VIN text when the screen opened, passed to updateVehicle along with the changed vehicle.
     */
    private String mOldVin = "";

    private TextView mVehicleName;
    private TextView mVehicleColorTitle;
    private TextView mVehicleColorName;
    private LinearLayout mLinearLayout;
    private static final String EDIT_MODE = "edit";
	private static final String ADD_MODE = "add";
    private ProfileInfoProvider profileInfoProvider = null;
    /**
     * Receives the colour row's touches and calls back onDown, onSingleTapUp, onLongPress,
     * onScroll and onFling in this activity.
     */
    private RSAGestureDetector mDetector = null;

    /**
     * "add" keeps the verify button enabled; "edit" greys it out until the VIN field is focused.
     * mHandler switches it to "edit" after a good decode.
     */
    private String mVinStatusMode = "";

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);
        mDetector = new RSAGestureDetector(this);
        profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);
    	//get the profile list
        ArrayList<Vehicle> vehiclesList = profileInfoProvider.getVehicles();
        // The extras are read only when the provider returns a list, so a null list leaves the
        // position at 0.
        if (vehiclesList != null) {
	        Bundle bundle = getIntent().getExtras();
	        if (bundle != null) {
	            mVehiclePosition = bundle.getInt("which_vehicle");
	        }
        }

        // A position of -1 selects add mode and its title. Any other value selects edit mode, and
        // the prefill further down assumes it indexes the vehicle list.
        if (mVehiclePosition == -1){
        	mVinStatusMode = ADD_MODE;
        	ActivityHelper.setLayoutTitle(this, R.layout.vin, R.string.vinTitle);
        }else{
        	mVinStatusMode = EDIT_MODE;
        	ActivityHelper.setLayoutTitle(this, R.layout.vin, R.string.vin_edit_Title);
        }
        
        mWhereVIN = (TextView)findViewById(R.id.whereVin);
        mWhereVIN.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mWhereVIN.getPaint().setAntiAlias(true);//display smoothly
        mEditNickName = (EditText)findViewById(R.id.nick_name_edit);
        mEditNickName.setHintTextColor(this.getResources().getColor(R.color.hitColor));
        mEditNickName.setTag("NickName");
        // Both edit fields get a transformation method built from the field itself; the tag set
        // just before is what tells them apart.
        mEditNickName.setTransformationMethod(TransforMethodFactory.factory(mEditNickName));
        mEditVin = (EditText)findViewById(R.id.VINCode);
        mEditVin.setHintTextColor(this.getResources().getColor(R.color.hitColor));
        mEditVin.setTag("Vin");
        mEditVin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mEditVin.setTransformationMethod(TransforMethodFactory.factory(mEditVin));
        
        // The VIN field accepts only what the VIN filter lets through, on top of the cap-words
        // input type above.
        mEditVin.setFilters(new InputFilter[]{InputFilterFactory.createVINInputFilter()});
        
    	
        mButton = (RSATextView)findViewById(R.id.verify_vin);
        mVINLinearLayout = (LinearLayout)findViewById(R.id.VinLinearLayout);

        mVehicleColorTitle = (TextView)findViewById(R.id.vin_color_title);
        mVehicleColorName = (TextView)findViewById(R.id.vin_color_content);
        mVehicleColorName.setHintTextColor(this.getResources().getColor(R.color.hitColor));
        // A colour change, including one made by onActivityResult, can enable the done button
        // through this watcher.
        mVehicleColorName.addTextChangedListener(textChangeMonitor());

    	// Opens the analytics session and records this screen as soon as the views are set up.
    	localyticsSession.open(); // optional if you want to resume previous session
    	localyticsSession.tagScreen("VIN Check Screen");
    	localyticsSession.upload();
        mEditNickName.addTextChangedListener(textChangeMonitor());
        mEditNickName.setOnTouchListener(new View.OnTouchListener(){

			// Highlights the row holding the nickname field on press and resets it on any other
			// action. Returning false lets the EditText still take focus and place the cursor.
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (v instanceof EditText) {
					mEditNickName = (EditText) v;
					View itemview = (View)mEditNickName.getParent();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							itemview.setBackgroundResource(R.drawable.rowbg_selected);
							break;
						default:
							itemview.setBackgroundResource(R.drawable.rowbg_unselected);
							break;
							
					}
				}
				return false;
			}
        	
        });
        
        RelativeLayout ll = (RelativeLayout)findViewById(R.id.vin_color_row);
        ll.setOnTouchListener(new View.OnTouchListener(){

			// Highlights the colour row on press and binds it to the gesture detector, so the
			// fling, scroll and start callbacks know which row to reset. The detector's result is
			// returned, so a tap or long press opens the colour list.
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				
				if (v instanceof RelativeLayout) {
					if (localyticsSession != null) {
						localyticsSession.tagEvent("Vehicle Color Screen", null);
					}
					mDetector.setBindView(v);
					mVehicleColorTitle = (TextView)v.findViewById(R.id.vin_color_title);
					switch(action){
						case MotionEvent.ACTION_DOWN:
							mVehicleColorTitle.setTextColor(-1);
							v.setBackgroundResource(R.drawable.rowbg_selected);
							break;
						default:
							break;
							
					}
				}

				return mDetector.onTouchEvent(event);
			}
			
		});

        //VIN textChange 验证选中时状态改变
        mEditVin.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			// In edit mode, focusing the VIN field means the VIN may change: done is disabled and
			// verify enabled until a new decode succeeds, and isVerify is cleared so the text
			// watchers cannot re-enable done.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && mVinStatusMode.equals(EDIT_MODE)){
					isVerify = false;
					setDoneButton(false);
					mButton.setEnabled(true);
					mButton.setTextColor(-1);
					mButton.setBackgroundResource(R.drawable.general_btn_type_bg);
				}
			}
        	
        });
        
        // Sets the verify button from the mode chosen above: enabled in add mode, greyed out in
        // edit mode.
        setVerifyButton();
        mVINLinearLayout.setOnClickListener(new View.OnClickListener(){

			// Tapping the VIN area outside the field hides the soft keyboard.
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
        	
        });
        
        
        
        mWhereVIN.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Shows the where-is-the-VIN help in a dialog. QueryMyPositionListener does
				// nothing, so the close button just dismisses it.
				MazdaView mazdaView = new MazdaView(CheckVINActivity.this,R.string.fondVin, R.string.close);                
                View view=mazdaView.getView();
                AlertDialog dialog = new AlertDialog.Builder(CheckVINActivity.this)
                .setPositiveButton(R.string.close, new QueryMyPositionListener())
                .create();
                dialog.setView(view);
                dialog.show();
			}
        	
        });
        
        // Verify records an analytics event and then starts the format check, duplicate check and
        // decode request.
        mButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (localyticsSession != null) {
					localyticsSession.tagEvent("Verify VIN Request", null);
				}
				verifyVin();
			}
        	
        });
        
        mEditVin.setOnTouchListener(new View.OnTouchListener(){

			// Same row highlight as the nickname field, applied to the VIN field's parent row;
			// returning false keeps normal text input.
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (v instanceof EditText) {
					mEditVin = (EditText) v;
					View itemview = (View)mEditVin.getParent();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							itemview.setBackgroundResource(R.drawable.rowbg_selected);
							break;
						default:
							itemview.setBackgroundResource(R.drawable.rowbg_unselected);
							break;
							
					}
				}
				return false;
			}
        	
        });

        // Edit mode prefill: copies colour, VIN and nickname of the stored vehicle into the fields
        // and records the starting VIN.
        if (profileInfoProvider != null
         && vehiclesList != null){
	        Bundle bundle = getIntent().getExtras();
	        if (bundle != null) {
	            mVehiclePosition = bundle.getInt("which_vehicle");
	        }
	        if (mVehiclePosition != -1) {
	        	Vehicle vehicle = vehiclesList.get(mVehiclePosition);
	        	mColor = vehicle.getColor();
	        	mVin = vehicle.getVin();
	        	this.mStartVin = mVin;
	        	mNickName = vehicle.getNickName();
	        	
	        	String name = mNickName;
            	// A vehicle with an empty nickname shows its VIN in the nickname field instead.
            	if ("".equals(name)){
            		name = mVin;
            	}
	        	mEditNickName.setText(name);
	            mVehicleColorName.setText(checkParamNull(mColor));
	        	mEditVin.setText(mVin);
	        	
	        	// The result row is rebuilt from stored details only when the stored VIN passes
	        	// the upper-case-and-digits check. Otherwise the row stays empty and the user has
	        	// to verify again.
	        	if (!"".equalsIgnoreCase(mVin.trim()) && mVin != null && ParameterCheckHelper.checkUpperAndNumber(mVin)) {
	        		mYear = String.valueOf(vehicle.getYear());
	                mMake = vehicle.getMake();
	                mModel = vehicle.getModel();
	                mDriveLine = vehicle.getDriveLine();
	        		addTable();
	        		

	        		// mRemove and mDone exist only after addTable, so these calls depend on that
	        		// order. Done starts disabled until a field changes, and its save label makes
	        		// the row's button run saveAction.
	        		setDoneButton(false);
	        		mRemove.setVisibility(View.VISIBLE);
	        		mDone.setText(RSAUtils.getMazdaString("SAVE VEHICLE"));
	        	} 
	        }
        }
        
        mVehicleName = (TextView)findViewById(R.id.vehicleName);
        // Both snapshots are taken after the prefill, so in add mode they hold whatever the empty
        // VIN field contains.
        mTempVin = mEditVin.getText().toString();
        //老Vin值
        mOldVin = mEditVin.getText().toString();
    }
    
    private void verifyVin(){
        // The VIN is upper-cased before the check and the request; colour and nickname are read
        // now so later steps use the current text.
        mVin = mEditVin.getText().toString().toUpperCase();
        mColor = mVehicleColorName.getText().toString();
        mNickName = mEditNickName.getText().toString();
        
		// A bad format shows an error and clears any result row. Otherwise a spinner is shown,
		// which checkVIN or mHandler must cancel.
		if(!(ParameterCheckHelper.checkUpperAndNumber(mVin))){
			DialogHelper.alertDialog(CheckVINActivity.this, R.string.vin_error_format, R.string.close);
			linearLayoutNull(mLinearLayout);
			
		}else{
			mProgressDialog = new ProgressDialog(this);
			String msg = getResources().getString(R.string.verifying_VIN);
			DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER, msg);
			checkVIN(mVin);
		}
    }
    
    
    @Override
    public void onStartEqually() throws RSAException {
    	super.onStartEqually();
        // On return from the colour list, resets the colour row left highlighted by the
        // ACTION_DOWN in its touch listener.
        if (mDetector != null && mDetector.getBindView() != null) {
        	View itemview = mDetector.getBindView();
			if (itemview != null){
				TextView text = (TextView)itemview.findViewById(R.id.vin_color_title);
				text.setTextColor(getResources().getColor(R.color.itemLabelColor));
				itemview.setBackgroundResource(R.drawable.rowbg_unselected);
			}
		}
    }
    @Override
    public void onStopEqually() throws RSAException {
    	super.onStopEqually();
    }
    
    @Override
    public void onPauseEqually() throws RSAException {
    	super.onPauseEqually();
    	// Closes and uploads the analytics session when the screen leaves the foreground;
    	// onResumeEqually reopens it.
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
     * Rejects a VIN already used by another vehicle, otherwise sends it for decoding.
     * @param vin
     */
    public void checkVIN(String vin) {
		// Hides the keyboard, then looks for the VIN among stored vehicles with a case-sensitive
		// match on the upper-cased input.
		boolean isValidVin = true;
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditVin.getWindowToken(), 0);
        // In edit mode the vehicle's own index is skipped, so re-verifying its own VIN passes. For
        // example, at position 1 of [A, B, C], entering B passes and entering C is rejected. In
        // add mode any match rejects.
        if (mVehiclePosition != -1){
        	
            ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
            for(int i = 0; i < list.size(); i++){
            	String Vin = list.get(i).getVin(); 
            	if(mVehiclePosition != i && Vin.equals(vin)){
            		showSameVinDialog(getString(R.string.vin_repeat_error));
            		isValidVin = false;
            		break;
            	}
            }
        	
        }else{
        	ArrayList<Vehicle> vehicles = profileInfoProvider.getVehicles();
        	if (vehicles.size() > 0) {
		    	for (Vehicle vehicle : vehicles) {
		    		String Vin = vehicle.getVin();
			    	if(Vin.equals(vin)){
		        		showSameVinDialog(getString(R.string.vin_repeat_error));
		        		isValidVin = false;
		        		break;
		        	}
		    	}
        	}
        }

        // The spinner is cancelled on every path that sends no request; after a request, mHandler
        // cancels it. Passing this to isConnected routes the retry button of the connection dialog
        // to onRetry.
        if (isValidVin == true){
	        boolean isConnet = NetworkUtils.isConnected(CheckVINActivity.this, R.string.connection_issue_title, R.string.connection_issue_text,
	                              R.string.retry, R.string.close, this);
	        if (isConnet){
	            RequestHeader header = new RequestHeader(this, "VIN_DCD", getString(R.string.Application_Key));
	            taskdoPost(header, vin);
	        }else{
	        	mProgressDialog.cancel();
	        }
        }else{
        	mProgressDialog.cancel();
        }
	}
	
    private void showSameVinDialog(String s) {
        // Not cancellable; its close button also clears the VIN field so the user must type
        // another one.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(s)
               .setCancelable(false)
               .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	mEditVin.setText("");
                            dialog.cancel();
                        }
                });
        alert = builder.create();
        alert.show();
    }
    
    private void showSameNickNameDialog(String s) {
        // Same as the VIN dialog but clears the nickname field. Both store the dialog in alert,
        // replacing any earlier one.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(s)
               .setCancelable(false)
               .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	mEditNickName.setText("");
                            dialog.cancel();
                        }
                });
        alert = builder.create();
        alert.show();
    }

    private void addTable() {
        // Replaces whatever linearLayout01 holds with a freshly inflated vehicle row, so repeated
        // decodes show only one row.
        LayoutInflater inflater = LayoutInflater.from(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout01);

        LinearLayout layOut = (LinearLayout)inflater.inflate(R.layout.vin_vehicle, null).findViewById(R.id.myLayout);
        mLinearLayout.removeAllViews();
        mLinearLayout.addView(layOut);
        mVehicleName = (TextView)(layOut.findViewById(R.id.vehicleName));

    	StringBuffer sb = new StringBuffer();
    	// Vehicle name is year, make, model and drive line joined by spaces, with each "null" part
    	// shown as empty; for example 2012, Make, Model, "null" gives "2012 Make Model ".
    	sb.append(checkParamNull(mYear)).append(" ").append(checkParamNull(mMake)).append(" ").append(checkParamNull(mModel)).append(" ");
        sb.append(checkParamNull(mDriveLine));
        mVehicleName.setText(sb);
        
        mRemove = (RelativeLayout)layOut.findViewById(R.id.remove);
        // The remove button of the new row asks for confirmation before deleting.
        mRemove.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if (localyticsSession != null) {
					localyticsSession.tagEvent("Delete Vehicle Request", null);
				}
				showRemoveDialog(getResources().getString(R.string.vin_remove));
			}
        });
        
        mDone = (RSATextView)layOut.findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (localyticsSession != null) {
					localyticsSession.tagEvent("Save Vehicle Request", null);
				}
				ProfileInfoProvider profileInfoProviderTmp = ProfileInfoProvider.getProfileInfoInstance(CheckVINActivity.this);
				// "DONE" runs doneAction after the nickname check against all other vehicles. Any
				// other text, such as the save label set in onCreateEqually, runs saveAction after
				// the check against vehicles with a different VIN.
				if (mDone.getText().toString().equalsIgnoreCase("DONE")) {
					if (!isDoneSameNickName()) {
						doneAction(profileInfoProviderTmp);
					}
				} else {
					if (!isSaveSameNickName()) {
						saveAction(profileInfoProviderTmp);
					}
				}
			}
        });
    }

    private void showRemoveDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Non-cancellable confirmation. Remove deletes the entry at mVehiclePosition and returns
        // the VIN and nickname under "value" and "value_nickname"; Cancel only dismisses.
        builder.setMessage(msg)
               .setCancelable(false)
               .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	profileInfoProvider.removeVehicle(mVehiclePosition);

                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("value", mVin);
                            mBundle.putString("value_nickname", mNickName);
                            mIntent.putExtras(mBundle);
                            setResult(RESULT_OK, mIntent);
                            finish();
                            dialog.cancel();
                        }
                })
               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                });
        alert = builder.create();
        alert.show();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the colour list started with request code 1. Only RESULT_OK is read, taking
        // "color" and "colorItem" from the extras; any other result leaves the colour unchanged.
        switch (resultCode) {
        case RESULT_OK:
            Bundle bundle = data.getExtras();
            mColor = bundle.getString("color");
            mColorItem = bundle.getInt("colorItem");
            ProfileEditActivity.COLOR_KEY = mColorItem;
            TextView color = (TextView)findViewById(R.id.vin_color_content);
            color.setHintTextColor(this.getResources().getColor(R.color.hitColor));
            color.setTypeface(null);
            // Setting the text fires the colour watcher, which can enable the done button.
            color.setText(mColor);
            break;
        }
    }

    private String checkParamNull(String str){
    	String string = str;
    	// Turns the literal "null" into an empty string; for example "null" becomes "" and "2012"
    	// is returned unchanged.
    	if (string.equals(JSONObject.NULL) || "null".equals(string)){
    		string = "";
    	}
    	return string;
    }
    
    private void doneAction(ProfileInfoProvider profileInfoProviderTmp) {
    	// Builds a vehicle from the decoded fields and the current colour and nickname.
    	// Integer.parseInt requires mYear to hold a number.
    	if (profileInfoProviderTmp != null){
	    	mColor = mVehicleColorName.getText().toString(); 
	    	mNickName = mEditNickName.getText().toString();
	    	
            Vehicle newVehicle = new Vehicle();
            newVehicle.setColor(mColor);
            newVehicle.setDeviceID(DeviceUtils.getDeviceId(this));
            newVehicle.setNickName(mNickName);
            newVehicle.setVin(mVin);
            newVehicle.setMake(mMake);
            newVehicle.setModel(mModel);
            newVehicle.setDriveLine(mDriveLine);
            newVehicle.setYear(Integer.parseInt(mYear));

	    	ArrayList<Vehicle> vehicleList = profileInfoProviderTmp.getVehicles();

	    	int vehicleListSize = vehicleList.size();
	    	// Searches for the vehicle whose VIN matches the starting VIN, ignoring case. A match
	    	// is updated when the decode succeeded, and the list size decides the full flag: fewer
	    	// than 6 entries counts as not full.
	    	for(int i = 0; i < vehicleListSize; i++){
	    		String compareVin = vehicleList.get(i).getVin(); 
	    		if(mStartVin.equalsIgnoreCase(compareVin)){//有更新
	    			if (mSuccess) {
	                    profileInfoProviderTmp.updateVehicle(i, newVehicle, mOldVin);//更新Vehicle
	    			}
	                if (vehicleListSize < 6){
	                	isFullVehicles = false;
	                }else{
	                	isFullVehicles = true;
	                }
	                isUpdateVin = true;
	    		}
	    	}
	    	
	    	// With no matching entry and no full flag, a successful decode adds the vehicle;
	    	// without one the VIN is verified again and the screen stays open. For example, in add
	    	// mode with three stored vehicles and a good decode, the vehicle is added and the
	    	// screen finishes.
	    	if (!isUpdateVin && !isFullVehicles) { //无更新             
	    		if (mSuccess) {
	    			profileInfoProviderTmp.addVehicle(newVehicle);
	    		}else{
	    			verifyVin();
	    			return;
	    		}
	    	}
    	}

        // Reached when the provider is null, after an update or add, or when the full flag blocks
        // adding; the VIN goes back under "value_done".
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("value_done", mVin);
        mBundle.putString("value_nickname", mNickName);
        mIntent.putExtras(mBundle);
        setResult(RESULT_OK, mIntent);
        finish();

    }
    
    private void saveAction(ProfileInfoProvider profileInfoProviderTmp) {
    	// Edit mode only, since it reads the entry at mVehiclePosition.
    	ArrayList<Vehicle> vehiclesList = profileInfoProvider.getVehicles();
    	if (vehiclesList != null) {
	        Vehicle vehicle = vehiclesList.get(mVehiclePosition);
	        // An unchanged VIN (ignoring case) saves the field values over the stored vehicle and
	        // finishes with "value_save". A changed VIN is sent for verification instead, and
	        // nothing is saved.
	        if(vehicle.getVin().equalsIgnoreCase(mEditVin.getText().toString())){
	            vehicle.setColor(mVehicleColorName.getText().toString());
	            vehicle.setVin(mEditVin.getText().toString());
	            vehicle.setNickName(mEditNickName.getText().toString());
	            vehicle.setMake(mMake);
	            vehicle.setModel(mModel);
	            vehicle.setYear(Integer.parseInt(mYear));
	            vehicle.setDriveLine(mDriveLine);
	            profileInfoProviderTmp.updateVehicle(mVehiclePosition, vehicle, mOldVin);
	            
	            Intent mIntent = new Intent();
	            Bundle mBundle = new Bundle();
	            mBundle.putString("value_save", mVin);
	            mBundle.putString("value_nickname", mNickName);
	            mIntent.putExtras(mBundle);
	            setResult(RESULT_OK, mIntent);
	            finish();
	        }else{
	        	verifyVin();
	        	return;
	        }
    	}
	}
    
    public void onRetry() {
    	// Called from the connection dialog's retry. It shows a new spinner and posts the current
    	// field VIN upper-cased, without repeating the format or duplicate checks.
    	mProgressDialog = new ProgressDialog(this);
		String msg = getResources().getString(R.string.verifying_VIN);
		DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER, msg);
        boolean isConnet = NetworkUtils.isConnected(CheckVINActivity.this, R.string.connection_issue_title, R.string.connection_issue_text,
                                                    R.string.retry, R.string.close, this);
        if (isConnet){
            RequestHeader header = new RequestHeader(this, "VIN_DCD", getString(R.string.Application_Key));
            String vin = mEditVin.getText().toString().toUpperCase();
            taskdoPost(header, vin);
        }else{
        	mProgressDialog.cancel();
        }
    }

    private void taskdoPost(RequestHeader header, String vin) {

    // Wraps the header and a body of {"Vin": vin} into one request, posts it to the gateway URL
    // from resources and has the reply delivered to mHandler.
    RSARequestJSONObject rSARequestJSONObject = new RSARequestJSONObject();
    rSARequestJSONObject.setHeader(header);
    JSONObject body = new JSONObject();
    try {
        body.put("Vin", vin);
    } catch (JSONException e) {
        e.printStackTrace();
    }
        rSARequestJSONObject.setBody(body);
        String url = getString(R.string.CCAS_Mobile_Gateway);
        RSAHttpHelper task = new RSAHttpHelper();
        Log.d("CheckVINActivity", rSARequestJSONObject.toJSON().toString());
        task.doPost(url, rSARequestJSONObject.toJSON().toString(), mHandler);
    }

    /**
     * Dialog callbacks with nothing to do on this screen.
     */
    public void onClose() {  

    }

    public void onEnter() {

    }
    //Handle callback

    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
		
			// Cancels the spinner only while it is showing and the activity is not finishing.
			if (!CheckVINActivity.this.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			
			
			JSONObject jsonObject = null;
			// EVENT_TIME_TO_LOAD_DATA carries either an Exception or a JSONObject. Any other code is
			// ignored.
			switch (msg.what) {
			case Constants.EVENT_TIME_TO_LOAD_DATA:
				if (msg.obj instanceof Exception){
					Exception exception = (Exception)msg.obj;
					
					Throwable cause = exception.getCause();
					// When the exception helper reports the failure to the user, the VIN and any
					// result row are cleared so the user has to verify again.
					if(HttpExceptionType.exceptionTypeAlert(CheckVINActivity.this, cause,CheckVINActivity.this)){
						mVin = "";
						//if mLinearLayout,进行关闭处理
						linearLayoutNull(mLinearLayout);
					}
				}
				else if (msg.obj instanceof JSONObject) {
               //	 show error dialog with error body
					jsonObject = (JSONObject) msg.obj;
					Log.d("main handle", jsonObject.toString());
					try {
						JSONObject body ;
						Object object = jsonObject.get("Body");
						// A null Body means the decode failed; only a header ResponseType of
						// "VIN_DCD" shows the decoding error and clears the row.
						if(JSONObject.NULL.equals(object)){

							JSONObject jsonObjectHeader = jsonObject.getJSONObject("Header");
							String ResponseType = jsonObjectHeader.getString("ResponseType");
							
							if(ResponseType.equals("VIN_DCD")){
								DialogHelper.alertDialog(CheckVINActivity.this, R.string.errorVinDecodingTitle, R.string.errorVinDecodingBody, R.string.ok);
								 //if mLinearLayout,进行关闭处理
								linearLayoutNull(mLinearLayout);
							}
							
						}
						else{
							JSONObject jsonObjectHeader = jsonObject.getJSONObject("Header");
							// Reads the decoded vehicle from Body.Vehicle; optString gives an
							// empty string for missing keys. Missing Header or Vehicle objects
							// throw and fall into the catch below.
							body = jsonObject.getJSONObject("Body").getJSONObject("Vehicle");
							mYear = body.optString("Year");
							mMake = body.optString("Make");
							mModel = body.optString("Model");
							mDriveLine = body.optString("DriveLine");
							mVin = body.optString("Vin");
							mColor = body.optString("Color");
							mSuccess = jsonObjectHeader.optBoolean("Success");
						    boolean bol = appType(mMake);
						    
						    // Three outcomes. Success with an accepted make builds the row and
						    // switches to edit mode with verify greyed out. A rejected make shows
						    // the appType error and clears the row. Any other failure shows a
						    // server error and keeps the row.
						    if (mSuccess && bol) { 
						    	//获取实际刷选时接Vin值
								mTempVin = mVin;
								addTable();
								
								// Clearing focus means the next tap on the VIN field fires the
								// focus listener again and reopens verification.
								mEditVin.clearFocus();
								mVinStatusMode = EDIT_MODE;
								setVerifyButton();
						    }else if (bol == false) { 
						    	DialogHelper.alertDialog(CheckVINActivity.this,R.string.appType_error,
										R.string.close);
						    	//if mLinearLayout,进行关闭处理
								linearLayoutNull(mLinearLayout);
						    }else{
								DialogHelper.alertDialog(CheckVINActivity.this,R.string.server_error,
										R.string.close);
							}

						}
					} catch (JSONException e) {
						// A malformed reply is reported with the same appType message and also
						// clears the row.
						DialogHelper.alertDialog(CheckVINActivity.this,R.string.appType_error,
								R.string.close);
					//If mLinearLayout,进行关闭处理
						linearLayoutNull(mLinearLayout);
						e.printStackTrace();
					}
				}
				break;
			default:
				
				break;
			}
		}
	};
	/**
	 * Returning true lets the gesture detector keep tracking the gesture, so tap, scroll, fling
	 * and long press can follow.
	 */
	public boolean onDown(MotionEvent e) {
        return true;
    }
    /**
     * A fling or scroll is not a tap, so the bound colour row loses its highlight and no colour
     * list is opened.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        View itemview = mDetector.getBindView();
        if (itemview != null){
			TextView text = (TextView)itemview.findViewById(R.id.vin_color_title);
			text.setTextColor(getResources().getColor(R.color.itemLabelColor));
			itemview.setBackgroundResource(R.drawable.rowbg_unselected);
		}
        return false;
    }
    
    /**
     * Opens the colour list with the vehicle position and the current colour name upper-cased; the
     * choice returns through onActivityResult with request code 1.
     */
    public void onLongPress(MotionEvent e) {

		if (localyticsSession != null) {
			localyticsSession.tagEvent("Color List Request", null);
		}
		String colorName = mVehicleColorName.getText().toString();
		colorName = colorName.toUpperCase();
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("forColor", mVehiclePosition);
        mBundle.putString("forColorName", colorName);
        mIntent.putExtras(mBundle);
        mIntent.setClass(CheckVINActivity.this, com.zalroria.rsa.mazda.ColorListActivity.class);
        startActivityForResult(mIntent, 1);
    }
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        View itemview = mDetector.getBindView();
        if (itemview != null){
			TextView text = (TextView)itemview.findViewById(R.id.vin_color_title);
			text.setTextColor(getResources().getColor(R.color.itemLabelColor));
			itemview.setBackgroundResource(R.drawable.rowbg_unselected);
		}
        return false;
    }
    public void onShowPress(MotionEvent e) {

    }
    /**
     * Same as a long press: a single tap on the colour row opens the colour list for a result.
     */
    public boolean onSingleTapUp(MotionEvent e) {
		if (localyticsSession != null) {
			localyticsSession.tagEvent("Color List Request", null);
		}
		String colorName = mVehicleColorName.getText().toString();
		colorName = colorName.toUpperCase();
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("forColor", mVehiclePosition);
        mBundle.putString("forColorName", colorName);
        mIntent.putExtras(mBundle);
        mIntent.setClass(CheckVINActivity.this, com.zalroria.rsa.mazda.ColorListActivity.class);
        startActivityForResult(mIntent, 1);
        return false;
    }
    
    //保留首字母，其余字母变小写
    public String strFirstCharToUpper(String str){
    	// Keeps the first character as it is and lowercases the rest; for example "CX-5 SPORT"
    	// becomes "Cx-5 sport". Null or blank input returns null.
    	StringBuffer sBuffer = new StringBuffer();
    	if (str == null || "".equals(str.trim())){
    		return null;
    	}else{
    		char c = str.charAt(0);
    		String s1 = String.valueOf(c);
        	String s2 = str.substring(1, str.length()).toLowerCase();
        	return sBuffer.append(s1).append(s2).toString();
    	}
    	
    }
    
    //检查车辆品牌是否与配置的appType一致
    public boolean appType(String make){ 
		// Compares the decoded make with the configured app type, ignoring case; with "Mazda"
		// configured, a make of "MAZDA" passes and "Other" fails.
		PropertiesHelper ph = PropertiesHelper.getInstance(this);
		String appType = ph.getProperty(CONF_PATH_NAME,APPTYPE_KEY,
				APPTYPE_DEF_VALUE);
	       return appType.equalsIgnoreCase(make) || appType == null || make == null;
    }
     
    public void alertDialog(final Context context, final int title, final int msg, final int btn) {
    	// Posting with zero delay builds and shows the dialog after the current message has been
    	// handled. A title of 0 means no title, and the button only dismisses.
    	final Handler handler = new Handler(); 
    	handler.postDelayed(new Runnable() { 
             public void run() {  
            	 AlertDialog.Builder builder = new AlertDialog.Builder(context);                 
            	 if(title != 0){ 
            		 builder.setTitle(title);  
            	 } 
            	 builder.setMessage(msg); 
            	 builder.setPositiveButton(btn, new DialogInterface.OnClickListener(){ 
            		 public void onClick(DialogInterface dialog, int which){ 
            		 } 
            		 }).setCancelable(false); 
            	 AlertDialog dialog = builder.create();                               
            	 dialog.show();    
             }     
          },0);     
    	}    

public void linearLayoutNull(LinearLayout linearLayout){
	// Clears the result row; before the first addTable call the row layout is null and nothing
	// happens.
	if(linearLayout != null){
		linearLayout.removeAllViews();
	}
}

//如果已保存过Vin，按钮由红变灰色，不可点
 private void setVerifyButton(){
	 // Any other mode value leaves the verify button as it is.
	 if (mVinStatusMode.equals(ADD_MODE)) {
		 mButton.setEnabled(true);
		 mButton.setTextColor(-1);
		 mButton.setBackgroundResource(R.drawable.general_btn_type_bg);
	 } else if (mVinStatusMode.equals(EDIT_MODE)) {
		 mButton.setEnabled(false);
		 mButton.setTextColor(getResources().getColor(R.color.hitColor));
		 mButton.setBackgroundResource(R.drawable.btn_choose_gray);
	 }
 } 
 
 private void setDoneButton(Boolean isEnable){
	 // Does nothing before addTable has created mDone. When enabled, the background depends on
	 // whether the text is "DONE" or the save label.
	 if (mDone != null) {
		 if (isEnable) {
			 mDone.setEnabled(true);
			 
			 mDone.setTextColor(-1);
			 if (mDone.getText().toString().equalsIgnoreCase("DONE")) {
				 mDone.setBackgroundResource(R.drawable.general_btn_type_bg);
			 } else {
				 mDone.setBackgroundResource(R.drawable.oem_5_btn_emergency);
			 }
			 
		 } else {
			 mDone.setEnabled(false);
			 mDone.setTextColor(getResources().getColor(R.color.hitColor));
			 mDone.setBackgroundResource(R.drawable.btn_choose_gray);
		 }
	 }	 
 }
 
 private Boolean isSaveSameNickName(){
 	// Reports a duplicate when a vehicle with a VIN other than mTempVin has the same trimmed
 	// nickname, ignoring case. Empty nicknames never conflict; for example "home" clashes with
 	// another vehicle's "Home", while "" clashes with nothing.
 	ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
			for (Vehicle vehicle : list) {
				String name = vehicle.getNickName();
				String vin = vehicle.getVin();
				if (name.equalsIgnoreCase(mEditNickName.getText().toString().trim()) && !vin.equalsIgnoreCase(mTempVin)) {
					if (!name.equalsIgnoreCase("")){
						showSameNickNameDialog(getResources().getString(R.string.nickname_repeat_error));
						return true;
					}
				}
			}
 	return false;
 }
 
 private Boolean isDoneSameNickName(){
	 // Compares stored nicknames, ignoring case, with the trimmed input after firstCapTextChange.
	 // Add mode checks every vehicle; edit mode skips the vehicle's own index.
	 if(mVehiclePosition==-1){
			ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
			String name = null;
			String editNickName = mEditNickName.getText().toString().trim();
			for(int i = 0; i < list.size(); i ++){
				name = list.get(i).getNickName();
				if (name.equalsIgnoreCase(TextChangeUtil.firstCapTextChange(editNickName))) {//nickName不区分大小写
					if (!name.equalsIgnoreCase("")){
						showSameNickNameDialog(getResources().getString(R.string.nickname_repeat_error));
						return true;
					}
				}
			}
		}else{
			ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
			String name = null;
			String editNickName = mEditNickName.getText().toString().trim();
			for(int i = 0; i < list.size(); i ++){
				name = list.get(i).getNickName();
				if (mVehiclePosition != i) {
					if (name.equalsIgnoreCase(TextChangeUtil.firstCapTextChange(editNickName))) {//nickName不区分大小写
						if (!name.equalsIgnoreCase("")) {
							showSameNickNameDialog(getResources().getString(R.string.nickname_repeat_error));
							return true;
						}
					}
				}
			}
		}
	 return false;
 }
 
 //内容监听器
 private TextWatcher textChangeMonitor(){
	 // Each call returns a new watcher with its own old text, so the nickname and colour fields
	 // track changes separately. Only a real change while isVerify is true enables done; setting
	 // identical text does not.
	 final TextWatcher textChange = new TextWatcher() {
		  
		  String oldText;  
		 String currentText; 
		  @Override  
		  public void afterTextChanged(Editable s) {  
		  
		  currentText = s.toString();  
		  if (!oldText.equals(currentText.toString()) && isVerify){
			  setDoneButton(true);
		  }
		  }  
		  @Override  
		  public void beforeTextChanged(CharSequence s, int start, int count,  
		    int after) {  
		  oldText = s.toString();  
		  }  
		  @Override  
		  public void onTextChanged(CharSequence s, int start, int before,  
		    int count) {  
		  
		  
		  }  
		  
		 };
		 return textChange;
 }
 
 /**
  * Click handler for the help dialog's close button; it does nothing, and the dialog dismisses
  * itself when the button is pressed.
  */
 private class QueryMyPositionListener implements DialogInterface.OnClickListener {
     private String msg;

     public QueryMyPositionListener() {
     }

     public void onClick(DialogInterface dialog, int which) {
     }
 }
	
}
