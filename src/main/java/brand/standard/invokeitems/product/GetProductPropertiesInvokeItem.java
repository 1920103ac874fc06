/*
 * Fetches the property definitions of a product family and returns them as a list parsed from a
 * JSON array reply.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.ProductPropertyEntity;
import brand.standard.serializers.ProductsSerializer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetProductPropertiesInvokeItem extends HttpInvokeItem {
	
	/**
	 * The cast checks only that the result is an ArrayList. An element of the wrong type shows up
	 * later as a ClassCastException when that item is read as a ProductPropertyEntity.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ProductPropertyEntity> getOutput(){
		return (ArrayList<ProductPropertyEntity>)getResultObject();
	}

	public GetProductPropertiesInvokeItem(Guid productFamilyId) {
		String url;
		url = UrlUtility.format("ProductFamilies/{0}/ProductProperties", productFamilyId); 
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws JSONException {
		JSONArray json=new JSONArray(result);
		return ProductsSerializer.deserializeProductProperties(json);
	}
}
