/*
 * Holds an ordered list of string key/value pairs in two parallel vectors, together with a
 * namespace URI. Index-based getters return an empty string for an out-of-range index, and setters
 * ignore such an index instead of throwing.
 */
package BribeBex;

import java.util.Vector;

public class CoreNamespace extends NamespaceBase {

	/**
	 * Entry i of keys and entry i of values form one pair. The add, setSize and clear methods
	 * change both vectors together so their sizes stay equal.
	 */
	private Vector keys = new Vector();
	private Vector values = new Vector();
	private String namespaceUri = "";

	public CoreNamespace(){
	}

	/**
	 * The no-argument constructor leaves the URI empty. This one appends "initiator" or
	 * "responder" to a fixed base, depending on the flag.
	 */
	public CoreNamespace( boolean isInitiator ){
		this.namespaceUri = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
		this.namespaceUri += (isInitiator) ? "initiator":"responder";
	}

	public String getFirstKey() {
		if (this.keys.size() > 0) {
			return (String) this.keys.get(0);
		}
		return "";
	}

	public void add(String key, String value) {
		this.keys.add(key);
		this.values.add(value);
	}

	public String getFirstValue() {
		if (this.values.size() > 0) {
			return (String) this.values.get(0);
		}
		return "";
	}

	public String getNamespaceUri() {
		return this.namespaceUri;
	}

	public void setNamespaceUri( String namespaceUri ) {
		this.namespaceUri = namespaceUri;
	}

	public int size() {
		return this.keys.size();
	}

	/**
	 * Vector.setSize pads both vectors with nulls when growing, so padded slots return null rather
	 * than an empty string. Shrinking drops the trailing pairs.
	 */
	public void setSize(int size) {
		this.keys.setSize(size);
		this.values.setSize(size);
	}

	public String getKey(int index) {
		if ((index >= 0) && (index < this.keys.size())) {
			return (String) this.keys.get(index);
		}
		return "";
	}

	/**
	 * Only replaces an existing slot and cannot append. An out-of-range index is silently ignored.
	 */
	public void setKey(int index, String key) {
		if ((index >= 0) && (index < this.keys.size())) {
			this.keys.setElementAt(key, index);
		}
	}

	public String getValue(int index) {
		if ((index >= 0) && (index < this.values.size())) {
			return (String) this.values.get(index);
		}
		return "";
	}

	public void setValue(int index, String value) {
		if ((index >= 0) && (index < this.values.size())) {
			this.values.setElementAt(value, index);
		}
	}

	/**
	 * Also empties the URI, so an instance built with the boolean constructor loses its initiator
	 * or responder URI.
	 */
	public void clear() {
		this.keys.clear();
		this.values.clear();
		this.namespaceUri = "";
	}
}
