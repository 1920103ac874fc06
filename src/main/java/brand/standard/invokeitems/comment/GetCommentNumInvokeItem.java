/*
 * Requests the number of comments in a comment family and returns it as an Integer. Each
 * constructor fills the fixed query parameters, then formatUrl appends keywords, commentTargetId
 * and ownerId only when they carry a value; the overloads differ only in whether status is sent.
 */
package brand.standard.invokeitems.comment;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;
import android.text.TextUtils;

import org.json.JSONObject;

public class GetCommentNumInvokeItem extends HttpInvokeItem
{
	public Integer getOutput()
	{
		return (Integer)this.getResultObject();
	}
	
	public GetCommentNumInvokeItem(Guid commentFamilyId, String keywords, Guid commentTargetId, int status, Guid ownerId, boolean firstGenerationOnly, boolean secondGenerationOnly)
	{
		String url;
		url = "CommentFamilies/{0}/CommentCount?status={1}&firstGenerationOnly={2}&secondGenerationOnly={3}";
		url = UrlUtility.format(url, commentFamilyId, String.valueOf(status), String.valueOf(firstGenerationOnly), String.valueOf(secondGenerationOnly));
		
		url = formatUrl(url, keywords, commentTargetId, ownerId);
		
		this.setRelativeUrl(url);
	}
	
	public GetCommentNumInvokeItem(Guid commentFamilyId, String keywords, Guid commentTargetId, Guid ownerId, boolean firstGenerationOnly, boolean secondGenerationOnly)
	{
		String url;
		url = "CommentFamilies/{0}/CommentCount?firstGenerationOnly={1}&secondGenerationOnly={2}";
		url = UrlUtility.format(url, commentFamilyId, String.valueOf(firstGenerationOnly), String.valueOf(secondGenerationOnly));
		
		url = formatUrl(url, keywords, commentTargetId, ownerId);
		
		this.setRelativeUrl(url);
	}
	
	/**
	 * Each optional parameter is appended with its own {0} and formatted at once, which works
	 * because the earlier format call already replaced every numbered placeholder. Example: empty
	 * keywords, a non-empty commentTargetId and a null ownerId add only &commentTargetId=<id>.
	 */
	private String formatUrl(String url, String keywords, Guid commentTargetId, Guid ownerId)
	{
		if( TextUtils.isEmpty(keywords) == false )
		{
			url += "&keywords={0}";
			url = UrlUtility.format(url, keywords);
		}
		
		if( Guid.isNullOrEmpty(commentTargetId) == false )
		{
			url += "&commentTargetId={0}";
			url = UrlUtility.format(url, commentTargetId);
		}
		
		if( Guid.isNullOrEmpty(ownerId) == false )
		{
			url += "&ownerId={0}";
			url = UrlUtility.format(url, ownerId);
		}
		
		return url;
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception
	{
		JSONObject jsonCount = new JSONObject(result);
		// optInt returns 0 when CommentCount is missing or not numeric, so the count falls back to
		// zero instead of throwing.
		return jsonCount.optInt("CommentCount");
	}
}
