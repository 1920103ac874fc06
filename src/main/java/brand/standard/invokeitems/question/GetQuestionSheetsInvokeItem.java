/*
 * Lists the question sheets of one question family, parsing the reply into QuestionSheetEntity
 * objects through QuestionSerializer.
 */
package brand.standard.invokeitems.question;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.QuestionSheetEntity;
import brand.standard.serializers.QuestionSerializer;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetQuestionSheetsInvokeItem extends HttpInvokeItem {

	public ArrayList<QuestionSheetEntity> getOutput() {
		return (ArrayList<QuestionSheetEntity>) this.getResultObject();
	}

	public GetQuestionSheetsInvokeItem(Guid questionFamilyId)
	{
		String format = "QuestionFamilies/{0}/QuestionSheets";
		String url = UrlUtility.format(format, questionFamilyId);
		this.setRelativeUrl(url);
	}

	@Override 
	protected Object deserializeResult(String resultString) throws Exception{
		// The reply must be a top-level JSON array, so an object reply throws here instead of
		// giving a list of one.
		JSONArray jsonArr = new JSONArray(resultString);
		ArrayList<QuestionSheetEntity> questionSheets = QuestionSerializer.deserializeQuestionSheets(jsonArr);
		return questionSheets;
	}
}
