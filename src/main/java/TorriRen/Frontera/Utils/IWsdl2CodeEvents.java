/*
 * Callbacks through which Servicios reports the start, result, failure and end of each
 * asynchronous SOAP call.
 */
package TorriRen.Frontera.Utils;

public interface IWsdl2CodeEvents {
	 
    void Wsdl2CodeFinished(String methodName, Object Data);
 
    void Wsdl2CodeFinishedWithException(Exception ex);
 
    void Wsdl2CodeEndedRequest();
 
    void Wsdl2CodeStartedRequest();
 
}
