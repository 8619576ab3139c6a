package com.zalroria.rsa.mazda.utilities;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

import com.zalroria.rsa.mazda.R;

/**
 * Helper class for activities<br>
 *
 */
public final class ActivityHelper {
    
    private ActivityHelper() {
        /* Helper class, thus, no instances */
    }
    
    
    /**
     * 
     * Sets the content view of the activity with a custom title bar.
     * The title will be set in Upper Case using the mazda spelling
     * 
     * @param view      Activity that will call this method
     * @param layoutID  View/layout id 
     * @param titleID   String id to use for the title
     */
    public static void setLayoutTitle(Activity view, int layoutID, int titleID) {
        // With a null activity or a title id of 0 nothing happens, not even setContentView.
        if ((view != null) && (titleID != 0)) { 
            String title = view.getString(titleID);
            // The title is upper-cased before it goes through RSAUtils.getMazdaString.
            title = RSAUtils.getMazdaString(title.toUpperCase());
            setLayoutTitle(view, layoutID, title);
        }
    }
    
    /**
     * 
     * Sets the content view of the activity with a custom title bar.
     * The title will be set using the mazda spelling
     * 
     * @param view      Activity that will call this method
     * @param layoutID  View/layout id 
     * @param title     Title to set
     */
    public static void setLayoutTitle(Activity view, int layoutID, String title) {
        String unbranded_title = RSAUtils.getMazdaString(title);
        if (view != null) {
            // The custom title must be requested before setContentView; Android throws if a window
            // feature is requested after content is added. The title layout can only be set after
            // that.
            view.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);  
            view.setContentView(layoutID);  
            view.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.base_title);
            TextView tv01 = (TextView)view.findViewById(R.id.base_title);
            // The leading space pads the title away from the edge of the bar.
            tv01.setText(" "+unbranded_title);
        }
    }

}
