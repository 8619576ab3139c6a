/*
 * Resets the address shown in a ProfileListView. It blanks the five fields of the bound model,
 * whether it is an Address or an AddtionalAddress, then walks the rows the view built and blanks
 * each row's widget. Rows tagged "State" hold an RSATextView that is cleared only on screen. Every
 * other row holds an RSAEditText whose tag names its field, and its now-empty text is stored as
 * temporary profile data through ProfileInfoProvider. A model of any other type, or null, leaves
 * both the model and the screen unchanged.
 */
package com.zalroria.rsa.mazda.utilities;

import android.content.Context;
import android.view.View;

import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.mazda.ui.helper.ProfileListView;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.AddtionalAddress;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSAObject;

public class AddressViewUtil {

	public static void clear(Context context, ProfileListView listView) throws RSAException {
		RSAObject rsaObject = listView.getModelObject();
		if (rsaObject instanceof Address) {
			Address mAddress = (Address) rsaObject;
			mAddress.setStreet("");
			mAddress.setStreet1("");
			mAddress.setCity("");
			mAddress.setState("");
			mAddress.setZip("");

			// The loop bound is the adapter count, but rows come from getChildAt. This assumes
			// bindLinearLayout has built one child per adapter item in the same order. Every row
			// must also carry a non-null tag.
			for (int i = 0; i < listView.getAdpater().getCount(); i++) {
                View view = listView.getChildAt(i);
                if (view.getTag().equals("State")) {
                    RSATextView tv02 = (RSATextView) view.findViewById(R.id.tv02);
                    tv02.setText("");
                } else {
                    RSAEditText et = (RSAEditText) view.findViewById(R.id.et);
                    et.setText("");

                    //Temporarily saves the cleared value
                    ProfileInfoProvider mProfileInfo = ProfileInfoProvider.getProfileInfoInstance(context);
                    // Stores the empty text just set under the field key held in the edit text's
                    // tag, so the temporary profile data matches the blanked screen.
                    mProfileInfo.saveProfileItemDataTemp(mAddress,
                            et.getTag().toString(), et.getText().toString());

                }
            }
		} else if (rsaObject instanceof AddtionalAddress) {
			// Same steps as the Address branch, but the temporary save receives the
			// AddtionalAddress model.
			AddtionalAddress mAddress = (AddtionalAddress) rsaObject;
			mAddress.setStreet("");
			mAddress.setStreet1("");
			mAddress.setCity("");
			mAddress.setState("");
			mAddress.setZip("");
			for (int i = 0; i < listView.getAdpater().getCount(); i++) {
                View view = listView.getChildAt(i);
                if (view.getTag().equals("State")) {
                    RSATextView tv02 = (RSATextView) view.findViewById(R.id.tv02);
                    tv02.setText("");
                } else {
                    RSAEditText et = (RSAEditText) view.findViewById(R.id.et);
                    et.setText("");

                    //Temporarily saves the cleared value
                    ProfileInfoProvider mProfileInfo = ProfileInfoProvider.getProfileInfoInstance(context);
                    mProfileInfo.saveProfileItemDataTemp(mAddress,
                            et.getTag().toString(), et.getText().toString());

                }
            }
		}
	}
}
