/*
 * Shows the about screen: it starts the credits text scrolling as a marquee, fills in the app
 * version, and wires a button that opens a web page in the browser. The page address is built only
 * when the button is clicked, by putting the app version, a device id, a two-letter language code
 * and an installation id into the ${...} placeholders of a template. The result is then handed to
 * an ACTION_VIEW intent.
 */
package com.taldavel.celinium.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldavel.celinium.R;
import com.taldavel.celinium.util.ActivityHelper;
import com.taldavel.celinium.util.Helper;
import com.taldavel.celinium.util.Installation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AboutActivity extends Activity {

    private volatile ActivityHelper activityHelper = new ActivityHelper(this);
    
    private static final float CREDITS_MARQUEE_SPEED = 4.0f;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        View marquee = findViewById(R.id.credits_marquee);
        // A TextView's marquee only scrolls while the view is selected, so without this call the
        // credits would stay still.
        marquee.setSelected(true);
        activityHelper.setMarqueeSpeed((TextView)findViewById(R.id.credits_marquee), CREDITS_MARQUEE_SPEED, false);
        
        activityHelper.setText(R.id.about_version, R.string.about_version, new Object[] { Helper.getAppVersion(this)});
        
        Button btnBrowse=(Button)findViewById(R.id.btn_browse);
        btnBrowse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String uri = "http://www.weatherstation.example/?v=${version}&d=${deviceId}&lang=${language}&uuid=${uuid}";
                
                Map<String, String> placeholders = new HashMap<String, String>();
                placeholders.put("version", Helper.getAppVersion(getBaseContext()));
                // Only a French device locale gives "fr"; every other language falls back to "en".
                placeholders.put("language", (Locale.FRENCH.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())?"fr":"en"));
                placeholders.put("deviceId", getResources().getString(R.string.deviceId));
                placeholders.put("uuid", Installation.id(getBaseContext()));
                
                // Each ${name} token in the template has a matching key in the map above: version,
                // deviceId, language and uuid.
                uri = Helper.replaceTokens(uri, placeholders);
                
                Intent myIntent = new Intent (Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(myIntent);
            }    
        });
    
    }

}
