/*
 * Fetches the product category tree of a product family, rooted at the given category, and returns
 * the root as a ProductCategoryEntity parsed from a JSON object. The depth, the detail level,
 * whether products are included and whether disabled content is included are all sent in the query
 * string.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.ProductCategoryEntity;
import brand.standard.serializers.ProductsSerializer;

import org.json.JSONObject;

public class GetProductTreeInvokeItem extends HttpInvokeItem {
	
	public ProductCategoryEntity getOutput(){
		return (ProductCategoryEntity)getResultObject();
	}

	public GetProductTreeInvokeItem(Guid productFamiliyId,Guid productCategoryId,int maxDetailLevel, int depth,boolean isProductIncluded,boolean isIncludingDisabledContent) {
		String url;
		// Booleans become true or false and ints become their decimal text, so depth 2 with
		// products included gives categoryDepth=2&isProductIncluded=true.
		url = UrlUtility.format("ProductFamilies/{0}/ProductTree?productCategoryId={1}&maxDetailLevel={2}&categoryDepth={3}&isProductIncluded={4}&includingDisabledContent={5}", 
                productFamiliyId,
                productCategoryId,
                String.valueOf(maxDetailLevel),
                String.valueOf(depth),
                String.valueOf(isProductIncluded),
                String.valueOf(isIncludingDisabledContent)); 
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONObject json=new JSONObject(result);
		return ProductsSerializer.deserializeProductCategory(json);
	}
}
