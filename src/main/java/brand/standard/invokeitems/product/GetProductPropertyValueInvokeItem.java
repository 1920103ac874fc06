/*
 * Fetches the value of one property on one product and returns it as a ProductPropertyValueEntity.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.ProductPropertyValueEntity;
import brand.standard.serializers.ProductsSerializer;

import org.json.JSONObject;

public class GetProductPropertyValueInvokeItem extends HttpInvokeItem {
	
	public ProductPropertyValueEntity getOutput(){
		return (ProductPropertyValueEntity)getResultObject();
	}

	public GetProductPropertyValueInvokeItem(Guid productId,Guid propertyId) {
		String url;
		// The product id fills the first path placeholder and the property id the second, so
		// swapping the arguments addresses a different resource.
		url = UrlUtility.format("Products/{0}/Properties/{1}/Value", productId, propertyId); 
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		// The reply must be a single JSON object, not an array, or the JSONObject constructor
		// throws.
		JSONObject json=new JSONObject(result);
		return ProductsSerializer.deserializeProductPropertyValue(json);
	}
}
