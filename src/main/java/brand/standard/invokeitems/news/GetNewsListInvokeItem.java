/*
 * Requests a page of news from a news family and returns it as a list. The sort order, the page
 * bounds and whether disabled content is included are all carried in the query string.
 * NewsSerializer parses the raw reply text.
 */
package brand.standard.invokeitems.news;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.NewsEntity;
import brand.standard.serializers.NewsSerializer;

import java.util.ArrayList;

public class GetNewsListInvokeItem extends
		HttpInvokeItem{

	@SuppressWarnings("unchecked")
	public ArrayList<NewsEntity> getOutput(){
		return (ArrayList<NewsEntity>) getResultObject();
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception{
		return NewsSerializer.deserializeNewsList(result);
	}

	public GetNewsListInvokeItem(Guid newsFamiliyId,int start,int count,String sort,boolean including) {
		String url;
		// sort is inserted as given, so NewsSort.POSITION_ASCENDING produces
		// sort=PositionAscending, and including becomes true or false.
		url = UrlUtility.format("newsfamilies/{0}/news?sort={1}&start={2}&count={3}&includingDisabledContent={4}",
                newsFamiliyId,
                sort,
                String.valueOf(start),
                String.valueOf(count),
                String.valueOf(including));
		setRelativeUrl(url);
	}
}
