/*
 * Signs a reporter in, either with email and password or through a Facebook login button, and then
 * opens the screen chosen by codigoDestino. Both paths end in a web-service call on wsFBLoginData,
 * whose events come back through the IWsdl2CodeEvents methods. Started shows a progress dialog,
 * Finished inspects the result, and Ended dismisses the dialog and shows any pending error. A
 * result with idImparcial above zero is stored in the "UserLogin" preferences. Destination 0 then
 * opens reporter capture, while destination 1 first registers a device session through Servicios
 * and opens the print edition only when that call returns status 1.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Utils.IWsdl2CodeEvents;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.Servicios;
import TorriRen.Frontera.Utils.Status;
import TorriRen.Frontera.Utils.UserInfo;
import TorriRen.Frontera.Utils.clsUsuarioFB;
import TorriRen.Frontera.Utils.wsFBLoginData;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReportero extends Fragment implements IWsdl2CodeEvents  {
	public static final String PREFS_NAME = "UserLogin";
	/**
	 * Set in onCreateView from the host activity. The Toasts and dialogs in the service and
	 * Facebook callbacks use it.
	 */
	Context mContext;
	Button btnRegistro, btnMenu, btnLogin;
	EditText txtUserName, txtPassword;
	TextView txtNombreSeccion;
	
	ProgressDialog dialog;
	View rootView;
	LoginButton loginButton;
	CallbackManager callbackManager;
	wsFBLoginData regLogin;
	Servicios serv;
    Status status;
    Fragment mThisFragment;
    SharedPreferences mPrefs;
    
    /**
     * 0 leads to reporter capture after login, and 1 leads to the print edition after a
     * device-session step. Any other value saves the login but opens nothing.
     */
    int codigoDestino = 0;
	
	/**
	 * A non-empty value marks a failed session call. Wsdl2CodeEndedRequest then shows
	 * status.descripcion and clears the flag.
	 */
	String huboError = "";
	
	public LoginReportero() { }
	
	/**
	 * A fragment the system recreates goes through the no-argument constructor, which leaves
	 * codigoDestino at 0.
	 */
	public LoginReportero(int codigo) {
		this.codigoDestino = codigo;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The SDK is initialised before the CallbackManager and LoginManager below are used.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        
        super.onCreate(savedInstanceState);
        
        // Any existing Facebook token is logged out, so a Facebook sign-in from this screen starts
        // with no token.
        if (isLoggedIn()) {
            Log.v("Ulises", "Logging Off");
            LoginManager.getInstance().logOut();
        }
        
        // The callback is registered once per fragment creation. Facebook results reach it only
        // through the forwarding in onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The login itself yields only a token. This Graph "me" request fetches
                        // the profile fields, of which only email is used.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        
                                    	Log.v("Ulises", "Json:" + response.toString());
                                        
                                        try {
                                        	// Only the email goes to the server; the Facebook path
                                        	// sets no password.
                                        	clsUsuarioFB usuario = new clsUsuarioFB();
                                        	usuario.email = object.getString("email");
                                        	
                                        	try {
                                        		Log.v("Ulises", "fb paso 2:" + usuario.email);
	                                        	// The reply arrives in Wsdl2CodeFinished under the
	                                        	// method name "capturefblogindata".
	                                        	regLogin.CaptureFBLoginDataAsync(usuario);
	                                        } catch (Exception e) {
												e.printStackTrace();
											}
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                     
                        Log.v("Ulises", "fb paso 1");
                    }

                    @Override
                    public void onCancel() {
                    	Toast.makeText(mContext, "Acceso cancelado", Toast.LENGTH_LONG).show();
                    	
                    	Log.v("Ulises", "fb cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    	Toast.makeText(mContext, "Acceso denegado", Toast.LENGTH_LONG).show();
                    	
                    	Log.v("Ulises", "fb error");
                    }
            });
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // This forwarding is required. The login button's result comes back through this
	    // fragment's onActivityResult, and without this line the FacebookCallback never fires.
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mThisFragment = this;
        
        rootView = inflater.inflate(R.layout.login_reportero, container, false);
        mContext = getActivity();
        
        //Se asocian objetos a su contraparte del xml de diseño
        btnRegistro = (Button) rootView.findViewById(R.id.btnRegistro);
        btnMenu = (Button) rootView.findViewById(R.id.btnSecciones);
        btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        txtUserName = (EditText) rootView.findViewById(R.id.txtUserName);
        txtPassword = (EditText) rootView.findViewById(R.id.txtPassword);
        txtNombreSeccion = (TextView) rootView.findViewById(R.id.txtNombreSeccion);
        
        // Destination 1 relabels the heading for the print edition.
        if (codigoDestino == 1)
        {
        	txtNombreSeccion.setText("EDICIÓN IMPRESA");
        }
        
        loginButton = (LoginButton) rootView.findViewById(R.id.login_button);
        // The email permission is what lets the Graph request return the email field.
        loginButton.setReadPermissions("email");
        // Routes the Facebook login result to this fragment rather than to the host activity.
        loginButton.setFragment(this);
		
		RelativeLayout lyMain = (RelativeLayout) rootView.findViewById(R.id.lyMain);
		if(ModoNocturno.activado()){
			lyMain.setBackgroundColor(Color.BLACK);
		}
		
		// Both service objects take this fragment as their listener, so their events land in the
		// Wsdl2Code methods below.
		regLogin = new wsFBLoginData(this);
        serv = new Servicios(this);
        
        btnMenu.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		MostrarMenu();
	    	}
	    });
        
        btnRegistro.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		// Registration happens on a web page opened inside ReporteroGuia, built by
	    		// appending the registration path and APP=1 to the site's base URL.
	    		String url = getResources().getString(R.string.url_principal)+ "/Servicios/Registro/Registro.aspx?APP=1";
	    		Intent guia = new Intent(mContext, ReporteroGuia.class);
				guia.putExtra("url", url);
				startActivity(guia);
	    	}
	    });
        
        btnLogin.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		// The email/password path reuses the Facebook user type; its reply arrives as
	    		// "checklogindata".
	    		clsUsuarioFB usuario = new clsUsuarioFB();
	    		usuario.email = txtUserName.getText().toString();
	    		usuario.password = txtPassword.getText().toString();
	    		
	    		try {
	            	regLogin.CheckLoginDataAsync(usuario);
	    		} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
	    });
        
        
        return rootView;
    }
	
    private void MostrarMensaje (String strTitulo, String strMensaje)
    {
    	AlertDialog alertDialog;

		alertDialog = new AlertDialog.Builder(mContext).create();
		
 	   	alertDialog.setTitle(strTitulo);
 	    
 	   	alertDialog.setMessage(strMensaje);
 		
 	   	alertDialog.show();
    }
    
    private void MostrarMenu() {
    	((ImparcialActivity) getActivity()).open();
    }
    
	@Override
	public void Wsdl2CodeStartedRequest() {
		// Created when a request starts and dismissed in Wsdl2CodeEndedRequest, which expects this
		// call to have run first.
		dialog = ProgressDialog.show(mContext, "", "Validando...", true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {
		Log.v("Ulises", "fb paso :" + methodName);
		// Method names are compared ignoring case. Both login paths share the handling below.
		if (methodName.equalsIgnoreCase("checklogindata") || methodName.equalsIgnoreCase("capturefblogindata"))
		{
			clsUsuarioFB user = (clsUsuarioFB) Data;
			Log.v("Ulises", "Id Imparcial:" + user.idImparcial);
			// For example, idImparcial 57 stores the email and 57 and then navigates. A value of 0
			// or less shows "Acceso denegado" and saves nothing.
			if (user.idImparcial > 0)
			{
				SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = settings.edit();
	            editor.putString("Username", user.email);
	            editor.putInt("idImparcial", user.idImparcial);
				editor.commit();
				
				if (codigoDestino == 0)
				{
					((ImparcialActivity) getActivity()).mostrarCapturaReportero();	
				}
				else if(codigoDestino == 1)
				{
					// The device's Android ID, the user id and the fixed description "Android"
					// make up the session record sent to the server.
					String android_id = Settings.Secure.getString(this.getContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
					final UserInfo info = new UserInfo();
					info.idUsuario = user.idImparcial;
					info.idDispositivo = android_id;
					info.descripcionDispositivo = "Android";
					
					try {
						// Its outcome arrives in a later Wsdl2CodeFinished call as
						// "conectarsesion".
						serv.ConectarSesionAsync(info);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
				}
			}
			else
			{
				Toast.makeText(mContext, "Acceso denegado", Toast.LENGTH_LONG).show();
			}
		}
		else if (methodName.equalsIgnoreCase("conectarsesion"))
		{
			// Kept in a field because Wsdl2CodeEndedRequest reads its descripcion after this
			// method returns.
			status = (Status) Data;
			
			//Si hubo éxito
			if (status.statusId == 1)
			{	
				((ImparcialActivity) getActivity()).mostrarEdicionImpresa();
			}
			else
			{
				// Only the flag is set here; the message is shown once the request ends.
				huboError="1";
			}
		}
	}

	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
		Log.v("Ulises","err:"+ex.getMessage());
		// Every service exception is shown to the user as "Acceso denegado", whatever its cause.
		Toast.makeText(mContext, "Acceso denegado", Toast.LENGTH_LONG).show();
	}

	@Override
	public void Wsdl2CodeEndedRequest() {
		dialog.dismiss();
		
		Log.v("Ulises", "fb paso termino");
		
		// For example, if ConectarSesion returns statusId 2, huboError becomes "1". Here the flag
		// is cleared and an "Aviso" dialog shows the server's description with an OK button.
		if (huboError.length() > 0)
		{
			huboError = "";
			AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
    		
            alertDialog.setTitle("Aviso");
            
            alertDialog.setMessage(status.descripcion);
            
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
            
            alertDialog.show();
		}
	}
	
	/**
	 * True whenever the SDK holds any current access token; only null is checked, not expiry.
	 */
	public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

}
