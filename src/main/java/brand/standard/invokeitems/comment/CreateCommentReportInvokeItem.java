/*
 * Files a report against one comment by POSTing to a path built from the comment family, comment
 * and report family ids, with a JSON body describing the report; getOutput casts the stored result
 * to HttpInvokeItemStandardOutput.
 */
package brand.standard.invokeitems.comment;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;

public class CreateCommentReportInvokeItem extends HttpInvokeItem
{
	public HttpInvokeItemStandardOutput getOutput()
	{
		return (HttpInvokeItemStandardOutput)getResultObject();
	}
	
	public CreateCommentReportInvokeItem(Guid commentFamilyId, Guid commentId, Guid commentReportFamilyId, Guid accountId, long status, String description, String metadata, long count)
	{
		String url = "CommentFamilies/{0}/Comments/{1}/CommentReportFamilies/{2}/Reports/Create";
		url = UrlUtility.format(url, commentFamilyId, commentId, commentReportFamilyId);
		
		this.setRelativeUrl(url);
		this.setMethod("POST");
		
		// The body is one JSON object with keys written in this order: AccountId, Status,
		// Description, Metadata and Count; endObject ends the object begun by beginObject before
		// close returns the value used as the request body.
		JsonWriter commentReportJsonWriter = new JsonWriter();
		commentReportJsonWriter.beginObject();
		commentReportJsonWriter.name("AccountId").value(accountId);
		commentReportJsonWriter.name("Status").value(status);
		commentReportJsonWriter.name("Description").value(description);
		commentReportJsonWriter.name("Metadata").value(metadata);
		commentReportJsonWriter.name("Count").value(count);
		commentReportJsonWriter.endObject();
		this.setRequestBody(commentReportJsonWriter.close());
	}
}
