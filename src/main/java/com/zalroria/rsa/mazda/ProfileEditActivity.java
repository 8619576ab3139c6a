/*
 * Builds and runs a scrollable profile editor. It fills one vertical layout with a person section,
 * a vehicle list with an add button, one section per stored location, an optional extra address
 * and a Register or Save button, all driven by field lists parsed from a raw XML resource. Typed
 * edits are validated and written to ProfileInfoProvider's temporary copy when a field loses
 * focus. Taps on picker rows go through a gesture detector that opens the state list or vehicle
 * screen, and the returned value is written back in onActivityResultEqually. Register or Save
 * validates the temporary data, builds a JSON request and posts it; mHandler receives the reply,
 * stores the returned registration ID and moves on to the filled-profile screen.
 */
package com.zalroria.rsa.mazda;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalroria.rsa.component.RSAGestureDetector;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.adapters.ProfileListViewAdapt;
import com.zalroria.rsa.mazda.ui.helper.ProfileListView;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.AddressViewUtil;
import com.zalroria.rsa.mazda.utilities.HttpExceptionType;
import com.zalroria.rsa.mazda.utilities.PhoneNumberUtil;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.mazda.utilities.TextChangeUtil;
import com.zalroria.rsa.mazda.utilities.TransforMethodFactory;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.AddtionalAddress;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.RSAObject;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.zalroria.rsa.utils.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, focus, touch and gesture listener for every row it builds, so each
 * callback tells sources apart by view tag rather than by listener instance. Tags are constants
 * declared here, field names such as Phone carried by the edit views, or numeric vehicle indexes.
 */
