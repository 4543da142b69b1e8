/*
 * Inflates the welcome screen for WelcomeActivity. Inside the guarded branch, the logo is hidden
 * and a stretched guide image shown while fewer than three successful connections are stored. The
 * lifecycle hooks have empty bodies.
 */
package custom.impl;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import net.fennora.R;
import net.fennora.WelcomeActivity;
import net.fennora.util.Logger;

public class WelcomeActivityImpl
{
    static Logger log = new Logger("WelcomeActivityImpl");
    
    WelcomeActivity mActivityInstance;

    public View getContentView(WelcomeActivity activityInstance)
    {
    	mActivityInstance = activityInstance;
    	
        View contentView = View.inflate(mActivityInstance, R.layout.activity_welcome, null);

        if("FREE".equals("TS03")){
	        ImageView welcomeImg = (ImageView)contentView.findViewById(R.id.welcome_img);
	        
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivityInstance);
	        // A stored count of 0, 1 or 2 shows the guide image; from 3 on, the logo layout stays
	        // as inflated.
	        if (prefs.getInt("ConnectSuccessCount", 0) < 3) {
	        	contentView.findViewById(R.id.welcome_logo_content).setVisibility(View.GONE);
	        	welcomeImg.setImageResource(R.drawable.ic_welcome_guide);
	        	welcomeImg.setScaleType(ImageView.ScaleType.FIT_XY);
			}
        }

        return contentView;
    }
     
    /**
     * No work is done here, so these hooks can be called in any order.
     */
    public void onResume()
    {

    }

    public void onCreate() {

	}

	public void onDestroy() {

    }

}
