/*
 * Enum for the SOAP protocol version, 1.1 or 1.2.
 */
package TorriRen.Frontera.Utils;

public class WS_Enums {
	public enum SoapProtocolVersion { Soap11, Soap12 }
}
