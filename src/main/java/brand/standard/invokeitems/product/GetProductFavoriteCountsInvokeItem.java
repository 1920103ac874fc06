/*
 * Requests favorite counts for products in one favorite family of a product family and returns
 * them as a list parsed from a JSON array. The first constructor targets a single product and
 * account through the query string. The other two send a set of product ids as a POST body built
 * by requestBody, and one of them also narrows the request to an account through a query value.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;

import brand.standard.entities.ProductFavoriteCountsEntity;
import brand.standard.serializers.AccountSerializer;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;

public class GetProductFavoriteCountsInvokeItem extends HttpInvokeItem{

	@SuppressWarnings("unchecked")
	public ArrayList<ProductFavoriteCountsEntity> getOutput(){
		return (ArrayList<ProductFavoriteCountsEntity>) getResultObject();
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONArray json=new JSONArray(result);
		return AccountSerializer.deserializeProductFavoriteCounts(json);
	}

	public GetProductFavoriteCountsInvokeItem(Guid productFamilyId,Guid favoriteFamilyId,Guid productId,Guid accountId) {
		String url = UrlUtility.format("ProductFamilies/{0}/ProductFavoriteFamilies/{1}/ProductFavoriteCounts?productId={2}&accountId={3}",
				productFamilyId,
				favoriteFamilyId,
				productId,
				accountId);
		setRelativeUrl(url);
	}
	
	/**
	 * No account is given here, so the URL has no query string and only the id set is sent.
	 */
	public GetProductFavoriteCountsInvokeItem(Guid productFamilyId,Guid favoriteFamilyId,Set<Guid> productIds) {
		String url = UrlUtility.format("ProductFamilies/{0}/ProductFavoriteFamilies/{1}/ProductFavoriteCounts",
				productFamilyId,
				favoriteFamilyId);
		String body=requestBody(productIds);
		setRequestBody(body);
		setMethod("POST");
		setRelativeUrl(url);
	}
	
	public GetProductFavoriteCountsInvokeItem(Guid productFamilyId,Guid favoriteFamilyId,Guid accountId,Set<Guid> productIds) {
		String url = UrlUtility.format("ProductFamilies/{0}/ProductFavoriteFamilies/{1}/ProductFavoriteCounts?accountId={2}",
				productFamilyId,
				favoriteFamilyId,
				accountId);
		setMethod("POST");
		String body=requestBody(productIds);
		setRequestBody(body);
		setRelativeUrl(url);
	}
	
	/**
	 * Writes {"ProductIds":[...]} with the ids in the set's iteration order. An empty set yields
	 * an empty array, and a null set throws NullPointerException at the loop.
	 */
	private String requestBody(Set<Guid> productIds){
		JsonWriter mWriter=new JsonWriter();
		mWriter.beginObject();
		mWriter.name("ProductIds").beginArray();
		for(Guid productId:productIds){
			mWriter.value(productId);
		}
		mWriter.endArray();
		mWriter.endObject();
		return mWriter.close();
	} 
}
