/*
 * Checks the exact text JsonWriter produces. This covers escaped quotes, newlines and backslashes,
 * null for null strings and Guids, and Guids as lower-case 32-digit strings. It also covers
 * unquoted numbers and booleans, commas only between siblings in nested arrays and objects, and
 * another writer's output embedded as an escaped string. close can be called in the middle of a
 * document and writing then continues, and the other JsonWriter class gives the same form.
 */
package android.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonWriterTest {
	@Test
	public void writesNestedObjectsAndArraysWithEscapesAndNulls() {
		JsonWriter inner = new JsonWriter();
		inner.beginObject();
		inner.name("A").value(1);
		inner.endObject();

		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.name("Text").value("say \"hi\"\n\\");
		writer.name("Null").value((String) null);
		writer.name("Id").value(Guid.parse("00112233-4455-6677-8899-AABBCCDDEEFF"));
		writer.name("NoId").value((Guid) null);
		writer.name("Count").value(100L);
		writer.name("Flag").value(true);
		writer.name("List").beginArray();
		writer.value("x").value(-2);
		writer.beginObject().name("Empty").beginArray().endArray().endObject();
		writer.endArray();
		// close() returns finished text, which value(String) escapes like any string instead of
		// splicing it in as JSON.
		writer.name("Inner").value(inner.close());
		writer.endObject();

		assertEquals("{\"Text\":\"say \\\"hi\\\"\\n\\\\\",\"Null\":null,\"Id\":\"00112233445566778899aabbccddeeff\","
				+ "\"NoId\":null,\"Count\":100,\"Flag\":true,\"List\":[\"x\",-2,{\"Empty\":[]}],"
				+ "\"Inner\":\"{\\\"A\\\":1}\"}", writer.close());
	}

	@Test
	public void topLevelArrayGoesOnAfterAMidDocumentClose() {
		JsonWriter writer = new JsonWriter();
		writer.beginArray();
		writer.beginObject().name("Id").value("a").endObject();
		// Here close() returns the text so far with the array still open, and the next object
		// still gets its leading comma.
		assertEquals("[{\"Id\":\"a\"}", writer.close());
		writer.beginObject().name("Id").value("b").endObject();
		writer.endArray();
		assertEquals("[{\"Id\":\"a\"},{\"Id\":\"b\"}]", writer.close());
	}

	@Test
	public void comKoWriterGivesTheSameText() throws Exception {
		com.ko.JsonWriter writer = new com.ko.JsonWriter();
		writer.beginObject();
		writer.name("Gender").value(1);
		writer.name("Metadata").value("{}");
		writer.endObject();
		assertEquals("{\"Gender\":1,\"Metadata\":\"{}\"}", writer.close());
	}
}
