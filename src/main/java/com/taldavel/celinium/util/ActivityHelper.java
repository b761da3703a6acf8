package com.taldavel.celinium.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityHelper {
	
	/** Base background gradient: black with decreasing opacity, from opaque to almost transparent.
	 * Bands at the end of the gradient get replaced by a given color depending on the temperature.
	 *  @see #generateGradientBackground
	 */
	private static final int[] BASE_BACKGROUND_COLORS = {
		0xFF000000, // solid black
		0xCC000000, // black with 80% opacity 
		0xAA000000, // black with 67% opacity 
		0x77000000, // black with 47% opacity 
		0x44000000, // black with 27% opacity
		0x11000000  // black with 7% opacity
	};
 
	protected Activity activity;
	
 
	/**
	 * Constructor to operate helper methods on given activity
	 * @param activity
	 */
	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Generate a background gradient array based on the absolute value of a temperature. One more gradient band 
	 * takes the given color with every 10 degrees getting further from 0
	 * @param temperature
	 * @param currentTemperatureColor the hexadecimal color applied to the colored bands
	 * @return a gradient array
	 */
	public int[] generateGradientBackground(String temperature, String currentTemperatureColor) {
		// Null, empty and non-numeric temperatures all end up as 0, which still colors one band.
		float absTemperature = 0;
		
		try {
			// remove sign as absolute value is used in calculation, non-numeric values defaulted to 0
			absTemperature = Math.abs(Float.valueOf(temperature != null && temperature.length() > 0 ? temperature : "0"));
		} catch(Exception e) {
			// not a numeric value
			absTemperature = 0;
		}
		
		// at least one band is colored, one more for every 10 degrees
		int baseIndex = Math.max(1,  Math.round(absTemperature/10));
		// create a fresh copy with every call, changes are made in the loop below
		int[] backgroundColors = new int[BASE_BACKGROUND_COLORS.length];
		// The copy keeps the shared base array untouched; callers get a fresh array each call.
		System.arraycopy(BASE_BACKGROUND_COLORS, 0, backgroundColors, 0, BASE_BACKGROUND_COLORS.length);
		
		// Walks from the last band backwards, coloring baseIndex bands at most; the i > 0 guard
		// caps it at all six bands once the temperature reaches 55 degrees or more.
		for (int i=BASE_BACKGROUND_COLORS.length; i > 0 && i > BASE_BACKGROUND_COLORS.length - baseIndex; i--) {
			// Opacity for band i is 0x80 - 6*i*(6-i), floored at 0: i=6 gives 128, i=5 gives 98,
			// i=4 gives 80, i=3 gives 74. Lower i stay more opaque only through the base bands
			// they replace.
			int currentOpacity = Math.max(0x80 - (BASE_BACKGROUND_COLORS.length * i) * (BASE_BACKGROUND_COLORS.length - i), 0);
			
			backgroundColors[i-1] = convertHexColor(currentTemperatureColor, currentOpacity);
			Log.w("COLOR TRACE", String.format("RESULTING COLOR OPACITY for i=%d: %d", i, currentOpacity));
		}
		return backgroundColors;
	}
	
	/**
	 * Converts a hexadecimal color string into an integer. Color string format:</br>
	 * 6-characters value ("RRGGBB") or 3-character-long value ("RGB"), with or without leading "0x"; 
	 * the given opacity is added as alpha component. A value already holding an alpha component ("0xAARRGGBB") is kept as is.<br/> 
	 * Translating color string into Integer is useful for TextView.setTextColor(int) or TextView.setBackgroundColor(int)   
	 * @param hexColor
	 * @param opacity
	 * @return an integer representation of a 32-bit color.
	 */
	public int convertHexColor(String hexColor, int opacity) {
		// 0x + color format (ARGB) 
		StringBuilder hexColorBuffer = new StringBuilder(hexColor);
		// case-insensitive prefix check
		if (!hexColorBuffer.toString().toLowerCase().startsWith("0x")) {
			// Every later step indexes from position 2, so the prefix must be present before
			// length checks.
			hexColorBuffer.insert(0, "0x");
		}
		// expand 3-color notation into 6-color
		if (hexColorBuffer.length() == 5) {
			// Each of the three digits is doubled, so "0xabc" becomes "0xaabbcc"; only the part
			// after the prefix is rewritten.
			hexColorBuffer.replace(2, 5, hexColorBuffer.substring(2).replaceAll("(?i)[0-9a-f]", "$0$0"));
		}
		// inject alpha in front of RRGGBB
		if (hexColorBuffer.length() == 8) {
			// An opacity below 16 yields a single hex digit here, which makes a 7-digit value and
			// shifts the color channels; callers pass 0 to 255.
			hexColorBuffer.insert(2, Integer.toHexString(opacity));
		}
		// Parsed as long so values with the top alpha bit set (0x80 and above) don't overflow int
		// parsing; the cast keeps the 32-bit ARGB pattern.
		return (int)Long.parseLong(hexColorBuffer.substring(2), 16);
	}
	
	/**
	 * Converts a hexadecimal color string into an integer, using a hexadecimal opacity.
	 * @see #convertHexColor(String, int)
	 * @param hexColor
	 * @param hexOpacity
	 * @return an integer representation of a 32-bit color.
	 */
	public int convertHexColor(String hexColor, String hexOpacity) {
		return convertHexColor(hexColor, Integer.parseInt(hexOpacity, 16));
	}
	
	/**
	 * Converts a hexadecimal color string into a fully opaque integer color.
	 * @see #convertHexColor(String, int)
	 * @param hexColor
	 * @return an integer representation of a 32-bit color.
	 */
	public int convertHexColor(String hexColor) {
		return convertHexColor(hexColor, 255);
	}
	
	/**
	 * The image name is trimmed and normalized to a drawable resource name; an unknown name
	 * resolves to id 0.
	 */
	public void setImage(int imageViewID, String imageName) {
		((ImageView)activity.findViewById(imageViewID)).setImageResource(activity.getResources().
				getIdentifier(Helper.normalizeResourceName(imageName.trim()), "drawable", activity.getPackageName()));
	}
	
	public void setImage(View parentView, int imageViewID, String imageName) {
		((ImageView)parentView.findViewById(imageViewID)).setImageResource(activity.getResources().
				getIdentifier(Helper.normalizeResourceName(imageName.trim()), "drawable", activity.getPackageName()));
	}
	
	public void setText(View parentView, int textViewID, String strValue) {
		// Null text becomes empty so trim() cannot throw.
		strValue = strValue == null ? "" : strValue;
		((TextView)parentView.findViewById(textViewID)).setText(strValue.trim());
	}
	
	public void setText(View parentView, int textViewID, int stringResourceID, Object... replacements) {
		((TextView)parentView.findViewById(textViewID)).setText(parentView.getResources().getString(stringResourceID, replacements));
	}
	
	/**
	 * Set text for a given TextView inside the activity
	 * 
	 * @param textViewID
	 * @param strValue
	 */
	public void setText(int textViewID, String strValue) {
		strValue = strValue == null ? "" : strValue;
		((TextView)activity.findViewById(textViewID)).setText(strValue.trim());
	}
	
	/**
	 * Sets the text from a string resource for a TextView inside the activity, set its replacement wildcards if available. 
	 * Does not check for type consistency or non-existence and will generate {@link NullPointerException} or {@link IllegalArgumentException}
	 * if those occur.  
	 * 
	 * @param textViewID
	 * @param stringResourceID
	 * @param replacements
	 */
	public void setText(int textViewID, int stringResourceID, Object... replacements) {
		((TextView)activity.findViewById(textViewID)).setText(activity.getResources().getString(stringResourceID, replacements));
	}
	
	/**
	 * 
	 * @param textViewID
	 * @param hexColor a hexadecimal color RRGGBB or RGB with or without leading 0x
	 */
	public void setTextColor(int textViewID, String hexColor) {
		// Null or blank colors leave the current text color unchanged.
		if (hexColor != null && hexColor.trim().length() > 0) {
			((TextView)activity.findViewById(textViewID)).setTextColor(convertHexColor(hexColor));
		}
	}
	
	/**
	 * 
	 * @param textViewID
	 * @param hexColor a hexadecimal color RRGGBB or RGB with or without leading 0x
	 */
	public void setBackgroundColor(int textViewID, String hexColor) {
		// Null or blank colors leave the current background unchanged.
		if (hexColor != null && hexColor.trim().length() > 0) {
			((TextView)activity.findViewById(textViewID)).setBackgroundColor(convertHexColor(hexColor));
		}
	}
	
	/**
	 * Set color for a TextView 
	 * @param textViewID The ID of the TextView in activity layout
	 * @param fgHexColor The hexadecimal color for the text foreground
	 * @param bgHexColor The hexadecimal color for the text background
	 */
	public void setColors(int textViewID, String fgHexColor, String bgHexColor) {
		// Each color is applied independently, so one blank color does not block the other.
		setTextColor(textViewID, fgHexColor);
		setBackgroundColor(textViewID, bgHexColor);
	}
	
	/**
	 * Set text and color for a TextView, using the same method call as setText()
	 * @param textViewID The ID of the TextView in activity layout
	 * @param text The text value
	 * @param color The hexadecimal color for the text
	 */
	public void setText(int textViewID, String text, String color) {
		// Text is set before the color; a blank color keeps the previous one.
		setText(textViewID, text == null ? "" : text);
		setTextColor(textViewID, color);
	}
	
	/**
	 * Set text, its nested wildcard replacements and color for a TextView as a combination of setText(int, int, Object...) and setColors()
	 * @param textViewID The ID of the TextView in activity layout
	 * @param stringResourceID The text value
	 * @param foregroundHexColor The hexadecimal color for the text foreground
	 * @param backgroundHexColor The hexadecimal color for the text background
	 * @param replacements the default values for the wildcards of the text
	 */
	public void setText(int textViewID, int stringResourceID, String foregroundHexColor, String backgroundHexColor, Object... replacements) {
		// The text resource is resolved before colors so a bad resource id fails before any color
		// is changed.
		setText(textViewID, stringResourceID, replacements);
		setColors(textViewID, foregroundHexColor, backgroundHexColor);
	}
	
	/**
	 * Set text and color for a TextView, using the same method call as setText()
	 * @param textViewID The ID of the TextView in activity layout
	 * @param text The text value
	 * @param foregroundHexColor
	 * @param backgroundHexColor
	 */
	public void setText(int textViewID, String text, String foregroundHexColor, String backgroundHexColor) {
		setText(textViewID, text == null ? "" : text);
		setColors(textViewID, foregroundHexColor, backgroundHexColor);
	}
	
	/**
	 * 
	 * Sets the marquee scrolling speed. Identifies the private marquee "mScrollUnit" speed 
	 * value through reflection and assigns it a new value, either as is or 
	 * applied as a multiplier of the current value according to a switch.  
	 * Failures are logged and ignored.
	 * 
	 * @param textView
	 * @param speedRate Use 2.0 to double the speed, 0.5 to halve it, -1 to reverse it
	 * @param inverse if true, speedRate multiplies the current speed; otherwise it is the new speed value
	 */
	public void setMarqueeSpeed(final TextView textView, final float speedRate, final boolean inverse) {
		Log.i(getClass().getSimpleName(), String.format("Setting marquee speed to %.2f", speedRate));
		try {
			// private marquee object
			Field field = textView.getClass().getDeclaredField("mMarquee");
			field.setAccessible(true);
			final Object marquee = field.get(textView);
			
			// The marquee object can be null before marquee scrolling has started, in which case
			// nothing is changed.
			if (marquee != null) {
				// private speed value
				Field scrollUnitField = marquee.getClass().getDeclaredField("mScrollUnit");
				scrollUnitField.setAccessible(true);
				
				// apply value rate
				float rate = inverse ? scrollUnitField.getFloat(marquee)*speedRate : speedRate;
				scrollUnitField.setFloat(marquee, rate);
				
				Log.i(getClass().getSimpleName(), String.format("%s marquee speed set to %.2f", textView, rate));
			}
		} catch (Exception e) {
			Log.w(getClass().getSimpleName(), String.format("%s: %s",e.getClass().getSimpleName(), e.getMessage()));
		}
	}
	
	public void disableScrollbarFading(View targetView) {
		try {
			// Looked up reflectively; any lookup or invocation failure is silently ignored.
			Method setScrollbarFadingEnabled = View.class.getDeclaredMethod("setScrollbarFadingEnabled", boolean.class);
			setScrollbarFadingEnabled.setAccessible(true);
			setScrollbarFadingEnabled.invoke(targetView, false);
		} catch(Exception e) {
			// method not available, ignored
		}
	}
}
