/*
 * Value object holding four fields of a SOAP reply, usable by ksoap2 through KvmSerializable. The
 * SoapObject constructor copies each field by element name. It accepts either a SoapPrimitive,
 * whose text is converted, or a value already of the field's type; a missing element or any other
 * type leaves the default. getProperty, getPropertyCount and getPropertyInfo expose the same
 * fields in one fixed order, 0 to 3, so all three must change together.
 */
package TorriRen.Frontera.Utils;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class clsPublicacion implements KvmSerializable 
{
	public boolean cuentaUsuario;
	public String email;
	public String uRL;
	public String mError;
	public clsPublicacion(){};
		public clsPublicacion(SoapObject soapObject)
    {
        // A null source leaves every field at its default: false for the flag and null for the
        // strings.
        if (soapObject == null)
            return;
            if (soapObject.hasProperty("CuentaUsuario"))
            {
                Object obj = soapObject.getProperty("CuentaUsuario");
                // Exact class match; "true" in any letter case parses to true, and any other text
                // to false.
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    cuentaUsuario = Boolean.parseBoolean(j.toString());
                }
                else if (obj!= null && obj instanceof Boolean){
                    cuentaUsuario = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("Email"))
            {
                Object obj = soapObject.getProperty("Email");
                if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    email = j.toString();
                }
                else if (obj!= null && obj instanceof String){
                    email = (String) obj;
                }
            }
            if (soapObject.hasProperty("URL"))
            {
                Object obj = soapObject.getProperty("URL");
                if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    uRL = j.toString();
                }
                else if (obj!= null && obj instanceof String){
                    uRL = (String) obj;
                }
            }
            if (soapObject.hasProperty("mError"))
            {
                Object obj = soapObject.getProperty("mError");
                if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    mError = j.toString();
                }
                else if (obj!= null && obj instanceof String){
                    mError = (String) obj;
                }
            }
    }
	
	@Override
	public Object getProperty(int index) {
	
        // Index order here must match the names and types given in getPropertyInfo.
        switch(index)
        {
            case 0:
                return cuentaUsuario;
            case 1:
                return email;
            case 2:
                return uRL;
            case 3:
                return mError;
            default:
                return null;
        }
	}

	@Override
	public int getPropertyCount() {
			return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
			switch(index)
            {
                case 0:
                    // BOOLEAN_CLASS makes ksoap2 treat index 0 as a boolean element named
                    // CuentaUsuario.
                    info.type = PropertyInfo.BOOLEAN_CLASS;
                    info.name = "CuentaUsuario";
                    break;
                case 1:
                    info.type = PropertyInfo.STRING_CLASS;
                    info.name = "Email";
                    break;
                case 2:
                    info.type = PropertyInfo.STRING_CLASS;
                    info.name = "URL";
                    break;
                case 3:
                    info.type = PropertyInfo.STRING_CLASS;
                    info.name = "mError";
                    break;
                default:
                    break;
            }
		
	}

	/**
	 * Incoming values are ignored, so fields are filled only by the SoapObject constructor or by
	 * direct assignment.
	 */
	@Override
	public void setProperty(int index, Object value) {
	}
	/**
	 * Inner text is not kept; the getter returns null.
	 */
	public String getInnerText() { return null; }
    public void setInnerText(String text) {
    }

}
