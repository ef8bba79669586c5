/*
 * Fills an ImageButton with an image cached at Path, downloading it when no cached copy exists.
 * The button's tag holds text of the form "url|…", and the part before the first "|" is the URL.
 * doInBackground runs on a worker thread and decodes the file if it has content; otherwise it
 * downloads the image while Principal.Online is set. onPostExecute runs on the UI thread, shows
 * the bitmap, and saves it as a JPEG when the file is still missing or empty.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.Principal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageButtonTask extends AsyncTask<ImageButton, Void, Bitmap> {
    ImageButton imageView = null;
    String Path;

    public DownloadImageButtonTask(String Path) {
        this.Path = Path;
    }

    protected Bitmap doInBackground(ImageButton... ImgView) {
        imageView = ImgView[0];
        String url = ((String) imageView.getTag()).substring(0, ((String) imageView.getTag()).indexOf("|"));
        Log.v("Hiram", this.Path);
        File fileZ = new File(this.Path);
        long fileSize = fileZ.length();
        Bitmap bmp = null;
        if (fileZ.exists() && fileSize > 0) {
            try {
                bmp = BitmapFactory.decodeFile(this.Path);

            } catch (Exception e) {
                e.printStackTrace();
                // If decoding the cached file throws, the image is fetched from the URL instead,
                // even when offline.
                bmp = download_Image(url);
            }
        } else {
            if (Principal.Online) {
                bmp = download_Image(url);
            }
        }
        return bmp;
    }

    protected void onPostExecute(Bitmap result) {
        imageView.setImageBitmap(result);
        imageView.invalidate();
        File file = new File(this.Path);
        long fileSize = file.length();
        // The file already has content when the image came from the cache, so only downloaded
        // bitmaps are written.
        if (!file.exists() || fileSize == 0) {
            writePhotoJpg(result, this.Path);
        }
    }

    protected Bitmap download_Image(String url) {
        return getBitmapFromURL(url);
    }

    public static Bitmap getBitmapFromURL(String src) {
        return getBitmapFromURL(src, 1);
    }

    /**
     * Decodes the HTTP response directly into a bitmap without saving it. With inSampleSize 2,
     * width and height are halved, giving a quarter of the pixels. An IOException is logged and
     * null is returned. Data that cannot be decoded also yields null.
     */
    public static Bitmap getBitmapFromURL(String src, int inSampleSize) {
        try {
            Log.e("src", src);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inSampleSize = inSampleSize;
            Bitmap myBitmap = BitmapFactory.decodeStream(input, null, bfo);
            input.close();
            connection.disconnect();
            return myBitmap;

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
            return null;
        }
    }


    /**
     * Writes the bitmap as a quality-100 JPEG, creating missing parent directories first.
     * Exceptions are printed and swallowed.
     */
    public static void writePhotoJpg(Bitmap data, String pathName) {
        File file = new File(pathName);
        FileOutputStream fos;
        try {
            int pos = pathName.lastIndexOf("/");
            if (pos > 0) {
                File f = new File(pathName.substring(0, pos));
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            data.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}//DownloadImageButtonTask
