/*
 * Requests an account's consumption records between two date-times and reads the paged response
 * into a Result. The constructor turns both dates into text with DateTimeUtility and places them
 * in the query string. deserializeResult expects a JSON object with ConsumptionRecords and HasMore
 * fields, and getOutput casts the stored result back to Result.
 */
package brand.standard.invokeitems;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.ConsumptionRecordEntity;
import brand.standard.serializers.AccountSerializer;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 获取消费记录InvokeItem。
 * 
 */
public class GetConsumptionRecordsInvokeItem extends HttpInvokeItem {

	/**
	 * Result is an inner (non-static) class, so each instance is bound to the enclosing item;
	 * deserializeResult creates it through that instance.
	 */
	public class Result {

		public ArrayList<ConsumptionRecordEntity> consumptionRecords;

		public boolean hasMore;
	}

	/**
	 * 获取执行输出
	 * 
	 * @return 消费记录集合。
	 */
	public Result getOutput() {
		return (Result) getResultObject();
	}

	public GetConsumptionRecordsInvokeItem(Guid accountId, Date fromDateTime, Date toDateTime) {
		String jFromDateTime = DateTimeUtility.getDateTimeString(fromDateTime);
		String jToDateTime = DateTimeUtility.getDateTimeString(toDateTime);
		String url = UrlUtility.format("Accounts/{0}/ConsumptionRecords?fromDateTime={1}&toDateTime={2}", accountId,
				jFromDateTime, jToDateTime);
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONObject jPageResult = new JSONObject(result);
		Result rs = new Result();
		// optBoolean yields false when HasMore is absent. optJSONArray yields null when
		// ConsumptionRecords is absent or is not an array, and that null goes to the serializer
		// unchanged.
		rs.hasMore = jPageResult.optBoolean("HasMore");
		rs.consumptionRecords = AccountSerializer.deserializeConsumptionRecords(jPageResult
				.optJSONArray("ConsumptionRecords"));
		return rs;
	}
}
