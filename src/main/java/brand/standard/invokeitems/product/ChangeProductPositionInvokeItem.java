/*
 * Sends a POST that moves a product's position by a signed delta given in the query string, with
 * an empty request body.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

public class ChangeProductPositionInvokeItem extends HttpInvokeItem{
	
	public ChangeProductPositionInvokeItem(Guid productId,int delta){
		// For delta 3 the URL ends in position/change?delta=3.
		String url = UrlUtility.format("Products/{0}/position/change?delta={1}",
				productId,
				String.valueOf(delta));
	    setRelativeUrl(url);
	    setMethod("POST");
	    setRequestBody("");
	}
	
	public HttpInvokeItemStandardOutput getOutput(){
		return (HttpInvokeItemStandardOutput)super.getResultObject();
	}
}
