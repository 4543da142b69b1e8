/*
 * Shows the help screen: an expandable list filled by HelpAdapter, a back button and a styled
 * website link. onCreate wires all of this once. The only shared state it touches is
 * AppConfig.helpOpened, which it sets to true every time the screen is created. A caller can pick
 * a group to open through the "expandGroup" extra. A click on the link checks connectivity first,
 * and only then hands a web address to the system VIEW handler.
 */
package net.fennora.help;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.fennora.AppConfig;
import net.fennora.BaseActivity;
import net.fennora.NestedExpandaleListView;
import net.fennora.R;
import net.fennora.util.DeviceUtils3;

public class HelpActivity extends BaseActivity {
	
	NestedExpandaleListView expandableList;
	
	TextView wwwText;
	TextView wwwTitle;
	View wwwContainer;
	
	/**
	 * Returns false when there is no active network at all, because getActiveNetworkInfo then
	 * gives null, or when a network exists but is not connected.
	 */
	private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		AppConfig.helpOpened = true;
		// titleView is inherited from BaseActivity, and the null check below lets a layout without
		// tv_title still work.
		titleView = (TextView) findViewById(R.id.tv_title);
		
		if(null != titleView)
			titleView.setText(R.string.help_activity_title);
		expandableList = (NestedExpandaleListView)findViewById(R.id.list_view);
		expandableList.setAdapter(new HelpAdapter(this));
		
		// Passing null removes the default expand/collapse arrow from each group row.
		expandableList.setGroupIndicator(null);
		
		// optionally expand the group requested by the caller
		Intent intent = getIntent();
		if(null != intent) {
			int gid = intent.getIntExtra("expandGroup", 0);
			// Zero doubles as the default for a missing extra, so group 0 can never be expanded
			// this way; for example, expandGroup=2 opens the third group.
			if(gid != 0)
				expandableList.expandGroup(gid);
		}
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
		
		wwwContainer = findViewById(R.id.list_www);
		wwwText = (TextView)findViewById(R.id.list_www_text);
		// Only the description text is hidden here; the title link below stays visible and
		// clickable either way.
		if(!DeviceUtils3.isWebsiteVisible(this))
			wwwText.setVisibility(View.GONE);
		
		wwwTitle = (TextView)findViewById(R.id.list_www_title);
		String www_link = getString(R.string.help_activity_item_www_title);
        SpannableStringBuilder style = new SpannableStringBuilder(www_link);
        // Both spans run from index 0 to the string's length, so the whole title looks like a blue
        // underlined link.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, www_link.length(),  
        		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        style.setSpan(new UnderlineSpan(), 0, www_link.length(),0);
        wwwTitle.setText(style);
        
        wwwTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, the handler stops after a long toast and never starts the VIEW
				// intent.
				if (! isNetworkConnected()) {
					Toast.makeText(HelpActivity.this, R.string.toast_check_network, Toast.LENGTH_LONG).show();
					return;
				}
			    Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.vendor.example/");
                intent.setData(content_url);
                startActivity(intent);
			}
		});
	}
	
}
