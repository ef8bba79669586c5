// Stands in for Shutterbug's ShutterbugManager: loads an image over HTTP on a background thread and hands it over on the main thread.
package com.applidium.shutterbug.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class ShutterbugManager {

	public interface ShutterbugManagerListener {
		void onImageSuccess(ShutterbugManager imageManager, Bitmap bitmap, String url);

		void onImageFailure(ShutterbugManager imageManager, String url);
	}

	private static ShutterbugManager sharedManager;
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "shutterbug");
			t.setDaemon(true);
			return t;
		}
	});
	/** The last URL asked for each view (list rows are recycled). */
	private final Map<ImageView, String> requested = new WeakHashMap<>();

	public static synchronized ShutterbugManager getSharedImageManager(Context context) {
		if (sharedManager == null)
			sharedManager = new ShutterbugManager();
		return sharedManager;
	}

	public void download(final String url, final ImageView view) {
		requested.put(view, url);
		download(url, new ShutterbugManagerListener() {
			@Override
			public void onImageSuccess(ShutterbugManager imageManager, Bitmap bitmap, String url) {
				if (url.equals(requested.get(view)))
					view.setImageBitmap(bitmap);
			}

			@Override
			public void onImageFailure(ShutterbugManager imageManager, String url) {
			}
		});
	}

	/**
	 * Each call goes to the network here; the library's manager first looks in its memory and disk
	 * caches.
	 */
	public void download(final String url, final ShutterbugManagerListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					try {
						if (c.getResponseCode() < 400) {
							InputStream in = c.getInputStream();
							bitmap = BitmapFactory.decodeStream(in);
							in.close();
						}
					} finally {
						c.disconnect();
					}
				} catch (Exception e) {
					// null, bad or unreachable URL: a failure
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result != null)
							listener.onImageSuccess(ShutterbugManager.this, result, url);
						else
							listener.onImageFailure(ShutterbugManager.this, url);
					}
				});
			}
		});
	}
}
