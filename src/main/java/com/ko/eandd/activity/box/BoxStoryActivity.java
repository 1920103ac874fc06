/*
 * Shows a pull-to-refresh list of stories that the user can narrow by bottler and channel and
 * reorder by date or by pv, through three tabs that each open a dialog. The dialogs set the shared
 * state nowChooseBottler, channel and sequenceStyle. Bottler and channel changes call
 * loadStories(0), while a sort change only reprints the stories already held. loadStories builds a
 * filtered or unfiltered request, keeps it in storiesItem so stale answers can be dropped, and
 * merges cache and server answers into nowStories. printThoseStories then builds a fresh adapter
 * from a sorted copy and puts it on the list.
 */
package com.ko.eandd.activity.box;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.adapter.BoxListAdapter;
import com.ko.eandd.adapter.BoxStoriesBottlerFilterListAdapter;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.Bottler;
import com.ko.eandd.entities.BottlerGroup;
import com.ko.eandd.entities.ProductPropertyValue;
import com.ko.eandd.entities.Story;
import com.ko.eandd.invokeitems.GetStoriesBottlerInvokeItem;
import com.ko.eandd.invokeitems.GetStoriesInvokeItem;
import com.ko.eandd.invokeitems.PostFilteredProductsInvokeItem;
import com.ko.eandd.listener.OnBoxGridItemClickListener;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class BoxStoryActivity extends Activity {

	private Resources resources;
	private PullToRefreshListView listView;
	private BoxListAdapter boxGridAdapter;
	private LoadingView loading;
	/**
	 * Null means no bottler is chosen; loadStories then replaces it with a placeholder built from
	 * Guid.empty and an empty name, so storiesId can always be read.
	 */
	private Bottler nowChooseBottler;
	/**
	 * Stories gathered so far across pages; its size is the offset sent for the next page.
	 */
	private ArrayList<Story> nowStories = new ArrayList<Story>();
	/**
	 * -1 keeps server order, 0 sorts by date and 1 sorts by pv, both largest first; set only by
	 * the sort dialog.
	 */
	private int sequenceStyle = -1;
	/**
	 * -1 means no channel filter; dialog positions 1 and 2 set 0 and 1, which become the filter
	 * value in the request.
	 */
	private int channel = -1;
	private TextView tabTv1;
	private TextView tabTv2;
	private TextView tabTv3;
	/**
	 * Set by the refresh listeners so the next loadStories skips the full-screen loading view,
	 * since the list already shows its own header; loadStories clears it again.
	 */
	private boolean isPullToRefresh = false;
	// The latest stories request; an answer to an earlier one is no longer wanted.
	private HttpInvokeItem storiesItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_story);
		resources = getResources();

		new Navigationbar(this).setTitle(R.string.best_practice);
		listView = (PullToRefreshListView) findViewById(R.id.storyList);
		// A cache color hint of 0 is transparent.
		listView.getRefreshableView().setCacheColorHint(0);
		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isPullToRefresh = true;
				// Offset 0 clears nowStories, so the list is rebuilt from the first page.
				loadStories(0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isPullToRefresh = true;
				// The next page starts after what is held; with 20 stories shown, the request asks
				// from offset 20.
				loadStories(nowStories.size());
			}

		});
		listView.setOnItemClickListener(new OnBoxGridItemClickListener(this));
		loading = (LoadingView) findViewById(R.id.loading);
		// Hidden at start; loadStories shows it again unless a pull gesture triggered the load.
		loading.stop();

		View home_tab1 = findViewById(R.id.box_tab1);
		View home_tab2 = findViewById(R.id.box_tab2);
		View home_tab3 = findViewById(R.id.box_tab3);

		tabTv1 = (TextView) home_tab1.findViewById(R.id.tab_text1);
		tabTv2 = (TextView) home_tab2.findViewById(R.id.tab_text2);
		tabTv3 = (TextView) home_tab3.findViewById(R.id.tab_text3);

		// Each tab gets its own listener, which picks its dialog by the clicked view's id.
		home_tab1.setOnClickListener(new OnFilterTabClickListener(this));
		home_tab2.setOnClickListener(new OnFilterTabClickListener(this));
		home_tab3.setOnClickListener(new OnFilterTabClickListener(this));

		// Must come after listView and loading are assigned, because loadStories and its callbacks
		// use both.
		loadStories(0);

		// Has no callback, so its answer is not handled here; the bottler dialog requests the same
		// item again.
		GetStoriesBottlerInvokeItem filterItem1 = new GetStoriesBottlerInvokeItem();
		KOApplication.getBrandEngine().invokeAsync(filterItem1,
				HttpInvokeType.CACHE_AND_SERVER, true, null);
		initMainMenu();
	}

	private void initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	}

	/**
	 * start only decides whether nowStories is cleared; the offset actually sent is always
	 * nowStories.size(), which is 0 after a clear.
	 */
	public void loadStories(final int start) {

		if (start == 0) {
			nowStories.clear();
		}

		if (isPullToRefresh) {
			isPullToRefresh = false;
		} else {
			loading.start();
		}

		if (nowChooseBottler == null) {
			nowChooseBottler = new Bottler(Guid.empty, "");
		}

		// Both branches handle answers the same way; this one wraps the chosen channel in a single
		// ProductPropertyValue filter.
		if (channel != -1) {
			ArrayList<ProductPropertyValue> filters = new ArrayList<ProductPropertyValue>();
			ProductPropertyValue filter = new ProductPropertyValue(
					Guid.parse("876c2358618d4e6ca97acc2805b8a3af"),
					Guid.parse("d4569868e8a749918d0eec8dc76340e4"), channel, "",
					0);
			filters.add(filter);
			PostFilteredProductsInvokeItem postItem = new PostFilteredProductsInvokeItem(
					Guid.parse("74ab331cc9224b449fca637cbb26a017"),
					nowChooseBottler.storiesId, 999, nowStories.size(), filters,
					null);

			// Assigned before the call so the identity check in the callback can recognise this
			// request.
			storiesItem = postItem;
			KOApplication.getBrandEngine().invokeAsync(postItem,
					HttpInvokeType.CACHE_AND_SERVER, true,
					new HttpEngineCallback() {

						@SuppressWarnings("unchecked")
						@Override
						public void handleSuccess(final HttpInvokeItem item,
								boolean isCache) {
							// Identity check: once a newer loadStories has replaced storiesItem,
							// every answer to an older request, cache or server, is ignored.
							if (item != storiesItem) {
								return;
							}
							ArrayList<Story> onceStories = ((PostFilteredProductsInvokeItem) item)
									.getOutput();
							// First page. A cache answer is only printed from a copy and never
							// added to nowStories, so the server answer that follows replaces the
							// display and is the one kept.
							if (nowStories.size() == 0) {
								if (isCache) {
									ArrayList<Story> cacheStories = new ArrayList<Story>();
									cacheStories.addAll(nowStories);
									cacheStories.addAll(onceStories);
									printThoseStories(cacheStories);
								} else {
									// An empty server answer shows no_more_data and prints the
									// empty list, which also raises the no_data toast in
									// printThoseStories.
									if (onceStories.isEmpty()) {
										Toast.makeText(BoxStoryActivity.this,
												R.string.no_more_data,
												Toast.LENGTH_SHORT).show();
										printThoseStories(nowStories);
									} else {
										nowStories.addAll(onceStories);
										printThoseStories(nowStories);
									}
									// Only the server answer ends the pull gesture; a cache answer
									// leaves the refresh header running.
									if (listView.isRefreshing()) {
										listView.onRefreshComplete();
									}
								}
							} else {
								// Later page. A cache answer is only collected into this local
								// list, which is then dropped, so the display waits for the
								// server.
								ArrayList<Story> cacheStories = new ArrayList<Story>();
								if (isCache) {
									cacheStories.addAll(onceStories);
								} else {
									// In the server branch cacheStories is a new empty list, so
									// the outcome depends on onceStories alone: empty shows the
									// toast; with a sort chosen the page is appended and the whole
									// list is re-sorted; otherwise the page goes to the current
									// adapter's addData.
									if (onceStories.isEmpty()
											&& cacheStories.isEmpty()) {
										Toast.makeText(BoxStoryActivity.this,
												R.string.no_more_data,
												Toast.LENGTH_SHORT).show();
									} else {
										if (sequenceStyle != -1) {
											nowStories.addAll(onceStories);
											printThoseStories(nowStories);
										} else if (cacheStories.isEmpty()) {
											boxGridAdapter.addData(onceStories);
										} else if (onceStories.isEmpty()) {
											boxGridAdapter.addData(cacheStories);
										} else {
											boxGridAdapter.addData(onceStories);
											nowStories.addAll(onceStories);
										}
									}
									if (listView.isRefreshing()) {
										listView.onRefreshComplete();
									}
								}
							}
							// Runs after every accepted answer, cache or server, including ones
							// that add nothing.
							loading.stop();
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							// A failed cache lookup is ignored; only a server failure shows the
							// toast and ends loading and the pull gesture.
							if (!isCache) {
								Toast.makeText(BoxStoryActivity.this,
										R.string.get_data_failed,
										Toast.LENGTH_SHORT).show();
								loading.stop();
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}
							}
						}
					});
		} else {
			// Unfiltered request for the chosen bottler, at the same offset, with the same answer
			// handling as the filtered branch.
			GetStoriesInvokeItem item = new GetStoriesInvokeItem(
					Guid.parse("74ab331cc9224b449fca637cbb26a017"),
					nowChooseBottler.storiesId, 999, nowStories.size());
			storiesItem = item;
			KOApplication.getBrandEngine().invokeAsync(
					item,
					HttpInvokeType.CACHE_AND_SERVER,
					true,
					new HttpEngineCallback() {
						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							if (!isCache) {
								Toast.makeText(BoxStoryActivity.this,
										R.string.get_data_failed,
										Toast.LENGTH_SHORT).show();
								loading.stop();
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}
							}
						}

						@SuppressWarnings("unchecked")
						@Override
						public void handleSuccess(HttpInvokeItem item,
								boolean isCache) {
							// Same stale-answer check as the filtered branch.
							if (item != storiesItem) {
								return;
							}
							ArrayList<Story> onceStories = ((GetStoriesInvokeItem) item)
									.getOutput();
							// Same merge rules as the filtered branch: the first page is kept from
							// the server answer, and later pages are appended only from server
							// answers.
							if (nowStories.size() == 0) {
								if (isCache) {
									ArrayList<Story> cacheStories = new ArrayList<Story>();
									cacheStories.addAll(nowStories);
									cacheStories.addAll(onceStories);
									printThoseStories(cacheStories);
								} else {
									if (onceStories.isEmpty()) {
										Toast.makeText(BoxStoryActivity.this,
												R.string.no_more_data,
												Toast.LENGTH_SHORT).show();
										printThoseStories(nowStories);
									} else {
										nowStories.addAll(onceStories);
										printThoseStories(nowStories);
									}
									if (listView.isRefreshing()) {
										listView.onRefreshComplete();
									}
								}
							} else {
								ArrayList<Story> cacheStories = new ArrayList<Story>();
								if (isCache) {
									cacheStories.addAll(onceStories);
								} else {
									if (onceStories.isEmpty()
											&& cacheStories.isEmpty()) {
										Toast.makeText(BoxStoryActivity.this,
												R.string.no_more_data,
												Toast.LENGTH_SHORT).show();
									} else {
										if (sequenceStyle != -1) {
											nowStories.addAll(onceStories);
											printThoseStories(nowStories);
										} else if (cacheStories.isEmpty()) {
											boxGridAdapter.addData(onceStories);
										} else if (onceStories.isEmpty()) {
											boxGridAdapter.addData(cacheStories);
										} else {
											boxGridAdapter.addData(onceStories);
											nowStories.addAll(onceStories);
										}
									}
									if (listView.isRefreshing()) {
										listView.onRefreshComplete();
									}
								}
							}
							loading.stop();
						}
					});
		}
	}

	/**
	 * Maps row 0 to -1, row 1 to 0 and row 2 to 1, then reprints the stories already held without
	 * any network call.
	 */
	public void showSequenceFilterDialog(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		ListView list = new ListView(context);
		list.setBackgroundColor(0xffffffff);
		ArrayList<String> channels = new ArrayList<String>();
		channels.add(resources.getString(R.string.default_sort));
		channels.add(resources.getString(R.string.time_sort));
		channels.add(resources.getString(R.string.flow_sort));
		list.setAdapter(new BoxStoriesBottlerFilterListAdapter(this, channels));
		dialog.setTitle(resources.getString(R.string.sort_methord))
				.setView(list)
				.setNegativeButton(resources.getString(R.string.cancel), null);
		final AlertDialog filterDialog = dialog.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// printThoseStories stops this again once the adapter is set.
				loading.start();
				switch (position) {
				case 0:
					sequenceStyle = -1;
					tabTv3.setText(resources.getString(R.string.sort));
					printThoseStories(nowStories);
					break;
				case 1:
					sequenceStyle = 0;
					tabTv3.setText(resources.getString(R.string.time_sort));
					printThoseStories(nowStories);
					break;
				case 2:
					sequenceStyle = 1;
					tabTv3.setText(resources.getString(R.string.flow_sort));
					printThoseStories(nowStories);
					break;
				default:
					break;
				}
				filterDialog.dismiss();
			}
		});
	}

	/**
	 * Builds a new adapter on every call, replacing the one that later pages pass to addData.
	 * Sorting works on a copy, so the order of the list passed in is left as it is.
	 */
	public void printThoseStories(ArrayList<Story> toPrintStories) {
		switch (sequenceStyle) {
		case 0:
			boxGridAdapter = new BoxListAdapter(this,
					sequenceForTime(toPrintStories));
			break;
		case 1:
			boxGridAdapter = new BoxListAdapter(this,
					sequenceForPV(toPrintStories));
			break;
		default:
			boxGridAdapter = new BoxListAdapter(this, toPrintStories);
			break;
		}

		// Checks the list passed in rather than the sorted copy, which has the same size.
		if (toPrintStories.isEmpty()) {
			Toast.makeText(BoxStoryActivity.this, R.string.no_data,
					Toast.LENGTH_SHORT).show();
		}
		listView.setAdapter(boxGridAdapter);
		loading.stop();
	}

	/**
	 * Sorts a copy by pv, largest first: pv 5 against pv 3 gives a difference of 2, which returns
	 * -1, so 5 comes first. Arrays.sort on objects is stable, so equal pv values keep their
	 * existing order.
	 */
	public ArrayList<Story> sequenceForPV(
			ArrayList<Story> toSequenceStories) {
		Story[] array = new Story[toSequenceStories.size()];
		toSequenceStories.toArray(array);
		Arrays.sort(array, new Comparator<Story>() {

			@Override
			public int compare(Story story1, Story story2) {
				return (story1.pv - story2.pv == 0) ? 0
						: ((story1.pv - story2.pv > 0) ? -1 : 1);
			}
		});
		ArrayList<Story> sorted = new ArrayList<Story>();
		sorted.addAll(Arrays.asList(array));
		return sorted;
	}

	/**
	 * Same scheme as sequenceForPV, keyed on date: larger date values come first, and ties keep
	 * their existing order.
	 */
	public ArrayList<Story> sequenceForTime(
			ArrayList<Story> toSequenceStories) {
		Story[] array = new Story[toSequenceStories.size()];
		toSequenceStories.toArray(array);
		Arrays.sort(array, new Comparator<Story>() {

			@Override
			public int compare(Story story1, Story story2) {
				return (story1.date - story2.date == 0) ? 0
						: ((story1.date - story2.date > 0) ? -1 : 1);
			}
		});
		ArrayList<Story> sorted = new ArrayList<Story>();
		sorted.addAll(Arrays.asList(array));
		return sorted;
	}

	/**
	 * Row 1 sets channel 0 and row 2 sets channel 1. Row 0, "show all", falls to the default and
	 * clears the filter. Every choice reloads from the first page.
	 */
	public void showChannelFilterDialog(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		ListView list = new ListView(context);
		list.setBackgroundColor(0xffffffff);
		ArrayList<String> channels = new ArrayList<String>();
		channels.add(resources.getString(R.string.show_all));
		channels.add(resources.getString(R.string.quality_channel));
		channels.add(resources.getString(R.string.traditional_channel));
		list.setAdapter(new BoxStoriesBottlerFilterListAdapter(this, channels));
		dialog.setTitle(resources.getString(R.string.channel_filter))
				.setView(list)
				.setNegativeButton(resources.getString(R.string.cancel), null);
		final AlertDialog filterDialog = dialog.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				switch (position) {
				case 1:
					channel = 0;
					tabTv2.setText(resources
							.getString(R.string.quality_channel));
					loadStories(0);
					break;
				case 2:
					channel = 1;
					tabTv2.setText(resources
							.getString(R.string.traditional_channel));
					loadStories(0);
					break;
				default:
					channel = -1;
					tabTv2.setText(resources.getString(R.string.channel));
					loadStories(0);
					break;
				}
				filterDialog.dismiss();
			}
		});
	}

	/**
	 * Two-level picker: tapping a group fills and shows the bottler list for that group, and
	 * tapping a bottler applies it. The positive button clears the bottler choice. Groups arrive
	 * asynchronously after the dialog is already shown.
	 */
	public void showBottlerFilterDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		final AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		View view = inflater.inflate(R.layout.dialog_box_choosebottler, null);
		final ListView groupsList = (ListView) view
				.findViewById(R.id.groupList);
		final ListView bottlersList = (ListView) view
				.findViewById(R.id.bottlerList);
		// Stays hidden until a group is tapped.
		bottlersList.setVisibility(View.GONE);

		dialog.setTitle(resources.getString(R.string.botters_channel))
				.setView(view)
				.setNegativeButton(resources.getString(R.string.cancel), null);
		dialog.setPositiveButton(resources.getString(R.string.show_all),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Null makes loadStories build the placeholder bottler again, which drops
						// the bottler filter.
						nowChooseBottler = null;
						tabTv1.setText(resources.getString(R.string.botters));
						loadStories(0);
					}
				});
		final AlertDialog filterDialog = dialog.show();
		groupsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				bottlersList.setVisibility(View.VISIBLE);
				ArrayList<Bottler> bottlers = ((BottlerGroup) arg0
						.getItemAtPosition(position)).bottlers;
				bottlersList
						.setAdapter(new BoxStoriesBottlerFilterListAdapter(
								BoxStoryActivity.this, bottlers));
				// The listener is replaced each time a group is tapped, so it always reads from
				// the currently shown bottler list.
				bottlersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						nowChooseBottler = (Bottler) arg0
								.getItemAtPosition(position);
						tabTv1.setText(nowChooseBottler.storiesName);
						// Clears nowStories and requests the first page for the chosen bottler
						// before the dialog closes.
						loadStories(0);
						filterDialog.dismiss();
					}
				});
			}
		});
		GetStoriesBottlerInvokeItem filterItem1 = new GetStoriesBottlerInvokeItem();
		// The groups adapter is set only on success; on failure the groups list stays empty, and
		// the dialog can still be cancelled or used for show all.
		KOApplication.getBrandEngine().invokeAsync(filterItem1,
				HttpInvokeType.CACHE_SERVER_SAME_RESULT_ONE_CALL, true,
				new HttpEngineCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleSuccess(HttpInvokeItem item,
							boolean isCache) {
						ArrayList<BottlerGroup> groups = ((GetStoriesBottlerInvokeItem) item)
								.getOutput();
						groupsList.setAdapter(new BoxStoriesBottlerFilterListAdapter(
								BoxStoryActivity.this, groups));
					}

					@Override
					public void handleFailure(HttpInvokeItem item,
							boolean isCache) {

					}
				});
	}

	/**
	 * Routes a tab click to its dialog by view id; the context it holds is the activity, which
	 * builds the dialogs.
	 */
	private class OnFilterTabClickListener implements View.OnClickListener {
		private Context context;

		public OnFilterTabClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.box_tab1:
				showBottlerFilterDialog(context);
				break;
			case R.id.box_tab2:
				showChannelFilterDialog(context);
				break;
			case R.id.box_tab3:
				showSequenceFilterDialog(context);
				break;
			}
		}
	}
}
