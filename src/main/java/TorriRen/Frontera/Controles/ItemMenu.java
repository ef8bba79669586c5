/*
 * A LinearLayout that inflates item_menu, holding a button and a label, and is identified by
 * NUMTAG. Clicking the layout or its button reports NUMTAG and esSegundoNivel to onClicked, unless
 * animandoBotones is set. While animandoBotones is set, pressing down starts a drag that carries
 * the tag as plain text and hides the item. Dropping it on another ItemMenu swaps the two NUMTAG
 * values and calls onClicked.cambiarBoton with the tags from before the swap. onClicked must be
 * assigned before any click or drop.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.R;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemMenu extends LinearLayout {
  
  public Integer NUMTAG;
  public OnItemMenuClicked onClicked;
  public  Button btnOpcion;
  public TextView txtOpcion;
  public Boolean animandoBotones=false;
  public Boolean esSegundoNivel=false; 
  
  
  static final String TAG = "Hiram";

  // constructor
  public ItemMenu(Context context, AttributeSet attrs) {
      super(context, attrs);
      LayoutInflater inflater =
              (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.item_menu, this);
      this.btnOpcion = (Button) view.findViewById(R.id.btnOpcion);
      this.txtOpcion = (TextView) view.findViewById(R.id.txtOpcion);
      
      // Each ItemMenu listens for drags, so any ItemMenu can be a drop target for another.
      this.setOnDragListener(new MyDragListener());
      
      this.setOnClickListener(new View.OnClickListener() {
	  	@Override
	  	public void onClick(View v) {
	  		if (!animandoBotones) onClicked.itemClicked(NUMTAG,esSegundoNivel);
	  	}
	  });
      
      this.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (animandoBotones && !dragging) {
        	  // NUMTAG must already be set, or toString throws.
        	  String tag = NUMTAG.toString();
            final ClipData.Item item = new ClipData.Item(tag);
            // Create a new ClipData using the tag as a label, the plain text MIME type, and
            // the already-created item. This will create a new ClipDescription object within the
            // ClipData, and set its MIME type entry to "text/plain".
            final String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            final ClipData data = new ClipData(tag, clipDescription, item);
            
            // Instantiates the drag shadow builder.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            
            // Starts the drag
            v.startDrag(data,  // the data to be dragged
                        shadowBuilder,  // the drag shadow builder
                        v,      // local state: the dragged view
                        0          // flags
            );
            // The item stays hidden until ACTION_DRAG_ENDED or a drop makes it visible again.
            v.setVisibility(View.INVISIBLE); //esconder
            // Consuming ACTION_DOWN keeps the view's own touch handling from running, so no click
            // fires while dragging.
            return true;
          }
        }//if
        return false;
      }
      
      });
      
      this.btnOpcion.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!animandoBotones) onClicked.itemClicked(NUMTAG,esSegundoNivel);
		}
	  });
      
  }
  
  private class MyDragListener implements OnDragListener {
	  
	  
	  @Override
	  public boolean onDrag(View v, DragEvent event) {
		  int action = event.getAction();
		  // The view is cast to ItemMenu, so this listener must only be set on ItemMenu views.
		  ItemMenu vista_destino = (ItemMenu) v;//vista destino;
		  switch (action) {
		  	case DragEvent.ACTION_DRAG_ENTERED:
		  	break;
		  	case DragEvent.ACTION_DRAG_EXITED :
		  	break;
		  	// Every ItemMenu that returned true for ACTION_DRAG_STARTED receives this event, so
		  	// the dragged item is shown again whatever the drop result.
		  	case DragEvent.ACTION_DRAG_ENDED: {
		  		ItemMenu vista = (ItemMenu) event.getLocalState();
		  		vista.setVisibility(View.VISIBLE);
		  	}
		  	break;
			case DragEvent.ACTION_DRAG_STARTED:
			break;
			case DragEvent.ACTION_DROP:
		  	{
		  		ItemMenu vista_origen   = (ItemMenu) event.getLocalState(); //vista origen;
		  		Log.v("Hiram",vista_origen.NUMTAG.toString());
		  		Integer origen = vista_origen.NUMTAG;
		  		Integer destino = vista_destino.NUMTAG;
		  		if (origen != destino) {
		  			vista_origen.setVisibility(View.VISIBLE);
		  			vista_destino.setVisibility(View.VISIBLE);

		  			Integer tempTAG = vista_origen.NUMTAG;
		  			
		  			// If the origin had tag 2 and the target had tag 5, the origin now has 5 and
		  			// the target 2. cambiarBoton then receives (2, 5).
		  			vista_origen.NUMTAG = vista_destino.NUMTAG; //intercambiar tags;
		  			vista_destino.NUMTAG = tempTAG;
		  			vista_origen.stopDrag();
		  			onClicked.cambiarBoton(origen,destino);
		  		} else {
		  			vista_origen.setVisibility(View.VISIBLE);
		  		}
		  	}					
				break;
				default:
				break;
		 
			}
			// Returning true for ACTION_DRAG_STARTED keeps this view receiving the rest of the
			// drag's events.
			return true;
		}
	}

  
private boolean dragging = false;

  
  public void stopDrag() {
	  dragging = false;
  }
  
}
