/*
 * Requests one page of the feedback that a given account left in a feedback family and returns it
 * as a list of feedback entities. The page bounds are sent in the query string, and
 * deserializeResult expects the reply to be a JSON array.
 */
package brand.standard.invokeitems.feedback;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.FeedbackEntity;
import brand.standard.serializers.FeedbackSerializer;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetFeedbacksByAccountInvokeItem extends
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

	public GetFeedbacksByAccountInvokeItem(Guid feedbackFamiliyId,Guid accountId,int start,int count) {
		String url;
		// The ints are turned into strings before formatting, so start 20 and count 10 end the
		// query in start=20&count=10.
		url = UrlUtility.format("FeedbackFamilies/{0}/Accounts/{1}/Feedbacks?start={2}&count={3}", 
                feedbackFamiliyId,
                accountId,
                String.valueOf(start),
                String.valueOf(count)); 
		setRelativeUrl(url);
	}
}
