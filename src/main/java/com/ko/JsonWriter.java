/*
 * Wraps android.common.JsonWriter and forwards each call to it. Every builder method returns this,
 * so calls chain as in writer.name("Id").value(x).
 */
package com.ko;

import java.io.IOException;

/**
 * The account client's JSON writer: the same output as android.common.JsonWriter, which does the
 * writing, with the IOException contract this package's callers expect. close() throws none.
 */
public class JsonWriter {
	/**
	 * One inner writer per instance; its state carries across calls until close().
	 */
	private final android.common.JsonWriter _writer = new android.common.JsonWriter();

	public JsonWriter beginObject() throws IOException {
		_writer.beginObject();
		return this;
	}

	public JsonWriter endObject() throws IOException {
		_writer.endObject();
		return this;
	}

	public JsonWriter name(String name) throws IOException {
		_writer.name(name);
		return this;
	}

	public JsonWriter value(String value) throws IOException {
		_writer.value(value);
		return this;
	}

	public JsonWriter value(long value) throws IOException {
		_writer.value(value);
		return this;
	}

	public String close() {
		return _writer.close();
	}
}
