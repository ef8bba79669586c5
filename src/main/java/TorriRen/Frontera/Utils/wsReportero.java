/*
 * Wraps three operations of a SOAP 1.1 web service (Test, GuardaReporte, GuardaElementoReporte) in
 * blocking calls and AsyncTask-based asynchronous variants. Each blocking method builds a request,
 * sends it through an HttpTransportSE to the configured url, and returns the first response
 * property as a String. It returns null on a SOAP fault or an exception, and an empty string when
 * the response has no usable first property. The Async variants run the blocking call on a
 * background thread and report progress and results through the shared eventHandler, which must be
 * set before any of them is called.
 */
package TorriRen.Frontera.Utils;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class wsReportero {
	public String NAMESPACE = "http://tempuri.org/";
	public String url = "https://www.noticias.example/wsReportero/Service.asmx";
	/**
	 * Timeout in milliseconds as HttpTransportSE takes it; only Test passes it to the transport,
	 * and setTimeOut stores seconds times 1000 here.
	 */
	public int timeOut = 1800;
	public WS_Enums.SoapProtocolVersion soapVersion;
	/**
	 * Receives start, end, result and error callbacks; the blocking methods also report faults and
	 * exceptions here when it is non-null.
	 */
	public IWsdl2CodeEvents eventHandler;
	

	public wsReportero(){	
	}
	
	public wsReportero(IWsdl2CodeEvents eventHandler){
		this.eventHandler = eventHandler;
	}
	
	public wsReportero(IWsdl2CodeEvents eventHandler, String url){
		this.eventHandler = eventHandler;
		this.url = url;
	}
	
	/**
	 * The timeout is in seconds and goes through setTimeOut, unlike the raw millisecond field
	 * default.
	 */
	public wsReportero(IWsdl2CodeEvents eventHandler, String url, int timeOutInSeconds){
		this.eventHandler = eventHandler;
		this.url = url;
		this.setTimeOut(timeOutInSeconds);
	}
	
	public void setTimeOut(int seconds){
		// Converts seconds to milliseconds, e.g. 30 becomes 30000; int arithmetic wraps for values
		// above 2147483 seconds.
		this.timeOut = seconds * 1000;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public void TestAsync() throws Exception{
		// Fails before any task is scheduled; the call below is outside the if and runs whenever a
		// handler is set.
		if(eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
			this.TestAsync(null);
	}
	
	@SuppressWarnings("unused")
	public void TestAsync(final List<HeaderProperty> headers) throws Exception {
		AsyncTask<Void, Void, String> runner = new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				// Runs on the thread that calls execute, before the background work starts.
				eventHandler.Wsdl2CodeStartedRequest(); 
			}

			@Override
			protected String doInBackground(Void... none) {
				// Runs off the main thread, so any Wsdl2CodeFinishedWithException call made inside
				// Test also happens on that worker thread.
				return Test(headers);
			}

			@Override
			protected void onPostExecute(String result) {
				// Ended fires for every outcome; Finished fires only for non-null results, so an
				// empty string still counts as a result, while null means the error was already
				// reported.
				eventHandler.Wsdl2CodeEndedRequest();
				if (result != null)
					eventHandler.Wsdl2CodeFinished("Test", result);
				
			}
			
		};
		
		runner.execute();
	}
	
	public String Test(){
		return Test(null);
	}
	
	/**
	 * Sends a parameterless Test request, reads bodyIn, and maps a fault to null, a primitive or
	 * String first property to its text, and anything else to an empty string.
	 */
	public String Test(List<HeaderProperty> headers){
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		// implicitTypes leaves out xsi:type attributes and dotNet switches ksoap2 to .NET-style
		// serialization.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		
		SoapObject soapReq = new SoapObject("http://tempuri.org/", "Test");
		
		soapEnvelope.setOutputSoapObject(soapReq);
		// Unlike the other two operations, this call passes the configured timeout to the
		// transport.
		HttpTransportSE httpTransport = new HttpTransportSE(this.url, this.timeOut);
		
		try{
			// Extra HTTP headers are sent only when a list is given; the header-less overloads
			// pass null.
			if(headers != null){
				httpTransport.call("http://tempuri.org/Test", soapEnvelope, headers);
			}else{
				httpTransport.call("http://tempuri.org/Test", soapEnvelope);
			}
			// After call returns, bodyIn holds either a SoapFault or the parsed response object.
			Object retObj = soapEnvelope.bodyIn;
			if(retObj instanceof SoapFault){
				SoapFault fault = (SoapFault)retObj;
				Exception ex = new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.Wsdl2CodeFinishedWithException(ex);
				return null;
			}else{
				SoapObject result = (SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					Object obj = result.getProperty(0);
					// Exact class match, so a subclass of SoapPrimitive falls through to the
					// String check and then to the empty-string return.
					if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive j =(SoapPrimitive) obj;
						String resultVariable = j.toString();
						return resultVariable;
					}else if (obj != null && obj instanceof String){
						String resultVariable = (String) obj;
						return resultVariable;
					}
				}
			}
		}catch (Exception e) {
			// Transport, parsing or cast errors all end here: they are reported to the handler if
			// present, then null is returned.
			if (this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);

			e.printStackTrace();
			return null;
		}
		// Reached when the response has no properties or its first one is neither a SoapPrimitive
		// nor a String.
		return "";
	}
	
		
	public void GuardaReporteAsync(final int idUsuario,final  String descripcion,final  String coordenadaX,final  String coordenadaY,final  int anonimo) throws Exception{
		if(eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
			this.GuardaReporteAsync(idUsuario, descripcion, coordenadaX, coordenadaY, anonimo, null);
	}
	
	@SuppressWarnings("unused")
	public void GuardaReporteAsync(final int idUsuario,final  String descripcion,final  String coordenadaX,final  String coordenadaY,final  int anonimo, final List<HeaderProperty> headers) throws Exception {
		AsyncTask<Void, Void, String> runner = new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest(); 
			}

			@Override
			protected String doInBackground(Void... none) {
				return GuardaReporte(idUsuario, descripcion, coordenadaX, coordenadaY, anonimo, headers);
			}

			@Override
			protected void onPostExecute(String result) {
				eventHandler.Wsdl2CodeEndedRequest();
				if (result != null)
					eventHandler.Wsdl2CodeFinished("GuardaReporte", result);
				
			}
			
		};
		
		runner.execute();
	}
	
	public String GuardaReporte(final int idUsuario,final  String descripcion,final  String coordenadaX,final  String coordenadaY,final  int anonimo){
		return GuardaReporte(idUsuario, descripcion, coordenadaX, coordenadaY, anonimo, null);
	}
	
	/**
	 * Same request and response handling as Test, with five parameters added as child elements in
	 * the order listed.
	 */
	public String GuardaReporte(final int idUsuario,final  String descripcion,final  String coordenadaX,final  String coordenadaY,final  int anonimo, final List<HeaderProperty> headers){
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		
		SoapObject soapReq = new SoapObject("http://tempuri.org/", "GuardaReporte");
		
		soapReq.addProperty("idUsuario", idUsuario);
		soapReq.addProperty("descripcion", descripcion);
		soapReq.addProperty("coordenadaX", coordenadaX);
		soapReq.addProperty("coordenadaY", coordenadaY);
		soapReq.addProperty("anonimo", anonimo);
		
		
		soapEnvelope.setOutputSoapObject(soapReq);
		// No timeout is passed, so the transport uses its own default rather than timeOut.
		HttpTransportSE httpTransport = new HttpTransportSE(this.url);
		
		try{
			if(headers != null){
				httpTransport.call("http://tempuri.org/GuardaReporte", soapEnvelope, headers);
			}else{
				httpTransport.call("http://tempuri.org/GuardaReporte", soapEnvelope);
			}
			Object retObj = soapEnvelope.bodyIn;
			if(retObj instanceof SoapFault){
				SoapFault fault = (SoapFault)retObj;
				Exception ex = new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.Wsdl2CodeFinishedWithException(ex);
				return null;
			}else{
				SoapObject result = (SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					Object obj = result.getProperty(0);
					if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive j =(SoapPrimitive) obj;
						String resultVariable = j.toString();
						return resultVariable;
					}else if (obj != null && obj instanceof String){
						String resultVariable = (String) obj;
						return resultVariable;
					}
				}
			}
		}catch (Exception e) {
			// String.valueOf keeps a null exception message from failing the log call; it logs the
			// text "null".
			Log.v("Dalmiro", String.valueOf(e.getMessage()));
			if (this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);

			e.printStackTrace();
			return null;
		}
		return "";
	}
		
	public void GuardaElementoReporteAsync(final byte[] archivo,final  String tipo,final  int numReporte,final  int numElemento) throws Exception{
		if(eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
			this.GuardaElementoReporteAsync(archivo, tipo, numReporte, numElemento, null);
	}
	
	@SuppressWarnings("unused")
	public void GuardaElementoReporteAsync(final byte[] archivo,final  String tipo,final  int numReporte,final  int numElemento, final List<HeaderProperty> headers) throws Exception {
		AsyncTask<Void, Void, String> runner = new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest(); 
			}

			@Override
			protected String doInBackground(Void... none) {
				return GuardaElementoReporte(archivo, tipo, numReporte, numElemento, headers);
			}

			@Override
			protected void onPostExecute(String result) {
				eventHandler.Wsdl2CodeEndedRequest();
				if (result != null)
					eventHandler.Wsdl2CodeFinished("GuardaElementoReporte", result);
				
			}
			
		};
		
		runner.execute();
	}
	
	public String GuardaElementoReporte(final byte[] archivo,final  String tipo,final  int numReporte,final  int numElemento){
		return GuardaElementoReporte(archivo, tipo, numReporte, numElemento, null);
	}
	
	/**
	 * Uploads a binary file as Base64 text along with its type and its report and element numbers;
	 * the numbered log lines mark how far the call got.
	 */
	public String GuardaElementoReporte(final byte[] archivo,final  String tipo,final  int numReporte,final  int numElemento, final List<HeaderProperty> headers){
		Log.v("Dalmiro", "ws -- 0:");
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		
		SoapObject soapReq = new SoapObject("http://tempuri.org/", "GuardaElementoReporte");
		
		// Base64.DEFAULT wraps lines every 76 characters; 3 input bytes give 4 output characters,
		// so the payload grows by about a third.
		soapReq.addProperty("archivo",Base64.encodeToString(archivo, Base64.DEFAULT));
		Log.v("Dalmiro", "ws -- 1:");
		soapReq.addProperty("tipo", tipo);
		soapReq.addProperty("numReporte", numReporte);
		soapReq.addProperty("numElemento", numElemento);
		
		
		soapEnvelope.setOutputSoapObject(soapReq);
		Log.v("Dalmiro", "ws -- 2:");
		HttpTransportSE httpTransport = new HttpTransportSE(this.url);
		// debug makes the transport keep the raw request and response text for inspection.
		httpTransport.debug = true;
		Log.v("Dalmiro", "ws -- 3:");
		try{
			if(headers != null){
				httpTransport.call("http://tempuri.org/GuardaElementoReporte", soapEnvelope, headers);
			}else{
				httpTransport.call("http://tempuri.org/GuardaElementoReporte", soapEnvelope);
			}
			Log.v("Dalmiro", "ws -- 4:");
			Object retObj = soapEnvelope.bodyIn;
			// A fault is reported through the handler and returns null, as in the other
			// operations.
			if(retObj instanceof SoapFault){
				Log.v("Dalmiro", "ws -- 4.1:");
				SoapFault fault = (SoapFault)retObj;
				Exception ex = new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.Wsdl2CodeFinishedWithException(ex);
				return null;
			}else{
				Log.v("Dalmiro", "ws -- 5:");
				SoapObject result = (SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					Object obj = result.getProperty(0);
					if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive j =(SoapPrimitive) obj;
						String resultVariable = j.toString();
						return resultVariable;
					}else if (obj != null && obj instanceof String){
						String resultVariable = (String) obj;
						return resultVariable;
					}
				}
			}
		}catch (Exception e) {
			Log.v("Dalmiro",  "WS Start -- Error2:" + e.getMessage());
			if (this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);

			e.printStackTrace();
			return null;
		}
		// Empty string when the reply carried no primitive or String first property.
		return "";
	}
		
	
}
