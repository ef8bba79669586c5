/*
 * A ListView that, once calcularAltura() has been called, sets its own layout height in onDraw so
 * that it fits its rows. On the first draw after the item count changes, it sets a rough height of
 * count × 5 × (height of the first child + divider), plus padding. On later draws it adds up the
 * heights of the existing child views. When every item has a child view, it sets that exact height
 * and marks totalSumado as -1 so that the summing stops.
 */
package TorriRen.Frontera.Controles;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {
  
  private ViewGroup.LayoutParams params;
  private int old_count = 0;
  private int divider=0;
  int totalSumado = 0;
  Boolean draw=false;

  public ExpandedListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    divider = getDividerHeight();
  }

  public void calcularAltura() {
	  this.draw = true;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.draw) {
	    if (getCount() != old_count) {
	      old_count = getCount();
	      params = getLayoutParams();
	      Log.v("Hiram","weight :"+getCount()*(old_count>0 ? getChildAt(0).getHeight()+divider : 0)+getPaddingTop()+getPaddingBottom());
	      // For 4 items with a first child 100 px high and a 2 px divider, the height is 4 × 5 ×
	      // 102 = 2040 plus padding. An empty list gives just the padding.
	      params.height = getCount() * 5 * (old_count>0 ?getChildAt(0).getHeight()+divider : 0) + getPaddingTop() + getPaddingBottom();
	      setLayoutParams(params);
	    } else {
	    	if (totalSumado != -1) {
	    		totalSumado = 0;
		    	int altura = 0;
		    	for (int i=0;i<getCount();i++) {
		    		if (getChildAt(i)!=null) {
		    			totalSumado++;
		    			altura+=getChildAt(i).getHeight()+divider;
		    		}
		    	}
		    	Log.v("Hiram","totalSumado:"+totalSumado);
		    	// getChildAt returns null for items that have no child view, so the exact height
		    	// is set only once every item has one.
		    	if (totalSumado == getCount()) {
			    	altura += getPaddingTop()+getPaddingBottom();
			    	params = getLayoutParams();
			    	// Totals above 7000 px get an extra 300 px added.
			    	if (altura>7000) {
			    		altura+=300;
			    	}
			    	params.height = altura;
			    	setLayoutParams(params);
			    	totalSumado=-1;
			    	Log.v("Hiram","weight 2:"+altura);
		    	}
	    	}
	    }
    }
  }//onDraw

}//ExpandedListView
