/*
 * Fetches one question sheet by id and turns the reply into a QuestionSheetEntity through
 * QuestionSerializer.
 */
package brand.standard.invokeitems.question;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.QuestionSheetEntity;
import brand.standard.serializers.QuestionSerializer;

import org.json.JSONObject;

public class GetQuestionSheetInvokeItem extends HttpInvokeItem {

	public QuestionSheetEntity getOutput() {
		return (QuestionSheetEntity) this.getResultObject();
	}

	public GetQuestionSheetInvokeItem(Guid questionSheetId)
	{
		String format = "QuestionSheets/{0}";
		String url = UrlUtility.format(format, questionSheetId);
		this.setRelativeUrl(url);
	}

	@Override 
	protected Object deserializeResult(String resultString) throws Exception{
		// The reply must be a JSON object; any other text makes the JSONObject constructor throw,
		// and the result is never set.
		JSONObject jobj = new JSONObject(resultString);
		QuestionSheetEntity questionSheet = QuestionSerializer.deserializeQuestionSheet(jobj);
		return questionSheet;
	}
}
