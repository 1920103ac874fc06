/*
 * Targets the Cache/Brands/{brandId}/clear path for one brand; only the URL is set, and getOutput
 * casts whatever result object the base class stored to HttpInvokeItemStandardOutput.
 */
package brand.standard.invokeitems.cache;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

public class ClearCacheInvokeItem extends HttpInvokeItem
{
	public HttpInvokeItemStandardOutput getOutput()
	{
		return (HttpInvokeItemStandardOutput)this.getResultObject();
	}
	
	public ClearCacheInvokeItem(Guid brandId)
	{
		String url;
		url = "Cache/Brands/{0}/clear";
		url = UrlUtility.format(url, brandId);
		
		this.setRelativeUrl(url);
	}
}
