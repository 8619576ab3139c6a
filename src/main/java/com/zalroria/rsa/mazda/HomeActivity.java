/*
 * Home screen with four rows: roadside request, history, tell a friend, and an updates row that is
 * shown only while updates are pending. While the screen is resumed, a Timer polls
 * RSAUpdatesHelper.isUpdatable on its own thread and posts 1 or 0 to mHandler, which shows or
 * hides the updates row on the main thread; pausing cancels the timer. Tapping the updates row
 * reads the stored push message and opens the page that matches its notification type. On creation
 * the out-of-date clear is fired unless RSApplication.isScheduled is already set.
 */
package com.zalroria.rsa.mazda;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.service.Notifier;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSAUpdatesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Home Screen for RSA client
 * 
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Used by mHandler to cancel the push notification once no update is pending.
   */
  private NotificationManager mNotificationManager;
  private RSAUtils mUtils;
  /**
   * Recreated on every resume because a cancelled Timer cannot be scheduled again; cancelled in
   * onPauseEqually.
   */
  private Timer mTimer;
  
  @Override
  public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
    super.onCreateEqually(savedInstanceState);
    ActivityHelper.setLayoutTitle(this, R.layout.home, R.string.home);
    
    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    mUtils = new RSAUtils(this);
    
    FrameLayout mHomeRsaRow = (FrameLayout) findViewById(R.id.home_rsa);
    FrameLayout mHomeHistoryRow = (FrameLayout) findViewById(R.id.home_history);
    FrameLayout mHomeTelfndRow = (FrameLayout) findViewById(R.id.home_telfnd);
    FrameLayout mUpdateRow = (FrameLayout) findViewById(R.id.home_update);

    this.localyticsSession.open();
    this.localyticsSession.tagScreen("Home Screen");
    this.localyticsSession.upload();

    mHomeRsaRow.setOnClickListener(this);
    mHomeHistoryRow.setOnClickListener(this);
    mHomeTelfndRow.setOnClickListener(this);
    mUpdateRow.setOnClickListener(this);
    LogTool.d("HomeActivity", "RSApplication.isScheduled=" + RSApplication.isScheduled);
    if(!RSApplication.isScheduled){
      LogTool.d("HomeActivity", "fireClearOutOfDate");
      mUtils.fireClearOutOfDate();
    }
  }

  @Override
  public void onStartEqually() throws RSAException{
    super.onStartEqually();
  }
  
  @Override
  public void onStopEqually() throws RSAException {
    super.onStopEqually();
  }
  
  /**
   * Created on the main thread while the activity is built, so messages sent from the timer thread
   * are handled there and may touch views.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

      switch (msg.what) {
      // 0 means nothing to update: the push notification is cancelled and the updates row hidden.
      case 0:
        if (mNotificationManager != null) {
          mNotificationManager.cancel(Notifier.PUSH_NOTIFICATION_ID);
        }
        addUpdatesImg(false);
        break;
      // 1 means updates are pending, so the row is shown.
      case 1:
        addUpdatesImg(true);
        break;
      }

    }
  };

  private void addUpdatesImg(boolean isflag) {
    FrameLayout layout = (FrameLayout) findViewById(R.id.home_update);
    if (isflag) {
      layout.setVisibility(View.VISIBLE);
    } else {
      layout.setVisibility(View.GONE);
    }

  }

  @Override
  public void onResumeEqually() throws RSAException{
    if (this.localyticsSession != null) {
       this.localyticsSession.open();
    }

    // Polls for updates right away, then every HOME_UPDATE_TIMES ms, until onPauseEqually cancels
    // the timer.
    mTimer = new Timer();  
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        // isUpdatable runs on the timer thread; only its 1 or 0 result crosses over to the
        // handler.
        mHandler.sendEmptyMessage(RSAUpdatesHelper.isUpdatable(HomeActivity.this) ? 1 : 0);
      }
    };
    
    mTimer.scheduleAtFixedRate(task,0,Constants.HOME_UPDATE_TIMES);   
  }

  @Override
  public void onPauseEqually() throws RSAException {
    if (this.localyticsSession != null) {
      this.localyticsSession.close();
      this.localyticsSession.upload();
    }
    // Guards against a pause before mTimer was ever assigned.
    if (mTimer != null) {
      mTimer.cancel();
    }
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
    
    case R.id.home_rsa:
    {
      if (this.localyticsSession != null) {
        this.localyticsSession.tagEvent("Home Screen - Roadside Assistance Request");
      }
      Intent intent =new Intent(this, SafetyActitity.class);
      startActivity(intent);
    }
      break;
    case R.id.home_history:
    {
      if (this.localyticsSession != null) {
        this.localyticsSession.tagEvent("Home Screen - History Request");
      }
      Intent intent = new Intent(this, HistoryActivity.class);
      startActivity(intent);
    }
      break;
    case R.id.home_telfnd:
    {
      if (this.localyticsSession != null) {
        this.localyticsSession.tagEvent("More Screen - Tell A Friend Request");
      }
      // Passes one empty recipient, so EXTRA_EMAIL holds an array with a single empty string.
      sendMail(getString(R.string.tellfriend_email_titletext),
          getString(R.string.tellfriend_email_text), "");
    }
      break;
    case R.id.home_update:
    {
      gotoUpdatesPage();
    }
      break;

    default:
      break;

    }
  }
  
  private void gotoUpdatesPage(){
    
    // Reads the last stored push message from the preferences file and key both named
    // PUSH_NOTIFICATION_MESSAGES, defaulting to an empty string.
    String message = SharePreferencesHelper.getDataString(this, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", "");
    int ntype = mUtils.getNotificationType(message);
    
    // -1 from getNotificationType means there is no page to open, so nothing happens and the
    // notification stays.
    if(ntype != -1){
      // Clears the notification before leaving for its page.
      mUtils.clearNotification();
      Intent intent = null;
      // types 0 and 1 open the push notification page, type 2 the confirmation page
      switch(ntype){
      case 0:
      case 1:
        intent = new Intent(this, PushNotificationActivity.class);
        break;
      case 2:
        intent = new Intent(this, ConfirmationActivity.class);
        break;
      }
      
      startActivity(intent);
    }
  }

  private void sendMail(String subject, String text, String... sendTo) {
    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    emailIntent.setType("application/octet-stream");
    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sendTo);
    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    // The text is passed through Html.fromHtml, so the string resource may carry HTML markup.
    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));
    startActivity(emailIntent);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Above Constants.ECLAIR the activity just finishes. At or below it, the whole package is
      // restarted through ActivityManager. In both cases the key event is then passed on to the
      // superclass.
      if (Build.VERSION.SDK_INT > Constants.ECLAIR) {
        finish();
      } else {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
      }
    }
    return super.onKeyDown(keyCode, event);
  }
}
