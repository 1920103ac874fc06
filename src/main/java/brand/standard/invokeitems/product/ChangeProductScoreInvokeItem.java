/*
 * Sends a POST that changes one numbered score of a product by a signed delta, with an empty body.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

public class ChangeProductScoreInvokeItem extends HttpInvokeItem {
	
	public ChangeProductScoreInvokeItem(Guid productId,int scoreNumber,int delta) {
		String url;
		// The score number is a path segment and the delta is a query value, so score 2 with delta
		// -1 gives Score/2/change?delta=-1.
		url = UrlUtility.format("Products/{0}/Score/{1}/change?delta={2}", 
                productId,
                String.valueOf(scoreNumber),
                String.valueOf(delta)); 
		setRelativeUrl(url);
		setMethod("POST");
		setRequestBody("");
	}
	
	public HttpInvokeItemStandardOutput getOutput(){
		return (HttpInvokeItemStandardOutput) getResultObject();
	}
}
