/*
 * Base for the section-filtered adapters, holding the host activity, the activity starter and the
 * current section. Section changes are routed through each subclass's setNotas.
 */
package TorriRen.Frontera.Adapters;

import TorriRen.Frontera.ActivityStarter;

import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;

public abstract class NotasAdapter extends BaseAdapter {

	FragmentActivity mParentActivity;
	ActivityStarter mActivityStarter;
	
	int IdSeccionActual;
			
	public NotasAdapter(FragmentActivity parentActivity, ActivityStarter activityStarter) {
		mParentActivity = parentActivity;
		mActivityStarter = activityStarter;
	}

	public void setSeccion(int seccion) {
		// setNotas runs before notifyDataSetChanged so the list re-reads the new count and rows.
		setNotas(seccion);
		notifyDataSetChanged();
	}
	
	 /**
     * Refresca el modelo usado por el adaptador y luego
     * invoca a notifyDataSetChanged.
     */
    public abstract void refreshData();
    abstract void setNotas(int seccion);
}
