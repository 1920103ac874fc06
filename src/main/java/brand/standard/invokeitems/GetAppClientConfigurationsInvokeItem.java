/*
 * Requests the configuration list of an app client and turns the response into ConfigurationEntity
 * objects. The constructor only sets the relative URL and never calls setMethod. deserializeResult
 * parses the body as a JSON array and passes it to ConfigurationSerializer, and getOutput casts
 * getResultObject to the list type.
 */
package brand.standard.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.ConfigurationEntity;
import brand.standard.serializers.ConfigurationSerializer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取App客户端高级配置InvokeItem。
 */
public class GetAppClientConfigurationsInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return 高级配置数组。
	 */
	public ArrayList<ConfigurationEntity> getOutput() {
		// The generic cast is unchecked at runtime, so the element types are not verified here.
		return (ArrayList<ConfigurationEntity>) getResultObject();
	}

	public GetAppClientConfigurationsInvokeItem(Guid appClientId) {
		String url = UrlUtility.format("AppClients/{0}/Configurations", appClientId);
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws JSONException {
		// A response body that is not a JSON array makes this constructor throw JSONException.
		JSONArray jConfigurationArray = new JSONArray(result);
		return ConfigurationSerializer.deserializeConfigurations(jConfigurationArray);
	}
}
