/*
 * About screen with two image links. One opens EmailActivity with a fixed subject extra; the other
 * opens the app's Google Play page through a market URI. onStart and onStop tie a Flurry analytics
 * session to the time the activity is visible.
 */
package net.norridex.mycarnote.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.banners.EmailActivity;
import net.norridex.mycarnote.R;

public class AboutActivity extends Activity {
    
       protected TextView aboutUs;
       ImageView mGmail;
       ImageView mGplay;
       
       @Override
       public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.about);
         
          aboutUs=(TextView)findViewById(R.id.aboutUs);
          
          mGmail =(ImageView)findViewById(R.id.aGmail);
          mGplay=(ImageView)findViewById(R.id.aGplay);
          
          mGmail.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View arg0) {
            Intent intent =new Intent(AboutActivity.this, EmailActivity.class);
            intent.putExtra("_subject","Моя Машина");
            startActivity(intent);                          
         }
      });
          mGplay.setOnClickListener(new View.OnClickListener() {
             
             @Override
            public void onClick(View arg0) {
         // startActivity throws ActivityNotFoundException when no installed app handles market
         // URIs; the catch turns that into a toast instead of a crash.
         try {
             Uri address = Uri.parse("market://details?id=net.norridex.mycarnote");
             Intent surf = new Intent(Intent.ACTION_VIEW, address);
             startActivity(surf);
         } catch (Exception e) {
             e.printStackTrace();
             Toast.makeText(AboutActivity.this, "Ошибка при открытии Google Play." , Toast.LENGTH_SHORT).show();
         }                                   
       }
         });
          
          }

    @Override
    public void onStart() {
       super.onStart();
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY"); 
    }

    @Override
    public void onStop() {
       super.onStop();
       // Ends the session opened in onStart; the two calls must stay paired.
       FlurryAgent.onEndSession(this);
    }
       
}
