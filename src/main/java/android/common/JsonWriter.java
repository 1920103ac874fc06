/*
 * A stack of JsonScope states tracks where the writer is. Each begin pushes an empty scope and
 * each end pops one, while beforeValue and name move the top scope forward so commas go only
 * between items. Every method returns this, so calls can be chained.
 */
package android.common;

import java.util.ArrayList;

/**
 * Writes one JSON document into a string buffer; close() returns the text. The top level is an
 * object or an array.
 */
public class JsonWriter {
	private final StringBuilder _out = new StringBuilder();
	private final ArrayList<JsonScope> _stack = new ArrayList<JsonScope>();

	public JsonWriter() {
		// The bottom scope stands for the document itself. Matched begin and end pairs never pop
		// it.
		_stack.add(JsonScope.EMPTY_DOCUMENT);
	}

	public JsonWriter beginObject() {
		return open(JsonScope.EMPTY_OBJECT, "{");
	}

	public JsonWriter endObject() {
		return close("}");
	}

	public JsonWriter beginArray() {
		return open(JsonScope.EMPTY_ARRAY, "[");
	}

	public JsonWriter endArray() {
		return close("]");
	}

	public JsonWriter name(String name) {
		// A comma goes before every name in an object except the first.
		if (peek() == JsonScope.NONEMPTY_OBJECT) {
			_out.append(',');
		}
		// DANGLING_NAME lets the next value mark the object as nonempty without writing a comma.
		replaceTop(JsonScope.DANGLING_NAME);
		string(name);
		_out.append(':');
		return this;
	}

	/**
	 * A null value is written as JSON null.
	 */
	public JsonWriter value(String value) {
		if (value == null) {
			return literal("null");
		}
		beforeValue();
		string(value);
		return this;
	}

	public JsonWriter value(Guid value) {
		// A Guid is written as its toString text in quotes, and null becomes JSON null through
		// value(String).
		return value(value == null ? null : value.toString());
	}

	/**
	 * Numbers are written bare, never quoted.
	 */
	public JsonWriter value(long value) {
		return literal(Long.toString(value));
	}

	public JsonWriter value(boolean value) {
		return literal(value ? "true" : "false");
	}

	/**
	 * Returns the JSON text written so far. Serializers call it on a writer that is still inside a
	 * document, which goes on being written.
	 */
	public String close() {
		return _out.toString();
	}

	private JsonWriter literal(String text) {
		beforeValue();
		_out.append(text);
		return this;
	}

	private JsonWriter open(JsonScope empty, String openBracket) {
		beforeValue();
		_stack.add(empty);
		_out.append(openBracket);
		return this;
	}

	private JsonWriter close(String closeBracket) {
		// Whatever scope is on top gets popped, with no check that it matches the bracket, so the
		// caller must pair begin and end calls.
		_stack.remove(_stack.size() - 1);
		_out.append(closeBracket);
		return this;
	}

	private JsonScope peek() {
		return _stack.get(_stack.size() - 1);
	}

	private void replaceTop(JsonScope topOfStack) {
		_stack.set(_stack.size() - 1, topOfStack);
	}

	private void beforeValue() {
		// Example: writing [1,2]. The first value turns EMPTY_ARRAY into NONEMPTY_ARRAY with no
		// comma, and the second finds NONEMPTY_ARRAY and writes a comma first. NONEMPTY_OBJECT and
		// NONEMPTY_DOCUMENT add nothing here.
		switch (peek()) {
		case EMPTY_DOCUMENT:
			replaceTop(JsonScope.NONEMPTY_DOCUMENT);
			break;
		case EMPTY_ARRAY:
			replaceTop(JsonScope.NONEMPTY_ARRAY);
			break;
		case NONEMPTY_ARRAY:
			_out.append(',');
			break;
		case DANGLING_NAME:
			replaceTop(JsonScope.NONEMPTY_OBJECT);
			break;
		}
	}

	private void string(String value) {
		_out.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				_out.append('\\').append(c);
				break;
			case '\t':
				_out.append("\\t");
				break;
			case '\n':
				_out.append("\\n");
				break;
			case '\r':
				_out.append("\\r");
				break;
			default:
				if (c < 0x20) {
					_out.append(String.format("\\u%04x", (int) c));
				} else {
					_out.append(c);
				}
				break;
			}
		}
		_out.append('"');
	}
}
