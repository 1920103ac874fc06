/*
 * Builds a POST that adds a product to one of an account's product favorite families. The URL
 * carries the account and the favorite family. The JSON body always carries the product family,
 * product, status and count, and adds the category, metadata and description only when they are
 * present.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;
import android.text.TextUtils;

public class AddProductFavoriteInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return StandardOutput
	 */
	public HttpInvokeItemStandardOutput getOutput() {
		return (HttpInvokeItemStandardOutput) getResultObject();
	}

	public AddProductFavoriteInvokeItem(Guid accountId, Guid productFavoriteFamilyId, Guid productFamilyId,
			Guid productCategoryId, Guid productId, long status, String description, String metadata, long count) {
		String url = UrlUtility.format("Accounts/{0}/ProductFavoriteFamilies/{1}/favorites/Add", accountId,
				productFavoriteFamilyId);
		setRelativeUrl(url);
		setMethod("POST");

		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		{
			writer.name("ProductFamilyId").value(productFamilyId);
			writer.name("ProductId").value(productId);
			// Optional keys are left out rather than sent empty. A category Guid that
			// Guid.isNullOrEmpty rejects adds no key, and neither does a metadata or description
			// string that TextUtils.isEmpty treats as null or empty.
			if (!Guid.isNullOrEmpty(productCategoryId)) {
				writer.name("ProductCategoryId").value(productCategoryId);
			}
			writer.name("Status").value(status);
			if (!TextUtils.isEmpty(metadata)) {
				writer.name("Metadata").value(metadata);
			}
			if (!TextUtils.isEmpty(description)) {
				writer.name("Description").value(description);
			}
			writer.name("Count").value(count);
		}
		writer.endObject();
		// writer.close returns the finished JSON text, which becomes the request body.
		setRequestBody(writer.close());
	}
}
