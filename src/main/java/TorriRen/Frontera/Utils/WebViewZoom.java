/*
 * WebView that also turns taps into clicks. A press records its position, movement beyond 10
 * pixels on either axis marks the gesture as a drag, and a release without such movement calls
 * performClick.
 */
package TorriRen.Frontera.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewZoom extends WebView {
	
	private float lastTouchX;
	private float lastTouchY;
	private boolean hasMoved = false;
	
	public WebViewZoom(final Context ctx, final AttributeSet attrs) {
		super(ctx, attrs);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent evt) {
		 boolean result = false;
         final boolean handled = super.onTouchEvent(evt);
         if (isClickable()){
                 switch (evt.getAction()){
                         case MotionEvent.ACTION_DOWN:
                                 lastTouchX = evt.getX();
                                 lastTouchY = evt.getY();
                                 hasMoved = false;
                         break;
                         case MotionEvent.ACTION_UP:
                                 if (!moved(evt)){
                                         performClick();
                                 }
                         break;
                         case MotionEvent.ACTION_MOVE:
                                 hasMoved = moved(evt);
                         break;
                         default:
                         break;
                 }
         }
         // Consumes the event whenever the view is clickable or WebView handled it, so the rest of
         // the gesture keeps arriving here.
         result =handled || isClickable() ? true : result;
         return result;
	}
	
	private boolean moved(final MotionEvent evt)
	{
		 // hasMoved makes the drag state sticky: moving 15 px away and back to the start still
		 // counts as moved.
		 final boolean result = hasMoved || Math.abs(evt.getX() -lastTouchX) >10 ||Math.abs(evt.getY() -lastTouchY) > 10;
         return result;
		
	}

}
