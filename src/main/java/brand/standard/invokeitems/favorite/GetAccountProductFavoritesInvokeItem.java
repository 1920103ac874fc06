/*
 * Fetches one account's favorites for a single product within a product favorite family and
 * returns them as a parsed list. The constructor only sets the relative URL. deserializeResult
 * turns the reply text into a JSON array and passes it to AccountSerializer. getOutput casts the
 * stored result back to a typed list.
 */
package brand.standard.invokeitems.favorite;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.AccountProductFavoriteEntity;
import brand.standard.serializers.AccountSerializer;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAccountProductFavoritesInvokeItem extends
		HttpInvokeItem{

	@SuppressWarnings("unchecked")
	public ArrayList<AccountProductFavoriteEntity> getOutput(){
		return (ArrayList<AccountProductFavoriteEntity>) getResultObject();
	}
	
	/**
	 * A reply that is not a JSON array, such as an object or empty text, makes the JSONArray
	 * constructor throw JSONException before the serializer runs.
	 */
	@Override
	protected Object deserializeResult(String result) throws ParseException, JSONException {
		JSONArray json=new JSONArray(result);
		return AccountSerializer.deserializeAccountProductFavorites(json);
	}

	public GetAccountProductFavoritesInvokeItem(Guid accountId,Guid productFavoriteFamilyId,Guid productId) {
		String url;
		url = UrlUtility.format("Accounts/{0}/ProductFavoriteFamilies/{1}/Products/{2}/Favorites", 
                accountId,
                productFavoriteFamilyId,
                productId); 
		setRelativeUrl(url);
	}
}
