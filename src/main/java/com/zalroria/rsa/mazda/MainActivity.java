/*
 * Start-up screen that checks the app version with the gateway, then sends the user to the home
 * screen or through terms acceptance. onCreateEqually registers for push and posts a version
 * check, and the reply comes back through mHandler, which hands a non-null body to handleAction. A
 * non-forced version leads, after a splash delay, to goAction: it opens HomeActivity when the
 * startFlag.xml firstFlag preference is set, and otherwise shows the terms dialog. Accepting posts
 * the terms through sendAccept, whose reply also goes through handleAction and, on success, saves
 * the flag and opens ProfileEditActivity. The isPassCheckVersion and isOldVersion flags tell the
 * shared retry and close callbacks which stage failed.
 */
package com.zalroria.rsa.mazda;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.component.TermsAndConditionDialog;
import com.zalroria.rsa.mazda.model.TermsJSONProvider;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loading screen of RSA client
 * 
 * 
 */
public class MainActivity extends BaseActivity implements DialogHelper.RSADialogCallback{

  private ProgressBar mPro;
  /**
   * Set from getPackageName in onCreateEqually and used by mCallBack to build the store link for a
   * forced update.
   */
  public static String PACKAGE_NAME;
  private AlertDialog mTermsDialog;

  /**
   * Set when the server demands a forced update; onRetry then moves on instead of checking the
   * version again.
   */
  private Boolean isOldVersion = false;
  /**
   * Copy of the firstFlag preference, refreshed in onCreateEqually and goAction; several methods
   * read the preference directly instead.
   */
  private Boolean isAccept = false;
  /**
   * Becomes true as soon as sendAccept runs and is never reset in this class, so later retry or
   * close choices apply to the terms stage.
   */
  private Boolean isPassCheckVersion = false;
  /**
   * Shown while the terms are posted; mHandler cancels it when any message arrives.
   */
  private ProgressDialog mProgressDialog = null;
  private String registrationId = "";

  @Override
  public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
    super.onCreateEqually(savedInstanceState);

