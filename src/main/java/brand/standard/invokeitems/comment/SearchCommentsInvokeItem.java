/*
 * Searches comments of one comment family with paging and sort, returning comment entities parsed
 * from the JSON array response. The two constructors differ only in whether a status filter is in
 * the query; both then call formatUrl, which adds keywords, commentTargetId and ownerId only when
 * they are non-empty.
 */
package brand.standard.invokeitems.comment;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;
import android.text.TextUtils;

import brand.standard.entities.CommentEntity;
import brand.standard.serializers.CommentSerializer;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchCommentsInvokeItem extends HttpInvokeItem
{
	public ArrayList<CommentEntity> getOutput()
	{
		return (ArrayList<CommentEntity>)this.getResultObject();
	}
	
	public SearchCommentsInvokeItem(Guid commentFamilyId, String keywords, Guid commentTargetId, int start, int count, int status, Guid ownerId, boolean firstGenerationOnly, boolean secondGenerationOnly, String sort)
	{
		String url;
		url = "CommentFamilies/{0}/SearchComments?start={1}&count={2}&status={3}&firstGenerationOnly={4}&secondGenerationOnly={5}&sort={6}";
		url = UrlUtility.format(url, commentFamilyId, String.valueOf(start), String.valueOf(count), String.valueOf(status), String.valueOf(firstGenerationOnly), String.valueOf(secondGenerationOnly), sort);
		
		url = formatUrl(url, keywords, commentTargetId, ownerId);
		
		this.setRelativeUrl(url);
	}
	
	public SearchCommentsInvokeItem(Guid commentFamilyId, String keywords, Guid commentTargetId, int start, int count, Guid ownerId, boolean firstGenerationOnly, boolean secondGenerationOnly, String sort)
	{
		String url;
		url = "CommentFamilies/{0}/SearchComments?start={1}&count={2}&firstGenerationOnly={3}&secondGenerationOnly={4}&sort={5}";
		url = UrlUtility.format(url, commentFamilyId, String.valueOf(start), String.valueOf(count), String.valueOf(firstGenerationOnly), String.valueOf(secondGenerationOnly), sort);
		
		url = formatUrl(url, keywords, commentTargetId, ownerId);
		
		this.setRelativeUrl(url);
	}
	
	/**
	 * Appending each optional parameter with a fresh {0} works because the constructor's format
	 * call has already replaced its numbered placeholders. Empty keywords and null or empty Guids
	 * are skipped, and the order is always keywords, commentTargetId, ownerId; with keywords
	 * "shoes" and no Guids only &keywords=shoes is added.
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
		// A response that is not a JSON array throws JSONException out of deserializeResult.
		JSONArray comments = new JSONArray(result);
		return CommentSerializer.deserializeComments(comments);
	}
}
