package com.taldavel.celinium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that only intercepts touch events when the gesture scrolls along its orientation.
 */
public class MultiScrollsView extends ScrollView {
    /**
     * Detects vertical scrolls, as a ScrollView does, unless the two-argument constructor's
     * orientation attribute selects horizontal.
     */
    private GestureDetector gestureDetector = new GestureDetector(new YScrollDetector());
    View.OnTouchListener gestureListener;

    public MultiScrollsView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }

    public MultiScrollsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Verify that an orientation attribute was included.
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) 
        {
            throw new RuntimeException("You must supply an orientation attribute.");
        }

        // A GestureDetector is used to detect scrolls along the chosen orientation.
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation").equals("1")) 
        {
            // An orientation value of "1" selects vertical detection; any other value selects
            // horizontal.
            gestureDetector = new GestureDetector(new YScrollDetector());
        } else {
            gestureDetector = new GestureDetector(new XScrollDetector());
        }
        
        // Disables fading edges on both ends.
        setFadingEdgeLength(0);
    }

	public MultiScrollsView(Context context) {
		super(context);
	}

	class XScrollDetector extends GestureDetector.SimpleOnGestureListener 
	{
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  float distanceY)  
        {
            boolean xscroll = false;
            try 
            {
                // Equal distances count as no horizontal scroll, so diagonal moves are not
                // intercepted.
                xscroll = Math.abs(distanceX) > Math.abs(distanceY);
            } catch (Exception e){
            }
            return xscroll;
        }
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener
    {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  float distanceY)
        {
            boolean yscroll = false;
            try 
            {
                yscroll = Math.abs(distanceY) > Math.abs(distanceX);
            } catch (Exception e) {}
            return yscroll;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    // Return false unless the gesture scrolls along this view's orientation
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called before the detector check so ScrollView still tracks the gesture's down and move
        // state even when this method returns false.
        boolean superResult = super.onInterceptTouchEvent(ev);
        // Intercepts only when the detector reports a scroll along the chosen orientation and
        // ScrollView itself would intercept; otherwise the event stays with the child.
        if (gestureDetector.onTouchEvent(ev)) 
        {
            return superResult;
        }
        else 
        {
            return false;
        }
    }
}
