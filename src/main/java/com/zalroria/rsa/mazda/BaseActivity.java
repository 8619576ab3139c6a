/*
 * Base class for the app's screens: each Android lifecycle and menu callback calls the framework's
 * own version first, then an overridable hook with the same name plus Equally, inside a try block.
 * Any exception from a hook, checked or not, goes to handleException, which only prints the stack
 * trace, so a failing hook does not crash the activity and the wrappers that return a boolean then
 * return false. onCreate also locks the screen to portrait and, through the base onCreateEqually,
 * creates the analytics session that the pause and resume hooks close and reopen. The options menu
 * opens the same five screens from every subclass.
 */
package com.zalroria.rsa.mazda;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.MenusHelper;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.localytics.android.LocalyticsSession;

public class BaseActivity extends Activity {
	
	public static final String CDM_SENDOR_ID="YOUR_GCM_SENDER_ID";
	
	/**
	 * This is created only in onCreateEqually, so subclasses must call super there before using
	 * it; the other hooks here null-check it.
	 */
	protected LocalyticsSession localyticsSession;
	
	/**
	 * Opens the session, records this class's screen tag and uploads at once; subclasses then tag
	 * their own screen as well.
	 */
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException{
		localyticsSession=new LocalyticsSession(getApplicationContext(), 
				"YOUR_LOCALYTICS_APP_KEY");
		
		localyticsSession.open();
		localyticsSession.tagScreen("BaseActivity");  
		localyticsSession.upload();
	}
	
	/**
	 * Returning true lets the menu be shown; its contents are left to onPrepareOptionsMenuEqually,
	 * which delegates to MenusHelper.
	 */
	public boolean onCreateOptionsMenuEqually(Menu menu) throws RSAException{
		return true;
	}
	
	public boolean onPrepareOptionsMenuEqually(Menu menu) throws RSAException{
		return MenusHelper.displayMenu(this, menu);
	}
	
	/**
	 * Maps each menu id to a target screen and tags an analytics event when a session exists; an
	 * unknown id returns false so the framework can handle the item itself.
	 */
	public boolean onOptionsItemSelectedEqually(MenuItem menuItem) throws RSAException{
		switch(menuItem.getItemId()){
		case R.id.menu_home:
			if(localyticsSession!=null) localyticsSession.tagEvent("Menu Home Screen Request", null);
			MenusHelper.redirectActivity(this, HomeActivity.class,0);
			return true;
		case R.id.menu_update:
			if(localyticsSession!=null) localyticsSession.tagEvent("Menu Update Request", null);
			MenusHelper.redirectActivity(this, PushNotificationActivity.class,1);
			return true;
		case R.id.menu_profile:
			// The filled profile screen is chosen only when a registration id is stored and
			// EditMode in startFlag.xml is false. Since EditMode defaults to true, a missing
			// preference opens the edit screen; for example, id "abc" with EditMode true still
			// goes to ProfileEditActivity.
			String registerID = ProfileInfoProvider.getProfileInfoInstance(this).getRegistrationId();
			boolean editable = SharePreferencesHelper.getDataBoolean(this,"startFlag.xml","EditMode",true);

			if (registerID != null && registerID.length() > 0 && !editable) {
				MenusHelper.redirectActivity(this, ProfileFilledActivity.class,0);
			} else {
				MenusHelper.redirectActivity(this, ProfileEditActivity.class,0);
			}
			if(localyticsSession!=null) localyticsSession.tagEvent("Menu Profile Screen Request", null);
			return true;
		case R.id.menu_about:
			if(localyticsSession!=null) localyticsSession.tagEvent("Menu About us Request", null);
			MenusHelper.redirectActivity(this, AboutUsActivity.class,0);
			return true;
		case R.id.menu_support:
			if(localyticsSession!=null) localyticsSession.tagEvent("Menu Support Screen Request", null);
			MenusHelper.redirectActivity(this, SupportMainActivity.class,0);
			return true;
		}
		return false;
	}
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
			boolean returnValue = onOptionsItemSelectedEqually(menuItem);
			return returnValue;
	    } catch (RSAException e) {
	        handleException(e);
	    }catch(Exception e){
	        handleException(e);
	    }
	    return false;
    }
	
	/**
	 * Closes the session and uploads what it recorded; onResumeEqually later reopens the same
	 * session object.
	 */
	public void onPauseEqually() throws RSAException{
		if(localyticsSession!=null){
			localyticsSession.close();
			localyticsSession.upload();
		}
	}
	
	public void onDestroyEqually()throws RSAException{
		
	}
	
	
	public void onRestartEqually()throws RSAException{
		
	}
	
	public void onStopEqually() throws RSAException{
		
	}
	
	public void onResumeEqually() throws RSAException{
		if(localyticsSession!=null){
			localyticsSession.open();
		}
	}
	
	public void onStartEqually() throws RSAException{
		
	}
	
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws RSAException{
		
	}

	/**
	 * super.onCreate runs before the hook, as Android requires. RuntimeExceptions are caught as
	 * well as RSAException, so a failing onCreateEqually leaves a partly built screen rather than
	 * a crash.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	    try {
			onCreateEqually(savedInstanceState);
		} catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    try {
			boolean returnValue = onCreateOptionsMenuEqually(menu);
			return returnValue;
		} catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	    return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			onDestroyEqually();
		} catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			onPauseEqually();
		} catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			onRestartEqually();
		}  catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			onResumeEqually();
		}  catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			onStartEqually();
		}  catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try {
			onStopEqually();
		}  catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			onActivityResultEqually(requestCode, resultCode, data);
		} catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			boolean returnValue = onPrepareOptionsMenuEqually(menu);
			return returnValue;
		} catch (RSAException e) {
			handleException(e);
		} catch (Exception e) {
			handleException(e);
		}
		return false;
	}
	
    /**
     * Every hook failure lands here; it prints the trace and returns, so the caller carries on
     * with its fallback result.
     */
    public void handleException(Exception e){
    	e.printStackTrace();
    }
	
}
