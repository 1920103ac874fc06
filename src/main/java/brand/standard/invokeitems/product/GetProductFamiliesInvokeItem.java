/*
 * Fetches every product family from a fixed URL and returns them as a list parsed from a JSON
 * array reply.
 */
package brand.standard.invokeitems.product;

import android.common.HttpInvokeItem;

import brand.standard.entities.ProductFamilyEntity;
import brand.standard.serializers.ProductsSerializer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetProductFamiliesInvokeItem extends HttpInvokeItem {
	
	public GetProductFamiliesInvokeItem(){
		String url = "ProductFamilies";
		setRelativeUrl(url);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<ProductFamilyEntity> getOutput(){
		return (ArrayList<ProductFamilyEntity>)getResultObject();
	}
	
	@Override
	protected Object deserializeResult(String result) throws JSONException {
		// The JSONArray constructor throws JSONException when the reply is not an array, and that
		// is the only checked exception this method declares.
		JSONArray json=new JSONArray(result);
		return ProductsSerializer.deserializeProductFamilies(json);
	}
}
