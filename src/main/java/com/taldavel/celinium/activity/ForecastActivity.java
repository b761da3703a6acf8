/*
 * Shows a weather forecast screen with current conditions, a horizontally scrolling row of daily
 * forecasts and a meteogram image. onResume sets the layout, seeds the held forecast from the
 * cache, installs the swipe handler and calls loadWeather. loadWeather either shows held data
 * under 30 minutes old or starts a background fetch. displayData fills the views, keeps the shown
 * data as the last good copy, then shows or fetches the meteogram, which has its own 180-minute
 * freshness window. Both fetches run on plain threads guarded by volatile busy flags and post
 * results back through runOnUiThread, while held data survives recreation through saved instance
 * state.
 */
package com.taldavel.celinium.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldavel.celinium.R;
import com.taldavel.celinium.model.ForecastWeather;
import com.taldavel.celinium.util.ActivityHelper;
import com.taldavel.celinium.util.DataProvider;

import java.util.Calendar;

public class ForecastActivity extends Activity {

    /**
     * Fallback colour string handed to the gradient generator when the forecast carries no colour
     * or only whitespace.
     */
    private static final String DEFAULT_GRADIENT_BACKGROUND_COLOR = "0x444444";

    /**
     * Minutes a forecast stays fresh after its obtained date, during which loadWeather shows held
     * data and fetches nothing. E.g. data obtained at 10:00 is reused by a resume at 10:20, while
     * a resume at 10:31 tries a refresh.
     */
    private static final int WEATHER_INFORMATION_PREEMPTION_PERIOD = 30;
    /**
     * Minutes a meteogram bundle's dateObtained stays fresh before displayData starts a new
     * download; e.g. one obtained at 09:00 is reused until just before 12:00.
     */
    private static final int METEOGRAM_PREEMPTION_PERIOD = 180;

    /** <code>true</code> when an attempt to refresh forecast information has been posted */
    private volatile boolean threadIsBusy;

    /** <code>true</code> when an attempt to refresh Meteogram has been posted */
    private volatile boolean meteogramThreadIsBusy;

    /**
     * Created once per instance in the constructor and used by displayData for every image, text
     * and gradient it sets.
     */
    private volatile ActivityHelper activityHelper;

    //--- Activity state

    private volatile ForecastWeather lastGoodWeatherData;
    /**
     * Holds the meteogram under "bitmap" and its fetch time in milliseconds under "dateObtained";
     * it is written by the meteogram thread and read on the UI thread, hence volatile.
     */
    private volatile Bundle meteogramBitmapBundle;

    ProgressDialog progressDialog;

