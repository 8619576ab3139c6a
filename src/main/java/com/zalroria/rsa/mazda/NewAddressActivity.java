/*
 * Collects a street address for a roadside call request and passes it on. onCreateEqually reads
 * the call request JSON from the intent, decides whether it is an emergency, and binds one of two
 * list adapters to the shared mAddress model. Edit rows write into mAddress when they lose focus,
 * and the state row opens StateListActivity, whose pick comes back through
 * onActivityResultEqually. On Next the zip is checked and the address packed into JSON. A normal
 * call then starts RoadAssistanceActivity, while an emergency saves the request and waits for
 * mHandler to start the call.
 */
package com.zalroria.rsa.mazda;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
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
import com.zalroria.rsa.mazda.adapters.NewAddressAdapter;
import com.zalroria.rsa.mazda.adapters.ProfileListViewAdapt;
import com.zalroria.rsa.mazda.ui.helper.ProfileListView;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.mazda.utilities.TextChangeUtil;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.XmlParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, GestureDetector.OnGestureListener{

	/**
	 * Tags that onClick switches on; the background layout and Next button get theirs here, and
	 * STATE_KEY is matched against tags already on the state row's views.
	 */
	private static final String BACKGROUNDVIEW_TAG = "background_view";
	/**
	 * Key into the map parsed from the profile XML resource that selects the address row
	 * descriptors.
	 */
	private static final String ADDRESS_KEY = "address";
	private static final String STATE_KEY = "State";
	private static final String BUTTON_KEY = "nextButton";
	/**
	 * Raw request JSON from the launching intent, forwarded unchanged to RoadAssistanceActivity.
	 */
	private String mCallRequest;
	/**
	 * Last EditText that gained focus; Next clears its focus so onFocusChange commits its text
	 * before the zip is read.
	 */
	private EditText mFocusedEdit;
	/**
	 * Row that opened the state list; onActivityResultEqually writes the picked state into it and
	 * resets it to null, and onStartEqually restyles it if it is still set.
	 */
	private View mClickedView;
	/**
	 * Shared with the adapter; filled field by field from onFocusChange and from the state result.
	 */
	private Address mAddress;
	private JSONObject addressJsonObject;
	private JSONObject coordinatesJsonObject;
	/**
	 * Stays null if the intent's JSON cannot be parsed, and is then passed as null to the save
	 * call.
	 */
	private JSONObject mCallRequestJsonObject;
	private boolean isEmergency = false;
	private RSAUtils mUtils;
	// Flag of the result of the State List
	public static int NEW_STATE_KEY = -2;
	//for details gesture
	private RSAGestureDetector mDetector = null;
	/**
	 * Holds the latest dialog from waiting() so mHandler can cancel it when any message arrives.
	 */
	private ProgressDialog mProgressDialog = null;
	
	@Override
	public void onCreateEqually(Bundle icicle) throws RSAException {
		// Base setup runs first so layout, analytics session and intent are ready for the steps
		// below.
		super.onCreateEqually(icicle);
		
		// for Gesture Detector
		mDetector = new RSAGestureDetector(this);
		// Setting layout
		ActivityHelper.setLayoutTitle(this, R.layout.new_address,
				R.string.new_address_activity_title);
		// Opens the analytics session, records this screen name and uploads in one go.
		localyticsSession.open();
		localyticsSession.tagScreen("New Address Screen");
		localyticsSession.upload();
		// Get Utilities Tool
		mUtils = new RSAUtils(this);
		//get Callrequest info
		mCallRequest = getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON");
		//Is emergency call?
		isEmergency = mUtils.isEmergency(mCallRequest);
		// A parse failure is only logged; isEmergency was already derived from the raw string
		// above.
		try {
			mCallRequestJsonObject = new JSONObject(mCallRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// get Background layout
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Linearlayout01);
		// The tag routes taps on empty background to onClick, which hides the soft keyboard.
		linearLayout.setTag(BACKGROUNDVIEW_TAG);
		linearLayout.setOnClickListener(this);
		
		// Get Listview for setting addapter
		ProfileListView listView = (ProfileListView) findViewById(R.id.ListView01);
	    // finding next button		
		RSATextView nextButton = (RSATextView) findViewById(R.id.NextButton);
	    //Setting tags for switch
		nextButton.setTag(BUTTON_KEY);
		nextButton.setOnClickListener(this);
		
		// Starts empty; the adapter shows and edits this same instance.
		mAddress = new Address(null);

		try {
			// Parses the raw profile XML and keeps only the address entry's item list; the cast to
			// ArrayList is unchecked.
			ArrayList<ProfileItem> arrayList = (ArrayList) XmlParser
					.parseProfileUIXML(
							getResources().openRawResource(R.raw.profile_elements))
					.get(ADDRESS_KEY);

			listView.setOrientation(LinearLayout.VERTICAL);
			// For a normal call Next starts disabled and greyed, and NewAddressAdapter is handed
			// the button; for an emergency Next stays enabled with the plain adapter.
			if(!isEmergency){
				//Close next button
				nextButton.setEnabled(false);
				nextButton.setBackgroundResource(R.drawable.btn_unable);
				nextButton.setTextColor(Color.parseColor("#707070"));
				//set non-emergency address list
				NewAddressAdapter adpaterEmergency = new NewAddressAdapter(this, arrayList, mAddress,nextButton);
				adpaterEmergency.setOnFocusChangeListener(this);
				adpaterEmergency.setOnTouchListener(this);
				listView.setOnclickLinstener(this);
				listView.setAdapter(adpaterEmergency); 
			}else{
				//Emergency call
				ProfileListViewAdapt adpater = new ProfileListViewAdapt(this, arrayList, mAddress);
				adpater.setOnFocusChangeListener(this);
				adpater.setOnTouchListener(this);
				listView.setOnclickLinstener(this);
				listView.setAdapter(adpater);
			}
		} catch (Resources.NotFoundException e) {
			// Parse or resource errors are only logged, leaving the list without an adapter.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onStartEqually()throws  RSAException{
		//Reset the clicked row to the unselected look.
		super.onStartEqually();
		// Returning from another screen puts the touched row back to its unselected look; the
		// ProfileListView itself keeps its background.
		if(mClickedView!=null){
			TextView textView01 = (TextView) mClickedView.findViewById(R.id.tv01);
			textView01.setTextColor(getResources().getColor(R.color.itemLabelColor));
			if(!(mClickedView instanceof ProfileListView)){
				mClickedView.setBackgroundResource(R.drawable.rowbg_unselected);
			}		
		}
	}
	/**
	 * OnClick of the button will perform operation based on the resource value
	 */
	public void onClick(View v) {
		// Every view registered with this listener carries a tag, and that tag selects the branch
		// below.
		String tag = v.getTag().toString();
		if(tag.equals(BUTTON_KEY)){
			//Click on next button check the zip
			if(mFocusedEdit!=null){
				// Losing focus fires onFocusChange, which stores the edited text into mAddress
				// before getZip reads it.
				this.mFocusedEdit.clearFocus();
			}
			// validFormat returns a non-empty message when the zip is invalid; null or empty means
			// it passed.
			String rs = mAddress.validFormat("Zip", mAddress.getZip());
			if (rs != null && rs.length() > 0) {
				DialogHelper.alertDialog(this, R.string.zip_error, R.string.close);
			}else{
				Intent intent = new Intent(this, RoadAssistanceActivity.class);
				intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", mCallRequest);
				// Country and StreetAddress2 are sent as JSON null rather than omitted.
				addressJsonObject = new JSONObject();
				JSONObject locationJsonObject = new JSONObject();
				try {
					addressJsonObject.put("City", mAddress.getCity());
					addressJsonObject.put("Country", JSONObject.NULL);
					addressJsonObject.put("State", mAddress.getState());
					addressJsonObject.put("StreetAddress1", mAddress.getStreet());
					addressJsonObject.put("StreetAddress2", JSONObject.NULL);
					addressJsonObject.put("Zip", mAddress.getZip());
					
					locationJsonObject.put("Address",addressJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Emergency: the save result reaches mHandler and the progress dialog shows
				// meanwhile, so the intent built above is never started on this path.
				if(isEmergency){
					
					//save call request
					mUtils.saveRoadsideCallRequest(mCallRequestJsonObject,addressJsonObject,coordinatesJsonObject,mHandler);
					waiting(this.getString(R.string.mazda_assist_sending_data_title_new),this.getString(R.string.mazda_assist_sending_data));
				}else{
					//do normal call
					intent.putExtra("LOCATION", locationJsonObject.toString());
					startActivity(intent);
				}
			}
		}else if(tag.equals(STATE_KEY)){
			// The tagged view sits inside the row; the row is kept so the result can fill its tv02
			// value.
			mClickedView = (View)v.getParent();
			TextView text = (TextView)v.findViewById(R.id.tv01);
			text.setTextColor(getResources().getColor(R.color.itemLabelColor));
			TextView stateText = (TextView) mClickedView  
			        .findViewById(R.id.tv02); 
			//Take the values from the inner text view
			String intoStateStr = stateText.getText().toString();
			Intent intent = new Intent(this, StateListActivity.class);
			Bundle mBundle = new Bundle();
			//Pass the current state to the state list
			mBundle.putString("intoState", intoStateStr);
			intent.putExtras(mBundle);
			// Request code 0 is not checked; onActivityResultEqually only looks at resultCode.
			startActivityForResult(intent, 0);
		}else if(tag.equals(BACKGROUNDVIEW_TAG)){
			
			// Background taps hide the keyboard for whichever window this view belongs to.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
		}
		
	}

	/**
	 * Listener to Handling the focus on the edittext
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus gain the EditText is remembered; on loss its text is capitalised by
		// TextChangeUtil, null becomes "", and the result is stored under the EditText's tag as
		// the Address property name.
		if (hasFocus) {
			if(v instanceof EditText){
				mFocusedEdit = (EditText) v;
			}
		} else {
			if(v instanceof EditText){
				try {
					String editStr = TextChangeUtil.firstCapTextChange(((EditText) v).getText().toString());
					if(editStr==null){
						editStr = "";
					}
					mAddress.setProperty( ((EditText) v).getTag()
							.toString(),editStr );
				} catch (RSAException e) {
					e.printStackTrace();
				}
			}
		}
	}
	// Set the chosen state on the address
    @Override
    public void onActivityResultEqually(int requestCode, int resultCode, Intent data)throws RSAException {

        // Only RESULT_OK is handled; a cancelled pick leaves mClickedView set, so onStartEqually
        // still restyles it.
        switch (resultCode) {
            case RESULT_OK:
                Bundle b = data.getExtras();
                String value = b.getString("value_state");
                int stateItem = b.getInt("stateItem");
                // Stores the picked index in the static field, which starts at -2 and is visible
                // to other classes.
                NEW_STATE_KEY = stateItem;
                if(mClickedView!=null){
                	TextView textView01 = (TextView) mClickedView.findViewById(R.id.tv01);
         			textView01.setTextColor(getResources().getColor(R.color.itemLabelColor));
         			if(!(mClickedView instanceof ProfileListView)){
         				mClickedView.setBackgroundResource(R.drawable.rowbg_unselected);
         			}	
         			//set the state for showing.
    				TextView textView = ((TextView) mClickedView.findViewById(R.id.tv02));
    				textView.setText(value);
    				mAddress.setState(value);
                }
                // Cleared so a later onStartEqually does not restyle a row that is already reset.
                mClickedView = null;
           
                break;

            default:
                break;
        }
    }
    // Showing the progress dialog
  	private void waiting(String title ,String msg) {
         // A new dialog is built on every call; only the latest one is held for mHandler to
         // cancel.
         mProgressDialog = new ProgressDialog(this);
         DialogHelper.progressDialog(mProgressDialog,this,0,title, msg);
	  	
	}
  	//callback when just submit call request
    private DialogHelper.RSADialogCallbackOnlyBtn makeCallResonRequestCallback = new DialogHelper.RSADialogCallbackOnlyBtn() {
		@Override
		public void onOk() {
			// After a failed save, pressing OK on the error dialog places the call without DTMF.
			mUtils.doNoneDTMFCall();
		}
	};
	/**
	 * 
	 * The handler message during the making request call
	 */
	Handler mHandler = new Handler() {
		// Messages arriving after finish() are ignored; otherwise the progress dialog is cancelled
		// for every message type.
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				if(mProgressDialog != null)
					mProgressDialog.cancel();
				Bundle data;
				switch (msg.what) {
				// Load errors are only logged; no dialog is shown.
				case Constants.EVENT_TIME_TO_LOAD_ERROR:
					
					data = msg.getData();
					String string = data.getString("error");
					LogTool.d("error message", string);
					break;
				case Constants.EVENT_TIME_TO_LOAD_DATA:
					// A failed save shows the error dialog only when RequestType is SAVE_RSA_DTA.
					if(msg.obj instanceof Exception){
						//saving the call request failed
						data = msg.getData();
						String requestType = data.getString("RequestType");
						LogTool.d("mHandler", "RequestType=" + requestType);	
						if("SAVE_RSA_DTA".equals(requestType)){
						   DialogHelper.alertDialog(NewAddressActivity.this, R.string.response_error, R.string.ok,makeCallResonRequestCallback);
						}
					}else if(msg.obj instanceof JSONObject){
						//call request saved
						JSONObject response = (JSONObject) msg.obj;
						LogTool.d("main handle",response.toString());
						// Starts as "" so the catch below can compare it even when Header is
						// missing.
						String responseType = "";
						try {
							responseType = response.getJSONObject("Header").getString("ResponseType");
							// Without a TransactionId in Body nothing else happens, and no call is
							// placed.
							if (response.getJSONObject("Body")
									.has("TransactionId")) {
								String transactionId = response.getJSONObject(
										"Body").getString(
										"TransactionId");
								// An emergency stores a local record of the request so its status
								// can be tracked after the call.
								if (isEmergency) {
									// For emergency request ,need to save the
									// object ,in order to update the timestamp
									// when update the call status.
									// Need to create another call request json
									JSONObject saveRequest=new JSONObject();
									JSONObject service=new JSONObject();
									service.put("ServiceType", "Emergency Call");
									service.put("ServiceName","Emergency Call");
									// Pattern gives month without padding, two-digit day and year,
									// 12-hour hour, minutes and AM/PM marker.
									SimpleDateFormat curFormater = new SimpleDateFormat("M/dd/yy h:mma");
									String newDateStr = curFormater.format(new Date());
									service.put("TimeOfDispatch", newDateStr);						
									ProfileInfoProvider profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(NewAddressActivity.this);
									// Vin, ServiceType and the person's phone as
									// CustomerReferenceNumber are added only when a temporary VIN
									// exists; Service is always added.
									if(profileInfoProvider.getTempVin()!=null){
										String vin = profileInfoProvider.getTempVin();
										saveRequest.put("Vin",vin);
										saveRequest.put("ServiceType", "Emergency Call");
										String refnumber = profileInfoProvider.getPersonInfo().getPhone();
										saveRequest.put("CustomerReferenceNumber",refnumber);
									}
									saveRequest.put("Service", service);
									CallRequestProvider.saveCallRequest(NewAddressActivity.this,null,saveRequest);
								}
								LogTool.d("RoadAssistanceActivity",
										"TransactionId=" + transactionId);
								LogTool.d("RoadAssistanceActivity",
										"mCallRequestJsonObject="
												+ mCallRequestJsonObject
														.toString());
								// Make the emergency call
								mUtils.doCall(true);
								// Starting update the call status.
								mUtils.startClosedLoopRequest();
							}
						} catch (JSONException e) {
							//saving the call request failed
							if(responseType.equals("SAVE_RSA_DTA")){
							   // A JSON error while reading the response shows the error dialog
							   // only if the ResponseType was already read as SAVE_RSA_DTA.
							   DialogHelper.alertDialog(NewAddressActivity.this, R.string.response_error, R.string.ok,makeCallResonRequestCallback);
							}
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};
	// For gesture detector
	public boolean onTouch(View view, MotionEvent event) {
		//Register the touch event for details
		if(view instanceof EditText || view instanceof TextView){
			// The touched view's parent is the row; its label is tv, or tv01 when tv is absent.
			int action = event.getAction();
			View itemview = (View) view.getParent();
			TextView textview = (TextView) itemview.findViewById(R.id.tv);
			if(textview==null){
				textview = (TextView) itemview.findViewById(R.id.tv01);
			}	
			if(itemview!=null){	
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Pressing an edit field highlights the row but unbinds the detector, so
					// gesture callbacks ignore it; pressing a label highlights the row, binds its
					// parent container and whitens the label.
					if(view instanceof EditText){
						itemview.setBackgroundResource(R.drawable.rowbg_selected);
						this.mDetector.setBindView(null);
					}else{		
						itemview.setBackgroundResource(R.drawable.rowbg_selected);
						View bindView = (View) itemview.getParent();
						this.mDetector.setBindView(bindView);
						textview.setTextColor(0xFFFFFFFF);
					}
					break;

				default:
					// On any other action only edit rows are restored; label rows stay highlighted
					// until a gesture callback resets them.
					if(view instanceof EditText){
						itemview.setBackgroundResource(R.drawable.rowbg_unselected);
					}
					break;
				}
				
			}
		}	  
		// Every touch is passed on to the detector, and its result becomes this listener's return
		// value.
		return mDetector.onTouchEvent(event);
	}

	/**
	 * Returns true only when a label row is bound, so the detector takes the down event only for
	 * label rows.
	 */
	public boolean onDown(MotionEvent e) {
		View itemview = this.mDetector.getBindView();
		if(itemview!=null){
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * Flinging off a bound label row undoes the highlight on whichever inner layout, edit or
	 * label, the row contains; the binding is kept.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		LogTool.d("ProfileEditActivity", "onFling");
		View itemview = this.mDetector.getBindView();
		
		if(itemview!=null){
			TextView text = (TextView)itemview.findViewById(R.id.tv01);
			text.setTextColor(getResources().getColor(R.color.itemLabelColor));
			LinearLayout llView = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
			if(llView!=null){
				llView.setBackgroundResource(R.drawable.rowbg_unselected);
			}else{
				RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
				rlView.setBackgroundResource(R.drawable.rowbg_unselected);
			}
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * Scrolling undoes the highlight the same way as onFling and returns false.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		LogTool.d("ProfileEditActivity", "onScroll");
		View itemview = this.mDetector.getBindView();
		if(itemview!=null){
			TextView text = (TextView)itemview.findViewById(R.id.tv01);
			text.setTextColor(getResources().getColor(R.color.itemLabelColor));
			LinearLayout llView = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
			if(llView!=null){
				llView.setBackgroundResource(R.drawable.rowbg_unselected);
			}else{
				RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
				rlView.setBackgroundResource(R.drawable.rowbg_unselected);
			}
		}
		return false;
	}

	/**
	 * A held press on the state row opens the state list, then unbinds, so the following
	 * onSingleTapUp finds no bound view and does not open it twice.
	 */
	public void onShowPress(MotionEvent e) {
		LogTool.d("ProfileEditActivity", "onShowPress");
		View itemview = this.mDetector.getBindView();
		if(itemview!=null){
			String tag = "";
			if(itemview.getTag()!=null){
				tag = itemview.getTag().toString();
			}
			// The tag comes from the bound container, but mClickedView is narrowed to its inner
			// layout so the result handler restyles that row.
			RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
			if(rlView==null){
				LinearLayout llView = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
				if(llView!=null){
					itemview = llView;
				}
			}else{
				itemview = rlView;
			}
			if(tag.equals(STATE_KEY)){
				mClickedView = itemview;
				TextView stateText = (TextView) mClickedView  
				        .findViewById(R.id.tv02); 
				//Take the values from the inner text view
				String intoStateStr = stateText.getText().toString();
				Intent intent = new Intent(this, StateListActivity.class);
				Bundle mBundle = new Bundle();
				//Pass the current state to the state list
				mBundle.putString("intoState", intoStateStr);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
			mDetector.setBindView(null);
		}
	}

	

	/**
	 * Covers quick taps where onShowPress never fired, with the same lookup and unbinding as
	 * onShowPress.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		LogTool.d("ProfileEditActivity", "onSingleTapUp");
		View itemview = this.mDetector.getBindView();
		if(itemview!=null){
			String tag = "";
			if(itemview.getTag()!=null){
				tag = itemview.getTag().toString();
			}
			RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
			if(rlView==null){
				LinearLayout llView = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
				if(llView!=null){
					itemview = llView;
				}
			}else{
				itemview = rlView;
			}
			if(tag.equals(STATE_KEY)){
				mClickedView = itemview;
				TextView stateText = (TextView) mClickedView  
				        .findViewById(R.id.tv02); 
				//Take the values from the inner text view
				String intoStateStr = stateText.getText().toString();
				Intent intent = new Intent(this, StateListActivity.class);
				Bundle mBundle = new Bundle();
				//Pass the current state to the state list
				mBundle.putString("intoState", intoStateStr);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
			mDetector.setBindView(null);
		}
		return false;
	}
}
