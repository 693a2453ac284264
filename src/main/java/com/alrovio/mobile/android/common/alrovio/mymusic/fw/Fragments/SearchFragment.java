/*
 * Shows paged search results for a keyword and offers per-track actions: play, queue, favorite,
 * buy or download, offline sync, add to playlist and share. Each page is fetched through AQuery as
 * a file, parsed by Jackson into a Search, appended to arrItem and shown through the adapter,
 * which reads that same list. After every load a favorite check sends all shown IDs in one request
 * and sets each row's flag from the reply. Stopping a scroll at the bottom raises the static page
 * counter and fetches the next page until the reported total is reached. Track actions first fetch
 * the track's info, and when its name comes back missing or empty they show a report dialog
 * instead of acting.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.Util.ActivityHelper;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.activity.WebInternal;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.AlbumActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Playlist_Selection;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.SearchListAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ChkFavorite;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ChkFavoriteItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.Search;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.SearchContent;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Share.FacebookShareActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Views.PopoverView;
import com.alrovio.mobile.android.truelifecommon.Views.FeedbackDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import ly.count.android.sdk.Countly;

/**
 * Serves as its own list listener: a row tap opens the album screen, and scroll events drive
 * paging.
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends CoreFragment implements OnItemClickListener, OnScrollListener {

	/**
	 * Static, so every instance shares it; only newInstance(String) sets it, and while it is empty
	 * onCreateView starts no search.
	 */
	private static String keyword = "";
	private AQuery aq;
	/**
	 * Zero-based page index sent with the search, also static. newInstance(String) resets it,
	 * onScrollStateChanged raises it, and a failed later page lowers it again. Page 0 replaces the
	 * rows and later pages add to them.
	 */
	private static int paging = 0;

	private ListView listSearch;
	private SearchListAdepter adt;
	private TextView txtLoading;
	private TextView txtDataNotFound;

	/**
	 * Set by onScroll whenever the last row is in view; read only at the moment scrolling stops.
	 */
	private boolean isShoudLoadMoreData;
	/**
	 * Becomes true once the rows held plus the latest page reach the total the server reports, and
	 * from then on blocks further paging.
	 */
	private boolean isEndOfData;

	/**
	 * Bound to the looper of the thread that builds the fragment; every list change and adapter
	 * refresh is posted through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The adapter is given this same list, so rows added or cleared here appear after
	 * notifyDataSetChanged. ViewHolder.position and every popover handler index into it, and it
	 * survives with the retained instance.
	 */
	private ArrayList<SearchContent> arrItem = new ArrayList<SearchContent>();

	/**
	 * The popover currently shown; each of its actions closes it through dissmissPopover.
	 */
	protected PopoverView popoverItemListView;
	/**
	 * Reloaded from the LinkParaHelper singleton before use; the feedback dialogs read the user's
	 * SSO id and name from it.
	 */
	private LinkParaHelper linkParaHelper;
	/**
	 * Rebuilt for each popover with the current user's SSO id and used to work out where a
	 * downloaded track is stored.
	 */
	private FilePathHelper filePathHelper;
	/**
	 * The layout the popover is placed in.
	 */
	protected RelativeLayout rootView;
	protected MusicApi mMusicApi;

	/**
	 * Fills in the default title once attached (getString needs the host) only when the
	 * CoreFragment title is still empty, so a title set earlier is kept.
	 */
	@Override
	public void onAttach(android.content.Context context) {
		super.onAttach(context);
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.txt_search);
		}
	}

	/**
	 * Sets the shared keyword and resets paging to 0 before the fragment exists, so the view built
	 * next searches from the first page.
	 */
	public static SearchFragment newInstance(String keyword) {
		SearchFragment.keyword = keyword;
		SearchFragment.paging = 0;
		return new SearchFragment();
	}

	/**
	 * Leaves the static keyword and page counter as they were.
	 */
	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Retaining the instance keeps arrItem across configuration changes, which is why
		// onCreateView searches only while arrItem is empty. Any exception from the call is
		// swallowed.
		super.onCreate(savedInstanceState);
		try {
			setRetainInstance(true);
		} catch (Exception ex) {

		} // Ignore
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment machinery attaches the returned view.
		View vew = inflater.inflate(R.layout.listview_with_header, null);

		mMusicApi = new MusicApi(getActivity());
		aq = new AQuery(getActivity());

		// The shared layout's header is not used on this screen.
		aq.id(R.id.listHeader).gone();

		// Thumb and more taps come back through the two listeners below, with the row's ViewHolder
		// as the tapped view's tag.
		adt = new SearchListAdepter(getActivity(), arrItem, aq, BitmapFactory.decodeResource(getResources(), R.drawable.img_def));
		adt.setOnClickThumbListener(onClickThumb);
		adt.setOnClickMoreListener(onClickMore);

		rootView = ((RelativeLayout) vew.findViewById(R.id.rootLayout));

		txtLoading = (TextView) vew.findViewById(R.id.txtLoading);
		txtLoading.setVisibility(View.GONE);
		txtDataNotFound = (TextView) vew.findViewById(R.id.txtDataNotFound);
		txtDataNotFound.setVisibility(View.GONE);

		listSearch = (ListView) vew.findViewById(R.id.listAlbum);
		listSearch.setAdapter(adt);
		listSearch.setOnItemClickListener(SearchFragment.this);
		listSearch.setOnScrollListener(SearchFragment.this);

		TextView txtLoadingPage = (TextView) vew.findViewById(R.id.txtLoadingPage);
		// Shows the page-loading text whenever the adapter has no rows.
		listSearch.setEmptyView(txtLoadingPage);

		if (!keyword.equals("") && arrItem.isEmpty()) {
			// Fills the list at once from the first page AQuery already has on disk (status null,
			// so nothing is invalidated), then asks the network. Since paging is 0, the fresh
			// reply clears these rows before adding its own, so they are not shown twice. A
			// retained instance whose view is made again keeps the rows it holds.
			loadData(aq.getCachedFile(mMusicApi.getApiSearch(keyword, 0)), null);
			callApiMusicRecent();
		}
		return vew;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records an analytics "view" event whose page_count segment holds the tapped row's title.
		// A failure is only printed and does not stop the navigation.
		HashMap<String, String> segmentation = new HashMap<String, String>();
		segmentation.put("page_count", arrItem.get(position).getTitle());
		try {
			Countly.sharedInstance().recordEvent("view", segmentation, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Hands the album, artist and content IDs to the album screen as strings, together with
		// the artist name.
		Intent intent = new Intent(getActivity(), AlbumActivity.class);
		intent.putExtra("AlbumID", String.valueOf(arrItem.get(position).getAlbum_id()));
		intent.putExtra("ArtistName", arrItem.get(position).getArtistName());
		intent.putExtra("ArtistID", String.valueOf(arrItem.get(position).getArtist_id()));
		intent.putExtra("ContentID", String.valueOf(arrItem.get(position).getId()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging happens only when the list comes to rest with its last row visible and more rows
		// remain. For example, with 20 rows held and a total of 45, stopping at the bottom raises
		// paging from 0 to 1 and fetches the second page.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (isShoudLoadMoreData && !isEndOfData) {
				paging++;
				LOG.d(TAG + ".callSpringBoard", " scrollState : loading : " + paging);
				callApiMusicRecent();
			} else {
				LOG.d(TAG + ".callSpringBoard", " scrollState : Not load : " + paging);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts the rows below the visible window. For example, first visible 12, 8 visible and
		// 20 in total leaves 0, so the flag is set. An empty list gives 0 - 0 - 0 and also counts
		// as the bottom.
		isShoudLoadMoreData = totalItemCount - (firstVisibleItem + visibleItemCount) <= 0;
	}

	/***********************************************************
	 * Click Button
	 ************************************************************/
	private OnClickListener onClickThumb = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The adapter tags the thumb view with its ViewHolder; holder.position indexes
			// arrItem.
			SearchListAdepter.ViewHolder holder = (SearchListAdepter.ViewHolder) v.getTag();

			// A thumb tap plays the track at once instead of opening the menu.
			callMusicInfoThanPlay(arrItem.get(holder.position).getId(), arrItem.get(holder.position).getTitle());
		}
	};

	private OnClickListener onClickMore = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			final SearchListAdepter.ViewHolder holder = (SearchListAdepter.ViewHolder) v.getTag();

			final String content_id = String.valueOf(arrItem.get(holder.position).getId());
			final String title = arrItem.get(holder.position).getTitle();

			// Fetches the track info first, cached for the value parsed from the cache_timeout
			// string resource, so a track without info gets the report dialog instead of the menu.
			aq.ajax(mMusicApi.getApiContentInfo(arrItem.get(holder.position).getId()), File.class, Integer.valueOf(getString(R.string.cache_timeout)),
					new AjaxCallback<File>() {
						@Override
						public void callback(String url, File data, AjaxStatus status) {

							LOG.d(TAG + ".onClickThumb", "------- URL : " + url);
							LOG.d(TAG + ".onClickThumb", "------- showMeta : " + showMeta(status));
							LOG.d(TAG + ".onClickThumb", "------- data : " + data);

							// A null file, from a failed request with nothing cached, makes the
							// tap do nothing visible.
							if (data != null) {
								ObjectMapper om = new ObjectMapper();
								try {
									MusicItem musicItem = om.readValue(data, MusicItem.class);
									LOG.d(TAG + ".onClickThumb", "------- Title: " + (musicItem == null ? null : musicItem.getName()));

									// A missing or empty name counts as no data. This branch also
									// needs a non-null status, because it invalidates the cached
									// reply.
									if (status != null && (musicItem == null || musicItem.getName().equals(""))) {
										linkParaHelper = LinkParaHelper.getInstance();

										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setIcon(R.drawable.app_icon);
										builder.setTitle(R.string.play_failed);
										builder.setMessage(getString(R.string.msg_music_miss_cms));

										builder.setPositiveButton("Report", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int id) {

												// Opens feedback prefilled with the user's SSO id
												// and name and the track's content id and title,
												// marked as a data-not-found report.
												FeedbackDialog feedbackDialog = new FeedbackDialog(getActivity(), getString(R.string.app_name_api), linkParaHelper.getSSOID(),
														linkParaHelper.getName(), null, content_id, title);
												feedbackDialog.setBugReport(title + " [" + content_id + "], Data not found");
												feedbackDialog.show();
											}
										});

										builder.setNegativeButton(getString(R.string.button_cancel), null);

										builder.show();

										// Drops the cached empty reply, so the next tap asks the
										// server again instead of reusing it until cache_timeout
										// runs out.
										status.invalidate();

									} else {
										// Passes the tapped view on so the popover can anchor to
										// it and read its ViewHolder.
										onClickItemListShowPopOver(v);
									}
								} catch (IOException e) {
									// A parse failure is only logged and no menu appears.
									LOG.e(TAG + ".MusicShelfFragment", "------- IOException : ", e);
									e.printStackTrace();
								}
							}
						}
					});

		}
	};

	/**
	 * Builds the per-track popover from popover_music_list, wires each button to the row at
	 * holder.position, and sizes the popover by how many of its buttons stay visible. Each action
	 * closes the popover after it runs. Login-gated actions do nothing, and leave the popover
	 * open, when isLogon(true) returns false.
	 */
	public void onClickItemListShowPopOver(View v) {
		final SearchListAdepter.ViewHolder holder = (SearchListAdepter.ViewHolder) v.getTag();
		// Captured now; the button handlers read arrItem at this index when they run.
		final int position = holder.position;

		View contentView = getActivity().getLayoutInflater().inflate(R.layout.popover_music_list, null);

		contentView.findViewById(R.id.btnPlay).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPlayQueueDialog(arrItem.get(position).getId(), arrItem.get(position).getTitle());
				popoverItemListView.dissmissPopover(true);
			}
		});

		Button btnFavorite = (Button) contentView.findViewById(R.id.btnFavorite);
		// The icon shows the row's favorite flag as it stands now, which checkFavorite or an
		// earlier toggle may have set.
		if (arrItem.get(position).isFavorite()) {
			btnFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_favorite_active), null, null, null);
		} else {
			btnFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_favorite), null, null, null);
		}
		btnFavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LinkParaHelper.getInstance().isLogon(true)) {

					// Sends the toggle, then flips the row's flag locally so the next popover
					// shows the new state.
					mMusicApi.favoriteToggle(String.valueOf(arrItem.get(position).getId()));
					arrItem.get(position).setFavorite(!arrItem.get(position).isFavorite());
					popoverItemListView.dissmissPopover(true);
				}
			}

		});

		// filePathHelper is rebuilt here with the current user's SSO id, for the local-file check
		// below.
		linkParaHelper = LinkParaHelper.getInstance();
		filePathHelper = new FilePathHelper(getActivity().getApplicationContext(), linkParaHelper.getSSOID());
		// Counts hidden buttons; each one takes one item height off the popover.
		int goneView = 0;

		Button btnMp3Download = (Button) contentView.findViewById(R.id.btnMp3Download);
		// Three cases for the download button. An exclusive-download row with the operator check
		// passing over 3G gets the download icon and the download-or-pay path. A row with
		// getBought nonzero either has its file on disk or not. Any other row has the button
		// hidden.
		if (arrItem.get(position).getIs_exclusive_dl() == 1 && TrueAppUtility.isTrueMoveOperator(getActivity()) && TrueAppUtility.is3G(getActivity())) {
			btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);
			btnMp3Download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LinkParaHelper.getInstance().isLogon(true)) {

						onClickItemMp3Download(position);
						popoverItemListView.dissmissPopover(true);
					}
				}

			});
		} else if (arrItem.get(position).getBought() != 0) {
			// If this track's file already exists at its download path, the button only reports
			// where it is.
			File file = new File(filePathHelper.getFilePathDownload(String.valueOf(arrItem.get(position).getId()), arrItem.get(position).getTitle(), false));
			if (file.exists()) {
				btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);
				btnMp3Download.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (LinkParaHelper.getInstance().isLogon(true)) {

							// The message comes from the file_already format, filled with the
							// title and the full path.
							String filePath = String.format(getString(R.string.file_already), arrItem.get(position).getTitle(), filePathHelper.getFilePathDownload(
									String.valueOf(arrItem.get(position).getId()), arrItem.get(position).getTitle(), false));
							SuperToast toast = SuperToast.makeText(getActivity(), filePath, R.drawable.background_blue);
							toast.show();

							popoverItemListView.dissmissPopover(true);
						}
					}

				});
			} else {
				// Shows the download icon when the ID is in purchase history and the buy icon
				// otherwise. Both icons lead to onClickItemMp3Download, which makes the same
				// choice.
				if (PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID.contains(String.valueOf(arrItem.get(position).getId()))) {
					btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_download), null, null, null);
				} else {
					btnMp3Download.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_buy), null, null, null);
				}

				btnMp3Download.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (LinkParaHelper.getInstance().isLogon(true)) {

							onClickItemMp3Download(position);
							popoverItemListView.dissmissPopover(true);
						}
					}
				});
			}
		} else {
			// Hidden and counted, so the popover is one item shorter.
			btnMp3Download.setVisibility(View.GONE);
			goneView++;
		}

		// Opens playlist selection with the row's content_id as a string.
		contentView.findViewById(R.id.btnAddPlaylist).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LinkParaHelper.getInstance().isLogon(true)) {

					Intent intent = new Intent(getActivity(), Playlist_Selection.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("content_id", String.valueOf(arrItem.get(position).getId()));
					startActivity(intent);
					popoverItemListView.dissmissPopover(true);
				}
			}
		});

		Button btnOfflineDownload = (Button) contentView.findViewById(R.id.btnOfflineDownload);
		// The icon reflects whether the ID is in the sync set; the click below toggles that
		// membership.
		if (SyncOfflineManagment.getInstance().syncContentID.contains(String.valueOf(arrItem.get(position).getId()))) {
			btnOfflineDownload.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_syncoffine_active), null, null, null);
		} else {
			btnOfflineDownload.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.popup_menu_icon_syncoffine), null, null, null);
		}

		btnOfflineDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LinkParaHelper.getInstance().isLogon(true)) {
					onClickItemOfflineDownload(position);
					popoverItemListView.dissmissPopover(true);
				}
			}
		});

		// Share is the only action here that is not login-gated, apart from play.
		contentView.findViewById(R.id.btnShare).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickItemShare(position);
				popoverItemListView.dissmissPopover(true);
			}
		});

		popoverItemListView = new PopoverView(getActivity(), contentView);
		int popover_item_h = getResources().getInteger(R.integer.popover_item_h);
		// Height is six item heights minus the hidden ones. For example, with an item height of 50
		// and the download button hidden, 6*50 - 1*50 = 250. Width comes from popover_item_w.
		popoverItemListView.setContentSizeForViewInPopover(new Point(getResources().getInteger(R.integer.popover_item_w), (popover_item_h * 6) - (goneView * popover_item_h)));
		// Placed in rootView at the on-screen frame of the tapped view.
		popoverItemListView.showPopoverFromRectInViewGroup(rootView, PopoverView.getFrameForView(v), 15, true);
		popoverItemListView.setTag(holder);

	}

	/**
	 * Confirms with a txtRBTMsg message built from the title, price and tone id, and on OK starts
	 * a direct call to "tel:" + tone_id. Android allows ACTION_CALL only with the CALL_PHONE
	 * permission.
	 */
	public void popAlertRBT(String musicTitle, final String tone_id, String tone_price) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.app_icon);
		builder.setTitle(getString(R.string.app_name_display));

		builder.setMessage(String.format(getString(R.string.txtRBTMsg), musicTitle, tone_price, tone_id));

		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tone_id));
				startActivity(intent);
			}
		});

		builder.setNegativeButton(getString(R.string.button_cancel), null);

		builder.show();
	}

	/**
	 * Toggles offline sync for the row. An ID already in the sync set is removed at once.
	 * Otherwise the track info is fetched and the parsed item is added.
	 */
	protected void onClickItemOfflineDownload(final int position) {
		if (SyncOfflineManagment.getInstance().syncContentID.contains(String.valueOf(arrItem.get(position).getId()))) {
			SuperToast.makeText(getActivity(), "Unsync...", R.drawable.background_green).show();
			SyncOfflineManagment.getInstance().removeMusic(getActivity(), String.valueOf(arrItem.get(position).getId()));
		} else {
			SuperToast.makeText(getActivity(), "Syncing...", R.drawable.background_green).show();
			// The "Syncing..." toast shows before the request. If the fetch fails or the name is
			// empty, nothing is added and only a log line remains.
			aq.ajax(mMusicApi.getApiContentInfo(arrItem.get(position).getId()), File.class, Integer.valueOf(getString(R.string.cache_timeout)),
					new AjaxCallback<File>() {
						@Override
						public void callback(String url, File data, AjaxStatus status) {

							LOG.d(TAG + ".onClickThumb", "------- URL : " + url);
							LOG.d(TAG + ".onClickThumb", "------- showMeta : " + showMeta(status));
							LOG.d(TAG + ".onClickThumb", "------- data : " + data);

							if (data != null) {
								ObjectMapper om = new ObjectMapper();
								try {
									MusicItem musicItem = om.readValue(data, MusicItem.class);
									LOG.d(TAG + ".onClickThumb", "------- Title: " + musicItem.getName());

									// Adds the item only when the name is non-empty. Unlike the
									// menu path, an empty reply is not invalidated here.
									if (status != null && musicItem != null && !musicItem.getName().equals("")) {
										LOG.d(TAG + ".onClickThumb", "------- addSyncOffline: ");

										SyncOfflineManagment.getInstance().addSyncOfflineMusic(getActivity(), musicItem);

									}
								} catch (Exception e) {
									LOG.e(TAG + ".onClickThumb", "", e);
								}
							} else {
								LOG.e(TAG + ".onClickThumb", "Data null");
							}
						}
					});

		}
	}

	/**
	 * A track whose ID is in purchase history downloads through getApiDownload. Any other track
	 * opens the internal web screen at its payment URL.
	 */
	protected void onClickItemMp3Download(int position) {
		if (PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID.contains(String.valueOf(arrItem.get(position).getId()))) {
			SuperToast.makeText(getActivity(), "Starting Download", R.drawable.background_green).show();
			// This local MusicApi, built on the application context, hides the field for the
			// download call only.
			MusicApi mMusicApi = new MusicApi(getActivity().getApplicationContext());
			mMusicApi.getApiDownload(getActivity(), String.valueOf(arrItem.get(position).getId()), arrItem.get(position).getTitle());
		} else {
			Intent intent = new Intent(getActivity(), WebInternal.class);
			intent.putExtra("url", mMusicApi.getPaymentURL(getActivity(), String.valueOf(arrItem.get(position).getId())));
			intent.putExtra("Title", "Payment");
			startActivity(intent);

		}
	}

	/***********************************************************
	 * Call API
	 ************************************************************/

	protected void callApiMusicRecent() {
		LOG.d(TAG + ".MusicShelfFragment", "------- paging : " + paging);

		// Hidden again in the callback or by loadData once the page is shown.
		txtLoading.setVisibility(View.VISIBLE);

		// Fetches the page numbered by the static paging for the static keyword.
		aq.ajax(mMusicApi.getApiSearch(keyword, paging), File.class, -1l, new AjaxCallback<File>() {
			@Override
			public void callback(String url, final File data, final AjaxStatus status) {
				LOG.d(TAG + ".MusicShelfFragment", "------- URL : " + url);
				LOG.d(TAG + ".MusicShelfFragment", "------- showMeta : " + showMeta(status));
				LOG.d(TAG + ".MusicShelfFragment", "------- data : " + data);

				// Posting keeps the clearing, the page-counter rollback and the adding in order on
				// the handler's thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {

						// On page 0 the held rows are always dropped, including the cached rows
						// shown by onCreateView, even when the reply failed.
						if (paging == 0) {
							arrItem.clear();
							txtLoading.setVisibility(View.GONE);
						} else if (data == null) {
							// A failed next page is asked for again at the next stop at the bottom.
							paging--;
							txtLoading.setVisibility(View.GONE);
						}
						loadData(data, status);
					}
				});
			}
		});
	}

	/**
	 * Parses one Search page from the file and appends its content to arrItem. A null file or a
	 * parse error leaves the list as it was. Null or empty content invalidates the cached reply
	 * when a status is given, so it is not reused.
	 */
	private void loadData(File data, AjaxStatus status) {
		if (data != null) {
			ObjectMapper om = new ObjectMapper();
			try {
				Search search = om.readValue(data, Search.class);
				LOG.d(TAG + ".MusicShelfFragment", "------- Size Total: " + search.getTotal());

				if (search.getContent() == null) {
					if (status != null) {
						status.invalidate();
					}
				} else {

					if (status != null && search.getContent().size() == 0) {
						status.invalidate();
					}

					// Worked out before addAll, so the sum counts the new page once. For example,
					// 20 held plus 20 new against a total of 45 gives 40, so paging continues; the
					// next 5 bring it to 45 and paging stops. An empty result with a total of 0
					// ends paging at once.
					isEndOfData = arrItem.size() + search.getContent().size() >= search.getTotal();

					arrItem.addAll(search.getContent());
					LOG.d(TAG + ".MusicShelfFragment", "------- arrItem Size : " + arrItem.size());

					// The UI refresh is posted. It shows the not-found text only when no rows are
					// held at all, and starts the favorite check only while the fragment is
					// attached.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (arrItem.size() > 0) {
								txtDataNotFound.setVisibility(View.GONE);
							} else {
								txtDataNotFound.setVisibility(View.VISIBLE);
							}
							adt.notifyDataSetChanged();
							txtLoading.setVisibility(View.GONE);
							if (getActivity() != null) {
								// Each load re-checks every row, not only the new page.
								checkFavorite();
							}
						}
					});
				}

			} catch (IOException e) {
				LOG.e(TAG + ".MusicShelfFragment", "------- IOException : ", e);
				e.printStackTrace();
			}
		}
	}

	/***********************************************************
	 * Call API FavoriteChecker
	 ************************************************************/

	protected void checkFavorite() {
		LOG.d(TAG, "------- checkFavorite  ");

		// Joins every row ID with "|"; for example, IDs 11, 12 and 13 give "11|12|13", and an
		// empty list gives "".
		String content = "";
		for (int i = 0; i < arrItem.size(); i++) {
			if (i != 0) {
				content += "|";
			}
			content += arrItem.get(i).getId();
		}

		String url = mMusicApi.favoriteChecker(content);
		// Unlike the other requests, this one passes no expiry.
		aq.ajax(url, File.class, new AjaxCallback<File>() {
			@Override
			public void callback(String url, final File data, final AjaxStatus status) {
				LOG.d(TAG + ".checkFavorite", "------- URL : " + url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {

						if (data != null) {
							ObjectMapper om = new ObjectMapper();
							try {
								final ChkFavorite chkFavoriteContent = om.readValue(data, ChkFavorite.class);
								LOG.d(TAG + ".checkFavorite", "------- chkFavoriteContent: " + chkFavoriteContent);

								LOG.d(TAG + ".checkFavorite", "------- chkFavoriteContent getContent : " + chkFavoriteContent.getItem());

								LOG.d(TAG + ".checkFavorite", "------- Size Total: " + chkFavoriteContent.getItem().size());

								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// Pairs reply item j with row j and updates the row only
										// when their IDs match, so rows whose reply item is in
										// another position keep their flag. An index past the end
										// of the reply throws, and the error is logged for that
										// row only.
										for (int j = 0; j < arrItem.size(); j++) {
											try {
												ChkFavoriteItem favoriteItem = chkFavoriteContent.getItem().get(j);
												if (favoriteItem.getContent_id().equals(String.valueOf(arrItem.get(j).getId()))) {
													arrItem.get(j).setFavorite(favoriteItem.getIs_content());
												}
											} catch (Exception e) {
												LOG.e("", "", e);
											}
										}
										adt.notifyDataSetChanged();
									}
								});

							} catch (IOException e) {
								LOG.e(TAG, "------- IOException : ", e);
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Fetches the track info and offers play now, play next or play last, handing the parsed item
	 * to QueueManagement. A missing name gives the not-available report dialog, and the cached
	 * reply is invalidated as in the menu path.
	 */
	public void showPlayQueueDialog(final int contentid, final String title) {
		aq.ajax(mMusicApi.getApiContentInfo(contentid), File.class, Integer.valueOf(getString(R.string.cache_timeout)), new AjaxCallback<File>() {
			@Override
			public void callback(String url, File data, AjaxStatus status) {

				LOG.d(TAG + ".onClickThumb", "------- URL : " + url);
				LOG.d(TAG + ".onClickThumb", "------- showMeta : " + showMeta(status));
				LOG.d(TAG + ".onClickThumb", "------- data : " + data);

				if (data != null) {
					ObjectMapper om = new ObjectMapper();
					try {
						final MusicItem musicItem = om.readValue(data, MusicItem.class);
						LOG.d(TAG + ".onClickThumb", "------- Title: " + (musicItem == null ? null : musicItem.getName()));

						if (status != null && (musicItem == null || musicItem.getName().equals(""))) {
							linkParaHelper = LinkParaHelper.getInstance();

							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setIcon(R.drawable.app_icon);
							builder.setTitle(R.string.play_failed);
							builder.setMessage(getString(R.string.msg_music_not_available));

							builder.setPositiveButton("Report", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {

									FeedbackDialog feedbackDialog = new FeedbackDialog(getActivity(), getString(R.string.app_name_api), linkParaHelper.getSSOID(), linkParaHelper
											.getName(), null, String.valueOf(contentid), title);
									feedbackDialog.setBugReport(title + " [" + contentid + "], Can't playNew!");
									feedbackDialog.show();
								}
							});

							builder.setNegativeButton(getString(R.string.button_cancel), null);

							builder.show();

							status.invalidate();

						} else {
							// The order of the options matches the which values 0, 1 and 2 handled
							// below.
							String[] option = { getString(R.string.txt_playnow), getString(R.string.txt_play_next), getString(R.string.txt_play_last), };
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, option);
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							// Titled with the track name and the artist name from the fetched
							// info, not from the row.
							builder.setTitle(musicItem.getName() + " (" + musicItem.getArtistName() + ")");
							builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										QueueManagement.getInstance().musicPlayNow(getActivity(), musicItem);
										break;
									case 1:
										QueueManagement.getInstance().musicPlayNext(getActivity(), musicItem);
										break;
									case 2:
										QueueManagement.getInstance().musicPlayLast(getActivity(), musicItem);
										break;
									default:
										break;
									}
								}
							});
							AlertDialog dialog = builder.create();
							dialog.show();
						}
					} catch (IOException e) {
						LOG.e(TAG + ".MusicShelfFragment", "------- IOException : ", e);
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Same fetch and empty-name check as showPlayQueueDialog, but a good reply goes straight to
	 * play now without a dialog.
	 */
	private void callMusicInfoThanPlay(final int contentid, final String title) {
		aq.ajax(mMusicApi.getApiContentInfo(contentid), File.class, Integer.valueOf(getString(R.string.cache_timeout)), new AjaxCallback<File>() {
			@Override
			public void callback(String url, File data, AjaxStatus status) {

				LOG.d(TAG + ".onClickThumb", "------- URL : " + url);
				LOG.d(TAG + ".onClickThumb", "------- showMeta : " + showMeta(status));
				LOG.d(TAG + ".onClickThumb", "------- data : " + data);

				if (data != null) {
					ObjectMapper om = new ObjectMapper();
					try {
						final MusicItem myMusic = om.readValue(data, MusicItem.class);
						LOG.d(TAG + ".onClickThumb", "------- Title: " + (myMusic == null ? null : myMusic.getName()));

						if (status != null && (myMusic == null || myMusic.getName().equals(""))) {
							linkParaHelper = LinkParaHelper.getInstance();

							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setIcon(R.drawable.app_icon);
							builder.setTitle(R.string.play_failed);
							builder.setMessage(getString(R.string.msg_music_not_available));

							builder.setPositiveButton("Report", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {

									FeedbackDialog feedbackDialog = new FeedbackDialog(getActivity(), getString(R.string.app_name_api), linkParaHelper.getSSOID(), linkParaHelper
											.getName(), null, String.valueOf(contentid), title);
									feedbackDialog.setBugReport(title + " [" + contentid + "], Can't playNew!");
									feedbackDialog.show();
								}
							});

							builder.setNegativeButton(getString(R.string.button_cancel), null);

							builder.show();

							status.invalidate();

						} else {
							QueueManagement.getInstance().musicPlayNow(getActivity(), myMusic);

						}
					} catch (IOException e) {
						LOG.e(TAG + ".MusicShelfFragment", "------- IOException : ", e);
						e.printStackTrace();
					}
				}
			}
		});
	}

	protected void onClickItemShare(final int pos) {
		// Uses the host activity as the dialog's context.
		showShareDialog(getActivity(), pos);
	}

	public void showShareDialog(final Context context, final int pos) {
		// Index 0 is Facebook and index 1 is Twitter, matching the switch below.
		String[] option = { "Facebook", "Twitter" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, option);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Share to.");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row is read when an option is chosen, so pos must still index arrItem at
				// that time.
				final SearchContent item = arrItem.get(pos);
				final String songURL = "http://music.example/song/" + String.valueOf(item.getId());

				switch (which) {
				case 0:
					Intent intent = new Intent(getActivity(), FacebookShareActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("title", item.getTitle());
					intent.putExtra("desc", item.getArtistName());
					// The thumbnail size comes from the thum_music integer resource.
					intent.putExtra("thumb", item.getThumbnail(getResources().getInteger(R.integer.thum_music)));
					intent.putExtra("content_id", String.valueOf(item.getId()));
					getActivity().startActivity(intent);
					break;
				case 1:
					// Asks TinyURL for a short link and falls back to the full song URL when the
					// reply is null or empty. The Twitter app is used if it is installed;
					// otherwise a web status URL opens with the message encoded.
					aq.ajax("http://tinyurl.com/api-create.php?url=" + (songURL), String.class, new AjaxCallback<String>() {
						@Override
						public void callback(String url, String urlOut, AjaxStatus status) {
							super.callback(url, urlOut, status);
							String link = (urlOut == null || urlOut.equals("")) ? songURL : urlOut;
							String massage = String.format(getString(R.string.twitter_sharemassage), item.getTitle(), item.getArtistName(), link);
							if (ActivityHelper.isPackageExists(getActivity(), "com.twitter.android")) {
								Intent i = new Intent(Intent.ACTION_SEND);
								i.setType("text/plain");
								i.putExtra(Intent.EXTRA_TEXT, massage);
								i.setClassName("com.twitter.android", "com.twitter.android.PostActivity"); // package name and activity
								startActivity(i);
							} else {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse("http://twitter.com/?status=" + Uri.encode(massage)));
								startActivity(i);
							}
						}
					});

					break;
				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Replaces the CoreFragment title; onAttach keeps any title that is not empty.
	 */
	public void setData(String data) {
		title = data;
	}

}
