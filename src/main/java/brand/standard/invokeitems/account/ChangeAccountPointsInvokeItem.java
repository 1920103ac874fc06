/*
 * Posts a points change for an account. The signed delta goes in the URL path, and the change type
 * and reason go in a JSON body. The response is read into a Result that holds the code, the
 * description and the balance after the change.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;

import org.json.JSONObject;

/**
 * 修改会员积分。
 */
public class ChangeAccountPointsInvokeItem extends HttpInvokeItem {

	/**
	 * Extends the standard output with the balance after the change, so callers read the code, the
	 * description and the new balance from one object.
	 */
	public static class Result extends HttpInvokeItemStandardOutput {

		/**
		 * 变动后积分
		 */
		public long pointsAfterChange;
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONObject jResult = new JSONObject(result);
		Result output = new Result();
		// getLong and getString throw JSONException when a key is missing, unlike the opt methods
		// used elsewhere, so the response must contain all three fields.
		output.code = jResult.getLong("Code");
		output.description = jResult.getString("Description");
		output.pointsAfterChange = jResult.getLong("PointsAfterChange");
		return output;
	}

	/**
	 * 获取执行输出
	 * 
	 * @return {@link Result}
	 */
	public Result getOutput() {
		return (Result) getResultObject();
	}

	public ChangeAccountPointsInvokeItem(Guid accountId, int deltaPoints, long changeType, String changeReason) {
		// accountId is turned into text with toString here, so a null accountId throws
		// NullPointerException before any URL is built.
		String url = UrlUtility.format("Accounts/{0}/ChangePoints/{1}", accountId.toString(),
				String.valueOf(deltaPoints));
		setRelativeUrl(url);
		setMethod("POST");
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		{
			writer.name("ChangeType").value(changeType);
			writer.name("ChangeReason").value(changeReason);
		}
		writer.endObject();
		setRequestBody(writer.close());
	}
}
