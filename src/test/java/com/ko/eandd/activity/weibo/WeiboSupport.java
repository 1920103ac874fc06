package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.application.AccountCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Small helpers shared by the weibo job tests: the data file's accounts, lists and started screens. */
final class WeiboSupport {

	static final String ANN = "80d4828b67535386bfdb18faaa4ee643";
	static final String BOB = "0ea593d5aff459968f57e77c11271b52";
	static final String CARL = "74f0f8ef863a5f56b17c117b71de33a0";

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private WeiboSupport() {
	}

	/** What SignIn keeps for a signed-in account. */
	static void signIn(String email, String accountId) {
		Context c = RuntimeEnvironment.getApplication();
		AccountCache.setEmail(c, email);
		AccountCache.keepAccountId(c, accountId);
	}

	/** Builds and shows a screen; close() destroys it (stopping its timers). */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	static <T extends Activity> T next(Class<T> type) {
		return open(type, StubBackend.started(type));
	}

	static void closeAll() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		opened.clear();
	}

	/** Opens row i of the timeline and waits for the post's header to be filled from the stand-in. */
	static WeiboDetailsActivity details(ListView timeline, int i, String text) throws Exception {
		tapRow(timeline, i);
		final WeiboDetailsActivity d = next(WeiboDetailsActivity.class);
		StubBackend.waitFor("post", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) d.findViewById(R.id.weiboList)).getAdapter() != null;
			}
		});
		waitText(header(d), R.id.weibo_text, text);
		return d;
	}

	static View header(WeiboDetailsActivity d) {
		ListView l = (ListView) d.findViewById(R.id.weiboList);
		return l.getAdapter().getView(0, null, l);
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of the list's own adapter (without the pull header and footer). */
	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	static void waitRows(final ListView list, final int n) throws Exception {
		StubBackend.waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) >= n;
			}
		});
	}

	/** The view of row i, bound as the list would show it. */
	static View row(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		return list.getAdapter().getView(p, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void tapRow(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), p, list.getAdapter().getItemId(p));
	}

	static void waitText(final View root, final int id, final String part) throws Exception {
		StubBackend.waitFor("text " + part, new Callable<Boolean>() {
			public Boolean call() {
				return text(root, id).contains(part);
			}
		});
	}
}
