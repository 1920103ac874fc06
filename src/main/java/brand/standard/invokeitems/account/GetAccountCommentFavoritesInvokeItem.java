/*
 * Lists an account's favorites in a comment favorite family, paged by start and count in the query
 * string. When comment Guids are supplied, the request becomes a POST with those Guids in a JSON
 * body; otherwise no method or body is set. The JSON array response becomes a list of
 * AccountCommentFavoriteEntity objects.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;

import brand.standard.entities.AccountCommentFavoriteEntity;
import brand.standard.serializers.AccountSerializer;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;

public class GetAccountCommentFavoritesInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return 返回取回当前会员的收藏评论族的收藏内容列表，只返回批量指定的评论对应的收藏结果。
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<AccountCommentFavoriteEntity> getOutput() {
		return (ArrayList<AccountCommentFavoriteEntity>) getResultObject();
	}

	public GetAccountCommentFavoritesInvokeItem(Guid accountId, Guid commentFavoriteFamilyId, int start, int count,
			Set<Guid> commentIds) {
		String url = UrlUtility.format(
				"Accounts/{0}/CommentFavoriteFamilies/{1}/Favorites?start={2}&count={3}", accountId,
				commentFavoriteFamilyId, String.valueOf(start), String.valueOf(count));
		// A null or empty set keeps the plain request without a body, so passing an empty set has
		// the same effect as passing null.
		if (commentIds != null && commentIds.size() > 0) {
			setMethod("POST");
			setRequestBody(requestBody(commentIds));
		}
		setRelativeUrl(url);
	}

	/**
	 * Produces {"CommentIds":[...]} with one entry for each Guid, in the set's iteration order.
	 */
	private String requestBody(Set<Guid> commentIds) {
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.name("CommentIds").beginArray();
		for (Guid commentId : commentIds) {
			writer.value(commentId);
		}
		writer.endArray();
		writer.endObject();
		return writer.close();
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONArray jResult = new JSONArray(result);
		return AccountSerializer.deserializeAccountCommentFavorites(jResult);
	}
}
