/*
 * ksoap2 KvmSerializable bean that sends a user id, a device id and a device description as three
 * SOAP properties. getProperty and getPropertyInfo use the same indices, 0 to 2, for IdUsuario,
 * IdDispositivo and DescripcionDispositivo. setProperty ignores its value, so the object is only
 * written to requests, never filled from a reply.
 */
package TorriRen.Frontera.Utils;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UserInfo implements KvmSerializable 
{
	public int idUsuario;
	public String idDispositivo;
	public String descripcionDispositivo;
	/**
	 * Public no-argument constructor, so the class can be created without a response.
	 */
	public UserInfo(){};
	
	@Override
	public Object getProperty(int index) {
	
        switch(index)
        {
            case 0:
                // The int is returned autoboxed as an Integer.
                return idUsuario;
            case 1:
                return idDispositivo;
            case 2:
                return descripcionDispositivo;
            default:
                return null;
        }
	}

	@Override
	public int getPropertyCount() {
			// Must match the cases of getProperty and getPropertyInfo; a larger count would
			// produce properties with null values and no name.
			return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
			switch(index)
            {
                case 0:
                    info.type = PropertyInfo.INTEGER_CLASS;
                    info.name = "IdUsuario";
                    break;
                case 1:
                    info.type = PropertyInfo.STRING_CLASS;
                    info.name = "IdDispositivo";
                    break;
                case 2:
                    info.type = PropertyInfo.STRING_CLASS;
                    info.name = "DescripcionDispositivo";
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