public class ProfileEditActivity extends BaseActivity implements View.OnClickListener,
      View.OnFocusChangeListener, DialogHelper.RSADialogCallback, View.OnTouchListener, GestureDetector.OnGestureListener {

   /**
    * Public and static, so the value is shared by every instance and outlives this activity;
    * STATE_KEY is overwritten with the stateItem extra of each successful result.
    */
   public static int COLOR_KEY = -1;
   public static int STATE_KEY = -1;
   /**
    * Keys into mUIElements; each maps to the list of ProfileItem field descriptions used for one
    * kind of section.
    */
   private static final String PERSON_KEY = "personInfo";
   private static final String ADDTIONAL_ADDRESS_KEY = "addtionaladdress";
   private static final String ADDRESS_KEY = "address";

   /**
    * Clear-link tags are "clear" plus the location index set in initLocationsList, so clear0 and
    * clear1 belong to the first two locations and clear2 to the third, whose list tag is kept in
    * addtitionTag.
    */
   private static final String BUTTON_ADDTION_CLEAR_TAG = "clear2";
   private static final String BUTTON_REGISTER_TAG = "button_register";
   private static final String BUTTON_SAVE_TAG = "button_save";
   private static final String BUTTON_ADD_TAG = "button_add";
   private static final String BUTTON_HOME_CLEAR_TAG = "clear0";
   private static final String BUTTON_VEHICLES_TAG = "button_vehicles";

   /**
    * Parsed once in onCreateEqually and must be filled before any init method runs, since they all
    * read their field lists from it.
    */
   private HashMap<String, Object> mUIElements = null;
   private LinearLayout mLinearLayout;
   /**
    * Edit view that last gained focus; kept so taps, buttons and Back can clear its focus and so
    * trigger the save in onFocusChange. It is only ever assigned on focus gain, never reset to
    * null.
    */
   private EditText mFocusedEdit;
   private static final String BUTTON_WORK_CLEAR_TAG = "clear1";
   private static final String BACKGROUNDVIEW_TAG = "background_view";
   /**
    * Receives the touch events forwarded from onTouch and calls this activity's gesture methods;
    * its bound view is the pressed label row, or null when the press began in an edit field.
    */
   private RSAGestureDetector mDetector;
   /**
    * Adapter of the person section, redrawn in onStartEqually so values changed while another
    * screen was open show up.
    */
   private ProfileListViewAdapt profileadpater;
   /**
    * Label or edit layout inside the row that opened a picker screen; onActivityResultEqually
    * writes the returned text into its tv02, saves through its parent's tag and its grandparent
    * list, then sets it back to null.
    */
   private View mClickedView = null;
   private String mTitleArray[];
   /**
    * Tag of the third location's list, set when initLocationsList reaches index 2; it stays null
    * with fewer than three locations, and the clear handlers then fall back to Other-details.
    */
   private String addtitionTag = null;
   private String firstToProfile = ""; // when "firstProfileValue", back returns to the home screen
   /**
    * Only one dialog reference is held; waiting replaces it on each request.
    */
   private ProgressDialog mProgressDialog = null;
   private RSATextView mAddNewAddressButton;
   /**
    * Reassigned by every init method and by addNewAddress, so after setup it points to the most
    * recently built section.
    */
   private ProfileListView mListView;
   /**
    * Setup order matters: the person list, vehicle block and location sections must be added
    * before initBottomButtons, which inspects children by position, and the vehicle block must
    * exist before rebuildVINList looks it up by tag.
    */
   public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
      super.onCreateEqually(savedInstanceState);
      ActivityHelper.setLayoutTitle(this, R.layout.profileedit, R.string.profile);
      // The session is opened, tagged with this screen name and uploaded before any layout is
      // built.
      localyticsSession.open();
      localyticsSession.tagScreen("ProfileEdit Screen");
      localyticsSession.upload();
      // Null when the extra is absent; onBackPressed checks for that before comparing.
      firstToProfile = this.getIntent().getStringExtra("firstProfileTag");
      try {
         // Any parse or resource failure is rethrown as RSAException, so the screen is not built
         // with a null element map.
         mUIElements = XmlParser.parseProfileUIXML(getResources().openRawResource(R.raw.profile_elements));
      } catch (Exception e) {
         throw new RSAException("UI Error");
      }
      mDetector = new RSAGestureDetector(this);
      mTitleArray = getResources().getStringArray(R.array.titles);

      mLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
      mLinearLayout.setTag(BACKGROUNDVIEW_TAG);
      mLinearLayout.setOnClickListener(this);
      // One shared parameter set for full-width rows of natural height, handed to the person and
      // location sections.
      LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

      initPersonInfoList(param);
      initVINList(param);
      initLocationsList(param);
      initBottomButtons();
      ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
      // Touches on the scroll view itself reach onTouch too; since it only highlights text views,
      // these go straight to the gesture detector.
      scrollView.setOnTouchListener(this);

   }

   public void onDestroyEqually() throws RSAException {
      super.onDestroyEqually();
   }

   /**
    * Closes and uploads the session and dismisses any open progress dialog when the screen is
    * paused.
    */
   public void onPauseEqually() throws RSAException {
      super.onPauseEqually();
      if (localyticsSession != null) {
         localyticsSession.close();
         localyticsSession.upload();
      }
      if(mProgressDialog != null)
    	  mProgressDialog.dismiss();
      // Clearing focus on the root layout passes down to the focused field, so its validation and
      // temporary save in onFocusChange run before the screen is paused.
      mLinearLayout.clearFocus();
   }

   /**
    * Runs when returning from a picker screen as well as on first start; the person adapter is
    * redrawn and the row that opened the picker loses its pressed look.
    */
   public void onStartEqually() throws RSAException {
      if (localyticsSession != null) {
         localyticsSession.open();
      }
      super.onStartEqually();
      if (profileadpater != null) {
         profileadpater.notifyDataSetChanged();
      }
       if (mClickedView != null) {
            RSATextView textView01 = (RSATextView) mClickedView.findViewById(R.id.tv01);
            textView01.setTextColor(getResources().getColor(R.color.itemLabelColor));
            mClickedView.setBackgroundResource(R.drawable.rowbg_unselected);
       }

      // Writes EditMode = true to the startFlag.xml preferences on every start.
      SharePreferencesHelper.saveData(this, "startFlag.xml", "EditMode", true);
   }

   public void onStopEqually() throws RSAException {
      if (localyticsSession != null) {
         localyticsSession.close();
         localyticsSession.upload();
      }
      super.onStopEqually();

   }

   @Override
   public void onActivityResultEqually(int requestCode, int resultCode, Intent data)
         throws RSAException {

      // Runs for every result code, including cancel, so a vehicle added or changed on the vehicle
      // screen is listed and the add button's enabled state matches the new count.
      rebuildVINList();

      switch (resultCode) {
         case RESULT_OK:
            // Reads the extras of a successful result; when value_nickname is present the row text
            // is left unchanged, otherwise it shows value_state.
            Bundle bundle = data.getExtras();
            String value = bundle.getString("value_state");
            String doneValue = bundle.getString("value_done");
            String saveValue = bundle.getString("value_save");
            String nickName = bundle.getString("value_nickname");
            int stateItem = bundle.getInt("stateItem");
            // Stored statically before the row check, so the chosen item index is kept even when
            // no row was recorded.
            STATE_KEY = stateItem;
            if (mClickedView != null) {
               RSATextView textView01 = (RSATextView) mClickedView.findViewById(R.id.tv01);
               textView01.setTextColor(getResources().getColor(R.color.itemLabelColor));
               mClickedView.setBackgroundResource(R.drawable.rowbg_unselected);
               RSATextView textView = (RSATextView) mClickedView.findViewById(R.id.tv02);
               if (nickName == null)
                  textView.setText(value);
               // An empty or null value saves nothing, though the row label was already set above
               // when no nickname came back.
               if (value != null && !value.equals("")) {
                  saveVehicleValue(this, value, saveValue, doneValue);

               }
               if (mFocusedEdit != null) {
                  mFocusedEdit.clearFocus();
               }
            }
            // Cleared on every RESULT_OK so a later result cannot write into this row; other codes
            // leave it set for onStartEqually to reset its look.
            mClickedView = null;
            break;
         default:

            break;
      }
   }

   /**
    * Resolves the target from mClickedView's place in the tree: its parent carries the field tag
    * and its grandparent is the ProfileListView holding the model object. Each of the three values
    * is saved under that same tag, in the order value, saveValue, doneValue, and only when
    * non-null. Requires mClickedView to be set.
    */
   private void saveVehicleValue(Context context, String value, String saveValue, String doneValue)
         throws RSAException {
      ProfileListView view = (ProfileListView) mClickedView.getParent().getParent();
      RSAObject object = view.getModelObject();

     if (value != null){
    	 ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(object,
               (String) ((View) mClickedView.getParent()).getTag(), value);	  
      }
      if (saveValue != null) {
         ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(object,
               (String) ((View) mClickedView.getParent()).getTag(), saveValue);

      }
      if (doneValue != null) {
         ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(object,
               (String) ((View) mClickedView.getParent()).getTag(), doneValue);
      }
   }

   /**
    * Does nothing when NetworkUtils reports no connection; this activity is passed as the
    * RSADialogCallback with retry and close labels. Otherwise it builds the envelope with an
    * APP_REG header and the application key, posts it to the gateway string resource with mHandler
    * as the reply target, then shows the waiting dialog.
    */
   private void register(JSONObject bodyJsonObject) {
      if (NetworkUtils.isConnected(this, R.string.connection_issue_title,
            R.string.connection_issue_text, R.string.retry, R.string.close, this)) {
         RSARequestJSONObject rsaRequestJSONObject = new RSARequestJSONObject();
         RequestHeader header = new RequestHeader(this, "APP_REG", getString(R.string.Application_Key));
         rsaRequestJSONObject.setHeader(header);
         rsaRequestJSONObject.setBody(bodyJsonObject);
         RSAHttpHelper task = new RSAHttpHelper();
         task.doPost(getString(R.string.CCAS_Mobile_Gateway), rsaRequestJSONObject.toJSON().toString(), mHandler);
         // The dialog is opened after doPost returns; mHandler cancels it when the reply arrives.
         waiting(getResources().getString(R.string.register_waitting));
      }
   }

   @Override
   public void onClick(View v) {

      // Clearing the focused edit first makes its onFocusChange save run before any action below,
      // including the Register or Save validation.
      Object tagObj = v.getTag();
      if (mFocusedEdit != null) {
         mFocusedEdit.clearFocus();
      }
      if (tagObj != null) {
         String tag = v.getTag().toString();
         // Adds the extra address section where the button stood, hides the button text, scrolls
         // down and finally removes the button view itself.
         if (tag.equals(BUTTON_ADD_TAG)) {
            if (localyticsSession != null) {
               localyticsSession.tagEvent("Profile Edit Screen - Add New Address Request");
            }
            addNewAddress(v);
            mAddNewAddressButton.setVisibility(View.GONE);
            final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
            // Scrolls by the scroll view's own height toward the bottom, where the new section and
            // the final button sit.
            scrollView.scrollTo(0, scrollView.getHeight());
            // addNewAddress inserted two views at the button's index, pushing the button down two
            // places; e.g. a button at index 12 ends at 14 after the title and list take 12 and
            // 13, and is then removed.
            mLinearLayout.removeView(v);
         }else if (tag.equals(BUTTON_REGISTER_TAG) || tag.equals(BUTTON_SAVE_TAG)) {

            if (localyticsSession != null) {
               localyticsSession.tagEvent("Profile Edit Screen - Register Request");
            }

            if (mFocusedEdit != null) {
               mFocusedEdit.clearFocus();
            }
            // Check validation
            int checkRS = ProfileInfoProvider.getProfileInfoInstance(this).checkRequiredFiledTmp();
            // A positive result is passed to the alert as the message ID of a missing required
            // field; zero or less moves on to the address check.
            if (checkRS > 0) {
               DialogHelper.alertDialog(this, checkRS, R.string.ok);
            } else {
               // Returns the address problem text, empty when all addresses pass; both checks must
               // pass before anything is committed or sent.
               String rs = ProfileInfoProvider.getProfileInfoInstance(this).checkAddressFiledTmp();
               if (rs.length() > 0) {
                  DialogHelper.alertDialog(this, rs, R.string.close);
               } else {
                  // Commits the temporary profile through tranlateSharePreference before the
                  // request is built, so generateRegisterRequest runs after that step; onRetry
                  // later rebuilds the request without repeating it.
                  ProfileInfoProvider.getProfileInfoInstance(this).tranlateSharePreference();
                  JSONObject jsonObj = ProfileInfoProvider.getProfileInfoInstance(this)
                        .generateRegisterRequest();
                  LogTool.d(getLocalClassName(), jsonObj.toString());
                  register(jsonObj);
               }
            }
         } else if (tag.equals(BACKGROUNDVIEW_TAG)) {
            // A tap on the bare background only hides the soft keyboard; focus was already cleared
            // above.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
         } else if (tag.equals(BUTTON_VEHICLES_TAG)) {
            if (localyticsSession != null) {
               localyticsSession.tagEvent("Profile Edit Screen - Add vehicle Request");
            }

            // Passes -1 as which_vehicle, the same value the Vin row uses, whereas existing
            // vehicle rows pass their numeric tag.
            Intent intent = new Intent(this, CheckVINActivity.class);
            int i = -1;
            Bundle bundle = new Bundle();
            bundle.putInt("which_vehicle", i);
            intent.putExtras(bundle);
            // Request code 1 for the vehicle screen and 0 for the state list;
            // onActivityResultEqually does not look at the request code.
            startActivityForResult(intent, 1);

         } else if (tag.equals(BUTTON_HOME_CLEAR_TAG)) {
            // Looks up the list by its type-plus-details tag and clears its fields; an
            // RSAException is only printed.
            ProfileListView listView = (ProfileListView) mLinearLayout.findViewWithTag("Home-details");
            try {
               AddressViewUtil.clear(this, listView);
            } catch (RSAException e) {
               e.printStackTrace();
            }
         } else if (tag.equals(BUTTON_WORK_CLEAR_TAG)) {
            ProfileListView listView = (ProfileListView) mLinearLayout.findViewWithTag("Work-details");
            try {
               AddressViewUtil.clear(this, listView);
            } catch (RSAException e) {
               e.printStackTrace();
            }
         } else if (tag.equals(BUTTON_ADDTION_CLEAR_TAG)) {
            // Uses the third location's list when initLocationsList recorded one, otherwise the
            // list tagged Other-details; if neither exists nothing is cleared.
            ProfileListView listView = null;
            if (addtitionTag == null) {
               listView = (ProfileListView) mLinearLayout.findViewWithTag("Other-details");
            } else if (addtitionTag != null) {
               listView = (ProfileListView) mLinearLayout.findViewWithTag(addtitionTag);
            }
            if (listView != null) {
               try {
                  AddressViewUtil.clear(this, listView);
               } catch (RSAException e) {
                  e.printStackTrace();
               }
            }
         } else if (tag.equals("Name") || tag.equals("Email") || tag.equals("Zip")
               || tag.equals("Street") || tag.equals("City") || tag.equals("Phone")
               || tag.equals("NickName")) {

         } else if (tag.equals("2")) {
            ProfileListView listView = null;
            if (addtitionTag == null) {
               listView = (ProfileListView) mLinearLayout.findViewWithTag("Other-details");
            } else if (addtitionTag != null) {
               listView = (ProfileListView) mLinearLayout.findViewWithTag(addtitionTag);
            }
            if (listView != null) {
               try {
                  AddressViewUtil.clear(this, listView);
               } catch (RSAException e) {
                  e.printStackTrace();
               }
            }
         } else {
            // State rows are opened through the gesture callbacks, so the click does nothing; any
            // other tag is parsed as a vehicle index and opens the vehicle screen for it.
            if (tag.equals("State")) {
              
            } else {
               Intent intent = new Intent(this, CheckVINActivity.class);
               int i = Integer.parseInt(tag);
               Bundle bundle = new Bundle();
               bundle.putInt("which_vehicle", i);
               intent.putExtras(bundle);
               startActivityForResult(intent, 1);
            }
         }
      }
   }

   /**
    * Gaining focus only records the edit; losing focus validates and saves. The EditText sits
    * three levels below its ProfileListView, which supplies the model object whose validFormat
    * checks the field by tag.
    */
   public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
         if (v instanceof EditText) {
            mFocusedEdit = (EditText) v;
         }
      } else {
         if (v instanceof EditText) {
            ProfileListView view = (ProfileListView) v.getParent().getParent()
                  .getParent();
            RSAObject object = view.getModelObject();
            String rs, editStr;
            // Phone is encoded with PhoneNumberUtil before the format check; other fields are
            // checked as typed.
            if (((EditText) v).getTag().toString().equals("Phone")) {
               rs = object.validFormat(((EditText) v).getTag().toString(),
                     PhoneNumberUtil.encodePhoneNumber(((EditText) v).getText().toString()));
            } else {
               rs = object
                     .validFormat(((EditText) v).getTag().toString(), ((EditText) v).getText().toString());
            }
            // A non-empty result is a message resource name: the field is emptied, the message is
            // shown as a toast and nothing is saved for this edit.
            if (rs != null && rs.length() > 0) {
               ((EditText) v).setText("");
               DialogHelper.showToastTextOnResourceName(this, rs);
            } else {
               try {
                  Log.v("edit_save", "edit tag=" + ((EditText) v).getTag().toString()
                        + "   edit text=" + ((EditText) v).getText().toString());
                  editStr = ((EditText) v).getText().toString();
                  String controlTag = ((EditText) v).getTag().toString();
                  // Tags are compared ignoring case; Name, Street, City and NickName go through
                  // the first-capital conversion before saving, while Email, Zip and Phone keep
                  // their text as typed.
                  if (controlTag.equalsIgnoreCase("Name")
                        || controlTag.equalsIgnoreCase("Street")
                        || controlTag.equalsIgnoreCase("City")
                        || controlTag.equalsIgnoreCase("NickName")) {
                     editStr = TextChangeUtil.firstCapTextChange(editStr);
                  }
                  // A null from the conversion is stored as an empty string, so this path never
                  // saves null.
                  if (editStr != null)
                     ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(
                           object, ((EditText) v).getTag().toString(), editStr);
                  else
                     ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(
                           object, ((EditText) v).getTag().toString(), "");
               } catch (RSAException e) {
                  e.printStackTrace();
               }

            }
         }
      }
   }

   /**
    * add Person Information view
    * 
    * @param param
    */
   private void initPersonInfoList(LayoutParams param) {

      // Unchecked cast: the parser map holds plain objects, and this key must map to a list of
      // ProfileItem.
      ArrayList<ProfileItem> arrayList = (ArrayList<ProfileItem>) mUIElements.get(PERSON_KEY);

      mListView = new ProfileListView(this);
      mListView.setOrientation(LinearLayout.VERTICAL);
      PersonInfo person = ProfileInfoProvider.getProfileInfoInstance(this).getPersonInfoTmp();

      // The adapter routes focus and touch events back to this activity, so every person field
      // takes part in the validation and highlight logic.
      profileadpater = new ProfileListViewAdapt(this, arrayList, person);
      profileadpater.setTransforFactory(new TransforMethodFactory());
      profileadpater.setOnFocusChangeListener(this);
      profileadpater.setOnTouchListener(this);

      mListView.setOnclickLinstener(this);
      mListView.setAdapter(profileadpater);
      // The model object is what onFocusChange and saveVehicleValue read back from the list when
      // saving a field.
      mListView.setModelObject(person);
      mLinearLayout.addView(mListView, param);
   }

   /**
    * Adds three children in order: a title row, the vehicle list tagged VINListContent and the
    * add-vehicle button tagged button_vehicles; rebuildVINList later finds the last two by those
    * tags.
    */
   private void initVINList(LayoutParams param) {
      LayoutParams carOptionsParam = new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
      carOptionsParam.setMargins(0, 2, 0, 0);

      LayoutParams addVehicleButtonParam = new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
      addVehicleButtonParam.setMargins(0, 5, 0, 0);
      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      View convertView = inflater.inflate(R.layout.profile_address_title, null);

      RSATextView tv_vehicle = (RSATextView) convertView.findViewById(R.id.tv01);
      tv_vehicle.setText("  MY VEHICLES");
      mLinearLayout.addView(convertView, param);

      ArrayList<Vehicle> items = new ArrayList<Vehicle>();
      mListView = new ProfileListView(this);
      mListView.setOrientation(LinearLayout.VERTICAL);

      items = ProfileInfoProvider.getProfileInfoInstance(this).getVehicles();
      // Uses the adapter's vehicle constructor with a boolean flag; no model object is set on this
      // list.
      ProfileListViewAdapt carListAdpater = new ProfileListViewAdapt(this, items, true);
      carListAdpater.setOnFocusChangeListener(this);
      carListAdpater.setOnTouchListener(this);
      mListView.setOnclickLinstener(this);
      mListView.setAdapter(carListAdpater);
      mListView.setTag("VINListContent");
      mLinearLayout.addView(mListView, carOptionsParam);

      LayoutInflater add_vehicle_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      View add_vehicle = add_vehicle_inflater.inflate(R.layout.another_address_button, null);
      LinearLayout addvehicleLayout = (LinearLayout)add_vehicle.findViewById(R.id.ll_add_vehicle_btn);
      RSATextView addVehicleText = (RSATextView) add_vehicle.findViewById(R.id.profile_btn);
      ImageView crossImage = (ImageView)add_vehicle.findViewById(R.id.cross_image);
      addVehicleText.setText("           "
            + RSAUtils.getMazdaString(" ADD VEHICLE ") + "        ");	        
      
	  // With fewer than six vehicles the button takes clicks and shows the cross image at full
	  // opacity; with six or more, clicks are removed, text and background switch to the disabled
	  // look and the cross is dimmed to alpha 100 of 255. With a null list neither branch runs and
	  // no click listener is set.
	  if (items != null) {
	      if ( items.size() < 6 ) {
	         add_vehicle.setOnClickListener(this);
	         addVehicleText.setTextColor(Color.parseColor("#4390BF"));
	         addvehicleLayout.setBackgroundResource(R.drawable.bt_row_unable);
	         crossImage.setVisibility(View.VISIBLE);
	         // mutate() gives this view its own drawable state, so the alpha change does not
	         // spread to other views sharing the same drawable.
	         crossImage.getDrawable().mutate().setAlpha(255);
	      } else {
	         add_vehicle.setOnClickListener(null);
	         addVehicleText.setTextColor(Color.parseColor("#707070"));
	         addvehicleLayout.setBackgroundResource(R.drawable.btn_choose_gray);           
	         crossImage.getDrawable().mutate().setAlpha(100);
	      }
	  }
      // The tag is set on every path, so onClick recognises the button and rebuildVINList can find
      // it.
      add_vehicle.setTag(BUTTON_VEHICLES_TAG);
      mLinearLayout.addView(add_vehicle, addVehicleButtonParam);
   }

   /**
    * if user come from profile and add a new asset /make a change, rebuild VINList /
    * 
    */
   private void rebuildVINList() {

      // Reuses the existing list view and swaps in a new adapter over the current vehicles, so the
      // section keeps its position in the layout.
      View vinListContentView = mLinearLayout.findViewWithTag("VINListContent");

      if (vinListContentView instanceof ProfileListView) {
         ProfileListView vinListContentViewSecond = (ProfileListView) vinListContentView;
         ArrayList<Vehicle> items = ProfileInfoProvider.getProfileInfoInstance(this).getVehicles();
         ProfileListViewAdapt carListAdpater = new ProfileListViewAdapt(this, items, true);
         carListAdpater.setOnFocusChangeListener(this);
         carListAdpater.setOnTouchListener(this);
         vinListContentViewSecond.setAdapter(carListAdpater);
         vinListContentViewSecond.postInvalidate();
      }
      
      // Relies on initVINList having added the tagged button; applies the same six-vehicle rule,
      // here also skipped when the layout view is missing.
      View addVehicle = mLinearLayout.findViewWithTag(BUTTON_VEHICLES_TAG);
      LinearLayout addvehicleLayout = (LinearLayout)addVehicle.findViewById(R.id.ll_add_vehicle_btn);
      RSATextView addVehicleText = (RSATextView) addVehicle.findViewById(R.id.profile_btn);
      ImageView crossImage = (ImageView)addVehicle.findViewById(R.id.cross_image);
      addVehicleText.setText("           "
            + RSAUtils.getMazdaString(" ADD VEHICLE ") + "        ");
      ArrayList<Vehicle> items = ProfileInfoProvider.getProfileInfoInstance(this).getVehicles();
      if (addvehicleLayout != null && items != null) {
         if (items.size() < 6) {
            addVehicle.setOnClickListener(this);
            addVehicleText.setTextColor(Color.parseColor("#4390BF"));
            addvehicleLayout.setBackgroundResource(R.drawable.bt_row_unable);
            crossImage.setVisibility(View.VISIBLE);
            crossImage.getDrawable().mutate().setAlpha(255);
         } else {
            addVehicle.setOnClickListener(null);
            addVehicleText.setTextColor(Color.parseColor("#707070"));
            addvehicleLayout.setBackgroundResource(R.drawable.btn_choose_gray);                                  
            crossImage.getDrawable().mutate().setAlpha(100);                    
         }
      }
   }

   /**
    * init the Location address view
    * @param param
    */
   private void initLocationsList(LayoutParams param) {
      // Each location adds a title row and a list, two children per entry; the title comes from
      // mTitleArray at the same index, so the titles resource needs at least as many entries as
      // there are locations.
      ArrayList<Address> locations = ProfileInfoProvider.getProfileInfoInstance(this).getLocationsTmp();
      for (int i = 0; i < locations.size(); i++) {
         Address address = locations.get(i);

         LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
         View convertView = inflater.inflate(R.layout.profile_address_title, null);
         RSATextView tv01 = (RSATextView) convertView.findViewById(R.id.tv01);
         RSATextView tv02 = (RSATextView) convertView.findViewById(R.id.tv02);
         RSATextView tv03 = (RSATextView) convertView.findViewById(R.id.tv03);
         String mContextArea = getResources().getString(R.string.clear);

         tv01.setText("  " + RSAUtils.getMazdaString(mTitleArray[i]));
         tv02.setText(RSAUtils.getMazdaString(getString(R.string.optional)));
         tv03.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
         tv03.getPaint().setAntiAlias(true);
         tv03.setText(mContextArea);
         tv03.setMovementMethod(LinkMovementMethod.getInstance());
         // The index-based tag, such as clear1 for the second location, is what onClick matches to
         // pick the list to clear.
         tv03.setTag("clear" + i);
         tv03.setOnClickListener(this);
         mLinearLayout.addView(convertView, param);
         mListView = new ProfileListView(this);
         // The third entry's list tag is kept for the clear handlers; e.g. a type of Work would
         // give Work-details.
         if (i == 2) {
            addtitionTag = address.getType() + "-details";
         }
         mListView.setTag(address.getType() + "-details");
         mListView.setOrientation(LinearLayout.VERTICAL);
         ArrayList<ProfileItem> arrayList;
         // Chosen by exact class name: only a plain Address uses the address fields, and any other
         // class uses the additional-address fields.
         if (address.getClass().getSimpleName().equals(Address.class.getSimpleName())) {
            arrayList = (ArrayList<ProfileItem>) mUIElements.get(ADDRESS_KEY);
         } else {
            arrayList = (ArrayList<ProfileItem>) mUIElements.get(ADDTIONAL_ADDRESS_KEY);
         }
         ProfileListViewAdapt adpater = new ProfileListViewAdapt(this, arrayList, address);
         adpater.setTransforFactory(new TransforMethodFactory());
         adpater.setOnFocusChangeListener(this);
         adpater.setOnTouchListener(this);
         mListView.setOnclickLinstener(this);
         mListView.setAdapter(adpater);
         mListView.setModelObject(address);
         mLinearLayout.addView(mListView, param);
      }
   }
   
   /**
    * True when at least one of the five fields is non-null and non-empty; e.g. only a zip of 12345
    * gives true, and all five null or empty gives false.
    */
   private boolean hasValueAdditionalAddress(AddtionalAddress additionalAddress) {
      String nickName = additionalAddress.getNickName();
      String zip = additionalAddress.getZip();
      String city = additionalAddress.getCity();
      String state = additionalAddress.getState();
      String street = additionalAddress.getStreet();

      return ((nickName != null && !nickName.equals("")) || (zip != null && !zip.equals("")) || (city != null && !city.equals(""))
            || (state != null && !state.equals("")) || (street != null && !street.equals("")));
   }

   /**
    * init the botton of the view
    */
   private void initBottomButtons() {

      LayoutParams firstButtonParam = new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
      firstButtonParam.setMargins(0, 25, 0, 0);

      LayoutParams secondButtonParam = new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
      secondButtonParam.setMargins(0, 25, 0, 15);

      AddtionalAddress additonalAddress = ProfileInfoProvider
            .getProfileInfoInstance(this).getAdditionalAddressTmp();
      boolean hasValue = hasValueAdditionalAddress(additonalAddress);

      // The person list and the three vehicle views fill positions 0 to 3, and each location adds
      // a title and a list, so positions 10 and 11 exist only when getLocationsTmp returned four
      // or more locations.
      View convertTitle = mLinearLayout.getChildAt(10);
      View convertContent = mLinearLayout.getChildAt(11);
      // With an empty extra address the section is dropped and replaced by the add-another-address
      // button, which onClick later swaps back for a fresh section.
      if (!hasValue) {
         if (convertTitle != null) {
            mLinearLayout.removeView(convertTitle);
         }
         if (convertContent != null) {
            mLinearLayout.removeView(convertContent);
         }

         LayoutInflater inflaterNewAddress = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
         View newAddressView = inflaterNewAddress.inflate(R.layout.another_address_button, null);
         mAddNewAddressButton = (RSATextView) newAddressView.findViewById(R.id.profile_btn);
         mAddNewAddressButton.setText(RSAUtils.getMazdaString(" ADD ANOTHER ADDRESS"));
         mLinearLayout.addView(newAddressView, firstButtonParam);

         newAddressView.setOnClickListener(this);
         newAddressView.setTag(BUTTON_ADD_TAG);
      }

      LayoutInflater inflaterBtt = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      View optionView = inflaterBtt.inflate(R.layout.profile_button, null);
      RSATextView optionBtn = (RSATextView) optionView.findViewById(R.id.profile_btn);
      // With a non-empty stored registration ID the button is labelled and tagged as Save,
      // otherwise as Register; both tags lead to the same validation and request in onClick.
      String registerID = ProfileInfoProvider.getProfileInfoInstance(this).getRegistrationId();
      if (registerID != null && registerID.length() > 0) {
         optionBtn.setText(RSAUtils.getMazdaString("SAVE"));
         optionBtn.setTag(BUTTON_SAVE_TAG);

      } else {
         optionBtn.setText("REGISTER");
         optionBtn.setTag(BUTTON_REGISTER_TAG);
      }
      optionBtn.setTextColor(Color.parseColor("#FFFFFF"));
      optionBtn.setBackgroundResource(R.drawable.general_btn_type_bg);
      mLinearLayout.addView(optionView, secondButtonParam);
      optionBtn.setOnClickListener(this);
   }

   /**
    * to add a new address
    * @param v
    */
   private void addNewAddress(View v) {
      // Inserts a title at the clicked button's index and the list right after it; the caller
      // removes the button afterwards.
      int index = mLinearLayout.indexOfChild(v);
      LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      AddtionalAddress additonalAddress = ProfileInfoProvider
            .getProfileInfoInstance(this).getAdditionalAddressTmp();

      mListView = new ProfileListView(this);
      mListView.setOrientation(LinearLayout.VERTICAL);
      // title
      LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
      View convertView = inflater.inflate(R.layout.profile_address_title, null);
      RSATextView tv01 = (RSATextView) convertView.findViewById(R.id.tv01);
      RSATextView tv02 = (RSATextView) convertView.findViewById(R.id.tv02);
      RSATextView tv03 = (RSATextView) convertView.findViewById(R.id.tv03);
      String mContextArea = getResources().getString(R.string.clear);
      tv03.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      tv03.getPaint().setAntiAlias(true);
      tv03.setText(mContextArea);
      tv03.setMovementMethod(LinkMovementMethod.getInstance());
      // Tag 2 rather than clear2 sends this link to onClick's separate branch, which clears the
      // same list.
      tv03.setTag("2");
      tv03.setOnClickListener(this);
      tv01.setText("  " + RSAUtils.getMazdaString(mTitleArray[2]));
      tv02.setText(R.string.optional);
      mLinearLayout.addView(convertView, index, param);
      ArrayList<ProfileItem> arrayList = (ArrayList<ProfileItem>) mUIElements.get(ADDTIONAL_ADDRESS_KEY);
      ProfileListViewAdapt adpater = new ProfileListViewAdapt(ProfileEditActivity.this, arrayList,
            additonalAddress);
      adpater.setOnFocusChangeListener(this);
      adpater.setOnTouchListener(this);
      adpater.setTransforFactory(new TransforMethodFactory());
      // The list tag is the address type plus -details, the form onClick searches for when
      // clearing.
      mListView.setTag(additonalAddress.getType() + "-details");
      mListView.setOnclickLinstener(this);
      mListView.setAdapter(adpater);
      mListView.setModelObject(additonalAddress);
      mLinearLayout.addView(mListView, index + 1, param);
   }

   /**
    * Creates a new ProgressDialog each time and keeps it in mProgressDialog, the one that mHandler
    * and onPauseEqually close.
    */
   private void waiting(String msg) {
      mProgressDialog = new ProgressDialog(this);
      DialogHelper.progressDialog(mProgressDialog, this, 0, msg);
   }

   /**
    * Created with the activity and handed to RSAHttpHelper.doPost, so replies arrive here. Nothing
    * is done once the activity is finishing, and the progress dialog is cancelled before the
    * message type is examined.
    */
   Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         if (!ProfileEditActivity.this.isFinishing()) {
            mProgressDialog.cancel();
            switch (msg.what) {
               // EVENT_TIME_TO_LOAD_ERROR only logs the error, and no dialog is shown.
               case Constants.EVENT_TIME_TO_LOAD_ERROR: { // request error
                  Bundle bundle = msg.getData();
                  String transaction_error = bundle.getString("error");
                  LogTool.d("error message", transaction_error);
                  break;
               }
               // msg.obj holds either an Exception or the parsed JSON reply.
               case Constants.EVENT_TIME_TO_LOAD_DATA: { // request finished

                  if (msg.obj instanceof Exception) {
                     mProgressDialog.cancel();
                     final Exception result = (Exception) msg.obj;
                     // Returns true when HttpExceptionType shows an alert for the cause; either
                     // way the case ends with no further handling.
                     if (HttpExceptionType.exceptionTypeAlert(ProfileEditActivity.this, result.getCause(),
                           ProfileEditActivity.this)) {
                        break;
                     }
                  } else if (msg.obj instanceof JSONObject) {
                     final JSONObject result = (JSONObject) msg.obj;
                     LogTool.d("main handle", result.toString());
                     Object o = null;
                     try {
                        o = result.get("Body");
                     } catch (JSONException e1) {
                        e1.printStackTrace();
                     }
                     // A JSON null Body gets the connection-issue dialog with retry, which calls
                     // onRetry.
                     if (JSONObject.NULL.equals(o)) {
                        DialogHelper.alertDialog(ProfileEditActivity.this,
                              R.string.connection_issue_title, R.string.connection_issue_text,
                              R.string.retry, R.string.close, ProfileEditActivity.this);
                     } else {
                        
                        try {
                           // Success is detected only by a RegistrationId in Body; a Body without
                           // it shows nothing.
                           if (result.getJSONObject("Body").has("RegistrationId")) {
                              DialogHelper.alertDialog(ProfileEditActivity.this,
                                    R.string.registration_title, R.string.register_successfully,
                                    R.string.close, new DialogInterface.OnClickListener() {
                                       // Runs when the success dialog is closed: whether or not an
                                       // ID was already stored, the new ID replaces it and
                                       // ProfileFilledActivity starts, then this screen finishes.
                                       public void onClick(DialogInterface dialog, int which) {
                                          try {
                                             String registerId = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).getRegistrationId();                             
                                             if(registerId != null && registerId.length() >0){
                                            	 ProfileInfoProvider
                                                 .getProfileInfoInstance(ProfileEditActivity.this)
                                                 .setRegistrationId(
                                                       result.getJSONObject("Body").getString("RegistrationId"));
                                                Intent intent = new Intent(ProfileEditActivity.this,
                                                      ProfileFilledActivity.class);
                                                startActivity(intent);
                                             }else{
                                             
	                                            ProfileInfoProvider
	                                                  .getProfileInfoInstance(ProfileEditActivity.this)
	                                                  .setRegistrationId(
	                                                        result.getJSONObject("Body").getString("RegistrationId"));
	                                            Intent intent = new Intent(ProfileEditActivity.this,
	                                                  ProfileFilledActivity.class);
	                                            startActivity(intent);
                                             }
                                             ProfileEditActivity.this.finish();
                                          } catch (JSONException e) {
                                             e.printStackTrace();
                                          }
                                          // Runs even when reading the ID failed: sets the retry
                                          // backoff, then sends the broadcast named by the action
                                          // string.
                                          RSAUtils utils = new RSAUtils(ProfileEditActivity.this);
                                          utils.setBackoff(Constants.C2DM.DEFAULT_BACKOFF); // set the first backoff 2 minutes
                                          utils.sendBroadcast("com.crosscountry.push.sendtoccas");
                                       }
                                    });
                              }
                           } catch (JSONException e) {
                              // A Body that is not an object, or a failed read, gets the same
                              // connection-issue dialog.
                              DialogHelper.alertDialog(ProfileEditActivity.this,
                                    R.string.connection_issue_title, R.string.connection_issue_text,
                                    R.string.retry, R.string.close, ProfileEditActivity.this);
                              e.printStackTrace();
                           }
                        
                     }
                  }
                  break;
               }
               default:
                  break;
            }
         }
      }
   };

   /**
    * The close button of the connection dialogs needs no action.
    */
   public void onClose() {
   }

   /**
    * Rebuilds the request from the stored profile and sends it again; validation and the
    * tranlateSharePreference step are not repeated here.
    */
   public void onRetry() {
      if (NetworkUtils.isConnected(this, R.string.connection_issue_title,
            R.string.connection_issue_text, R.string.retry, R.string.close, this)) {
         JSONObject jsonObj = ProfileInfoProvider.getProfileInfoInstance(this)
               .generateRegisterRequest();
         LogTool.d(getLocalClassName(), jsonObj.toString());
         register(jsonObj);
      }
   }

   public void onEnter() {
   }

   /**
    * Highlights the touched row and decides what the detector binds: a press on an EditText binds
    * nothing, so typing is left alone, while a press on another TextView binds the row's parent
    * for the tap callbacks. Rows tagged vehicles sit one level deeper, so the lookup climbs once
    * more. The detector's result decides whether the touch is consumed.
    */
   @Override
   public boolean onTouch(View v, MotionEvent event) {

      if ((v instanceof EditText || v instanceof TextView)) {

         int action = event.getAction();

         View itemview = (View) v.getParent();

         if (itemview.getTag() != null && itemview.getTag().equals("vehicles")) {
            itemview = (View) itemview.getParent();
         }

         // The label is tv in some row layouts and tv01 in others.
         RSATextView temp = (RSATextView) itemview.findViewById(R.id.tv);
         if (temp == null) {
            temp = (RSATextView) itemview.findViewById(R.id.tv01);
         }

         if (itemview != null) {

            switch (action) {
               case MotionEvent.ACTION_DOWN:
               	if(v instanceof EditText){
               		itemview.setBackgroundResource(R.drawable.rowbg_selected);
               		mDetector.setBindView(null);
               	}else{
		            itemview.setBackgroundResource(R.drawable.rowbg_selected);
		            View bindView = (View) itemview.getParent();
		            mDetector.setBindView(bindView);
                  temp.setTextColor(Color.WHITE);
               	}
               break;
               // Any other action only resets the highlight of edit rows; label rows keep it until
               // a scroll, fling or picker result resets them.
               default:
               	if(v instanceof EditText){
               		itemview.setBackgroundResource(R.drawable.rowbg_unselected);
               	}
                  break;
            }
         }

      }
      return mDetector.onTouchEvent(event);
   }

   /**
    * Returning true only when a row is bound lets the detector follow label-row gestures, while
    * presses on edit fields fall through to the views.
    */
   public boolean onDown(MotionEvent e) {
      LogTool.d("ProfileEditActivity", "onDown");

      View itemview = mDetector.getBindView();
      if (itemview != null) {

         return true;
      }
      return false;
   }

   /**
    * Clears focus first so a pending edit is validated and saved before leaving.
    */
   @Override
   public void onBackPressed() {
      if (mFocusedEdit != null) {
         mFocusedEdit.clearFocus();
      }
      if(firstToProfile != null && "firstProfileValue".equalsIgnoreCase(firstToProfile)){
    	  Intent intent =new Intent(ProfileEditActivity.this,HomeActivity.class);
    	  startActivity(intent);
    	  finish();
      }else{
      super.onBackPressed();
      }
   }

   /**
    * Resets the pressed look of the bound row without clearing the binding; returning false leaves
    * the motion to the scroll view.
    */
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      LogTool.d("ProfileEditActivity", "onFling");
      View itemview = mDetector.getBindView();
      if (itemview != null) {
         RSATextView temp = (RSATextView) itemview.findViewById(R.id.tv01);
         temp.setTextColor(getResources().getColor(R.color.itemLabelColor));
         LinearLayout editLayout = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
         if (editLayout != null) {
            editLayout.setBackgroundResource(R.drawable.rowbg_unselected);
         } else {
            RelativeLayout labelLayout = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
            if (labelLayout != null) {
               labelLayout.setBackgroundResource(R.drawable.rowbg_unselected);
            }
         }
      }
      return false;
   }

   /**
    * Only tags an event; a long press opens nothing.
    */
   public void onLongPress(MotionEvent e) {
      LogTool.d("ProfileEditActivity", "onLongPress");
      if (localyticsSession != null) {
         localyticsSession.tagEvent("ProfileEdit Request", null);
      }
   }

   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      LogTool.d("ProfileEditActivity", "onScroll");
      View itemview = mDetector.getBindView();
      if (itemview != null) {
         RSATextView temp = (RSATextView) itemview.findViewById(R.id.tv01);
         temp.setTextColor(getResources().getColor(R.color.itemLabelColor));
         LinearLayout editLayout = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
         if (editLayout != null) {
            editLayout.setBackgroundResource(R.drawable.rowbg_unselected);
         } else {
            RelativeLayout labelLayout = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
            if (labelLayout != null) {
               labelLayout.setBackgroundResource(R.drawable.rowbg_unselected);
            }
         }
      }
      return false;
   }

   /**
    * Fires when a bound press is held briefly and opens the picker for the row's tag (Vin, State
    * or a vehicle index), as onSingleTapUp does. The tag is read from the bound row before
    * itemview is narrowed to its label or edit layout, which becomes mClickedView.
    */
   public void onShowPress(MotionEvent e) {
      LogTool.d("ProfileEditActivity", "onShowPress");

      View itemview = mDetector.getBindView();
      if (itemview != null) {

         String tag = "";
         if (itemview.getTag() != null) {
            tag = itemview.getTag().toString();
         }
         RelativeLayout labelLayout = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
         if (labelLayout == null) {
            LinearLayout temp = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
            if (temp != null) {
               itemview = temp;
            }
         } else {
            itemview = labelLayout;
         }

            // Vin passes -1 as which_vehicle, like the add-vehicle button.
            if (tag.equals("Vin")) {
               mClickedView = itemview;
               Intent intent = new Intent(this, CheckVINActivity.class);
               int i = -1;
               Bundle bundle = new Bundle();
               bundle.putInt("which_vehicle", i);
               intent.putExtras(bundle);
               startActivityForResult(intent, 1);
            } else if (tag.equals("State")) {
               mClickedView = itemview;
               RSATextView text = (RSATextView) mClickedView.findViewById(R.id.tv02);

               String intoStateStr = text.getText().toString();
               Intent intent = new Intent(this, StateListActivity.class);
               Bundle mBundle = new Bundle();
               mBundle.putString("intoState", intoStateStr);
               intent.putExtras(mBundle);
               // The state list uses request code 0 and receives the row's current text as
               // intoState.
               startActivityForResult(intent, 0);
   
            } else {
               mClickedView = itemview;
               Intent intent = new Intent(this, CheckVINActivity.class);
               int i = Integer.parseInt(tag);
               Bundle bundle = new Bundle();
               bundle.putInt("which_vehicle", i);
               intent.putExtras(bundle);
               startActivityForResult(intent, 1);
            }
            // Clears the bound row once a screen has been started; onSingleTapUp, onFling and
            // onScroll act only when a row is bound.
            mDetector.setBindView(null);
       }
   }

   /**
    * Clears focus and tags an event on every tap, then opens the picker for a bound row just as
    * onShowPress does; returning false leaves the tap to the views.
    */
   public boolean onSingleTapUp(MotionEvent e) {
      LogTool.d("ProfileEditActivity", "onSingleTapUp");
      if (mFocusedEdit != null) {
         mFocusedEdit.clearFocus();
      }
      if (localyticsSession != null) {
         localyticsSession.tagEvent("ProfileEdit Request", null);
      }
      View itemview = mDetector.getBindView();
      if (itemview != null) {

         String tag = "";
         if (itemview.getTag() != null) {
            tag = itemview.getTag().toString();
         }
         RelativeLayout labelLayout = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
         if (labelLayout == null) {
            LinearLayout temp = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
            if (temp != null) {
               itemview = temp;
            }
         } else {
            itemview = labelLayout;
         }
            if (tag.equals("Vin")) {
               mClickedView = itemview;
               Intent intent = new Intent(this, CheckVINActivity.class);
               int i = -1;
               Bundle bundle = new Bundle();
               bundle.putInt("which_vehicle", i);
               intent.putExtras(bundle);
               startActivityForResult(intent, 1);
            } else if (tag.equals("State")) {
               mClickedView = itemview;
               RSATextView text = (RSATextView) mClickedView.findViewById(R.id.tv02);

               String intoStateStr = text.getText().toString();
               Intent intent = new Intent(this, StateListActivity.class);
               Bundle mBundle = new Bundle();
               mBundle.putString("intoState", intoStateStr);
               intent.putExtras(mBundle);
               startActivityForResult(intent, 0);
            } else {
               mClickedView = itemview;
               Intent intent = new Intent(this, CheckVINActivity.class);
               int i = Integer.parseInt(tag);
               Bundle bundle = new Bundle();
               bundle.putInt("which_vehicle", i);
               intent.putExtras(bundle);
               startActivityForResult(intent, 1);
            }
 
            mDetector.setBindView(null);
        }
      return false;
   }
}
