/*
 * Creates a comment by POSTing the serialized comment to a path built from the product family,
 * product, comment family and parent comment ids. When no format is given, a class-wide default
 * decides what CommentSerializer writes. The JSON response is read into the nested Result, which
 * adds the new comment id to the standard code and description.
 */
package brand.standard.invokeitems.comment;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;
import android.common.UrlUtility;

import brand.standard.entities.CommentEntity;
import brand.standard.serializers.CommentEntityFormat;
import brand.standard.serializers.CommentSerializer;

import org.json.JSONObject;

public class CreateProductCommentInvokeItem extends HttpInvokeItem
{
	/**
	 * Inside this class the name Result means this nested inner class, not the package-level
	 * Result, so the two must not be confused when editing.
	 */
	public class Result extends HttpInvokeItemStandardOutput
	{
		public Guid commentId;
	}
	
	public Result getOutput()
	{
		return (Result) getResultObject();
	}
	
	public CreateProductCommentInvokeItem(Guid productFamilyId, Guid productId, Guid commentFamilyId, Guid parentCommentId, CommentEntity comment, CommentEntityFormat commentFormat)
	{
		String url = "ProductFamilies/{0}/Products/{1}/CommentFamilies/{2}/Comments/{3}/Create";
		url = UrlUtility.format(url, productFamilyId, productId, commentFamilyId, parentCommentId);
		
		this.setRelativeUrl(url);
		this.setMethod("POST");
		
		JsonWriter jsonWriter = new JsonWriter();
		
		// A null commentFormat falls back to the static default declared at the bottom of the
		// class.
		if( commentFormat == null )
		{
			CommentSerializer.serializeComment(jsonWriter, comment, format);
		}
		else
		{
			CommentSerializer.serializeComment(jsonWriter, comment, commentFormat);
		}
		
		this.setRequestBody(jsonWriter.close());
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception
	{
		// optInt and optString give 0 and an empty string when Code or Description is missing, so
		// an absent key does not throw.
		JSONObject jsonResult = new JSONObject(result);
		Result createProductResult = new Result();
		createProductResult.code = jsonResult.optInt("Code");
		createProductResult.description = jsonResult.optString("Description");
		createProductResult.commentId = JsonUtility.optGuid(jsonResult, "CommentId");
		
		return createProductResult;
	}
	
	/**
	 * Static initialisation runs before any constructor, so this shared default is ready even
	 * though it is declared after the code that reads it.
	 */
	private static final CommentEntityFormat format = new CommentEntityFormat();
	static
	{
		format.text = true;
		format.number = true;
		format.audio = true;
		format.video = true;
		format.image = true;
		format.locationDetected = true;
		format.latitude = true;
		format.longitude = true;
	}
}
