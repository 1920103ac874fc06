/*
 * Fetches one product by id at a requested detail level and returns it as a ProductEntity.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.ProductEntity;
import brand.standard.serializers.ProductsSerializer;

import org.json.JSONObject;

public class GetProductDetailInvokeItem extends HttpInvokeItem {
	
	public ProductEntity getOutput(){
		return (ProductEntity)getResultObject();
	}

	public GetProductDetailInvokeItem(Guid productId,int maxDetailLevel) {
		String url;
		// maxDetailLevel is sent as text, so level 2 gives Products/{id}?maxDetailLevel=2.
		url = UrlUtility.format("Products/{0}?maxDetailLevel={1}", 
                productId,
                String.valueOf(maxDetailLevel)); 
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		// The reply must be a JSON object; an array or non-JSON text makes the JSONObject
		// constructor throw JSONException.
		JSONObject json=new JSONObject(result);
		return ProductsSerializer.deserializeProduct(json);
	}
}
