/*
 * Runs the app's main screen: a left drawer of sections (an ExpandableListView) whose group and
 * child clicks swap fragments into R.id.content_frame through selectItem, plus a search box, a
 * home button and a citizen-reporter button. onCreate reads the launching Intent's notaID and
 * seccionID, builds the drawer lists from SeccionesParser, registers for GCM push when Google Play
 * Services is available, and shows NoticiasActivity first. Remote calls made through Servicios
 * report back through the IWsdl2CodeEvents callbacks, where the GetLocation answer decides whether
 * the printed edition opens or the user is asked to log in. Shared preferences hold the login
 * ("UserLogin"), the GCM registration and the layout of the menu buttons.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Adapters.EncuestasAdapter;
import TorriRen.Frontera.Adapters.ExpandableListAdapter;
import TorriRen.Frontera.Adapters.ExpresatesAdapter;
import TorriRen.Frontera.Adapters.GaleriasAdapter;
import TorriRen.Frontera.Adapters.SocialesAdapter;
import TorriRen.Frontera.Adapters.VideosAdapter;
import TorriRen.Frontera.Controles.ItemMenu;
import TorriRen.Frontera.Controles.OnItemMenuClicked;
import TorriRen.Frontera.Entidades.Secciones;
import TorriRen.Frontera.Parsers.SeccionesParser;
import TorriRen.Frontera.Utils.IWsdl2CodeEvents;
import TorriRen.Frontera.Utils.ModoNocturno;
import TorriRen.Frontera.Utils.Servicios;
import TorriRen.Frontera.Utils.Status;
import TorriRen.Frontera.Utils.UserInfo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hosts the drawer and content area and serves as the callback target for the pieces it creates:
 * OnItemMenuClicked receives taps from the ItemMenu buttons, ActivityStarter is handed to the list
 * adapters so they can start activities through this activity, IWsdl2CodeEvents receives Servicios
 * results, and DrawerListener repaints the background while the drawer moves.
 */
public class ImparcialActivity extends FragmentActivity implements OnItemMenuClicked, ActivityStarter, IWsdl2CodeEvents,DrawerLayout.DrawerListener {

    DrawerLayout mDrawerLayout;
    ExpandableListView expListView;
    ExpandableListAdapter expListAdapter;
    /**
     * Drawer group titles in display order; crearGrupos builds it so that each index equals the
     * matching group constant below.
     */
    List<String> groupList;
    List<String> childList;
    List<String> childListSociales;
    /**
     * Maps a group title to its child titles; crearItems fills it only for "Noticias" and
     * "Sociales Plus", so every other group has no children.
     */
    Map<String, List<String>> itemsCollection;

    //botones principales
    ItemMenu btnMain1;
    /**
     * The four main buttons; their NUMTAG values are kept equal to those of btnOpcion1 to
     * btnOpcion4 by cargarDefaults and cambiarBoton.
     */
    ItemMenu btnMain2;
    ItemMenu btnMain3;
    ItemMenu btnMain4;

    ImageView btnHome;
    Servicios serv;

    FragmentActivity mFragmentActivity;

    ActivityStarter mActivityStarter;
    /**
     * Set to the ListViewer most recently shown from the drawer, so onBackPressed can give it the
     * first chance to handle Back.
     */
    OnBackPressedListener mOnBackPressedListener;
    // <Opciones del Menu>
    public static final int NOTICIAS = 0;
    /**
     * Drawer group positions; crearGrupos keys the titles by these values, so a groupPosition from
     * a click can be switched on directly. CERRARSESION exists in the list only while a user id is
     * stored.
     */
    public static final int VIDEOS = 1;
    public static final int GALERIAS = 2;
    public static final int ENCUESTAS = 3;
    public static final int EXPRESATE = 4;
    public static final int REPORTERO = 5;
    public static final int CLIMA = 6;
    public static final int GARITA = 7;
    public static final int IMPRESA = 8;
    public static final int COLUMNAS = 9;
    public static final int SOCIALES = 10;
    public static final int FAVORITOS = 11;
    public static final int CERRARSESION = 12;
    public static final int BUSCAR = 13;
    // </Opciones del Menu>

    String notaID = "";
    /**
     * Both come from the launching Intent's extras; notaID is null when that extra is missing, and
     * selectItem then takes the plain section path.
     */
    String seccionID = "";
    ArrayList<ObjectAnimator> lstAnimators;
    ObjectAnimator[] objectAnimators;
    AnimatorSet animSetXY;
    RelativeLayout lyMainLayout;
    LoginReportero mLogin;
    ViewFlipper viewFlipper;
    Button btnMostrarTodos;
    Button btnOcultarTodos;
    Button btnPersonalizar;
    Button btnReportero;
    Boolean animandoBotones = false;

    ItemMenu btnOpcion1;
    ItemMenu btnOpcion2;
    ItemMenu btnOpcion3;
    ItemMenu btnOpcion4;
    ItemMenu btnOpcion5;
    ItemMenu btnOpcion6;
    ItemMenu btnOpcion7;
    ItemMenu btnOpcion8;
    ItemMenu btnOpcion9;
    ItemMenu btnOpcion10;
    ItemMenu btnOpcion11;
    ItemMenu btnOpcion12;
    ItemMenu btnOpcion13;
    ItemMenu btnOpcion14;

    EditText txtBuscar;
    ImageView btnBuscar;

    TabHost.TabSpec spec;

    ProgressDialog dialog;
    SharedPreferences prefs;

    /**
     * Preference file holding the logged-in user's "Username" and "idImparcial"; an empty name or
     * an id of 0 counts as logged out.
     */
    public static final String PREFS_NAME = "UserLogin";
    /**
     * Set to a non-empty value when ConectarSesion fails; Wsdl2CodeEndedRequest then shows
     * status.descripcion and resets it to "".
     */
    String huboError="";

    /**
     * Last Status returned by conectarsesion; Wsdl2CodeEndedRequest reads its descripcion for the
     * error dialog.
     */
    Status status;

    @Override
	public void onBackPressed() {
		// A true return from the listener means it handled Back itself; false, or no listener at
		// all, falls through to the default behaviour.
		if (mOnBackPressedListener != null) {
			if (mOnBackPressedListener.OnBackPressed() == false)
				super.onBackPressed();
		} else
			super.onBackPressed();

	}

    @Override
	public void StartActivity(Intent mIntent) {
		// ActivityStarter callback; the adapters receive this activity as mActivityStarter and
		// launch their screens through it.
		startActivity(mIntent);
	}

