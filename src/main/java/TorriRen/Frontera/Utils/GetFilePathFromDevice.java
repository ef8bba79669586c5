package TorriRen.Frontera.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class GetFilePathFromDevice {

	/**
	 * The file behind a picked or recorded media item: a file URI gives its path, a content URI
	 * the media store's data column (a video of the document picker, "video:<id>", is that row
	 * of the media store). Null when the provider has no such row.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if ("com.android.providers.media.documents".equals(uri.getAuthority()) && DocumentsContract.getDocumentId(uri).startsWith("video:"))
			uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(DocumentsContract.getDocumentId(uri).substring(6)));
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
