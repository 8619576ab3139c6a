/*
 * Shows a dialog that cannot be cancelled, asking the user for a phone number. When the user
 * submits a number that ParameterCheckHelper.checkPhoneNumber accepts, the number is unformatted,
 * saved as the profile's "Phone" item, and the callback's afterValidated runs. A rejected entry
 * reopens the dialog with an invalid-number title and the typed text. On the second rejection a
 * call is placed through RSAUtils.doNoneDTMFCall instead, unless the entry was empty outside
 * emergency mode. Each show call replaces the stored callback and input field that the shared
 * button listeners read.
 */
package com.zalroria.rsa.mazda.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.ParameterCheckHelper;

/*************************
 * If user want to set a phone number or replace old number use this dialog
 *************************/
public class InputNumberDialogHelper {

	/**
	 * Used to inflate the layout, build the dialog, reach the profile provider and construct
	 * RSAUtils.
	 */
	public Activity mCurrentActivity;
	/**
	 * Reassigned on every show, so the submit listener always reads the field of the most recently
	 * shown dialog.
	 */
	private RSAEditText mInputPhone;
	private static final String SUBMIT = "Submit";
	private static final String SKIP = "Skip";
	private static final String CANCEL = "Skip";
	private ICallBack mCallBack;
	/**
	 * Counts submit attempts, starting at 1. The first rejection raises it to 2, and a second
	 * rejection then places the call. Nothing here resets it after a successful save.
	 */
	private int mTimes = 1;
	/**
	 * Selects the negative button label. It also decides whether an empty entry on the second
	 * attempt still places the call.
	 */
	private boolean mIsEmergency = false;

	public InputNumberDialogHelper(Activity activity) {
		// Delegates with emergency mode off.
		this(activity, false);
	}

	public InputNumberDialogHelper(Activity activity, boolean isEmergency) {
		this.mCurrentActivity = activity;
		this.mIsEmergency = isEmergency;
	}

	/**
	 * Normally display
	 */
	public void show(ICallBack callBack) {
		// No phone number is set, so the input field starts empty.
		DialogInfo info = new DialogInfo();
		info.setIcon(R.drawable.icon_warning);
		info.setTitle(R.string.INPUT_NUMBER_TITLE);
		info.setTip(R.string.INPUT_NUMBER_TIP);
		show(callBack, info);
	}

	/**
	 * Display as given value
	 */
	public void show(ICallBack callBack, DialogInfo info) {
		// Kept in a field because the submit listener invokes it and passes it back into show when
		// it reopens the dialog.
		mCallBack = callBack;
		LayoutInflater mInflater = mCurrentActivity.getLayoutInflater();
		View layout = mInflater.inflate(R.layout.input_phone_dialog, null);

		TextView title = (TextView) layout.findViewById(R.id.INPUT_PHONE_TITLE);
		title.setText(info.getTitle());

		TextView tv = (TextView) layout.findViewById(R.id.INPUT_PHONE_INFO);
		tv.setText(info.getTip());

		mInputPhone = (RSAEditText) layout.findViewById(R.id.INPUT_PHONE_NUMBER);
		// A null prefill is shown as an empty field.
		mInputPhone.setText(info.getPhoneNumber() == null ? "" : info.getPhoneNumber());

		String NegativeButtonStr = CANCEL;
		if (mIsEmergency) {
			NegativeButtonStr = SKIP;
		}

		// Both buttons use the same listener instances for every dialog this helper shows, so
		// retries and cancels go through the same handlers.
		AlertDialog alertDialog = new Builder(mCurrentActivity).setPositiveButton(SUBMIT, mListener).setNegativeButton(NegativeButtonStr, mCancelListener).create();
		alertDialog.setView(layout);

		// Always show keybord when layout display
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// The back key cannot dismiss the dialog, so only Submit or the negative button closes it.
		alertDialog.setCancelable(false);
		alertDialog.show();

		// Toggle keybord
		InputMethodManager imm = (InputMethodManager) mCurrentActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs after show() so that the keyboard toggle applies to the visible dialog.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		mInputPhone.setFocusable(true);

	}

	public class DialogInfo {
		private int mIcon;
		private int mTitle;
		private int mTip;
		private String mPhoneNumber;

		public String getPhoneNumber() {
			return mPhoneNumber;
		}

		public void setPhoneNumber(String mPhoneNumber) {
			this.mPhoneNumber = mPhoneNumber;
		}

		public int getIcon() {
			return mIcon;
		}

		public void setIcon(int mIcon) {
			this.mIcon = mIcon;
		}

		public int getTitle() {
			return mTitle;
		}

		public void setTitle(int mTitle) {
			this.mTitle = mTitle;
		}

		public int getTip() {
			return mTip;
		}

		public void setTip(int mTip) {
			this.mTip = mTip;
		}

	}

	private OnClickListener mListener = new OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {

			String phoneNumber = mInputPhone.getText().toString();
			boolean isPhoneNull = false;
			if (phoneNumber.equals("") || phoneNumber == null) {
				isPhoneNull = true;
			}
			// A valid number is saved. Anything else goes to the retry-or-call branch.
			boolean result = ParameterCheckHelper.checkPhoneNumber(phoneNumber);

			if (result) {
				phoneNumber = ParameterCheckHelper.unFormatPhoneNumber(phoneNumber);
				PersonInfo personInfo = ProfileInfoProvider.getProfileInfoInstance(mCurrentActivity).getPersonInfo();

				// A failed save only prints the stack trace, and the callback below still runs.
				try {
					ProfileInfoProvider.getProfileInfoInstance(mCurrentActivity).saveProfileItemData(personInfo, "Phone", phoneNumber);
				} catch (RSAException e) {
					e.printStackTrace();
				}

				if (mCallBack != null)
					mCallBack.afterValidated();

			} else {
				// Trace: on the first rejection mTimes goes from 1 to 2 and the dialog reopens. On
				// the second rejection, an empty non-emergency entry resets the count to 1 and
				// then increments it to 2, so the user gets another try. Any other second
				// rejection places the call and returns without reopening.
				if (mTimes == 2) {
					if (!mIsEmergency && isPhoneNull) {
						mTimes = 1;
					} else {
						RSAUtils utils = new RSAUtils(mCurrentActivity);
						utils.doNoneDTMFCall();
						return;
					}
				}
				mTimes++;

				DialogInfo info = new DialogInfo();
				info.setIcon(R.drawable.icon_warning);
				info.setTitle(R.string.INVALID_NUMBER_TITLE);
				info.setTip(R.string.INVALID_NUMBER_TIP);
				// Prefills the rejected text so the user can correct it instead of retyping.
				info.setPhoneNumber(phoneNumber);
				show(mCallBack, info);
			}

		}

	};

	private OnClickListener mCancelListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			// Places the call regardless of the attempt count, and the profile is left unchanged.
			RSAUtils utils = new RSAUtils(mCurrentActivity);
			utils.doNoneDTMFCall();
			return;
		}

	};

	public interface ICallBack {
		public void afterValidated();
	}
}
