package TorriRen.Frontera.Controles;

import TorriRen.Frontera.Principal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Page image with pinch and double-tap zoom and panning. currentZoom is 1 while not zoomed. A
 * single tap shows or hides Principal's bars.
 */
public class ImageViewTouch extends ImageView implements IDisposable {

	public float currentZoom = 1.0f;
	public BitmapMostrado mBitmapDisplayed = new BitmapMostrado();

	static final float ZOOM_MAXIMO = 4.0f;
	static final float ZOOM_DOBLE_TAP = 2.0f;
	static final float DURACION_ZOOM = 300f;

	// Base fits the bitmap in the view; Supp holds the user's zoom and pan.
	Matrix mBaseMatrix = new Matrix();
	Matrix mSuppMatrix = new Matrix();
	Matrix mDisplayMatrix = new Matrix();
	Handler mHandler = new Handler();
	ScaleGestureDetector mScaleDetector;
	GestureDetector mGestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(currentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// INVISIBLE keeps the bars' space, as EdImpresaActivity's double tap does.
				if (Principal.topBar != null && Principal.bottomBar != null) {
					int visibilidad = Principal.topBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
					Principal.topBar.setVisibility(visibilidad);
					Principal.bottomBar.setVisibility(visibilidad);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomAnimado(currentZoom > 1.0f ? 1.0f : ZOOM_DOBLE_TAP, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (currentZoom > 1.0f) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					center();
				}
				return true;
			}
		});
	}

	/**
	 * Shows bitmap (null clears the page). reset drops the zoom and pan; otherwise they are kept,
	 * so a larger version of the same page replaces the first one where the user left it.
	 */
	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		super.setImageBitmap(bitmap);
		mBitmapDisplayed.mBitmap = bitmap;
		if (reset) {
			mSuppMatrix.reset();
			currentZoom = 1.0f;
		}
		ajustarBase();
		setImageMatrix(getMatrizMostrada());
	}

	/**
	 * Centres the bitmap on each axis where it is smaller than the view, and elsewhere moves it so
	 * no empty border shows.
	 */
	public void center() {
		Bitmap bitmap = mBitmapDisplayed.mBitmap;
		if (bitmap == null) return;
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getMatrizMostrada().mapRect(rect);
		mSuppMatrix.postTranslate(desplazamiento(rect.left, rect.right, getWidth()),
				desplazamiento(rect.top, rect.bottom, getHeight()));
		setImageMatrix(getMatrizMostrada());
	}

	public void dispose() {
		setImageDrawable(null);
		mBitmapDisplayed.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// While zoomed the drag pans the page instead of turning it.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(currentZoom > 1.0f);
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		ajustarBase();
		center();
	}

	void ajustarBase() {
		mBaseMatrix.reset();
		Bitmap bitmap = mBitmapDisplayed.mBitmap;
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
		float escala = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		mBaseMatrix.postScale(escala, escala);
		mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * escala) / 2, (getHeight() - bitmap.getHeight() * escala) / 2);
	}

	Matrix getMatrizMostrada() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	void zoomTo(float escala, float centroX, float centroY) {
		if (escala > ZOOM_MAXIMO) escala = ZOOM_MAXIMO;
		// Back at 1 exactly (Principal compares with 1.0f), with no pan left over.
		if (escala <= 1.0f) {
			mSuppMatrix.reset();
			currentZoom = 1.0f;
		} else {
			float factor = escala / currentZoom;
			mSuppMatrix.postScale(factor, factor, centroX, centroY);
			currentZoom = escala;
		}
		center();
	}

	void zoomAnimado(final float escalaFinal, final float centroX, final float centroY) {
		final float escalaInicial = currentZoom;
		final long inicio = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			public void run() {
				float tiempo = SystemClock.uptimeMillis() - inicio;
				if (tiempo < DURACION_ZOOM) {
					zoomTo(Cubic.easeOut(tiempo, escalaInicial, escalaFinal - escalaInicial, DURACION_ZOOM), centroX, centroY);
					mHandler.postDelayed(this, 16);
				} else {
					zoomTo(escalaFinal, centroX, centroY);
				}
			}
		});
	}

	static float desplazamiento(float inicio, float fin, int tamano) {
		if (fin - inicio < tamano) return (tamano - (fin - inicio)) / 2 - inicio;
		if (inicio > 0) return -inicio;
		if (fin < tamano) return tamano - fin;
		return 0;
	}

	/**
	 * The page's bitmap; recycle() does nothing for a page that never got one.
	 */
	public static class BitmapMostrado {
		Bitmap mBitmap;

		public void recycle() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}
}
