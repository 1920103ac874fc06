/*
 * Fetches all news families from a fixed URL that takes no parameters and returns them as a list.
 */
package brand.standard.invokeitems.news;

import android.common.HttpInvokeItem;

import brand.standard.entities.NewsFamilyEntity;
import brand.standard.serializers.NewsSerializer;

import java.util.ArrayList;

public class GetNewsFamiliesInvokeItem extends HttpInvokeItem{
	
	@SuppressWarnings("unchecked")
	public ArrayList<NewsFamilyEntity> getOutput(){
		return (ArrayList<NewsFamilyEntity>)getResultObject();
	}

	public GetNewsFamiliesInvokeItem() {
		String url;
		url = "NewsFamilies"; 
		setRelativeUrl(url);
	}

	/**
	 * This method declares no checked exceptions, so the serializer call cannot throw one, and the
	 * raw text is handed over unparsed.
	 */
	@Override
	protected Object deserializeResult(String result) {
		return NewsSerializer.deserializeNewsFamilies(result);
	}
}
