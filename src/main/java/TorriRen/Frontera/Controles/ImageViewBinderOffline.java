/*
 * Binds each row by treating the text as an image file path and decoding it into imgPortada. Empty
 * text leaves the image unchanged. The binder returns true for every view, so SimpleAdapter does
 * no default binding at all.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.R;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

public class ImageViewBinderOffline implements SimpleAdapter.ViewBinder {

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean retval = true;

        int viewId = view.getId();
        if (R.id.imgPortada == viewId) {
            ImageView img = (ImageView) view;
            if (!"".equals(textRepresentation)) {
                img.setImageBitmap(BitmapFactory.decodeFile(textRepresentation));
            }
            retval = true;
        }
        return retval;
    }
}
