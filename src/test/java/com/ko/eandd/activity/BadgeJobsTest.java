/*
 * Checks that the home screen shows one new badge, that the badge tab lists it with its icon, and
 * that viewing the list marks badges read, so home's counter disappears.
 */
package com.ko.eandd.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.StubBackend;
import com.ko.eandd.activity.badge.BadgeListActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 23: my badges, marked read once seen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeJobsTest extends ContentJobsBase {

	@Test
	public void badgesAreListedAndThenNoLongerCountAsNew() throws Exception {
		final TextView badgeNum = (TextView) home.findViewById(R.id.badgeNum);
		// The counter must show exactly "1" before the list is opened.
		StubBackend.waitFor("one new badge", new Callable<Boolean>() {
			public Boolean call() {
				return badgeNum.getVisibility() == View.VISIBLE && "1".equals(badgeNum.getText().toString());
			}
		});
		// an older badge of Ann's whose badge has no icon
		StubBackend.addRow("AccountBadges", "{\"AccountId\":\"" + ANN_ID + "\",\"BadgeId\":\"00000000000000000000000000000000\",\"Number\":1,\"Time\":\"2020-01-01 00:00:00\"}");
		// The extra row is added before the tab opens, so the list's first load already includes
		// it.
		BadgeListActivity badges = openTab(R.id.badgeTab, BadgeListActivity.class);
		ListView list = (ListView) badges.findViewById(R.id.badgeList);
		// Three rows are expected once the added badge is included.
		waitForRows("badges", list, 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("[Safety star]", ((TextView) row.findViewById(R.id.badge_name)).getText().toString());
		waitForColour("badge icon", (ImageView) row.findViewById(R.id.badge_logo), 0xf39c12);
		// the row reused for the badge without an icon shows no logo
		list.getAdapter().getView(2, row, list);
		assertEquals(-1, colour((ImageView) row.findViewById(R.id.badge_logo)));

		// home asks again each time it is shown; the mark-read call may still be on its way
		StubBackend.waitFor("no new badge", new Callable<Boolean>() {
			// shown starts at 0, so the first check goes back home at once; after that it goes
			// back at most once a second.
			long shown;

			public Boolean call() {
				if (System.currentTimeMillis() - shown > 1000) {
					shown = System.currentTimeMillis();
					backToHome();
				}
				return badgeNum.getVisibility() == View.GONE;
			}
		});
	}
}
