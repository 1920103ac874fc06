/*
 * Posts an answered question sheet to the service and reads back a result code, a description, the
 * answer sheet id and a score. A static format, built once when the class loads and shared by
 * every instance, decides which sheet and answer fields the JSON body carries. The constructor
 * serializes the sheet with that format. deserializeResult then parses the reply into the nested
 * Result.
 */
package brand.standard.invokeitems.question;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.UrlUtility;

import brand.standard.entities.AnswerSheetEntity;
import brand.standard.serializers.AnswerEntityFormat;
import brand.standard.serializers.AnswerSerializer;
import brand.standard.serializers.AnswerSheetEntityFormat;

import org.json.JSONObject;

public class AnswerQuestionSheetInvokeItem extends HttpInvokeItem {

	/**
	 * Shared by all instances and set only in the static block, so changing a flag changes the
	 * body of every later request.
	 */
	private final static AnswerSheetEntityFormat answerSheetFormat;

	public Result getOutput() {
		return (Result) this.getResultObject();
	}

	static {
		// Only flags set true are written. The sheet's id and score stay false, so they are left
		// out of the posted sheet.
		answerSheetFormat = new AnswerSheetEntityFormat();
		answerSheetFormat.questionSheetId = true;
		answerSheetFormat.createdDate = true;
		answerSheetFormat.languageId = true;
		answerSheetFormat.metadata = true;
		answerSheetFormat.accountId = true;
		answerSheetFormat.clientInstallationId = true;

		// A non-null answers format is what makes serializeAnswerSheet write the Answers array;
		// the answer id flag stays false, so each answer is sent without an Id.
		answerSheetFormat.answers = new AnswerEntityFormat();
		answerSheetFormat.answers.answerSheetId = true;
		answerSheetFormat.answers.questionId = true;
		answerSheetFormat.answers.durationInSeconds = true;
		answerSheetFormat.answers.languageId = true;
		answerSheetFormat.answers.valueString = true;
		answerSheetFormat.answers.valueInt64 = true;
		answerSheetFormat.answers.score = true;
		answerSheetFormat.answers.metadata = true;

		answerSheetFormat.name = true;
		answerSheetFormat.description = true;
	}

	public AnswerQuestionSheetInvokeItem(Guid questionSheetId, AnswerSheetEntity answerSheet) {
		String format = "QuestionSheets/{0}/Answer";
		String url = UrlUtility.format(format, questionSheetId);
		this.setRelativeUrl(url);
		this.setMethod("POST");
		this.setRequestBody(AnswerSerializer.serializeAnswerSheet(answerSheet, answerSheetFormat));
	}

	@Override
	protected Object deserializeResult(String resultString) throws Exception {

		// Code, Description and Score are read with get* methods, so a reply missing any of them
		// throws JSONException and no Result is produced; AnswerSheetId goes through optGuid.
		JSONObject obj = new JSONObject(resultString);

		Result result = new Result();
		result.code = obj.getLong("Code");
		result.description = obj.getString("Description");

		result.answerSheetId = JsonUtility.optGuid(obj, "AnswerSheetId");
		result.score = obj.getInt("Score");

		return result;
	}

	/**
	 * An inner, non-static class, so each Result holds a reference to the invoke item that created
	 * it; code and description come from the superclass.
	 */
	public class Result extends HttpInvokeItemStandardOutput {

		public Guid answerSheetId;

		public int score;
	}
}
