/*
 * Requests one page of products from a product family and parses the JSON reply into product
 * entities through ProductsSerializer. Detail level, start offset, count and the disabled-content
 * flag all go into the query string. When a non-empty filter collection is given, the request
 * becomes a POST that carries the serialized filters. Otherwise the method and body are left as
 * the base class sets them.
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

public class GetProductsInvokeItem extends HttpInvokeItem {

	public ArrayList<ProductEntity> getOutput() {
		return (ArrayList<ProductEntity>) this.getResultObject();
	}

	/**
	 * start and count are passed through as text without range checks, so start 20 with count 10
	 * yields start=20&count=10 in the URL.
	 */
	public GetProductsInvokeItem(Guid productFamilyId, int maxDetailLevel, int start, int count, boolean includingDisabledContent, ProductFilterCollection productFilterCollection) {
		String fromat = "ProductFamilies/{0}/Products?maxDetailLevel={1}&start={2}&count={3}&includingDisabledContent={4}";
		String url = UrlUtility.format(fromat, productFamilyId, String.valueOf(maxDetailLevel), String.valueOf(start), String.valueOf(count), String.valueOf(includingDisabledContent));
		this.setRelativeUrl(url);
		
		// Filters can only travel in a body, so a null or empty collection leaves the request as a
		// plain URL call.
		if(false == ProductFilterCollection.isNullOrEmpty(productFilterCollection)) {
			this.setMethod("POST");
			this.setRequestBody(ProductsSerializer.serializeProductFilterCollection(productFilterCollection));
		}

	}

	@Override
	protected Object deserializeResult(String resultString) throws ParseException {

		ArrayList<ProductEntity> products = ProductsSerializer.deserializeProducts(resultString);
		return products;
	}

}
