/*
 * Shows current conditions and a daily min/max report on two side-by-side pages inside a
 * horizontal scroll view, which snaps to one page or the other when the finger lifts. On each
 * resume it rebuilds the layout, falls back to the cached reading if none is held, and calls
 * loadWeather. loadWeather shows the held reading at once and fetches on a background thread only
 * when that reading is missing, stale or from another locale. Fetched data returns through
 * runOnUiThread to displayData, which paints every view and keeps the shown reading in
 * lastGoodWeatherData. That field is also saved to and restored from instance state.
 */
package com.taldavel.celinium.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavel.celinium.R;
import com.taldavel.celinium.model.CurrentWeather;
import com.taldavel.celinium.util.ActivityHelper;
import com.taldavel.celinium.util.DataProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CurrentActivity extends Activity {

    /**
     * Helper bound to this activity that sets texts, images and colours by view id, converts hex
     * colours and tunes marquee speed.
     */
    private volatile ActivityHelper activityHelper = new ActivityHelper(this);
    
    /**
     * Reading currently shown. Null means there is nothing usable, which forces a fetch; refresh
     * and a locale change clear it, and displayData sets it.
     */
    private volatile CurrentWeather lastGoodWeatherData;
    /**
     * Set on the UI thread just before the worker starts and cleared in the worker's finally
     * block, so a fetch that fails also releases it.
     */
    private volatile boolean threadIsBusy;
        
    /**
     * Colours are hex strings with a "0x" prefix and are passed to the helper for conversion.
     */
    private static final String DEFAULT_GRADIENT_BACKGROUND_COLOR = "0x444444";
    private static final String DEFAULT_LABEL_COLOR = "0xd0ae55";
    private static final String DR_BLUE = "0x6699cc";
    private static final String DR_RED = "0xcc3733";
    
    private static final float ALERT_MARQUEE_SPEED = 3.5f;

    /**
     * Example: a reading obtained at 10:00 is shown without any network call until 10:05.
     */
    private static final int INFORMATION_PREEMPTION_PERIOD =5; /*in minutes*/
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Null when no reading was saved; onResume then tries the cache instead.
        lastGoodWeatherData = (CurrentWeather) savedInstanceState.getSerializable("lastGoodWeatherData");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putSerializable("lastGoodWeatherData", lastGoodWeatherData);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // The layout is rebuilt on every resume, so setupHandlingOfDualDisplay adds its two pages
        // to a fresh container rather than stacking duplicates onto the old one.
        setContentView(R.layout.current_weather_container);
        setupHandlingOfDualDisplay();

        // The cache is read only when nothing came from saved instance state or an earlier
        // display.
        if (lastGoodWeatherData == null) {// restore from cache
            lastGoodWeatherData=DataProvider.getCachedCurrentWeather(this);
            if(Log.isLoggable(getClass().getSimpleName(), Log.INFO) && lastGoodWeatherData!=null)               
                Log.i(getClass().getSimpleName(),"Restored info from cache " + lastGoodWeatherData.getDateObtained());
        }
            
        loadWeather();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("onOptionItemSelected", "MenuItem=" + item);
        
        switch (item.getItemId()) {
            case R.id.menu_item_refresh:
                // Dropping the held reading makes loadWeather skip both the freshness and
                // connectivity checks and go straight to a fetch.
                lastGoodWeatherData = null;
                loadWeather();            
                break;
            default:                
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    
    private void loadWeather() {
        if(lastGoodWeatherData!=null)
        {
            // A reading obtained under another locale is discarded so that it is fetched again and
            // shown in the current language.
            if(!this.getResources().getConfiguration().locale.equals(lastGoodWeatherData.getLocale()))
                lastGoodWeatherData=null;
        }
        
        if(lastGoodWeatherData!=null)
        {   
            displayData(lastGoodWeatherData);
        
            // Expiry is the time obtained plus INFORMATION_PREEMPTION_PERIOD minutes.
            Calendar preemption=Calendar.getInstance();
            preemption.setTime(lastGoodWeatherData.getDateObtained());
            preemption.add(Calendar.MINUTE, INFORMATION_PREEMPTION_PERIOD);
            
            // Still fresh: the held reading stays on screen and no fetch is started.
            if(Calendar.getInstance().before(preemption))
                return;
            
            // Stale and offline: the old reading stays on screen and a toast names when it was
            // obtained.
            if(!DataProvider.hasNetworkConnectivity(this))
            {       
                Toast t= Toast.makeText(getBaseContext(), 
                         String.format(getResources().getConfiguration().locale,
                                getResources().getString(R.string.toast_unable_to_refresh)
                                , 
                                lastGoodWeatherData.getDateObtained()), Toast.LENGTH_LONG);
                t.setGravity(Gravity.BOTTOM, 0, 0);
                t.show();
                return;
            }
        }
        
        // Shown even when a fetch is already running; in that case the else branch adds a second,
        // shorter toast.
        Toast loadingToast = Toast.makeText(getBaseContext(), getResources().getString(R.string.toast_retrieving), Toast.LENGTH_LONG);
        loadingToast.setGravity(Gravity.BOTTOM, 0, 0);
        loadingToast.show();
        
        if(!threadIsBusy)
        {
            // loadWeather is only called from UI-thread callbacks, so this check-then-set is never
            // raced by a second call.
            threadIsBusy=true;
            Thread t1= new Thread() {
                public void run() {
                    try {
                        // The network call runs off the UI thread; views are touched only inside
                        // runOnUiThread.
                        final CurrentWeather weatherData = DataProvider.getCurrentWeather(getBaseContext());
                        runOnUiThread(new Runnable() {
                                public void run() {
                                    // A null result leaves the screen and lastGoodWeatherData as
                                    // they are and only shows a toast.
                                    if (weatherData != null)                                
                                        displayData(weatherData);
                                    else
                                    {
                                    	Toast t=Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.toast_update_not_available), Toast.LENGTH_LONG);
                                    	t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    	t.show();
                                    }
                                }
                            });
                    }
                    catch(Exception e)
                    {
                        runOnUiThread(new Runnable() {
                            public void run() {
                            	Toast t=Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.toast_update_not_available), Toast.LENGTH_LONG);
                            	t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            	t.show();
                            }
                        });
                        
                        // After a failure, the held reading is re-stamped as obtained now, so
                        // later loadWeather calls treat it as fresh and skip fetching for another
                        // five minutes.
                        if(lastGoodWeatherData!=null)           
                            lastGoodWeatherData.setDateObtainedToNow(getBaseContext().getResources().getConfiguration().locale);//mark cached information as current
                    }
                    finally
                    {
                        threadIsBusy=false;
                    }
                }
            };
            
            t1.start();
        }
        else
        {
        	Toast t=Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.toast_retrieving), Toast.LENGTH_SHORT);
        	t.setGravity(Gravity.BOTTOM, 0, 0);
        	t.show();
        }
    }
    
    /**
     * Adds the current-conditions page and the daily-report page side by side, each exactly one
     * display width wide, then makes the scroll view snap between them.
     */
    private void setupHandlingOfDualDisplay()
    {
        LayoutInflater inflator=getLayoutInflater();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        //inflate the two pages programmatically, each one screen wide
        ViewGroup cwl=(ViewGroup) findViewById(R.id.currentWeatherLayout);
        cwl.addView(inflator.inflate(R.layout.current,null), display.getWidth(),
                ViewGroup.LayoutParams.FILL_PARENT);
       
        cwl.addView(inflator.inflate(R.layout.daily_report,null), display.getWidth(),
                ViewGroup.LayoutParams.FILL_PARENT);
        
        activityHelper.disableScrollbarFading(findViewById(R.id.current_weather_horizontal_scroll));
        
        findViewById(R.id.current_weather_horizontal_scroll).setOnTouchListener(new View.OnTouchListener() {
                // Horizontal distance of the most recent move: positive when the finger moved
                // right, zero when it has not moved.
                int lastScrollDirection=0;
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    boolean retValue = false;
                    HorizontalScrollView scrollView=(HorizontalScrollView)view;
              
                    // Compares the current X with the last batched sample, e.g. 320 - 300 = 20,
                    // which is positive and so means a move to the right.
                    if(motionEvent.getHistorySize() > 0)
                        lastScrollDirection = (int)(motionEvent.getX() - motionEvent.getHistoricalX(motionEvent.getHistorySize() - 1));
                    
                    // When the finger lifts, the view snaps to a page. Returning true here means
                    // the scroll view's own handling of the release, such as a fling, does not
                    // run.
                    if((motionEvent.getAction() == MotionEvent.ACTION_UP) || (motionEvent.getAction()== MotionEvent.ACTION_CANCEL))
                    {
                        WindowManager mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                        Display display = mWindowManager.getDefaultDisplay();
                                           
                        if(lastScrollDirection > 0)//left
                            scrollView.smoothScrollTo(0, 0);
                        else
                            scrollView.smoothScrollTo(display.getWidth(), 0);
                                           
                        // Reset so that the next gesture starts with no direction of its own.
                        lastScrollDirection=0;
                        retValue = true;
                    }
                                       
                    return retValue;
                }
        });
    }
    
    /**
     * Paints every view on both pages from one reading. A null argument falls back to the held
     * reading; if there is none, a toast is shown and nothing changes.
     */
    private void displayData(CurrentWeather weatherData) {
        if (weatherData == null)
        {
            if(lastGoodWeatherData != null)
                weatherData = lastGoodWeatherData;
            else
            {
                Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.toast_no_cached_info_available), Toast.LENGTH_LONG).show();
                return;
            }
        }
         
        String backgroundColor = DEFAULT_GRADIENT_BACKGROUND_COLOR;
        // A null or blank colour from the reading keeps the default grey.
        if (weatherData.getColor() != null && weatherData.getColor().trim().length() > 0) 
            backgroundColor = weatherData.getColor();
        
        // The window gradient is derived by the helper from the temperature and the base colour.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, activityHelper.generateGradientBackground(weatherData.getTemp(), backgroundColor)); // initialisation du gradient
        // setting the gradient
        getWindow().setBackgroundDrawable(gd);
        
        String labelColor = DEFAULT_LABEL_COLOR;
        if (weatherData.getLabeltxtcolor() != null && weatherData.getLabeltxtcolor().trim().length() > 0) 
            labelColor = weatherData.getLabeltxtcolor();
        
        setAllLabelColor(labelColor);

        // A non-blank alert shows its marquee; a blank or null alert hides the container.
        if (weatherData.getAlertMsg() != null && weatherData.getAlertMsg().trim().length() > 0) {
            activityHelper.setText(R.id.alert_message, weatherData.getAlertMsg(), weatherData.getAlerttxtcolor(), weatherData.getAlertbgcolor());
            findViewById(R.id.alert_message_container).setVisibility(View.VISIBLE);
            
            View marquee = findViewById(R.id.alert_message);
            marquee.setSelected(true);
            
            // Consumes every touch on the alert, so the view's own touch handling never runs on
            // it.
            findViewById(R.id.alert_message).setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }});
            activityHelper.setMarqueeSpeed((TextView)findViewById(R.id.alert_message), ALERT_MARQUEE_SPEED, false);
        }
        else
        {
            activityHelper.setText(R.id.alert_message, "");
            // INVISIBLE still keeps the container's space in the layout, so the rows below do not
            // move.
            findViewById(R.id.alert_message_container).setVisibility(View.INVISIBLE);
        }

        // current
        activityHelper.setImage(R.id.img_current, weatherData.getIcon());
        activityHelper.setText(R.id.desc_current, weatherData.getIcontxt());
        activityHelper.setText(R.id.temp_current, weatherData.getTemp()+"\u00b0C", weatherData.getColor());

        try {
            // Sign picks the arrow, e.g. "-0.4" gives down and "0" gives stable. A null or
            // non-numeric delta is logged and the arrow keeps its previous image.
            if (Double.parseDouble(weatherData.getTempDelta()) > 0) {
                activityHelper.setImage(R.id.img_tempdelta, "arrow_blue_up_icon");
            } else if (Double.parseDouble(weatherData.getTempDelta()) < 0) {
                activityHelper.setImage(R.id.img_tempdelta, "arrow_blue_down_icon");
            }
            else
                activityHelper.setImage(R.id.img_tempdelta, "arrow_blue_stable_icon");
        }
        catch(Exception e) {
            Log.e(getClass().getSimpleName(), "getTempDelta()=" + weatherData.getTempDelta(), e);
        }

        activityHelper.setText(R.id.feels_like, weatherData.getFeellike() + "\u00b0C");
        activityHelper.setText(R.id.temp_delta, "(" + weatherData.getTempDelta() + " \u00b0C/h)");
        activityHelper.setText(R.id.wind, weatherData.getWind() + " km/h");
        activityHelper.setImage(R.id.img_winddir, weatherData.getWindDir());
        activityHelper.setText(R.id.winddir, weatherData.getWindDir());

        activityHelper.setText(R.id.barometer, weatherData.getBarometer() + " hPa");

        try {
            // Zero counts as rising; unlike temperature there is no stable icon.
            if (Double.parseDouble(weatherData.getBarometerDelta()) >= 0) {
                activityHelper.setImage(R.id.img_barometerdelta, "up");
            } else {
                activityHelper.setImage(R.id.img_barometerdelta, "down");
            }
        }
        catch(Exception e)
        {
            Log.e(getClass().getSimpleName(), "currentWeather.getBarometerDelta()=" + weatherData.getBarometerDelta(), e);
        }

        activityHelper.setText(R.id.sun, weatherData.getSun() + " (" + weatherData.getRadiation() + " W/m\u00b2)");
        activityHelper.setText(R.id.rain, weatherData.getRain() + " mm");
        activityHelper.setText(R.id.sunrise, weatherData.getSunrise());
        activityHelper.setText(R.id.sunset, weatherData.getSunset());
        activityHelper.setText(R.id.current_updated, R.string.updated, new Object[] { weatherData.getUpdateTime() });
        
        //daily report
        if (weatherData.getAlertMsg() != null && weatherData.getAlertMsg().trim().length() > 0) {
            activityHelper.setText(R.id.dr_alert_message, weatherData.getAlertMsg(), weatherData.getAlerttxtcolor(), weatherData.getAlertbgcolor());
            findViewById(R.id.dr_alert_message_container).setVisibility(View.VISIBLE);
            
            View marquee = findViewById(R.id.dr_alert_message);
            marquee.setSelected(true);

            findViewById(R.id.dr_alert_message).setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }});
            
            activityHelper.setMarqueeSpeed((TextView)findViewById(R.id.dr_alert_message), ALERT_MARQUEE_SPEED, false);
        }
        else
        {
            activityHelper.setText(R.id.dr_alert_message, "");
            findViewById(R.id.dr_alert_message_container).setVisibility(View.INVISIBLE);
        }

        
        // In the daily report, maxima are drawn red and minima blue.
        activityHelper.setText(R.id.dr_temp_10m_max, weatherData.getDaytemp10mmax()+"\u00b0C", DR_RED);//$NON-NLS-1$
        activityHelper.setText(R.id.dr_temp_10m_max_hr, weatherData.getDaytemp10mmaxhr());
        activityHelper.setText(R.id.dr_temp_10m_min, weatherData.getDaytemp10mmin()+"\u00b0C", DR_BLUE);//$NON-NLS-1$
        activityHelper.setText(R.id.dr_temp_10m_min_hr, weatherData.getDaytemp10mminhr());

        activityHelper.setText(R.id.dr_temp_1_5m_max, weatherData.getDaytemp1mmax()+"\u00b0C", DR_RED);//$NON-NLS-1$
        activityHelper.setText(R.id.dr_temp_1_5m_max_hr, weatherData.getDaytemp1mmaxhr());
        activityHelper.setText(R.id.dr_temp_1_5m_min, weatherData.getDaytemp1mmin()+"\u00b0C", DR_BLUE); //$NON-NLS-1$
        activityHelper.setText(R.id.dr_temp_1_5m_min_hr, weatherData.getDaytemp1mminhr());

        activityHelper.setText(R.id.dr_barometer_max, weatherData.getDaybaromax(), DR_RED);
        activityHelper.setText(R.id.dr_barometer_max_hr, weatherData.getDaybaromaxhr());
        activityHelper.setText(R.id.dr_barometer_min, weatherData.getDaybaromin(), DR_BLUE);
        activityHelper.setText(R.id.dr_barometer_min_hr, weatherData.getDaybarominhr());

        activityHelper.setText(R.id.dr_humid_10m_max, weatherData.getDayhum10mmax()+"%", DR_RED); //$NON-NLS-1$
        activityHelper.setText(R.id.dr_humid_10m_max_hr, weatherData.getDayhum10mmaxhr());
        activityHelper.setText(R.id.dr_humid_10m_min, weatherData.getDayhum10mmin()+"%", DR_BLUE);//$NON-NLS-1$
        activityHelper.setText(R.id.dr_humid_10m_min_hr, weatherData.getDayhum10mminhr());

        activityHelper.setText(R.id.dr_humid_1_5m_max, weatherData.getDayhum1mmax()+"%", DR_RED);//$NON-NLS-1$
        activityHelper.setText(R.id.dr_humid_1_5m_max_hr, weatherData.getDayhum1mmaxhr());
        activityHelper.setText(R.id.dr_humid_1_5m_min, weatherData.getDayhum1mmin()+"%", DR_BLUE);//$NON-NLS-1$
        activityHelper.setText(R.id.dr_humid_1_5m_min_hr, weatherData.getDayhum1mminhr());

        activityHelper.setText(R.id.dr_solar_rad_max, weatherData.getDaysolarmax()+" W/m\u00b2", DR_RED); //$NON-NLS-1$
        activityHelper.setText(R.id.dr_solar_rad_max_hr, weatherData.getDaysolarmaxhr());

        activityHelper.setText(R.id.dr_wind_gust_max, weatherData.getDaygustmax()+" Km/h", DR_RED);//$NON-NLS-1$
        activityHelper.setText(R.id.dr_wind_gust_max_hr, weatherData.getDaygustmaxhr());

        activityHelper.setText(R.id.dr_updated, R.string.updated, new Object[] { weatherData.getUpdateTime() });

        // This is the reading that is saved with instance state and used by the freshness check in
        // loadWeather.
        lastGoodWeatherData = weatherData;// save it for later
    }   
    
    /**
     * Recolours every label on both pages, since both are children of the same container.
     */
    private void setAllLabelColor(String labelColor) {
        for(TextView textView : getLabels((ViewGroup)findViewById(R.id.currentWeatherLayout)))
            textView.setTextColor(activityHelper.convertHexColor( labelColor));
    }
    
    /**
     * Several views share the R.id.label id and findViewById would return only the first, so the
     * whole tree is walked depth-first instead.
     */
    private List<TextView> getLabels(ViewGroup viewGroup) {
        List<TextView> textViews = new ArrayList<TextView>();
        
        for(int i =0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            
            if (view instanceof ViewGroup)
                textViews.addAll(getLabels((ViewGroup)view));
            else if (view instanceof TextView && view.getId() == R.id.label)
                textViews.add((TextView)view);
        }
        
        return textViews;
    }
}
