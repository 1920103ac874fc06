/*
 * Converts question families, questions and question sheets to JSON text through a JsonWriter, and
 * builds them back from org.json objects. Each serialize method writes one object whose keys are
 * chosen by the boolean flags of a matching format object. Each list method wraps repeated
 * single-item calls in an array on the same writer. A sheet nests its questions by passing its
 * writer and its QuestionsFormat down to the question methods. Deserialization ignores the format
 * classes and reads every known key with opt-style getters.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.JsonUtility;
import android.common.JsonWriter;

import brand.standard.entities.QuestionEntity;
import brand.standard.entities.QuestionFamilyEntity;
import brand.standard.entities.QuestionSheetEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionSerializer {
    /**
     * Writes the families as one JSON array on the caller's writer, using the same format for
     * every element; an empty list yields an empty array. Nothing is returned, so the text stays
     * in the writer for the caller.
     */
    public static void serializeQuestionFamilies(JsonWriter jsonWriter, List<QuestionFamilyEntity> questionFamilies, QuestionFamilyEntityFormat questionFamilyFormat) {
        jsonWriter.beginArray();
        for (QuestionFamilyEntity questionFamily : questionFamilies) {
            serializeQuestionFamily(jsonWriter, questionFamily, questionFamilyFormat);
        }
        jsonWriter.endArray();
    }

    /**
     * Writes only the keys whose flag is true, in the fixed order Id, BrandId, Metadata. For
     * example, a format with only Id and Metadata set gives an object with just those two keys.
     * The writer is not closed, so the object can sit inside an enclosing array.
     */
    public static void serializeQuestionFamily(JsonWriter writer, QuestionFamilyEntity questionFamily, QuestionFamilyEntityFormat questionFamilyFormat) {
        writer.beginObject();

        if (questionFamilyFormat.Id) {
            writer.name("Id");
            writer.value(questionFamily.id);
        }

        if (questionFamilyFormat.BrandId) {
            writer.name("BrandId");
            writer.value(questionFamily.brandId);
        }

        if (questionFamilyFormat.Metadata) {
            writer.name("Metadata");
            writer.value(questionFamily.metadata);
        }

        writer.endObject();
    }

    /**
     * Reads all three keys whatever format produced the JSON; when the Metadata key is absent,
     * optString supplies its empty-string default.
     */
    public static QuestionFamilyEntity deserializeQuestionFamily(JSONObject questionFamilyObject) {
        QuestionFamilyEntity questionFamily = new QuestionFamilyEntity();
        questionFamily.id = JsonUtility.optGuid(questionFamilyObject, "Id");
        questionFamily.brandId = JsonUtility.optGuid(questionFamilyObject, "BrandId");
        questionFamily.metadata = questionFamilyObject.optString("Metadata");
        return questionFamily;
    }

    /**
     * Converts elements in index order, so the result has the same length and order as the array;
     * every element is expected to be a JSON object.
     */
    public static List<QuestionFamilyEntity> deserializeQuestionFamilies(JSONArray jsonValue) {
        List<QuestionFamilyEntity> questionFamilies = new ArrayList<QuestionFamilyEntity>();
        for (int i = 0; i < jsonValue.length(); i++) {
            JSONObject questionFamilyObject = jsonValue.optJSONObject(i);
            QuestionFamilyEntity questionFamily = deserializeQuestionFamily(questionFamilyObject);
            questionFamilies.add(questionFamily);
        }

        return questionFamilies;
    }

    /**
     * Starts a new writer for a single question and returns the string from the writer-taking
     * overload.
     */
    public static String serializeQuestion(QuestionEntity question, QuestionEntityFormat questionFormat) {
        JsonWriter writer = new JsonWriter();
        return serializeQuestion(writer, question, questionFormat);
    }

    /**
     * Writes the question's keys, gated by the format flags, in a fixed order from Id to Metadata,
     * then returns writer.close(). Callers use that return value as the JSON text.
     * serializeQuestions and serializeQuestionSheet call this method on a shared writer and ignore
     * the value.
     */
    public static String serializeQuestion(JsonWriter writer, QuestionEntity question, QuestionEntityFormat questionFormat) {
        writer.beginObject();

        if (questionFormat.Id) {
            writer.name("Id");
            writer.value(question.id);
        }

        if (questionFormat.QuestionSheetId) {
            writer.name("QuestionSheetId");
            writer.value(question.questionSheetId);
        }

        if (questionFormat.Type) {
            writer.name("Type");
            writer.value(question.type);
        }

        if (questionFormat.Score) {
            writer.name("Score");
            writer.value(question.score);
        }

        if (questionFormat.Position) {
            writer.name("Position");
            writer.value(question.position);
        }

        if (questionFormat.AnswerInt64) {
            writer.name("AnswerInt64");
            writer.value(question.answerInt64);
        }

        if (questionFormat.AnswerString) {
            writer.name("AnswerString");
            writer.value(question.answerString);
        }

        if (questionFormat.Metadata) {
            writer.name("Metadata");
            writer.value(question.metadata);
        }

        writer.endObject();
        return writer.close();

    }

    public static String serializeQuestions(List<QuestionEntity> questions, QuestionEntityFormat questionFormat) {
        JsonWriter writer = new JsonWriter();
        return serializeQuestions(writer, questions, questionFormat);
    }

    /**
     * Writes the list as an array on the given writer, with every element using the same
     * QuestionEntityFormat, then returns close(). serializeQuestionSheet calls this overload to
     * nest a sheet's questions under its Questions key.
     */
    public static String serializeQuestions(JsonWriter writer, List<QuestionEntity> questions, QuestionEntityFormat questionFormat) {
        writer.beginArray();
        for (QuestionEntity question : questions) {
            serializeQuestion(writer, question, questionFormat);
        }
        writer.endArray();
        return writer.close();
    }

    /**
     * Each numeric key is read with an org.json opt getter, so an absent or non-numeric Score,
     * Position or Type becomes 0, and AnswerInt64 becomes 0L.
     */
    public static QuestionEntity deserializeQuestion(JSONObject questionObject) {
        QuestionEntity question = new QuestionEntity();
        question.id = JsonUtility.optGuid(questionObject, "Id");
        question.questionSheetId = JsonUtility.optGuid(questionObject, "QuestionSheetId");
        question.score = questionObject.optInt("Score");
        question.position = questionObject.optInt("Position");
        question.type = questionObject.optInt("Type");
        question.answerInt64 = questionObject.optLong("AnswerInt64");
        question.answerString = questionObject.optString("AnswerString");
        question.metadata = questionObject.optString("Metadata");
        return question;
    }

    /**
     * Creates a new writer, serializes the sheet into it, and returns this method's own close()
     * result rather than the inner call's return value.
     */
    public static String serializeQuestionSheet(QuestionSheetEntity questionSheet, QuestionSheetEntityFormat questionSheetFormat) {
        JsonWriter writer = new JsonWriter();
        serializeQuestionSheet(writer, questionSheet, questionSheetFormat);
        return writer.close();
    }

    /**
     * Writes sheet keys gated by the format, converting the three dates to text with
     * DateTimeUtility.getDateTimeString first, and returns close() on the writer.
     */
    public static String serializeQuestionSheet(JsonWriter writer, QuestionSheetEntity questionSheet, QuestionSheetEntityFormat questionSheetFormat) {
        writer.beginObject();

        if (questionSheetFormat.Id) {
            writer.name("Id");
            writer.value(questionSheet.id);
        }

        if (questionSheetFormat.QuestionSheetFamilyId) {
            writer.name("QuestionSheetFamilyId");
            writer.value(questionSheet.questionSheetFamilyId);
        }

        if (questionSheetFormat.Score) {
            writer.name("Score");
            writer.value(questionSheet.score);
        }

        if (questionSheetFormat.BeginDate) {
            writer.name("BeginDate");
            writer.value(DateTimeUtility.getDateTimeString(questionSheet.beginDate));
        }

        if (questionSheetFormat.EndDate) {
            writer.name("EndDate");
            writer.value(DateTimeUtility.getDateTimeString(questionSheet.endDate));
        }

        if (questionSheetFormat.CreatedDate) {
            writer.name("CreatedDate");
            writer.value(DateTimeUtility.getDateTimeString(questionSheet.createdDate));
        }

        if (questionSheetFormat.State) {
            writer.name("State");
            writer.value(questionSheet.state);
        }

        if (questionSheetFormat.Position) {
            writer.name("Position");
            writer.value(questionSheet.position);
        }

        if (questionSheetFormat.Metadata) {
            writer.name("Metadata");
            writer.value(questionSheet.metadata);
        }

        // When Questions is set, QuestionsFormat and the questions list must be non-null, because
        // every question's flags are read from it. The nested array goes on this same writer, so
        // it appears inside the sheet object.
        if (questionSheetFormat.Questions) {
            writer.name("Questions");
            serializeQuestions(writer, questionSheet.questions, questionSheetFormat.QuestionsFormat);
        }

        writer.endObject();
        return writer.close();
    }

    public static String serializeQuestionSheets(List<QuestionSheetEntity> questionSheets, QuestionSheetEntityFormat questionSheetFormat) {
        JsonWriter writer = new JsonWriter();
        return serializeQuestionSheets(writer, questionSheets, questionSheetFormat);
    }

    /**
     * Writes the sheets as an array with one shared format and returns close() on the writer.
     */
    public static String serializeQuestionSheets(JsonWriter writer, List<QuestionSheetEntity> questionSheets, QuestionSheetEntityFormat questionSheetFormat) {

        writer.beginArray();
        for (QuestionSheetEntity questionSheet : questionSheets) {
            serializeQuestionSheet(writer, questionSheet, questionSheetFormat);
        }
        writer.endArray();
        return writer.close();
    }

    /**
     * Parses the three date strings with DateTimeUtility.covertStringToDate, and its
     * ParseException propagates to the caller. No Questions key is read here.
     */
    public static QuestionSheetEntity deserializeQuestionSheet(JSONObject jsonObject) throws ParseException {
        QuestionSheetEntity questionSheetEntity = new QuestionSheetEntity();
        questionSheetEntity.id = JsonUtility.optGuid(jsonObject, "Id");
        questionSheetEntity.score = jsonObject.optInt("Score");
        questionSheetEntity.position = jsonObject.optInt("Position");
        questionSheetEntity.metadata = jsonObject.optString("Metadata");
        questionSheetEntity.beginDate = DateTimeUtility.covertStringToDate(jsonObject.optString("BeginDate"));
        questionSheetEntity.endDate = DateTimeUtility.covertStringToDate(jsonObject.optString("EndDate"));
        questionSheetEntity.state = jsonObject.optLong("State");
        questionSheetEntity.questionSheetFamilyId = JsonUtility.optGuid(jsonObject, "QuestionSheetFamilyId");
        questionSheetEntity.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));

        return questionSheetEntity;
    }

    /**
     * Converts elements in index order; a ParseException from any sheet ends the call without
     * returning a list.
     */
    public static ArrayList<QuestionSheetEntity> deserializeQuestionSheets(JSONArray jsonArray) throws ParseException {
        ArrayList<QuestionSheetEntity> questionSheetEntities = new ArrayList<QuestionSheetEntity>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            QuestionSheetEntity questionSheetEntity = deserializeQuestionSheet(jsonObject);
            questionSheetEntities.add(questionSheetEntity);
        }

        return questionSheetEntities;
    }
}
