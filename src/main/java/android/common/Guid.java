/*
 * Instances are immutable and can only be built through the private constructor, so callers get
 * Guids only from empty, newGuid or parse.
 */
package android.common;

import java.io.Serializable;

/**
 * The framework's own Guid type. Parsing, formatting and comparison are done by the com.ko.Guid
 * it wraps, so the two types stay apart while sharing one implementation.
 */
public final class Guid implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Guid empty = new Guid(com.ko.Guid.empty);

	private final com.ko.Guid _value;

	private Guid(com.ko.Guid value) {
		_value = value;
	}

	/**
	 * Treats null and the empty Guid alike, so an optional id can be tested with one call.
	 */
	public static boolean isNullOrEmpty(Guid guid) {
		return guid == null || guid.isEmpty();
	}

	public static Guid newGuid() {
		return new Guid(com.ko.Guid.newGuid());
	}

	/**
	 * Lenient like com.ko.Guid.parse: the first 32 hex digits count, all else is skipped. Fewer
	 * digits throw IllegalArgumentException, null throws NullPointerException.
	 */
	public static Guid parse(String guid) {
		return new Guid(com.ko.Guid.parse(guid));
	}

	public boolean isEmpty() {
		return _value.isEmpty();
	}

	@Override
	public int hashCode() {
		return _value.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Only another android.common.Guid can be equal. A com.ko.Guid holding the same value is
		// not.
		return o instanceof Guid && _value.equals(((Guid) o)._value);
	}

	@Override
	public String toString() {
		return _value.toString();
	}

	/**
	 * JsonWriter.value(Guid) writes toString(), not this form.
	 */
	public String toStringN() {
		return _value.toStringN();
	}
}
