/*
 * Fetches the product relations defined for a product family and returns them as a list parsed
 * from a JSON array reply.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.ProductRelationEntity;
import brand.standard.serializers.ProductsSerializer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetProductRelationsInvokeItem extends HttpInvokeItem {
	
	@SuppressWarnings("unchecked")
	public ArrayList<ProductRelationEntity> getOutput(){
		return (ArrayList<ProductRelationEntity>)getResultObject();
	}

	public GetProductRelationsInvokeItem(Guid productFamiliyId) {
		String url;
		url = UrlUtility.format("ProductFamilies/{0}/ProductRelations", productFamiliyId); 
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws JSONException {
		// Any reply that is not a JSON array, including empty text, makes the JSONArray
		// constructor throw JSONException before the serializer runs.
		JSONArray json=new JSONArray(result);
		return ProductsSerializer.deserializeProductRelations(json);
	}
}
