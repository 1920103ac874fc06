/*
 * Requests the fixed Answersheets resource and parses the JSON array response into answer sheet
 * entities with AnswerSerializer; getOutput casts the stored result back to that list.
 */
package brand.standard.invokeitems.answer;

import android.common.HttpInvokeItem;

import brand.standard.entities.AnswerSheetEntity;
import brand.standard.serializers.AnswerSerializer;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetAnswersheetsInvokeItem extends HttpInvokeItem
{
	public ArrayList<AnswerSheetEntity> getOutput()
	{
		return (ArrayList<AnswerSheetEntity>)this.getResultObject();
	}
	
	public GetAnswersheetsInvokeItem()
	{
		String url =  "Answersheets";
		
		setRelativeUrl(url);
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception
	{
		// A response that is not a JSON array throws JSONException here.
		JSONArray jsonAnswersheets = new JSONArray(result);
		return  AnswerSerializer.deserializeAnswerSheets(jsonAnswersheets);
	}	
}
