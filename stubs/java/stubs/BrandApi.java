/*
 * Stand-in (not part of the app) for the brand content service, http://content.example/ed/, that
 * the brand.standard and com.ko.eandd invoke items call through KOApplication.getBrandEngine():
 * configurations, product families, categories and products with their properties, comments and
 * comment favourites, product favourites, accounts and points, feedback, news, questions, brand
 * introduction. Served by StubServer under /ed/.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers brand content requests from the rows held in the shared Store: handle tests each method
 * and path pattern in turn and returns the first match's result, or null when no pattern matches
 * or a named row is absent. Path ids and query parameters are read through Req, and POST bodies
 * serve as filters, id lists or new rows. Products are narrowed by category subtree, enabled flag
 * and property or relation filters, then sorted and paged before productJson shapes them. Comments
 * are built recursively with their children down to a requested number of generations. Creates,
 * deletes and changes to score, position, points or accounts edit Store rows in place, so later
 * requests see them.
 */
class BrandApi {

	private static final String EMPTY = Store.EMPTY;
	private final Store s;

	BrandApi(Store s) {
		this.s = s;
	}

	Object handle(Req r) throws JSONException {
		// configurations, brand, cache
		if (r.on("GET", "AppClients/*/Configurations")) {
			return Store.array(s.where("Configurations", "AppClientId", r.id(0)));
		}
		if (r.on("GET", "Brand/Introduction")) {
			return s.object("Brand");
		}
		if (r.on("GET", "Cache/Brands/*/clear")) {
			return Store.ok();
		}

		// product families, categories, products
		if (r.on("GET", "ProductFamilies")) {
			JSONArray a = new JSONArray();
			for (JSONObject f : s.all("ProductFamilies")) {
				a.put(family(f));
			}
			return a;
		}
		if (r.on("GET", "ProductFamilies/*/ProductProperties")) {
			JSONObject f = s.find("ProductFamilies", r.id(0));
			return f == null ? null : family(f).getJSONArray("ProductProperties");
		}
		if (r.on("GET", "ProductFamilies/*/ProductRelations")) {
			JSONObject f = s.find("ProductFamilies", r.id(0));
			return f == null ? null : family(f).getJSONArray("ProductRelations");
		}
		if (r.on("GET|POST", "ProductFamilies/*/Products")) {
			return productsJson(r.page(products(r.id(0), null, r)), r);
		}
		if (r.on("GET|POST", "ProductFamilies/*/Categories/*/Products")) {
			return productsJson(r.page(products(r.id(0), r.id(1), r)), r);
		}
		if (r.on("GET", "ProductFamilies/*/Products/Count")) {
			return count("Count", products(r.id(0), null, r).size());
		}
		if (r.on("GET|POST", "ProductFamilies/*/Categories/*/Products/Count")) {
			return count("Count", products(r.id(0), r.id(1), r).size());
		}
		if (r.on("GET", "ProductFamilies/*/ProductTree")) {
			return tree(r.id(0), Store.guid(r.q("productCategoryId")), r.qi("categoryDepth", 99),
					r.qb("isProductIncluded"), r);
		}
		if (r.on("GET", "ProductFamilies/*/Search/*")) {
			return productsJson(search(r.id(0), r.arg(1), r.q("propertyIds"), r), r);
		}
		if (r.on("POST", "ProductFamilies/*/ProductsCategories")) {
			return productsCategories(r);
		}
		if (r.on("GET", "Products/*")) {
			JSONObject p = s.find("Products", r.id(0));
			return p == null ? null : productJson(p, maxLevel(r));
		}
		if (r.on("GET", "Products/*/Properties/*/Value")) {
			JSONObject p = s.find("Products", r.id(0));
			JSONObject v = p == null ? null : property(p, r.id(1));
			return v == null ? null : propertyJson(p, v);
		}
		if (r.on("POST", "Products/*/Score/*/change")) {
			JSONObject p = s.find("Products", r.id(0));
			if (p == null) {
				return null;
			}
			String key = "Score" + r.arg(1);
			p.put(key, p.optLong(key) + r.qi("delta", 0));
			JSONObject o = Store.ok();
			o.put("Result", true);
			return o;
		}
		if (r.on("POST", "Products/*/position/change")) {
			return move(s.find("Products", r.id(0)), r.qi("delta", 0));
		}

		// product favourites
		if (r.on("POST", "Accounts/*/ProductFavoriteFamilies/*/favorites/Add")) {
			JSONObject b = r.json();
			JSONObject f = new JSONObject();
			f.put("AccountId", r.id(0));
			f.put("ProductFavoriteFamilyId", r.id(1));
			f.put("ProductFamilyId", Store.guid(b.optString("ProductFamilyId")));
			f.put("ProductId", Store.guid(b.optString("ProductId")));
			f.put("ProductCategoryId", Store.guid(b.optString("ProductCategoryId")));
			f.put("Status", b.optLong("Status"));
			f.put("Metadata", b.optString("Metadata"));
			f.put("Description", b.optString("Description"));
			f.put("Count", b.optLong("Count"));
			s.add("ProductFavorites", f);
			return Store.ok();
		}
		if (r.on("GET", "Accounts/*/ProductFavoriteFamilies/*/favorites")) {
			return productFavorites(r.id(0), r.id(1), null, r);
		}
		if (r.on("GET", "Accounts/*/ProductFavoriteFamilies/*/Products/*/Favorites")) {
			return productFavorites(r.id(0), r.id(1), r.id(2), r);
		}
		if (r.on("GET", "ProductFamilies/*/Products/*/ProductFavoriteFamilies/*/Favorites")) {
			return productFavorites(null, r.id(2), r.id(1), r);
		}
		if (r.on("POST", "Accounts/*/ProductFavorites/*/Delete")) {
			return delete("ProductFavorites", r.id(0), r.id(1));
		}
		if (r.on("GET|POST", "ProductFamilies/*/ProductFavoriteFamilies/*/ProductFavoriteCounts")) {
			return favoriteCounts("ProductFavorites", "ProductFavoriteFamilyId", r.id(1), "ProductId",
					ids(r, "ProductIds", "productId"), r.q("accountId"));
		}

		// comments
		if (r.on("GET", "ProductFamilies/*/Products/*/CommentFamilies/*/CommentTargetAndDescendants")) {
			String cf = r.id(2);
			String pid = r.id(1);
			List<JSONObject> first = new ArrayList<JSONObject>();
			for (JSONObject c : comments(cf)) {
				if (pid.equals(Store.id(c.optString("ProductId"))) && isFirst(c)) {
					first.add(c);
				}
			}
			JSONObject o = new JSONObject();
			o.put("CommentTarget", target(cf, pid, r.id(0)));
			o.put("Comments", commentsJson(sorted(first, r), r));
			return o;
		}
		if (r.on("GET", "ProductFamilies/*/Products/*/CommentFamilies/*/Comments/*/Descendants")) {
			return commentsJson(sorted(children(r.id(3)), r), r);
		}
		if (r.on("POST", "ProductFamilies/*/Products/*/CommentFamilies/*/Comments/*/Create")) {
			return createComment(r);
		}
		if (r.on("GET", "CommentFamilies/*/Comments/*")) {
			JSONObject c = s.find("Comments", r.id(1));
			return c == null ? null : commentJson(c, 2, 5, "CreatedDateDescending");
		}
		if (r.on("GET", "CommentFamilies/*/Comments/*/Delete")) {
			JSONObject c = s.find("Comments", r.id(1));
			if (c == null) {
				return null;
			}
			c.put("Disabled", true);
			return Store.ok();
		}
		if (r.on("GET", "CommentFamilies/*/CommentCount")) {
			return count("CommentCount", search(r.id(0), r).size());
		}
		if (r.on("GET", "CommentFamilies/*/SearchComments")) {
			return commentsJson(r.page(search(r.id(0), r)), null);
		}
		if (r.on("POST", "CommentFamilies/*/Comments/*/CommentReportFamilies/*/Reports/Create")) {
			JSONObject b = r.json();
			JSONObject rep = Store.pick(b, "Status", "Description", "Metadata", "Count");
			rep.put("AccountId", Store.guid(b.optString("AccountId")));
			rep.put("CommentFamilyId", r.id(0));
			rep.put("CommentId", r.id(1));
			rep.put("CommentReportFamilyId", r.id(2));
			s.add("CommentReports", rep);
			return Store.ok();
		}
		if (r.on("POST", "CommentFamilies/*/Comments/*/UpdateNumber")) {
			JSONObject c = s.find("Comments", r.id(1));
			if (c == null) {
				return null;
			}
			c.put("Number", c.optLong("Number") + r.qi("deltaNumber", 0));
			return Store.ok();
		}

		// comment favourites
		if (r.on("GET|POST", "CommentFamilies/*/CommentFavoriteFamilies/*/CommentFavoriteCounts")) {
			return favoriteCounts("CommentFavorites", "CommentFavoriteFamilyId", r.id(1), "CommentId",
					ids(r, "CommentIds", "commentId"), r.q("accountId"));
		}
		if (r.on("POST", "Accounts/*/CommentFavoriteFamilies/*/favorites/Create")) {
			return createCommentFavorite(r);
		}
		if (r.on("GET", "Accounts/*/CommentFavoriteFamilies/*/CommentFavoriteCounts")) {
			return count("Count", commentFavorites(r.id(0), r.id(1), null).size());
		}
		if (r.on("GET|POST", "Accounts/*/CommentFavoriteFamilies/*/Favorites")) {
			Set<String> only = ids(r, "CommentIds", null);
			JSONArray a = new JSONArray();
			for (JSONObject f : r.page(commentFavorites(r.id(0), r.id(1), only.isEmpty() ? null : only))) {
				JSONObject o = new JSONObject(f.toString());
				JSONObject c = s.find("Comments", f.optString("CommentId"));
				o.put("Comment", c == null ? JSONObject.NULL : commentJson(c, 1, 0, null));
				o.put("Account", s.owner(f.optString("AccountId")));
				a.put(o);
			}
			return a;
		}
		if (r.on("POST", "Accounts/*/CommentFavorites/*/Delete")) {
			return delete("CommentFavorites", r.id(0), r.id(1));
		}

		// accounts and points
		if (r.on("GET", "Accounts")) {
			return accounts(r);
		}
		if (r.on("GET", "Accounts/SearchByFullName/*")) {
			JSONArray a = new JSONArray();
			for (JSONObject acc : s.all("Accounts")) {
				if (acc.optString("FullName").toLowerCase().contains(r.arg(0).toLowerCase())) {
					a.put(s.accountJson(acc));
				}
			}
			return a;
		}
		if (r.on("GET", "Accounts/SearchBySocialNetworkAccount/*/*/*")) {
			JSONArray a = new JSONArray();
			for (JSONObject acc : s.all("Accounts")) {
				String n = "SocialNetwork" + r.arg(0);
				if (acc.optString(n + "Type").equals(r.arg(1)) && acc.optString(n + "Account").equals(r.arg(2))) {
					a.put(s.accountJson(acc));
				}
			}
			return a;
		}
		if (r.on("GET", "Accounts/*")) {
			JSONObject acc = s.account(r.id(0));
			return acc == null ? null : s.accountJson(acc);
		}
		if (r.on("POST", "Accounts/*/Update")) {
			return updateAccount(r);
		}
		if (r.on("GET", "Accounts/*/CustomInteger/*")) {
			JSONObject acc = s.account(r.id(0));
			if (acc == null) {
				return null;
			}
			String key = "CustomInteger" + r.arg(1);
			acc.put(key, acc.optLong(key) + r.qi("delta", 0));
			return Store.ok();
		}
		if (r.on("GET", "Accounts/*/Points")) {
			return count("Points", earned(r.id(0), r));
		}
		if (r.on("GET", "AccountsByPoints")) {
			return ranking(r);
		}
		if (r.on("POST", "Accounts/*/ChangePoints/*")) {
			return changePoints(r);
		}
		if (r.on("GET", "Accounts/*/AccountPointsChanges")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("PointChanges", "AccountId", r.id(0))) {
				if (Store.within(c.optString("CreatedDate"), r.q("fromDateTime"), r.q("toDateTime"))) {
					list.add(c);
				}
			}
			Store.newestFirst(list);
			JSONObject o = new JSONObject();
			o.put("HasMore", false);
			o.put("AccountPointsChanges", Store.array(list));
			return o;
		}
		if (r.on("GET", "Accounts/*/ConsumptionRecords")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("ConsumptionRecords", "AccountId", r.id(0))) {
				if (Store.within(c.optString("ConsumptionDate"), r.q("fromDateTime"), r.q("toDateTime"))) {
					list.add(c);
				}
			}
			JSONObject o = new JSONObject();
			o.put("HasMore", false);
			o.put("ConsumptionRecords", Store.array(list));
			return o;
		}

		// feedback
		if (r.on("POST", "FeedbackFamilies/*/add")) {
			JSONObject b = r.json();
			JSONObject acc = s.accountByToken(r.header("AccessToken"));
			if (acc == null && r.header("AccessToken") != null) {
				// a token no account holds (expired): refused, as the content service does
				return StubServer.Resp.json(401, Store.std(-8, "access token not accepted"));
			}
			JSONObject f = new JSONObject();
			f.put("FeedbackFamilyId", r.id(0));
			f.put("AccountId", acc == null ? EMPTY : Store.id(acc.optString("Id")));
			f.put("Content", b.optString("Content"));
			f.put("State", b.optLong("State"));
			f.put("Comments", "");
			f.put("Metadata", b.optString("Metadata"));
			f.put("LastModifiedDate", Store.now());
			f.put("DeleteDate", "");
			s.add("Feedbacks", f);
			return Store.ok();
		}
		if (r.on("GET", "FeedbackFamilies/*/Accounts/*/Feedbacks")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : s.where("Feedbacks", "FeedbackFamilyId", r.id(0))) {
				if (Store.id(f.optString("AccountId")).equals(r.id(1)) && Store.within(
						f.optString("LastModifiedDate"), r.q("lastModifiedDateFrom"), r.q("lastModifiedDateTo"))) {
					list.add(f);
				}
			}
			return feedbacksJson(r.page(newest(list)));
		}
		if (r.on("GET", "FeedbackFamilies/*/Feedbacks")) {
			return feedbacksJson(r.page(newest(s.where("Feedbacks", "FeedbackFamilyId", r.id(0)))));
		}
		if (r.on("GET", "FeedbackFamilies/*/AccountsLastFeedback")) {
			Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
			for (JSONObject f : newest(s.where("Feedbacks", "FeedbackFamilyId", r.id(0)))) {
				if (!last.containsKey(f.optString("AccountId"))) {
					last.put(f.optString("AccountId"), f);
				}
			}
			return feedbacksJson(new ArrayList<JSONObject>(last.values()));
		}

		// news
		if (r.on("GET", "NewsFamilies")) {
			return Store.array(s.all("NewsFamilies"));
		}
		if (r.on("GET", "newsfamilies/*/news")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : s.where("News", "NewsFamilyId", r.id(0))) {
				if (r.qb("includingDisabledContent") || n.optBoolean("Enabled", true)) {
					list.add(n);
				}
			}
			Store.sort(list, r.q("sort"));
			return Store.array(r.page(list));
		}
		if (r.on("GET", "News/*")) {
			return s.find("News", r.id(0));
		}
		if (r.on("POST", "NewsList/*/position/change")) {
			return move(s.find("News", r.id(0)), r.qi("delta", 0));
		}

		// questions and answers
		if (r.on("GET", "QuestionFamilies/*/QuestionSheets")) {
			return Store.array(s.where("QuestionSheets", "QuestionSheetFamilyId", r.id(0)));
		}
		if (r.on("GET", "QuestionSheets/*")) {
			JSONObject q = s.find("QuestionSheets", r.id(0));
			if (q == null) {
				return null;
			}
			JSONObject o = new JSONObject(q.toString());
			o.put("Questions", Store.array(s.where("Questions", "QuestionSheetId", r.id(0))));
			return o;
		}
		if (r.on("POST", "QuestionSheets/*/Answer")) {
			return answer(r);
		}
		if (r.on("GET", "QuestionSheets/*/Questions/*/AnswerStatistics")) {
			return statistics(r.id(1));
		}
		if (r.on("GET", "Answersheets")) {
			JSONArray a = new JSONArray();
			for (JSONObject sheet : s.all("AnswerSheets")) {
				JSONObject o = new JSONObject(sheet.toString());
				o.put("Answers", Store.array(s.where("Answers", "AnswerSheetId", sheet.optString("Id"))));
				a.put(o);
			}
			return a;
		}
		if (r.on("GET", "AnswerSheets/*/Answers")) {
			return Store.array(s.where("Answers", "AnswerSheetId", r.id(0)));
		}
		return null;
	}

	// ---- products

	private JSONObject family(JSONObject f) throws JSONException {
		JSONObject o = new JSONObject(f.toString());
		for (String key : new String[] { "ProductProperties", "ProductRelations" }) {
			JSONArray a = o.optJSONArray(key);
			if (a == null) {
				a = new JSONArray();
				o.put(key, a);
			}
			for (int i = 0; i < a.length(); i++) {
				a.getJSONObject(i).put("ProductFamilyId", o.optString("Id"));
			}
		}
		return o;
	}

	private static int maxLevel(Req r) {
		return r.qi("maxDetailLevel", r.qi("propertyMaxDetailLevel", Integer.MAX_VALUE));
	}

	/** A property's detail level from its family's ProductProperties (1 when not listed). */
	private int level(String family, String propertyId) {
		JSONObject f = s.find("ProductFamilies", family);
		JSONArray a = f == null ? null : f.optJSONArray("ProductProperties");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject p = a.optJSONObject(i);
			if (Store.id(p.optString("Id")).equals(Store.id(propertyId))) {
				return p.optInt("DetailLevel", 1);
			}
		}
		return 1;
	}

	/** The products of a family, in a category or below it, passing the body's filter, sorted. */
	private List<JSONObject> products(String family, String category, Req r) throws JSONException {
		boolean disabled = r.qb("includingDisabledContent");
		JSONObject filter = r.method.equals("POST") ? r.json() : null;
		Set<String> cats = category == null || category.equals(EMPTY) ? null : below(category);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : s.where("Products", "ProductFamilyId", family)) {
			if (!disabled && !p.optBoolean("Enabled", true)) {
				continue;
			}
			if (cats != null && !inAny(p, cats)) {
				continue;
			}
			if (filter != null && !matches(p, filter)) {
				continue;
			}
			list.add(p);
		}
		Store.sort(list, r.q("sort"));
		return list;
	}

	private Set<String> below(String category) {
		Set<String> set = new HashSet<String>();
		set.add(category);
		boolean grew = true;
		while (grew) {
			grew = false;
			for (JSONObject c : s.all("Categories")) {
				if (set.contains(Store.id(c.optString("ParentId"))) && set.add(Store.id(c.optString("Id")))) {
					grew = true;
				}
			}
		}
		return set;
	}

	private static boolean inAny(JSONObject p, Set<String> cats) {
		JSONArray a = p.optJSONArray("CategoryIds");
		for (int i = 0; a != null && i < a.length(); i++) {
			if (cats.contains(Store.id(a.optString(i)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every property filter must hold: Operator 1 means the Int64Value is greater than the first of
	 * Int64Values; otherwise the value must be one of Int64Values, of the non-empty StringValues or
	 * of GuidValues. Every relation filter needs a relation to one of its TargetProductIds.
	 */
	private static boolean matches(JSONObject p, JSONObject filter) {
		JSONArray pfs = filter.optJSONArray("PropertyFilters");
		for (int i = 0; pfs != null && i < pfs.length(); i++) {
			JSONObject f = pfs.optJSONObject(i);
			JSONObject v = property(p, Store.id(f.optString("PropertyId")));
			if (v == null) {
				return false;
			}
			JSONArray ints = f.optJSONArray("Int64Values");
			JSONArray strs = f.optJSONArray("StringValues");
			JSONArray guids = f.optJSONArray("GuidValues");
			if (f.optInt("Operator") == 1) {
				if (ints == null || ints.length() == 0 || v.optLong("Int64Value") <= ints.optLong(0)) {
					return false;
				}
				continue;
			}
			boolean hit = false;
			for (int j = 0; ints != null && j < ints.length(); j++) {
				hit |= ints.optLong(j) == v.optLong("Int64Value");
			}
			for (int j = 0; strs != null && j < strs.length(); j++) {
				hit |= strs.optString(j).length() > 0 && strs.optString(j).equals(v.optString("StringValue"));
			}
			for (int j = 0; guids != null && j < guids.length(); j++) {
				hit |= Store.id(guids.optString(j)).equals(Store.id(v.optString("StringValue")));
			}
			if (!hit) {
				return false;
			}
		}
		JSONArray rfs = filter.optJSONArray("RelationFilters");
		for (int i = 0; rfs != null && i < rfs.length(); i++) {
			JSONObject f = rfs.optJSONObject(i);
			Set<String> targets = new HashSet<String>();
			JSONArray t = f.optJSONArray("TargetProductIds");
			for (int j = 0; t != null && j < t.length(); j++) {
				targets.add(Store.id(t.optString(j)));
			}
			boolean hit = false;
			JSONArray rel = p.optJSONArray("Relations");
			for (int j = 0; rel != null && j < rel.length(); j++) {
				JSONObject x = rel.optJSONObject(j);
				hit |= Store.id(x.optString("RelationId")).equals(Store.id(f.optString("RelationId")))
						&& targets.contains(Store.id(x.optString("TargetProductId")));
			}
			if (!hit) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject property(JSONObject p, String propertyId) {
		JSONArray a = p.optJSONArray("Properties");
		for (int i = 0; a != null && i < a.length(); i++) {
			if (Store.id(a.optJSONObject(i).optString("PropertyId")).equals(propertyId)) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	private JSONArray productsJson(List<JSONObject> list, Req r) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject p : list) {
			a.put(productJson(p, maxLevel(r)));
		}
		return a;
	}

	JSONObject productJson(JSONObject p, int maxLevel) throws JSONException {
		JSONObject o = new JSONObject();
		String family = Store.guid(p.optString("ProductFamilyId"));
		o.put("Id", Store.guid(p.optString("Id")));
		o.put("ProductFamilyId", family);
		o.put("Enabled", p.optBoolean("Enabled", true));
		o.put("CreatedDate", p.optString("CreatedDate"));
		o.put("PublishedDate", p.optString("PublishedDate", p.optString("CreatedDate")));
		o.put("Position", p.optLong("Position"));
		for (int i = 0; i <= 5; i++) {
			o.put("Score" + i, p.optLong("Score" + i));
		}
		JSONArray props = new JSONArray();
		JSONArray a = p.optJSONArray("Properties");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject v = a.getJSONObject(i);
			if (level(family, v.optString("PropertyId")) <= maxLevel) {
				props.put(propertyJson(p, v));
			}
		}
		o.put("Properties", props);
		JSONArray rels = new JSONArray();
		a = p.optJSONArray("Relations");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject x = a.getJSONObject(i);
			JSONObject rel = new JSONObject();
			rel.put("Id", x.has("Id") ? Store.guid(x.optString("Id")) : nameId(o.optString("Id") + i));
			rel.put("ProductId", o.optString("Id"));
			rel.put("RelationId", Store.guid(x.optString("RelationId")));
			rel.put("TargetProductId", Store.guid(x.optString("TargetProductId")));
			rel.put("TargetProductFamilyId", Store.guid(x.optString("TargetProductFamilyId")));
			rel.put("Position", x.optLong("Position"));
			rel.put("Metadata", x.optString("Metadata"));
			rel.put("Information", x.optString("Information"));
			rels.put(rel);
		}
		o.put("Relations", rels);
		return o;
	}

	private static JSONObject propertyJson(JSONObject p, JSONObject v) throws JSONException {
		String pid = Store.guid(p.optString("Id"));
		String prop = Store.id(v.optString("PropertyId"));
		JSONObject o = new JSONObject();
		o.put("Id", v.has("Id") ? Store.guid(v.optString("Id")) : nameId(pid + prop));
		o.put("ProductId", pid);
		o.put("PropertyId", prop);
		o.put("Int64Value", v.optLong("Int64Value"));
		o.put("StringValue", v.optString("StringValue"));
		o.put("BinaryValueLength", v.optInt("BinaryValueLength"));
		return o;
	}

	/** A stable id made from text (for rows the data file gives no id). */
	static String nameId(String text) {
		return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	private JSONObject categoryJson(JSONObject c) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Id", Store.guid(c.optString("Id")));
		o.put("ProductFamilyId", Store.guid(c.optString("ProductFamilyId")));
		o.put("ParentId", Store.guid(c.optString("ParentId")));
		o.put("Name", c.optString("Name"));
		o.put("Logo", Store.guid(c.optString("Logo")));
		o.put("Enabled", c.optBoolean("Enabled", true));
		o.put("CreatedDate", c.optString("CreatedDate"));
		o.put("Position", c.optLong("Position"));
		return o;
	}

	/** The category (Guid.empty: the family's root) with sub-categories to depth and products. */
	private JSONObject tree(String family, String category, int depth, boolean withProducts, Req r)
			throws JSONException {
		JSONObject o;
		if (category.equals(EMPTY)) {
			o = new JSONObject();
			o.put("Id", EMPTY);
			o.put("ProductFamilyId", family);
			o.put("ParentId", EMPTY);
			o.put("Name", "");
			o.put("Logo", EMPTY);
			o.put("Enabled", true);
			o.put("CreatedDate", "");
			o.put("Position", 0);
		} else {
			JSONObject c = s.find("Categories", category);
			if (c == null) {
				return null;
			}
			o = categoryJson(c);
		}
		JSONArray subs = new JSONArray();
		if (depth > 0) {
			List<JSONObject> children = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("Categories", "ProductFamilyId", family)) {
				if (Store.guid(c.optString("ParentId")).equals(category)) {
					children.add(c);
				}
			}
			Store.sort(children, "PositionAscending");
			for (JSONObject c : children) {
				subs.put(tree(family, Store.id(c.optString("Id")), depth - 1, withProducts, r));
			}
		}
		o.put("SubCategories", subs);
		JSONArray products = new JSONArray();
		if (withProducts) {
			Set<String> here = new HashSet<String>();
			here.add(category);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : s.where("Products", "ProductFamilyId", family)) {
				JSONArray cats = p.optJSONArray("CategoryIds");
				boolean inRoot = category.equals(EMPTY) && (cats == null || cats.length() == 0);
				if ((inRoot || inAny(p, here)) && (r.qb("includingDisabledContent") || p.optBoolean("Enabled", true))) {
					list.add(p);
				}
			}
			Store.sort(list, "PositionAscending");
			for (JSONObject p : list) {
				products.put(productJson(p, maxLevel(r)));
			}
		}
		o.put("Products", products);
		return o;
	}

	private List<JSONObject> search(String family, String keywords, String propertyIds, Req r) {
		Set<String> only = new HashSet<String>();
		if (propertyIds != null) {
			for (String p : propertyIds.split(",")) {
				if (p.trim().length() > 0) {
					only.add(Store.id(p));
				}
			}
		}
		String k = keywords.toLowerCase();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : s.where("Products", "ProductFamilyId", family)) {
			JSONArray a = p.optJSONArray("Properties");
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject v = a.optJSONObject(i);
				if ((only.isEmpty() || only.contains(Store.id(v.optString("PropertyId"))))
						&& v.optString("StringValue").toLowerCase().contains(k)) {
					list.add(p);
					break;
				}
			}
		}
		return r.page(list);
	}

	private JSONArray productsCategories(Req r) throws JSONException {
		JSONArray a = new JSONArray();
		for (String pid : ids(r, "ProductIds", null)) {
			JSONObject p = s.find("Products", pid);
			JSONArray cats = p == null ? null : p.optJSONArray("CategoryIds");
			for (int i = 0; cats != null && i < cats.length(); i++) {
				JSONObject c = s.find("Categories", cats.optString(i));
				JSONObject o = new JSONObject();
				o.put("Id", nameId(pid + cats.optString(i)));
				o.put("ProductId", pid);
				o.put("ProductCategoryId", Store.id(cats.optString(i)));
				o.put("Position", c == null ? 0 : c.optLong("Position"));
				a.put(o);
			}
		}
		return a;
	}

	private static JSONObject move(JSONObject row, int delta) throws JSONException {
		if (row == null) {
			return null;
		}
		row.put("Position", row.optLong("Position") + delta);
		return Store.ok();
	}

	// ---- favourites

	/** Ids from the body's array and the query parameter (if any). */
	private static Set<String> ids(Req r, String bodyKey, String queryKey) throws JSONException {
		Set<String> set = new LinkedHashSet<String>();
		if (r.method.equals("POST")) {
			JSONArray a = r.json().optJSONArray(bodyKey);
			for (int i = 0; a != null && i < a.length(); i++) {
				set.add(Store.id(a.optString(i)));
			}
		}
		if (queryKey != null && Store.isId(r.q(queryKey))) {
			set.add(Store.id(r.q(queryKey)));
		}
		return set;
	}

	/** [{ItemId, Count}] per item (all items with favourites when none are named), by one account if given. */
	private JSONArray favoriteCounts(String table, String familyKey, String family, String itemKey,
			Set<String> items, String account) throws JSONException {
		List<JSONObject> favs = new ArrayList<JSONObject>();
		for (JSONObject f : s.where(table, familyKey, family)) {
			if (!Store.isId(account) || Store.id(f.optString("AccountId")).equals(Store.id(account))) {
				favs.add(f);
			}
		}
		if (items.isEmpty()) {
			for (JSONObject f : favs) {
				items.add(Store.id(f.optString(itemKey)));
			}
		}
		JSONArray a = new JSONArray();
		for (String item : items) {
			int n = 0;
			for (JSONObject f : favs) {
				if (Store.id(f.optString(itemKey)).equals(item)) {
					n++;
				}
			}
			JSONObject o = new JSONObject();
			o.put(itemKey, item);
			o.put("Count", n);
			a.put(o);
		}
		return a;
	}

	private JSONArray productFavorites(String account, String family, String product, Req r) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : s.where("ProductFavorites", "ProductFavoriteFamilyId", family)) {
			if ((account == null || Store.id(f.optString("AccountId")).equals(account))
					&& (product == null || Store.id(f.optString("ProductId")).equals(product))) {
				list.add(f);
			}
		}
		JSONArray a = new JSONArray();
		for (JSONObject f : r.page(newest(list))) {
			JSONObject o = new JSONObject(f.toString());
			JSONObject p = s.find("Products", f.optString("ProductId"));
			o.put("Product", p == null ? JSONObject.NULL : productJson(p, maxLevel(r)));
			JSONObject c = s.find("Categories", f.optString("ProductCategoryId"));
			o.put("ProductCategory", c == null ? JSONObject.NULL : categoryJson(c));
			o.put("Account", s.owner(f.optString("AccountId")));
			a.put(o);
		}
		return a;
	}

	private List<JSONObject> commentFavorites(String account, String family, Set<String> comments) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : s.where("CommentFavorites", "AccountId", account)) {
			if (Store.id(f.optString("CommentFavoriteFamilyId")).equals(family)
					&& (comments == null || comments.contains(Store.id(f.optString("CommentId"))))) {
				list.add(f);
			}
		}
		return newest(list);
	}

	private JSONObject createCommentFavorite(Req r) throws JSONException {
		JSONObject b = r.json();
		String comment = Store.id(b.optString("CommentId"));
		if (s.find("Comments", comment) == null) {
			return Store.std(-1, "no such comment");
		}
		Set<String> one = new HashSet<String>();
		one.add(comment);
		if (!commentFavorites(r.id(0), r.id(1), one).isEmpty()) {
			return Store.std(-1, "already a favourite");
		}
		JSONObject f = new JSONObject();
		f.put("AccountId", r.id(0));
		f.put("CommentFavoriteFamilyId", r.id(1));
		f.put("CommentFamilyId", Store.guid(b.optString("CommentFamilyId")));
		f.put("CommentId", comment);
		f.put("Status", b.optLong("Status"));
		f.put("Description", b.optString("Description"));
		f.put("Metadata", b.optString("Metadata"));
		f.put("Count", b.optLong("Count", 1));
		s.add("CommentFavorites", f);
		return Store.ok();
	}

	/** Deletes an account's favourite row by its id. */
	private Object delete(String table, String account, String id) throws JSONException {
		JSONObject f = s.find(table, id);
		if (f == null || !Store.id(f.optString("AccountId")).equals(account)) {
			return null;
		}
		s.remove(table, f);
		return Store.ok();
	}

	// ---- comments

	/** The enabled comments of a comment family. */
	private List<JSONObject> comments(String family) {
		return enabledComments("CommentFamilyId", family);
	}

	private static boolean isFirst(JSONObject c) {
		return Store.guid(c.optString("ParentId")).equals(EMPTY);
	}

	private List<JSONObject> children(String parent) {
		return enabledComments("ParentId", parent);
	}

	private List<JSONObject> enabledComments(String key, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : s.where("Comments", key, value)) {
			if (!c.optBoolean("Disabled")) {
				list.add(c);
			}
		}
		return list;
	}

	private int descendants(String id) {
		int n = 0;
		for (JSONObject c : children(id)) {
			n += 1 + descendants(c.optString("Id"));
		}
		return n;
	}

	private static String targetId(String family, String product) {
		return nameId("target" + family + product);
	}

	private JSONObject target(String family, String product, String productFamily) throws JSONException {
		int n = 0;
		for (JSONObject c : comments(family)) {
			if (Store.id(c.optString("ProductId")).equals(product)) {
				n++;
			}
		}
		JSONObject o = new JSONObject();
		o.put("Id", targetId(family, product));
		o.put("CommentFamilyId", family);
		o.put("TargetType", 0);
		o.put("TargetId1", product);
		o.put("TargetId2", Store.guid(productFamily));
		o.put("CommentCount", n);
		o.put("Metadata", "");
		return o;
	}

	private List<JSONObject> sorted(List<JSONObject> list, Req r) {
		Store.sort(list, r.has("sort") ? r.q("sort") : "CreatedDateDescending");
		return r.page(list);
	}

	private JSONArray commentsJson(List<JSONObject> list, Req r) throws JSONException {
		int generations = r == null ? 1 : r.qi("generationCount", 1);
		int max = r == null ? 0 : r.qi("maxChildrenCount", 5);
		String sort = r == null ? null : r.q("sort");
		JSONArray a = new JSONArray();
		for (JSONObject c : list) {
			a.put(commentJson(c, generations, max, sort));
		}
		return a;
	}

	/** A Comment (§8) with children down to the given number of generations (counting this one). */
	JSONObject commentJson(JSONObject c, int generations, int maxChildren, String sort) throws JSONException {
		String id = Store.guid(c.optString("Id"));
		JSONObject o = new JSONObject();
		o.put("Id", id);
		o.put("OwnerId", Store.guid(c.optString("OwnerId")));
		o.put("Owner", s.owner(c.optString("OwnerId")));
		o.put("CommentTargetId", targetId(Store.id(c.optString("CommentFamilyId")), Store.id(c.optString("ProductId"))));
		o.put("CreatedDate", c.optString("CreatedDate"));
		o.put("LastDescendantCreatedDate", c.optString("LastDescendantCreatedDate", c.optString("CreatedDate")));
		o.put("ParentId", Store.guid(c.optString("ParentId")));
		o.put("Text", c.optString("Text"));
		o.put("Number", c.optLong("Number"));
		List<JSONObject> kids = children(id);
		o.put("DescendantCount", descendants(id));
		o.put("ChildCount", kids.size());
		o.put("Image", Store.guid(c.optString("Image")));
		o.put("ImageList", c.optString("ImageList", "[]"));
		o.put("Audio", Store.guid(c.optString("Audio")));
		o.put("Video", Store.guid(c.optString("Video")));
		o.put("LocationDetected", c.optBoolean("LocationDetected"));
		o.put("Longitude", c.optLong("Longitude"));
		o.put("Latitude", c.optLong("Latitude"));
		o.put("Status", c.optLong("Status"));
		o.put("Metadata", c.optString("Metadata"));
		JSONArray childJson = new JSONArray();
		if (generations > 1) {
			Store.sort(kids, sort == null ? "CreatedDateDescending" : sort);
			for (JSONObject k : Store.page(kids, 0, maxChildren)) {
				childJson.put(commentJson(k, generations - 1, maxChildren, sort));
			}
		}
		o.put("ChildComments", childJson);
		return o;
	}

	/** B10: the owner is the account of the AccessToken header (or the body's OwnerId). */
	private JSONObject createComment(Req r) throws JSONException {
		JSONObject b = r.json();
		JSONObject acc = s.accountByToken(r.header("AccessToken"));
		if (acc == null && Store.isId(b.optString("OwnerId"))) {
			acc = s.account(b.optString("OwnerId"));
		}
		JSONObject out = new JSONObject();
		if (acc == null) {
			out = Store.std(-8, "access token not accepted");
			out.put("CommentId", EMPTY);
			return out;
		}
		String parent = r.id(3);
		if (!Store.guid(parent).equals(EMPTY) && s.find("Comments", parent) == null) {
			out = Store.std(-1, "no such parent comment");
			out.put("CommentId", EMPTY);
			return out;
		}
		JSONObject c = new JSONObject();
		c.put("CommentFamilyId", r.id(2));
		c.put("ProductFamilyId", r.id(0));
		c.put("ProductId", r.id(1));
		c.put("ParentId", Store.guid(parent));
		c.put("OwnerId", Store.id(acc.optString("Id")));
		c.put("Text", b.optString("Text"));
		c.put("Status", b.optLong("Status"));
		c.put("Number", b.optLong("Number"));
		c.put("Metadata", b.optString("Metadata"));
		c.put("Image", Store.guid(b.optString("Image")));
		c.put("Audio", Store.guid(b.optString("Audio")));
		c.put("Video", Store.guid(b.optString("Video")));
		c.put("ImageList", imageList(b.optString("ImageList")));
		s.add("Comments", c);
		// the new comment's date becomes its ancestors' LastDescendantCreatedDate
		JSONObject up = s.find("Comments", parent);
		while (up != null) {
			up.put("LastDescendantCreatedDate", c.optString("CreatedDate"));
			up = s.find("Comments", up.optString("ParentId"));
		}
		out = Store.ok();
		out.put("CommentId", c.optString("Id"));
		return out;
	}

	/** ImageList text with both Id and ImageId in each entry (the app's parsers read one or the other). */
	static String imageList(String text) throws JSONException {
		JSONArray out = new JSONArray();
		if (text != null && text.trim().startsWith("[")) {
			JSONArray a = new JSONArray(text);
			for (int i = 0; i < a.length(); i++) {
				JSONObject e = a.optJSONObject(i);
				String id = e == null ? a.optString(i) : e.optString("Id", e.optString("ImageId"));
				JSONObject o = new JSONObject();
				o.put("Id", Store.guid(id));
				o.put("ImageId", Store.guid(id));
				out.put(o);
			}
		}
		return out.toString();
	}

	/** Comments of a family by the query's status, generation, keywords, target and owner, sorted. */
	private List<JSONObject> search(String family, Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments(family)) {
			boolean first = isFirst(c);
			JSONObject parent = first ? null : s.find("Comments", c.optString("ParentId"));
			if ((r.has("status") && c.optLong("Status") != r.qi("status", 0))
					|| (r.qb("firstGenerationOnly") && !first)
					|| (r.qb("secondGenerationOnly") && (first || parent == null || !isFirst(parent)))
					|| (r.has("keywords") && !c.optString("Text").toLowerCase().contains(r.q("keywords").toLowerCase()))
					|| (r.has("commentTargetId") && !targetId(family, Store.id(c.optString("ProductId")))
							.equals(Store.id(r.q("commentTargetId"))))
					|| (r.has("ownerId") && !Store.id(c.optString("OwnerId")).equals(Store.id(r.q("ownerId"))))) {
				continue;
			}
			list.add(c);
		}
		Store.sort(list, r.has("sort") ? r.q("sort") : "CreatedDateDescending");
		return list;
	}

	// ---- accounts and points

	private JSONArray accounts(Req r) throws JSONException {
		Set<String> only = new HashSet<String>();
		if (r.has("accountIds")) {
			// the app joins the ids with commas; anything between the hex digits is skipped
			String hex = r.q("accountIds").replaceAll("[^0-9a-fA-F]", "").toLowerCase();
			for (int i = 0; i + 32 <= hex.length(); i += 32) {
				only.add(hex.substring(i, i + 32));
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : s.all("Accounts")) {
			if (only.isEmpty() || only.contains(Store.id(a.optString("Id")))) {
				list.add(a);
			}
		}
		Store.sort(list, r.q("sort"));
		JSONArray a = new JSONArray();
		for (JSONObject acc : r.page(list)) {
			a.put(s.accountJson(acc));
		}
		return a;
	}

	private static final Set<String> FIXED = new HashSet<String>();
	static {
		for (String k : new String[] { "Id", "Password", "AccessToken", "Points", "State", "BrandId", "CreatedDate" }) {
			FIXED.add(k);
		}
	}

	/** B16: merges the fields sent into the account. */
	private Object updateAccount(Req r) throws JSONException {
		JSONObject acc = s.account(r.id(0));
		if (acc == null) {
			return null;
		}
		JSONObject b = r.json();
		java.util.Iterator<String> it = b.keys();
		while (it.hasNext()) {
			String k = it.next();
			if (!FIXED.contains(k)) {
				Object v = b.get(k);
				acc.put(k, k.equals("Portrait") ? Store.guid(String.valueOf(v)) : v);
			}
		}
		JSONObject o = Store.ok();
		o.put("Result", true);
		return o;
	}

	private static Set<Integer> types(Req r) {
		Set<Integer> set = new HashSet<Integer>();
		String v = r.q("pointChangeTypeCombination");
		if (v != null) {
			for (String t : v.split("[|,]")) {
				try {
					set.add(Integer.parseInt(t.trim()));
				} catch (NumberFormatException e) {
					// not a type
				}
			}
		}
		return set;
	}

	/** Points gained by the account from changes of the query's types within its date range. */
	private long earned(String account, Req r) {
		Set<Integer> types = types(r);
		String from = r.q("fromDateTime");
		String to = r.q("toDateTime");
		long sum = 0;
		for (JSONObject c : s.where("PointChanges", "AccountId", account)) {
			if ((types.isEmpty() || types.contains(c.optInt("ChangeType")))
					&& Store.within(c.optString("CreatedDate"), from, to)) {
				sum += c.optLong("PointsAfterChange") - c.optLong("PointsBeforeChange");
			}
		}
		return sum;
	}

	private JSONArray ranking(Req r) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject acc : s.all("Accounts")) {
			JSONObject o = new JSONObject();
			o.put("Points", earned(Store.id(acc.optString("Id")), r));
			o.put("Account", s.accountJson(acc));
			rows.add(o);
		}
		Store.sort(rows, "PointsDescending");
		return Store.array(Store.page(rows, 0, r.qi("count", -1)));
	}

	/** B19: a signed change; the balance may not fall below zero. */
	private Object changePoints(Req r) throws JSONException {
		JSONObject acc = s.account(r.id(0));
		if (acc == null) {
			return null;
		}
		long delta;
		try {
			delta = Long.parseLong(r.arg(1).replace(",", ""));
		} catch (NumberFormatException e) {
			return Store.std(-1, "bad delta");
		}
		long before = acc.optLong("Points");
		JSONObject out;
		if (before + delta < 0) {
			out = Store.std(-1, "not enough points");
			out.put("PointsAfterChange", before);
			return out;
		}
		JSONObject b = r.json();
		out = Store.ok();
		out.put("PointsAfterChange", s.changePoints(acc, delta, b.optInt("ChangeType"), b.optString("ChangeReason"),
				Store.guid(b.optString("OtherAccountId"))));
		return out;
	}

	// ---- feedback, answers

	private static List<JSONObject> newest(List<JSONObject> list) {
		Store.newestFirst(list);
		return list;
	}

	private JSONArray feedbacksJson(List<JSONObject> list) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject f : list) {
			JSONObject o = new JSONObject(f.toString());
			o.put("Account", s.owner(f.optString("AccountId")));
			a.put(o);
		}
		return a;
	}

	/** Scores each answer against its question (AnswerString, else AnswerInt64) and stores the sheet. */
	private JSONObject answer(Req r) throws JSONException {
		JSONObject b = r.json();
		JSONObject sheet = Store.pick(b, "Metadata", "LanguageId", "Name", "Description");
		sheet.put("QuestionSheetId", r.id(0));
		sheet.put("AccountId", Store.guid(b.optString("AccountId")));
		sheet.put("ClientInstallationId", Store.guid(b.optString("ClientInstallationId")));
		s.add("AnswerSheets", sheet);
		int score = 0;
		JSONArray answers = b.optJSONArray("Answers");
		for (int i = 0; answers != null && i < answers.length(); i++) {
			JSONObject a = answers.getJSONObject(i);
			JSONObject q = s.find("Questions", a.optString("QuestionId"));
			boolean right = q != null && (q.optString("AnswerString").length() > 0
					? q.optString("AnswerString").equalsIgnoreCase(a.optString("ValueString"))
					: q.optLong("AnswerInt64") == a.optLong("ValueInt64"));
			int points = right ? q.optInt("Score") : 0;
			score += points;
			JSONObject row = Store.pick(a, "DurationInSeconds", "ValueInt64", "ValueString", "Metadata");
			row.put("AnswerSheetId", sheet.optString("Id"));
			row.put("QuestionId", Store.guid(a.optString("QuestionId")));
			row.put("Score", points);
			s.add("Answers", row);
		}
		sheet.put("Score", score);
		JSONObject out = Store.ok();
		out.put("AnswerSheetId", sheet.optString("Id"));
		out.put("Score", score);
		return out;
	}

	/** How many answered a question, and how often each choice (ValueInt64) was picked. */
	private JSONObject statistics(String question) throws JSONException {
		List<JSONObject> answers = s.where("Answers", "QuestionId", question);
		JSONObject q = s.find("Questions", question);
		int choices = q == null ? 0 : q.optInt("ChoiceCount");
		for (JSONObject a : answers) {
			choices = (int) Math.max(choices, a.optLong("ValueInt64") + 1);
		}
		long[] counts = new long[choices];
		for (JSONObject a : answers) {
			long v = a.optLong("ValueInt64");
			if (v >= 0 && v < choices) {
				counts[(int) v]++;
			}
		}
		JSONArray c = new JSONArray();
		for (long n : counts) {
			c.put(n);
		}
		JSONObject o = new JSONObject();
		o.put("AnswerCount", answers.size());
		o.put("ChoiceCounts", c);
		return o;
	}

	private static JSONObject count(String key, long n) throws JSONException {
		JSONObject o = new JSONObject();
		o.put(key, n);
		return o;
	}
}