    // Finish instead of launching when the activity is not the task root.
    if (!isTaskRoot()) {
      final Intent intent = getIntent();
      final String intentAction = intent.getAction();

      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
          && intentAction.equals(Intent.ACTION_MAIN)) {
        LogTool.d("Warning", "Main Activity is not the root."
            + "  Finishing Main Activity instead of launching.");
        finish();
        return;
      }
    }
    // hide title bar
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.main);

    this.localyticsSession.open();
    this.localyticsSession.tagScreen("Loading Screen");
    this.localyticsSession.upload();

    mPro = (ProgressBar) findViewById(R.id.widget43);
    isAccept = SharePreferencesHelper.getDataBoolean(this, "startFlag.xml",
        "firstFlag", false);
    PACKAGE_NAME = getPackageName().toString();
    // Push registration runs first, but the version request is posted right after it without
    // waiting for registration to finish.
    sendPushTokenToServer();

    checkVersion();

  }

  /**
   * An empty id starts GCM registration. Otherwise the existing id is sent to the server.
   * checkDevice and checkManifest throw the two caught exceptions, which show a no-push dialog
   * with retry and close: retry tries the registration again, close leaves the version check to
   * go on.
   */
  private void sendPushTokenToServer() {
    try{
      GCMRegistrar.checkDevice(this);
      GCMRegistrar.checkManifest(this);
      registrationId = GCMRegistrar.getRegistrationId(this);
      LogTool.d("GCMToken", registrationId);
      if (registrationId.equals("")) {
        GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
      } else {
        RSAUtils mUtil = new RSAUtils(this);
        mUtil.setSubmittedToCCAS(false);
        mUtil.sendRegisterIdToCCAS(registrationId);
      }
    }catch(UnsupportedOperationException ue){ 
      RSAUtils.showSingleMessageDialogWithTitle(this, 0, R.string.noPushMessage, R.string.retry,
          R.string.close, mNoPushCallback);
    }catch(IllegalStateException ie){ 
      RSAUtils.showSingleMessageDialogWithTitle(this, 0, R.string.noPushMessage, R.string.retry,
          R.string.close, mNoPushCallback);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  private DialogHelper.RSADialogCallback mNoPushCallback = new DialogHelper.RSADialogCallback() {
    public void onRetry() {
      sendPushTokenToServer();
    }

    public void onClose() {
    }

    public void onEnter() {
    }
  };

  @Override
  public void onPauseEqually() throws RSAException {

    if (this.localyticsSession != null) {
      this.localyticsSession.close();
      this.localyticsSession.upload();

    }

  }

  @Override
  public void onResumeEqually() throws RSAException {
    super.onResumeEqually();

    if (this.localyticsSession != null) {
      this.localyticsSession.open();
    }

  }

  /**
   * Ignored once the activity is finishing. Any open progress dialog is cancelled first.
   * EVENT_TIME_TO_LOAD_ERROR only logs the "error" text. EVENT_TIME_TO_LOAD_DATA carries either an
   * Exception or the response JSON.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      if (!isFinishing()) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
          mProgressDialog.cancel();
        }
        switch (msg.what) {
        case Constants.EVENT_TIME_TO_LOAD_ERROR:
          LogTool.d("error message", msg.getData().getString("error"));
          break;
        case Constants.EVENT_TIME_TO_LOAD_DATA:
          // An Exception in msg.obj shows the data-error dialog, not the offline one.
          if (msg.obj instanceof Exception) {
            showErrorDialog(0, 1);
          } else if (msg.obj instanceof JSONObject) {
            JSONObject result = (JSONObject) msg.obj;
            Object body = null;
            // A missing Body key leaves body null, and JSONObject.NULL.equals treats null like
            // JSON null, so both cases show the data-error dialog.
            try {
              body = result.get("Body");
            } catch (JSONException e) {

            }
            if (JSONObject.NULL.equals(body)) {
              // Clearing isOldVersion makes a later onRetry run the version check again instead of
              // going on.
              isOldVersion = false;
              showErrorDialog(0, 1);
            } else {
              handleAction(result);
            }
          }
          break;

        }

        super.handleMessage(msg);
      }
    }

  };

  private void checkVersion() {
    // When offline, no request is made, and the offline dialog sends retry and close to this
    // activity's own callbacks.
    if (NetworkUtils.isConnected(this)) {
      RSARequestJSONObject request = new RSARequestJSONObject();
      RequestHeader header = new RequestHeader(this, getString(R.string.Application_Key));
      JSONObject bodyJsonObject = ProfileInfoProvider.getProfileInfoInstance(this)
          .checkVersionRequestBody(RSAUtils.getAppVersionName(this));

      request.setHeader(header);
      request.setBody(bodyJsonObject);
      RSAHttpHelper task = new RSAHttpHelper();
      // mHandler is passed so the reply is handled on the main thread by its switch.
      task.doPost(getString(R.string.CCAS_Mobile_Gateway), request.toJSON().toString(), mHandler);
    } else {
      showErrorDialog(0, 0);
    }

  }
  
  private void goNextPage(){
    // Waits SPLASH_SCREEN_TIMES ms before deciding on the next screen.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        goAction();
      }
    }, Constants.SPLASH_SCREEN_TIMES);
  }

  @Override
  public void onEnter() {
  }

  /**
   * Close on the offline dialog. In the terms stage it finishes the activity unless terms were
   * already accepted; before that stage it goes on to the next page without a version check.
   */
  @Override
  public void onClose() {
    if (isPassCheckVersion) {
      Boolean isAccept = SharePreferencesHelper.getDataBoolean(this,
          "startFlag.xml", "firstFlag", false);
      if (!isAccept) {
        finish();
      }
    } else {
      goNextPage();
    }
  
  }

  /**
   * Retry on the offline dialog. In the terms stage it resends the acceptance; after a
   * forced-update notice it goes on; otherwise it posts the version check again.
   */
  @Override
  public void onRetry() {
    if (isPassCheckVersion) {
      Boolean isAccept = SharePreferencesHelper.getDataBoolean(this,
          "startFlag.xml", "firstFlag", false);
      if (!isAccept) {
        sendAccept();
      }
    } else if (isOldVersion) {
      goNextPage();
    } else {

      if (this.localyticsSession != null) {
        this.localyticsSession.tagEvent("Check Version Request");
      }

      checkVersion();
    }
  }


  /**
   * Chooses the next screen from the stored flag: HomeActivity when terms were accepted, otherwise
   * the terms dialog.
   */
  private void goAction() {

    isAccept = SharePreferencesHelper.getDataBoolean(this, "startFlag.xml",
        "firstFlag", false);
    if (isAccept) {
      Intent intent = new Intent(MainActivity.this, HomeActivity.class);
      startActivity(intent);
      finish();
    } else {
      judgeTerms();
    }
  }

  /**
   * Rereads the same flag, so when called with terms already accepted it also opens HomeActivity.
   */
  private void judgeTerms() {
    Boolean isAccept = SharePreferencesHelper.getDataBoolean(this, "startFlag.xml",
        "firstFlag", false);
    if (!isAccept) {
      this.mPro.setVisibility(View.GONE);
      showTCAlert();
    } else {
      Intent intent = new Intent(this, HomeActivity.class);
      startActivity(intent);
      finish();
    }
    return;
  }

  private void showTCAlert() {
    // Any earlier terms dialog is dismissed, so repeated calls leave only one on screen.
    if (mTermsDialog != null && mTermsDialog.isShowing()) {
      mTermsDialog.dismiss();
    }
    TermsAndConditionDialog viewHolder = new TermsAndConditionDialog(this);

    mTermsDialog = new AlertDialog.Builder(this).create();

    final View view = viewHolder.getView();

    mTermsDialog.setView(view);

    // View opens TermsActivity with status "view" and finishes this screen.
    mTermsDialog.setButton(DialogInterface.BUTTON_POSITIVE,
        getString(R.string.term_alert_view), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();

            Intent intent = new Intent(MainActivity.this, TermsActivity.class);
            intent.putExtra("status", "view");
            startActivity(intent);
            finish();
          }
        });

    mTermsDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        getString(R.string.term_alert_accept), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (localyticsSession != null) {
              localyticsSession.tagEvent("Terms Accept Request");
            }

            sendAccept();
          }
        });

    // Not cancelable, so back cannot dismiss it; the user must choose view or accept.
    mTermsDialog.setCancelable(false);
    // Showing a dialog on a finishing activity's window can fail, hence the check.
    if (!isFinishing()) {
      mTermsDialog.show();
    }

  }

  private void sendAccept() {
    // Set before the network check, so even the offline dialog routes retry and close to the terms
    // stage.
    isPassCheckVersion = true;
    if (NetworkUtils.isConnected(this)) {
      JSONObject termsJson;
      try {
        termsJson = TermsJSONProvider.createJSONObjectTermsConditions(this, getResources()
            .getString(R.string.Application_Key));
        if (termsJson != null) {
          // The progress dialog replaces the bar while the terms are posted; mHandler cancels it
          // on reply.
          waiting(getResources().getString(R.string.send_license));
          mPro.setVisibility(View.INVISIBLE);
          RSAHttpHelper task = new RSAHttpHelper();
          task.doPost(getString(R.string.CCAS_Mobile_Gateway), termsJson.toString(), mHandler);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

    } else {
      showErrorDialog(0, 0);
    }
    return;
  }

  /**
   * OK on the forced-update dialog opens the store page for PACKAGE_NAME and finishes. Only
   * ActivityNotFoundException leads to showVersionInfo; other failures leave the screen as it is.
   */
  private DialogHelper.RSADialogCallbackOnlyBtn mCallBack = new DialogHelper.RSADialogCallbackOnlyBtn() {
    @Override
    public void onOk() {

      try {
        RSAUtils mRSAUtils = new RSAUtils(MainActivity.this);
        String url = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME ;
        mRSAUtils.openWebSite(url);
        finish();
      } catch (Throwable e) {
        if (e instanceof ActivityNotFoundException) {
          showVersionInfo();
        }
      }

    }
  };
  
  private void showVersionInfo() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Cancelable notice whose OK button also finishes the activity.
    builder.setMessage(R.string.termsDialog).setCancelable(true)
        .setPositiveButton(R.string.version_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int id) {
            dialog.cancel();
            MainActivity.this.finish();
          }
        });
    AlertDialog tip = builder.create();
    tip.show();
  }

  /**
   * OK on the data-error dialog follows the same routing as onClose.
   */
  private DialogHelper.RSADialogCallbackOnlyBtn mDataCallBack = new DialogHelper.RSADialogCallbackOnlyBtn() {

    @Override
    public void onOk() {
      if (isPassCheckVersion) {
        Boolean isAccept = SharePreferencesHelper.getDataBoolean(MainActivity.this,
            "startFlag.xml", "firstFlag", false);
        if (!isAccept) {
          finish();
        }
      } else {
        goNextPage();
      }
    }
  };

  /**
   * type 0 shows the offline dialog with retry and close, and type 1 the data-error dialog with
   * close only. Any other type just hides the progress bar.
   */
  private void showErrorDialog(int action, int type) {
    this.mPro.setVisibility(View.GONE);
    // network has problem
    if (type == 0) {
      DialogHelper.alertDialog(this, R.string.network_offline_title, R.string.network_offline,
          R.string.retry, R.string.close, this);
    }
    // data error
    else if (type == 1) {
      DialogHelper.alertDialog(this, R.string.network_data_error, R.string.close, mDataCallBack);

    }

  }

  private void waiting(String message) {
    mProgressDialog = new ProgressDialog(this);
    DialogHelper.progressDialog(mProgressDialog, this, 0, message);
  }

  /**
   * Example: IsForcedUpdate false leads to goNextPage, while true sets isOldVersion, hides the bar
   * and shows the update dialog handled by mCallBack. A key missing anywhere on the Body,
   * ServiceResponse, VersionUpdateInfo path throws JSONException back to handleAction.
   */
  private void checkVersion(JSONObject obj) throws JSONException {
    Boolean isForceUpdate = obj.getJSONObject("Body").getJSONObject("ServiceResponse")
        .getJSONObject("VersionUpdateInfo").getBoolean("IsForcedUpdate");

    if ((isForceUpdate != null) && !isForceUpdate) {
      goNextPage();
    } else {
      isOldVersion = true;
      this.mPro.setVisibility(View.GONE);
      DialogHelper.alertDialog(this, R.string.version_issue_text, R.string.version_ok, mCallBack);
    }
  }

  private void acceptTermsAndConditions() {
    // If the flag cannot be saved, the data-error dialog is shown and no navigation happens.
    if (!SharePreferencesHelper.saveData(this, "startFlag.xml",
        "firstFlag", true)) {
      showErrorDialog(0, 1);
      return;
    }

    Intent i = new Intent(MainActivity.this, ProfileEditActivity.class);
    i.putExtra("firstProfileTag", "firstProfileValue");
    startActivity(i);
    finish();
  }

  private void handleAction(JSONObject result) {
    try {
      // A reply without both ResponseType and ResponseService in its Header is ignored, and no
      // dialog is shown.
      if (result.getJSONObject("Header").has("ResponseType")
          && result.getJSONObject("Header").has("ResponseService")) {

        String ResponseType = result.getJSONObject("Header").getString("ResponseType");
        String ResponseService = result.getJSONObject("Header").getString("ResponseService");
        // Only an APP_SVC LegalTermsAccepted reply counts as accepted. LegalTermsAccepted with any
        // other type is a data error, and every other service is read as a version-check reply.
        if (ResponseType.equalsIgnoreCase("APP_SVC")
            && ResponseService.equalsIgnoreCase("LegalTermsAccepted")) {
          acceptTermsAndConditions();
        } else {
          if (ResponseService.equalsIgnoreCase("LegalTermsAccepted")) {
            showErrorDialog(0, 1);
          } else {
            checkVersion(result);
          }
        }
      }
    } catch (JSONException e) {
      showErrorDialog(0, 1);
    }
  }

}
