/*
 * Shows two swipeable pages, a chat-conversation list and a list of people the user cares about,
 * and keeps them in step with a server and the EaseMob chat SDK. Each onResume clears the shared
 * state, fetches the care list with an Authorization header from shared preferences and fetches
 * pending add requests on a separate thread. handlerJson turns the care-list JSON into the Data
 * maps and the comma-joined CareHxName string, then posts message 3. The handler then binds both
 * lists and fills conversationList with only the conversations whose user is in CareHxName. An SDK
 * event listener rebuilds that list when a new message arrives.
 */
package com.evmero.pulseware.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.easeui.widget.EaseConversationList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;
import com.evmero.adapter.CustomAdapter;
import com.evmero.adapter.CustomPagerAdapter;
import com.evmero.adapter.LookPersonInfoAdapter;
import com.evmero.pulseware.customview.CustomProgressDialog;
import com.evmero.pulseware.group.bean.ICarePersonBean;
import com.evmero.pulsewave.R;
import com.evmero.util.DateUtil;
import com.evmero.util.FileUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.StringUtils;
import com.evmero.util.ThreadManag;
import com.evmero.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own pager and tab clicks, so tab highlighting is kept in step whether the page
 * changes by swipe or by tap.
 */
public class GroupActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private CustomPagerAdapter mAdapter;

	private LayoutInflater mLayoutInflater;
	private ViewPager pager;

	private RelativeLayout mTalkView, mCircleView;

	private TextView mAddCount;

	/**
	 * Page order matters: index 0 is the talk page and index 1 the circle page, matching the cases
	 * in onPageSelected and onClick.
	 */
	private ArrayList<View> mPagerView = new ArrayList<View>();

	private View line, mCircle, mTalk, mTopic;
	private CustomAdapter mTalkAdapter, mCirListAdpater, mTopicAdapter;

	private ListView mTalkListView, mTopicListView;
	private ListView iCareList;

	private HttpUtils httpUtils;
	private RequestParams requestParams;
	LinearLayout mCirListView;
	private CustomProgressDialog mProgressDialog;
	private String[] talkStr, circleStr, topicStr;
	private List<Map<String, Object>> mCirDate = new ArrayList<Map<String, Object>>(),
			mTalkDate = new ArrayList<Map<String, Object>>(),
			mTopicDate = new ArrayList<Map<String, Object>>();

	/**
	 * Read from shared preferences in onResume and reused as the Authorization header of both GET
	 * requests.
	 */
	private String authorization;

	private int[] circleImg = new int[] { R.drawable.group_item_add,
			R.drawable.group_item_near, R.drawable.group_item_per,
			R.drawable.group_item_per };

	/**
	 * Filled by Gson in handlerJson and left null if parsing fails.
	 */
	private List<ICarePersonBean> iCarePersonlist;

	/**
	 * Reset to 0 before each request fetch and set to the number of entries whose State is "0".
	 */
	public int addMePeoplecount = 0;

	/**
	 * what codes for handler messages; code 3, used literally below, means the care list has been
	 * parsed into Data.
	 */
	protected static final int HAVE_PEPPLE_ADD_YOU = 0;
	protected static final int HAVE_NO_PEOPLE_ADD_YOU = 1;
	/**
	 * Created with the default constructor while the activity is built, so messages are handled on
	 * the main thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == HAVE_PEPPLE_ADD_YOU) {
				// arg1 is the pending-request count; a count of 0 hides the badge instead of
				// showing "0".
				if (msg.arg1 == 0) {
					mAddCount.setVisibility(View.INVISIBLE);
				} else {
					
					mAddCount.setVisibility(View.VISIBLE);
					mAddCount.setText(String.valueOf(msg.arg1));
				}

			} else if (msg.what == HAVE_NO_PEOPLE_ADD_YOU) {
				mAddCount.setVisibility(View.INVISIBLE);
			} else if (msg.what == 3) {
				// Message 3 arrives only after handlerJson has filled Data and CareHxName, which
				// the adapter, the list init and loadConversationList all read.
				adapter = new LookPersonInfoAdapter(GroupActivity.this,
						Data);
				iCareList.setAdapter(adapter);
				conversationListView.init(conversationList, Data);
				conversationList.addAll(loadConversationList());
				mProgressDialog.dismiss();
			}

		};
	};

	private EaseConversationListFragment.EaseConversationListItemClickListener listItemClickListener;
	/**
	 * Comma-terminated list of the chat user names of cared-for people, e.g. "a,bc,"; reset to ""
	 * in onResume so names from earlier resumes do not pile up.
	 */
	String CareHxName = null;
	private EMEventListener mEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_group);
		initView();
		initPageView();
		initOnClickEvent();

		// The dialog stays up until the care-list request ends, through message 3, a failure or an
		// empty or unparsable reply.
		mProgressDialog = new CustomProgressDialog(this);

		mProgressDialog
				.show(getString(R.string.care_add_by_number_activity_getting_data));

	}

	@Override
	protected void onRestart() {
		// Clears the conversations so that reloading in onResume does not add them a second time.
		conversationList.clear();// 每次进来 先清空 再加载
		super.onRestart();
	}

	@Override
	protected void onResume() {

		conversationList.clear();// 每次进来 先清空 再加载
		// Must be reset before the care-list request, because handlerJson only appends to it.
		CareHxName = "";
		if (Data != null && Data.size() > 0) {
			Data.clear();

		}
		iCareList = (ListView) mCircle.findViewById(R.id.list_care);
		iCareList.setDivider(null);

		// A new list is bound to the adapter on each resume, through message 3.
		Data = new ArrayList<Map<String, String>>();
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		requestParams = new RequestParams();
		authorization = SharedPreferencesUtil.getString(GroupActivity.this,
				"http_authorzation", "");
		requestParams.addHeader("Authorization", authorization);
		// The care list is fetched on a pooled thread and the request list on a new thread, so
		// neither blocks the UI and they may finish in either order.
		ThreadManag.getSinglePool().execute(new getICareList(requestParams));
		
		//获取被邀请信息
		new Thread(){
			public void run() {
				addMePeoplecount =0;
				getRequestList();
			};
		}.start();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in setTalkData, so the SDK stops calling into this destroyed
		// activity.
		EMChatManager.getInstance().unregisterEventListener(mEventListener);
		super.onDestroy();
	}

	// 初始化控件
	private void initView() {
		// Must run before initPageView, which uses the inflater and the pager found here.
		mLayoutInflater = LayoutInflater.from(this);
		pager = (ViewPager) findViewById(R.id.pager);
		mCircleView = (RelativeLayout) findViewById(R.id.group_circle);
		mTalkView = (RelativeLayout) findViewById(R.id.group_talk);
		mTalkView
				.setBackground((getResources().getDrawable(R.drawable.fgmt_group_select)));
		line = (View) findViewById(R.id.group_talk_line);

		mBack = (ImageView) findViewById(R.id.title_back);

	}

	// 控件点击事件
	private void initOnClickEvent() {
		mTalkView.setOnClickListener(this);
		mCircleView.setOnClickListener(this);

		mBack.setOnClickListener(this);

	}

	// 添加控件
	private void initPageView() {

		setCircleData();
		setTalkData();

		// The talk page is added first so that it is page 0.
		mPagerView.add(mTalk);
		mPagerView.add(mCircle);

		mAdapter = new CustomPagerAdapter(mPagerView);
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(this);
		// The badge lives inside the inflated circle page, so it is looked up only after
		// setCircleData has created mCircle.
		mAddCount = (TextView) mCircle.findViewById(R.id.add_me_count);

	}

	/**
	 * 会话列表
	 */
	private void setTalkData() {
		mTalk = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.pager_group_talk, null);
		// init conversation list
		conversationListView = (EaseConversationList) mTalk
				.findViewById(R.id.group_conversation_list);

		conversationListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@SuppressWarnings("resource")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Finds the peer's icon and nickname by matching the conversation's user
						// name against the HXUserName of each Data entry; the first match wins,
						// and with no match those two extras are simply left out.
						EMConversation conversation = conversationListView
								.getItem(position);
						String userName = conversation.getUserName();
						// start chat acitivity
						Intent intent = new Intent(GroupActivity.this,
								ChatActivity.class);

						Bundle chatBundle = new Bundle();//聊天详情界面,获取对方的头像和昵称

						// it's single chat
						
						/*准备参数
						 * myNickName 自己的昵称
						 * myHXName 环信名
						 * iconUrl 头像地址.
						 * userId 对方的环信名
						 * urlIcon 对方的头像地址
						 * nickname对方的昵称
						 * */

						for (int i = 0; i < Data.size(); i++) {
							Map<String, String> mUser = Data.get(i);
							if (mUser != null
									&& mUser.containsKey("HXUserName")) {

								String hxUername = mUser.get("HXUserName");
								if (hxUername.equals(userName)) {
									chatBundle.putString("urlIcon",
											Data.get(i).get("Icon"));

									chatBundle.putString("nickname",
											Data.get(i).get("Nickname"));
									break;
								}
							}
						}
						// The user's own chat name, nickname and avatar come from shared
						// preferences, with "" as the default when missing.
						String myHXName = SharedPreferencesUtil.getString(
								GroupActivity.this, "person_hxusername", "");
						String myNickName = SharedPreferencesUtil.getString(
								GroupActivity.this, "person_nickname", "");

						String iconUrl = SharedPreferencesUtil.getString(
								GroupActivity.this, "person_avatar", "");

						chatBundle.putString("myHXName", myHXName);
						chatBundle.putString("myNickName", myNickName);
						chatBundle.putString("iconUrl", iconUrl);
						chatBundle.putString("userId", userName);

						intent.putExtras(chatBundle);

						startActivity(intent);

					}
				});

		conversationListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(final AdapterView<?> parent,
							final View view, final int position, long id) {

						final EMConversation conversation = conversationListView
								.getItem(position);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								GroupActivity.this);
						builder.setTitle(
								getString(R.string.launch_activity_warring))
								.setMessage(
										getString(R.string.delete_conversion));

						builder.setPositiveButton(
								R.string.launch_activity_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										// After confirmation, the row is dropped from the view and
										// the list, the SDK clears that user's conversation, and
										// the list view is refreshed.
										parent.removeViewInLayout(view);
										conversationList.remove(position);
										EMChatManager.getInstance()
												.clearConversation(
														conversation
																.getUserName());
										conversationListView.refresh();
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(R.string.launch_activity_cancle, null);
						builder.show();
						return true;
					}
				});

		// On each new message the whole filtered and sorted list is rebuilt, so ordering by latest
		// message stays correct; other events are ignored.
		mEventListener = new EMEventListener() {

			@Override
			public void onEvent(EMNotifierEvent event) {

				switch (event.getEvent()) {
				
				case EventNewMessage: {
					
	
					conversationList.clear();
					conversationList.addAll(loadConversationList());
					  
					  
					EMMessage data = (EMMessage) event.getData();
					conversationListView.refresh();
					break;
				}
				default:
					break;
				}
			}
		};
		EMChatManager.getInstance().registerEventListener(mEventListener);
	}

	/**
	 * 关心的人
	 */
	private void setCircleData() {
		// Tapping the add-person row opens the add-care screen; the people themselves are bound to
		// iCareList in the handler.
		mCircle = mLayoutInflater.inflate(R.layout.pager_group_circle, null);

		mCirListView = (LinearLayout) mCircle
				.findViewById(R.id.add_care_person_root);

		mCirListAdpater = new CustomAdapter(this, mCirDate);
		mCirListView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(GroupActivity.this, CareaddActivity.class);
				startActivity(it);

			}
		});
	}

	protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private EaseConversationListFragment conversationListFragment;
	protected EaseConversationList conversationListView;
	private ImageView mBack;
	/**
	 * Each map holds one cared-for person's fields under keys such as "HXUserName", "Icon" and
	 * "Nickname"; it is shared by the care adapter, the conversation list and the chat-item click
	 * lookup.
	 */
	private List<Map<String, String>> Data;
	private LookPersonInfoAdapter adapter;
	
	/**
	 * 获得本地会话中关心的人的会话
	 */
	protected List<EMConversation> loadConversationList() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();

		// 过滤掉messages size为0的conversation及不在关心列表中的conversation
		// 排序前先记录最后一条消息的时间
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Keeps only conversations that have messages and whose user name is in CareHxName.
		// Wrapping both sides in commas stops partial matches: with CareHxName "a,bc," the text is
		// ",a,bc,", so user "bc" matches ",bc," but user "b" does not match ",b,". The table is
		// locked while it is iterated.
		synchronized (conversations) {
			int count = 0;
			for (EMConversation conversation : conversations.values()) {

				if (conversation.getAllMessages().size() != 0
						&& ("," + CareHxName).contains("," + conversation.getUserName() + ",")) {
					LoggerUtil.i(conversation.getUserName());

					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
					count++;

				}
			}
		}
		// If sorting throws, the list keeps its unsorted order instead of failing the load.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Strips the timestamps, keeping the sorted order.
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first: a pair whose time is larger than the other's sorts before it, so
		// times 100 and 200 come out as 200, 100, and equal times compare as 0.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}



	@Override
	public void onPageScrollStateChanged(int position) {

		// Refreshes the conversation rows whenever the pager's scroll state changes.
		conversationListView.refresh();

	}

	@Override
	public void onPageScrolled(int positionS, float arg1, int positionE) {

	}

	@Override
	public void onPageSelected(int position) {
		// Both tabs are cleared and then only the selected one is highlighted; the line under the
		// talk tab is shown only on page 0.
		mTalkView.setBackground(null);
		mCircleView.setBackground(null);
		switch (position) {
		case 0:
			line.setVisibility(View.VISIBLE);
			mTalkView.setBackground((getResources()
					.getDrawable(R.drawable.fgmt_group_select)));
			break;
		case 1:
			mCircleView.setBackground((getResources()
					.getDrawable(R.drawable.fgmt_group_select)));
			line.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int ids = v.getId();
		// Backgrounds are cleared before the switch, so a tap on the back button leaves neither
		// tab highlighted as the activity finishes.
		mTalkView.setBackground(null);
		mCircleView.setBackground(null);
		switch (ids) {
		case R.id.title_back:
			finish();
			break;
		case R.id.group_talk:
			pager.setCurrentItem(0);
			mTalkView
					.setBackground((getResources()
							.getDrawable(R.drawable.fgmt_group_select)));
			break;
		case R.id.group_circle:
			pager.setCurrentItem(1);
			mCircleView
					.setBackground((getResources()
							.getDrawable(R.drawable.fgmt_group_select)));
			break;
		}
	}

	/**
	 * Runnable used by onResume to send the care-list GET with the params it was given; the
	 * response is handed to handlerJson.
	 */
	class getICareList implements Runnable {
		private RequestParams mParams;

		public getICareList(RequestParams params) {
			this.mParams = params;

		}

		@Override
		public void run() {
			LoggerUtil
					.i("url:" + HttpUrl.GET_CARE_PEOPLE);

			httpUtils.send(HttpRequest.HttpMethod.GET,
					HttpUrl.GET_CARE_PEOPLE,
					mParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							int code = arg0.getExceptionCode();
							// On failure the progress dialog is dismissed here, since message 3
							// will never come.
							mProgressDialog.dismiss();
							ToastUtil.toastShort(GroupActivity.this,
									getString(R.string.login_activity_net_err));

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;

							try {
								// A JSONException from handlerJson is only printed, which leaves
								// the dialog up.
								handlerJson(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});

		}

	}
	/**
	 * 获取请求的列表
	 */
	private void getRequestList () {
		
		// Fetches the list of people asking to add the user and reports the pending count to the
		// handler, which updates the badge on the circle page.
		RequestParams par = new RequestParams();
		par.addHeader("Authorization", authorization);
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				HttpUrl.GET_REQUEST_ADD_ME
				, par, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						int code = arg0.getExceptionCode();
						LoggerUtil.i("code:" + code);
						ToastUtil.toastShort(GroupActivity.this,
								getString(R.string.login_activity_net_err));
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						LoggerUtil.i("请求ok");
						LoggerUtil.i(result);
						// An empty body means no requests and hides the badge; otherwise the body
						// is read as a JSON array.
						if(!StringUtils.isEmpty(result)){
							
							try {
								JSONArray mJsonData = new JSONArray(result);
								int length = mJsonData.length();
								int count = 0;
							
					
								for (int i = 0; i < length; i++) {
									
									JSONObject jsonObject = mJsonData.getJSONObject(i);
									
									// Only entries with State "0" are counted as pending, e.g.
									// States "0","1","0" give a count of 2.
									String pState = jsonObject.getString("State");
									
									if("0".equals(pState)){
										count++;
									}
									
								}
								
								// The count travels in arg1 and is also stored in
								// addMePeoplecount.
								Message message = Message.obtain();
								message.what=HAVE_PEPPLE_ADD_YOU;
								addMePeoplecount = count;
								message.arg1=count;
								
								handler.sendMessage(message);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							handler.sendEmptyMessage(HAVE_NO_PEOPLE_ADD_YOU);
						}
						
					}
				});
	}
	private void handlerJson(String result) throws JSONException {
		// An empty body dismisses the dialog without binding anything.
		if (!result.isEmpty()) {
			try {
				Gson mPerson = new Gson();
				Type type = new TypeToken<List<ICarePersonBean>>() {
				}.getType();

				// If Gson cannot map the body to the list of beans, the raw reply is saved with a
				// timestamp to errServer.txt, an error toast is shown and the method returns
				// early.
				iCarePersonlist = mPerson.fromJson(result, type);
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
				ToastUtil.toastShort(GroupActivity.this,
						getString(R.string.sever_err));

				FileUtil.saveFileTxt(
						GroupActivity.this,
						"errServer.txt",
						DateUtil.getCurrentTime() + "-GroupActivity:" + result);
				return;
			}

			if(iCarePersonlist!=null){
				for (int i = 0; i < iCarePersonlist.size(); i++) {
					ICarePersonBean iCarePersonBean = iCarePersonlist.get(i);
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("Icon", iCarePersonBean.getUserProfile().getIcon());
					map1.put("Nickname", iCarePersonBean.getBeUserMark());
					map1.put("UserId", iCarePersonBean.getUserProfile().getUserId());
					map1.put("BeUserId", iCarePersonBean.getBeUserId());
					map1.put("BeUserName", iCarePersonBean.getBeUserName());
					map1.put("HXUserName", iCarePersonBean.getUserProfile()
							.getHXUserName());
					map1.put("HXUserPassword", iCarePersonBean.getUserProfile()
							.getHXUserPassword());
					map1.put("Sex", iCarePersonBean.getUserProfile().getSex());
					map1.put("Stature", iCarePersonBean.getUserProfile().getStature());
					map1.put("Weight", iCarePersonBean.getUserProfile().getWeight());

					// Every cared-for person's chat name is appended with a trailing comma;
					// loadConversationList depends on this format.
					CareHxName = CareHxName
							+ iCarePersonBean.getUserProfile().getHXUserName() + ",";

					// Maps compare by content, so an entry equal in every field to one already
					// present is not added twice.
					if (!Data.contains(map1)) {
						Data.add(map1);
					}
				}
				
				// Lets the main thread bind the lists and dismiss the progress dialog.
				handler.sendEmptyMessage(3);
			} else {
				mProgressDialog.dismiss();
			}
			
		} else {
			mProgressDialog.dismiss();
		}
	}
}
