/*
 * Client for a SOAP 1.1 service at url with three operations: ConectarSesion and CerrarSesion send
 * a UserInfo and return a Status built from the reply, and GetLocation returns a boolean. Each
 * operation has a blocking form, which runs the HTTP call on the calling thread, and an Async form
 * that wraps it in an AsyncTask. The Async form reports through eventHandler in order: started,
 * then finished when the result is non-null, then ended. The blocking forms do not throw their
 * errors. When a handler is set they post the error to it on the main looper, then return null or
 * false.
 */
package TorriRen.Frontera.Utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Servicios {

    public String NAMESPACE = "http://tempuri.org/";
    public String url = "http://mantenimiento.servicios.example/wsBloqueoAppFRO/Servicios.asmx";
    /**
     * Passed to HttpTransportSE, which takes milliseconds; setTimeOut converts from seconds, while
     * this initial value is used as written.
     */
    public int timeOut = 1800;
    public IWsdl2CodeEvents eventHandler;
    public WS_Enums.SoapProtocolVersion soapVersion;

    public Servicios() {

    }

    @SuppressWarnings("unused")
	public Servicios(IWsdl2CodeEvents eventHandler) {
        this.eventHandler = eventHandler;
    }

    public Servicios(IWsdl2CodeEvents eventHandler, String Url) {
        this.eventHandler = eventHandler;
        this.url = Url;
    }

    public Servicios(IWsdl2CodeEvents eventHandler, String Url, int Timeout) {
        this.eventHandler = eventHandler;
        this.url = Url;
        setTimeOut(Timeout);
    }

    public void setTimeOut(int seconds) {
        // Converts seconds to milliseconds, e.g. 30 becomes 30000; values of 2147484 or more
        // overflow int.
        timeOut = seconds * 1000;
    }

    public void setUrl(String Url) {
        this.url = Url;
    }

    /**
     * Posting to the main looper makes the listener run on the UI thread even when the error arose
     * on the AsyncTask worker thread. eventHandler is read without a null check, so callers test
     * it first.
     */
    private void avisarExcepcion(final Exception ex) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                eventHandler.Wsdl2CodeFinishedWithException(ex);
            }
        });
    }

    /**
     * Fails before scheduling when no listener is set; callers of the header overload below must
     * have set eventHandler themselves.
     */
    @SuppressWarnings("unused")
	public void ConectarSesionAsync(final UserInfo userInfo) throws Exception {
        if (this.eventHandler == null) {
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");
        }
        ConectarSesionAsync(userInfo, null);
    }

    /**
     * Each call creates and runs one new AsyncTask; execute is expected on the main thread, where
     * onPreExecute then runs.
     */
    public void ConectarSesionAsync(final UserInfo userInfo, final List<HeaderProperty> headers) throws Exception {
		
        AsyncTask<Void, Void, Status> androidAsyncTask
        = new  AsyncTask<Void, Void, Status>(){

			   @Override
               protected void onPreExecute() {
                   eventHandler.Wsdl2CodeStartedRequest();
               }
      
               @Override
               protected TorriRen.Frontera.Utils.Status doInBackground(Void... voids) {
                   return ConectarSesion(userInfo, headers);
               }

               @Override
               protected void onPostExecute(TorriRen.Frontera.Utils.Status result) {
                   // A failed call yields null, so the listener then receives only the exception
                   // callback (if one was posted) and the end callback.
                   if (result != null)
                       eventHandler.Wsdl2CodeFinished("ConectarSesion", result);
                   eventHandler.Wsdl2CodeEndedRequest();
               }

           };

           androidAsyncTask.execute();

    }

    @SuppressWarnings("unused")
	public Status ConectarSesion(final UserInfo userInfo) {
        return ConectarSesion(userInfo, null);
    }

    /**
     * Blocking network call; Android rejects network access on the main thread, which is why the
     * Async form runs this in doInBackground.
     */
    public Status ConectarSesion(final UserInfo userInfo , final List<HeaderProperty> headers) {

        SoapSerializationEnvelope soapEnvelope
        = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // implicitTypes leaves out xsi:type attributes, and dotNet selects the parameter element
        // style that ASP.NET .asmx services expect.
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = true;

        SoapObject soapReq = new SoapObject("http://tempuri.org/", "ConectarSesion");
        // Registers UserInfo under the name userInfo in this namespace so the envelope can
        // serialize the argument as a complex object.
        soapEnvelope.addMapping("http://tempuri.org/", "userInfo", new UserInfo().getClass());
        soapReq.addProperty("userInfo", userInfo);
      
        soapEnvelope.setOutputSoapObject(soapReq);
        HttpTransportSE httpTransport =  new HttpTransportSE(url,timeOut);

        try
        {
            // Extra HTTP headers are sent only when a list is given; a null list uses the plain
            // call.
            if(headers != null) {
                httpTransport.call("http://tempuri.org/ConectarSesion", soapEnvelope, headers);
            } else {
                httpTransport.call("http://tempuri.org/ConectarSesion", soapEnvelope);
            }

            Object retObj = soapEnvelope.bodyIn;

            // A SOAP fault in the body becomes an Exception carrying the fault string; after
            // reporting it the method falls through and returns null.
            if (retObj instanceof SoapFault)
            {
                    SoapFault fault = (SoapFault)retObj;
                    Exception ex = new Exception(fault.faultstring);
                    if(this.eventHandler != null)
                        avisarExcepcion(ex);
            }
            else
            {
                // Only the first child of the reply element is read, and it must be a complex
                // object: a primitive there throws ClassCastException, which is caught below and
                // gives null, and a reply with no children also gives null.
                SoapObject result = (SoapObject)retObj;
                if (result.getPropertyCount() > 0)
                {
                    Object obj = result.getProperty(0);
                    SoapObject j =(SoapObject) obj ;
                    Status resultVariable =new Status(j);
                    return (resultVariable);

                }
            }
         }
         catch (Exception e)
         {
             // Network, parse and cast errors all end here: reported to the listener when one is
             // set, printed, then null is returned.
             if(this.eventHandler != null)
                 avisarExcepcion(e);
             e.printStackTrace();
         }
         return null;
    }
    @SuppressWarnings("unused")
	public void GetLocationAsync() throws Exception {
        if (this.eventHandler == null) {
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");
        }
        GetLocationAsync(null);
    }

    public void GetLocationAsync(final List<HeaderProperty> headers) throws Exception {
		
        AsyncTask<Void, Void, Boolean> androidAsyncTask
        = new  AsyncTask<Void, Void, Boolean>(){

			   @Override
               protected void onPreExecute() {
                   eventHandler.Wsdl2CodeStartedRequest();
               }

               @Override
               protected Boolean doInBackground(Void... voids) {
                   return GetLocation(headers);
               }

               @Override
               protected void onPostExecute(Boolean result) {
                   // GetLocation returns a primitive boolean, so the boxed result is never null
                   // and Finished fires on every run, carrying false after a failure.
                   if (result != null)
                       eventHandler.Wsdl2CodeFinished("GetLocation", result);
                   eventHandler.Wsdl2CodeEndedRequest();
               }

           };

           androidAsyncTask.execute();
    }

    @SuppressWarnings("unused")
	public boolean GetLocation() {
        return GetLocation(null);
    }

    /**
     * Returns false both for a false answer and for a fault, an empty reply or an exception; only
     * the exception callback tells these cases apart.
     */
    public boolean GetLocation(List<HeaderProperty> headers)
    {

        SoapSerializationEnvelope soapEnvelope
        = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = true;

        SoapObject soapReq = new SoapObject("http://tempuri.org/", "GetLocation");
      
        soapEnvelope.setOutputSoapObject(soapReq);
        HttpTransportSE httpTransport =   new HttpTransportSE(url,timeOut);

        
        try
        {
            if(headers != null) {
                httpTransport.call("http://tempuri.org/GetLocation", soapEnvelope, headers);
            } else {
                httpTransport.call("http://tempuri.org/GetLocation", soapEnvelope);
            }

            Object retObj = soapEnvelope.bodyIn;
            if (retObj instanceof SoapFault)
            {
                SoapFault fault = (SoapFault)retObj;
                Exception ex = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                    avisarExcepcion(ex);
            }
            else
            {
                SoapObject result = (SoapObject)retObj;
                if (result.getPropertyCount() > 0)
                { Object obj = result.getProperty(0);
                    // Exact-class test on the usual reply value; its text is parsed, so "true" in
                    // any letter case gives true and any other text gives false.
                    if (obj != null && obj.getClass().equals(SoapPrimitive.class))
                    {
                        SoapPrimitive j =(SoapPrimitive) obj;
                        boolean resultVariable = Boolean.parseBoolean(j.toString());
                        return resultVariable;
                    }
                    else if (obj != null && obj instanceof Boolean)
                    {
                         // A value already deserialized as Boolean is used directly; any other
                         // type falls through to false.
                         boolean j =(Boolean) obj;
                         return j;
                    }
                }
            }
         }
         catch (Exception e)
         {
                if(this.eventHandler != null)
                    avisarExcepcion(e);
                e.printStackTrace();
         }
         return false;
    }
    @SuppressWarnings("unused")
	public void CerrarSesionAsync(final UserInfo userInfo) throws Exception {
        if (this.eventHandler == null) {
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");
        }
        CerrarSesionAsync(userInfo, null);
    }

    public void CerrarSesionAsync(final UserInfo userInfo, final List<HeaderProperty> headers) throws Exception {
		
        AsyncTask<Void, Void, Status> androidAsyncTask
        = new  AsyncTask<Void, Void, Status>(){

			   @Override
               protected void onPreExecute() {
                   eventHandler.Wsdl2CodeStartedRequest();
               }

               @Override
               protected TorriRen.Frontera.Utils.Status doInBackground(Void... voids) {
                   return CerrarSesion(userInfo, headers);
               }

               @Override
               protected void onPostExecute(TorriRen.Frontera.Utils.Status result) {
                   if (result != null)
                       eventHandler.Wsdl2CodeFinished("CerrarSesion", result);
                   eventHandler.Wsdl2CodeEndedRequest();
               }

           };

           androidAsyncTask.execute();
    }

    @SuppressWarnings("unused")
	public Status CerrarSesion(final UserInfo userInfo) {
        return CerrarSesion(userInfo, null);
    }

    /**
     * Same request and reply handling as ConectarSesion, sent as the CerrarSesion action.
     */
    public Status CerrarSesion(final UserInfo userInfo , final List<HeaderProperty> headers) {

        SoapSerializationEnvelope soapEnvelope
        = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = true;

        SoapObject soapReq = new SoapObject("http://tempuri.org/", "CerrarSesion");
        soapEnvelope.addMapping("http://tempuri.org/", "userInfo", new UserInfo().getClass());
        soapReq.addProperty("userInfo", userInfo);
      
        soapEnvelope.setOutputSoapObject(soapReq);
        HttpTransportSE httpTransport =   new HttpTransportSE(url,timeOut);

        try
        {
            if(headers != null) {
                httpTransport.call("http://tempuri.org/CerrarSesion", soapEnvelope, headers);
            } else {
                httpTransport.call("http://tempuri.org/CerrarSesion", soapEnvelope);
            }

            Object retObj = soapEnvelope.bodyIn;
            if (retObj instanceof SoapFault)
            {
                SoapFault fault = (SoapFault)retObj;
                Exception ex = new Exception(fault.faultstring);
                if(this.eventHandler != null)
                    avisarExcepcion(ex);
            }
            else
            {
                SoapObject result = (SoapObject)retObj;
                if (result.getPropertyCount() > 0)
                {
                    Object obj = result.getProperty(0);
                    SoapObject j =(SoapObject) obj ;
                    Status resultVariable = new Status(j);
                    return (resultVariable);

                }
            }
        }
        catch (Exception e)
        {
                if(this.eventHandler != null)
                    avisarExcepcion(e);
                e.printStackTrace();
        }
        return null;
    }
}
