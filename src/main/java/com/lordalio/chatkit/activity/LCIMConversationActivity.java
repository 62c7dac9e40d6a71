/*
 * One-to-one chat screen. It finds or creates the conversation between the current IM client and
 * the peer, loads up to 100 messages, and then appends sent and incoming ones. Sending is driven
 * by input-bar events on EventBus, matched to this screen by the peer id tag; picked images come
 * back through onActivityResult. The conversation's unread count is cleared when it is shown and
 * again on each incoming message. The client must already be opened by initOpen; otherwise the
 * screen only shows an error.
 */
package com.lordalio.chatkit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.event.LCIMIMTypeMessageEvent;
import com.lordalio.chatkit.event.LCIMInputBottomBarEvent;
import com.lordalio.chatkit.event.LCIMInputBottomBarTextEvent;
import com.lordalio.chatkit.utils.LCIMLogUtils;
import com.lordalio.chatkit.view.LCIMInputBottomBar;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.album.AlbumFoldersActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMConversationsQuery;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.callback.AVIMConversationQueryCallback;
import cn.leancloud.im.v2.callback.AVIMMessagesQueryCallback;
import cn.leancloud.im.v2.messages.AVIMFileMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

/**
 * 和一个用户的私信会话：显示消息，发送文字和相册图片，进入即清除未读数
 */
public class LCIMConversationActivity extends AnalyticsSupportActivity {

	private static final String EXTRA_PEER_ID = "extra_peer_id";
	private static final String EXTRA_NICKNAME = "extra_nickname";
	private static final String EXTRA_BLACK_STATUS = "extra_black_status";
	/**
	 * Request code for the album picker, checked again in onActivityResult.
	 */
	private static final int REQUEST_ALBUM = 6;

	private String peerId;
	/**
	 * 1 means the current user has blocked the peer, and send refuses in that case.
	 */
	private int blackStatus;
	/**
	 * Null until the lookup or creation finishes; while it is null, send and the incoming-message
	 * handler do nothing.
	 */
	private AVIMConversation conversation;
	/**
	 * Backing list for MessageAdapter; new messages are appended at the end and the list is then
	 * scrolled to the last item.
	 */
	private final List<AVIMMessage> messages = new ArrayList<AVIMMessage>();
	private MessageAdapter adapter;
	private ListView messageList;

	/**
	 * blackStatus 为1表示已把对方加入黑名单
	 */
	public static void actionStart(Context context, String peerId, String nickName, String avatar, int blackStatus, String from) {
		Intent intent = new Intent(context, LCIMConversationActivity.class);
		intent.putExtra(EXTRA_PEER_ID, peerId);
		intent.putExtra(EXTRA_NICKNAME, nickName);
		intent.putExtra(EXTRA_BLACK_STATUS, blackStatus);
		context.startActivity(intent);
	}

	/**
	 * 登录后打开当前用户的IM连接；showError 为true时连接失败会提示
	 */
	public static void initOpen(final Context context, final boolean showError) {
		// Without a logged-in account there is no chat uid, so no connection is attempted.
		if (!AccountManager.getInstance().isLoggedIn()) {
			return;
		}
		// Opens with the account's chat uid; on success LCChatKit stores the client that onCreate
		// later reads with getClient.
		LCChatKit.getInstance().open(AccountManager.getInstance().getCurrentAccount().getChat_uid(), new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
				if (e != null) {
					LCIMLogUtils.logException(e);
					if (showError) {
						ToastUtil.show(context, "聊天连接异常，请退登后重启app");
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lcim_conversation_activity);
		peerId = getIntent().getStringExtra(EXTRA_PEER_ID);
		// A missing extra reads as 0, which send treats as not blocked.
		blackStatus = getIntent().getIntExtra(EXTRA_BLACK_STATUS, 0);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_NICKNAME));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The input bar's tag is the peer id; its events carry the tag back, and onEvent drops any
		// event whose tag differs.
		findViewById(R.id.input_bar).setTag(peerId);
		messageList = (ListView) findViewById(R.id.list_chat_messages);
		adapter = new MessageAdapter();
		messageList.setAdapter(adapter);
		// Registered before the client check, so the unregister in onDestroy has a matching
		// registration even when onCreate returns early.
		EventBus.getDefault().register(this);
		AVIMClient client = LCChatKit.getInstance().getClient();
		// With no client the list stays empty; the input bar still posts events, but send returns
		// because conversation stays null.
		if (client == null) {
			ToastUtil.show(this, "聊天连接异常，请退登后重启app");
			return;
		}
		findConversation(client);
	}

