/*
 * Runs the brand.standard invoke items through HttpEngine, one test per area, against a backend
 * that StubBackend resets before each test, so no test sees another's writes. The constants are
 * ids from the backend's seeded data. run sends an item with invoke type 3 and the access token,
 * waits on a latch for the callback, and fails the test if the callback was a failure. It then
 * returns the item so its output can be read. filter builds a one-value property filter and name
 * reads a product's name property. Most tests read after writing to check that each write is seen
 * by later calls.
 */
package brand.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.common.Guid;
import android.common.HttpEngine;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;

import brand.standard.entities.AccountCommentFavoriteEntity;
import brand.standard.entities.AccountEntity;
import brand.standard.entities.AccountProductFavoriteEntity;
import brand.standard.entities.AccountSocialNetworkType;
import brand.standard.entities.AnswerEntity;
import brand.standard.entities.AnswerSheetEntity;
import brand.standard.entities.BrandEntity;
import brand.standard.entities.CommentEntity;
import brand.standard.entities.CommentFavoriteCountsEntity;
import brand.standard.entities.CommentTargetType;
import brand.standard.entities.ConfigurationEntity;
import brand.standard.entities.FeedbackEntity;
import brand.standard.entities.NewsEntity;
import brand.standard.entities.ProductCategoryEntity;
import brand.standard.entities.ProductEntity;
import brand.standard.entities.ProductFavoriteCountsEntity;
import brand.standard.entities.ProductFilterCollection;
import brand.standard.entities.ProductPropertyFilter;
import brand.standard.entities.ProductPropertyType;
import brand.standard.entities.ProductPropertyTypeNames;
import brand.standard.invokeitems.GetAppClientConfigurationsInvokeItem;
import brand.standard.invokeitems.GetConsumptionRecordsInvokeItem;
import brand.standard.invokeitems.GetIntroductionInvokeItem;
import brand.standard.invokeitems.account.*;
import brand.standard.invokeitems.answer.GetAnswersInvokeItem;
import brand.standard.invokeitems.answer.GetAnswersheetsInvokeItem;
import brand.standard.invokeitems.cache.ClearCacheInvokeItem;
import brand.standard.invokeitems.comment.*;
import brand.standard.invokeitems.feedback.*;
import brand.standard.invokeitems.news.*;
import brand.standard.invokeitems.product.*;
import brand.standard.invokeitems.question.*;
import brand.standard.serializers.AccountEntityFormat;
import brand.standard.serializers.AnswerSerializer;

