/*
 * Loads the bitmap for an ImageViewTouch from the file at Path. If that file is missing or empty
 * and Principal.Online is set, it first copies the image from the URL held in the view's tag into
 * Path and then decodes the saved file. onPostExecute shows the bitmap and optionally centers it.
 * It then writes a JPEG copy if Path still has no content, and clears Principal.descargandoPagina.
 */
package TorriRen.Frontera.Controles;

import TorriRen.Frontera.Principal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadAndSaveZ extends DownloadImagesTask {
    /**
     * When true, onPostExecute passes false as the second argument of setImageBitmapReset and then
     * calls center() on the view.
     */
    boolean center = false;
    String Path;
    public DownloadAndSaveZ(String Path) {
        this.Path = Path;
    }
    public DownloadAndSaveZ(String Path, boolean center) {
        this.Path = Path;
        this.center = center;
    }

    @Override
    protected Bitmap doInBackground(ImageViewTouch... ImgView) {
        Bitmap bmp = null;
        this.imageView = ImgView[0];
        File fileZ = new File(this.Path);
        // File.length() is 0 for a file that does not exist, so an empty file is treated the same
        // as a missing one.
        long fileSize = fileZ.length();
        if (fileZ.exists() && fileSize > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true; // inPurgeable is used to free up memory while required
            options.inDither = false;
            options.inInputShareable = true;
            // Gives the decoder a 32 KB scratch buffer, the same size as the copy buffer used for
            // downloads.
            options.inTempStorage = new byte[32 * 1024];
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(fileZ);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (Principal.Online) {
                InputStream input;
                try {
                    // The view's tag must be a String holding the full image URL.
                    input = new URL((String)imageView.getTag()).openStream();
                    File file = new File(this.Path);
                    // Creates the parent directories first. For "/sdcard/a/b.jpg" pos is 9 and
                    // "/sdcard/a" is created. A path with no slash, or with its only slash at
                    // index 0, skips this step.
                    int pos = this.Path.lastIndexOf("/");
                    if (pos > 0) {
                        File f = new File(this.Path.substring(0, pos));
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                    }
                    OutputStream output = new FileOutputStream(file);
                    byte[] buffer = new byte[32 * 1024];
                    int bytesRead = 0;
                    // read returns -1 at end of stream, which ends the loop. A read of 0 bytes
                    // writes nothing and the loop continues.
                    while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
                        output.write(buffer, 0, bytesRead);
                    }
                    output.close();
                    input.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A download cut off partway leaves part of the image at Path; it is removed so
                    // it is not taken for the cached image.
                    fileZ.delete();
                }
                // Checks again after the download. A failed copy leaves no file, an empty file, or
                // a deleted file, so bmp stays null.
                fileSize = fileZ.length();
                if (fileZ.exists() && fileSize > 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPurgeable = true; // inPurgeable is used to free up memory while required
                    options.inDither = false;
                    options.inInputShareable = true;
                    options.inTempStorage = new byte[32 * 1024];
                    FileInputStream fs = null;
                    try {
                        fs = new FileInputStream(fileZ);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return bmp;
    }

    protected void onPostExecute(Bitmap result) {
        imageView.setImageBitmapReset(result, !center);
        if (center) {
            imageView.center();
        }
        File file = new File(this.Path);
        long fileSize = file.length();
        // After a successful download the file already has content, so this write runs only when
        // the download did not store anything.
        if (!file.exists() || fileSize == 0) {
            writePhotoJpg(result, this.Path);
        }
        // Clears the shared flag once the page has been handed to the view, whatever the outcome.
        Principal.descargandoPagina = false;
    }


    /**
     * Saves the bitmap as a JPEG at quality 100, creating the parent directories as in the
     * download path. Any exception, including one from a null bitmap, is printed and swallowed,
     * which can leave an empty file behind.
     */
    public static void writePhotoJpg(Bitmap data, String pathName) {
        try {
            File file = new File(pathName);
            int pos = pathName.lastIndexOf("/");
            if (pos > 0) {
                File f = new File(pathName.substring(0, pos));
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            data.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