	/**
	 * Queries for at most one conversation that contains both the current client id and the peer.
	 * If none is found, or the query fails, it creates one with the peer and shows that. A failed
	 * creation only logs the error and shows a toast.
	 */
	private void findConversation(final AVIMClient client) {
		AVIMConversationsQuery query = client.getConversationsQuery();
		query.setLimit(1);
		query.withMembers(Arrays.asList(client.getClientId(), peerId));
		query.findInBackground(new AVIMConversationQueryCallback() {
			@Override
			public void done(List<AVIMConversation> conversations, AVIMException e) {
				if (e == null && conversations != null && conversations.size() > 0) {
					showConversation(conversations.get(0));
				} else {
					client.createConversation(Arrays.asList(peerId), "", null, false, true, new AVIMConversationCreatedCallback() {
						@Override
						public void done(AVIMConversation created, AVIMException e) {
							if (e == null) {
								showConversation(created);
							} else {
								LCIMLogUtils.logException(e);
								ToastUtil.show(LCIMConversationActivity.this, "聊天连接异常，请退登后重启app");
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Stores the conversation, then loads up to 100 messages in the background; they replace the
	 * list when they arrive. The unread count is cleared at once, before the messages arrive.
	 */
	private void showConversation(AVIMConversation conversation) {
		this.conversation = conversation;
		conversation.queryMessages(100, new AVIMMessagesQueryCallback() {
			@Override
			public void done(List<AVIMMessage> result, AVIMException e) {
				// A failed query leaves the current list unchanged.
				if (result != null) {
					messages.clear();
					messages.addAll(result);
					showMessages();
				}
			}
		});
		LCIMConversationItemCache.getInstance().clearUnread(conversation.getConversationId(), true);
	}

	private void showMessages() {
		adapter.notifyDataSetChanged();
		messageList.setSelection(messages.size() - 1);
	}

	/**
	 * Refuses to send before the conversation is ready or while the peer is blocked locally. A
	 * message is added to the list only after the server confirms it.
	 */
	private void send(final AVIMMessage message) {
		if (conversation == null) {
			return;
		}
		if (blackStatus == 1) {
			ToastUtil.show(this, "你已将对方加入黑名单，无法发送消息");
			return;
		}
		conversation.sendMessage(message, new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (e != null) {
					LCIMLogUtils.logException(e);
					// Error code 4315 is shown as having been blocked by the peer; every other
					// failure shows a generic send-failed text.
					ToastUtil.show(LCIMConversationActivity.this, e.getCode() == 4315 ? "你已被对方加入黑名单，无权进行此操作" : "发送失败");
				} else {
					messages.add(message);
					showMessages();
				}
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LCIMInputBottomBarEvent event) {
		if (!peerId.equals(event.tag)) {
			return;
		}
		if (event instanceof LCIMInputBottomBarTextEvent) {
			AVIMTextMessage message = new AVIMTextMessage();
			message.setText(((LCIMInputBottomBarTextEvent) event).sendContent);
			send(message);
		} else if (event.eventAction == LCIMInputBottomBarEvent.INPUTBOTTOMBAR_IMAGE_ACTION) {
			Intent intent = new Intent(this, AlbumFoldersActivity.class);
			intent.putExtra("MaxPickCount", 1);
			startActivityForResult(intent, REQUEST_ALBUM);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LCIMIMTypeMessageEvent event) {
		if (conversation != null && event.conversation == conversation) {
			messages.add(event.message);
			showMessages();
			LCIMConversationItemCache.getInstance().clearUnread(conversation.getConversationId(), true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each returned path is sent as its own image message; the picker was asked for at most
		// one.
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
			for (String path : data.getStringArrayListExtra("ResultSelectedImages")) {
				send(new AVIMImageMessage(path));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops EventBus deliveries to this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Shows every message in the same text row layout. Text messages show their text, file-type
	 * messages show an image placeholder, and rows align by sender.
	 */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lcim_chat_item_text, parent, false);
			}
			AVIMMessage message = messages.get(position);
			TextView content = (TextView) convertView.findViewById(R.id.tv_chat_item_content);
			if (message instanceof AVIMTextMessage) {
				content.setText(((AVIMTextMessage) message).getText());
			} else if (message instanceof AVIMFileMessage) {
				content.setText("[图片]");
			}
			// A message counts as mine whenever its sender is not the peer; mine rows align to the
			// end, others to the start.
			boolean mine = !peerId.equals(message.getFrom());
			((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
			return convertView;
		}
	}
}
