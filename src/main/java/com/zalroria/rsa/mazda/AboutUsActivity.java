/*
 * Shows the about screen. Creation sets the layout and title and tags one analytics screen view,
 * pause closes and uploads the analytics session, and resume reopens it. The session itself is
 * created by BaseActivity, whose lifecycle wrappers call these hooks.
 */
package com.zalroria.rsa.mazda;

import android.os.Bundle;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;

public class AboutUsActivity extends BaseActivity
{

    @Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
	    // This must run first, because the base hook creates localyticsSession and the next lines
	    // use it without a null check.
	    super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.aboutus,R.string.about_us_title);
		
		localyticsSession.open();
		localyticsSession.tagScreen("AboutUS Screen");  
		localyticsSession.upload();
	}
    
	/* (non-Javadoc)
	 * @see com.zalroria.rsa.mazda.BaseActivity#onDestroyEqually()
	 */
	@Override
	public void onDestroyEqually() throws RSAException {
		
		super.onDestroyEqually();
	}
	

	/* (non-Javadoc)
	 * @see com.zalroria.rsa.mazda.BaseActivity#onPauseEqually()
	 */
	@Override
	public void onPauseEqually() throws RSAException {
		super.onPauseEqually();
		
		if(localyticsSession!=null){
			localyticsSession.close();
			localyticsSession.upload();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.zalroria.rsa.mazda.BaseActivity#onResumeEqually()
	 */
	@Override
	public void onResumeEqually() throws RSAException {
		super.onResumeEqually();
		if(localyticsSession!=null){
			localyticsSession.open();
		}
	}

}
