/*
 * Blocking helpers for a fixed SOAP 1.1 .asmx endpoint: each method builds a request element from
 * its arguments, sends it with a SOAPAction in the same namespace and catches every exception. The
 * Post methods return "1" when the call returns and "0" when it throws, and they never read the
 * reply. GetExpresate and GetEncuesta walk a fixed path of nested SoapObjects and copy row
 * attributes into a new value object. After a failure that object comes back empty or partly
 * filled. LogIn uses the https form of the address and returns one field of the reply as text.
 */
package TorriRen.Frontera.Utils;

import TorriRen.Frontera.Entidades.ExpresateValores;
import TorriRen.Frontera.Entidades.RespuestaValores;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {

	public String PostExpresate(int NumExpresate, String Nombre, String Comentario) {
		
		//SOAP
		String SOAP_ACTION = "http://frontera.info/PostExpresate";
		String OPERATION_NAME = "PostExpresate";
		String WSDL_TARGET_NAMESPACE = "http://frontera.info/";
		String SOAP_ADDRESS = "http://www.noticias.example/iphone/webservice/service.asmx";
		
		//SoapObject se usa para crear el elemento raiz
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		
		//Parametros
		request.addProperty("numexpresate",NumExpresate);
		request.addProperty("nombre",Nombre);
		request.addProperty("comentario",Comentario);
		
		//SoapSerializationEnvelope se usa como sobre del mensaje SOAP
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		//HTTPTransportSE se usa para el transporte
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		// No timeout is passed to the transport, and the call blocks the calling thread, which on
		// Android must not be the main thread.
		httpTransport.debug = false;
		// Stays "0" if call throws; "1" means only that call returned, since the reply body is
		// never examined.
		String results = "0";
		
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			results = "1";
		} catch (Exception e) {
			
		}
		return results;
	}
	
	public ExpresateValores GetExpresate(int NumExpresate) {
		
		//SOAP
		String SOAP_ACTION = "http://frontera.info/GetExpresate";
		String OPERATION_NAME = "GetExpresate";
		String WSDL_TARGET_NAMESPACE = "http://frontera.info/";
		String SOAP_ADDRESS = "http://www.noticias.example/iphone/webservice/service.asmx";
		
		//SoapObject se usa para crear el elemento raiz
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		
		//Parametro
		request.addProperty("numexpresate",NumExpresate);
		
		//SoapSerializationEnvelope se usa como sobre del mensaje SOAP
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		//HTTPTransportSE se usa para el transporte
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		httpTransport.debug = false;
		ExpresateValores arrValores = new ExpresateValores();
		
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			Object response = envelope.bodyIn;
		    // Fixed path: the body, then property 0 twice, then property 2, whose children are the
		    // rows. A missing level or a non-SoapObject value throws, and that exception is only
		    // logged.
		    SoapObject objJefeSeccionExpresateCompleto = (SoapObject) response;
		    SoapObject objItemJefeSeccionExpresate = (SoapObject) objJefeSeccionExpresateCompleto.getProperty(0);
		    SoapObject objJefeSeccionExpresate = (SoapObject) objItemJefeSeccionExpresate.getProperty(0);
		    SoapObject SoapObjectInfoExpresate = (SoapObject) objJefeSeccionExpresate.getProperty(2);
		    
		    // Each row overwrites the same object, so with rows A then B the result holds only B's
		    // values; with no rows it stays as constructed.
		    for (int i = 0; i < SoapObjectInfoExpresate.getPropertyCount(); i++)
		     {
		    	SoapObject SoapObjectContenidoExpresate = (SoapObject) SoapObjectInfoExpresate.getProperty(i);
		       // Attributes are taken by position 1 to 3, and position 0 is skipped, so the field
		       // mapping depends on the server's attribute order.
		       arrValores.setNombre(String.valueOf(SoapObjectContenidoExpresate.getAttribute(1)));
		       arrValores.setFecha(String.valueOf(SoapObjectContenidoExpresate.getAttribute(2)));
		       arrValores.setComentario(String.valueOf(SoapObjectContenidoExpresate.getAttribute(3)));
		     }
		    
		} catch (Exception e) {
			// Logged at verbose level only; the caller still receives the value object in whatever
			// state it reached.
			Log.v("WebService", e.toString());
		}
		return arrValores;
	}
	
	public RespuestaValores GetEncuesta(int NumEncuesta) {
		
		//SOAP
		String SOAP_ACTION = "http://frontera.info/GetEncuesta";
		String OPERATION_NAME = "GetEncuesta";
		String WSDL_TARGET_NAMESPACE = "http://frontera.info/";
		String SOAP_ADDRESS = "http://www.noticias.example/iphone/webservice/service.asmx";
		
		//SoapObject se usa para crear el elemento raiz
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		SoapObject response;
		SoapObject objJefeSeccionEncuesta;
		SoapObject SoapObjectContenidoEncuesta;
		SoapObject SoapObjectInfoEncuesta;
		
		//Parametro
		request.addProperty("numencuesta",NumEncuesta);
		
		//SoapSerializationEnvelope se usa como sobre del mensaje SOAP
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		//HTTPTransportSE se usa para el transporte
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		httpTransport.debug = false;
		RespuestaValores arrValores = new RespuestaValores();
		
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			// Same path as in GetExpresate: the body, property 0 twice, then property 2 holding
			// the rows.
			response = (SoapObject) envelope.bodyIn;
			objJefeSeccionEncuesta = (SoapObject) response.getProperty(0);
		    SoapObject objItemJefeSeccionEncuesta = (SoapObject) objJefeSeccionEncuesta.getProperty(0);
		    SoapObjectInfoEncuesta = (SoapObject) objItemJefeSeccionEncuesta.getProperty(2);

		    // Rows overwrite the same object, so only the last row's values survive.
		    for (int i = 0; i < SoapObjectInfoEncuesta.getPropertyCount(); i++)
		     {
		    	SoapObjectContenidoEncuesta = (SoapObject) SoapObjectInfoEncuesta.getProperty(i);
		    	// Attributes 0 and 2 must be integer text: a row "7", "Option", "12" gives 7,
		    	// Option and 12. Non-numeric text throws NumberFormatException, which ends the
		    	// loop and keeps assignments already made.
		    	arrValores.setIdentificador(Integer.valueOf(String.valueOf(SoapObjectContenidoEncuesta.getAttribute(0))));
		    	arrValores.setTitulo(String.valueOf(SoapObjectContenidoEncuesta.getAttribute(1)));
		    	arrValores.setVotos(Integer.valueOf(String.valueOf(SoapObjectContenidoEncuesta.getAttribute(2))));
		     }
		} catch (Exception e) {
			Log.v("WebService", e.toString());
		}
		return arrValores;
	}
	
	public String PostEncuesta(int NumEncuesta, int NumRespuesta) {
		
		//SOAP
		String SOAP_ACTION = "http://frontera.info/PostEncuesta";
		String OPERATION_NAME = "PostEncuesta";
		String WSDL_TARGET_NAMESPACE = "http://frontera.info/";
		String SOAP_ADDRESS = "http://www.noticias.example/iphone/webservice/service.asmx";
		
		//SoapObject se usa para crear el elemento raiz
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		
		//Parametro
		request.addProperty("numencuesta",NumEncuesta);
		request.addProperty("numrespuesta",NumRespuesta);
		
		//SoapSerializationEnvelope se usa como sobre del mensaje SOAP
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		//HTTPTransportSE se usa para el transporte
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		httpTransport.debug = false;
		// Same "1"/"0" result as PostExpresate: "1" only tells that call returned without
		// throwing.
		String results = "0";
		
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			results = "1";
			
		} catch (Exception e) {
		
		}
		return results;
	}
	
	/**
	 * Unlike the other Post methods, the item number is sent as a string.
	 */
	public String PostNota(String numnota, String usuario, String comentario) {
		
		//SOAP
		String SOAP_ACTION = "http://frontera.info/PostNota";
		String OPERATION_NAME = "PostNota";
		String WSDL_TARGET_NAMESPACE = "http://frontera.info/";
		String SOAP_ADDRESS = "http://www.noticias.example/iphone/webservice/service.asmx";
		
		//SoapObject se usa para crear el elemento raiz
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		
		//Parametros
		request.addProperty("numnota",numnota);
		request.addProperty("usuario",usuario);
		request.addProperty("comentario",comentario);
				
		//SoapSerializationEnvelope se usa como sobre del mensaje SOAP
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		//HTTPTransportSE se usa para el transporte
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		httpTransport.debug = false;
		String results = "0";
		
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			results = "1";
		} catch (Exception e) {
			
		}
		return results;
	}
	
	public String LogIn(String username, String password) {
		
		//SOAP
		String SOAP_ACTION = "http://frontera.info/LogIn";
		String OPERATION_NAME = "LogIn";
		String WSDL_TARGET_NAMESPACE = "http://frontera.info/";
		// Only this method uses the https address; the user name and password travel as request
		// elements.
		String SOAP_ADDRESS = "https://www.noticias.example/iphone/webservice/service.asmx";
		
		//SoapObject se usa para crear el elemento raiz
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		
		//Parametros
		request.addProperty("usuario",username);
		request.addProperty("password",password);
		
		//SoapSerializationEnvelope se usa como sobre del mensaje SOAP
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		//HTTPTransportSE se usa para el transporte
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		httpTransport.debug = false;
		// Returned as "0" when any step, the call or the walk through the reply, throws.
		String results = "0";
		
		try {
			
			httpTransport.call(SOAP_ACTION, envelope);
			Object response = envelope.bodyIn;
		    SoapObject objLoginSeccionComprobar = (SoapObject) response;
		    SoapObject objItemLoginSeccionComprobar = (SoapObject) objLoginSeccionComprobar.getProperty(0);
		    SoapObject objLoginSeccionResultado = (SoapObject) objItemLoginSeccionComprobar.getProperty(0);
		    // Property 1 of the element reached through the body, property 0 and property 0 again,
		    // converted with toString.
		    results = objLoginSeccionResultado.getProperty(1).toString();
			
		} catch (Exception e) {
		
		}
		
		return results;
	}

}
