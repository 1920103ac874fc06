/*
 * Gets favorite counts for comments within a comment family and a comment favorite family. The URL
 * always carries a single commentId query value. When a set of comment Guids is also supplied, the
 * request becomes a POST that sends those Guids in a JSON body. The JSON array response becomes a
 * list of CommentFavoriteCountsEntity objects.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;

import brand.standard.entities.CommentFavoriteCountsEntity;
import brand.standard.serializers.AccountSerializer;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class GetCommentFavoritesCountInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return 返回评论的收藏数量列表。
	 */
	@SuppressWarnings("unchecked")
	public List<CommentFavoriteCountsEntity> getOutput() {
		return (List<CommentFavoriteCountsEntity>) getResultObject();
	}

	public GetCommentFavoritesCountInvokeItem(Guid commentFamilyId, Guid commentFavoriteFamilyId, Guid commentId,
			Set<Guid> commentIds) {
		String url = UrlUtility.format(
				"CommentFamilies/{0}/CommentFavoriteFamilies/{1}/CommentFavoriteCounts?commentId={2}",
				commentFamilyId, commentFavoriteFamilyId, commentId);

		setRelativeUrl(url);
		// A null or empty set leaves the request without a body and with no method set.
		if (commentIds != null && commentIds.size() > 0) {
			setMethod("POST");
			setRequestBody(requestBody(commentIds));
		}
	}

	/**
	 * Produces {"CommentIds":[...]} in the set's iteration order, the same shape that
	 * GetAccountCommentFavoritesInvokeItem sends.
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
		return AccountSerializer.deserializeCommentFavoriteCounts(jResult);
	}
}
