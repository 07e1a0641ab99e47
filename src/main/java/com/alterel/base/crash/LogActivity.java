/*
 * Lists the crash handler's temporary log files. A "no data" view appears when there are none, and
 * a text box shows log content. start adds FLAG_ACTIVITY_NEW_TASK so a context that is not an
 * Activity, such as the application context, can launch the screen.
 */
package com.alterel.base.crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

public class LogActivity extends Activity{
	public static void start(Context context) {
		Intent intent = new Intent(context, LogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	ListView logListView = null;
    EditText logText = null;
    @Override
    protected void onCreate(Bundle bundle) {
    	super.onCreate(bundle);
        setContentView(R.layout.main);
        tempLogFiles = MyCrashHandler.getInstance().getTempLogs();
        // An empty array shows the nodata view; any files hide it.
        if(tempLogFiles.length <= 0){
        	findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.nodata).setVisibility(View.GONE);
        }
        
        logListView = (ListView)findViewById(R.id.loglist);
        logText = (EditText)findViewById(R.id.log_text);
        logListView.setAdapter(new LogListAdapter(this));
    }
    
	File[] tempLogFiles = null;
    
    @Override
    public void onBackPressed() {
    	// Back first hides a visible log text box; only when the box is already hidden does the
    	// activity close.
    	if(logText.getVisibility() == View.VISIBLE){
    		logText.setVisibility(View.GONE);
    	} else {
    		super.onBackPressed();
            finish();
    	}
    }
}
