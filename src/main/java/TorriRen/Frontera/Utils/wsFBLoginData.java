/*
 * Client for the login SOAP service. Each public method names a service operation and sends a
 * clsUsuarioFB on an AsyncTask. Llamada builds a SOAP 1.1 envelope, posts it to url and turns the
 * first property of the reply into a clsUsuarioFB. The IWsdl2CodeEvents handler is called on the
 * UI thread: Started first, then Ended, then either the exception or the result.
 */
package TorriRen.Frontera.Utils;

import android.os.AsyncTask;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class wsFBLoginData {
	/**
	 * Public, so a caller can change the endpoint before the next call.
	 */
	public String url = "https://www.noticias.example/wsFBLoginData/Service.asmx";
	public IWsdl2CodeEvents eventHandler;

	public wsFBLoginData(IWsdl2CodeEvents eventHandler){
		this.eventHandler = eventHandler;
	}
	
	public void CheckLoginDataAsync(clsUsuarioFB usuario) throws Exception{
		LlamadaAsync("CheckLoginData", usuario);
	}
	
	public void CaptureFBLoginDataAsync(clsUsuarioFB usuario) throws Exception{
		LlamadaAsync("CaptureFBLoginData", usuario);
	}
	
	private void LlamadaAsync(final String metodo, final clsUsuarioFB usuario) throws Exception {
		// Checked before the task is created, so a missing handler throws to the caller
		// immediately.
		if(eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		AsyncTask<Void, Void, clsUsuarioFB> runner = new AsyncTask<Void, Void, clsUsuarioFB>() {
			// Written on the worker thread and read in onPostExecute; AsyncTask publishes the
			// background result to the UI thread, so no locking is needed.
			Exception error;
			
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest(); 
			}

			@Override
			protected clsUsuarioFB doInBackground(Void... none) {
				try{
					return Llamada(metodo, usuario);
				}catch (Exception e) {
					error = e;
					// A null result together with a set error tells onPostExecute that the call
					// failed.
					return null;
				}
			}

			// Ended comes before Finished, as in wsReportero: Finished may start another request
			// whose Started replaces the handler's progress dialog. Errors are reported here, on
			// the UI thread, because the handler shows a Toast.
			@Override
			protected void onPostExecute(clsUsuarioFB result) {
				eventHandler.Wsdl2CodeEndedRequest();
				// A reply with no properties gives a null result and no error, so only Ended is
				// called.
				if (error != null)
					eventHandler.Wsdl2CodeFinishedWithException(error);
				else if (result != null)
					eventHandler.Wsdl2CodeFinished(metodo, result);
			}
			
		};
		
		// The request starts here and the method returns at once; results arrive only through the
		// handler.
		runner.execute();
	}
	
	private clsUsuarioFB Llamada(String metodo, clsUsuarioFB usuario) throws Exception{
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		// implicitTypes leaves out type attributes, and dotNet sets the encoding ASP.NET services
		// expect.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		
		SoapObject soapReq = new SoapObject("http://tempuri.org/", metodo);
		// Maps the usuario element to clsUsuarioFB, so the request is serialized through its
		// KvmSerializable methods.
		soapEnvelope.addMapping("http://tempuri.org/", "usuario", new clsUsuarioFB().getClass());
		soapReq.addProperty("usuario", usuario);
		
		soapEnvelope.setOutputSoapObject(soapReq);
		HttpTransportSE httpTransport = new HttpTransportSE(this.url);
		// The SOAPAction is the namespace followed by the operation name, for example the
		// namespace plus CheckLoginData.
		httpTransport.call("http://tempuri.org/" + metodo, soapEnvelope);
		
		Object retObj = soapEnvelope.bodyIn;
		// A fault becomes an exception carrying its faultstring.
		if(retObj instanceof SoapFault)
			throw new Exception(((SoapFault)retObj).faultstring);
		// Any body that is not a fault is cast to SoapObject, and its first property holds the
		// returned user.
		SoapObject result = (SoapObject)retObj;
		if (result.getPropertyCount() > 0)
			return new clsUsuarioFB((SoapObject)result.getProperty(0));
		return null;
	}
}
