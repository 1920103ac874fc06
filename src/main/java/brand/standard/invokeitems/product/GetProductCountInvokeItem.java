/*
 * Asks for the number of products in a product family and returns it as an Integer taken from the
 * reply's Count field.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import org.json.JSONObject;

public class GetProductCountInvokeItem extends HttpInvokeItem {
	
	public Integer getOutput(){
		return (Integer)getResultObject();
	}

	public GetProductCountInvokeItem(Guid productFamilyId) {
		String url;
		url = UrlUtility.format("ProductFamilies/{0}/Products/Count", productFamilyId); 
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONObject json=new JSONObject(result);
		// A missing or non-numeric Count gives 0 rather than an error.
		return json.optInt("Count");
	}
}
