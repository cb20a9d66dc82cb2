/*
 * Hosts the app's main screen: four pages (home, messages, store, personal) in one pager that the
 * user cannot swipe, switched only by the bottom tab bar. onCreate sets up the image loader,
 * registers the chat, ack and push receivers, then builds the views and starts async HTTP
 * requests. Each response is parsed on a callback, stored in a shared list such as classifies,
 * msg_list, store_list or store_BarBeanList, and handed to mHandler by a numeric code so the
 * matching views are filled. onPageSelected restyles the tabs and title bar and loads a page's
 * data lazily. Taps launch other activities for a result, and onActivityResult brings the pager
 * back to the page that launched them.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.galvotia.hanxindemo.DemoHelper;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.adapter.MainMyViewPagerAdapter;
import com.galvotia.hanxindemo.adapter.MessageListAdapter;
import com.galvotia.hanxindemo.adapter.StoreMyGridViewAdapter;
import com.galvotia.hanxindemo.bean.Classify;
import com.galvotia.hanxindemo.bean.ConsultBean;
import com.galvotia.hanxindemo.bean.InviteMessage;
import com.galvotia.hanxindemo.bean.ShoppingBarBean;
import com.galvotia.hanxindemo.bean.ShuffingFigureBean;
import com.galvotia.hanxindemo.bean.StoreGoodsBean;
import com.galvotia.hanxindemo.db.InviteMessgeDao;
import com.galvotia.hanxindemo.util.ExampleUtil;
import com.galvotia.hanxindemo.util.FileUtil;
import com.galvotia.hanxindemo.util.ImgUtil;
import com.galvotia.hanxindemo.util.ApiUriUtils;
import com.galvotia.hanxindemo.util.Const;
import com.galvotia.hanxindemo.util.LogUtil;
import com.galvotia.hanxindemo.util.PreferencesUtil;
import com.galvotia.hanxindemo.util.ViewFactory;
import de.hdodenhof.circleimageview.CircleImageView;
import com.galvotia.hanxindemo.widget.MyGridView;
import com.galvotia.hanxindemo.widget.MyViewPager;
import com.galvotia.hanxindemo.widget.ShufflingFigureViewPager;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.util.NetUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import main.java.com.easemob.easeui.widget.EaseTitleBar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, page-change, list-item and chat-event listener, so one onClick switch on
 * view id serves the tab bar, the home tiles, the store tiles, the personal rows and the title
 * bar's right layout.
 */
public class MainActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, EMEventListener {
	/**
	 * Created with setScanScroll(false) in initData, so pages change only through setCurrentItem
	 * calls from the tabs and from onActivityResult.
	 */
	private MyViewPager main_pager;
	private MainMyViewPagerAdapter myViewPagerAdapter;
	/**
	 * Holds the four inflated page roots in fixed order: 0 home, 1 message, 2 store, 3 personal.
	 * onPageSelected, onClick and onActivityResult all rely on these indices.
	 */
	private List<View> main_views;
	private LinearLayout main_tag;
	private RelativeLayout msg_tag;
	private LinearLayout shop_tag;
	private LinearLayout personal_tag;
	private ImageView main_tag_img;
	private ImageView msg_tag_img;
	private ImageView shop_tag_img;
	private ImageView personal_tag_img;
	private TextView main_tag_text;
	private TextView msg_tag_text;
	private TextView shop_tag_text;
	private TextView personal_tag_text;
	/**
	 * Title-bar icon that opens SetDueDateActivity; it is made visible on the home page and hidden
	 * on every other page.
	 */
	private ImageView main_set_due_date;
	private EaseTitleBar titleBar;
	/**
	 * Created in initData and used only by onBackPressed to schedule the reset of isExist.
	 */
	private Timer timer;
	/**
	 * Back-press guard: true during the window after a first back press, when a second press
	 * finishes the activity.
	 */
	private boolean isExist = false;
	/**
	 * Most recent reset task; each first back press replaces it with a new one.
	 */
	private TimerTask timeTask = null;

	/** 闪关图片 */
	private ShufflingFigureViewPager home_viewPager;
	/**
	 * Home entry tiles. onClick maps tiles one to four to classifies entries 0 to 3.
	 */
	private LinearLayout one;
	private LinearLayout two;
	private LinearLayout three;
	private LinearLayout fourth;
	/**
	 * Page root views inflated in initData; each initXxxView method looks up its children through
	 * these rather than through the activity layout.
	 */
	private View home;
	private View message;
	private View store;
	private View personal;

	/** 主页广告轮播 */
	private List<ImageView> home_views = new ArrayList<ImageView>();
	/**
	 * Carousel ad beans, appended to on each successful ad response. home_views holds one more
	 * image at each end than there are beans here, for wrap-around.
	 */
	private List<ShuffingFigureBean> home_infos = new ArrayList<ShuffingFigureBean>();
	/**
	 * Stays true until an ad response with at least one entry arrives, so returning to the home
	 * page retries the request after a failure or an empty list.
	 */
	private boolean isFirst_home_Advertising_list = true;
	
	/**
	 * Home tile labels, filled from classifies entries 0 to 3 by handler case 4.
	 */
	private TextView text1, text2, text3, text4;
	/**
	 * Home categories. getHomeText appends to this list, while getClassify clears it and rebuilds
	 * it from the cached response before a tile opens its screen.
	 */
	private List<Classify> classifies;
	/** 问诊 */
	private LinearLayout due;
	/** 消息列表 */
	private ListView msg_listview;
	/**
	 * Consult entries from getMessageData plus any invite-result beans added by the local
	 * broadcast receiver; onItemClick indexes into it by list position.
	 */
	private List<ConsultBean> msg_list;
	/**
	 * Stays null until handler case 1 builds it. onPageSelected and the invite receiver use null
	 * as "message page not loaded yet".
	 */
	private MessageListAdapter msg_adapter;
	/** 商城 */
	private List<StoreGoodsBean> store_list;
	private ShufflingFigureViewPager store_viewPager;
	private LinearLayout store_instruments;
	private LinearLayout store_dietary;
	private LinearLayout store_books;
	private LinearLayout store_supplies;
	private TextView store_instruments_t;
	private TextView store_dietary_t;
	private TextView store_books_t;
	private TextView store_supplies_t;
	/**
	 * "More" link below the hot goods grid; it opens the order list with type "more".
	 */
	private TextView store_sell_more;
	private MyGridView store_myGrid;
	/**
	 * Null until the first hot-goods response reaches handler case 0; onPageSelected(2) uses null
	 * to decide whether to request hot goods again.
	 */
	private StoreMyGridViewAdapter store_adapter;
	/** 商站广告轮播 */
	private List<ImageView> store_views = new ArrayList<ImageView>();
	/**
	 * Store carousel beans, built the same way as home_infos but from the adType "2" request.
	 */
	private List<ShuffingFigureBean> store_infos = new ArrayList<ShuffingFigureBean>();
	private LinearLayout store_search;
	private EditText store_search_edt;
	private CircleImageView store_instruments_img;
	private CircleImageView store_dietary_img;
	private CircleImageView store_books_img;
	private CircleImageView store_supplies_img;
	/**
	 * Store category bar entries from getShoppingBarData. Tiles one to four and handler case 3
	 * read indices 0 to 3 of this list.
	 */
	private List<ShoppingBarBean> store_BarBeanList;
	/**
	 * Same role as the home flag: cleared only after a non-empty store ad response.
	 */
	private boolean isFirst_store_Advertising_list = true;

	/** 个人中心 */
	private CircleImageView personal_img;
	private TextView personal_nickname;
	private TextView personal_group_no;
	private TextView personal_edit_data;
	private LinearLayout personal_account_management;
	private LinearLayout personal_shopping_list;
	private LinearLayout personal_collect;
	private LinearLayout personal_progress;
	private LinearLayout personal_about;

	private IWXAPI api;
	private EMGroup group;
	/**
	 * Cached copy of the "isLogin" preference. Most checks reread the preference directly instead
	 * of using this field.
	 */
	private boolean isLogin;
	/**
	 * Static, so the static getShoppingCartSize can send them. They are loaded from preferences in
	 * initData.
	 */
	public static String uid;
	public static String auth_key;
	/**
	 * Shared by getMessageData and getHotCommodity. Each call replaces it with a new dialog, and
	 * mHandler dismisses whichever dialog is current.
	 */
	private ProgressDialog mDialog;
	private static int isIn = 0;
	/** 消息 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	/**
	 * Intent extra keys read by MessageReceiver; they also serve as the labels in the text it
	 * builds.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * True between onResume and onStop; it is static so other classes can ask whether this screen
	 * is in front.
	 */
	public static boolean isForeground = false;
	/**
	 * Static handle set in onCreate; getShoppingCartSize uses it as the Context for writing
	 * preferences, since that method has no instance.
	 */
	public static MainActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Clears pending push notifications from the Mi push channel whenever this screen is
		// created.
		MiPushClient.clearNotification(this);
		setContentView(R.layout.activity_main_test);
		configImageLoader();
		register();

