// Stands in for ksoap2's SoapPrimitive: a text-only element of a reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
	final String namespace, name, value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
