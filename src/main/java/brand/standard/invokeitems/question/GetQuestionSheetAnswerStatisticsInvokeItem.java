/*
 * Fetches the answer statistics for one question of a question sheet. The constructor only builds
 * the URL. deserializeResult turns the reply into a total answer count and an array of counts per
 * choice, where AnswerCount is required and ChoiceCounts is optional.
 */
package brand.standard.invokeitems.question;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetQuestionSheetAnswerStatisticsInvokeItem extends HttpInvokeItem {

	public Result getOutput() {
		return (Result) this.getResultObject();
	}

	public GetQuestionSheetAnswerStatisticsInvokeItem(Guid questionSheetId, Guid questionId) {
		String format = "QuestionSheets/{0}/Questions/{1}/AnswerStatistics";
		String url = UrlUtility.format(format, questionSheetId, questionId);
		this.setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String resultString) throws Exception {
		JSONObject obj = new JSONObject(resultString);

		Result result = new Result();
		// getLong throws JSONException when AnswerCount is missing, so that key is required while
		// ChoiceCounts is not.
		result.answerCount = obj.getLong("AnswerCount");
		
		// Counts are copied in array order, so choiceCounts[i] belongs to the i-th entry; e.g.
		// [3,0,5] gives three, zero and five. Without ChoiceCounts the array is empty.
		JSONArray jArr = obj.optJSONArray("ChoiceCounts");
		if (jArr == null)
			jArr = new JSONArray();
		long[] choiceCounts = new long[jArr.length()];
		for(int cn = 0; cn < jArr.length(); cn++)
			choiceCounts[cn] = jArr.getLong(cn);
		result.choiceCounts = choiceCounts;

		return result;
	}

	/**
	 * An inner class holding the parsed numbers; choiceCounts is never null after
	 * deserializeResult.
	 */
	public class Result {
		
		public long answerCount;
		public long[] choiceCounts;
	}
}
