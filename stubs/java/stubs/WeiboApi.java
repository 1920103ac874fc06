/*
 * Stand-in (not part of the app) for the staff microblog service that the weibo invoke items call
 * through KOApplication.getWeiboEngine(), http://content.example/koedweibo/: blogs, blog comments,
 * favourites, likes, followers, letters and badges. Served by StubServer under /koedweibo/.
 */
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeiboApi {

	private static final String EMPTY = Store.EMPTY;
	private final Store s;
	private String base;

	WeiboApi(Store s) {
		this.s = s;
	}

	Object handle(Req r) throws JSONException {
		base = r.base;
		// blogs
		if (r.on("GET", "Blogs/Accounts/*/BlogsForIndex")) {
			return blogsJson(r.page(blogs(null, null)));
		}
		if (r.on("GET", "Blogs/Accounts/*/AtAccountBlogs")) {
			return blogsJson(r.page(blogs(null, r.id(0))));
		}
		if (r.on("GET", "Blogs/Accounts/*/OwnerBlogs")) {
			return ownerBlogs(r);
		}
		if (r.on("GET", "Blogs/Accounts/*/OwnerComments")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : s.all("BlogComments")) {
				JSONObject b = s.find("Blogs", c.optString("BlogId"));
				if (b != null && !b.optBoolean("Disabled") && Store.id(b.optString("OwnerId")).equals(r.id(0))) {
					list.add(c);
				}
			}
			Store.newestFirst(list);
			JSONArray a = new JSONArray();
			for (JSONObject c : r.page(list)) {
				JSONObject o = commentJson(c);
				o.put("Blog", blogJson(s.find("Blogs", c.optString("BlogId"))));
				a.put(o);
			}
			return a;
		}
		if (r.on("GET", "Blogs/*")) {
			JSONObject b = s.find("Blogs", r.id(0));
			if (b == null || b.optBoolean("Disabled")) {
				return null;
			}
			JSONObject o = blogJson(b);
			List<JSONObject> forwards = forwards(r.id(0));
			Store.newestFirst(forwards);
			JSONArray fa = new JSONArray();
			for (JSONObject f : forwards) {
				fa.put(commentJson(f));
			}
			o.put("Forwards", fa);
			List<JSONObject> comments = s.where("BlogComments", "BlogId", r.id(0));
			Store.newestFirst(comments);
			JSONArray ca = new JSONArray();
			for (JSONObject c : comments) {
				ca.put(commentJson(c));
			}
			o.put("Comments", ca);
			return o;
		}
		if (r.on("POST", "Blogs/Create")) {
			return createBlog(r.json());
		}
		if (r.on("POST", "Blogs/*/Comments/Add")) {
			JSONObject b = r.json();
			if (s.find("Blogs", r.id(0)) == null || s.account(b.optString("OwnerId")) == null) {
				return Store.std(-1, "no such blog or account");
			}
			JSONObject c = new JSONObject();
			c.put("BlogId", r.id(0));
			c.put("OwnerId", Store.id(b.optString("OwnerId")));
			c.put("Type", b.optInt("Type"));
			c.put("Text", b.optString("Text"));
			c.put("Status", b.optInt("Status"));
			s.add("BlogComments", c);
			return Store.ok();
		}
		if (r.on("POST", "Blogs/*/Disable")) {
			JSONObject b = s.find("Blogs", r.id(0));
			if (b == null) {
				return null;
			}
			b.put("Disabled", true);
			return Store.ok();
		}
		if (r.on("POST", "Blogs/*/Accounts/*/Likes/IsLike")) {
			JSONObject o = new JSONObject();
			o.put("IsLike", like(r.id(0), r.id(1)) != null);
			return o;
		}
		if (r.on("POST", "Blogs/*/Accounts/*/Likes/Add")) {
			if (s.find("Blogs", r.id(0)) == null) {
				return Store.std(-1, "no such blog");
			}
			if (like(r.id(0), r.id(1)) != null) {
				return Store.std(1, "already liked");
			}
			JSONObject l = new JSONObject();
			l.put("BlogId", r.id(0));
			l.put("AccountId", r.id(1));
			s.add("Likes", l);
			return Store.ok();
		}

		// favourites
		if (r.on("GET", "Favourites/Accounts/*/Favourites")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : s.where("Favourites", "OwnerId", r.id(0))) {
				JSONObject b = s.find("Blogs", f.optString("BlogId"));
				if (b != null && !b.optBoolean("Disabled")) {
					list.add(f);
				}
			}
			Store.newestFirst(list);
			JSONArray a = new JSONArray();
			for (JSONObject f : r.page(list)) {
				JSONObject o = new JSONObject(f.toString());
				o.put("Blog", blogJson(s.find("Blogs", f.optString("BlogId"))));
				a.put(o);
			}
			return a;
		}
		if (r.on("POST", "Favourites/Create")) {
			JSONObject b = r.json();
			String blog = Store.id(b.optString("BlogId"));
			String owner = Store.id(b.optString("OwnerId"));
			JSONObject out;
			if (s.find("Blogs", blog) == null || s.account(owner) == null) {
				out = Store.std(-1, "no such blog or account");
			} else if (favourite(blog, owner) != null) {
				out = Store.std(1, "already a favourite");
			} else {
				JSONObject f = new JSONObject();
				f.put("OwnerId", owner);
				f.put("BlogId", blog);
				s.add("Favourites", f);
				out = Store.ok();
			}
			out.put("FavouritedCount", s.where("Favourites", "BlogId", blog).size());
			return out;
		}

		// followers
		if (r.on("GET", "Followers/*/Followers")) {
			return follows(r.page(followers(r.id(0))), r.id(0), true);
		}
		if (r.on("GET", "Followers/*/Idols")) {
			return follows(r.page(idols(r.id(0))), r.id(0), false);
		}
		if (r.on("GET", "Followers/*/*/IsIdol")) {
			JSONObject o = new JSONObject();
			o.put("IsIdol", idols(r.id(0)).contains(r.id(1)));
			return o;
		}
		if (r.on("GET", "Followers/*/Search")) {
			String name = r.arg(0).toLowerCase();
			JSONArray a = new JSONArray();
			for (JSONObject acc : s.all("Accounts")) {
				// the app drops the spaces of what was typed, so names are compared without them
				if (name.length() > 0 && (acc.optString("FullName").replace(" ", "").toLowerCase().contains(name)
						|| acc.optString("CustomString0").toLowerCase().contains(name))) {
					a.put(s.accountJson(acc));
				}
			}
			return a;
		}
		if (r.on("POST", "Followers/Create")) {
			JSONObject b = r.json();
			String idol = Store.id(b.optString("IdolId"));
			String follower = Store.id(b.optString("FollowerId"));
			if (s.account(idol) == null || s.account(follower) == null || idol.equals(follower)) {
				return Store.std(-1, "cannot follow");
			}
			if (idols(follower).contains(idol)) {
				return Store.std(1, "already followed");
			}
			JSONObject f = new JSONObject();
			f.put("IdolId", idol);
			f.put("FollowerId", follower);
			s.add("Followers", f);
			return Store.ok();
		}
		if (r.on("POST", "Followers/*/Idols/*/Delete")) {
			for (JSONObject f : s.where("Followers", "FollowerId", r.id(0))) {
				if (Store.id(f.optString("IdolId")).equals(r.id(1))) {
					s.remove("Followers", f);
					return Store.ok();
				}
			}
			return Store.std(-1, "not followed");
		}

		// letters
		if (r.on("GET", "Letters/Sender/*/Receiver/*")) {
			List<JSONObject> list = conversation(r.id(0), r.id(1));
			for (JSONObject l : list) {
				if (Store.id(l.optString("ReceiverId")).equals(r.id(0))) {
					l.put("Read", true);
				}
			}
			return lettersJson(r.page(list));
		}
		if (r.on("GET", "Letters/Accounts/*/Accounts/*/ReceiveNewLetters")) {
			return newLetters(r.id(0), r.id(1), Store.id(r.q("lastReceiveLetterId")));
		}
		if (r.on("GET", "Letters/Accounts/*/LetterSummaryList")) {
			return summaries(r);
		}
		if (r.on("POST", "Letters/Create")) {
			JSONObject b = r.json();
			String sender = Store.id(b.optString("SenderId"));
			String receiver = Store.id(b.optString("ReceiverId"));
			if (s.account(sender) == null || s.account(receiver) == null || b.optString("Text").length() == 0) {
				return Store.std(-1, "no such account or no text");
			}
			JSONObject l = new JSONObject();
			l.put("SenderId", sender);
			l.put("ReceiverId", receiver);
			l.put("Text", b.optString("Text"));
			l.put("Read", false);
			s.add("Letters", l);
			return Store.ok();
		}

		// badges
		if (r.on("GET", "Accounts/*/Badges")) {
			JSONObject o = new JSONObject();
			o.put("Timestamp", Store.now());
			JSONArray a = new JSONArray();
			for (JSONObject ab : accountBadges(r.id(0))) {
				JSONObject badge = s.find("Badges", ab.optString("BadgeId"));
				JSONObject b = new JSONObject();
				b.put("Name", badge == null ? "" : badge.optString("Name"));
				b.put("Number", ab.optInt("Number", 1));
				b.put("Description", badge == null ? "" : badge.optString("Description"));
				b.put("IconUrl", badge == null ? "" : iconUrl(badge));
				b.put("Time", ab.optString("Time"));
				a.put(b);
			}
			o.put("Badges", a);
			return o;
		}
		if (r.on("GET", "Accounts/*/NewBadgesCount")) {
			JSONObject acc = s.account(r.id(0));
			String read = acc == null ? "" : acc.optString("BadgesReadTime");
			int n = 0;
			for (JSONObject ab : accountBadges(r.id(0))) {
				if (ab.optString("Time").compareTo(read) > 0) {
					n++;
				}
			}
			JSONObject o = new JSONObject();
			o.put("Count", n);
			return o;
		}
		if (r.on("POST", "Accounts/*/Badges/MarkRead")) {
			JSONObject acc = s.account(r.id(0));
			if (acc == null) {
				return null;
			}
			acc.put("BadgesReadTime", r.has("timestamp") ? r.q("timestamp") : Store.now());
			return Store.ok();
		}
		return null;
	}

	// ---- blogs

	/** Enabled blogs (by the given owners, or mentioning the given account), pinned first, newest first. */
	/** The enabled reposts of a blog. */
	private List<JSONObject> forwards(String id) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : s.where("Blogs", "ParentId", id)) {
			if (!f.optBoolean("Disabled")) {
				list.add(f);
			}
		}
		return list;
	}

	private List<JSONObject> blogs(List<String> owners, String mentioned) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject b : s.all("Blogs")) {
			if (b.optBoolean("Disabled")) {
				continue;
			}
			if (owners != null && !owners.contains(Store.id(b.optString("OwnerId")))) {
				continue;
			}
			if (mentioned != null && !contains(b.optJSONArray("AtAccountIds"), mentioned)) {
				continue;
			}
			list.add(b);
		}
		Store.newestFirst(list);
		if (mentioned == null) {
			List<JSONObject> top = new ArrayList<JSONObject>();
			for (JSONObject b : list) {
				if (b.optBoolean("IsTop")) {
					top.add(b);
				}
			}
			list.removeAll(top);
			list.addAll(0, top);
		}
		return list;
	}

	private static boolean contains(JSONArray a, String id) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (Store.id(a.optString(i)).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private JSONArray blogsJson(List<JSONObject> list) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject b : list) {
			a.put(blogJson(b));
		}
		return a;
	}

	/** A Blog (§8) with its counts computed from the store. */
	JSONObject blogJson(JSONObject b) throws JSONException {
		String id = Store.id(b.optString("Id"));
		JSONObject o = new JSONObject();
		o.put("Id", id);
		o.put("OwnerId", Store.guid(b.optString("OwnerId")));
		o.put("Owner", s.owner(b.optString("OwnerId")));
		o.put("Type", b.optInt("Type"));
		o.put("Text", b.optString("Text"));
		o.put("Image", Store.guid(b.optString("Image")));
		o.put("ImageList", b.optString("ImageList", "[]"));
		o.put("Video", Store.guid(b.optString("Video")));
		o.put("OwnerBadges", ownerBadges(b.optString("OwnerId")));
		o.put("CreatedDate", b.optString("CreatedDate"));
		o.put("ForwardedCount", forwards(id).size());
		o.put("CommentedCount", s.where("BlogComments", "BlogId", id).size());
		o.put("FavouritedCount", s.where("Favourites", "BlogId", id).size());
		o.put("LikedCount", s.where("Likes", "BlogId", id).size());
		o.put("Status", b.optInt("Status"));
		o.put("IsTop", b.optBoolean("IsTop"));
		int type = b.optInt("Type");
		if (type == 1 || type == 2) {
			JSONObject p = s.find("Blogs", b.optString("ParentId"));
			JSONObject parent = new JSONObject();
			parent.put("Id", Store.guid(b.optString("ParentId")));
			parent.put("OwnerId", p == null ? EMPTY : Store.guid(p.optString("OwnerId")));
			parent.put("Text", p == null || p.optBoolean("Disabled") ? "" : p.optString("Text"));
			parent.put("Image", p == null ? EMPTY : Store.guid(p.optString("Image")));
			parent.put("ImageList", p == null ? "[]" : p.optString("ImageList", "[]"));
			parent.put("Video", p == null ? EMPTY : Store.guid(p.optString("Video")));
			o.put("Parent", parent);
		}
		return o;
	}

	/** A comment or forward entry: {Id, OwnerId, Owner, Text, CreatedDate}. */
	private JSONObject commentJson(JSONObject c) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Id", Store.guid(c.optString("Id")));
		o.put("OwnerId", Store.guid(c.optString("OwnerId")));
		o.put("Owner", s.owner(c.optString("OwnerId")));
		o.put("Text", c.optString("Text"));
		o.put("CreatedDate", c.optString("CreatedDate"));
		return o;
	}

	/** W17: type 0 a post, 1 a repost, 2 a repost that is also a comment on the parent. */
	private JSONObject createBlog(JSONObject b) throws JSONException {
		String owner = Store.id(b.optString("OwnerId"));
		int type = b.optInt("Type");
		String parent = Store.guid(b.optString("ParentId"));
		if (s.account(owner) == null || ((type == 1 || type == 2) && s.find("Blogs", parent) == null)) {
			return Store.std(-1, "no such account or parent blog");
		}
		JSONObject blog = new JSONObject();
		blog.put("OwnerId", owner);
		blog.put("Type", type);
		if (type == 1 || type == 2) {
			blog.put("ParentId", parent);
		}
		blog.put("Text", b.optString("Text"));
		blog.put("Image", Store.guid(b.optString("Image")));
		blog.put("ImageList", BrandApi.imageList(b.optString("ImageList")));
		blog.put("Video", Store.guid(b.optString("Video")));
		blog.put("Status", b.optInt("Status"));
		blog.put("CommentOwnerId", Store.guid(b.optString("CommentOwnerId")));
		JSONArray at = new JSONArray();
		JSONArray sent = b.optJSONArray("AtAccountIds");
		for (int i = 0; sent != null && i < sent.length(); i++) {
			at.put(Store.id(sent.optString(i)));
		}
		blog.put("AtAccountIds", at);
		s.add("Blogs", blog);
		if (type == 2) {
			JSONObject c = new JSONObject();
			c.put("BlogId", parent);
			c.put("OwnerId", owner);
			c.put("Type", 0);
			c.put("Text", b.optString("Text"));
			c.put("Status", 0);
			s.add("BlogComments", c);
		}
		return Store.ok();
	}

	private JSONObject ownerBlogs(Req r) throws JSONException {
		String id = r.id(0);
		JSONObject acc = s.account(id);
		if (acc == null) {
			return null;
		}
		List<String> one = new ArrayList<String>();
		one.add(id);
		List<JSONObject> list = blogs(one, null);
		JSONObject o = new JSONObject();
		o.put("Account", s.accountJson(acc));
		o.put("BlogsCount", list.size());
		o.put("IdolsCount", idols(id).size());
		o.put("FollowersCount", followers(id).size());
		o.put("FavouritesCount", s.where("Favourites", "OwnerId", id).size());
		o.put("OwnerBadges", ownerBadges(id));
		o.put("Blogs", blogsJson(r.page(list)));
		return o;
	}

	private JSONObject like(String blog, String account) {
		for (JSONObject l : s.where("Likes", "BlogId", blog)) {
			if (Store.id(l.optString("AccountId")).equals(account)) {
				return l;
			}
		}
		return null;
	}

	private JSONObject favourite(String blog, String owner) {
		for (JSONObject f : s.where("Favourites", "BlogId", blog)) {
			if (Store.id(f.optString("OwnerId")).equals(owner)) {
				return f;
			}
		}
		return null;
	}

	// ---- followers

	private List<String> idols(String account) {
		List<String> list = new ArrayList<String>();
		for (JSONObject f : s.where("Followers", "FollowerId", account)) {
			list.add(Store.id(f.optString("IdolId")));
		}
		return list;
	}

	private List<String> followers(String account) {
		List<String> list = new ArrayList<String>();
		for (JSONObject f : s.where("Followers", "IdolId", account)) {
			list.add(Store.id(f.optString("FollowerId")));
		}
		return list;
	}

	/** [{IsBothFollower, Account}]: both follow when the listed account also follows (or is followed by) me. */
	private JSONArray follows(List<String> ids, String me, boolean fans) throws JSONException {
		List<String> other = fans ? idols(me) : followers(me);
		JSONArray a = new JSONArray();
		for (String id : ids) {
			JSONObject o = new JSONObject();
			o.put("IsBothFollower", other.contains(id));
			o.put("Account", s.owner(id));
			a.put(o);
		}
		return a;
	}

	// ---- letters

	/** Letters between two accounts, newest first. */
	private List<JSONObject> conversation(String a, String b) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject l : s.all("Letters")) {
			String from = Store.id(l.optString("SenderId"));
			String to = Store.id(l.optString("ReceiverId"));
			if ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a))) {
				list.add(0, l);
			}
		}
		return list;
	}

	/** W13: unread letters from other to me after the given one, newest first; they become read. */
	private JSONArray newLetters(String me, String other, String lastId) throws JSONException {
		List<JSONObject> all = s.all("Letters");
		int after = -1;
		for (int i = 0; i < all.size(); i++) {
			if (Store.id(all.get(i).optString("Id")).equals(lastId)) {
				after = i;
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = after + 1; i < all.size(); i++) {
			JSONObject l = all.get(i);
			if (Store.id(l.optString("SenderId")).equals(other) && Store.id(l.optString("ReceiverId")).equals(me)
					&& !l.optBoolean("Read")) {
				l.put("Read", true);
				list.add(0, l);
			}
		}
		return lettersJson(list);
	}

	private static JSONArray lettersJson(List<JSONObject> list) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject l : list) {
			a.put(Store.pick(l, "Id", "SenderId", "ReceiverId", "Text", "CreatedDate"));
		}
		return a;
	}

	/** W14: one entry per correspondent, from the latest letter, latest first. */
	private JSONArray summaries(Req r) throws JSONException {
		String me = r.id(0);
		Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
		List<JSONObject> all = s.all("Letters");
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject l = all.get(i);
			String from = Store.id(l.optString("SenderId"));
			String to = Store.id(l.optString("ReceiverId"));
			String other = from.equals(me) ? to : to.equals(me) ? from : null;
			if (other != null && !last.containsKey(other)) {
				last.put(other, l);
			}
		}
		JSONArray a = new JSONArray();
		for (JSONObject l : r.page(new ArrayList<JSONObject>(last.values()))) {
			JSONObject o = Store.pick(l, "Id", "SenderId", "ReceiverId");
			o.put("Sender", s.owner(l.optString("SenderId")));
			o.put("Receiver", s.owner(l.optString("ReceiverId")));
			o.put("Summary", l.optString("Text"));
			o.put("LastUpdateDate", l.optString("CreatedDate"));
			a.put(o);
		}
		return a;
	}

	// ---- badges

	private List<JSONObject> accountBadges(String account) {
		List<JSONObject> list = s.where("AccountBadges", "AccountId", account);
		Store.sort(list, "TimeDescending");
		return list;
	}

	/** Absolute URL of a badge's icon on the image service (I2). */
	private String iconUrl(JSONObject badge) {
		return base + "/is/koed/" + Store.guid(badge.optString("IconImageId")) + "_5_1_1.png";
	}

	private JSONArray ownerBadges(String account) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject ab : accountBadges(account)) {
			JSONObject badge = s.find("Badges", ab.optString("BadgeId"));
			if (badge != null) {
				JSONObject o = new JSONObject();
				o.put("IconUrl", iconUrl(badge));
				a.put(o);
			}
		}
		return a;
	}
}
