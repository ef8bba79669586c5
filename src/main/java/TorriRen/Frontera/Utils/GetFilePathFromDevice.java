package TorriRen.Frontera.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GetFilePathFromDevice {

	/**
	 * The file behind a picked or recorded media item: a file URI gives its path, a content URI
	 * the media store's data column. Null when the provider has no such row.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		String[] columnas = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, columnas, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(columnas[0])) : null;
		} finally {
			cursor.close();
		}
	}
}
