/*
 * Builds a screen where the user attaches photos and videos and sends them to a web service as one
 * report, together with a description, the last GPS fix and an anonymity flag. Items from the
 * camera, the video recorder or the gallery become Reportero entries in arrElementos, and each
 * entry is shown as a removable thumbnail in lyFotos. Pressing send first creates the report. Then
 * the wsReportero callbacks send the elements one at a time, using idReporte and elementoActual as
 * the state they share. A progress dialog and a final alert follow each request through the four
 * Wsdl2Code callbacks.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Entidades.Reportero;
import TorriRen.Frontera.Utils.GetFilePathFromDevice;
import TorriRen.Frontera.Utils.IWsdl2CodeEvents;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.Utility;
import TorriRen.Frontera.Utils.wsReportero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReporteroCaptura extends Fragment implements IWsdl2CodeEvents {

	/**
	 * Name of the shared preferences file from which the profile and send handlers read
	 * idImparcial and Username.
	 */
	public static final String PREFS_NAME = "UserLogin";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to pick the
	 * handler for the returned intent.
	 */
	private static final int SELECT_FILE = 2;
	private static final int REQUEST_VIDEO = 3;

	private static final int REQUEST_CAMERA = 1;

	Context mContext;
	Fragment mThisFragment;
	String mCurrentPhotoPath;

	LayoutInflater inf;

	Button btnSeleccionar, btnEnviar, btnSecciones, btnPerfil;
	HorizontalScrollView scrollMedia;
	LinearLayout lyFotos;
	EditText txtDescripcion;
	TextView txtTituloMensaje;
	CheckBox chkAnonimo;

	View rootView;

	/**
	 * List order is upload order; elementoActual is the index of the element being sent, and
	 * idReporte stays empty until the server returns the report id, and again once every element
	 * has been sent.
	 */
	ArrayList<Reportero> arrElementos = new ArrayList<Reportero>();
	int elementoActual = 0;
	String idReporte = "", strMensaje = "";
	Uri mImageUri;
	ProgressDialog dialog;
	LocationManager mLocationManager;
	/**
	 * Minimum distance in metres and minimum interval in milliseconds between GPS updates, as
	 * passed to requestLocationUpdates.
	 */
	float LOCATION_REFRESH_DISTANCE = 1;
	long LOCATION_REFRESH_TIME = 100;
	Location loc;
	/**
	 * huboError stays empty unless a request of the current send raised an exception.
	 * opcionSeleccionada keeps the last media choice so the permission callback can start it
	 * again.
	 */
	String huboError = "", opcionSeleccionada; 

	wsReportero ws;

	/**
	 * Keeps only the newest fix in loc, which the send handler reads when it creates a report.
	 */
	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(final Location location) {
			loc = location;
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState){

		rootView = inflater.inflate(R.layout.reportero_captura, container, false);
		mContext = getActivity();
		mThisFragment = this;
		inf = inflater;

		// Installs a VM policy built with no checks, which replaces whatever VM policy the process
		// had.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mLocationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER,
				LOCATION_REFRESH_TIME, LOCATION_REFRESH_DISTANCE,
				mLocationListener);

		ws = new wsReportero(this);

		chkAnonimo = (CheckBox) rootView.findViewById(R.id.chkAnonimo);
		btnSecciones = (Button) rootView.findViewById(R.id.btnSecciones);
		btnSeleccionar = (Button) rootView.findViewById(R.id.btnSeleccionar);
		btnPerfil = (Button) rootView.findViewById(R.id.btnPerfil);
		btnEnviar = (Button) rootView.findViewById(R.id.btnEnviar);
		txtDescripcion = (EditText) rootView.findViewById(R.id.txtDescripcion);
		lyFotos = (LinearLayout) rootView.findViewById(R.id.lyFotos);
		txtTituloMensaje = (TextView) rootView.findViewById(R.id.txtTituloMensaje);

		RelativeLayout lyMain = (RelativeLayout) rootView.findViewById(R.id.lyMain);
		if (ModoNocturno.activado()) {
			lyMain.setBackgroundColor(Color.BLACK);
			txtDescripcion.getBackground().setColorFilter(Color.BLACK, android.graphics.PorterDuff.Mode.ADD);
		}

		btnSecciones.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MostrarMenu();
			}
		});

		btnSeleccionar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage();
			}
		});

		btnPerfil.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				int idImparcial = settings.getInt("idImparcial", 0);
				String email = settings.getString("Username", "");
				// The profile page URL carries the stored numeric id and the URI-encoded user name
				// as query parameters, and ReporteroGuia opens it from the url extra.
				String url = getResources().getString(R.string.url_principal) + "/Servicios/Registro/MiPerfilRC.aspx?id="+idImparcial+"&email="+Uri.encode(email) ;

				Intent i = new Intent(mContext, ReporteroGuia.class);
				i.putExtra("url", url);
				startActivity(i);
			}
		});

		btnEnviar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A send needs a non-empty description and at least one attached element.
				// Otherwise a toast says what is missing.
				if (txtDescripcion.getText().length()>0) {
					if (arrElementos.size()>0) {

						SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
						int idImparcial = settings.getInt("idImparcial", 0);
						huboError = "";

						try {

							// With no report id held, a new report is created and the chain of
							// element uploads starts from Wsdl2CodeFinished. With an id already
							// held, for example after a chain stopped part way, this press resends
							// the element at elementoActual.
							if (idReporte.length()==0) {
								strMensaje = "Enviando Reporte";

								// Without a fix both coordinates are sent as "0". Otherwise X
								// carries the latitude and Y the longitude.
								String coordX = "0", coordY = "0";
								if (loc!=null) {
									coordX = loc.getLatitude()+"";
									coordY = loc.getLongitude()+"";
								}

								int anonimo = 0;
								if (chkAnonimo.isChecked()) {
									anonimo = 1;
								}

								ws.GuardaReporteAsync(idImparcial, txtDescripcion.getText().toString(), coordX, coordY, anonimo);

							} else {
								// Video bytes are read from disk only just before upload, while
								// photo bytes were already encoded when the photo was added.
								Reportero rep = arrElementos.get(elementoActual);
								if (rep.Tipo == 2) {
									rep.Elemento = contenidoVideo(rep.Path);
								}
								try {
									strMensaje = "Enviando elemento "+(elementoActual+1)+" de "+arrElementos.size();
									// A report id that is not numeric throws NumberFormatException
									// here, so no element request is made.
									ws.GuardaElementoReporteAsync(rep.Elemento, rep.Tipo+"", Integer.parseInt(idReporte), elementoActual);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (Exception e) {

								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(mContext, "Por favor incluya al menos una fotografía o vídeo", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, "Por favor incluya una descripción", Toast.LENGTH_LONG).show();
				}
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the GPS updates that onCreateView registered, so the listener no longer receives
		// fixes after the view is gone.
		mLocationManager.removeUpdates(mLocationListener);
	}

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so nothing is added to the list.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_FILE)
				onSelectFromGalleryResult(data);
			else if (requestCode == REQUEST_CAMERA)
				onCaptureImageResult(data);
			else if (requestCode == REQUEST_VIDEO)
				onCaptureVideoResult(data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, 
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// If the first permission for request code 123 is granted, the choice that selectImage
		// stored in opcionSeleccionada is launched again.
		case 123: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (opcionSeleccionada.equals("CAMARA"))
					cameraIntent();
				else if (opcionSeleccionada.equals("VIDEO"))
					videoIntent();
				else if (opcionSeleccionada.equals("GALERIA"))
					galleryIntent();
			}
		}
		}
	}


	private void MostrarMenu() {
		((ImparcialActivity)getActivity()).open();
	}

	private void selectImage() {
		final CharSequence[] items = { "Tomar Foto", "Tomar Vídeo", "Galería de imágenes","Cancelar" };

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Seleccione el origen");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// When the permission check fails, the choice is still recorded, so
				// onRequestPermissionsResult can launch it after the user grants access.
				boolean result= Utility.checkPermission(mContext);
				if (items[item].equals("Tomar Foto")) {
					opcionSeleccionada = "CAMARA";
					if(result)
						cameraIntent();
				} else if (items[item].equals("Tomar Vídeo")) {
					opcionSeleccionada = "VIDEO";
					if(result)
						videoIntent();
				} else if (items[item].equals("Galería de imágenes")) {
					opcionSeleccionada = "GALERIA";
					if(result)
						galleryIntent();

				} else if (items[item].equals("Cancelar")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	private void videoIntent() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		startActivityForResult(intent, REQUEST_VIDEO);
	}

	/**
	 * Creates an empty temp file in the app's external pictures folder, named with a JPEG_ prefix,
	 * a time stamp and a random suffix, and ending in .jpg. Its path goes into mCurrentPhotoPath,
	 * because onCaptureImageResult reads the photo from there, not from the result intent.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
				);

		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Starts the camera only if the target file could be created. A failure in createImageFile is
	 * swallowed, and no camera is opened.
	 */
	private void cameraIntent() {
		// Create the File where the photo should go
		File photoFile = null;
		try {
			photoFile = createImageFile();
		} catch (IOException ex) {
			// Error occurred while creating the File

		}
		// Continue only if the File was successfully created
		if (photoFile != null) {

			// The authority string must match a FileProvider declared for the app, or
			// getUriForFile throws.
			Uri photoURI = FileProvider.getUriForFile(mContext,
					"TorriRen.Frontera.fileprovider",
					photoFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			List<ResolveInfo> resInfoList = 
					mContext.getPackageManager()
					.queryIntentActivities(intent, 
							PackageManager.MATCH_DEFAULT_ONLY);
			// Every activity that can handle the capture intent gets read and write access to the
			// content URI, so whichever camera app runs can write the photo into the file.
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				Log.v("DevLog", "Grant:"+packageName);
				mContext.grantUriPermission(packageName, photoURI, 
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

			startActivityForResult(intent, REQUEST_CAMERA);
		}
	}

	private void galleryIntent() {
		Intent intent = new Intent();
		// Asks for image or video content through a chooser. Both kinds come back under
		// SELECT_FILE.
		intent.setType("image/* video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Seleccionar archivo"),SELECT_FILE);
	}

	/**
	 * A null result intent adds nothing. Videos keep only their path and a full-screen frame
	 * thumbnail, while images are stored as JPEG bytes at quality 100 with the decoded bitmap as
	 * their thumbnail.
	 */
	private void onSelectFromGalleryResult(Intent data) {
		Bitmap bm = null;
		if (data != null) {
			try {

				// A URI of a video type, or whose path contains "/video/", is treated as a video;
				// anything else is decoded as an image.
				if (data.getData().getPath().contains("/video/") || String.valueOf(mContext.getContentResolver().getType(data.getData())).startsWith("video/")) {
					Uri selectedImageUri = data.getData();
					String selectedVideoFilePath = GetFilePathFromDevice.getPath(mContext, selectedImageUri);

					bm = ThumbnailUtils.createVideoThumbnail(selectedVideoFilePath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
					// If no frame can be extracted from the video path, the item is dropped
					// without a message.
					if (bm!=null) {
						Reportero rep = new Reportero();
						rep.Tipo = 2;
						rep.Path = selectedVideoFilePath;
						rep.thumbnail = bm;

						arrElementos.add(rep);
						agregarElemento(rep, (arrElementos.size()-1));
					}

				} else {

					bm = MediaStore.Images.Media.getBitmap(mContext.getApplicationContext().getContentResolver(), data.getData());
					if (bm!=null) {
						Reportero rep = new Reportero();
						rep.Tipo = 1;
						rep.thumbnail = bm;

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte [] byte_arr = stream.toByteArray();
						rep.Elemento = byte_arr;

						arrElementos.add(rep);
						agregarElemento(rep, (arrElementos.size()-1));
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only a returned URI whose path contains "/video/" is accepted. The file path is then
	 * resolved so a thumbnail can be made and the bytes can be read at send time.
	 */
	private void onCaptureVideoResult(Intent data) {
		if (data.getData().getPath().contains("/video/")) {
			Bitmap bm = null;
			Uri selectedImageUri = data.getData();
			String selectedVideoFilePath = GetFilePathFromDevice.getPath(mContext, selectedImageUri);

			bm = ThumbnailUtils.createVideoThumbnail(selectedVideoFilePath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
			if (bm!=null) {
				
				Reportero rep = new Reportero();
				rep.Tipo = 2;
				rep.Path = selectedVideoFilePath;
				rep.thumbnail = bm;

				arrElementos.add(rep);
				agregarElemento(rep, (arrElementos.size()-1));
			}
		}
	}
	/**
	 * Reads the photo from mCurrentPhotoPath, which createImageFile set before the camera started.
	 * The upload bytes are the full image as JPEG at quality 80, and the thumbnail is a separate
	 * 100 by 100 crop.
	 */
	private void onCaptureImageResult(Intent data) {

		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Log.v("DevLog", "Bitmap DAta:"+data);
		Log.v("DevLog", "Bitmap Path:"+mCurrentPhotoPath);

		bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
		// If the file can't be decoded, for example because the camera wrote nothing, no element
		// is added.
		if (bitmap!=null) {
			Log.v("DevLog", "Bitmap Width:"+bitmap.getWidth());
			Log.v("DevLog", "Bitmap Height:"+bitmap.getHeight());
			Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(mCurrentPhotoPath), 100, 100);

			Reportero rep = new Reportero();
			rep.Tipo = 1;
			rep.thumbnail = ThumbImage;

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			byte [] byte_arr = stream.toByteArray();
			rep.Elemento = byte_arr;

			arrElementos.add(rep);
			agregarElemento(rep, (arrElementos.size()-1));
		}
	}

	/**
	 * Adds one thumbnail cell to lyFotos and hides the placeholder text. The view and close-button
	 * tags hold Index, which must equal the element's position in arrElementos, because the close
	 * handler removes by that number.
	 */
	private void agregarElemento(Reportero rep, final int Index) {
		txtTituloMensaje.setVisibility(View.GONE);

		lyFotos.setGravity(Gravity.START);
		lyFotos.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Cells with Tipo 1 hide the video marker, so only videos show it.
		View view = inf.inflate(R.layout.celda_reportero, null);

		view.setTag(Index);

		ImageView imgElemento = (ImageView)view.findViewById(R.id.imgElemento);
		ImageView imgVideo = (ImageView)view.findViewById(R.id.imgVideo);
		Button btnCerrar = (Button)view.findViewById(R.id.btnCerrar);

		if (rep.Tipo==1) {//Foto
			imgVideo.setVisibility(View.GONE);
		}

		imgElemento.setImageBitmap(rep.thumbnail);

		btnCerrar.setTag(Index);
		btnCerrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// After a removal the later elements shift down, so the whole strip is rebuilt to
				// renumber the tags. For example, removing index 1 of three elements leaves two
				// cells tagged 0 and 1.
				int index = Integer.parseInt(view.getTag().toString());
				arrElementos.remove(index);
				cargarScroll();
			}
		});

		lyFotos.addView(view, params);
	}

	/**
	 * Clears the strip and inflates one cell for each element in list order, so each tag equals
	 * its list position. When the list is empty, the placeholder message is put back, centred, as
	 * the only child.
	 */
	private void cargarScroll() {

		if (lyFotos.getChildCount()>0) {
			lyFotos.removeAllViews();
		}

		for (int i=0; i<arrElementos.size(); i++) {
			Reportero rep = arrElementos.get(i);
			agregarElemento(rep, i);
		}

		if (arrElementos.size()==0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			txtTituloMensaje.setVisibility(View.VISIBLE);

			lyFotos.setGravity(Gravity.CENTER);
			lyFotos.setOrientation(LinearLayout.HORIZONTAL);
			lyFotos.addView(txtTituloMensaje, params);
		}
	}

	/**
	 * Sizes the buffer from the file length cast to int and fills it with one read call. If
	 * opening or reading throws, the exception is logged and the array is returned as it stands.
	 */
	private byte[] contenidoVideo(String path) {

		File file = new File(path);
		int size = (int) file.length();
		byte[] bytes = new byte[size];

		try {
			BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
			buf.read(bytes, 0, bytes.length);
			buf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bytes;
	}

	/*Comienza codigo para implementacion de webservice*/
	@Override
	public void Wsdl2CodeStartedRequest() {
		Log.v("DevLog", "Start -- Error");
		// The spinner text comes from strMensaje, which each caller sets before the async call.
		// For example, it shows "Enviando elemento 1 de 3..." for the first of three elements.
		dialog = ProgressDialog.show(mContext, "", strMensaje+"...", true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * A "GuardaReporte" result stores the returned report id and resets the index to 0. Any other
	 * result counts as one element done. Both cases then send the element at the new index, so
	 * each element is sent only after the request before it has finished.
	 */
	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {
		Log.v("DevLog", "End -- Error");

		if (methodName.equalsIgnoreCase("GuardaReporte")) {
			elementoActual = 0;
			// The result is cast to String. A non-numeric id makes the parseInt below throw
			// NumberFormatException, and that stops the chain.
			idReporte = (String)Data;

		} else {
			elementoActual ++;
		}

		// The chain stops once every element has been sent; the next send then starts a new report.
		if (elementoActual < arrElementos.size() ) {
			strMensaje = "Enviando elemento "+(elementoActual+1)+" de "+arrElementos.size();
			Reportero rep = arrElementos.get(elementoActual);
			if (rep.Tipo == 2) {
				rep.Elemento = contenidoVideo(rep.Path);
			}

			try {
				ws.GuardaElementoReporteAsync(rep.Elemento, rep.Tipo+"", Integer.parseInt(idReporte), elementoActual);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}
		} else {
			// Clearing the id marks the report as complete, so the send handler's idReporte check
			// creates a new report next time.
			idReporte = "";
		}
	}

	/**
	 * Records the failure in huboError so the closing alert reports it. No further element is sent
	 * from here.
	 */
	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
		dialog.dismiss();
		Log.v("DevLog", ex.getMessage()+"-- Error");
		huboError = "1";
	}

	@Override
	public void Wsdl2CodeEndedRequest() {
		dialog.dismiss();
		// The alert appears only while a report id is held and elementoActual points at the last
		// element or past it. Its text depends on huboError.
		if (elementoActual+1>=arrElementos.size() && idReporte.length()>0) {
			AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
			alertDialog.setTitle("Aviso");
			// The message depends on whether any request of this send ended with an exception.
			if (huboError=="") {
				alertDialog.setMessage("El reporte fue enviado");
			} else {				
				alertDialog.setMessage("El reporte no pudo ser enviado");
			}
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			alertDialog.show();
		}
	}
}
