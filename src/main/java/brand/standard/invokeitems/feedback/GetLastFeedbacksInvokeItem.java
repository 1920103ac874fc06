/*
 * Requests the AccountsLastFeedback list of a feedback family and returns it as a list of feedback
 * entities. Unlike the paged feedback requests, it takes no start or count.
 */
package brand.standard.invokeitems.feedback;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.FeedbackEntity;
import brand.standard.serializers.FeedbackSerializer;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetLastFeedbacksInvokeItem extends
		HttpInvokeItem{

	@SuppressWarnings("unchecked")
	public ArrayList<FeedbackEntity> getOutput(){
		return (ArrayList<FeedbackEntity>) getResultObject();
	}
	
	/**
	 * A reply that is not a JSON array makes the JSONArray constructor throw before the serializer
	 * is reached.
	 */
	@Override
	protected Object deserializeResult(String result) throws Exception{
		JSONArray json=new JSONArray(result);
		return FeedbackSerializer.deserializeFeedbacks(json);
	}

	public GetLastFeedbacksInvokeItem(Guid feedbackFamiliyId) {
		String url;
		url = UrlUtility.format("FeedbackFamilies/{0}/AccountsLastFeedback",feedbackFamiliyId); 
		setRelativeUrl(url);
	}
}
