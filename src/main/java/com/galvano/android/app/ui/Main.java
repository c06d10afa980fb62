/*
 * Runs the main trading screen: four swipeable pages for quotations, orders, fund account and
 * notices, a header with title, progress bar and refresh button, and a footer of radio buttons
 * that select pages. Each load calls ApiClient on a background thread and posts a Message to a
 * Handler built by a getLvHandler overload. In that Message, what holds a count or -1 with an
 * AppException in obj, arg1 holds the action (1 initial, 2 refresh, 3 scroll load, 4 switch) and
 * arg2 the data kind that handleLvData uses to update the lists the adapters show. Quotations come
 * instead from one long-running UpdateThread gated by the static quotationLoadRunning flag, which
 * page changes, onPause and onResume toggle. Two self-rescheduling loops poll the heartbeat and
 * new-notice state until the activity is destroyed.
 */
package com.galvano.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.AppContext;
import com.galvano.android.app.AppException;
import com.galvano.android.app.AppManager;
import com.galvano.android.app.adapter.FundAdapter;
import com.galvano.android.app.adapter.ListViewCloseOrdersAdapter;
import com.galvano.android.app.adapter.ListViewHoldOrdersAdapter;
import com.galvano.android.app.adapter.ListViewLimitOrdersAdapter;
import com.galvano.android.app.adapter.ListViewNoticeAdapter;
import com.galvano.android.app.adapter.ListViewOpenOrdersAdapter;
import com.galvano.android.app.adapter.ListViewQuotationsAdapter;
import com.galvano.android.app.api.ApiClient;
import com.galvano.android.app.bean.Constants;
import com.galvano.android.app.bean.FrameBtns;
import com.galvano.android.app.bean.Notice;
import com.galvano.android.app.bean.fund.RpFund;
import com.galvano.android.app.bean.login.RpHeart;
import com.galvano.android.app.bean.notice.RpNotice;
import com.galvano.android.app.bean.notice.RpNoticeResult;
import com.galvano.android.app.bean.order.RpCloseOrder;
import com.galvano.android.app.bean.order.RpHoldOrder;
import com.galvano.android.app.bean.order.RpLimitOrder;
import com.galvano.android.app.bean.order.RpOpenOrder;
import com.galvano.android.app.bean.quotation.RpQuotation;
import com.galvano.android.app.common.CalculateUtils;
import com.galvano.android.app.common.StringUtils;
import com.galvano.android.app.common.UIHelper;
import com.galvano.android.app.widget.PullToRefreshListView;
import com.galvano.android.app.widget.ScrollLayout;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main extends BaseActivity {
	/**
	 * Positions in mGrid, matching the order in which initQuickActionGrid adds the three actions;
	 * mActionListener and the settings and menu-key code look actions up by these values.
	 */
	public final static int QUICKACTION_CLEAR_INFO = 0;// 清除记录
	public final static int QUICKACTION_ABOUT = 1;// 关于
	public final static int QUICKACTION_EXIT = 2;// 退出

	private TextView mHeadTitle;
	private ProgressBar mHeadProgress;

	private RadioButton fbNotice;
	private RadioButton fbFund;
	private RadioButton fbOrder;
	private RadioButton fbQuotation;
	private ImageView fbSetting;

	// head view
	private ImageButton btn_refresh;

	// frame button
	private Button framebtn_hold_order;
	private Button framebtn_limit_order;
	private Button framebtn_open_order;
	private Button framebtn_close_order;

	// frame view
	private ListView lvOrders;
	private PullToRefreshListView lvNotice;
	private ListViewHoldOrdersAdapter lvHoldOrdersAdapter;
	private ListViewLimitOrdersAdapter lvLimitOrdersAdapter;
	private ListViewOpenOrdersAdapter lvOpenOrdersAdapter;
	private ListViewCloseOrdersAdapter lvCloseOrdersAdapter;
	private FundAdapter fundAdapter;
	private ListViewNoticeAdapter lvNoticeAdapter;
	private Handler lvHoldOrdersHandler;
	private Handler lvLimitOrdersHandler;
	private Handler lvOpenOrdersHandler;
	private Handler lvCloseOrdersHandler;
	private Handler lvFundHandler;
	private Handler lvNoticeHandler;
	private ListView lvQuotations;
	private ListViewQuotationsAdapter lvQuotationsAdapter;
	private Handler lvQuotationsHandler;

	private View lvNotice_footer;
	private TextView lvNotice_foot_more;
	private ProgressBar lvNotice_foot_progress;

	/**
	 * Last accepted refresh-button time in milliseconds, stored under the single key "refresh";
	 * the click handler rejects clicks that come too soon after it.
	 */
	private Map<String,Long> refreshCheck = new HashMap<String,Long>();// 刷新时间记录
	/**
	 * Number of notices received since the last initial load or refresh; divided by the page size
	 * it gives the next page index for scroll loading.
	 */
	private int lvNoticeSumData;
	private int curOrderCatalog = FrameBtns.CATALOG_HOLD_ORDER;// 当前订单所属分类(1-持仓订单,2-委托订单,3-开仓订单,4-历史订单)

	/**
	 * handleLvData updates these lists in place with clear and addAll rather than assigning new
	 * ones; each is the list its adapter was built with.
	 */
	private List<RpQuotation> lvQuotationsData = new ArrayList<RpQuotation>();
	private List<RpHoldOrder> lvHoldOrdersData = new ArrayList<RpHoldOrder>();
	private List<RpLimitOrder> lvLimitOrdersData = new ArrayList<RpLimitOrder>();
	private List<RpOpenOrder> lvOpenOrdersData = new ArrayList<RpOpenOrder>();
	private List<RpCloseOrder> lvCloseOrdersData = new ArrayList<RpCloseOrder>();
	private List<RpNotice> lvNoticeData = new ArrayList<RpNotice>();
	/**
	 * Starts as an empty record; the fund handler replaces it with each loaded RpFund.
	 */
	private RpFund fundInfo = new RpFund();
	// 行情加载动画
	private Handler loadingImgHandler;
	// 倒计时frame
	private AnimationDrawable countDownDrawable;
	/**
	 * Static, so shared by every instance of this class; UpdateThread polls it to decide between
	 * requesting quotations and idling, and startLoadingQuotation and stopLoadingQuotation set it.
	 */
	public static boolean quotationLoadRunning = false;
	// 更新行情线程
	private UpdateThread quotationUpdateThread;

	private QuickActionWidget mGrid; // grid actions

	// 页面切换
	private int mViewCount;
	private ScrollLayout mScrollLayout;
	private RadioButton mButtons[];
	private String[] mHeadTitles;

	/**
	 * Index of the page shown: 0 quotations, 1 orders, 2 fund account, 3 notices, as the
	 * page-change switch loads them.
	 */
	private int mCurSel;

	private AppContext appContext;

	private BroadCast noticeReceiver;

	/**
	 * Set by UpdateThread before each quotation request and cleared by the list handler after the
	 * result is applied on the UI thread, so the next request waits for the previous result.
	 */
	private boolean isRequestQuotation = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		appContext = (AppContext) getApplication();
		if (!appContext.isNetworkConnected())
			UIHelper.ToastMessage(this, R.string.network_not_connected);

		// The quotation_count image must hold an AnimationDrawable for this cast to succeed; it is
		// the countdown shown between quotation refreshes.
		ImageView countDownImage = (ImageView) findViewById(R.id.quotation_count);
		countDownDrawable = (AnimationDrawable) countDownImage.getDrawable();
		// mCurSel set here is overwritten by initPageScroll below, which starts at page 0; the
		// jump to the notice page is made in onResume through setToScreen(3).
		boolean isNotice = getIntent().getBooleanExtra("NOTICE", false);
		if (isNotice) {
			mCurSel = 3;
		}
		// Order matters: views must be found before initFrameListView builds handlers that
		// reference them, and foreachHeart reads mHeadTitles, which initPageScroll loads.
		initHeadView();
		initFootBar();
		initPageScroll();
		initFrameButton();
		initQuickActionGrid();
		initFrameListView();
		
		// Each starts a polling loop whose handler schedules the next round until the activity is
		// destroyed.
		foreachNewsNotice();
		foreachHeart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Falls back to four pages if no count has been set.
		if (mViewCount == 0) {
			mViewCount = 4;
		}
		boolean isNotice = getIntent().getBooleanExtra("NOTICE", false);
		if (isNotice) {
			// 只在打开时跳到通知页一次, 以后回到本界面时停在用户所在的页
			getIntent().removeExtra("NOTICE");
			mScrollLayout.setToScreen(3);
		}
		btn_refresh.setVisibility(View.VISIBLE);
		// On the quotation page, re-check the quotation tab and resume the loop;
		// loadLvQuotationsData starts a new UpdateThread only if none is alive, otherwise setting
		// quotationLoadRunning in startLoadingQuotation wakes the existing thread, which keeps its
		// original handler and action.
		if(mCurSel == 0 && !fbNotice.isChecked()) {
			fbNotice.setChecked(false);
			fbFund.setChecked(false);
			fbOrder.setChecked(false);
			fbQuotation.setChecked(true);
			startLoadingQuotation();
			loadLvQuotationsData(lvQuotationsHandler, 1);
		}else {
			// Other pages reload their data on return; for orders the handler is chosen by the
			// sub-tab selected last.
			Handler handler = null;
			switch (mCurSel) {
			case 1:
				if(curOrderCatalog == FrameBtns.CATALOG_HOLD_ORDER){
					handler = lvHoldOrdersHandler;
				}else if(curOrderCatalog == FrameBtns.CATALOG_LIMIT_ORDER){
					handler = lvLimitOrdersHandler;
				}else if(curOrderCatalog == FrameBtns.CATALOG_OPEN_ORDER){
					handler = lvOpenOrdersHandler;
				}else if(curOrderCatalog == FrameBtns.CATALOG_CLOSE_ORDER){
					handler = lvCloseOrdersHandler;
				}
				loadLvOrderData(curOrderCatalog, handler);
				break;
			case 2:
				loadFundData(lvFundHandler);
				break;
			case 3:
				// The notice page uses pull-to-refresh instead, so the header refresh button is
				// hidden; action 2 replaces the notice list.
				btn_refresh.setVisibility(View.GONE);
				loadLvNoticeData(0, lvNoticeHandler, 2);
				break;
			default:
				break;
			}
		}
		// Page swiping follows the app setting, read on every resume so a change made on another
		// screen applies on return.
		mScrollLayout.setIsScroll(appContext.isScroll());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (noticeReceiver != null)
			unregisterReceiver(noticeReceiver);
		// Interrupting ends UpdateThread: both sleeps in its loop return on InterruptedException.
		if (quotationUpdateThread != null)
			quotationUpdateThread.interrupt();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing quotationLoadRunning makes UpdateThread cut its wait short and then idle in 10
		// ms sleeps without requests while the screen is hidden.
		stopLoadingQuotation();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Arriving again with the NOTICE flag jumps to the notice page and refreshes it with
		// action 2 even though the activity was already open.
		if (intent.getBooleanExtra("NOTICE", false)) {
			mScrollLayout.setToScreen(3);
			loadLvNoticeData(0, lvNoticeHandler, 2);
		}
	}

	/**
	 * 弹出框添加
	 */
	private void initQuickActionGrid() {
		// Actions are added in the order of the QUICKACTION constants, which is what makes
		// position lookups line up.
		mGrid = new QuickActionGrid(this);
		mGrid.addQuickAction(new MyQuickAction(this, R.drawable.ic_menu_clear,
				R.string.main_menu_clear));
		mGrid.addQuickAction(new MyQuickAction(this, R.drawable.ic_menu_about,
				R.string.main_menu_about));
		mGrid.addQuickAction(new MyQuickAction(this, R.drawable.ic_menu_exit,
				R.string.main_menu_exit));
		mGrid.setOnQuickActionClickListener(mActionListener);
	}

	/**
	 * Positions arrive in the order the actions were added, so they compare directly with the
	 * QUICKACTION constants.
	 */
	private QuickActionWidget.OnQuickActionClickListener mActionListener = new QuickActionWidget.OnQuickActionClickListener() {
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			switch (position) {
			case QUICKACTION_CLEAR_INFO:
				AppContext.getInstance().clearlogInfo(Main.this);
				break;
			case QUICKACTION_ABOUT:
				UIHelper.showAbout(Main.this);
				break;
			case QUICKACTION_EXIT:
				UIHelper.Exit(Main.this, appContext);
				break;
			}
		}
	};

	/**
	 * 初始化列表选项
	 */
	private void initFrameListView() {
		// The adapters and views must exist before initFrameListViewData, which captures them in
		// the handlers.
		initQuotationsListView();
		initNoticeListView();
		initHoldOrderListView();
		initFundView();
		initFrameListViewData();
	}

	/**
	 * 初始化列表选项数据
	 */
	private void initFrameListViewData() {

		// Quotations use the plain ListView handler, which also clears isRequestQuotation so
		// UpdateThread can send its next request.
		lvQuotationsHandler = getLvHandler(lvQuotations, lvQuotationsAdapter);
		// Runs on the UI thread each time UpdateThread begins a request: stop followed by start
		// restarts the countdown from its first frame, and the header progress bar shows until the
		// list handler hides it.
		loadingImgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				countDownDrawable.stop();
				countDownDrawable.start();
				mHeadProgress.setVisibility(View.VISIBLE);
			}
		};

		// 订单列表绑定事件
		lvHoldOrdersHandler = getLvHandler(lvOrders, lvHoldOrdersAdapter);
		// The four order handlers share lvOrders; loadLvOrderData attaches the matching adapter
		// before fetching, and each handler notifies only its own adapter.
		lvLimitOrdersHandler = getLvHandler(lvOrders, lvLimitOrdersAdapter);
		lvOpenOrdersHandler = getLvHandler(lvOrders, lvOpenOrdersAdapter);
		lvCloseOrdersHandler = getLvHandler(lvOrders, lvCloseOrdersAdapter);

		// 资金帐户数据
		lvFundHandler = getLvHandler();

		// 消息通知
		lvNoticeHandler = getLvHandler(lvNotice, lvNoticeAdapter,
				lvNotice_foot_more, lvNotice_foot_progress,
				Constants.NOTICE_PAGE_SIZE);

	}

	/**
	 * initQuotationsListView:初始化行情列表.
	 */
	private void initQuotationsListView() {
		lvQuotationsAdapter = new ListViewQuotationsAdapter(this,
				lvQuotationsData, R.layout.quotation_item);
		lvQuotations = (ListView) findViewById(R.id.frame_listview_quotation);
		lvQuotations.setAdapter(lvQuotationsAdapter);
		lvQuotations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes lvQuotationsData directly, since this list has no header view.
				RpQuotation item = lvQuotationsData.get(position);
				UIHelper.showTradeAcitivtyRedirect(view.getContext(), item);
			}
		});
	}

	/**
	 * 初始化资金帐户视图
	 */
	private void initFundView() {
		// 资金帐户数据
		fundAdapter = new FundAdapter(this, fundInfo);
		// initView runs first, then initData with a fresh RpFund fills the fund view until
		// loadFundData delivers a loaded record.
		fundAdapter.initView();
		fundAdapter.initData(new RpFund());
	}

	/**
	 * 初始化订单列表选项
	 */
	private void initHoldOrderListView() {
		// Each catalog has its own adapter and data list, but all share the single lvOrders view;
		// switchOrderListViewAdapter attaches one at a time.
		lvHoldOrdersAdapter = new ListViewHoldOrdersAdapter(this,
				lvHoldOrdersData, R.layout.order_listitem);
		lvLimitOrdersAdapter = new ListViewLimitOrdersAdapter(this,lvLimitOrdersData, R.layout.limitorder_listitem);
		lvOpenOrdersAdapter = new ListViewOpenOrdersAdapter(this,
				lvOpenOrdersData, R.layout.openorder_listitem);
		lvCloseOrdersAdapter = new ListViewCloseOrdersAdapter(this,
				lvCloseOrdersData, R.layout.closeorder_listitem);
		// No adapter is set here; the first loadLvOrderData call attaches one through
		// switchOrderListViewAdapter.
		lvOrders = (ListView) findViewById(R.id.frame_listview_order);
	}
	
	private void switchOrderListViewAdapter2Hold(){
		lvOrders.setAdapter(lvHoldOrdersAdapter);
		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RpHoldOrder rpHoldOrder = lvHoldOrdersData.get(position);
				UIHelper.showHoldOrderDetail(view.getContext(), rpHoldOrder);
			}
		});
	}
	
	private void switchOrderListViewAdapter2Limit(){
		lvOrders.setAdapter(lvLimitOrdersAdapter);
		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RpLimitOrder rpLimitOrder = lvLimitOrdersData.get(position);
				UIHelper.showLimitOrderDetail(view.getContext(), rpLimitOrder);
			}
		});
	}

	/**
	 * switchOrderListViewAdapter:切换订单列表选项.
	 */
	private void switchOrderListViewAdapter(int catalog) {
		// Each case sets the adapter and a click listener that indexes the same catalog's data
		// list, so the row clicked and the detail shown come from one list; an unknown catalog
		// leaves the view unchanged.
		switch (catalog) {
		case FrameBtns.CATALOG_HOLD_ORDER:
			lvOrders.setAdapter(lvHoldOrdersAdapter);
			lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RpHoldOrder rpHoldOrder = lvHoldOrdersData.get(position);
					UIHelper.showHoldOrderDetail(view.getContext(), rpHoldOrder);
				}
			});
			break;
		case FrameBtns.CATALOG_LIMIT_ORDER:
			lvOrders.setAdapter(lvLimitOrdersAdapter);
			lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RpLimitOrder rpLimitOrder = lvLimitOrdersData.get(position);
					UIHelper.showLimitOrderDetail(view.getContext(), rpLimitOrder);
				}
			});
			break;
		case FrameBtns.CATALOG_OPEN_ORDER:
			lvOrders.setAdapter(lvOpenOrdersAdapter);
			lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RpOpenOrder rpOpenOrder = lvOpenOrdersData.get(position);
					UIHelper.showOpenOrderDetail(view.getContext(), rpOpenOrder);
				}
			});
			break;
		case FrameBtns.CATALOG_CLOSE_ORDER:
			lvOrders.setAdapter(lvCloseOrdersAdapter);
			lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RpCloseOrder rpCloseOrder = lvCloseOrdersData.get(position);
					UIHelper.showCloseOrderDetail(view.getContext(), rpCloseOrder);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化通知列表选项
	 */
	private void initNoticeListView() {
		// The footer shows load-state text (more, loading, full, error, empty) and a spinner; the
		// notice handler and the scroll listener update both.
		lvNoticeAdapter = new ListViewNoticeAdapter(this, lvNoticeData,
				R.layout.news_listitem);
		lvNotice_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvNotice_foot_more = (TextView) lvNotice_footer
				.findViewById(R.id.listview_foot_more);
		lvNotice_foot_progress = (ProgressBar) lvNotice_footer
				.findViewById(R.id.listview_foot_progress);
		lvNotice = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		lvNotice.addFooterView(lvNotice_footer);// 添加底部视图 必须在setAdapter前
		lvNotice.setAdapter(lvNoticeAdapter);
		lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvNotice_footer)
					return;

				// Rows may be bare TextViews or layouts holding the title TextView; either way the
				// RpNotice is read from that TextView's tag, and a row without a tag ignores the
				// click.
				RpNotice notice = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					notice = (RpNotice) view.getTag();
				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.news_listitem_title);
					notice = (RpNotice) tv.getTag();
				}
				if (notice == null)
					return;

				UIHelper.showNoticeRedirect(view.getContext(), notice);
			}
		});
		// Setting this listener replaces the list's own, so both callbacks forward to lvNotice to
		// keep its pull-to-refresh tracking before checking whether to load the next page.
		lvNotice.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvNotice.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvNoticeData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// The end is reached when the footer is the last visible row; any exception from
				// the lookup counts as not at the end.
				try {
					if (view.getPositionForView(lvNotice_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The list tag holds the load state set by the notice handler: 1 more pages
				// available, 2 loading, 3 all loaded, 4 empty. Only state 1 starts a scroll load,
				// and setting 2 first keeps later scroll events from starting a second one.
				int lvDataState = StringUtils.toInt(lvNotice.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvNotice.setTag(2);
					lvNotice_foot_more.setText(R.string.load_ing);
					lvNotice_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = lvNoticeSumData / Constants.NOTICE_PAGE_SIZE;
					// Page index is notices received so far divided by the page size: with a page
					// size of 20 and 40 received the next request is page 2, and integer division
					// makes 25 received still ask for page 1.
					if (pageIndex <= 0) {
						pageIndex = 0;
					}
					// Action 3 only appends, merging by notice id.
					loadLvNoticeData(pageIndex, lvNoticeHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvNotice.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		// Pull-down refresh asks for page 0 with action 2, which replaces the list and resets
		// lvNoticeSumData.
		lvNotice.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadLvNoticeData(0, lvNoticeHandler, 2);
			}
		});
	}

	/**
	 * 初始化顶部视图 包含标题、刷新按钮、进度条
	 */
	private void initHeadView() {
		mHeadTitle = (TextView) findViewById(R.id.main_head_title);
		mHeadProgress = (ProgressBar) findViewById(R.id.main_head_progress);
		btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = "refresh";
				// Integer division truncates elapsed time to whole seconds, so with a limit of 3 a
				// click 3.9 s after the last accepted one is still rejected and one at 4.0 s
				// passes. Only accepted clicks update the stored time.
				if(refreshCheck.get(key) != null && (System.currentTimeMillis()-refreshCheck.get(key))/1000 <= Constants.REFRESH_CHECK_SECOND){
					UIHelper.ToastMessage(Main.this, "刷新过于频繁，请3秒后再试");
				} else {
					refreshCheck.put(key, System.currentTimeMillis());
					// Only the order and fund pages reload from this button; other pages do
					// nothing here.
					switch (mCurSel) {
					case 1:
						loadLvOrderData(curOrderCatalog, getOrderHandler(curOrderCatalog));
						break;
					case 2:
						loadFundData(lvFundHandler);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * 初始化底部导航栏
	 */
	private void initFootBar() {
		fbNotice = (RadioButton) findViewById(R.id.main_footbar_news);
		fbFund = (RadioButton) findViewById(R.id.main_footbar_fund);
		fbOrder = (RadioButton) findViewById(R.id.main_footbar_order);
		fbQuotation = (RadioButton) findViewById(R.id.main_footbar_quotation);
		fbSetting = (ImageView) findViewById(R.id.main_footbar_setting);
		fbSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// UIHelper.showSettingLoginOrLogout receives the clear-info action before the grid
				// is shown under the settings icon.
				UIHelper.showSettingLoginOrLogout(Main.this,
						mGrid.getQuickAction(QUICKACTION_CLEAR_INFO));
				mGrid.show(v);
			}
		});
	}

	/**
	 * 初始化页面滑动
	 */
	private void initPageScroll() {
		mScrollLayout = (ScrollLayout) findViewById(R.id.main_scrolllayout);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_linearlayout_footer);
		mHeadTitles = getResources().getStringArray(R.array.head_titles);
		// One footer button per page child; the buttons are read from even child indexes of the
		// footer layout, so four pages use children 0, 2, 4 and 6.
		mViewCount = mScrollLayout.getChildCount();
		mButtons = new RadioButton[mViewCount];

		for (int i = 0; i < mViewCount; i++) {
			mButtons[i] = (RadioButton) linearLayout.getChildAt(i * 2);
			mButtons[i].setTag(i);
			mButtons[i].setChecked(false);
			mButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// The fund page (index 2) needs a login: without one the login dialog opens
					// with the target page instead of scrolling.
					if (pos == 2 && !appContext.isLogin()) {
						UIHelper.showLoginDialog(Main.this, pos);
					} else {
						mScrollLayout.snapToScreen(pos);
					}
				}
			});
		}

		mCurSel = 0;
		mButtons[mCurSel].setChecked(true);

		mScrollLayout.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
			public void OnViewChange(int viewIndex) {
				// Fires after a swipe or snap, and the same index again is ignored. The quotation
				// loop is paused first so it runs only while page 0 is shown, and the refresh
				// button is restored before each page decides on it.
				if (viewIndex != mCurSel) {
					// 停止刷新行情
					stopLoadingQuotation();
					// Page 3 hides it again below.
					btn_refresh.setVisibility(View.VISIBLE);
					switch (viewIndex) {
					case 0:
						loadLvQuotationsData(lvQuotationsHandler, 1);
						startLoadingQuotation();
						break;
					case 1:
						loadLvOrderData(curOrderCatalog, getOrderHandler(curOrderCatalog));
						break;
					case 2:
						loadFundData(lvFundHandler);
						break;
					case 3:
						btn_refresh.setVisibility(View.GONE);
						// Switching to notices uses action 1: the shown items stay, new ids are
						// merged in and the count restarts from this page.
						loadLvNoticeData(0, lvNoticeHandler, 1);
						break;
					default:
						break;
					}
					// setCurPoint runs after the load calls, so while they start mCurSel still
					// holds the previous page.
					setCurPoint(viewIndex);
				}
			}
		});
	}

	/**
	 * 页面滑动控制
	 * 
	 * @param index
	 */
	private void setCurPoint(int index) {
		// Out-of-range or unchanged indexes are ignored, so mButtons and mHeadTitles are never
		// read past mViewCount - 1.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index)
			return;

		mButtons[mCurSel].setChecked(false);
		mButtons[index].setChecked(true);
		String headerTittle = mHeadTitles[index];
		// Only the quotation title carries the market status, looked up in SYSTEM_STATUS by the
		// status code from appContext.
		if(index==0)
			headerTittle += "["+Constants.SYSTEM_STATUS[appContext.getMarketStatus()]+"]";
		mHeadTitle.setText(headerTittle+
				Constants.app_version);

		mCurSel = index;
	}

	/**
	 * 初始化订单二级导航按钮
	 */
	private void initFrameButton() {
		framebtn_hold_order = (Button) findViewById(R.id.btn_frame_hold_order);
		framebtn_limit_order = (Button) findViewById(R.id.btn_frame_limit_order);
		framebtn_open_order = (Button) findViewById(R.id.btn_frame_open_order);
		framebtn_close_order = (Button) findViewById(R.id.btn_frame_close_order);
		framebtn_hold_order.setOnClickListener(frameOrderBtnClick(
				framebtn_hold_order, FrameBtns.CATALOG_HOLD_ORDER));
		framebtn_limit_order.setOnClickListener(frameOrderBtnClick(
				framebtn_limit_order, FrameBtns.CATALOG_LIMIT_ORDER));
		framebtn_open_order.setOnClickListener(frameOrderBtnClick(
				framebtn_open_order, FrameBtns.CATALOG_OPEN_ORDER));
		framebtn_close_order.setOnClickListener(frameOrderBtnClick(
				framebtn_close_order, FrameBtns.CATALOG_CLOSE_ORDER));
		// Hold orders are the initial catalog, as curOrderCatalog starts there, so its button
		// starts highlighted.
		framebtn_hold_order.setTextColor(getResources().getColor(
				R.color.main_open_order_top_btn_press_text_color));
		framebtn_limit_order.setTextColor(getResources().getColor(
				R.color.white));
		framebtn_open_order.setTextColor(getResources()
				.getColor(R.color.white));
		framebtn_close_order.setTextColor(getResources().getColor(
				R.color.white));
	}

	private View.OnClickListener frameOrderBtnClick(final Button btn,
			final int catalog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exactly one of the four buttons ends highlighted: the one this listener was
				// created for.
				if (btn == framebtn_hold_order) {
					enableFrameBtn(framebtn_hold_order, true);
					enableFrameBtn(framebtn_limit_order, false);
					enableFrameBtn(framebtn_open_order, false);
					enableFrameBtn(framebtn_close_order, false);
				} else if (btn == framebtn_limit_order) {
					enableFrameBtn(framebtn_hold_order, false);
					enableFrameBtn(framebtn_limit_order, true);
					enableFrameBtn(framebtn_open_order, false);
					enableFrameBtn(framebtn_close_order, false);
				} else if (btn == framebtn_open_order) {
					enableFrameBtn(framebtn_hold_order, false);
					enableFrameBtn(framebtn_limit_order, false);
					enableFrameBtn(framebtn_open_order, true);
					enableFrameBtn(framebtn_close_order, false);
				} else if (btn == framebtn_close_order) {
					enableFrameBtn(framebtn_hold_order, false);
					enableFrameBtn(framebtn_limit_order, false);
					enableFrameBtn(framebtn_open_order, false);
					enableFrameBtn(framebtn_close_order, true);
				}
				// The catalog is stored before the lookup; an unknown catalog leaves handler null
				// and skips the load.
				curOrderCatalog = catalog;
				Handler handler = null;
				if(curOrderCatalog == FrameBtns.CATALOG_HOLD_ORDER){
					handler = lvHoldOrdersHandler;
				}else if(curOrderCatalog == FrameBtns.CATALOG_LIMIT_ORDER){
					handler = lvLimitOrdersHandler;
				}else if(curOrderCatalog == FrameBtns.CATALOG_OPEN_ORDER){
					handler = lvOpenOrdersHandler;
				}else if(curOrderCatalog == FrameBtns.CATALOG_CLOSE_ORDER){
					handler = lvCloseOrdersHandler;
				}
				if (handler != null)
					loadLvOrderData(catalog, handler);
			}
		};
	}

	/** 订单分类(1-4)的列表handler, 它通知该分类的adapter */
	private Handler getOrderHandler(int catalog) {
		// Any catalog other than limit, open or close falls back to the hold handler.
		return catalog == FrameBtns.CATALOG_LIMIT_ORDER ? lvLimitOrdersHandler : catalog == FrameBtns.CATALOG_OPEN_ORDER ? lvOpenOrdersHandler
				: catalog == FrameBtns.CATALOG_CLOSE_ORDER ? lvCloseOrdersHandler : lvHoldOrdersHandler;
	}

	private void enableFrameBtn(Button btn, boolean enable) {
		// The text appearance is applied with the activity AppManager reports as current.
		Context ctx = AppManager.getAppManager().currentActivity();
		btn.setPressed(enable);
		if (enable) {
			btn.setBackgroundResource(R.drawable.open_order_btn_over);
			btn.setTextAppearance(ctx, R.style.selected_menu);
			// The color is set after setTextAppearance because a text appearance style can carry
			// its own color; setting it last makes this color win.
			btn.setTextColor(getResources().getColor(
					R.color.main_open_order_top_btn_press_text_color));
		} else {
			btn.setBackgroundResource(R.drawable.open_order_btn_nor);
			btn.setTextAppearance(ctx, R.style.unselected_menu);
			btn.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		// Builds the handler for paged lists with a footer; msg.what is the count loaded or -1 on
		// error, arg1 the action and arg2 the data kind passed on to handleLvData.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					// A short page means nothing more to load (tag 3, full text); a full page
					// means another may follow (tag 1, more text). With a page size of 20, 13
					// items end paging and 20 allow a scroll load.
					if (msg.what < pageSize) {
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(Main.this);
				}

				// Checked after either branch: an empty adapter overrides the tag to 4 and shows
				// the empty text, also after an error.
				if (adapter.getCount() == 0) {
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				mHeadProgress.setVisibility(ProgressBar.GONE);

				// Refresh (2) closes the pull-to-refresh header with the update time, a switch
				// load (4) closes it without text, and both scroll to the top; initial and scroll
				// loads leave the position alone.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}

	/**
	 * Handler for plain lists (quotations and orders): each successful message sets tag 3, applies
	 * the data and notifies the adapter, and an error shows the AppException as a toast.
	 */
	private Handler getLvHandler(final ListView lv, final BaseAdapter adapter) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					lv.setTag(3);
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					adapter.notifyDataSetChanged();
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(Main.this);
				}
				// Cleared for every outcome, so a failed quotation request does not stop
				// UpdateThread from sending the next.
				isRequestQuotation = false;
				mHeadProgress.setVisibility(ProgressBar.GONE);
			}
		};
	}

	private Handler getLvHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A fund message carries the computed RpFund in obj; -1 carries the AppException.
				if (msg.what >= 0) {
					fundInfo = (RpFund) msg.obj;
					fundAdapter.initData(fundInfo);
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(Main.this);
				}
				mHeadProgress.setVisibility(ProgressBar.GONE);
			}
		};
	}

	/**
	 * 数据列表数据处理
	 * 
	 * @param what
	 *            数量
	 * @param obj
	 *            数据
	 * @param objtype
	 *            数据类型
	 * @param actiontype
	 *            操作类型
	 */
	private Notice handleLvData(int what, Object obj, int objtype,
			int actiontype) {
		// actiontype picks the merge mode: 1, 2 and 4 first replace the list named by objtype (6
		// close, 7 open, 8 quotations, 9 hold, 16 limit, 1 notices), then fall through into case
		// 3, which handles only notices, so order and quotation kinds do nothing more there.
		Notice notice = null;
		int newdata = 0;// 新加载data个数
		switch (actiontype) {
		case 1:// 初始化
		case 2:// 刷新
		case 4:// 切换分类
			switch (objtype) {
			case 6:// 历史订单
				List<RpCloseOrder> cList = (List<RpCloseOrder>) obj;
				lvCloseOrdersData.clear();
				// Order lists are cleared even when no list arrives, so an empty or null result
				// empties the view.
				if(cList != null && cList.size() > 0){
					lvCloseOrdersData.addAll(cList);
				}
				break;
			case 7:// 开仓订单
				List<RpOpenOrder> opList = (List<RpOpenOrder>) obj;
				lvOpenOrdersData.clear();
				if(opList != null && opList.size() > 0){
					lvOpenOrdersData.addAll(opList);
				}
				break;
			case 8:// 行情
				List<RpQuotation> qlist = (List<RpQuotation>) obj;
				// Quotations are replaced only by a non-empty list; the empty list UpdateThread
				// sends after a failed request keeps the last quotes shown.
				if (qlist != null && qlist.size() > 0) {
					lvQuotationsData.clear();
					lvQuotationsData.addAll(qlist);
				}	
				break;
			case 9:// 持仓订单
				List<RpHoldOrder> oList = (List<RpHoldOrder>) obj;
				lvHoldOrdersData.clear();
				if(oList != null && oList.size() > 0){
					lvHoldOrdersData.addAll(oList);
				}
				break;
			case 16:// 委托订单
				List<RpLimitOrder> lList = (List<RpLimitOrder>) obj;
				lvLimitOrdersData.clear();
				if(lList != null && lList.size() > 0){
					lvLimitOrdersData.addAll(lList);
				}
				break;
			case 1:// 通知
				List<RpNotice> list = (List<RpNotice>) obj;
				lvNoticeSumData = 0;

				// Only a refresh replaces the notice list: it first counts incoming ids not
				// already shown into newdata, then clears and copies. The initial load (1) and
				// switch (4) keep the current items and rely on the merge below.
				if (actiontype == 2) {
					if (lvNoticeData.size() > 0) {
						for (RpNotice news1 : list) {
							boolean found = false;
							for (RpNotice news2 : lvNoticeData) {
								if (news1.getNsid() == news2.getNsid()) {
									found = true;
									break;
								}
							}
							if (!found)
								newdata++;
						}
					}

					// 将加载的数据清除后再加入
					lvNoticeData.clear();
					lvNoticeData.addAll(list);
				}
				break;
			}
			// 继续执行下面的追加处理
		case 3:// 滚动加载
			switch (objtype) {
			case 1:// 通知: 追加尚未存在的数据
				List<RpNotice> list = (List<RpNotice>) obj;
				// The first switch reset the count on a refresh or an initial load, so each loaded
				// page is counted once and the next scroll asks for the page that follows.
				lvNoticeSumData += what;

				// Appends only notices whose id is not yet in the list, keeping existing order;
				// after a refresh the list already holds every incoming item, so nothing is added
				// twice. Each check scans the whole list.
				if (lvNoticeData.size() > 0) {
					for (RpNotice news1 : list) {
						boolean found = false;
						for (RpNotice news2 : lvNoticeData) {
							if (news1.getNsid() == news2.getNsid()) {
								found = true;
								break;
							}
						}
						if (!found)
							lvNoticeData.add(news1);
					}
				} else
					lvNoticeData.addAll(list);
				break;
			}
			break;
		}
		return notice;
	}

	private void loadLvQuotationsData(final Handler handler, final int action) {
		mHeadProgress.setVisibility(ProgressBar.VISIBLE);
		// Only one UpdateThread runs at a time; while it is alive this call only shows the header
		// progress, and the loop goes on with its first handler and action.
		if (quotationUpdateThread == null || !quotationUpdateThread.isAlive()) {
			quotationUpdateThread = new UpdateThread(handler, action);
			startLoadingQuotation();
			quotationUpdateThread.start();
		}
	}

	/**
	 * 加载订单数据
	 * 
	 * @param catalog
	 * @param handler
	 */
	private void loadLvOrderData(final int catalog, final Handler handler) {
		mHeadProgress.setVisibility(ProgressBar.VISIBLE);
		// The adapter and click listener for the catalog are attached on the UI thread before the
		// fetch, so the handler's notify reaches the adapter now on screen.
		switchOrderListViewAdapter(catalog);
		new Thread() {
			public void run() {
				Message msg = new Message();
				List list = null;
				msg.what = 0;
				// arg2 tells handleLvData which list to fill: 9 hold, 16 limit, 7 open, 6 close.
				if (catalog == FrameBtns.CATALOG_HOLD_ORDER) {
					try {
						list = ApiClient.loadHoldOrder(appContext);
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					msg.arg2 = 9;
				}else if(catalog == FrameBtns.CATALOG_LIMIT_ORDER){
					list = null;
					try {
						list = ApiClient.loadLimitOrder(appContext);
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					msg.arg2 = 16;
				} else if(catalog == FrameBtns.CATALOG_OPEN_ORDER){
					list = null;
					try {
						list = ApiClient.loadOpenOrder(appContext);
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					msg.arg2 = 7;
				} else if(catalog == FrameBtns.CATALOG_CLOSE_ORDER){
					list = null;
					try {
						list = ApiClient.loadCloseOrder(appContext);
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					msg.arg2 = 6;
				} 
				// Action 4 makes handleLvData replace the list for the catalog held in arg2, emptied
				// when no list came back. On an AppException what = -1 and obj carry it to the toast.
				msg.arg1 = 4;
				// On success the list replaces obj; on failure obj keeps the AppException, and a
				// null list without an exception leaves obj null so handleLvData empties that
				// catalog.
				if (list != null) {
					msg.obj = list;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取资金帐户数据
	 * 
	 * @param handler
	 */
	private void loadFundData(final Handler handler) {
		mHeadProgress.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				Object data = null;
				msg.what = 0;
					try {
						// Hold orders are fetched with the fund info because their floating profit
						// and loss is summed into the account figures.
						List<RpFund> funds = ApiClient.loadFunInfo(appContext);
						List<RpHoldOrder> horders = ApiClient.loadHoldOrder(appContext);
						// With no fund record the thread returns before sendMessage, so the
						// handler does not run and the fund view keeps its previous figures.
						if(funds == null || funds.size()==0)
							return;
						data = funds.get(0);
						RpFund fund = (RpFund)data;
						
						// sumFpl stays 0 when ApiClient.isNoPl returns true. Each step feeds the
						// next: current interests use sumFpl, risk uses current interests,
						// available fee uses sumFpl, and all are written onto the first fund
						// record.
						double sumFpl = 0 ;
						if(!ApiClient.isNoPl(appContext))
							sumFpl = CalculateUtils.calFundAccountFpl(horders);
						double curInterests = CalculateUtils.calFundAccountCurInterests(fund, sumFpl);
						
						fund.setFpl(sumFpl);
						fund.setCurIntrest(curInterests);
						fund.setRisk(CalculateUtils.calFundAccountRisk(fund, curInterests));
						fund.setAvilibaleFee(CalculateUtils.calFundAccountAvilibaleFee(fund, sumFpl));
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
				// 出错时保留异常对象供handler提示
				if (msg.what != -1)
					msg.obj = data;
				// 17 marks a fund message; the fund handler does not read arg2.
				msg.arg2 = 17;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 加载通知数据
	 * 
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvNoticeData(final int pageIndex, final Handler handler,
			final int action) {
		mHeadProgress.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2 || action == 4)
					isRefresh = true;
				if (action == 3)
					isRefresh = false;
				try {
					RpNoticeResult noticeResult = ApiClient
							.getLatestNotice(appContext, pageIndex);
					// A null result ends the thread with no message sent.
					if (noticeResult == null)
						return;
					// what is the number of notices in this page, which the handler compares with
					// the page size to decide whether more remain.
					msg.what = noticeResult.getList().size();
					msg.obj = noticeResult.getList();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // 告知handler当前的操作
				// 1 is the notice kind in handleLvData.
				msg.arg2 = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Long-running quotation poller: started by loadLvQuotationsData and ended only by
	 * interruption from onDestroy. It requests while quotationLoadRunning is set and no result is
	 * pending, and otherwise idles.
	 */
	class UpdateThread extends Thread {
		List dataList = null;// 数据集合
		Handler handler;
		int action;

		public UpdateThread(Handler handler, int action) {
			this.handler = handler;
			this.action = action;
		}

		@Override
		public void run() {
			while (true) {
				// isRequestQuotation keeps a new request from starting before the list handler has
				// applied the previous result.
				if (quotationLoadRunning && !isRequestQuotation ) {
					loadingImgHandler.sendMessage(Message.obtain());
					long start = System.currentTimeMillis();
					try {
						isRequestQuotation = true;
						dataList = ApiClient.getLatestQuotation(appContext);
						// Null or failed results become an empty list, so a message is still sent
						// and the handler clears isRequestQuotation; handleLvData keeps the old
						// quotes for an empty list.
						if (dataList == null)
							dataList = new ArrayList(0);
					} catch (AppException e1) {
						dataList = new ArrayList(0);
						e1.printStackTrace();
					}
					Message msg = Message.obtain();
					msg.what = dataList.size();
					msg.obj = dataList;
					msg.arg1 = action;
					msg.arg2 = 8;
					handler.sendMessage(msg);
					// Waits out the rest of the update period: with a 5000 ms period and a 1200 ms
					// request it sleeps about 3800 ms in 10 ms steps, and a request longer than
					// the period gives a negative time and no wait. The short steps let
					// stopLoadingQuotation end the wait within about 10 ms.
					long sleepTime = Constants.QUOTATION_UPDATE_TIME - (System.currentTimeMillis() - start);
					try {
						for (int n = 0; n < sleepTime && quotationLoadRunning;n+=10) {
							Thread.sleep(10);
						}
					} catch (InterruptedException e) {
						// onDestroy interrupts the thread: it ends with the screen
						return;
					}
				} else {
					// While paused, the countdown is stopped through runOnUiThread because the
					// drawable belongs to the UI.
					if (countDownDrawable.isRunning())
						runOnUiThread(new Runnable() {
							public void run() {
								countDownDrawable.stop();
							}
						});
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// onDestroy interrupts the thread: it ends with the screen
						return;
					}
				}
			}
		}
	}

	/**
	 * 心跳机制
	 */
	private void foreachHeart() {
		// Each heartbeat round refreshes the quotation title with the market status when the
		// status is nonzero and page 0 is shown.
		String headerTittle = mHeadTitles[mCurSel];
		if(appContext.getMarketStatus()!=0
				&& mCurSel==0){
			mHeadTitle.setText(headerTittle+"["+Constants.SYSTEM_STATUS[appContext.getMarketStatus()]+"]"+
					Constants.app_version);
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					RpHeart r_heart = (RpHeart) msg.obj;
					if (r_heart != null) {
						int latestStatus = r_heart.getMtstatus();
						String latestTradeDate = r_heart.getTedate();
						// A restart is triggered only once a trade date is known, when the status
						// changes to the reckon-finish value or the trade date differs from the
						// stored one. The restart dialog then shows the new status text, logout
						// runs off the UI thread, and the return stops further heartbeats.
						if (appContext.getTradeDate() != null
								&& ((appContext.getMarketStatus() != latestStatus
								&& Constants.MARKET_STATUS_RECKON_FINISH == latestStatus) 
								|| latestTradeDate
										.compareTo(appContext.getTradeDate())!=0 )
								) {
							
							// 弹出重启框
							UIHelper.restartApp(Main.this,
									Constants.SYSTEM_STATUS[latestStatus]);
							new Thread(){
								public void run() {
									appContext.logout();
								}
							}.start();
							return;
						}
						// Otherwise the new status and date are stored, so the next round compares
						// against them.
						appContext.setMarketStatus(latestStatus);
						appContext.setTradeDate(latestTradeDate);
					}
				}
				// 继续下一次心跳, 界面销毁后停止
				if (!isDestroyed())
					foreachHeart();
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Sleeping first spaces rounds by HEART_INTEVAL; the first request also waits
					// that long after onCreate.
					sleep(Constants.HEART_INTEVAL);
					RpHeart rpHeart = ApiClient.getHeartBeat(appContext);
					msg.what = 1;
					msg.obj = rpHeart;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					return;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					return;
				} finally {
					// finally sends the message even when a catch returns, so the handler always
					// runs and the loop continues after errors with what -1.
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * 新闻通知事件监听调用服务接口
	 */
	private void foreachNewsNotice() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// obj is a Boolean only when what is 1; true sends a broadcast through
					// UIHelper.
					boolean isHas = (Boolean) msg.obj;
					if (isHas) {
						UIHelper.sendBroadCast(Main.this);
					}
				}
				// 查询新通知, 界面销毁后停止
				if (!isDestroyed())
					foreachNewsNotice();
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Polls every NOTICE_REQUEST_TIME; as in foreachHeart, finally sends the
					// message after errors too, so the loop keeps running.
					sleep(Constants.NOTICE_REQUEST_TIME);
					boolean isHas = ApiClient.hasLatestNotice(appContext);
					msg.what = 1;
					msg.obj = isHas;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					return;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					return;
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown; the menu key opens the
		// quick-action grid instead, in onKeyDown.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		UIHelper.showMenuLoginOrLogout(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.main_menu_clear:
			AppContext.getInstance().clearlogInfo(this);
			break;
		case R.id.main_menu_about:
			UIHelper.showAbout(this);
			break;
		case R.id.main_menu_exit:
			UIHelper.Exit(this, appContext);
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back exits through UIHelper.Exit, menu opens the quick-action grid on the settings icon,
		// and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.Exit(this, appContext);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			UIHelper.showSettingLoginOrLogout(this, mGrid.getQuickAction(QUICKACTION_CLEAR_INFO));
			mGrid.show(fbSetting, true);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Hides the refresh button because quotations refresh on their own, starts the countdown and
	 * lets UpdateThread request again.
	 */
	public void startLoadingQuotation() {
		btn_refresh.setVisibility(View.GONE);
		countDownDrawable.start();
		quotationLoadRunning = true;
	}

	/**
	 * Leaves UpdateThread alive but idle; refresh-button visibility is left to the caller.
	 */
	public void stopLoadingQuotation() {
		countDownDrawable.stop();
		quotationLoadRunning = false;
	}

}
