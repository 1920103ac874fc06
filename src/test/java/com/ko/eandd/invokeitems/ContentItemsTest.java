/*
 * Unit tests for the content invoke items' deserializeResult. product() builds product JSON text,
 * and each test feeds a list of such products to one or two items and checks the entity fields
 * picked out by PropertyId. One test instead runs a real HttpEngine call asynchronously and waits
 * on a latch for either callback before reading the item's output.
 */
package com.ko.eandd.invokeitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.common.Guid;
import android.common.HttpEngine;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;

import com.ko.eandd.R;
import com.ko.eandd.configuration.Urls;
import com.ko.eandd.entities.Bottler;
import com.ko.eandd.entities.Gift;
import com.ko.eandd.entities.News;
import com.ko.eandd.entities.Story;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the content jobs rest on: each item picks its fields out of a product's Properties by
 * PropertyId; text fields, Int64 fields and id lists (JSON text inside StringValue) each follow
 * their own rule, and an absent property leaves the field's default.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentItemsTest {

	private static final String A = "0fc31a1678b653038ef266379147114a";
	private static final String B = "ddd15bfd099854268438b43c2191fd94";

	/** A product with the given properties: id, then the StringValue or Int64Value (a Long). */
	private static String product(Object... properties) {
		// Every product shares Id p1 and Score0 7; the stories test reads that 7 back as pv.
		StringBuilder s = new StringBuilder("{\"Id\":\"p1\",\"Score0\":7,\"Properties\":[");
		// Arguments come in pairs, property id then value, so the count must be even. Example:
		// product("x", 5L) gives
		// {"Id":"p1","Score0":7,"Properties":[{"PropertyId":"x","Int64Value":5}]}.
		for (int i = 0; i < properties.length; i += 2) {
			s.append(i == 0 ? "" : ",").append("{\"PropertyId\":\"").append(properties[i]).append("\",");
			if (properties[i + 1] instanceof Long) {
				s.append("\"Int64Value\":").append(properties[i + 1]).append('}');
			} else {
				// Only quotes and carriage returns are escaped. That covers the id lists from
				// ids() and "v1\rv2", whose carriage return reaches the parser as the escape \r.
				s.append("\"StringValue\":\"").append(((String) properties[i + 1]).replace("\"", "\\\"").replace("\r", "\\r")).append("\"}");
			}
		}
		return s.append("]}").toString();
	}

	private static String ids(String... ids) {
		// Gives JSON array text such as ["a","b"], which product then stores as a quoted
		// StringValue.
		return new org.json.JSONArray(Arrays.asList(ids)).toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void storiesTakeTextsDateImagesAndCarriageReturnSeparatedVideos() throws Exception {
		// Three products: a full one, one with no properties, and one whose image list is an empty
		// string.
		String json = "[" + product("ee862052321d4a8e900ec356db2ef73e", "Li Ming", "090140d1dfb44a81a40226a20d900f65", 3900000000L,
				"ead58b2256d44d96b9399389d3520dc3", ids(A, B), "23464a5faa654c998a2bfc3ba28b9e12", "v1\rv2",
				"fb76afd1c3814054ae85aa6751cfce07", ids(B), "916dc8ceda364ea0af3517e66352562e", "Team A",
				"38cd173ca48b4a71978d250bad55d289", "Operator", "ffffffffffffffffffffffffffffffff", "unknown") + ","
				+ product() + "," + product("ead58b2256d44d96b9399389d3520dc3", "") + "]";
		// Both items parse the same text, and the loop runs every assertion on each result.
		Object[] parsed = { new GetStoriesInvokeItem(Guid.empty, Guid.empty, 999, 0).deserializeResult(json),
				new PostFilteredProductsInvokeItem(Guid.empty, Guid.empty, 999, 0, null, null).deserializeResult(json) };
		for (Object list : parsed) {
			Story story = ((ArrayList<Story>) list).get(0);
			assertEquals("p1", story.id);
			assertEquals(7, story.pv);
			assertEquals("Li Ming", story.name);
			// 3900000000 is above the int maximum 2147483647, so this passes only if the date is
			// kept as a long.
			assertEquals(3900000000L, story.date);
			assertEquals(Arrays.asList(Guid.parse(A), Guid.parse(B)), story.imagesIdList);
			// The carriage-return separated StringValue "v1\rv2" splits into two video ids.
			assertEquals(Arrays.asList("v1", "v2"), story.videoIdList);
			assertEquals(Arrays.asList(Guid.parse(B)), story.videoImageIdList);
			assertEquals("Team A", story.bottlingGroup);
			assertEquals("Operator", story.job);
			Story bare = ((ArrayList<Story>) list).get(1);
			assertNull(bare.name);
			assertEquals(0, bare.date);
			// Absent properties leave null text, date 0 and empty lists rather than null ones. An
			// empty string for the image list also gives an empty list.
			assertTrue(bare.imagesIdList.isEmpty() && bare.videoIdList.isEmpty());
			assertTrue(((ArrayList<Story>) list).get(2).imagesIdList.isEmpty());
		}
	}

	@Test
	public void oneProductIsReadByItsId() throws Exception {
		Guid mug = Guid.parse("8574848ed85b59f0a42095cbdf24392d");
		final GetProductInvokeItem item = new GetProductInvokeItem(mug, 999);
		final CountDownLatch done = new CountDownLatch(1);
		// Both callbacks count down, so the await only proves an answer came within 15 seconds.
		// The Id check after it is what separates success from failure.
		new HttpEngine(Urls.ibrandRootUrl, "0b63e6ed1bf65684a6822a4a8466db70", null).invokeAsync(item, 3, false, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem i, boolean isCache) {
				done.countDown();
			}

			@Override
			public void handleFailure(HttpInvokeItem i, boolean isCache) {
				done.countDown();
			}
		});
		assertTrue(done.await(15, TimeUnit.SECONDS));
		assertEquals(mug, item.getOutput().Id);
	}

	@Test
	public void newsIsPinnedOnlyForOneAndSkipsEmptyTexts() throws Exception {
		// The pinned property is 1 on the first news and 2 on the second, so only 1 counts as
		// pinned. The empty last StringValue and the second item's empty title must come back as
		// null.
		String json = "[" + product("1dfbca0d12c3420f948915d99e7b6090", "Title", "363777bb7cff4f2daef0103a3eed58f5", 3900000000L,
				"f8730597c2bb4aa3b2c5b41ef77920a9", 1L, "ec3dd69df3364ef3bd00543e07338626", A,
				"f2ae1c4a103b4417bcd2776ca083e5c3", ids(A, B), "470682a5022045bb9ca5935a551ef522", "") + ","
				+ product("1dfbca0d12c3420f948915d99e7b6090", "", "f8730597c2bb4aa3b2c5b41ef77920a9", 2L) + "]";
		@SuppressWarnings("unchecked")
		ArrayList<News> news = (ArrayList<News>) new GetNewsCategoryInvokeItem(R.id.head_office_text_view, 0).deserializeResult(json);
		assertEquals("Title", news.get(0).title);
		assertTrue(news.get(0).isTop);
		assertEquals(Guid.parse(A), news.get(0).imageLiteId);
		assertEquals(Arrays.asList(Guid.parse(A), Guid.parse(B)), news.get(0).imagesIdList);
		assertNull(news.get(0).vedioUrl);
		assertNull(news.get(1).title);
		assertFalse(news.get(1).isTop);
		// Missing image properties leave Guid.empty, not null.
		assertEquals(Guid.empty, news.get(1).imageLiteId);
		assertEquals(Guid.empty, news.get(1).imageId);
	}

	@Test
	public void giftsTakeCostAndCountFromTheirNumbers() throws Exception {
		String json = "[" + product("61c8557b28ff42b9bfe0c32b181e138d", "Mug", "0f80eaf0f2104f11af6b9284161175fb", 50L,
				"7ffcd5e8da24439c9b9adbc970b61c3a", 12L, "0db99c5a77ec4db68858c9ea41a77c99", A,
				"b5eaac81f9b64bebbcf93a41ffdc8292", ids(B), "8cc35261e335441d884001d9b6139604", "") + "]";
		@SuppressWarnings("unchecked")
		Gift gift = ((ArrayList<Gift>) new GetGiftCategoryInvokeItem(1).deserializeResult(json)).get(0);
		assertEquals("Mug", gift.name);
		// The Int64 values 50 and 12 end up in int fields.
		assertEquals(50, gift.itCost);
		assertEquals(12, gift.count);
		assertEquals(Guid.parse(A), gift.imageId);
		assertEquals(Arrays.asList(Guid.parse(B)), gift.imagesIds);
		assertNull(gift.describe);
	}

	@Test
	public void dataItemsPlaceBottlersAndSkipProductsWithoutProperties() throws Exception {
		String json = "[" + product("e2524acd778745d991d74a745bc18abc", "Harbin bottler", "a5cd3d11abaa4f8eb1b97c09932324a4", 420L,
				"cac973d19e544ad2a09f259c47142ce1", 80L, "e5a056a66ac440daa3594c081bccb687", ids(A, B)) + ",{\"Id\":\"p2\"}]";
		@SuppressWarnings("unchecked")
		ArrayList<Bottler> bottlers = (ArrayList<Bottler>) new GetDataInvokeItem(Guid.empty).deserializeResult(json);
		// The second product, {"Id":"p2"}, has no Properties at all and is dropped, hence one
		// bottler.
		assertEquals(1, bottlers.size());
		assertEquals("Harbin bottler", bottlers.get(0).name);
		// The Int64 coordinates 420 and 80 become floats, compared with a delta of 0.
		assertEquals(420f, bottlers.get(0).dataHotPlaceX, 0);
		assertEquals(80f, bottlers.get(0).dataHotPlaceY, 0);
		assertEquals(Arrays.asList(Guid.parse(A), Guid.parse(B)), bottlers.get(0).excelImageList);
	}
}
