/*
 * Builds a POST that adds one feedback entry to a feedback family, sending the content and state
 * as a JSON object body.
 */
package brand.standard.invokeitems.feedback;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;

public class AddFeedbackInvokeItem extends HttpInvokeItem {

	public AddFeedbackInvokeItem(Guid feedbackFamilyId,String content,int state) {
		String url;
		url = UrlUtility.format("FeedbackFamilies/{0}/add", feedbackFamilyId); 
		setRelativeUrl(url);
		setMethod("POST");
		// For state 2 the body has the shape {"Content":...,"State":2}, with the keys written in
		// this order.
		JsonWriter writer=new JsonWriter();
		writer.beginObject();
		writer.name("Content").value(content);
		writer.name("State").value(state);
		writer.endObject();
		String requestBody=writer.close();
		setRequestBody(requestBody);
	}

	public HttpInvokeItemStandardOutput getOutput(){
		return (HttpInvokeItemStandardOutput) super.getResultObject();
	}
}
