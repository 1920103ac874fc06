/*
 * Fetches a single news item by id and returns it as a NewsEntity.
 */
package brand.standard.invokeitems.news;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.NewsEntity;
import brand.standard.serializers.NewsSerializer;

public class GetNewsDetailInvokeItem extends HttpInvokeItem{
	
	public NewsEntity getOutput(){
		return (NewsEntity)getResultObject();
	}

	public GetNewsDetailInvokeItem(Guid newsId) {
		String url;
		url = UrlUtility.format("News/{0}",newsId); 
		setRelativeUrl(url);
	}

	/**
	 * The raw reply text goes straight to NewsSerializer and no JSON object is built here, so any
	 * parsing failure comes from the serializer.
	 */
	@Override
	protected Object deserializeResult(String result) throws Exception {
		return NewsSerializer.deserializeNews(result);
	}
}
