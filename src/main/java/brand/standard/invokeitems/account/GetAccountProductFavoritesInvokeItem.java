/*
 * Lists an account's favorites in a product favorite family and parses the JSON array response
 * into AccountProductFavoriteEntity objects through AccountSerializer. The constructor only sets
 * the URL, with maxDetailLevel as a query parameter, and getOutput casts the stored result to the
 * list type.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.AccountProductFavoriteEntity;
import brand.standard.serializers.AccountSerializer;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAccountProductFavoritesInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return 返回取回当前会员的收藏产品族的收藏内容列表。
	 */
	public ArrayList<AccountProductFavoriteEntity> getOutput() {
		return (ArrayList<AccountProductFavoriteEntity>) getResultObject();
	}

	public GetAccountProductFavoritesInvokeItem(Guid accountId, Guid productFavoriteFamilyId, int maxDetailLevel) {
		// maxDetailLevel is sent as decimal text; for example, 2 produces
		// …/favorites?maxDetailLevel=2.
		String url = UrlUtility.format(
				"Accounts/{0}/ProductFavoriteFamilies/{1}/favorites?maxDetailLevel={2}", accountId,
				productFavoriteFamilyId, String.valueOf(maxDetailLevel));
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws ParseException, JSONException {
		JSONArray jFavorites = new JSONArray(result);
		return AccountSerializer.deserializeAccountProductFavorites(jFavorites);
	}
}
