/*
 * Checks that the question and question-family serializers write only the keys whose format flag
 * is set; the first returns a string and the second writes into a JsonWriter that the caller owns.
 */
package brand.standard.serializers;

import static org.junit.Assert.assertEquals;

import brand.standard.entities.QuestionEntity;
import brand.standard.entities.QuestionFamilyEntity;

import android.common.Guid;
import android.common.JsonWriter;

import org.json.JSONObject;
import org.junit.Test;

public class QuestionSerializerTest {
	@Test
	public void formatFlagsChooseTheKeys() throws Exception {
		QuestionEntity question = new QuestionEntity();
		question.type = 2;
		question.answerString = "B";
		question.metadata = "not written";
		QuestionEntityFormat questionFormat = new QuestionEntityFormat();
		questionFormat.Type = true;
		questionFormat.AnswerString = true;

		JSONObject json = new JSONObject(QuestionSerializer.serializeQuestion(question, questionFormat));
		// Two keys only: metadata is set but not flagged, so it must stay out.
		assertEquals(2, json.length());
		assertEquals(2, json.getInt("Type"));
		assertEquals("B", json.getString("AnswerString"));

		QuestionFamilyEntity family = new QuestionFamilyEntity();
		family.brandId = Guid.parse("0123456789abcdef0123456789abcdef");
		QuestionFamilyEntityFormat familyFormat = new QuestionFamilyEntityFormat();
		familyFormat.BrandId = true;
		JsonWriter writer = new JsonWriter();
		QuestionSerializer.serializeQuestionFamily(writer, family, familyFormat);
		json = new JSONObject(writer.close());
		assertEquals(1, json.length());
		// The id is compared after parsing, so the test does not depend on how Guid prints it.
		assertEquals(family.brandId, Guid.parse(json.getString("BrandId")));
	}
}
