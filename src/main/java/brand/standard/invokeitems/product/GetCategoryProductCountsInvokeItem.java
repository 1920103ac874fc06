/*
 * Asks how many products one category of a product family holds and returns that number as an
 * Integer read from the reply's Count field.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import org.json.JSONObject;

public class GetCategoryProductCountsInvokeItem extends HttpInvokeItem {
	
	public Integer getOutput(){
		return (Integer)getResultObject();
	}

	public GetCategoryProductCountsInvokeItem(Guid productFamilyId,Guid productCategoryId) {
		String url;
		url = UrlUtility.format("ProductFamilies/{0}/Categories/{1}/Products/Count", 
                productFamilyId,
                productCategoryId); 
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONObject json=new JSONObject(result);
		// optInt gives 0 when Count is missing or not numeric, so a malformed reply reads as zero
		// products.
		return json.optInt("Count");
	}
}
