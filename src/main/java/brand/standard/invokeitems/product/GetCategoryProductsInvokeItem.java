/*
 * Requests a page of products in one category of a product family and returns it as a product
 * list. The detail level, page bounds, sort and disabled-content flag go in the query. When a
 * non-empty filter collection is given, the same URL is sent as a POST whose body holds the
 * serialized filters. ProductsSerializer parses the reply text.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.ProductEntity;
import brand.standard.entities.ProductFilterCollection;
import brand.standard.serializers.ProductsSerializer;

import java.text.ParseException;
import java.util.ArrayList;

public class GetCategoryProductsInvokeItem extends
		HttpInvokeItem {
	
	@SuppressWarnings("unchecked")
	public ArrayList<ProductEntity> getOutput(){
		return (ArrayList<ProductEntity>) getResultObject();
	}

	@Override
	protected Object deserializeResult(String result) throws ParseException {
		return ProductsSerializer.deserializeProducts(result);
	}

	public GetCategoryProductsInvokeItem(Guid productFamilyId, Guid productCategoryId, int maxDetailLevel, int start, int count, String sort,boolean isIncludingDisabledContent, ProductFilterCollection filterCollection) {
		String url;
		url = UrlUtility.format("ProductFamilies/{0}/Categories/{1}/Products?maxDetailLevel={2}&start={3}&count={4}&sort={5}&includingDisabledContent={6}",
				productFamilyId,
				productCategoryId,
				String.valueOf(maxDetailLevel),
				String.valueOf(start),
				String.valueOf(count),
				sort,
				String.valueOf(isIncludingDisabledContent));
		setRelativeUrl(url);
		// With a null or empty filter collection, no method or body is set here, and the base
		// class default stays in effect.
		if(!ProductFilterCollection.isNullOrEmpty(filterCollection)){
			setMethod("POST");
			setRequestBody(ProductsSerializer.serializeProductFilterCollection(filterCollection));
		}
	}
}