    /**
     * crearGrupos runs again so "Cerrar Sesión" appears or disappears to match the current login
     * before the drawer opens; itemsCollection is reused as it was built in onCreate.
     */
    public void open() {
        crearGrupos();
        expListAdapter = new ExpandableListAdapter(ImparcialActivity.this, groupList, itemsCollection);
        expListView.setAdapter(expListAdapter);
        expListAdapter.notifyDataSetChanged();
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Resets the background to match night mode, then shows the front news page with section 0 as
     * the only fragment.
     */
    public void cargaDefault() {
        if (ModoNocturno.activado())
            lyMainLayout.setBackgroundColor(Color.BLACK);
        else
            lyMainLayout.setBackgroundResource(R.color.menu_gris);

        selectItem(1,0,new NoticiasActivity());

    }

    /**
     * The loop keeps the last index whose identifier equals IdSeccion, and that index is only
     * logged; the section id itself goes to selectItem. For example, identifiers [5, 7, 9] and
     * IdSeccion 7 log "Position:1" and call selectItem(1, 7, ...).
     */
    public void cargaDefault(int IdSeccion) {
        //Buscando la posicion de la seccion
        int position = 0;
        Secciones listaSecciones = SeccionesParser.getSeccionesList();

        for (int i = 0;i< listaSecciones.getIdentificador().size();i++) {
            if (listaSecciones.getIdentificador().get(i) == IdSeccion)
                position = i;
        }

        Log.v("AppLog","Position:" + position);

        if (ModoNocturno.activado())
            lyMainLayout.setBackgroundColor(Color.BLACK);
        else
            lyMainLayout.setBackgroundResource(R.color.menu_gris);

        selectItem(1,IdSeccion,new NoticiasActivity());

    }

    /**
     * Shows fragment as the only content. When the launch Intent carried a note, its ids win and
     * position is ignored; for example, notaID "123" and seccionID "4" give IdNota 123 and
     * IdSeccion 4. Otherwise only IdSeccion = position is passed.
     */
    public void selectItem(int group,int position,Fragment fragment) {
        Bundle args = new Bundle();

       // notaID is null only when the Intent had no "notaID" extra or after a drawer or home
       // click. Otherwise both notaID and seccionID must be numeric strings, or
       // Integer.parseInt throws NumberFormatException.
       if (notaID != null) {
           args.putInt("IdNota", Integer.parseInt(notaID));
           args.putInt("IdSeccion", Integer.parseInt(seccionID));
       }
       else {
           args.putInt("IdSeccion", position);
       }
        //---------------------------------------------------------
        // limpiando el fragmento
        //---------------------------------------------------------
        if (getSupportFragmentManager().getFragments() != null) {
            for(Fragment frag : getSupportFragmentManager().getFragments()) {
                if (frag != null){
                    // Each removal is committed in its own transaction, so every fragment added
                    // earlier, by any path, is taken off before the new one is placed.
                    getSupportFragmentManager().beginTransaction().remove(frag).commit();
                }
            }
        }
        // popBackStackImmediate pops synchronously, so the loop ends once the count reaches 0 and
        // Back can no longer return to an older screen.
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        //---------------------------------------------------------

        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Replacing into content_frame after the clean-up leaves the new fragment as the only
        // content, and closing the drawer shows it.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Passes results on to super, which lets the fragments receive results for requests they
     * started themselves.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Unlike the three-argument selectItem, this neither removes the existing fragments nor clears
     * the back stack, and it sets no arguments; the drawer's ListViewer screens come through here.
     */
    private void selectItem(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    //***********************************************
    // GCM PART
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Preference key under which storeRegistrationId saves the GCM registration id.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * This string serves only as the preference key under which the app versionCode is saved next
     * to the registration id.
     */
    private static final String PROPERTY_APP_VERSION = "2.0.0";
    static final String TAG = "AppLog";
    /**
     * Sender id passed to gcm.register in registerInBackground.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Request code for the Play Services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcm;
    AtomicInteger msgId = new AtomicInteger();
    /**
     * Application context, assigned in onCreate; cerrarSesion, the click handlers and the GCM task
     * read it, so none of them may run before onCreate has set it.
     */
    Context context;
    String regid;
    String commentMsg;
    /**
     * Read from the launch Intent, defaulting to true when the extra is absent.
     */
    Boolean EdImpresaDisponible;
    // END GCM PART

    //Abstraccion de Seccion para el despliegue de Sociales plus
    Secciones mSeccionesSociales = new Secciones();
    /**
     * Feeds ids 0 to 4 and their titles to mSeccionesSociales in order; the titles match what
     * nombreSeccion returns for the same indices, and this object is what the Sociales Plus
     * ListViewer receives as its sections.
     */
    public ImparcialActivity() {
        mSeccionesSociales.setIdentificador(0);
        mSeccionesSociales.setTitulo("Portada");

        mSeccionesSociales.setIdentificador(1);
        mSeccionesSociales.setTitulo("Eventos");

        mSeccionesSociales.setIdentificador(2);
        mSeccionesSociales.setTitulo("Antros y Bares");

        mSeccionesSociales.setIdentificador(3);
        mSeccionesSociales.setTitulo("Restaurantes");

        mSeccionesSociales.setIdentificador(4);
        mSeccionesSociales.setTitulo("Otros");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: the first screen is shown anew below (selectItem removes every
        // fragment), and ListViewer can only be built with its adapter.
        super.onCreate(null);

        // The layout supplies every view looked up below, including the drawer, the search box and
        // content_frame.
        setContentView(R.layout.inicio);
        // This Servicios instance serves the GetLocation and ConectarSesion calls made from the
        // drawer and the callbacks.
        serv = new Servicios(this);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, which makes selectItem use its
        // position path instead of parsing note ids.
        notaID = intent.getStringExtra("notaID");
        seccionID = intent.getStringExtra("seccionID");
        EdImpresaDisponible = intent.getBooleanExtra("EdImpresaDisponible",true);

        expListView = (ExpandableListView) findViewById(R.id.left_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lyMainLayout = (RelativeLayout)findViewById(R.id.lyMainLayout);

        if (ModoNocturno.activado())
            lyMainLayout.setBackgroundColor(Color.BLACK);
        else
            lyMainLayout.setBackgroundResource(R.color.menu_gris);

        // With this activity as listener, onDrawerSlide and onDrawerOpened repaint the background
        // while the drawer moves.
        mDrawerLayout.setDrawerListener(this); //draw listener

        // crearGrupos must run first, because crearItems walks groupList to decide which groups
        // receive child lists.
        crearGrupos();
        crearItems();

        txtBuscar = (EditText)findViewById(R.id.txtBuscar);
        btnBuscar = (ImageView)findViewById(R.id.btnBuscar);

        // A non-empty query opens BusquedaActivity with it under "searchText", replacing the
        // content without clearing other fragments or the back stack, then hides the keyboard and
        // empties the box; an empty query only shows a toast.
        btnBuscar.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (txtBuscar.getText().length() > 0) {
                    BusquedaActivity mFragment = new BusquedaActivity();
                    Bundle args = new Bundle();
                    args.putString("searchText", txtBuscar.getText().toString());
                    mFragment.setArguments(args);
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    fragmentManager.beginTransaction().replace(R.id.content_frame, mFragment).commit();
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    txtBuscar.setText("");
                }else
                    Toast.makeText(getApplicationContext(), "El campo de búsqueda está vacío", Toast.LENGTH_SHORT).show();
            }
        });

        btnHome = (ImageView)findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The launch note was shown on start; home is the default front page.
                notaID = null;
                selectItem(1,0,new NoticiasActivity());
            }
        });

