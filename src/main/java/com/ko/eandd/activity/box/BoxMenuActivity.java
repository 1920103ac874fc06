/*
 * Shows the box menu, whose entries open the best-practice or execution-toolkit screens and whose
 * close view finishes this activity.
 */
package com.ko.eandd.activity.box;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ko.eandd.R;
import com.ko.eandd.listener.OnClickStartActivityListener;

public class BoxMenuActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_menu);
		
		//Best Practices
		findViewById(R.id.best_practice_text_view).setOnClickListener(new OnClickStartActivityListener(BoxStoryActivity.class,false));
		//Execution Toolkits
		findViewById(R.id.execution_toolkits_text_view).setOnClickListener(new OnClickStartActivityListener(BoxHandbookActivity.class,false));
		//Menu Table
		findViewById(R.id.table_layout).setOnClickListener(new View.OnClickListener() {
			
			// An empty handler still marks the table clickable, so taps on it are consumed here
			// and do nothing.
			@Override
			public void onClick(View v) {
				
			}
		});
		//close
		findViewById(R.id.finish_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing only finishes this activity, so the screen below it on the back stack is
				// shown again.
				BoxMenuActivity.this.finish();
			}
		});
	}
}