		initView();
		initData();
		initOnclick();
	}

	/**
	 * Held so that onDestroy can unregister exactly the instances that register() added.
	 */
	private NewMessageBroadcastReceiver msgReceiver;
	private MyConnectionListener connectionListener;
	private MessageReceiver mMessageReceiver;

	/**
	 * Registers this screen with the chat SDK (connection listener, new-message and ack
	 * broadcasts), the group/contact listener, local contact/group broadcasts, the WeChat API and
	 * JPush. onDestroy unregisters the receivers; the ones tied to the chat SDK are undone only
	 * when connectionListener is set.
	 */
	private void register() {
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Ordered-broadcast priority. The chat receivers call abortBroadcast, so receivers with
		// lower priority do not get the same message.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		// 注册一个ack回执消息的BroadcastReceiver
		EMChatManager.getInstance().getChatOptions().setRequireAck(false);
		// ackMessageReceiver is a field initializer, so it already exists when this registration
		// runs from onCreate.
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
		// Registration of group and contact events is delegated to DemoHelper; the local
		// broadcasts handled in registerBroadcastReceiver are how those changes reach this screen.
		DemoHelper.getInstance().registerGroupAndContactListener();
		registerBroadcastReceiver();

		// 将该app注册到微信
		WXAPIFactory.createWXAPI(this, null).registerApp("YOUR_WECHAT_APP_ID");
		// 极光
		JPushInterface.init(getApplicationContext());
		// Logs the JPush registration id; updateJpush sends the same id to the server.
		LogUtil.Main("--------------------RegistrationID = ----------------------------"
				+ JPushInterface.getRegistrationID(this));
		// Registers the receiver for pushed custom messages; onDestroy unregisters it.
		registerMessageReceiver();
	}

	/**
	 * Reports this device's JPush registration id to the server together with the uid and auth_key
	 * read from preferences. It runs once per onCreate through initData. Nothing on screen depends
	 * on the response, which is only logged.
	 */
	private void updateJpush() {
		String url = ApiUriUtils.UPDATE_DETAIL;
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		params.put("registrationID", JPushInterface.getRegistrationID(this));
		LogUtil.Main("updateJpush------user_id = " + uid);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Main("updateJpush------result = " + result);

					JSONObject object = new JSONObject(result);
					if ("200".equals((object.optString("status")))) {

					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				if (bytes != null) {
					try {
						String result = new String(bytes, "utf-8");
						JSONObject obj = new JSONObject(result);
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client.post(url, params, handler);
	}

	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver broadcastReceiver;
	private InviteMessgeDao inviteMessgeDao;

	/**
	 * Listens on the in-process LocalBroadcastManager for contact and group changes. Only
	 * "action_group_changed" leads to work: it refreshes the unread badge and turns stored invite
	 * results into one entry for the message list.
	 */
	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The filter admits only the two actions above, so action is one of them and
				// cannot be null here.
				if (action.equals("action_group_changed")) {
					updateUnreadlabel();
					LogUtil.Main("action------------------------------------------------");
					// Each broadcast reloads the whole invite-message list from the database, so
					// results seen earlier are read again.
					inviteMessgeDao = new InviteMessgeDao(MainActivity.this);
					List<InviteMessage> list = inviteMessgeDao.getMessagesList();
					InviteMessage message;
					// A single bean collects the result. The agreed pass runs first and the
					// refused pass second, and within each pass the last matching message wins.
					// Example: [agreed from A, refused from B] ends with name "拒绝" and text built
					// from B's entry, so a refusal overrides an agreement.
					ConsultBean bean = new ConsultBean();
					for (int i = 0; i < list.size(); i++) {
						message = list.get(i);
						InviteMessage.InviteMesageStatus status = message.getStatus();
						if(status == InviteMessage.InviteMesageStatus.BEAGREED){
							LogUtil.Main("action--------------同意----------------------------------");
							bean.setName("同意");
							bean.setHospital_name(message.getFrom() + " 同意你加入群聊：" + message.getGroupName());
							bean.setGroup_is_proprietaryt("0");
						}
					}
					// Second pass over the same list, for refusals. The text adds the refusal
					// reason on a new line after the group name.
					for (int i = 0; i < list.size(); i++) {
						message = list.get(i);
						InviteMessage.InviteMesageStatus status = message.getStatus();
						if(status == InviteMessage.InviteMesageStatus.BEREFUSED){
							LogUtil.Main("action--------------拒绝----------------------------------");
							bean.setName("拒绝");
							bean.setHospital_name(message.getFrom() + " 拒绝了你加入群聊：" + message.getGroupName() +"\n"+ message.getReason());
							bean.setGroup_is_proprietaryt("0");
						}
					}

					if (bean.getName() != null && msg_adapter != null) { // 有同意或拒绝，且消息页已加载
						// The bean is added only after the adapter exists, and handler case 1 then
						// takes its notifyDataSetChanged branch to show it.
						msg_list.add(bean);
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Called from onDestroy; it pairs with the registration in registerBroadcastReceiver on the
	 * same manager.
	 */
	private void unregisterBroadcastReceiver() {
		broadcastManager.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Wires only the tab bar and the due-date icon. Page-internal views get their listeners in the
	 * initXxxView methods.
	 */
	private void initOnclick() {
		main_tag.setOnClickListener(this);
		msg_tag.setOnClickListener(this);
		shop_tag.setOnClickListener(this);
		personal_tag.setOnClickListener(this);
		main_set_due_date.setOnClickListener(this);
	}

	/**
	 * Reads the login state and credentials, reports the push id, caches region lists, inflates
	 * the four pages and then attaches the pager adapter. Every initXxxView call needs its page
	 * root inflated first, and the adapter is built only after all four roots are in main_views.
	 */
	private void initData() {
		inviteMessgeDao = new InviteMessgeDao(this);
		isLogin = PreferencesUtil.getSharePreBoolean(this, "isLogin");
		LogUtil.Main("isLogin = " + isLogin);
		uid = PreferencesUtil.getSharePreStr(this, "uid");
		auth_key = PreferencesUtil.getSharePreStr(this, "auth_key");
		updateJpush();

		// Province and downtown lists are fetched only when external storage is ready and the
		// cached file is missing, so they are downloaded about once per install and then read from
		// file.
		if (FileUtil.isSDCardReady()) {
			if (!FileUtil.isFileExist("provincesList")) {
				getProvincesList();
			}
			if (!FileUtil.isFileExist("downtownList")) {
				getDowntownList();
			}
		}
		// Timer used by onBackPressed; its tasks run on the timer's own background thread.
		timer = new Timer();
		main_views = new ArrayList<View>();
		classifies = new ArrayList<Classify>();
		main_pager.setScanScroll(false);
		home = getLayoutInflater().inflate(R.layout.activity_home, null);
		message = getLayoutInflater().inflate(R.layout.activity_message, null);
		store = getLayoutInflater().inflate(R.layout.activity_store, null);
		personal = getLayoutInflater().inflate(R.layout.activity_personal, null);
		// Clears the list before the indexed adds, so the pages sit at positions 0 to 3 exactly.
		main_views.clear();
		main_views.add(0, home);
		main_views.add(1, message);
		main_views.add(2, store);
		main_views.add(3, personal);
		// Home is styled and loaded here directly because onPageSelected will not fire for the
		// first page, as shown below.
		initHomeView();
		initMsgView();
		initStoreView();
		initPersonalView();

		myViewPagerAdapter = new MainMyViewPagerAdapter(main_views);

		main_pager.setAdapter(myViewPagerAdapter);
		// The page-change listener is attached after setCurrentItem(0), so onPageSelected(0) is
		// not called for this initial selection; initHomeView has already done that work.
		main_pager.setCurrentItem(0);
		main_pager.setOnPageChangeListener(this);
	}

	/**
	 * Fetches the province/city/district list with no parameters and, on status "200", saves the
	 * raw "data" string to the file "provincesList", which initData checks on later launches.
	 */
	private void getProvincesList() {
		String url = ApiUriUtils.GET_PROVINCES_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Area("省、市、区列表 = " + result);

					JSONObject object = new JSONObject(result);
					if ("200".equals((object.optString("status")))) {
						FileUtil.save(MainActivity.this, "provincesList", object.optString("data"));
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				if (bytes != null) {
					try {
						String result = new String(bytes, "utf-8");
						JSONObject obj = new JSONObject(result);
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client.post(url, null, handler);
	}

	/**
	 * Same pattern as getProvincesList, but the "data" string is saved to "downtownList".
	 */
	private void getDowntownList() {
		String url = ApiUriUtils.GET_DOWNTOWN_LIST;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Area("市、区列表 = " + result);

					JSONObject object = new JSONObject(result);
					if ("200".equals((object.optString("status")))) {
						FileUtil.save(MainActivity.this, "downtownList", object.optString("data"));
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				if (bytes != null) {
					try {
						String result = new String(bytes, "utf-8");
						JSONObject obj = new JSONObject(result);
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client.post(url, null, handler);
	}

	/**
	 * Restores the home title bar: only the middle element visible, the home title and logo, and
	 * the due-date icon shown. It is called from initHomeView, onPageSelected(0) and
	 * onBackPressed.
	 */
	private void initSetTitle() {
		titleBar.setVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
		titleBar.setTitle("妇儿天地");
		titleBar.setTitleImg(R.mipmap.main_logo);
		main_set_due_date.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds only the views in the activity layout (tabs, title bar, pager, due-date icon). Views
	 * inside a page are found later through that page's root.
	 */
	private void initView() {
		main_tag = (LinearLayout) findViewById(R.id.main_main_tag);
		msg_tag = (RelativeLayout) findViewById(R.id.main_msg_tag);
		shop_tag = (LinearLayout) findViewById(R.id.main_shop_tag);
		personal_tag = (LinearLayout) findViewById(R.id.main_personal_tag);

		titleBar = (EaseTitleBar) findViewById(R.id.main_title);
		main_pager = (MyViewPager) findViewById(R.id.main_mypager);

		main_set_due_date = (ImageView) findViewById(R.id.main_set_the_due_date);

		main_tag_img = (ImageView) findViewById(R.id.main_main_tag_img);
		msg_tag_img = (ImageView) findViewById(R.id.main_msg_tag_img);
		shop_tag_img = (ImageView) findViewById(R.id.main_shop_tag_img);
		personal_tag_img = (ImageView) findViewById(R.id.main_personal_tag_img);

		main_tag_text = (TextView) findViewById(R.id.main_main_tag_text);
		msg_tag_text = (TextView) findViewById(R.id.main_msg_tag_text);
		shop_tag_text = (TextView) findViewById(R.id.main_shop_tag_text);
		personal_tag_text = (TextView) findViewById(R.id.main_personal_tag_text);
	}

	/**
	 * Each launch uses startActivityForResult with a Const request code, and onActivityResult maps
	 * that code back to a pager page. The message tab, the personal tab and home tiles three and
	 * four first check the "isLogin" preference; without a login they open LoginActivity and
	 * finish this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_main_tag:
			// The home tab needs no login check. It only switches pages and brings back the
			// due-date icon.
			main_pager.setCurrentItem(0);
			main_set_due_date.setVisibility(View.VISIBLE);
			break;
		case R.id.main_msg_tag:
			// Reads the preference at tap time, so a login made elsewhere is seen here without
			// recreating the activity.
			if (PreferencesUtil.getSharePreBoolean(MainActivity.this, "isLogin")) {
				LogUtil.Main("已登陆");
				main_pager.setCurrentItem(1);
				main_set_due_date.setVisibility(View.GONE);
			} else {
				LogUtil.Main("未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				startActivity(intent);
				// This activity is finished, so the main screen does not stay in the back stack
				// behind the login screen.
				finish();
			}

			break;
		case R.id.main_shop_tag:
			main_pager.setCurrentItem(2);
			main_set_due_date.setVisibility(View.GONE);
			break;
		case R.id.main_personal_tag:
			if (PreferencesUtil.getSharePreBoolean(MainActivity.this, "isLogin")) {
				main_pager.setCurrentItem(3);
				main_set_due_date.setVisibility(View.GONE);
				LogUtil.Main("已登陆");

			} else {
				LogUtil.Main("未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				finish();
			}
			break;
		case R.id.main_set_the_due_date:
			Intent intent = new Intent(MainActivity.this, SetDueDateActivity.class);
			startActivityForResult(intent, Const.MAIN_SET_DUE_DATE);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// Tile one rebuilds classifies from the cached home-classify response before reading it.
		// Here getnet runs after getClassify, so the "loading" toast appears only when the cache
		// also gives nothing, and the empty-list guard then stops the launch.
		case R.id.home_ll_one:
			Intent intent_one = new Intent(MainActivity.this, HealthEducationActivity.class);
			getClassify();
			getnet();
			if (classifies.size() <= 0) break; // 分类未加载时只提示（getnet）
			// The category name at index 0 goes to the next screen as "name"; tiles two, three and
			// four pass indices 1, 2 and 3.
			intent_one.putExtra("name", classifies.get(0).getName());
			startActivityForResult(intent_one, Const.HOME_HEALTH);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.home_ll_two:
			Intent intent_two = new Intent(MainActivity.this, RehabilitationVideoActivity.class);
			// 获取网络
			getnet();
			getClassify();
			if (classifies.size() <= 0) break; // 分类未加载时只提示（getnet）
			intent_two.putExtra("name", classifies.get(1).getName());
			startActivityForResult(intent_two, Const.HOME_VIDEO);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.home_ll_three:
			// Consult and subscribe tiles need a login; without one, they go to LoginActivity the
			// same way the tabs do.
			if (PreferencesUtil.getSharePreBoolean(MainActivity.this, "isLogin")) {
				LogUtil.Main("已登陆");
				Intent intent_three = new Intent(MainActivity.this, ConsultActivity.class);
				// 获取网络
				getnet();
				getClassify();
				if (classifies.size() <= 0) break; // 分类未加载时只提示（getnet）
				intent_three.putExtra("name", classifies.get(2).getName());
				startActivityForResult(intent_three, Const.HOME_CONSULT);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			} else {
				LogUtil.Main("未登陆");
				Intent intent2 = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent2);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				finish();
			}
			break;
		case R.id.home_ll_fourth:
			if (PreferencesUtil.getSharePreBoolean(MainActivity.this, "isLogin")) {
				LogUtil.Main("已登陆");
				Intent intent_fourth = new Intent(MainActivity.this, SubscribeActivity.class);
				getnet();
				getClassify();
				if (classifies.size() <= 0) break; // 分类未加载时只提示（getnet）
				intent_fourth.putExtra("name", classifies.get(3).getName());
				startActivityForResult(intent_fourth, Const.HOME_SUBSCRIBE);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				LogUtil.Main("未登陆");
				Intent intent2 = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent2);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				finish();
			}
			break;
		// The due-date row on the message page opens DueActivity; onActivityResult returns to page
		// 1 for this code.
		case R.id.message_due_date:
			Intent due_date_intent = new Intent(MainActivity.this, DueActivity.class);
			startActivityForResult(due_date_intent, Const.MESSAGE_DUE);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// The personal rows from here down each open one screen with their own request code.
		// onActivityResult sends all of them back to page 3, and edit-data and account management
		// also refresh state there.
		case R.id.personal_edit_data:
			Intent personal_edit_data_intent = new Intent(MainActivity.this, EditDataActivity.class);
			startActivityForResult(personal_edit_data_intent, Const.PERSONAL_EDIT_DATA);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.personal_account_management:
			Intent personal_account_management_intent = new Intent(MainActivity.this, AccountManagementActivity.class);
			startActivityForResult(personal_account_management_intent, Const.PERSONAL_ACCOUNT);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.personal_shopping_list:
			Intent personal_shopping_list_intent = new Intent(MainActivity.this, ShoppingListActivity.class);
			startActivityForResult(personal_shopping_list_intent, Const.PERSONAL_SHOPPING_LIST);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.personal_collect:
			Intent personal_collect_intent = new Intent(MainActivity.this, CollectActivity.class);
			startActivityForResult(personal_collect_intent, Const.PERSONAL_COLLECT);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.personal_progress:
			Intent personal_progress_intent = new Intent(MainActivity.this, ProgressActivity.class);
			startActivityForResult(personal_progress_intent, Const.PERSONAL_PROGRESS);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.personal_about:
			Intent personal_about_intent = new Intent(MainActivity.this, AboutActvity.class);
			startActivityForResult(personal_about_intent, Const.PERSONAL_ABOUT);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		// Sends the trimmed keyword to the search API. A "200" response is turned into a fresh
		// list of goods and opens OrderingListActivity with type "search". The search box is
		// cleared only in that case, so after a failure the user's text stays.
		case R.id.store_search:
			// 前台搜索
			final List<StoreGoodsBean> storeGoodsBeen = new ArrayList<>();
			String url = ApiUriUtils.COMMODITY_SEARCH;
			RequestParams params = new RequestParams();
			params.put("keyWord", store_search_edt.getText().toString().trim());
			AsyncHttpClient client = new AsyncHttpClient();
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					try {
						String result = new String(bytes, "utf-8");
						LogUtil.Store("search ------ result =  " + result);

						JSONObject object = new JSONObject(result);
						if ("200".equals((object.optString("status")))) {
							JSONArray array = object.getJSONArray("data");
							StoreGoodsBean bean;
							JSONObject object1;
							for (int i = 0; i < array.length(); i++) {
								// Each array element must be a JSON object; any other element
								// throws ClassCastException, which the catch clauses here do not
								// handle.
								object1 = (JSONObject) array.get(i);
								bean = new StoreGoodsBean();
								bean.setId(object1.optString("id"));
								bean.setName(object1.optString("name"));
								bean.setImg(object1.optString("image"));
								bean.setSales_volume(object1.optString("sales_volume"));
								bean.setPreferential_price(object1.optString("preferential_price"));
								bean.setType(object1.optString("type"));
								bean.setLink(object1.optString("link"));
								storeGoodsBeen.add(bean);
							}
							Intent intent = new Intent(MainActivity.this, OrderingListActivity.class);
							Bundle bundle = new Bundle();
							// The whole result list is handed over in the bundle under "bean"; the
							// receiving screen tells it apart from category lists by the "search"
							// type extra.
							bundle.putSerializable("bean", (Serializable) storeGoodsBeen);
							intent.putExtras(bundle);
							intent.putExtra("type", "search");
							startActivityForResult(intent, Const.STORE_ORDER_LIST);
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							store_search_edt.setText("");
						}

					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);

					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
					if (bytes != null) {
						try {
							String result = new String(bytes, "utf-8");
							JSONObject obj = new JSONObject(result);
						} catch (UnsupportedEncodingException e) {
							LogUtil.printStackTrace(e);
						} catch (JSONException e) {
							LogUtil.printStackTrace(e);
						}
					}
				}
			};
			client.post(url, params, handler);
			break;
		// Store tiles one to four read store_BarBeanList entries 0 to 3. Type "1" opens the native
		// order list with the tile's number as the type extra ("1" to "4"); any other type opens
		// the web view on the entry's link. The guard only stops the tap while the bar data is
		// still empty.
		case R.id.store_one:
			if (store_BarBeanList.size() <= 0) break; // 分类未加载
			if("1".equals(store_BarBeanList.get(0).getType())){
				Intent store_one_intent = new Intent(MainActivity.this, OrderingListActivity.class);
				store_one_intent.putExtra("type", "1");
				startActivityForResult(store_one_intent, Const.STORE_ORDER_LIST);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				Intent store_one_intent = new Intent(MainActivity.this, OrderingListWebViewActivity.class);
				store_one_intent.putExtra("link", store_BarBeanList.get(0).getLink());
				startActivityForResult(store_one_intent, Const.STORE_ORDER_LIST);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case R.id.store_two:
			if (store_BarBeanList.size() <= 0) break; // 分类未加载
			if("1".equals(store_BarBeanList.get(1).getType())){
				Intent store_two_intent = new Intent(MainActivity.this, OrderingListActivity.class);
				store_two_intent.putExtra("type", "2");
				startActivityForResult(store_two_intent, Const.STORE_ORDER_LIST);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				Intent store_two_intent = new Intent(MainActivity.this, OrderingListWebViewActivity.class);
				store_two_intent.putExtra("link", store_BarBeanList.get(1).getLink());
				startActivityForResult(store_two_intent, Const.STORE_ORDER_LIST);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case R.id.store_three:
			if (store_BarBeanList.size() <= 0) break; // 分类未加载
			if("1".equals(store_BarBeanList.get(2).getType())){
				Intent store_three_intent = new Intent(MainActivity.this, OrderingListActivity.class);
				store_three_intent.putExtra("type", "3");
				startActivityForResult(store_three_intent, Const.STORE_ORDER_LIST);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				Intent store_three_intent = new Intent(MainActivity.this, OrderingListWebViewActivity.class);
				store_three_intent.putExtra("link", store_BarBeanList.get(2).getLink());
				startActivityForResult(store_three_intent, Const.STORE_ORDER_LIST);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case R.id.store_fourth:
			if (store_BarBeanList.size() <= 0) break; // 分类未加载
			if("1".equals(store_BarBeanList.get(3).getType())){
				Intent store_four_intent = new Intent(MainActivity.this, OrderingListActivity.class);
				store_four_intent.putExtra("type", "4");
				startActivityForResult(store_four_intent, Const.STORE_ORDER_LIST);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				Intent store_four_intent = new Intent(MainActivity.this, OrderingListWebViewActivity.class);
				store_four_intent.putExtra("link", store_BarBeanList.get(3).getLink());
				startActivityForResult(store_four_intent, Const.STORE_ORDER_LIST);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case R.id.store_sell_more: // 热销商品
			// Requests the full hot-goods list through the same order-list screen, marked by type
			// "more".
			Intent store_sell_intent = new Intent(MainActivity.this, OrderingListActivity.class);
			store_sell_intent.putExtra("type", "more");
			startActivityForResult(store_sell_intent, Const.STORE_ORDER_LIST);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// The title bar's right layout is the shopping cart. Its click listener is attached in
		// onPageSelected(2), so this case is reached only after the store page has been shown.
		case R.id.right_layout:
			Intent intent3 = new Intent(MainActivity.this, ShoppingCartActivity.class);
			startActivityForResult(intent3, Const.STORE_GOODS_SHOPPING_CART);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	/**
	 * Scroll progress is not used; only final page selection matters here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:

			initSetTitle();
			main_tag_img.setImageResource(R.mipmap.homefill);
			msg_tag_img.setImageResource(R.mipmap.chat);
			shop_tag_img.setImageResource(R.mipmap.market);
			personal_tag_img.setImageResource(R.mipmap.me);

			main_tag_text.setTextColor(Color.parseColor("#fd64a9"));
			msg_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			shop_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			personal_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			// Retries the home ads only when no non-empty response has arrived yet.
			if (isFirst_home_Advertising_list) {
				getHomeAdvertising_list();
			}

			break;
		case 1:
			// The three arguments set the title bar's three elements; on the message page only the
			// first keeps its space, hidden.
			titleBar.setVisibility(View.INVISIBLE, View.GONE, View.GONE);
			titleBar.setTitle("消息");
			main_set_due_date.setVisibility(View.GONE);
			

			main_tag_img.setImageResource(R.mipmap.home);
			msg_tag_img.setImageResource(R.mipmap.chatfill);
			shop_tag_img.setImageResource(R.mipmap.market);
			personal_tag_img.setImageResource(R.mipmap.me);

			main_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			msg_tag_text.setTextColor(Color.parseColor("#fd64a9"));
			shop_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			personal_tag_text.setTextColor(Color.parseColor("#a1a1a1"));

			// The message list is requested only while no adapter exists. Clearing first keeps a
			// repeated load from stacking a second copy of the entries. If handler case 1 decides
			// not to build an adapter, the next visit loads again.
			if (msg_adapter == null) {

				if (PreferencesUtil.getSharePreBoolean(MainActivity.this, "isLogin")) {
					LogUtil.Main("已登陆");
					msg_list.clear();
					getMessageData();
				} else {
					LogUtil.Main("未登陆");
					Toast.makeText(MainActivity.this, "请登录.", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 2:
			// On the store page the right element is visible, showing the cart icon that routes to
			// the right_layout case in onClick.
			titleBar.setVisibility(View.INVISIBLE, View.GONE, View.VISIBLE);
			titleBar.setTitle("商城");
			main_set_due_date.setVisibility(View.GONE);
			titleBar.setRightImageResource(R.mipmap.shopping_cart);
			titleBar.setRightLayoutClickListener(this);

			main_tag_img.setImageResource(R.mipmap.home);
			msg_tag_img.setImageResource(R.mipmap.chat);
			shop_tag_img.setImageResource(R.mipmap.marketfill);
			personal_tag_img.setImageResource(R.mipmap.me);

			main_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			msg_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			shop_tag_text.setTextColor(Color.parseColor("#fd64a9"));
			personal_tag_text.setTextColor(Color.parseColor("#a1a1a1"));

			if (isFirst_store_Advertising_list) {
				getStoreAdvertising_list();
			}
			// The cart count is refreshed on every store visit, as long as credentials were read.
			if (uid != null && auth_key != null) {
				getShoppingCartSize();
			}
			// The bar data is requested again only when the earlier request, started from
			// initStoreView, has produced no entries.
			if (store_BarBeanList.size() == 0) {
				getShoppingBarData();
			}
			// Hot goods are requested once; after handler case 0 creates the adapter, later visits
			// reuse it.
			if (store_adapter == null) {
				getHotCommodity();
			}

			break;
		case 3:
			main_tag_img.setImageResource(R.mipmap.home);
			msg_tag_img.setImageResource(R.mipmap.chat);
			shop_tag_img.setImageResource(R.mipmap.market);
			personal_tag_img.setImageResource(R.mipmap.mefill);

			main_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			msg_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			shop_tag_text.setTextColor(Color.parseColor("#a1a1a1"));
			personal_tag_text.setTextColor(Color.parseColor("#fd64a9"));
			titleBar.setVisibility(View.INVISIBLE, View.GONE, View.GONE);
			titleBar.setTitle("我的");
			main_set_due_date.setVisibility(View.GONE);

			// The avatar preference decides between the placeholder icon (empty string) and an
			// image loaded from the stored address.
			if ("".equals(PreferencesUtil.getSharePreStr(this, "personal_img"))) {
				personal_img.setImageResource(R.mipmap.icon_empty);
			} else {
				ImgUtil.getImageLoder(this).displayImage(PreferencesUtil.getSharePreStr(this, "personal_img"),
						personal_img, ImgUtil.getIconOptions());
			}

			break;
		}
	}

	/**
	 * Static, so it can be called without an instance. It uses the static uid, auth_key and
	 * activity. It stores the number of entries in data.cart_list under the preference
	 * "ShoppingCartSize"; for example, a cart_list of 3 items stores 3. Nothing on this screen
	 * reads the value back.
	 */
	public static void getShoppingCartSize() {
		String url = ApiUriUtils.SHOP_CART_GET_DETAIL;
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		LogUtil.Main("params user_id = " + uid);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					JSONObject object = new JSONObject(result);
					LogUtil.Main("result = " + result);

					if ("200".equals((object.optString("status")))) {
						JSONObject jsonObject = object.optJSONObject("data");
						// A missing "cart_list" throws JSONException, which is logged, and the
						// stored count keeps its previous value.
						JSONArray array = jsonObject.getJSONArray("cart_list");
						LogUtil.Main("array = " + array.length());

						PreferencesUtil.putSharePreInt(MainActivity.activity, "ShoppingCartSize", array.length());
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				if (bytes != null) {
					try {
						String result = new String(bytes, "utf-8");
						JSONObject obj = new JSONObject(result);
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client.post(url, params, handler);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.Main("requestCode = " + requestCode);
		switch (requestCode) {
		case Const.MESSAGE:
			main_pager.setCurrentItem(1);
			break;
		case Const.MAIN_SET_DUE_DATE:
			main_pager.setCurrentItem(0);
			break;
		case Const.HOME_ADVERTISING_LIST:
			main_pager.setCurrentItem(0);
			break;
		case Const.HOME_HEALTH:
			main_pager.setCurrentItem(0);
			break;
		case Const.HOME_VIDEO:
			main_pager.setCurrentItem(0);
			break;
		case Const.HOME_CONSULT:
			main_pager.setCurrentItem(0);
			break;
		case Const.HOME_SUBSCRIBE:
			main_pager.setCurrentItem(0);
			break;
		case Const.MESSAGE_DUE:
			main_pager.setCurrentItem(1);
			break;
		case Const.STORE_ADVERTISING_LIST:
			main_pager.setCurrentItem(2);
			break;
		case Const.STORE_ORDER_LIST:
			main_pager.setCurrentItem(2);
			break;
		case Const.STORE_GOODS_DETAILS:
			main_pager.setCurrentItem(2);
			break;
		case Const.PERSONAL_ABOUT:
			main_pager.setCurrentItem(3);
			break;
		// After editing the profile, the avatar and nickname are reread from preferences, so
		// whatever the edit screen saved appears without a reload.
		case Const.PERSONAL_EDIT_DATA:
			main_pager.setCurrentItem(3);
			if ("".equals(PreferencesUtil.getSharePreStr(this, "personal_img"))) {
				personal_img.setImageResource(R.mipmap.icon_empty);
			} else {
				ImgUtil.getImageLoder(this).displayImage(PreferencesUtil.getSharePreStr(this, "personal_img"),
						personal_img, ImgUtil.getIconOptions());
			}
			String name = PreferencesUtil.getSharePreStr(MainActivity.this, "personal_name");
			personal_nickname.setText(name);
			break;
		// Account management can log out. The flag is reread, and a logged-out user is sent back
		// to the home page instead of the personal page.
		case Const.PERSONAL_ACCOUNT:
			isLogin = PreferencesUtil.getSharePreBoolean(this, "isLogin");
			if (isLogin) {
				main_pager.setCurrentItem(3);
			} else {
				main_pager.setCurrentItem(0);
			}
			break;
		case Const.PERSONAL_SHOPPING_LIST:
			main_pager.setCurrentItem(3);
			break;
		case Const.PERSONAL_COLLECT:
			main_pager.setCurrentItem(3);
			break;
		case Const.PERSONAL_PROGRESS:
			main_pager.setCurrentItem(3);
			break;
		}
	}

	/**
	 * 初始化首页
	 */
	private void initHomeView() {
		// Applies the same home styling as onPageSelected(0), because for the first page that
		// callback does not run.
		initSetTitle();
		main_tag_img.setImageResource(R.mipmap.homefill);
		msg_tag_img.setImageResource(R.mipmap.chat);
		shop_tag_img.setImageResource(R.mipmap.market);
		personal_tag_img.setImageResource(R.mipmap.me);
		// The carousel is a fragment, so it is found through the activity's FragmentManager by id
		// rather than with home.findViewById.
		home_viewPager = (ShufflingFigureViewPager) getFragmentManager().findFragmentById(R.id.home_fragment);
		one = (LinearLayout) home.findViewById(R.id.home_ll_one);
		two = (LinearLayout) home.findViewById(R.id.home_ll_two);
		three = (LinearLayout) home.findViewById(R.id.home_ll_three);
		fourth = (LinearLayout) home.findViewById(R.id.home_ll_fourth);
		text1 = (TextView) home.findViewById(R.id.home_ll_one_text);
		text2 = (TextView) home.findViewById(R.id.home_ll_two_text);
		text3 = (TextView) home.findViewById(R.id.home_ll_three_text);
		text4 = (TextView) home.findViewById(R.id.home_ll_fourth_text);
		// Starts the classify request whose result fills text1 to text4 through handler case 4.
		getHomeText();
		// 获取图片列表
		getHomeAdvertising_list();

		// The four tiles are routed to the home_ll_* cases in onClick.
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		fourth.setOnClickListener(this);

	}

	/**
	 * Requests up to five home ads (adType "1", position "1"). It builds the image list with one
	 * extra image at each end so the pager can wrap: for ads A, B, C the views are [C, A, B, C,
	 * A]. Auto-rotation is turned on only when there is more than one ad.
	 */
	private void getHomeAdvertising_list() {
		String url = ApiUriUtils.ADVERTISING_LIST;
		RequestParams params = new RequestParams();
		params.put("adType", "1");
		params.put("position", "1");
		params.put("length", "5");

		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Main("result = " + result);

					JSONObject object = new JSONObject(result);
					// The non-empty check keeps the wrap-around reads of the first and last beans
					// inside the list.
					if ("200".equals((object.optString("status"))) && object.getJSONArray("data").length() > 0) {
						JSONArray array = object.getJSONArray("data");
						ShuffingFigureBean bean;
						JSONObject object1;
						for (int i = 0; i < array.length(); i++) {
							object1 = (JSONObject) array.get(i);
							String id = object1.optString("id");
							String bind_id = object1.optString("bind_id");
							String image_url = object1.optString("image_url");
							String ad_type = object1.optString("ad_type");
							String post_url = object1.optString("post_url");
							bean = new ShuffingFigureBean();
							bean.setId(id);
							bean.setUrl(image_url);
							bean.setBind_id(bind_id);
							bean.setAd_type(ad_type);
							bean.setPost_url(post_url);
							// Beans are appended and never cleared, so a second successful
							// response adds to the first one's entries.
							home_infos.add(bean);
							LogUtil.Main("home_infos = " + home_infos.get(i).getUrl());
						}
						LogUtil.Main("home_infos.size = " + home_infos.size());
						// The leading copy of the last image makes swiping back from the first ad
						// show the last ad.
						home_views.add(ViewFactory.getImageView(MainActivity.this,
								home_infos.get(home_infos.size() - 1).getUrl()));
						for (int i = 0; i < home_infos.size(); i++) {
							home_views.add(ViewFactory.getImageView(MainActivity.this, home_infos.get(i).getUrl()));
						}
						home_views.add(ViewFactory.getImageView(MainActivity.this, home_infos.get(0).getUrl()));
						home_viewPager.setCycle(true);
						home_viewPager.setData(home_views, home_infos, mHomeCycleViewListener);
						// With a single ad, auto-rotation is turned off; otherwise rotation
						// restarts with an interval of 2000.
						if (home_infos.size() == 1) {
							home_viewPager.setWheel(false);
						} else {
							home_viewPager.setWheel(true);
							home_viewPager.setTime(2000);
						}
						isFirst_home_Advertising_list = false;
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				// Only the failure path shows a toast. A "200" response with empty data is silent,
				// and the home page retries it on the next visit.
				Toast.makeText(MainActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}

		};

		client.post(url, params, handler);
	}

	/**
	 * Configures the global ImageLoader once: stub, empty and error images, memory and disk
	 * caching, MD5-named cache files, and LIFO order so the most recently requested images load
	 * first. It must run before any displayImage call.
	 */
	private void configImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.icon_stub)
				.showImageForEmptyUri(R.mipmap.icon_empty).showImageOnFail(R.mipmap.icon_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	// 主页通知地址对应栏目
	private ShufflingFigureViewPager.ImageViewListener mHomeCycleViewListener = new ShufflingFigureViewPager.ImageViewListener() {

		@Override
		public void onImageClick(ShuffingFigureBean bean, int postion, View imageView) {
			// Acts only in cycle mode. Ad type "1" opens an article with the ad's post_url and
			// bind_id, type "2" opens goods details with bind_id under "id", and any other type
			// does nothing. Article returns map to the home page and goods returns to the store
			// page.
			if (home_viewPager.isCycle()) {
				postion = postion - 1;
				if ("1".equals(bean.getAd_type())) {
					Intent intent = new Intent(MainActivity.this, ArticleActivity.class);
					intent.putExtra("url", bean.getPost_url());
					intent.putExtra("id", bean.getBind_id());
					intent.putExtra("collect", "");
					intent.putExtra("from", "main");
					startActivityForResult(intent, Const.HOME_ADVERTISING_LIST);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else if ("2".equals(bean.getAd_type())) {
					Intent intent = new Intent(MainActivity.this, GoodsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("id", bean.getBind_id());
					intent.putExtra("collect", "");
					intent.putExtra("from", "main");
					intent.putExtras(bundle);
					startActivityForResult(intent, Const.STORE_ADVERTISING_LIST);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		}
	};

	/**
	 * Turns on delivery acks and registers the delivery-ack receiver at priority 5, then binds the
	 * message page's list, due-date row and unread badge. main_msg_count is set here, so
	 * updateUnreadlabel works only after this runs.
	 */
	private void initMsgView() {
		EMChatManager.getInstance().getChatOptions().setRequireDeliveryAck(true);
		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getDeliveryAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(5);
		registerReceiver(deliveryAckMessageReceiver, deliveryAckMessageIntentFilter);

		// For a logged-in user, the conversation keyed by the stored personal name is fetched from
		// the chat manager; the returned object is not kept.
		if (PreferencesUtil.getSharePreBoolean(MainActivity.this, "isLogin")) {
			EMChatManager.getInstance().getConversation(
					PreferencesUtil.getSharePreStr(MainActivity.this, "personal_name"));
		}

		msg_listview = (ListView) message.findViewById(R.id.message_mylist);
		due = (LinearLayout) message.findViewById(R.id.message_due_date);
		main_msg_count = (TextView) message.findViewById(R.id.main_msg_count);
		msg_list = new ArrayList<ConsultBean>();
		due.setOnClickListener(this);
		msg_listview.setOnItemClickListener(this);

	}

	/**
	 * Marks an outgoing message as delivered when the SDK's delivery-ack broadcast arrives.
	 * abortBroadcast stops the ordered broadcast from reaching lower-priority receivers.
	 */
	private BroadcastReceiver deliveryAckMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			LogUtil.Chat("deliveryAckMessageReceiver");
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已送达
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isDelivered = true;
				}
			}
		}
	};
	/**
	 * Same pattern as the delivery receiver, but it sets isAcked (read) from the read-ack
	 * broadcast. Unknown conversations or message ids are skipped.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			LogUtil.Chat("ackMessageReceiver");
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isAcked = true;
				}
			}

		}
	};

	/**
	 * 问诊列表
	 */
	private void getMessageData() {
		// Posts uid and auth_key and shows a blocking progress dialog. Each doctorList entry
		// becomes one ConsultBean, with its hospital, department and group sub-objects flattened
		// into fields, and then handler case 1 decides whether to build the list.
		LogUtil.Main("------getMessageData------");

		String url = ApiUriUtils.GET_SEARCH_GROUP;
		RequestParams params = new RequestParams();
		params.put("user_id", uid);
		params.put("auth_key", auth_key);
		LogUtil.Main("params user_id = " + uid);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在请求数据....");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Main("reuslt = " + result);
					JSONObject obj = new JSONObject(result);
					if ("200".equals(obj.optString("status"))) {
						JSONObject data = obj.getJSONObject("data");
						JSONArray jsonArray = data.getJSONArray("doctorList");
						ConsultBean bean;
						JSONObject object;
						for (int i = 0; i < jsonArray.length(); i++) {
							object = (JSONObject) jsonArray.get(i);
							bean = new ConsultBean();
							bean.setUid(object.optString("uid"));
							bean.setName(object.optString("name"));
							bean.setSex(object.optString("sex"));
							bean.setPortrait(object.optString("portrait"));
							bean.setAge(object.optString("age"));

							bean.setHospital_id(object.optString("hospital_id"));
							// getJSONObject throws when a sub-object is missing. The JSONException
							// branch then dismisses the dialog, while beans added before the bad
							// entry stay in msg_list without any handler refresh.
							bean.setHospital_name(object.getJSONObject("hospital").optString("name"));
							bean.setHospital_address(object.getJSONObject("hospital").optString("address"));

							bean.setDepartment_id(object.optString("department_id"));
							bean.setDepartment_name(object.getJSONObject("department").optString("name"));
							bean.setGroup_no(object.optString("group_no"));

							bean.setGroup_membersonly(object.getJSONObject("group").optString("membersonly"));
							bean.setGroup_allowinvites(object.getJSONObject("group").optString("allowinvites"));
							bean.setGroup_public(object.getJSONObject("group").optString("public"));
							bean.setGroup_name(object.getJSONObject("group").optString("name"));
							bean.setGroup_description(object.getJSONObject("group").optString("description"));
							bean.setGroup_id(object.getJSONObject("group").optString("id"));
							bean.setGroup_maxusers(object.getJSONObject("group").optString("maxusers"));
							bean.setGroup_affiliations_count(object.getJSONObject("group").optString(
									"affiliations_count"));
							// Handler case 1 reads this value from the first bean to decide
							// whether the list adapter is built.
							bean.setGroup_is_proprietaryt(object.getJSONObject("group").optString("is_proprietary"));
							bean.setGroup_portrait(object.getJSONObject("group").optString("portrait"));

							bean.setIndividual_signature(object.optString("individual_signature"));
							bean.setAppointment_data(object.optString("appointment_data"));
							msg_list.add(bean);
						}
						mHandler.sendEmptyMessage(1);
					} else {
						// A non-"200" status dismisses the dialog and leaves msg_list unchanged.
						mDialog.dismiss();
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
					mDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				// Failure dismisses the dialog before anything else, so a body that fails to parse
				// cannot leave it showing.
				mDialog.dismiss();
				if (bytes != null) {
					try {
						String result = new String(bytes, "utf-8");
						JSONObject obj = new JSONObject(result);
						mDialog.dismiss();
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client.post(url, params, handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into msg_list, so list rows and msg_list
		// entries must stay in the same order.
		ConsultBean bean = msg_list.get(position);
		Toast.makeText(MainActivity.this, "加入群聊成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(MainActivity.this, ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		// 群聊
		intent.putExtra("chatType", 2);
		intent.putExtra("userId", bean.getGroup_id());
		startActivityForResult(intent, Const.MESSAGE);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 初始化商站
	 */
	private void initStoreView() {
		// Binds the store page's search box, carousel fragment, four category tiles and hot-goods
		// grid, creates the two store lists, and starts loading the category bar at once so the
		// tile labels can be ready before the page is first shown.
		store_search_edt = (EditText) store.findViewById(R.id.store_search_edt);
		store_search = (LinearLayout) store.findViewById(R.id.store_search);
		store_viewPager = ((ShufflingFigureViewPager) getFragmentManager().findFragmentById(R.id.store_fragment));
		store_instruments = (LinearLayout) store.findViewById(R.id.store_one);
		store_dietary = (LinearLayout) store.findViewById(R.id.store_two);
		store_books = (LinearLayout) store.findViewById(R.id.store_three);
		store_supplies = (LinearLayout) store.findViewById(R.id.store_fourth);
		store_instruments_t = ((TextView) store.findViewById(R.id.store_one_text));
		store_dietary_t = ((TextView) store.findViewById(R.id.store_two_text));
		store_books_t = ((TextView) store.findViewById(R.id.store_three_text));
		store_supplies_t = ((TextView) store.findViewById(R.id.store_fourth_text));
		store_instruments_img = (CircleImageView) store.findViewById(R.id.store_one_img);
		store_dietary_img = (CircleImageView) store.findViewById(R.id.store_two_img);
		store_books_img = (CircleImageView) store.findViewById(R.id.store_three_img);
		store_supplies_img = (CircleImageView) store.findViewById(R.id.store_fourth_img);

		store_sell_more = (TextView) store.findViewById(R.id.store_sell_more);
		store_myGrid = (MyGridView) store.findViewById(R.id.store_mygrid);
		store_list = new ArrayList<StoreGoodsBean>();
		store_BarBeanList = new ArrayList<ShoppingBarBean>();

		// 获取商品购物栏
		getShoppingBarData();

		// A grid tap opens goods details for the store_list entry at that position, passing its id
		// under "id".
		store_myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("id", store_list.get(position).getId());
				intent.putExtra("collect", "");
				intent.putExtra("from", "main");
				intent.putExtras(bundle);
				LogUtil.Store("bean1 = " + store_list.get(position).getName());
				startActivityForResult(intent, Const.STORE_GOODS_DETAILS);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		store_sell_more.setOnClickListener(this);
		store_instruments.setOnClickListener(this);
		store_dietary.setOnClickListener(this);
		store_books.setOnClickListener(this);
		store_supplies.setOnClickListener(this);
		store_search.setOnClickListener(this);
	}

	/**
	 * 获取商品购物栏
	 */
	private void getShoppingBarData() {
		// Loads the category bar with no parameters. The entries are appended to store_BarBeanList
		// and then handler case 3 fills the four tile labels. A non-"200" status shows the
		// server's "info" text as a toast.
		LogUtil.Main("----------------------购物栏-----------------------------------------------------");

		String url = ApiUriUtils.COMMODITY_GET_META;
		RequestParams params = new RequestParams();

		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Main("购物栏-----------result = " + result);

					JSONObject obj = new JSONObject(result);
					if ("200".equals(obj.optString("status"))) {
						JSONObject data = obj.getJSONObject("data");
						JSONArray array = data.getJSONArray("commodityMetaList");
						ShoppingBarBean bean;
						JSONObject jsonObject;

						for (int i = 0; i < array.length(); i++) {
							jsonObject = (JSONObject) array.get(i);
							bean = new ShoppingBarBean();
							bean.setName(jsonObject.optString("name"));
							bean.setIcon(jsonObject.optString("icon"));
							bean.setLink(jsonObject.optString("link"));
							bean.setType(jsonObject.optString("type"));
							// The list is appended to, not replaced, so a second successful load
							// adds entries after the first set.
							store_BarBeanList.add(bean);
						}
						mHandler.sendEmptyMessage(3);
					} else {
						Toast.makeText(MainActivity.this, obj.optString("info"), Toast.LENGTH_SHORT).show();
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				if (bytes != null) {
					try {
						String result = new String(bytes, "utf-8");
						JSONObject obj = new JSONObject(result);
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client.post(url, params, handler);

	}

	/** 获取热销商品 */
	private void getHotCommodity() {
		// Requests ten hot goods behind a progress dialog. Beans are appended to store_list, and
		// handler case 0 creates the grid adapter or refreshes it and dismisses the dialog.
		String url = ApiUriUtils.GET_HOT_COMMODITY;
		RequestParams params = new RequestParams();
		params.put("length", "10");
		LogUtil.Main("热销商品-------params = " + params);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在请求数据....");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Main("热销商品-----------result = " + result);

					JSONObject obj = new JSONObject(result);
					if ("200".equals(obj.optString("status"))) {
						JSONObject data = obj.getJSONObject("data");
						JSONArray array = data.getJSONArray("commodityList");
						LogUtil.Main("热销商品-----------array = " + array);

						StoreGoodsBean bean;
						JSONObject jsonObject;

						for (int i = 0; i < array.length(); i++) {
							jsonObject = (JSONObject) array.get(i);
							String id = jsonObject.optString("id");
							String name = jsonObject.optString("name");
							String image = jsonObject.optString("image");
							String sales_volume = jsonObject.optString("sales_volume");
							String preferential_price = jsonObject.optString("preferential_price");
							String type = jsonObject.optString("type");
							String link = jsonObject.optString("link");
							bean = new StoreGoodsBean();
							bean.setId(id);
							bean.setName(name);
							bean.setImg(image);
							bean.setSales_volume(sales_volume);
							bean.setPreferential_price(preferential_price);
							bean.setType(type);
							bean.setLink(link);
							store_list.add(bean);
						}
						mHandler.sendEmptyMessage(0);
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				if (bytes != null) {
					try {
						String result = new String(bytes, "utf-8");
						JSONObject obj = new JSONObject(result);
						// On failure the dialog is dismissed only here, after a response body
						// parses as JSON.
						mDialog.dismiss();
					} catch (UnsupportedEncodingException e) {
						LogUtil.printStackTrace(e);
					} catch (JSONException e) {
						LogUtil.printStackTrace(e);
					}
				}
			}
		};
		client.post(url, params, handler);

	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may touch views. Codes: 0 hot goods, 1 message list, 3 store bar labels, 4 home tile labels.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				LogUtil.Main("store_list.size = " + store_list.size());
				// The adapter keeps its list reference, so later appends to store_list appear
				// after notifyDataSetChanged.
				if (store_adapter == null) {
					store_adapter = new StoreMyGridViewAdapter(store_list, MainActivity.this);
					store_myGrid.setAdapter(store_adapter);
					mDialog.dismiss();
				} else {
					store_adapter.notifyDataSetChanged();
					mDialog.dismiss();
				}
				break;
			// 消息获取数据处理
			case 1:
				LogUtil.Main("mHandler-------msg");
				LogUtil.Main("mHandler-------msg_list = " + msg_list.size());
				if (msg_list.size() != 0) {
					if (msg_adapter == null) {
						// The adapter is built only when the first bean's proprietary flag is "1",
						// and it is built from that one bean. Example: a first bean with "0" gets
						// the dialog dismissed but no adapter, so msg_adapter stays null and page
						// 1 reloads on the next visit.
						if (msg_list.get(0).getGroup_is_proprietaryt().equals("1")) {
							msg_adapter = new MessageListAdapter(msg_list.get(0), MainActivity.this);
							msg_listview.setAdapter(msg_adapter);
							mDialog.dismiss();
						}
						mDialog.dismiss();
					} else {
						msg_adapter.notifyDataSetChanged();
						mDialog.dismiss();
					}
				} else {
					mDialog.dismiss();
				}
				break;
			case 3:
				// Reads bar entries 0 to 3 directly, so this case expects at least four entries in
				// store_BarBeanList.
				store_instruments_t.setText(store_BarBeanList.get(0).getName());
				store_dietary_t.setText(store_BarBeanList.get(1).getName());
				store_books_t.setText(store_BarBeanList.get(2).getName());
				store_supplies_t.setText(store_BarBeanList.get(3).getName());
				break;
			case 4:
				LogUtil.Main("mHandler-------msg");
				// Stops when no classifies arrived. Otherwise entries 0 to 3 become the four home
				// labels; msg.obj is not read.
				if (classifies.size() <= 0) break;
				text1.setText(classifies.get(0).getName());
				text2.setText(classifies.get(1).getName());
				text3.setText(classifies.get(2).getName());
				text4.setText(classifies.get(3).getName());
				break;
			default:
				break;
			}
		}
	};

	/** 商站广告轮播 **/

	private void getStoreAdvertising_list() {
		// Same as the home ad loader but with adType "2". It fills store_infos and store_views
		// with the same wrap-around layout and rotation rule.
		String url = ApiUriUtils.ADVERTISING_LIST;
		RequestParams params = new RequestParams();
		params.put("adType", "2");
		params.put("position", "1");
		params.put("length", "5");

		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Main("轮播图------result = " + result);

					JSONObject object = new JSONObject(result);
					if ("200".equals((object.optString("status"))) && object.getJSONArray("data").length() > 0) {
						JSONArray array = object.getJSONArray("data");
						ShuffingFigureBean bean;
						JSONObject object1;
						for (int i = 0; i < array.length(); i++) {
							object1 = (JSONObject) array.get(i);
							String id = object1.optString("id");
							String bind_id = object1.optString("bind_id");
							String image_url = object1.optString("image_url");
							String ad_type = object1.optString("ad_type");
							String post_url = object1.optString("post_url");
							bean = new ShuffingFigureBean();
							bean.setId(id);
							bean.setUrl(image_url);
							bean.setBind_id(bind_id);
							bean.setAd_type(ad_type);
							bean.setPost_url(post_url);
							store_infos.add(bean);
							LogUtil.Main("轮播图------store_infos = " + store_infos.get(i).getUrl());
						}
						LogUtil.Main("轮播图------store_infos.size = " + store_infos.size());
						store_views.add(ViewFactory.getImageView(MainActivity.this,
								store_infos.get(store_infos.size() - 1).getUrl()));
						for (int i = 0; i < store_infos.size(); i++) {
							store_views.add(ViewFactory.getImageView(MainActivity.this, store_infos.get(i).getUrl()));
						}
						store_views.add(ViewFactory.getImageView(MainActivity.this, store_infos.get(0).getUrl()));
						store_viewPager.setCycle(true);
						store_viewPager.setData(store_views, store_infos, mStoreCycleViewListener);
						if (store_infos.size() == 1) {
							store_viewPager.setWheel(false);
						} else {
							store_viewPager.setWheel(true);
							store_viewPager.setTime(2000);
						}
						isFirst_store_Advertising_list = false;
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				Toast.makeText(MainActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}

		};

		client.post(url, params, handler);

	}

	// 商站通知地址对应栏目

	private ShufflingFigureViewPager.ImageViewListener mStoreCycleViewListener = new ShufflingFigureViewPager.ImageViewListener() {

		@Override
		public void onImageClick(ShuffingFigureBean bean, int postion, View imageView) {
			// Same routing as the home listener, including the request codes, so an article opened
			// from a store ad returns to the home page.
			if (store_viewPager.isCycle()) {
				postion = postion - 1;
				if ("1".equals(bean.getAd_type())) {
					Intent intent = new Intent(MainActivity.this, ArticleActivity.class);
					intent.putExtra("url", bean.getPost_url());
					intent.putExtra("id", bean.getBind_id());
					intent.putExtra("collect", "");
					intent.putExtra("from", "main");
					startActivityForResult(intent, Const.HOME_ADVERTISING_LIST);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else if ("2".equals(bean.getAd_type())) {
					Intent intent = new Intent(MainActivity.this, GoodsDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("id", bean.getBind_id());
					intent.putExtra("collect", "");
					intent.putExtra("from", "main");
					intent.putExtras(bundle);
					startActivityForResult(intent, Const.STORE_ADVERTISING_LIST);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		}
	};

	/**
	 * 初始化个人中心
	 */
	private void initPersonalView() {
		// Binds the personal page and fills it from preferences. Avatar: placeholder when the
		// stored string is empty, otherwise loaded from it. The group number shows the literal
		// text " null" when its preference is empty.
		personal_img = (CircleImageView) personal.findViewById(R.id.personal_img);
		personal_nickname = (TextView) personal.findViewById(R.id.personal_nickname);
		personal_group_no = (TextView) personal.findViewById(R.id.personal_group_no);
		personal_edit_data = (TextView) personal.findViewById(R.id.personal_edit_data);
		personal_account_management = (LinearLayout) personal.findViewById(R.id.personal_account_management);
		personal_shopping_list = (LinearLayout) personal.findViewById(R.id.personal_shopping_list);
		personal_collect = (LinearLayout) personal.findViewById(R.id.personal_collect);
		personal_progress = (LinearLayout) personal.findViewById(R.id.personal_progress);
		personal_about = (LinearLayout) personal.findViewById(R.id.personal_about);

		personal_edit_data.setOnClickListener(this);
		personal_account_management.setOnClickListener(this);
		personal_shopping_list.setOnClickListener(this);
		personal_collect.setOnClickListener(this);
		personal_progress.setOnClickListener(this);
		personal_about.setOnClickListener(this);

		if ("".equals(PreferencesUtil.getSharePreStr(this, "personal_img"))) {
			personal_img.setImageResource(R.mipmap.icon_empty);
		} else {
			ImgUtil.getImageLoder(this).displayImage(PreferencesUtil.getSharePreStr(this, "personal_img"),
					personal_img, ImgUtil.getIconOptions());
		}
		String name = PreferencesUtil.getSharePreStr(MainActivity.this, "personal_name");
		String group_no = PreferencesUtil.getSharePreStr(MainActivity.this, "personal_group_no_name");
		if ("".equals(group_no)) {
			personal_group_no.setText(" null");
		} else {
			personal_group_no.setText(group_no);
		}

		LogUtil.Main("--------------------------name = " + name + "----------group_no = " + group_no);
		personal_nickname.setText(name);

	}

	/**
	 * Registered as a global receiver at priority 1000 for MESSAGE_RECEIVED_ACTION; onDestroy
	 * unregisters it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds one line per field; extras are included only when ExampleUtil.isEmpty says
			// they are present. Example: title "T", message "M", no extras gives "title :
			// T\nmessage : M\n", which setCostomMsg only logs.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				String title = intent.getStringExtra(KEY_TITLE);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_TITLE + " : " + title + "\n");
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
		LogUtil.Main("msg = " + msg);
	}

	/**
	 * Chat connection callbacks. They may arrive off the main thread, which is why onDisconnected
	 * moves its UI work through runOnUiThread.
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			LogUtil.Main("已连接到服务器");
			// When the "wechat_send" preference is false, PayActivity.send() is called on each
			// connect, until something sets that flag.
			if (!PreferencesUtil.getSharePreBoolean(MainActivity.this, "wechat_send")) {
				PayActivity.send();
			}
			// 通知SDK界面已初始化完毕
			new Thread() {
				@Override
				public void run() {
					// Tells the SDK the UI is ready; it runs on a new thread so onConnected
					// returns at once.
					EMChat.getInstance().setAppInited();
				}
			}.start();

		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// -1023: 帐号被移除; -1014: 帐号在其他设备登陆
					if (error == -1023) {
						// Account removal shows a toast and then the non-cancelable removal
						// dialog, which logs out.
						Toast.makeText(MainActivity.this, "帐号已经被移除", Toast.LENGTH_SHORT).show();

						LogUtil.Main("帐号已经被移除");
						onCurrentAccountRemoved();
					} else if (error == -1014) {
						Toast.makeText(MainActivity.this, "帐号在其他设备登陆", Toast.LENGTH_SHORT).show();

						LogUtil.Main("帐号在其他设备登陆");
						onConnectionConflict();
					} else if (NetUtils.hasNetwork(MainActivity.this)) {
						LogUtil.Main("连接不到聊天服务器");
					} else {
						Toast.makeText(MainActivity.this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();

						LogUtil.Main("当前网络不可用，请检查网络设置");
					}
				}
			});
		}
	}

	/**
	 * Extension point; subclasses can change what happens on a login conflict.
	 */
	protected void onConnectionConflict() {
		showConflictDialog();
	}

	protected void onCurrentAccountRemoved() {
		showAccountRemovedDialog();
	}

	/**
	 * Receives the three event types registered in onResume. New messages also go to the notifier;
	 * all three refresh the unread badge and the message list through refreshUIWithMessage.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			EMMessage message = (EMMessage) event.getData();
			DemoHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUIWithMessage();
			break;
		case EventOfflineMessage:
			refreshUIWithMessage();
			break;
		case EventConversationListChanged:
			refreshUIWithMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取消息的广播接收者
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Receives the SDK's new-message broadcast at priority 3 and aborts it. For group chat the
		 * target id from message.getTo() replaces the sender as the key; beyond logging, no state
		 * is changed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 取消默认的receiver
			abortBroadcast();
			LogUtil.Chat("NewMessageBroadcastReceiver");
			String msgId = intent.getStringExtra("msgid");
			String username = intent.getStringExtra("from");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			EMConversation conversation = EMChatManager.getInstance().getConversation(username);
			List<EMMessage> messages = conversation.getAllMessages();
			LogUtil.Chat("message = " + messages);

			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				username = message.getTo();
			}
			if (!username.equals(username)) {
			}
		}
	}

	// 帐号冲突、帐号移除对话框
	private android.app.AlertDialog.Builder conflictBuilder;
	/**
	 * Builders are reused across calls and set to null when the user confirms, so the next event
	 * creates a fresh builder.
	 */
	private android.app.AlertDialog.Builder accountRemovedBuilder;
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	/**
	 * Static so that other classes and the saved instance state can see whether a conflict logout
	 * happened.
	 */
	public static boolean isConflict = false;
	private static boolean isCurrentAccountRemoved = false;

	/**
	 * Lets other classes ask whether the account-removed dialog has been shown in this process.
	 */
	public static boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * Logs out from the chat SDK first, then shows a non-cancelable dialog unless the activity is
	 * finishing. Its only button finishes this activity, clears "isLogin" and opens LoginActivity.
	 * Any exception while showing it is logged and swallowed.
	 */
	private void showConflictDialog() {
		isConflictDialogShow = true;
		DemoHelper.getInstance().logout(false, null);
		String st = getResources().getString(R.string.Logoff_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (conflictBuilder == null) {
					conflictBuilder = new android.app.AlertDialog.Builder(MainActivity.this);
				}
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						conflictBuilder = null;
						MainActivity.this.finish();
						PreferencesUtil.putSharePreBoolean(MainActivity.this, "isLogin", false);
						MainActivity.this.startActivity(new Intent(MainActivity.this, LoginActivity.class));
					}
				});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				// Set only after show() succeeds; if showing throws, the flag stays false.
				isConflict = true;
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}

		}

	}

	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		// Same flow as the conflict dialog with the removal texts. It has no isFinishing check,
		// and isCurrentAccountRemoved is set after a successful show.
		isAccountRemovedDialogShow = true;
		DemoHelper.getInstance().logout(false, null);
		String st5 = getResources().getString(R.string.Remove_the_notification);
		try {
			if (accountRemovedBuilder == null)
				accountRemovedBuilder = new android.app.AlertDialog.Builder(MainActivity.this);
			accountRemovedBuilder.setTitle(st5);
			accountRemovedBuilder.setMessage("此用户已被移除");
			accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					accountRemovedBuilder = null;
					MainActivity.this.finish();
					PreferencesUtil.putSharePreBoolean(MainActivity.this, "isLogin", false);
					MainActivity.this.startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			});
			accountRemovedBuilder.setCancelable(false);
			accountRemovedBuilder.create().show();
			isCurrentAccountRemoved = true;
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}

	}

	/**
	 * Safe to call from SDK threads: the unread badge and the list refresh run on the UI thread.
	 */
	private void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			public void run() {
				updateUnreadlabel();
				if (msg_adapter != null) {
					msg_adapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Unread badge on the message page, bound in initMsgView.
	 */
	private TextView main_msg_count;

	/**
	 * Shows the count only when it is positive; otherwise the badge becomes INVISIBLE and keeps
	 * its layout space.
	 */
	private void updateUnreadlabel() {
		LogUtil.Main("updateUnreadlabel------------------------------------------------");
		int count = getUnreadMsgCountTotal();
		LogUtil.Main("updateUnreadlabel----------------------------count = " + count);

		if (count > 0) {
			main_msg_count.setText(String.valueOf(count));
			main_msg_count.setVisibility(View.VISIBLE);
		} else {
			main_msg_count.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * get unread message count
	 */
	private int getUnreadMsgCountTotal() {
		// Total unread minus unread in chat rooms. Example: 7 unread in total and chat rooms
		// holding 3 and 1 gives 3.
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the super call runs; the new intent is not stored with setIntent, so getIntent()
		// still returns the original.
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// A second press within the window finishes the activity; initSetTitle then resets the
		// home title bar.
		if (isExist) {
			MainActivity.this.finish();
			initSetTitle();
		} else {
			this.isExist = true;
			Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
			timeTask = new TimerTask() {
				@Override
				public void run() {
					isExist = false;
				}
			};
			// Clears the flag after a delay of 2000 ms on the timer thread, so the second press
			// must come within that time.
			timer.schedule(timeTask, 2000);
		}
	}

	@Override
	protected void onResume() {
		// Set before super.onResume so the flag is already true while the lifecycle call runs.
		isForeground = true;
		super.onResume();
		DemoHelper sdkHelper = DemoHelper.getInstance();
		sdkHelper.pushActivity(this);
		// Event registration is paired with unregisterEventListener in onStop, so chat events
		// reach this screen only while it is visible.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
	}

	@Override
	protected void onStop() {
		// Unregisters and pops from the helper's stack before clearing the foreground flag and
		// calling super.
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHelper sdkHelper = DemoHelper.getInstance();
		sdkHelper.popActivity(this);
		isForeground = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations from onCreate and initMsgView. The chat receivers are
		// unregistered only when connectionListener is set, which happens in register().
		super.onDestroy();
		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}

		unregisterBroadcastReceiver();
		unregisterReceiver(mMessageReceiver);

		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
			unregisterReceiver(ackMessageReceiver);
			unregisterReceiver(msgReceiver);
			unregisterReceiver(deliveryAckMessageReceiver);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// Stores the two static flags under "isConflict" and "account_removed" before super saves
		// the view state.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState, outPersistentState);
	}

	/**
	 * Requests the home categories (type "1") and caches the raw response text in the "classifies"
	 * preference before parsing, so getClassify can rebuild the list later without the network.
	 * Parsed entries are appended to classifies, and handler case 4 shows them.
	 */
	private void getHomeText() {
		String url = ApiUriUtils.GET_HOME_CLASSIFY;
		RequestParams params = new RequestParams();
		params.put("type", "1");
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "utf-8");
					LogUtil.Main("result = " + result);
					// The whole response is stored even when its status is not "200"; getClassify
					// checks the status again when it parses it.
					PreferencesUtil.putSharePreStr(MainActivity.this, "classifies", result);
					JSONObject object = new JSONObject(result);
					LogUtil.Main("===text==2222222=" + result);
					if ("200".equals((object.optString("status")))) {
						String str = object.getString("data");
						// "data" is read as a string and parsed again, so both a real JSON array
						// and a string holding one are accepted.
						JSONArray array = new JSONArray(str);
						Classify classify;
						JSONObject jsonObject;
						for (int i = 0; i < array.length(); i++) {
							jsonObject = (JSONObject) array.get(i);
							classify = new Classify();
							String id = jsonObject.optString("id");
							String name = jsonObject.optString("name");
							String icon = jsonObject.optString("icon");
							classify.setId(id);
							classify.setIcon(icon);
							classify.setName(name);
							classifies.add(classify);

						}

						android.os.Message msg = new android.os.Message();
						msg.what = 4;
						msg.obj = classifies;
						mHandler.sendMessage(msg);
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.printStackTrace(e);
				} catch (JSONException e) {
					LogUtil.printStackTrace(e);

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				Toast.makeText(MainActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}

		};

		client.post(url, params, handler);

	}

	private List<Classify> getClassify() {
		// Rebuilds the list from the cached response each time a home tile is tapped. An empty or
		// invalid cache throws JSONException, which is logged, leaving the list empty so the
		// caller's size guard stops the launch. Example: a cached response with four categories
		// gives four entries, and tile two reads entry 1.
		classifies.clear();

		String result = PreferencesUtil.getSharePreStr(MainActivity.this, "classifies");
		JSONObject object;

		try {
			LogUtil.Main("result = " + result);
			// Writes back the same string it just read, so the stored value does not change.
			PreferencesUtil.putSharePreStr(MainActivity.this, "classifies", result);
			object = new JSONObject(result);
			LogUtil.Main("===text==2222222=" + result);
			if ("200".equals((object.optString("status")))) {
				String str = object.getString("data");
				JSONArray array = new JSONArray(str);
				Classify classify;
				JSONObject jsonObject;
				for (int i = 0; i < array.length(); i++) {
					jsonObject = (JSONObject) array.get(i);
					classify = new Classify();
					String id = jsonObject.optString("id");
					String name = jsonObject.optString("name");
					String icon = jsonObject.optString("icon");
					classify.setId(id);
					classify.setIcon(icon);
					classify.setName(name);
					classifies.add(classify);

				}

				// Posts code 4 again, so the home labels are refreshed from the rebuilt list.
				android.os.Message msg = new android.os.Message();
				msg.what = 4;
				msg.obj = classifies;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			LogUtil.printStackTrace(e);
		}

		return classifies;
	}

	/** 分类数据为空时提示用户数据正在加载 */
	public void getnet() {

		// Only shows a toast; it starts no request. The list is refilled only by getHomeText or
		// getClassify.
		if (classifies.size() <= 0) {
			Toast.makeText(MainActivity.this, "请稍等，网络正在加载数据！", Toast.LENGTH_SHORT).show();
		}

	}
}