        btnReportero = (Button)findViewById(R.id.btnEnvioReportero);
        // With a saved username the capture screen opens directly; otherwise the Facebook SDK is
        // initialized, any current Facebook access token is logged out, and LoginReportero is
        // shown so the login starts with no Facebook session.
        btnReportero.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                String savedUsername = getSharedPreferences(PREFS_NAME, 0).getString("Username", "");
                if (savedUsername.length() > 0) {
                    selectItem(1, 0, new ReporteroCaptura());
                }
                else {
                    FacebookSdk.sdkInitialize(context.getApplicationContext()); //Se inicializa el SDK de facebook
                    if (isLoggedIn())
                    {
                        Log.v("AppLog", "Logging Off");
                        LoginManager.getInstance().logOut();
                    }
                    mLogin = new LoginReportero();
                    selectItem(1, 0, mLogin);
                }
            }
        });

        // First adapter for the drawer; open() and the logout dialog later build new ones after
        // regenerating groupList.
        expListAdapter = new ExpandableListAdapter(ImparcialActivity.this, groupList, itemsCollection);
        expListView.setAdapter(expListAdapter);

        //Important: We get the context ONCE.
        context = getApplicationContext();
		// These two references let the anonymous listeners below hand this activity to the
		// adapters as both FragmentActivity and ActivityStarter.
		mFragmentActivity = this;
		mActivityStarter = this;

        // Check device for Play Services APK.
        if (checkPlayServices()) {
            Log.v("AppLog", "Tiene Services");
            gcm = GoogleCloudMessaging.getInstance(this);
            // Returns "" when no id is stored or when the stored id belongs to another app
            // version.
            regid = getRegistrationId(context);

            if (regid.isEmpty()) {
                registerInBackground();
            }
            // registerInBackground runs on each start that has Play Services, so the registration
            // id is requested and sent to the backend every time.
            registerInBackground();
        }

        // Containers filled by cargarAnimaciones for the button wobble animation.
        lstAnimators = new ArrayList<ObjectAnimator>();
        animSetXY = new AnimatorSet();

        // First screen; when the Intent carried notaID and seccionID, this opens that note instead
        // of the plain front page.
        selectItem(1, 0, new NoticiasActivity());

        //Opciones del menu lateral
        expListView.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                boolean flag = false;

                notaID = null;
                switch (groupPosition) {
                    case NOTICIAS:
                        break;
                    case VIDEOS:

                        try {

                            // The adapter is seeded with the parser's first section id. If the
                            // parser returns null or an empty list, the call throws, and the catch
                            // turns that into a "Datos no disponibles" toast instead of a crash.
                            ListViewer mListViewer = new ListViewer(context, new VideosAdapter(mFragmentActivity, mActivityStarter,SeccionesParser.getSeccionesList().getIdentificador().get(0)),SeccionesParser.getSeccionesList(),"VIDEOS");
                            // The ListViewer now gets the first chance at Back through
                            // onBackPressed.
                            mOnBackPressedListener = mListViewer;
                            selectItem(mListViewer);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Datos no disponibles", Toast.LENGTH_SHORT).show();
                        }
                        flag = true;
                        break;
                    case GALERIAS:
                        try {

                            ListViewer mListViewer = new ListViewer(context, new GaleriasAdapter(mFragmentActivity, mActivityStarter,SeccionesParser.getSeccionesList().getIdentificador().get(0)),SeccionesParser.getSeccionesList(),"GALERIAS");
                            mOnBackPressedListener = mListViewer;
                            selectItem(mListViewer);

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Datos no disponibles", Toast.LENGTH_SHORT).show();
                        }
                        flag = true;
                        break;
                    case ENCUESTAS:
                        try {

                            ListViewer mListViewer = new ListViewer(context, new EncuestasAdapter(mFragmentActivity, mActivityStarter,SeccionesParser.getSeccionesList().getIdentificador().get(0)),SeccionesParser.getSeccionesList(),"ENCUESTAS");
                            mOnBackPressedListener = mListViewer;
                            selectItem(mListViewer);

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Datos no disponibles", Toast.LENGTH_SHORT).show();
                        }
                        flag = true;
                        break;
                    case EXPRESATE:
                        try {

                            ListViewer mListViewer = new ListViewer(context, new ExpresatesAdapter(mFragmentActivity, mActivityStarter,SeccionesParser.getSeccionesList().getIdentificador().get(0)),SeccionesParser.getSeccionesList(),"EXPRESATES");
                            mOnBackPressedListener = mListViewer;
                            selectItem(mListViewer);

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Datos no disponibles", Toast.LENGTH_SHORT).show();
                        }
                        flag = true;
                        break;
                    case REPORTERO:
                        selectItem(1,0,new ReporteroActivity());
                        flag = true;
                        break;
                    case CLIMA:
                        selectItem(1,0,new ClimaActivity());
                        flag = true;
                        break;
                    case GARITA:
                        selectItem(1,0,new GaritasActivity());
                        flag = true;
                        break;
                    case IMPRESA:
                        EdImpresaDisponible = false;
                        // This branch opens the printed edition directly; the other branch asks
                        // the web service, and the answer is handled in Wsdl2CodeFinished under
                        // "GetLocation".
                        if (EdImpresaDisponible)
                        {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                            startActivity(new Intent(context, EdicionImpresa.class));
                        }
                        else {
                            //Method (Android -> WS)
                            try {
                                serv.GetLocationAsync();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        flag = true;
                        break;
                    case COLUMNAS:
                        selectItem(1,0,new ColumnasActivity());
                        flag = true;
                        break;
                    case SOCIALES:
                        try {
                            // Sociales Plus uses the fixed sections in mSeccionesSociales rather
                            // than the parser's list.
                            int TipoSociales = 0;
                            ListViewer mListViewer = new ListViewer(context, new SocialesAdapter(mFragmentActivity, mActivityStarter,TipoSociales),mSeccionesSociales,"SOCIALES PLUS");
                            mOnBackPressedListener = mListViewer;
                            selectItem(mListViewer);

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Datos no disponibles", Toast.LENGTH_SHORT).show();
                        }
                        flag = true;
                        break;
                    case FAVORITOS:
                        selectItem(1,0,new FavoritosActivity());
                        flag = true;
                        break;
                    case CERRARSESION:
                        // Logout needs confirmation. OK clears "Username" and sets "idImparcial"
                        // to 0, then rebuilds the groups, which drops "Cerrar Sesión" because
                        // crearGrupos adds it only for an id above 0; Cancel just closes the
                        // dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ImparcialActivity.this);
                        builder.setTitle("Mensaje de Sistema");
                        builder.setMessage("Desea cerrar su sesión?");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //removing stored username from shared preference data.
                                SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("Username", "");
                                editor.putInt("idImparcial", 0);
                                editor.commit();

                                crearGrupos();
                                expListAdapter = new ExpandableListAdapter(ImparcialActivity.this, groupList, itemsCollection);
                                expListView.setAdapter(expListAdapter);
                                // A new adapter is attached rather than updating the old one,
                                // because groupList was replaced by a new list inside crearGrupos.
                                expListAdapter.notifyDataSetChanged();
                                expListView.invalidateViews();

                                Toast.makeText(ImparcialActivity.this, "Su sesión ha sido cerrada", Toast.LENGTH_LONG).show();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        flag = true;
                        break;
                }

                return flag;
            }
        });

        // Only children of NOTICIAS act. childPosition indexes the parser's list in the same order
        // crearItems used for the titles, and the section id found there is passed as the
        // position; for example, a child at index 2 whose id is 15 opens NoticiasActivity with
        // IdSeccion 15. The click is always reported as handled.
        expListView.setOnChildClickListener(new OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Secciones listaSecciones = SeccionesParser.getSeccionesList();
                Log.v("AppLog","Item seleccionado:" + String.valueOf(childPosition));
                switch (groupPosition) {
                    case NOTICIAS:
                        Log.v("AppLog","Item seleccionado:" + String.valueOf(listaSecciones.getIdentificador().get(childPosition)));
                        expListView.collapseGroup(groupPosition); //Para colapsar el grupo de Noticias
                        selectItem(groupPosition,listaSecciones.getIdentificador().get(childPosition),new NoticiasActivity());
                        break;
                }

                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPlayServices();
        cerrarSesion();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cerrarSesion();
    }

    /**
     * Runs only while a user id above 0 is stored: it sends CerrarSesionAsync with that id, the
     * device's ANDROID_ID and "Android". The stored login itself is left as it is, and any
     * exception is printed and dropped.
     */
    private void cerrarSesion() {
        String android_id = Secure.getString(context.getContentResolver(),
                Secure.ANDROID_ID);

        int idImparcial = getSharedPreferences(PREFS_NAME, 0).getInt("idImparcial", 0);
        Log.v("AppLog", "Cerrando session:" + idImparcial);
        if (idImparcial > 0) {
            UserInfo info = new UserInfo();
            info.idUsuario = idImparcial;
            info.idDispositivo = android_id;
            info.descripcionDispositivo = "Android";

            // A separate Servicios instance built without a context; its results come back to this
            // activity through eventHandler.
            Servicios serv = new Servicios();
            try {
                serv.eventHandler = this;
                serv.CerrarSesionAsync(info);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a title and message in a dialog with no buttons, so it is dismissed only by Back or an
     * outside touch.
     */
    private void MostrarMensaje(String strTitulo,String strMensaje) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(strTitulo);
        alertDialog.setMessage(strMensaje);
        alertDialog.show();
    }

    /**
     * Public entry point that shows ReporteroCaptura as the only fragment.
     */
    public void mostrarCapturaReportero() {
        selectItem(1,0,new ReporteroCaptura());
    }
    /**
     * Resets the content to the front news first, then starts EdicionImpresa on top; the
     * conectarsesion callback calls this after a successful login.
     */
    public void mostrarEdicionImpresa() {
        selectItem(1,0,new NoticiasActivity());
        startActivity(new Intent(context, EdicionImpresa.class));
    }

    /**
     * origen and destino are only logged. The main buttons take the NUMTAG of the first four
     * option buttons and every icon and label is redrawn; then all 14 option codes are saved under
     * "Opcion1" to "Opcion14" in "OpcionesMenu", where cargarDefaults reads them back.
     */
    public void cambiarBoton(Integer origen, Integer destino) {
        Log.v("AppLog","origen: " + origen + " destino:" + destino);
        btnMain1.NUMTAG = btnOpcion1.NUMTAG;
        btnMain2.NUMTAG = btnOpcion2.NUMTAG;
        btnMain3.NUMTAG = btnOpcion3.NUMTAG;
        btnMain4.NUMTAG = btnOpcion4.NUMTAG;

        AsignaImagenes();

        //------------------------------------------------------------------------------------------
        // Save user preferences.
        //------------------------------------------------------------------------------------------
        SharedPreferences settings = getSharedPreferences("OpcionesMenu", MODE_PRIVATE);
        // Each line opens its own editor and commits synchronously, so this block performs 14
        // separate disk writes.
        settings.edit().putInt("Opcion1",btnOpcion1.NUMTAG).commit();
        settings.edit().putInt("Opcion2",btnOpcion2.NUMTAG).commit();
        settings.edit().putInt("Opcion3",btnOpcion3.NUMTAG).commit();
        settings.edit().putInt("Opcion4",btnOpcion4.NUMTAG).commit();

        settings.edit().putInt("Opcion5",btnOpcion5.NUMTAG).commit();
        settings.edit().putInt("Opcion6",btnOpcion6.NUMTAG).commit();
        settings.edit().putInt("Opcion7",btnOpcion7.NUMTAG).commit();
        settings.edit().putInt("Opcion8",btnOpcion8.NUMTAG).commit();
        settings.edit().putInt("Opcion9",btnOpcion9.NUMTAG).commit();

        settings.edit().putInt("Opcion10",btnOpcion10.NUMTAG).commit();
        settings.edit().putInt("Opcion11",btnOpcion11.NUMTAG).commit();
        settings.edit().putInt("Opcion12",btnOpcion12.NUMTAG).commit();
        settings.edit().putInt("Opcion13",btnOpcion13.NUMTAG).commit();
        settings.edit().putInt("Opcion14",btnOpcion14.NUMTAG).commit();
        //------------------------------------------------------------------------------------------
    }

    /**
     * Only index GALERIAS (2) acts, opening Principal with "Online" set to true and request code
     * 0; taps with any other index are ignored.
     */
    @Override
    public void itemClicked(Integer index,Boolean esSegundoNivel) {
        if (index == GALERIAS) {
            Intent intent = new Intent(this, Principal.class);
            intent.putExtra("Online",true);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Logged in to Facebook means a current access token exists; the token's expiry is not
     * checked.
     */
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Loads the menu button layout saved by cambiarBoton. A stored "Opcion1" of 0, which is also
     * what getInt returns when nothing is saved, selects the built-in layout. The NUMTAG codes
     * follow nombreOpcion's numbering, not the drawer constants; for example, code 8 labels a
     * button "Exprésates" with the "icon_expresates" drawable.
     */
    private void cargarDefaults() {
        //------------------------------------------------------------------------------------------
        // Restore preferences
        //------------------------------------------------------------------------------------------
        SharedPreferences settings = getSharedPreferences("OpcionesMenu", MODE_PRIVATE);
        int opcion = settings.getInt("Opcion1", 0);

        if (opcion == 0) {
            btnOpcion1.NUMTAG = 0;
            btnOpcion2.NUMTAG = 8;
            btnOpcion3.NUMTAG = 2;
            btnOpcion4.NUMTAG = 1;
            btnOpcion5.NUMTAG = 12;
            btnOpcion6.NUMTAG = 9;
            btnOpcion7.NUMTAG = 3;
            btnOpcion8.NUMTAG = 4;
            btnOpcion9.NUMTAG = 5;
            btnOpcion10.NUMTAG = 10;
            btnOpcion11.NUMTAG = 13;
            btnOpcion12.NUMTAG = 11;
            btnOpcion13.NUMTAG = 7;
            btnOpcion14.NUMTAG = 6;

            btnMain1.NUMTAG = 0;
            btnMain2.NUMTAG = 8;
            btnMain3.NUMTAG = 2;
            btnMain4.NUMTAG = 1;

        } else {
            btnOpcion1.NUMTAG = settings.getInt("Opcion1", 0);
            btnOpcion2.NUMTAG = settings.getInt("Opcion2", 0);
            btnOpcion3.NUMTAG = settings.getInt("Opcion3", 0);
            btnOpcion4.NUMTAG = settings.getInt("Opcion4", 0);

            btnOpcion5.NUMTAG = settings.getInt("Opcion5", 0);
            btnOpcion6.NUMTAG = settings.getInt("Opcion6", 0);
            btnOpcion7.NUMTAG = settings.getInt("Opcion7", 0);
            btnOpcion8.NUMTAG = settings.getInt("Opcion8", 0);
            btnOpcion9.NUMTAG = settings.getInt("Opcion9", 0);

            btnOpcion10.NUMTAG = settings.getInt("Opcion10", 0);
            btnOpcion11.NUMTAG = settings.getInt("Opcion11", 0);
            btnOpcion12.NUMTAG = settings.getInt("Opcion12", 0);
            btnOpcion13.NUMTAG = settings.getInt("Opcion13", 0);
            btnOpcion14.NUMTAG = settings.getInt("Opcion14", 0);

            // The main buttons reuse the first four saved codes, which keeps them equal to
            // btnOpcion1 to btnOpcion4.
            btnMain1.NUMTAG = settings.getInt("Opcion1", 0);
            btnMain2.NUMTAG = settings.getInt("Opcion2", 0);
            btnMain3.NUMTAG = settings.getInt("Opcion3", 0);
            btnMain4.NUMTAG = settings.getInt("Opcion4", 0);
        }

        // Every one of the 14 option buttons is flagged as second level, while the four main
        // buttons keep whatever value they already had.
        btnOpcion1.esSegundoNivel = true;
        btnOpcion2.esSegundoNivel = true;
        btnOpcion3.esSegundoNivel = true;
        btnOpcion4.esSegundoNivel = true;
        btnOpcion5.esSegundoNivel = true;

        btnOpcion6.esSegundoNivel = true;
        btnOpcion7.esSegundoNivel = true;
        btnOpcion8.esSegundoNivel = true;
        btnOpcion9.esSegundoNivel = true;
        btnOpcion10.esSegundoNivel = true;

        btnOpcion11.esSegundoNivel = true;
        btnOpcion12.esSegundoNivel = true;
        btnOpcion13.esSegundoNivel = true;
        btnOpcion14.esSegundoNivel = true;

        AsignaImagenes();
    }

    /**
     * Keys the titles by the group constants in a HashMap, then reads keys 0 to size-1 so each
     * list index equals its constant. Logged out, the map holds 12 entries and the list runs from
     * Noticias (0) to Favoritos (11); logged in, a 13th entry puts "Cerrar Sesión" at 12. The keys
     * must stay contiguous from 0, or the loop would add null titles.
     */
    private void crearGrupos() {
        HashMap<Integer, String> groups = new HashMap<Integer, String>();

        groups.put(NOTICIAS, "Noticias");
        groups.put(VIDEOS, "Vídeos");
        groups.put(GALERIAS, "Galerías");
        groups.put(ENCUESTAS, "Encuestas");
        groups.put(EXPRESATE, "Exprésates");

        groups.put(REPORTERO, "Reportero Ciudadano");
        groups.put(CLIMA, "Clima");
        groups.put(GARITA, "Garita");
        groups.put(IMPRESA, "Ed. Impresa");
        groups.put(COLUMNAS, "Columnas");

        groups.put(SOCIALES, "Sociales Plus");
        groups.put(FAVORITOS, "Favoritos");

        int idImparcial = getSharedPreferences(PREFS_NAME, 0).getInt("idImparcial", 0);
        if (idImparcial > 0)
            groups.put(CERRARSESION, "Cerrar Sesión");

        groupList = new ArrayList<String>();
        for (int x = 0;x < groups.size(); x++) {
            groupList.add(groups.get(x));
        }
    }

    /**
     * Noticias receives one child per parser section, or none when the parser returns null;
     * Sociales Plus receives the five titles from nombreSeccion. The groups are matched by title
     * with equalsIgnoreCase, so renaming a title in crearGrupos also cuts off its children.
     */
    private void crearItems() {
        childList = new ArrayList<String>();
        childListSociales = new ArrayList<String>();

        itemsCollection = new LinkedHashMap<String, List<String>>();

        //Agregando titulos de las secciones al arreglo
        Secciones listaSecciones = SeccionesParser.getSeccionesList();

        if (listaSecciones != null)
        {
            for (int i=0;i<listaSecciones.getIdentificador().size();i++)
                childList.add(listaSecciones.getTitulo().get(i));
        }

        for (String item : groupList) {
            if (item.equalsIgnoreCase("noticias"))
                itemsCollection.put(item, childList);

            if (item.equalsIgnoreCase("sociales plus")) {
                for (int i=0;i<5;i++)
                    childListSociales.add(nombreSeccion(i));

                itemsCollection.put(item, childListSociales);
            }
        }
    }

    /**
     * Maps the Sociales Plus section index 0 to 4 to its title; any other index yields "".
     */
    public String nombreSeccion(int index) {
        String nombre = "";
        switch (index) {
            case 0: nombre = "Portada"; break;
            case 1: nombre = "Eventos"; break;
            case 2: nombre = "Antros y Bares"; break;
            case 3: nombre = "Restaurantes"; break;
            case 4: nombre = "Otros"; break;
        }

        return nombre;
    }

    /**
     * For all 18 buttons, the 14 options and the 4 main ones, the drawable named by
     * nombreImagenOpcion(NUMTAG) is looked up by name in this package and set as the background,
     * the label comes from nombreOpcion, and this activity becomes the click callback. For
     * example, NUMTAG 4 gives "icon_videos" and "Vídeos".
     */
    private void AsignaImagenes() {
        btnOpcion1.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion1.NUMTAG), "drawable", getPackageName())));
        btnOpcion2.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion2.NUMTAG), "drawable", getPackageName())));
        btnOpcion3.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion3.NUMTAG), "drawable", getPackageName())));
        btnOpcion4.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion4.NUMTAG), "drawable", getPackageName())));
        btnOpcion5.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion5.NUMTAG), "drawable", getPackageName())));

        btnOpcion6.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion6.NUMTAG), "drawable", getPackageName())));
        btnOpcion7.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion7.NUMTAG), "drawable", getPackageName())));
        btnOpcion8.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion8.NUMTAG), "drawable", getPackageName())));
        btnOpcion9.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion9.NUMTAG), "drawable", getPackageName())));
        btnOpcion10.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion10.NUMTAG), "drawable", getPackageName())));

        btnOpcion11.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion11.NUMTAG), "drawable", getPackageName())));
        btnOpcion12.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion12.NUMTAG), "drawable", getPackageName())));
        btnOpcion13.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion13.NUMTAG), "drawable", getPackageName())));
        btnOpcion14.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnOpcion14.NUMTAG), "drawable", getPackageName())));

        btnMain1.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnMain1.NUMTAG), "drawable", getPackageName())));
        btnMain2.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnMain2.NUMTAG), "drawable", getPackageName())));
        btnMain3.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnMain3.NUMTAG), "drawable", getPackageName())));
        btnMain4.btnOpcion.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(nombreImagenOpcion(btnMain4.NUMTAG), "drawable", getPackageName())));

        //Etiquetas de los botones
        btnOpcion1.txtOpcion.setText(nombreOpcion(btnOpcion1.NUMTAG));
        btnOpcion2.txtOpcion.setText(nombreOpcion(btnOpcion2.NUMTAG));
        btnOpcion3.txtOpcion.setText(nombreOpcion(btnOpcion3.NUMTAG));
        btnOpcion4.txtOpcion.setText(nombreOpcion(btnOpcion4.NUMTAG));
        btnOpcion5.txtOpcion.setText(nombreOpcion(btnOpcion5.NUMTAG));

        btnOpcion6.txtOpcion.setText(nombreOpcion(btnOpcion6.NUMTAG));
        btnOpcion7.txtOpcion.setText(nombreOpcion(btnOpcion7.NUMTAG));
        btnOpcion8.txtOpcion.setText(nombreOpcion(btnOpcion8.NUMTAG));
        btnOpcion9.txtOpcion.setText(nombreOpcion(btnOpcion9.NUMTAG));
        btnOpcion10.txtOpcion.setText(nombreOpcion(btnOpcion10.NUMTAG));

        btnOpcion11.txtOpcion.setText(nombreOpcion(btnOpcion11.NUMTAG));
        btnOpcion12.txtOpcion.setText(nombreOpcion(btnOpcion12.NUMTAG));
        btnOpcion13.txtOpcion.setText(nombreOpcion(btnOpcion13.NUMTAG));
        btnOpcion14.txtOpcion.setText(nombreOpcion(btnOpcion14.NUMTAG));

        btnMain1.txtOpcion.setText(nombreOpcion(btnMain1.NUMTAG));
        btnMain2.txtOpcion.setText(nombreOpcion(btnMain2.NUMTAG));
        btnMain3.txtOpcion.setText(nombreOpcion(btnMain3.NUMTAG));
        btnMain4.txtOpcion.setText(nombreOpcion(btnMain4.NUMTAG));

        btnOpcion1.onClicked = this;
        btnOpcion2.onClicked = this;
        btnOpcion3.onClicked = this;
        btnOpcion4.onClicked = this;
        btnOpcion5.onClicked = this;

        btnOpcion6.onClicked = this;
        btnOpcion7.onClicked = this;
        btnOpcion8.onClicked = this;
        btnOpcion9.onClicked = this;
        btnOpcion10.onClicked = this;

        btnOpcion11.onClicked = this;
        btnOpcion12.onClicked = this;
        btnOpcion13.onClicked = this;
        btnOpcion14.onClicked = this;

        btnMain1.onClicked = this;
        btnMain2.onClicked = this;
        btnMain3.onClicked = this;
        btnMain4.onClicked = this;
    }

    //Asociar Nombre del Botón de Opcion
    private String nombreOpcion(Object idOpcion) {
        // NUMTAG arrives boxed, and the cast requires an Integer; codes 1 to 14 have labels and
        // any other code yields "".
        String imageName = "";
        int op = (Integer)idOpcion;

        switch (op) {
            case 1: imageName = "Portada"; break;
            case 2: imageName = "Impresa"; break;
            case 3: imageName = "Galerías"; break;
            case 4: imageName = "Vídeos"; break;
            case 5: imageName = "Más Vistas"; break;
            case 6: imageName = "Columnas"; break;
            case 7: imageName = "Encuestas"; break;
            case 8: imageName = "Exprésates";break;
            case 9: imageName = "Reportero";break;
            case 10: imageName = "Sociales"; break;
            case 11: imageName = "Buscar"; break;
            case 12: imageName = "Favoritos"; break;
            case 13: imageName = "Garitas"; break;
            case 14: imageName = "Clima";break;
        }

        return imageName;
    }

    //Asociar Nombre de la Imagen de Botón de Opcion
    private String nombreImagenOpcion(Object idOpcion)
    {
        // Uses the same code numbering as nombreOpcion and returns a drawable resource name for
        // AsignaImagenes; any code outside 1 to 14 yields "".
        String imageName = "";
        int op = (Integer)idOpcion;

        switch (op) {
            case 1: imageName = "icon_noticias"; break;
            case 2: imageName = "icon_impresa"; break;
            case 3: imageName = "icon_galerias"; break;
            case 4: imageName = "icon_videos"; break;
            case 5: imageName = "icon_masvistas"; break;
            case 6: imageName = "icon_columnas"; break;
            case 7: imageName = "icon_encuestas"; break;
            case 8: imageName = "icon_expresates";break;
            case 9: imageName = "icon_reportero";break;
            case 10: imageName = "icon_sociales"; break;
            case 11: imageName = "icon_buscar"; break;
            case 12: imageName = "icon_favoritos"; break;
            case 13: imageName = "icon_garitas"; break;
            case 14: imageName = "icon_clima";break;
        }

        return imageName;
    }

    /**
     * Builds one animator per option button, rotating it toward 15 degrees and repeating forever,
     * and puts all 14 into animSetXY to play together. With a duration of 400 ms and
     * CycleInterpolator(1), each run follows one sine cycle, so the rotation goes 0 → 15 → 0 → -15
     * → 0. Each call appends 14 more animators to lstAnimators, so it is meant to run once.
     */
    private void cargarAnimaciones() {
        //---------------------------------------------
        //Animaciones para el cambio de botones
        //---------------------------------------------
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(btnOpcion1, "rotation", 15);
        anim1.setRepeatMode(ObjectAnimator.RESTART);
        anim1.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim1);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(btnOpcion2, "rotation", 15);
        anim2.setRepeatMode(ObjectAnimator.RESTART);
        anim2.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim2);

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(btnOpcion3, "rotation", 15);
        anim3.setRepeatMode(ObjectAnimator.RESTART);
        anim3.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim3);

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(btnOpcion4, "rotation", 15);
        anim4.setRepeatMode(ObjectAnimator.RESTART);
        anim4.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim4);

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(btnOpcion5, "rotation", 15);
        anim5.setRepeatMode(ObjectAnimator.RESTART);
        anim5.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim5);

        ObjectAnimator anim6 = ObjectAnimator.ofFloat(btnOpcion6, "rotation", 15);
        anim6.setRepeatMode(ObjectAnimator.RESTART);
        anim6.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim6);

        ObjectAnimator anim7 = ObjectAnimator.ofFloat(btnOpcion7, "rotation", 15);
        anim7.setRepeatMode(ObjectAnimator.RESTART);
        anim7.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim7);

        ObjectAnimator anim8 = ObjectAnimator.ofFloat(btnOpcion8, "rotation", 15);
        anim8.setRepeatMode(ObjectAnimator.RESTART);
        anim8.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim8);

        ObjectAnimator anim9 = ObjectAnimator.ofFloat(btnOpcion9, "rotation", 15);
        anim9.setRepeatMode(ObjectAnimator.RESTART);
        anim9.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim9);

        ObjectAnimator anim10 = ObjectAnimator.ofFloat(btnOpcion10, "rotation", 15);
        anim10.setRepeatMode(ObjectAnimator.RESTART);
        anim10.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim10);

        ObjectAnimator anim11 = ObjectAnimator.ofFloat(btnOpcion11, "rotation", 15);
        anim11.setRepeatMode(ObjectAnimator.RESTART);
        anim11.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim11);

        ObjectAnimator anim12 = ObjectAnimator.ofFloat(btnOpcion12, "rotation", 15);
        anim12.setRepeatMode(ObjectAnimator.RESTART);
        anim12.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim12);

        ObjectAnimator anim13 = ObjectAnimator.ofFloat(btnOpcion13, "rotation", 15);
        anim13.setRepeatMode(ObjectAnimator.RESTART);
        anim13.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim13);

        ObjectAnimator anim14 = ObjectAnimator.ofFloat(btnOpcion14, "rotation", 15);
        anim14.setRepeatMode(ObjectAnimator.RESTART);
        anim14.setRepeatCount(ObjectAnimator.INFINITE);
        lstAnimators.add(anim14);

        objectAnimators = lstAnimators.toArray(new ObjectAnimator[lstAnimators.size()]);
        animSetXY.playTogether(objectAnimators);

        animSetXY.setDuration(400);
        animSetXY.setInterpolator(new CycleInterpolator(1));
        //------------------------------------------------------------------------------------------
    }

    /**
     * Sets animandoBotones on all 14 option buttons to asignar; the main buttons are not touched.
     */
    private void AsignaDragDrop(Boolean asignar) {
        if (asignar)
        {
            btnOpcion1.animandoBotones = true;
            btnOpcion2.animandoBotones = true;
            btnOpcion3.animandoBotones = true;
            btnOpcion4.animandoBotones = true;
            btnOpcion5.animandoBotones = true;

            btnOpcion6.animandoBotones = true;
            btnOpcion7.animandoBotones = true;
            btnOpcion8.animandoBotones = true;
            btnOpcion9.animandoBotones = true;
            btnOpcion10.animandoBotones = true;

            btnOpcion11.animandoBotones = true;
            btnOpcion12.animandoBotones = true;
            btnOpcion13.animandoBotones = true;
            btnOpcion14.animandoBotones = true;
        }
        else {

            btnOpcion1.animandoBotones = false;
            btnOpcion2.animandoBotones = false;
            btnOpcion3.animandoBotones = false;
            btnOpcion4.animandoBotones = false;
            btnOpcion5.animandoBotones = false;

            btnOpcion6.animandoBotones = false;
            btnOpcion7.animandoBotones = false;
            btnOpcion8.animandoBotones = false;
            btnOpcion9.animandoBotones = false;
            btnOpcion10.animandoBotones = false;

            btnOpcion11.animandoBotones = false;
            btnOpcion12.animandoBotones = false;
            btnOpcion13.animandoBotones = false;
            btnOpcion14.animandoBotones = false;
        }
    }

    //*************************************************************************************
    // GCM PART
    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
     private boolean checkPlayServices() {
         // Both non-success paths return false: a fixable problem shows the resolution dialog with
         // PLAY_SERVICES_RESOLUTION_REQUEST, and an unsupported device closes the activity.
         int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
         if (resultCode != ConnectionResult.SUCCESS) {
             if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                 GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
             } else {
                 Log.i(TAG, "This device is not supported.");
                 // finish() only schedules the activity to close; the caller keeps running, which
                 // is why onCreate checks the returned false before touching GCM.
                 finish();
             }
             return false;
         }
         return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
     private String getRegistrationId(Context context) {
         final SharedPreferences prefs = getGCMPreferences(context);
         String registrationId = prefs.getString(PROPERTY_REG_ID, "");
         if (registrationId.isEmpty()) {
             Log.i(TAG, "Registration not found.");
             return "";
         }
         // Check if app was updated; if so, it must clear the registration ID
         // since the existing regID is not guaranteed to work with the new
         // app version.
         int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
         int currentVersion = getAppVersion(context);
         if (registeredVersion != currentVersion) {
             Log.i(TAG, "App version changed.");
             return "";
         }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // The registration ID is kept in shared preferences.
        return getSharedPreferences(ImparcialActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Reads this package's versionCode; a NameNotFoundException is rethrown unchecked, so callers
     * never see a checked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        // Runs on a worker thread because registration and sendRegistrationIdToBackend do network
        // I/O, which Android rejects on the main thread. On an IOException from register, neither
        // the send nor the store happens and msg carries the error text.
        new AsyncTask() {

            @Override
            protected String doInBackground(Object... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // regid is written from the worker thread, while onCreate reads the same field
                    // on the main thread.
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    sendRegistrationIdToBackend(regid);

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }.execute(null, null, null);
    }

    /**
     * Sends the registration ID to the server over HTTP, so it can use GCM/HTTP
     * or CCS to send messages to the app.
     */
    private void sendRegistrationIdToBackend(String device_id) {
        BufferedReader reader = null;
        try {
            // The raw id is appended directly to the url_notificaciones string resource and
            // fetched with a GET. Every response line is logged, and errors are printed rather
            // than rethrown, so storeRegistrationId still runs after a failed send.
            String urlRemotePage = getResources().getString(R.string.url_notificaciones) + device_id;
            Log.v("AppLog", urlRemotePage);
            URL url = new URL(urlRemotePage);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line;
            while ((line=reader.readLine())!=null) {
                Log.v("AppLog",line);
                System.out.println(line);
            }
        } catch(IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The reader stays null when opening the connection or stream failed, so only a
                // stream that was actually opened is closed.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exsub) {
                exsub.printStackTrace();
            }
        }
    }

    /**
     * Stores the registration ID and app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // The id and the current versionCode are saved together so getRegistrationId can discard
        // the id after an app update; commit writes synchronously, which is acceptable on the
        // worker thread.
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
    // END GCM PART
    //*************************************************************************************

    @Override
    public void Wsdl2CodeStartedRequest() {
    }

    /**
     * Dispatches on methodName without regard to case. For "GetLocation", Data is a Boolean: true
     * opens the printed edition, while false either reconnects a saved user through
     * ConectarSesionAsync or shows LoginReportero aimed at the printed edition. For
     * "conectarsesion", a statusId of 1 opens the edition, and anything else flags huboError for
     * the dialog in Wsdl2CodeEndedRequest.
     */
    @Override
    public void Wsdl2CodeFinished(String methodName, Object Data) {
        if (methodName.equalsIgnoreCase("GetLocation")) {
            Boolean acceso = (Boolean)Data;
            if (acceso) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(context, EdicionImpresa.class));
            }
            else {

                //Verificando usuario Logueado
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                String savedUsername = settings.getString("Username", "");
                int idImparcial = settings.getInt("idImparcial", 0);

                if (savedUsername.length() > 0) {
                    String android_id = Secure.getString(getContentResolver(),Secure.ANDROID_ID);

                    UserInfo info = new UserInfo();
                    info.idUsuario = idImparcial;
                    info.idDispositivo = android_id;
                    info.descripcionDispositivo = "Android";

                    try {
                        serv.eventHandler = this;
                        serv.ConectarSesionAsync(info);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    // The constructor argument and codigoDestino both carry 1, the target the
                    // existing note names.
                    mLogin = new LoginReportero(1);
                    mLogin.codigoDestino = 1; //EdicionImpresa
                    selectItem(1, 0, mLogin);
                }
            }
        }
        else if (methodName.equalsIgnoreCase("conectarsesion")) {
            status = (Status) Data;
            if (status.statusId == 1)
            {
                mostrarEdicionImpresa();
            }
            else {
                // The error is only flagged here; the dialog is shown from Wsdl2CodeEndedRequest,
                // which also reads status.
                huboError = "1";
            }
        }
    }

    /**
     * Exceptions reported by Servicios are dropped: no message appears and huboError stays as it
     * was.
     */
    @Override
    public void Wsdl2CodeFinishedWithException(Exception ex) {
    }

    @Override
    public void Wsdl2CodeEndedRequest() {
        // huboError is reset before the dialog is built, so a later request, such as the
        // CerrarSesion sent from onPause or onResume, does not show the same message again.
        if (huboError.length() > 0) {
            huboError = "";
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Aviso");
            alertDialog.setMessage(status.descripcion);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onDrawerClosed(View arg0) {
    }

    @Override
    public void onDrawerOpened(View arg0) {
        // Applies the same night-mode background rule as onCreate each time the drawer finishes
        // opening.
        if (ModoNocturno.activado())
            lyMainLayout.setBackgroundColor(Color.BLACK);
        else
            lyMainLayout.setBackgroundResource(R.color.menu_gris);
    }


    @Override
    public void onDrawerStateChanged(int arg0) {
    }


    @Override
    public void onDrawerSlide(View arg0, float arg1) {
        // Repaints on every slide event, so the background follows ModoNocturno.activado() as soon
        // as the drawer moves, not only at creation.
        if (ModoNocturno.activado())
            lyMainLayout.setBackgroundColor(Color.BLACK);
        else
            lyMainLayout.setBackgroundResource(R.color.menu_gris);
    }
}
