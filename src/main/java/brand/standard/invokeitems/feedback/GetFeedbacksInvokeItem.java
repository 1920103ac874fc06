/*
 * Requests one page of feedback across a whole feedback family, with no account filter. The JSON
 * array reply is parsed into feedback entities through the same serializer call that the
 * per-account request uses.
 */
package brand.standard.invokeitems.feedback;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.FeedbackEntity;
import brand.standard.serializers.FeedbackSerializer;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetFeedbacksInvokeItem extends
		HttpInvokeItem{

	@SuppressWarnings("unchecked")
	public ArrayList<FeedbackEntity> getOutput(){
		return (ArrayList<FeedbackEntity>) getResultObject();
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception{
		JSONArray json=new JSONArray(result);
		return FeedbackSerializer.deserializeFeedbacks(json);
	}

	public GetFeedbacksInvokeItem(Guid feedbackFamilyId,int start,int count) {
		String url;
		// start and count go into the query unchanged and are not range-checked here, so start 0
		// with count 15 asks for start=0&count=15.
		url = UrlUtility.format("FeedbackFamilies/{0}/Feedbacks?start={1}&count={2}", 
                feedbackFamilyId,
                String.valueOf(start),
                String.valueOf(count)); 
		setRelativeUrl(url);
	}
}
