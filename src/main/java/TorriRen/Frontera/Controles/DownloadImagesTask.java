package TorriRen.Frontera.Controles;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Downloads the image whose URL is in the ImageViewTouch's tag and shows it with zoom reset.
 */
public class DownloadImagesTask extends AsyncTask<ImageViewTouch, Void, Bitmap> {
	ImageViewTouch imageView = null;

	@Override
	protected Bitmap doInBackground(ImageViewTouch... ImgView) {
		imageView = ImgView[0];
		return DownloadImageButtonTask.getBitmapFromURL((String) imageView.getTag());
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A failed download keeps whatever the page already shows.
		if (result != null) {
			imageView.setImageBitmapReset(result, true);
		}
	}
}
