/*
 * Converts answers and answer sheets to JSON text and back. On the writing side, each overload
 * without a writer creates a JsonWriter and hands off to the overload that takes one. A sheet, its
 * answer array and every answer inside it are therefore written into the same writer, and the
 * returned strings of the nested calls are ignored. Format objects choose the fields: a field is
 * written only when its flag is true, and a sheet's answers only when its answers format is
 * non-null. The reading side uses opt* lookups, so missing keys fall back to defaults instead of
 * throwing.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.JsonUtility;
import android.common.JsonWriter;

import brand.standard.entities.AnswerEntity;
import brand.standard.entities.AnswerSheetEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerSerializer {

	/**
	 * A fresh writer makes the answer a standalone JSON object text.
	 */
	public static String serializeAnswer(AnswerEntity answer, AnswerEntityFormat answerFormat)
	{
		JsonWriter writer = new JsonWriter();
		return serializeAnswer(writer, answer, answerFormat);
	}

	/**
	 * Writes one object with keys in this fixed order, each only when its flag is true; a format
	 * with only questionId and score set gives an object with just QuestionId and Score.
	 */
	public static String serializeAnswer(JsonWriter writer, AnswerEntity answer, AnswerEntityFormat answerFormat)
	{
		writer.beginObject();
		
		if (true == answerFormat.id)
		{
			writer.name("Id").value(answer.id);
		}
		
		if (true == answerFormat.questionId)
		{
			writer.name("QuestionId").value(answer.questionId);
		}
		
		if (true == answerFormat.answerSheetId)
		{
			writer.name("AnswerSheetId").value(answer.answerSheetId);
		}
                
                // ValueInt64 and ValueString are gated separately, so both, one or neither can be
                // sent.
                if(true == answerFormat.valueInt64)
                {
                    writer.name("ValueInt64").value(answer.valueInt64);
                }
                
                if(true == answerFormat.valueString)
                {
                    writer.name("ValueString").value(answer.valueString);
                }
                
                if(true == answerFormat.score)
                {
                    writer.name("Score").value(answer.score);
                }
                
                if(true == answerFormat.metadata)
                {
                    writer.name("Metadata").value(answer.metadata);
                }
		
		if (true == answerFormat.durationInSeconds)
		{
			writer.name("DurationInSeconds").value(answer.durationInSeconds);
		}
		
		writer.endObject();
		
		return writer.close();
	}

	public static String serializeAnswers(List<AnswerEntity> answers, AnswerEntityFormat answerFormat)
	{
		JsonWriter writer = new JsonWriter();
		return serializeAnswers(writer, answers, answerFormat);
	}

	/**
	 * Writes a JSON array with one object per list entry, in list order; an empty list gives [],
	 * and a null list throws NullPointerException at the loop.
	 */
	public static String serializeAnswers(JsonWriter writer, List<AnswerEntity> answers, AnswerEntityFormat answerFormat )
	{
		writer.beginArray();
		for (AnswerEntity answer : answers)
        {
                // The answer goes into the shared writer, so its returned text is not needed here.
                serializeAnswer(writer, answer, answerFormat);
        }
        writer.endArray();
		return writer.close();
	}

	public static String serializeAnswerSheet(AnswerSheetEntity answerSheet, AnswerSheetEntityFormat answerSheetFormat)
	{
		JsonWriter writer = new JsonWriter();
		return serializeAnswerSheet(writer, answerSheet, answerSheetFormat);
	}

	/**
	 * Writes the sheet's keys in a fixed order: Id, AccountId, ClientInstallationId,
	 * QuestionSheetId, CreatedDate, Score, Metadata, Name, Description, LanguageId, then Answers.
	 * With the format in AnswerQuestionSheetInvokeItem, everything except Id and Score is written.
	 */
	public static String serializeAnswerSheet(JsonWriter writer, AnswerSheetEntity answerSheet, AnswerSheetEntityFormat answerSheetFormat)
	{
		writer.beginObject();
		
		if (true == answerSheetFormat.id)
		{
			writer.name("Id").value(answerSheet.id);
		}
		
		if (true == answerSheetFormat.accountId)
		{
			writer.name("AccountId").value(answerSheet.accountId);
		}
		
		if (true == answerSheetFormat.clientInstallationId)
		{
			writer.name("ClientInstallationId").value(answerSheet.clientInstallationId);
		}
				
		if (true == answerSheetFormat.questionSheetId)
		{
			writer.name("QuestionSheetId").value(answerSheet.questionSheetId);
		}
		
		if (true == answerSheetFormat.createdDate)
		{
			// The date is turned into text by DateTimeUtility first, so CreatedDate is sent as a
			// string.
			writer.name("CreatedDate").value(DateTimeUtility.getDateTimeString(answerSheet.createdDate));
		}
		
		if (true == answerSheetFormat.score)
		{
			writer.name("Score").value(answerSheet.score);
		}
		
		if (true == answerSheetFormat.metadata)
		{
			writer.name("Metadata").value(answerSheet.metadata);
		}
		
		if (true == answerSheetFormat.name)
		{
			writer.name("Name").value(answerSheet.name);
		}
		
		if (true == answerSheetFormat.description)
		{
			writer.name("Description").value(answerSheet.description);
		}
		
		if (true == answerSheetFormat.languageId)
		{
			writer.name("LanguageId").value(answerSheet.languageId);
		}
		
		// The Answers name must be written before serializeAnswers so that the array becomes its
		// value; a null answer list with a non-null format throws in serializeAnswers.
		if (null != answerSheetFormat.answers)
		{
			writer.name("Answers");
			serializeAnswers(writer, answerSheet.answers, answerSheetFormat.answers);
		}

		writer.endObject();
		
		return writer.close();
	}

	public static String serializeAnswerSheets(List<AnswerSheetEntity> answerSheets, AnswerSheetEntityFormat answerSheetFormat)
	{
		JsonWriter writer = new JsonWriter();
		return serializeAnswerSheets(writer, answerSheets, answerSheetFormat);
	}

	/**
	 * Writes one sheet object per list entry in list order, all into the same array in the shared
	 * writer.
	 */
	public static String serializeAnswerSheets(JsonWriter writer, List<AnswerSheetEntity> answerSheets, AnswerSheetEntityFormat answerSheetFormat)
	{
		writer.beginArray();
		for (AnswerSheetEntity answersheet : answerSheets)
        {
                serializeAnswerSheet(writer, answersheet, answerSheetFormat);
        }
        writer.endArray();
		return writer.close();
	}
	
	/**
	 * Reads a sheet with opt* lookups, so a missing Score or LanguageId becomes 0 and a missing
	 * Metadata becomes an empty string; Name and Description are not read.
	 */
	public static AnswerSheetEntity deserializeAnswerSheet(JSONObject obj) throws ParseException
	{	
		AnswerSheetEntity answerSheet = new AnswerSheetEntity();
		
		answerSheet.id = JsonUtility.optGuid(obj, "Id");
		answerSheet.questionSheetId = JsonUtility.optGuid(obj, "QuestionSheetId");
		answerSheet.score = obj.optInt("Score");
		// A missing CreatedDate reaches covertStringToDate as an empty string; a ParseException
		// from there is the declared way this method fails.
		answerSheet.createdDate = DateTimeUtility.covertStringToDate(obj.optString("CreatedDate"));
		answerSheet.metadata = obj.optString("Metadata");
		answerSheet.accountId = JsonUtility.optGuid(obj, "AccountId");
                answerSheet.languageId = obj.optInt("LanguageId");
		answerSheet.clientInstallationId = JsonUtility.optGuid(obj, "ClientInstallationId");
				
		JSONArray jsonAnswers = obj.optJSONArray("Answers");
		
		// The list is always created, so an empty or missing Answers array gives an empty list
		// rather than null.
		answerSheet.answers = new ArrayList<AnswerEntity>();
		for(int i = 0; jsonAnswers != null && i < jsonAnswers.length(); i++)
		{
			// optJSONObject yields null for an element that is not an object, and that null is
			// passed to deserializeAnswer unchecked.
			JSONObject jsonAnswer = jsonAnswers.optJSONObject(i);
			answerSheet.answers.add(deserializeAnswer(jsonAnswer));
		}
	
		return answerSheet;
	}
	
	/**
	 * Reads each answer field with an opt* lookup, so a missing DurationInSeconds, ValueInt64 or
	 * Score becomes 0; no date is parsed, so no ParseException is declared.
	 */
	public static AnswerEntity deserializeAnswer(JSONObject jsonAnswer) {
		AnswerEntity answerEntity = new AnswerEntity();
		
		answerEntity.id = JsonUtility.optGuid(jsonAnswer, "Id");
		answerEntity.answerSheetId = JsonUtility.optGuid(jsonAnswer, "AnswerSheetId");
		answerEntity.questionId = JsonUtility.optGuid(jsonAnswer, "QuestionId");
		answerEntity.durationInSeconds = jsonAnswer.optInt("DurationInSeconds");
		answerEntity.valueInt64 = jsonAnswer.optLong("ValueInt64");
		answerEntity.valueString = jsonAnswer.optString("ValueString");
		answerEntity.score = jsonAnswer.optInt("Score");
		answerEntity.metadata = jsonAnswer.optString("Metadata");
		
		return answerEntity;
	}
	
	/**
	 * Gives one sheet per array element, in order; a ParseException from any element stops the
	 * whole list, and a null array throws NullPointerException.
	 */
	public static ArrayList<AnswerSheetEntity> deserializeAnswerSheets(JSONArray json) throws ParseException
	{
		ArrayList<AnswerSheetEntity> answerSheets = new ArrayList<AnswerSheetEntity>();
		for (int i = 0; i < json.length(); i++)
		{
			answerSheets.add(deserializeAnswerSheet(json.optJSONObject(i)));
		}
		
		return answerSheets;
	}
	
	/**
	 * The same per-element walk as for sheets, but without date parsing, so it declares no checked
	 * exception.
	 */
	public static ArrayList<AnswerEntity> deserializeAnswers(JSONArray jsonArray) {
		ArrayList<AnswerEntity> answers = new ArrayList<AnswerEntity>();
		for(int i = 0; i < jsonArray.length(); i++) {
			answers.add(deserializeAnswer(jsonArray.optJSONObject(i)));
		}
		
		return answers;
	}
}