    public ForecastActivity() {
        activityHelper = new ActivityHelper(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("onOptionItemSelected", "MenuItem=" + item);
        // Refresh discards the held forecast and meteogram, so loadWeather skips the locale and
        // freshness checks and goes straight to a fetch unless one is already running. After that
        // fetch, displayData downloads the meteogram again, as none is held.
        switch (item.getItemId()) {
        case R.id.menu_item_refresh:
            lastGoodWeatherData = null;
            meteogramBitmapBundle = null;
            loadWeather();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A failed read, such as a wrong type, leaves the remaining fields as they were, and
        // onResume falls back to the cache while the forecast is still null.
        try {
            lastGoodWeatherData = (ForecastWeather) savedInstanceState.getSerializable("lastGoodWeatherData");
            meteogramBitmapBundle = savedInstanceState.getParcelable("meteogramBitmapBundle");
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("lastGoodWeatherData", lastGoodWeatherData);
        // The meteogram is stored only when present, so a restore then reads null for it.
        if (meteogramBitmapBundle != null) {
            outState.putBundle("meteogramBitmapBundle", meteogramBitmapBundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is set on every resume rather than once at creation, so each resume starts
        // from empty views that loadWeather refills.
        setContentView(R.layout.forecast);
        // Data restored from saved state takes priority, so the cache is read only when nothing
        // was restored or the data was discarded.
        if (lastGoodWeatherData == null) {
            lastGoodWeatherData = DataProvider.getCachedForecastWeather(this);
            if (Log.isLoggable(this.getClass().getSimpleName(), Log.INFO) && (lastGoodWeatherData != null)) {
                Log.i(this.getClass().getSimpleName(),
                        "Restored info from cache " + lastGoodWeatherData.getDateObtained());
            }
        }
        // Falls back to the cached meteogram when none is held; a refresh, which clears it, does
        // not come through here, so displayData downloads it again.
        if (meteogramBitmapBundle == null) {
            meteogramBitmapBundle = DataProvider.getCachedMeteogram(this);
        }
        // The touch listener is attached after setContentView because that call replaces the
        // scroll view it binds to.
        setupHandlingOfDualSwipingDirections();
        loadWeather();
    }

    /**
     * Chooses between showing held data and fetching. With no held data it goes straight to a
     * fetch. With held data it first displays it, then returns if the data is fresh or the device
     * is offline. Otherwise it falls through to a fetch while the stale data stays on screen.
     */
    private void loadWeather() {

        // Data fetched under another device locale is dropped together with the meteogram, so both
        // are fetched again for the current locale.
        if (lastGoodWeatherData != null) {
            if (!getResources().getConfiguration().locale.equals(lastGoodWeatherData.getLocale())) {
                lastGoodWeatherData = null;
                meteogramBitmapBundle = null;
            }
        }

        if (lastGoodWeatherData != null) {
            displayData(lastGoodWeatherData);
            Calendar staleDate = Calendar.getInstance();
            staleDate.setTime(lastGoodWeatherData.getDateObtained());
            staleDate.add(Calendar.MINUTE, WEATHER_INFORMATION_PREEMPTION_PERIOD);
            // If data is still fresh then don't bother trying refresh
            if (Calendar.getInstance().before(staleDate)) {
                return;
                // If device is currently without net connectivity then don't attempt a refresh
            } else if (!DataProvider.hasNetworkConnectivity(this)) {
                // The message is formatted with the obtained date so the user sees how old the
                // data on screen is.
                Toast t = Toast.makeText(getBaseContext(),
                        String.format(getResources().getConfiguration().locale,
                                getBaseContext().getString(R.string.toast_unable_to_refresh),
                                lastGoodWeatherData.getDateObtained()), Toast.LENGTH_LONG);
                t.setGravity(Gravity.BOTTOM, 0, 0);
                t.show();
                return;
            }
        }
        // Indicate we're going to try and get forecast data
        Toast loadingToast = Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.toast_retrieving),
                Toast.LENGTH_LONG);
        loadingToast.setGravity(Gravity.BOTTOM, 0, 0);
        loadingToast.show();

        // Only the UI thread checks and sets this flag, since loadWeather runs from onResume and
        // the menu handler. The worker clears it in finally, so a failed or empty fetch never
        // leaves it set. While it is busy, another call only shows a short retrieving toast.
        if (!threadIsBusy) {
            // Update the flag indicating that we've got a Thread busy retrieving Forecast data.
            threadIsBusy = true;
            // Start background thread to get the Forecast data
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Get the forecast info
                        final ForecastWeather forecastWeather = DataProvider.getForecastWeather(getBaseContext());
                        // If we have retrieved non-null forecast info, then make sure it gets displayed
                        // in the activity view.
                        ForecastActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result keeps whatever is on screen and only tells the
                                // user that no update is available.
                                if (forecastWeather != null) {
                                    // displayData runs here on the UI thread and also records the
                                    // result as lastGoodWeatherData.
                                    displayData(forecastWeather);
                                } else {
                                    Toast t = Toast.makeText(getBaseContext(),
                                            getBaseContext().getString(R.string.toast_update_not_available),
                                            Toast.LENGTH_LONG);
                                    t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    t.show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        ForecastActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast t = Toast.makeText(getBaseContext(),
                                        getBaseContext().getString(R.string.toast_update_not_available),
                                        Toast.LENGTH_LONG);
                                t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                t.show();
                            }
                        });
                        if (lastGoodWeatherData != null) {
                            // Treat the most recent data as the latest data available
                            lastGoodWeatherData.setDateObtainedToNow(getBaseContext().getResources().getConfiguration().locale);
                        }
                    } finally {
                        threadIsBusy = false;
                    }
                }
            };
            // Launch the Thread
            thread.start();

        } else {
            Toast t = Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.toast_retrieving),
                    Toast.LENGTH_SHORT);
            t.setGravity(Gravity.BOTTOM, 0, 0);
            t.show();
        }

    }

    /**
     * Fills every view from the given forecast, or from lastGoodWeatherData when given null, and
     * logs and returns if neither exists. It then records the shown data as the last good copy and
     * handles the meteogram, so every successful display also checks the meteogram's freshness.
     */
    private void displayData(ForecastWeather weatherData) {

        if (weatherData == null) {
            // Employ last good data we happen to have on hand.
            weatherData = lastGoodWeatherData;
            if (weatherData == null) {
                Log.w(getClass().getSimpleName(), getBaseContext().getString(R.string.toast_no_cached_info_available));
                return;
            }
        }

        Resources res = getResources();

        // A null or blank colour keeps the default, and any other value is passed on untrimmed.
        String backgroundColor = DEFAULT_GRADIENT_BACKGROUND_COLOR;
        if (weatherData.getColor() != null) {
            if (weatherData.getColor().trim().length() > 0)
                backgroundColor = weatherData.getColor();
        }

        // The helper derives the gradient from the current forecast value and the colour, and the
        // gradient replaces the whole window background.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                activityHelper.generateGradientBackground(weatherData.getCurrForValue(), backgroundColor));

        getWindow().setBackgroundDrawable(gd);
        activityHelper.setImage(R.id.img_today_forecast, weatherData.getCurrIcon());

        activityHelper.setText(R.id.desc_today_forecast, weatherData.getCurrText());
        activityHelper.setText(R.id.today_date, weatherData.getCurrDate());
        activityHelper.setText(R.id.current_forecast_label, weatherData.getCurrForLabel());
        activityHelper.setText(R.id.current_forecast_value, weatherData.getCurrForValue() + "°C");

        // The precipitation label and value are written only when the value is not exactly "0";
        // otherwise those views keep whatever the layout gave them.
        if (!"0".equals(weatherData.getCurrPoP())) {
            activityHelper.setText(R.id.today_pop_label, getBaseContext().getString(R.string.forecast_pop));
            activityHelper.setText(R.id.today_pop_value, weatherData.getCurrPoP() + "%");
        }

        activityHelper.setText(R.id.normal_temp, weatherData.getNormalTemp());

        ViewGroup longTermForcast = (ViewGroup) findViewById(R.id.long_term_forecast);

        // Clearing first stops repeated calls, such as a cached display followed by a fetched one,
        // from stacking duplicate day rows.
        longTermForcast.removeAllViews();

        if (weatherData.hasWeekForecast()) {

            // A failure on any day stops further rows from being added but is only logged, so the
            // update time and meteogram below are still handled.
            try {
                LayoutInflater inflator = getLayoutInflater();
                LinearLayout dayLL;
                for (ForecastWeather.WeekForecast forecast : weatherData.getWeekForecast()) {
                    // Each row is a fresh forecast_day layout, inflated without a parent and
                    // filled through the helper's view-scoped setters before it is added.
                    dayLL = (LinearLayout) inflator.inflate(R.layout.forecast_day, null);
                    activityHelper.setImage(dayLL, R.id.img_forecast, forecast.getIcon());
                    activityHelper.setText(dayLL, R.id.forecast_day, forecast.getDayOfWeek());
                    activityHelper.setText(dayLL, R.id.forecast_max, forecast.getHigh() + "°C");
                    activityHelper.setText(dayLL, R.id.forecast_min, forecast.getLow() + "°C");

                    // POP for required day should be non-zero
                    if (!"0".equals(forecast.getPoP())) {
                        activityHelper.setText(dayLL, R.id.forecast_pop_label, res.getString(R.string.forecast_pop));
                        activityHelper.setText(dayLL, R.id.forecast_pop, forecast.getPoP() + "%");
                    }
                    longTermForcast.addView(dayLL);
                }
            } catch (Exception e) {
                Log.e(getClass().getName(), e.getMessage(), e);
            }
        }

        // The update time is passed as the single format argument of the generated string.
        activityHelper.setText(R.id.current_updated, R.string.generated, new Object[]{weatherData.getUpdateTime()});

        // Capture latest "good" data and use next time, unless a later "good" set is acquired.
        lastGoodWeatherData = weatherData;

        // Starts as true, so a missing, unreadable or stale meteogram bundle all lead to a
        // download.
        boolean loadMeteogramBitmap = true;
        // If there's an existing Meteogram bitmap, then set it in the UI and determine whether or
        // not to refresh it based on whether it's too old to be used any longer
        try {
            // The held image is shown even when stale, so the old meteogram stays visible while a
            // new one downloads.
            if (meteogramBitmapBundle != null) {
                ImageView img = (ImageView) findViewById(R.id.meteogram);
                img.setImageBitmap((Bitmap) meteogramBitmapBundle.getParcelable("bitmap"));
                Calendar staleDate = Calendar.getInstance();
                staleDate.setTimeInMillis(meteogramBitmapBundle.getLong("dateObtained"));
                staleDate.add(Calendar.MINUTE, METEOGRAM_PREEMPTION_PERIOD);
                if (Calendar.getInstance().before(staleDate)) {
                    Log.i(this.getClass().getSimpleName(), "Using cached Meteogram bitmap");
                    loadMeteogramBitmap = false;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // Uses the same busy-flag scheme as the forecast fetch but with its own flag, so both
        // downloads can run at once.
        if (loadMeteogramBitmap && !meteogramThreadIsBusy) {
            // Update the flag indicating that we've got a Thread busy retrieving Meteogram.
            meteogramThreadIsBusy = true;
            // Start background thread to get the Meteogram data
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // A null bundle or an exception leaves the current meteogram on screen without
                    // any message.
                    try {
                        // Get the Meteogram
                        final Bundle bundle = DataProvider.getMeteogram(getBaseContext());
                        // If we have retrieved a non-null Meteogram, then make sure it gets displayed
                        // in the activity view.
                        if (bundle != null) {
                            // The bundle is stored from the worker before the UI update is posted,
                            // and the volatile field lets the UI thread see it for saving and
                            // later displays.
                            meteogramBitmapBundle = bundle;
                            ForecastActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView img = (ImageView) findViewById(R.id.meteogram);
                                    img.setImageBitmap((Bitmap) bundle.getParcelable("bitmap"));
                                }
                            });
                        }
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        meteogramThreadIsBusy = false;
                    }
                }
            };
            // Launch the Thread
            thread.start();

        }

    }

    /**
     * Lets the scroll view be dragged past either end. While the content sits at an edge, a drag
     * away from that edge grows padding on that side, and lifting the finger snaps the padding
     * back to zero.
     */
    private void setupHandlingOfDualSwipingDirections() {
        // Setup handling of dual swiping directions, which implies detecting when either left or
        // right fading edge has had it's strength reduced to zero and needs to be accommodated.
        findViewById(R.id.forcast_horizontal_scroll).setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean rc = false;
                HorizontalScrollView scrollView = (HorizontalScrollView) view;
                switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // movement is the x distance from the last historical sample of this move
                    // event and is positive for a rightward drag; e.g. x 120 after a last sample
                    // of 112 gives 8. It stays 0 when there is no history.
                    int movement = 0;
                    // Set movement to zero if history size is zero.
                    if (motionEvent.getHistorySize() > 0)
                        movement = (int) (motionEvent.getX() - motionEvent.getHistoricalX(motionEvent.getHistorySize() - 1));

                    // At the left edge the padding grows by twice the movement: from 0 with
                    // movement 8 it becomes 16, and a later drag of -5 shrinks it to 6, with
                    // Math.max keeping it from going below zero. Returning true consumes the event
                    // so the scroll view does not also scroll.
                    if (isAtLeftmostEdge(view)) {
                        if (scrollView.getPaddingLeft() > 0 || movement > 0) {
                            scrollView.setPadding(Math.max(0, scrollView.getPaddingLeft() + (movement * 2)), 0, 0, 0);
                            rc = true;
                        }
                    } else if (isAtRightmostEdge(view)) {
                        // This mirrors the left edge: a leftward drag with negative movement adds
                        // twice its size to the right padding, so -8 adds 16.
                        if (scrollView.getPaddingRight() > 0 || movement < 0) {
                            scrollView.setPadding(0, 0, Math.max(0, scrollView.getPaddingRight() + (0 - (movement * 2))), 0);
                            rc = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // If padding is currently set other than zero, then reset it to zero
                    if (scrollView.getPaddingLeft() != 0 || scrollView.getPaddingRight() != 0) {
                        scrollView.setPadding(0, 0, 0, 0);
                        rc = true;
                    }
                    break;
                }
                return rc;
            }

            // Work-around for not having direct access to "mLeftEdgeStrength" and
            // "mRightEdgeStrength" member data in View object.

            private boolean isAtLeftmostEdge(View view) {
                // Left edge should have zero strength but right edge shouldn't
                return ((getLeftFadingEdgeStrength(view) == 0) && (getRightFadingEdgeStrength(view) != 0));
            }

            // Requiring the other edge to be non-zero means content that fits without scrolling,
            // where both strengths are zero, counts as neither edge.
            private boolean isAtRightmostEdge(View view) {
                // Right edge should have zero strength but left edge shouldn't
                return ((getRightFadingEdgeStrength(view) == 0) && (getLeftFadingEdgeStrength(view) != 0));
            }

            // Computes the scroll offset divided by the fading edge length, capped at 1. E.g.
            // length 20 with scrollX 5 gives 0.25, and scrollX 0 gives 0. A view with no children
            // or a failed cast yields 0.
            private float getLeftFadingEdgeStrength(View view) {
                float f = 0;
                try {
                    ViewGroup viewGroup = (ViewGroup) view;
                    if (viewGroup.getChildCount() != 0) {
                        int length = viewGroup.getHorizontalFadingEdgeLength();
                        f = (viewGroup.getScrollX() < length) ? (((float) viewGroup.getScrollX()) / length) : 1.0f;
                    }
                } catch (Exception e) {
                    // ignore
                }
                return f;
            }

            // Uses the span of child content beyond the visible right edge, which is the child's
            // right minus the scroll offset minus the width less right padding. E.g. child right
            // 1000, scrollX 600, width 400 and padding 0 give span 0 and strength 0, meaning it is
            // scrolled fully right.
            private float getRightFadingEdgeStrength(View view) {
                float f = 0;
                try {
                    ViewGroup viewGroup = (ViewGroup) view;
                    if (viewGroup.getChildCount() != 0) {
                        int length = viewGroup.getHorizontalFadingEdgeLength();
                        int right = viewGroup.getWidth() - viewGroup.getPaddingRight();
                        int span = viewGroup.getChildAt(0).getRight() - viewGroup.getScrollX() - right;
                        f = (span < length) ? (((float) span) / length) : 1.0f;
                    }
                } catch (Exception e) {
                    // ignore
                }
                return f;
            }

        });
    }

}
