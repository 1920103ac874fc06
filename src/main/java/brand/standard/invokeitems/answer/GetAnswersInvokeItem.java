/*
 * Fetches the answers of one answer sheet, identified by its Guid in the path, and turns the JSON
 * array response into answer entities through AnswerSerializer for getOutput to return.
 */
package brand.standard.invokeitems.answer;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.AnswerEntity;
import brand.standard.serializers.AnswerSerializer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAnswersInvokeItem extends HttpInvokeItem
{
	public ArrayList<AnswerEntity> getOutput()
	{
		return (ArrayList<AnswerEntity>)this.getResultObject();
	}
	
	public GetAnswersInvokeItem(Guid answerSheetId)
	{
		String url;
		url = "AnswerSheets/{0}/Answers";
		url = UrlUtility.format(url, answerSheetId);
		
		setRelativeUrl(url);
	}
	
	@Override
	protected Object deserializeResult(String result) throws JSONException
	{
		// The response must be a JSON array; any other text makes this constructor throw
		// JSONException, which propagates out of deserializeResult.
		JSONArray jsonAnswers = new JSONArray(result);
		return AnswerSerializer.deserializeAnswers(jsonAnswers);
	}
}
