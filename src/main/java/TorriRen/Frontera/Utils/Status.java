/*
 * Reads a status id and description from a SOAP response object. Each property is accepted either
 * as a SoapPrimitive, whose text is converted, or as an already typed Integer or String. A
 * property that is absent or null leaves the default value, 0 or null.
 */
package TorriRen.Frontera.Utils;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Status {
	public int statusId;
	public String descripcion;

	public Status(SoapObject soapObject)
    {
        // A null response leaves statusId at 0 and descripcion null.
        if (soapObject == null)
            return;
            if (soapObject.hasProperty("StatusId"))
            {
                Object obj = soapObject.getProperty("StatusId");
                // getClass().equals matches SoapPrimitive exactly, not subclasses.
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // Non-numeric text throws NumberFormatException out of the constructor.
                    statusId = Integer.parseInt(j.toString());
                }
                else if (obj!= null && obj instanceof Integer){
                    statusId = (Integer) obj;
                }
            }
            if (soapObject.hasProperty("Descripcion"))
            {
                Object obj = soapObject.getProperty("Descripcion");
                if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    descripcion = j.toString();
                }
                else if (obj!= null && obj instanceof String){
                    descripcion = (String) obj;
                }
            }
    }
}
