/*
 * Checks that CommentSerializer follows nested format objects: ownerFormat and childCommentsFormat
 * decide whether the owner and the replies are written at all, and each level writes only its own
 * flagged keys. The image list goes out as JSON text inside a string value. Reading a comment
 * takes the ids back out of that text and leaves the absent owner, replies and descendant date as
 * null or empty.
 */
package brand.standard.serializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.common.JsonWriter;

import brand.standard.entities.AccountEntity;
import brand.standard.entities.CommentEntity;
import brand.standard.entities.CommentTargetType;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CommentSerializerTest {
	private static final String ID = "0123456789abcdef0123456789abcdef";

	@Test
	public void formatChainsNestOwnerAndChildrenAndImageListIsText() throws Exception {
		CommentEntity child = new CommentEntity();
		child.text = "reply";
		child.owner = new AccountEntity();
		CommentEntity comment = new CommentEntity();
		comment.text = "photos";
		// A mutable list, because the second half of the test clears it.
		comment.imageList = new ArrayList<String>(Arrays.asList(ID));
		comment.owner = new AccountEntity();
		comment.owner.fullName = "Ann";
		comment.childComments = new ArrayList<CommentEntity>(Arrays.asList(child));
		CommentEntityFormat format = new CommentEntityFormat();
		format.type1 = true;
		format.text = true;
		format.imageList = true;
		format.ownerFormat = new AccountEntityFormat();
		format.ownerFormat.fullName = true;
		format.childCommentsFormat = new CommentEntityFormat();
		format.childCommentsFormat.text = true;

		// serializeComment writes into a JsonWriter that the caller owns; close returns the
		// finished text.
		JsonWriter writer = new JsonWriter();
		CommentSerializer.serializeComment(writer, comment, format);
		JSONObject json = new JSONObject(writer.close());

		// Status comes out as 100 even though the comment sets no status and only type1, text and
		// imageList are flagged.
		assertEquals(100, json.getInt("Status"));
		// Each id becomes an object that holds it under ImageId, and the whole array sits inside
		// the string.
		assertEquals(ID, new JSONArray(json.getString("ImageList")).getJSONObject(0).getString("ImageId"));
		// and reads back as written
		assertEquals(Arrays.asList(ID), CommentSerializer.deserializeComment(
				new JSONObject().put("ImageList", json.getString("ImageList"))).imageList);
		assertEquals("{\"FullName\":\"Ann\"}", json.getJSONObject("Owner").toString());
		JSONObject reply = json.getJSONArray("ChildComments").getJSONObject(0);
		// The reply writes only Text: the child's own format applies, so its owner is not written
		// even though it is set.
		assertEquals("{\"Text\":\"reply\"}", reply.toString());

		// an empty image list and a child without its own format chain write nothing
		comment.imageList.clear();
		// Without childCommentsFormat the replies are skipped even though the list is not empty.
		format.childCommentsFormat = null;
		writer = new JsonWriter();
		CommentSerializer.serializeComment(writer, comment, format);
		json = new JSONObject(writer.close());
		assertFalse(json.has("ImageList"));
		assertFalse(json.has("ChildComments"));
	}

	@Test
	public void readsImageListIdsTargetTypesAndMissingParts() throws Exception {
		CommentEntity comment = CommentSerializer.deserializeComment(new JSONObject(
				"{\"ImageList\":\"[{\\\"Id\\\":\\\"" + ID + "\\\",\\\"ImageId\\\":\\\"x\\\"}]\",\"CreatedDate\":\"2013-03-01 08:30:00\"}"));
		assertEquals(Arrays.asList(ID), comment.imageList);
		assertNull(comment.owner);
		assertTrue(comment.childComments.isEmpty());
		// lastDescendantCreatedDate is not filled from CreatedDate.
		assertNull(comment.lastDescendantCreatedDate);

		assertSame(CommentTargetType.NEWS, CommentSerializer.deserializeCommentTarget(new JSONObject("{\"TargetType\":1}")).targetType);
		// A TargetType number with no match, here 5, reads as null instead of throwing.
		assertNull(CommentSerializer.deserializeCommentTarget(new JSONObject("{\"TargetType\":5}")).targetType);
	}
}
