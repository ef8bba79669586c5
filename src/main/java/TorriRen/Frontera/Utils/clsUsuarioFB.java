/*
 * User record exchanged with the login SOAP service through ksoap2. It serializes email, password
 * and idImparcial as three properties at indices 0 to 2, which getProperty, getPropertyCount and
 * getPropertyInfo share. The response constructor reads only Email and IdImparcial, so password
 * stays null on objects built from a reply. setProperty discards its values.
 */
package TorriRen.Frontera.Utils;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class clsUsuarioFB implements KvmSerializable 
{
	public String email;
	public String password;
	public int idImparcial;
	/**
	 * Public no-argument constructor, which the type mapping in wsFBLoginData.Llamada needs to
	 * create instances.
	 */
	public clsUsuarioFB(){};
		public clsUsuarioFB(SoapObject soapObject)
    {
        // A null object leaves email null and idImparcial at 0.
        if (soapObject == null)
            return;
            if (soapObject.hasProperty("Email"))
            {
                Object obj = soapObject.getProperty("Email");
                // Each property is accepted either as a SoapPrimitive or as an already typed
                // value, and an absent or null property keeps its default.
                if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    email = j.toString();
                }
                else if (obj!= null && obj instanceof String){
                    email = (String) obj;
                }
            }
            if (soapObject.hasProperty("IdImparcial"))
            {
                Object obj = soapObject.getProperty("IdImparcial");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // Non-numeric text throws NumberFormatException, which Llamada passes on and
                    // which is reported through Wsdl2CodeFinishedWithException.
                    idImparcial = Integer.parseInt(j.toString());
                }
                else if (obj!= null && obj instanceof Integer){
                    idImparcial = (Integer) obj;
                }
            }
    }
	
	@Override
	public Object getProperty(int index) {
	
        switch(index)
        {
            case 0:
                return email;
            case 1:
                return password;
            case 2:
                // The int is autoboxed as an Integer.
                return idImparcial;
            default:
                return null;
        }
	}

	@Override
	public int getPropertyCount() {
			// Must match the three cases of getProperty and getPropertyInfo.
			return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
			switch(index)
            {
                case 0:
                    info.type = PropertyInfo.STRING_CLASS;
                    info.name = "Email";
                    break;
                case 1:
                    info.type = PropertyInfo.STRING_CLASS;
                    info.name = "Password";
                    break;
                case 2:
                    info.type = PropertyInfo.INTEGER_CLASS;
                    info.name = "IdImparcial";
                    break;
                // For any other index, info is left unchanged.
                default:
                    break;
            }
	}

	@Override
	public void setProperty(int index, Object value) {
	}

}
