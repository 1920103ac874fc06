/*
 * Requests a page of the account favorites recorded for one product in a favorite family. It
 * returns them as a list of AccountProductFavoriteEntity, the same entity type that the
 * per-account favorites request produces.
 */
package brand.standard.invokeitems.product;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.AccountProductFavoriteEntity;
import brand.standard.serializers.AccountSerializer;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetProductFavoritesInvokeItem extends
		HttpInvokeItem {
	
	@SuppressWarnings("unchecked")
	public ArrayList<AccountProductFavoriteEntity> getOutput(){
		return (ArrayList<AccountProductFavoriteEntity>) getResultObject();
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONArray json=new JSONArray(result);
		return AccountSerializer.deserializeAccountProductFavorites(json);
	}

	public GetProductFavoritesInvokeItem(Guid productFamilyId,Guid productId,Guid productFavoriteFamilyId,int start,int count) {
		String url;
		// The path holds the product family, product and favorite family ids in that order, and
		// start 0 with count 20 gives ?start=0&count=20.
		url = UrlUtility.format("ProductFamilies/{0}/Products/{1}/ProductFavoriteFamilies/{2}/Favorites?start={3}&count={4}",
				productFamilyId,
				productId,
				productFavoriteFamilyId,
				String.valueOf(start),
				String.valueOf(count));
		setRelativeUrl(url);
	}
}
