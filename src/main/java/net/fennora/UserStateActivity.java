/*
 * Shows a fixed statement page: five string resources in a ListView, with the shared title and a
 * back button that finishes the activity.
 */
package net.fennora;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class UserStateActivity extends BaseActivity {
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_state);
		titleView = (TextView)findViewById(R.id.tv_title);
		if(titleView != null) {
			titleView.setText(R.string.state_activity_title);
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserStateActivity.this.finish();
			}
		});
		
		listView = (ListView)findViewById(R.id.contentList);
		String[] texts = new String[] {
				getString(R.string.about_text1),
				getString(R.string.about_text2),
				getString(R.string.about_text3),
				getString(R.string.about_text4),
				getString(R.string.about_text5)
		};
		// Each string fills listview_item_text in its row layout, and the list then takes no
		// clicks or focus, so it reads as static text.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.settings_listview_item_user_statement, R.id.listview_item_text, texts));
		listView.setClickable(false);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
	}
}
