/*
 * Reads how many favorites an account holds in a comment favorite family. The response is a JSON
 * object, and its Count field is returned as an Integer.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import org.json.JSONObject;

public class GetAccountCommentFavoriteCount extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return 返回取回当前会员的收藏评论族的收藏数量。
	 */
	public Integer getOutput() {
		return (Integer) getResultObject();
	}

	public GetAccountCommentFavoriteCount(Guid accountId, Guid commentFavoriteFamilyId) {
		String url = UrlUtility.format("Accounts/{0}/CommentFavoriteFamilies/{1}/CommentFavoriteCounts", accountId,
				commentFavoriteFamilyId);
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONObject jResult = new JSONObject(result);
		// optInt gives 0 when Count is missing or not numeric, so a result of zero does not prove
		// that the field was sent.
		return jResult.optInt("Count");
	}
}