import com.ko.eandd.StubBackend;
import com.ko.eandd.configuration.Urls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L1-L7: every brand.standard invoke item through HttpEngine against the stand-in (stubs/data.json). */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
	/**
	 * Ids of seeded records; the expected counts and texts below follow from that seeded data, so
	 * changing it changes these numbers.
	 */
	static final Guid ANN = g("80d4828b67535386bfdb18faaa4ee643"), BOB = g("0ea593d5aff459968f57e77c11271b52");
	/**
	 * Sent by every run call; writes are attributed to this token's account, as the ownerId check
	 * in l2Comments shows.
	 */
	static final String ANN_TOKEN = "0b63e6ed1bf65684a6822a4a8466db70";
	static final Guid GIFTS = g("d33cf7a3543e4cc98a61278c5c0b8c15"), CAT50 = g("b41b8b0107204710bfe9e90cd8569838");
	static final Guid MUG = g("8574848ed85b59f0a42095cbdf24392d"), CAP = g("402621f07b365ad9a7962c66311b528c"),
			PEN = g("3e3315015c6b5579a2cba25fe3bf6cca");
	static final Guid NAME = g("61c8557b28ff42b9bfe0c32b181e138d"), COST = g("0f80eaf0f2104f11af6b9284161175fb");
	static final Guid PRODUCT_FAVORITES = g("5d0f4c8e2a9b4c7d8e1f3a6b9c2d5e80");
	static final Guid EVENTS = g("1783df8808974ade9ae6fa5c57274d65"), EVENT = g("4963b3e4a2635c35b8c96c5ae04fb6bd");
	static final Guid COMMENTS = g("9165e0d5ced649ad8c7065256aff357e"), COMMENT_FAVORITES = g("d87a62aa9de346ad8728a6cb9bbf8423");
	static final Guid PHOTO = g("4927edd0d832525d96bc72704dfa04f5"), PICNIC = g("344af81652a551d2abc8863babad70f4");

	static Guid g(String id) {
		return Guid.parse(id);
	}

	/**
	 * A LinkedHashSet keeps argument order, so results read by index follow it: the counts for MUG
	 * then CAP in l1Products come back in that order.
	 */
	static Set<Guid> set(Guid... ids) {
		return new LinkedHashSet<Guid>(Arrays.asList(ids));
	}

	/** Runs the item as the README shows: new HttpEngine(root, token, null).invokeAsync(item, 3, false, callback). */
	static <T extends HttpInvokeItem> T run(T item) throws Exception {
		// The one-slot array lets the anonymous callback report success. The latch counts down in
		// both branches, so a failure ends the wait at once rather than after the 15-second
		// timeout.
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] ok = new boolean[1];
		// false asks for callbacks off the main looper, which matters because these tests never
		// idle the looper that UI-thread callbacks would need.
		new HttpEngine(Urls.ibrandRootUrl, ANN_TOKEN, null).invokeAsync(item, 3, false, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem i, boolean isCache) {
				ok[0] = true;
				done.countDown();
			}

			@Override
			public void handleFailure(HttpInvokeItem i, boolean isCache) {
				done.countDown();
			}
		});
		assertTrue(done.await(15, TimeUnit.SECONDS));
		// The item's class name in the message tells which call failed.
		assertTrue(item.getClass().getSimpleName() + " failed", ok[0]);
		return item;
	}

	/**
	 * Builds a collection holding a single property filter that carries one 64-bit value for the
	 * given property.
	 */
	static ProductFilterCollection filter(Guid property, long value) {
		ProductPropertyFilter f = new ProductPropertyFilter();
		f.propertyId = property;
		f.int64Values = new long[] { value };
		ProductFilterCollection c = new ProductFilterCollection();
		c.propertyFilters = new ArrayList<ProductPropertyFilter>(Arrays.asList(f));
		return c;
	}

	static String name(ProductEntity p) {
		// Throws NullPointerException if the product has no NAME property, because the map lookup
		// then returns null.
		return p.propertieMap.get(NAME).stringValue;
	}

	@Before
	public void setUp() throws Exception {
		StubBackend.reset();
	}

	@Test
	public void l1Products() throws Exception {
		assertEquals(7, run(new GetProductFamiliesInvokeItem()).getOutput().size());
		assertEquals(7, run(new GetProductPropertiesInvokeItem(GIFTS)).getOutput().size());
		assertTrue(run(new GetProductRelationsInvokeItem(GIFTS)).getOutput().isEmpty());
		// the README's example: the video family's first title
		ProductEntity video = run(new GetProductsInvokeItem(g("58ebe278811f4d9285baf5c0f006ca9e"), 99, 0, 10, false, null)).getOutput().get(0);
		assertEquals("Welcome to the team", video.propertieMap.get(g("1415cca88f79405fac35ee74bacc30de")).stringValue);
		assertEquals(5, run(new GetProductsInvokeItem(GIFTS, 999, 0, 10, false, null)).getOutput().size());
		// Filtering on COST 50 narrows the family's five products to two.
		assertEquals(2, run(new GetProductsInvokeItem(GIFTS, 999, 0, 10, false, filter(COST, 50))).getOutput().size());
		// a disabled gift is listed only when asked for
		StubBackend.addRow("Products", "{\"Id\":\"" + Guid.newGuid() + "\",\"ProductFamilyId\":\"" + GIFTS + "\",\"Enabled\":false}");
		// The boolean argument lets disabled products in: the added disabled row is left out with
		// false and counted with true, raising five to six.
		assertEquals(5, run(new GetProductsInvokeItem(GIFTS, 999, 0, 10, false, null)).getOutput().size());
		assertEquals(6, run(new GetProductsInvokeItem(GIFTS, 999, 0, 10, true, null)).getOutput().size());
		// Sorted by position ascending, the mug comes first in CAT50, and adding the second filter
		// puts the cap first instead.
		List<ProductEntity> in50 = run(new GetCategoryProductsInvokeItem(GIFTS, CAT50, 999, 0, 10,
				ProductSort.POSITION_ASCENDING, false, null)).getOutput();
		assertEquals("Brand mug", name(in50.get(0)));
		assertEquals("Cap", name(run(new GetCategoryProductsInvokeItem(GIFTS, CAT50, 999, 0, 10, ProductSort.POSITION_ASCENDING,
				false, filter(g("7ffcd5e8da24439c9b9adbc970b61c3a"), 80))).getOutput().get(0)));
		// The count items agree with the listings above: five products in the family and two in
		// CAT50.
		assertEquals(5, run(new GetProductCountInvokeItem(GIFTS)).getOutput().intValue());
		assertEquals(2, run(new GetCategoryProductCountsInvokeItem(GIFTS, CAT50)).getOutput().intValue());
		// Starting from Guid.empty, the returned root has four sub-categories, and the first holds
		// two products.
		ProductCategoryEntity root = run(new GetProductTreeInvokeItem(GIFTS, Guid.empty, 999, 9, true, false)).getOutput();
		assertEquals(4, root.subCategories.size());
		assertEquals(2, root.subCategories.get(0).products.size());
		assertEquals(50, run(new GetProductPropertyValueInvokeItem(MUG, COST)).getOutput().int64Value);
		// Category ids come back as strings, hence the toString on CAT50.
		assertTrue(run(new GetProductsCategoriesInvokeItem(GIFTS, 9, set(MUG))).getOutput().contains(CAT50.toString()));
		assertEquals("Brand mug", name(run(new SearchProductsInvokeItem(GIFTS, "mug", 999, null)).getOutput().get(0)));
		// "ceramic" matches once across all properties but not when the search is limited to NAME,
		// so that match lies in another property.
		assertEquals(1, run(new SearchProductsInvokeItem(GIFTS, "ceramic", 999, null)).getOutput().size());
		assertEquals(0, run(new SearchProductsInvokeItem(GIFTS, "ceramic", 999, set(NAME))).getOutput().size());

		// Both writes return code 0. The detail read afterwards shows score0 set to 3 and position
		// set to 2, and a filled creation date.
		assertEquals(0, run(new ChangeProductScoreInvokeItem(MUG, 0, 3)).getOutput().code);
		assertEquals(0, run(new ChangeProductPositionInvokeItem(MUG, 2)).getOutput().code);
		ProductEntity mug = run(new GetProductDetailInvokeItem(MUG, 999)).getOutput();
		assertEquals(3, mug.score0);
		assertEquals(2, mug.position);
		assertNotNull(mug.createdDate);

		// Ann's favourite in the data file
		ProductFavoriteCountsEntity one = run(new GetProductFavoriteCountsInvokeItem(GIFTS, PRODUCT_FAVORITES, MUG, ANN)).getOutput().get(0);
		assertEquals(MUG, one.productId);
		assertEquals(1, one.count);
		// Without an account the counts cover every account: one favourite for MUG and none for
		// CAP.
		List<ProductFavoriteCountsEntity> counts = run(new GetProductFavoriteCountsInvokeItem(GIFTS, PRODUCT_FAVORITES, set(MUG, CAP))).getOutput();
		assertEquals(1, counts.get(0).count);
		assertEquals(0, counts.get(1).count);
		assertEquals(0, run(new GetProductFavoriteCountsInvokeItem(GIFTS, PRODUCT_FAVORITES, BOB, set(MUG))).getOutput().get(0).count);
		// Each favourite embeds both the account and the product, so no further calls are needed
		// to read them.
		AccountProductFavoriteEntity favorite = run(new GetProductFavoritesInvokeItem(GIFTS, MUG, PRODUCT_FAVORITES, 0, 10)).getOutput().get(0);
		assertEquals("Ann Lee", favorite.account.fullName);
		assertEquals("Brand mug", name(favorite.product));
	}

	@Test
	public void l2Comments() throws Exception {
		// The target and its comments come back together, newest first: PICNIC leads, then the
		// photo comment with two images and a first reply.
		brand.standard.invokeitems.comment.Result target = run(new GetProductCommentTargetAndDescendantsInvokeItem(EVENTS, EVENT,
				COMMENTS, 5, 0, 10, 5, CommentSort.CREATED_DATE_DESCENDING)).getOutput();
		assertSame(CommentTargetType.PRODUCT, target.commentTraget.targetType);
		assertEquals(3, target.commentTraget.commentCount);
		assertEquals(PICNIC, target.comments.get(0).id);
		CommentEntity photo = target.comments.get(1);
		assertEquals("Ann Lee", photo.owner.fullName);
		assertEquals(2, photo.imageList.size());
		assertEquals("Great shot!", photo.childComments.get(0).text);

		CommentEntity reply = new CommentEntity();
		reply.text = "Lovely light";
		// Replying to PHOTO; on success the result carries the new comment's id.
		CreateProductCommentInvokeItem.Result created = run(new CreateProductCommentInvokeItem(EVENTS, EVENT, COMMENTS, PHOTO,
				reply, null)).getOutput();
		assertEquals(0, created.code);
		// Newest first, so the new reply heads PHOTO's children, which now number two.
		List<CommentEntity> children = run(new GetProductCommentDescendantsInvokeItem(EVENTS, EVENT, COMMENTS, PHOTO, 2, 0, 10, 5,
				CommentSort.CREATED_DATE_DESCENDING)).getOutput();
		assertEquals(2, children.size());
		assertEquals(created.commentId, children.get(0).id);
		// The owner comes from the token's account, and the parent from the PHOTO argument.
		CommentEntity mine = run(new GetCommentInvokeItem(COMMENTS, created.commentId)).getOutput();
		assertEquals("Lovely light", mine.text);
		assertEquals(ANN, mine.ownerId);
		assertEquals(PHOTO, mine.parentId);

		assertEquals(2, run(new GetCommentNumInvokeItem(COMMENTS, null, null, null, true, false)).getOutput().intValue());
		assertEquals(1, run(new GetCommentNumInvokeItem(COMMENTS, "shot", null, 0, BOB, false, true)).getOutput().intValue());
		assertEquals(PICNIC, run(new SearchCommentsInvokeItem(COMMENTS, null, null, 0, 10, 200, null, true, false,
				CommentSort.CREATED_DATE_DESCENDING)).getOutput().get(0).id);
		assertEquals(2, run(new SearchCommentsInvokeItem(COMMENTS, null, null, 0, 10, ANN, false, false,
				CommentSort.CREATED_DATE_ASCENDING)).getOutput().size());

		// The number is set to 5 and read back. The report and delete then succeed, and deleting
		// the reply leaves PHOTO with one child again.
		assertEquals(0, run(new UpdateCommentNumberInvokeItem(COMMENTS, PHOTO, 5)).getOutput().code);
		assertEquals(5, run(new GetCommentInvokeItem(COMMENTS, PHOTO)).getOutput().number);
		assertEquals(0, run(new CreateCommentReportInvokeItem(COMMENTS, PHOTO, g("6a1e2b3c4d5e4f60a7b8c9d0e1f2a3b4"), ANN, 1,
				"spam", "", 1)).getOutput().code);
		assertEquals(0, run(new DeleteCommentInvokeItem(COMMENTS, created.commentId)).getOutput().code);
		assertEquals(1, run(new GetProductCommentDescendantsInvokeItem(EVENTS, EVENT, COMMENTS, PHOTO, 2, 0, 10, 5,
				CommentSort.CREATED_DATE_DESCENDING)).getOutput().size());
	}

	@Test
	public void l3AccountsAndFavourites() throws Exception {
		// Seeded values are read first. GetAccounts returns three accounts with no id set and two
		// when limited to two ids.
		AccountEntity ann = run(new GetAccountDetailInvokeItem(ANN)).getOutput();
		assertEquals("Line supervisor", ann.customString5);
		assertEquals(420, ann.points);
		assertEquals(3, run(new GetAccountsInvokeItem(null, 0, 10, AccountSort.CUSTOMINTEGER0DESCENDING)).getOutput().size());
		assertEquals(2, run(new GetAccountsInvokeItem(set(ANN, BOB), 0, 10, AccountSort.CUSTOMINTEGER0DESCENDING)).getOutput().size());
		assertEquals(BOB, run(new SearchAccountsByFullNameInvokeItem("bob")).getOutput().get(0).id);

		ann.socialNetwork0Type = AccountSocialNetworkType.QQ;
		ann.socialNetwork0Account = "10001";
		AccountEntityFormat format = new AccountEntityFormat();
		format.socialNetwork0Type = true;
		format.socialNetwork0Account = true;
		// The format flags the two social-network fields to go with the update, and a search by
		// that account number then finds the account.
		assertEquals(0, run(new UpdateAccountInvokeItem(ANN, ann, format)).getOutput().code);
		assertEquals(ANN, run(new SearchAccountsBySocialNetworkAccount(0, 2, "10001")).getOutput().get(0).id);
		run(new ChangeAccountCustomIntegerInvokeItem(ANN, 2, 7));
		// Custom integer 2 is set to 7. The points change of -20 from the seeded 420 leaves 400.
		assertEquals(400, run(new ChangeAccountPointsInvokeItem(ANN, -20, 20, "Gift")).getOutput().pointsAfterChange);
		// Re-reading the account confirms that both the custom integer and the social-network type
		// were stored.
		ann = run(new GetAccountDetailInvokeItem(ANN)).getOutput();
		assertEquals(7, ann.customInteger2);
		assertSame(AccountSocialNetworkType.QQ, ann.socialNetwork0Type);

		// comment favourites (Bob likes the photo in the data file)
		assertEquals(0, run(new CreateAccountCommentFavoriteInvokeItem(ANN, COMMENT_FAVORITES, COMMENTS, PICNIC.toString())).getOutput().code);
		assertEquals(1, run(new GetAccountCommentFavoriteCount(ANN, COMMENT_FAVORITES)).getOutput().intValue());
		AccountCommentFavoriteEntity liked = run(new GetAccountCommentFavoritesInvokeItem(ANN, COMMENT_FAVORITES, 0, 10, null)).getOutput().get(0);
		assertEquals(PICNIC, liked.comment.id);
		// The other account's favourites, filtered by a set of comment ids, return PHOTO, which
		// was liked in the seeded data.
		assertEquals(PHOTO, run(new GetAccountCommentFavoritesInvokeItem(BOB, COMMENT_FAVORITES, 0, 10, set(PHOTO))).getOutput().get(0).commentId);
		assertEquals(1, run(new GetCommentFavoritesCountInvokeItem(COMMENTS, COMMENT_FAVORITES, PHOTO, null)).getOutput().get(0).count);
		// Passing a set adds its ids to the counted comments, so the counts cover both PHOTO and
		// PICNIC.
		List<CommentFavoriteCountsEntity> counts = run(new GetCommentFavoritesCountInvokeItem(COMMENTS, COMMENT_FAVORITES, PHOTO,
				set(PICNIC))).getOutput();
		assertEquals(2, counts.size());
		run(new DeleteCommentFavoriteInvokeItem(ANN, liked.id));
		assertEquals(0, run(new GetAccountCommentFavoriteCount(ANN, COMMENT_FAVORITES)).getOutput().intValue());

		// product favourites (Ann's mug in the data file)
		assertEquals(0, run(new AddProductFavoriteInvokeItem(ANN, PRODUCT_FAVORITES, GIFTS, Guid.empty, PEN, 0, "", "", 1)).getOutput().code);
		assertEquals(2, run(new GetAccountProductFavoritesInvokeItem(ANN, PRODUCT_FAVORITES, 999)).getOutput().size());
		AccountProductFavoriteEntity pen = run(new brand.standard.invokeitems.favorite.GetAccountProductFavoritesInvokeItem(ANN,
				PRODUCT_FAVORITES, PEN)).getOutput().get(0);
		assertEquals("Brand pen", name(pen.product));
		run(new DeleteProductFavoriteInvokeItem(ANN, pen.id));
		assertEquals(MUG, run(new GetAccountProductFavoritesInvokeItem(ANN, PRODUCT_FAVORITES, 999)).getOutput().get(0).productId);
	}

	@Test
	public void l4Feedback() throws Exception {
		Guid family = g("5935db3f5c264210a496e1e21934a021");
		assertEquals(0, run(new AddFeedbackInvokeItem(family, "More videos please", 0)).getOutput().code);
		// Newest first: the new entry leads and is attributed to the token's account, followed by
		// the seeded entry from the other account.
		List<FeedbackEntity> all = run(new GetFeedbacksInvokeItem(family, 0, 10)).getOutput();
		assertEquals(2, all.size());
		assertEquals("More videos please", all.get(0).content);
		assertEquals("Ann Lee", all.get(0).account.fullName);
		assertEquals("Bob Wang", all.get(1).account.fullName);
		assertEquals(ANN, run(new GetFeedbacksByAccountInvokeItem(family, ANN, 0, 10)).getOutput().get(0).accountId);
		assertEquals(2, run(new GetLastFeedbacksInvokeItem(family)).getOutput().size());
	}

	@Test
	public void l5News() throws Exception {
		Guid family = run(new GetNewsFamiliesInvokeItem()).getOutput().get(0).id;
		Guid canteen = g("568d955f79535e85a7d07388b6961659");
		// Ordered by position ascending, the canteen item leads. Moving it to position 5 puts it
		// second, so another item now sorts before it.
		List<NewsEntity> list = run(new GetNewsListInvokeItem(family, 0, 10, NewsSort.POSITION_ASCENDING, false)).getOutput();
		assertEquals(canteen, list.get(0).id);
		assertEquals(0, run(new ChangeNewsPositionInvokeItem(canteen, 5)).getOutput().code);
		list = run(new GetNewsListInvokeItem(family, 0, 10, NewsSort.POSITION_ASCENDING, false)).getOutput();
		assertEquals(canteen, list.get(1).id);
		NewsEntity news = run(new GetNewsDetailInvokeItem(canteen)).getOutput();
		assertEquals("Canteen opens at 7 am from Monday", news.title);
		assertTrue(news.beginDate.before(news.endDate));
	}

	@Test
	public void l6QuestionsAndAnswers() throws Exception {
		Guid sheetId = run(new GetQuestionSheetsInvokeItem(g("38fbb549cff85ed5a89a744f9a2fec03"))).getOutput().get(0).id;
		// The question sheet's score is 20, and answering it below reports the same 20.
		assertEquals(20, run(new GetQuestionSheetInvokeItem(sheetId)).getOutput().score);
		Guid choice = g("71365f5b902259b6924fa852cd22a938"), text = g("33fa5a27b42e5154821548b8f8babe4f");
		AnswerSheetEntity sheet = new AnswerSheetEntity();
		sheet.questionSheetId = sheetId;
		sheet.accountId = ANN;
		sheet.languageId = 2;
		sheet.answers = new ArrayList<AnswerEntity>();
		// Each row is question id, integer value and string value: the choice question is answered
		// with 2 and the text question with a string.
		for (Object[] a : new Object[][] { { choice, 2L, "" }, { text, 0L, "112" } }) {
			AnswerEntity answer = new AnswerEntity();
			answer.questionId = (Guid) a[0];
			answer.valueInt64 = (Long) a[1];
			answer.valueString = (String) a[2];
			sheet.answers.add(answer);
		}
		AnswerQuestionSheetInvokeItem.Result result = run(new AnswerQuestionSheetInvokeItem(sheetId, sheet)).getOutput();
		assertEquals(20, result.score);
		GetQuestionSheetAnswerStatisticsInvokeItem.Result statistics = run(new GetQuestionSheetAnswerStatisticsInvokeItem(sheetId,
				choice)).getOutput();
		assertEquals(1, statistics.answerCount);
		// The single answer with value 2 is counted at index 2 of the four-entry array.
		assertEquals("[0, 0, 1, 0]", Arrays.toString(statistics.choiceCounts));
		// a question without choices may come without ChoiceCounts
		assertEquals(0, new GetQuestionSheetAnswerStatisticsInvokeItem(sheetId, text) {
			GetQuestionSheetAnswerStatisticsInvokeItem.Result read(String answer) throws Exception {
				return (GetQuestionSheetAnswerStatisticsInvokeItem.Result) deserializeResult(answer);
			}
		}.read("{\"AnswerCount\":1}").choiceCounts.length);
		// Answers are read back by the returned answer sheet id. The stored sheet keeps the score,
		// the answer order and the language.
		assertEquals(2, run(new GetAnswersInvokeItem(result.answerSheetId)).getOutput().size());
		AnswerSheetEntity stored = run(new GetAnswersheetsInvokeItem()).getOutput().get(0);
		assertEquals(20, stored.score);
		assertEquals("112", stored.answers.get(1).valueString);
		assertEquals(2, stored.languageId);
		// a sheet sent without its answers
		assertTrue(AnswerSerializer.deserializeAnswerSheet(new JSONObject("{\"Score\":20}")).answers.isEmpty());
	}

	@Test
	public void l7ConfigurationsIntroductionConsumptionAndCache() throws Exception {
		ConfigurationEntity version = run(new GetAppClientConfigurationsInvokeItem(g("00000000000000000000000000000004"))).getOutput().get(0);
		assertEquals("Android_Update_Version", version.key);
		assertSame(ProductPropertyType.STRING, version.type);
		// A static name table, checked without any request.
		assertEquals(Integer.valueOf(201), ProductPropertyTypeNames.NAME_VALUE.get("地址"));
		BrandEntity brand = run(new GetIntroductionInvokeItem()).getOutput();
		assertEquals("ed", brand.extension.alias);
		// Milliseconds in a day; the window runs from a week ago to a day ahead, so records
		// created up to now fall inside it.
		long day = 24 * 3600 * 1000L;
		GetConsumptionRecordsInvokeItem.Result records = run(new GetConsumptionRecordsInvokeItem(ANN,
				new Date(System.currentTimeMillis() - 7 * day), new Date(System.currentTimeMillis() + day))).getOutput();
		assertFalse(records.hasMore);
		// hasMore is false, so the whole window fitted in one reply, and the first record takes 30
		// points away.
		assertEquals(-30, records.consumptionRecords.get(0).pointsDelta);
		// The brand id from the introduction is what ClearCache is given.
		assertEquals(0, run(new ClearCacheInvokeItem(brand.id)).getOutput().code);
	}
}
