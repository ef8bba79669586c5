// Stands in for ksoap2's HeaderProperty: an HTTP header sent with a call.
package org.ksoap2;

public class HeaderProperty {
	public final String key, value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
