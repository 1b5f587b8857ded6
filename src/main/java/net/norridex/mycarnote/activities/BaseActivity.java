/*
 * Gives subclasses a ready spinner ProgressDialog in mPD. It is dismissed in onPause so it is not
 * left showing once the activity pauses.
 */
package net.norridex.mycarnote.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public class BaseActivity extends Activity {

    protected ProgressDialog mPD; // Progress Dialog
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        
        mPD = new ProgressDialog(this);
        mPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mPD.setMessage("Загрузка...");
    }
    
    
    @Override
    protected void onPause() {
    
        super.onPause();
        
        mPD.dismiss();
    }
}
