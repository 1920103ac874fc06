/*
 * Sends a POST that shifts a news item's position by a signed delta, which is carried in the query
 * string with an empty body.
 */
package brand.standard.invokeitems.news;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

public class ChangeNewsPositionInvokeItem extends HttpInvokeItem {
	
	public ChangeNewsPositionInvokeItem(Guid newsId,int delta){
		// A delta of -2 yields delta=-2 in the query.
		String url = UrlUtility.format("NewsList/{0}/position/change?delta={1}",
				newsId,
				String.valueOf(delta));
	    setRelativeUrl(url);
	    setMethod("POST");
	    setRequestBody("");
	}
	
	public HttpInvokeItemStandardOutput getOutput(){
		return (HttpInvokeItemStandardOutput)getResultObject();
	}

}
