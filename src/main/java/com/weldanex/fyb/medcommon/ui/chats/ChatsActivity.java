/*
 * Chat screen for one contact. Messages live in a content provider and refresh reads them all back
 * after every change. Outgoing text is first stored locally with sending status, then posted with
 * index 769. The NetTask reply sets that stored row to sent or failed and refreshes again, so the
 * list reflects the send state. mFriendId and mUserId come from the launching intent and scope
 * every query, update and request.
 */
package com.weldanex.fyb.medcommon.ui.chats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.weldanex.fyb.doctor.logic.content.Content;
import com.weldanex.fyb.doctor.logic.content.Data;
import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * 与联系人聊天：消息保存在应用的BasisProvider中（Data.IMMsg、Data.IMSession），文本经769发送到服务器
 */
public class ChatsActivity extends Activity implements View.OnClickListener {
	private String mFriendId;
	private String mFriendName;
	private String mChatType;
	private String mUserId;
	private EditText mInput;
	private ArrayAdapter<String> mAdapter;

	/**
	 * Builds the launch intent. Its extra keys must match the ones onCreate reads.
	 */
	public static Intent actionChat(Context context, String friendId, String headPath,
			String friendName, String chatType, String userId) {
		return new Intent(context, ChatsActivity.class)
				.putExtra("friend_id", friendId)
				.putExtra("head_path", headPath)
				.putExtra("friend_name", friendName)
				.putExtra("chat_type", chatType)
				.putExtra("pd_user_id", userId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chats_main);
		mFriendId = getIntent().getStringExtra("friend_id");
		mFriendName = getIntent().getStringExtra("friend_name");
		mChatType = getIntent().getStringExtra("chat_type");
		mUserId = getIntent().getStringExtra("pd_user_id");
		((HeadBar) findViewById(R.id.head_bar)).setTitleTvString(mFriendName);
		mInput = (EditText) findViewById(R.id.chats_input);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chats_list)).setAdapter(mAdapter);
		findViewById(R.id.chats_send).setOnClickListener(this);
		refresh();
	}

	/** 重新读出与该联系人的消息，先发的在前 */
	private void refresh() {
		// refresh rebuilds the whole list on every call, so the old rows are cleared first.
		mAdapter.clear();
		// Ordering by localTimestamp and then _id keeps messages stored in the same millisecond in
		// insertion order.
		Cursor c = getContentResolver().query(Content.IMMsg.CONTENT_URI,
				new String[] { Content.IMMsg.DIRECTION, Content.IMMsg.STATUS, Content.IMMsg.TEXT_CONTENT },
				"contactId=? AND userId=?", new String[] { mFriendId, mUserId }, "localTimestamp, _id");
		// The null check means a provider that returns no cursor simply leaves the list empty.
		while (c != null && c.moveToNext()) {
			int status = c.getInt(1);
			// Each row reads "sender：text" plus a status suffix. For example, this user's pending
			// "hi" shows as "我：hi（发送中）", and a sent message has no suffix.
			mAdapter.add((c.getInt(0) == Data.IMMsg.DIRECTION_SEND ? "我" : mFriendName) + "：" + c.getString(2)
					+ (status == Data.IMMsg.STATUS_SENDING ? "（发送中）"
							: status == Data.IMMsg.STATUS_SEND_FAILED ? "（发送失败）" : ""));
		}
		Data.closeCursor(c);
	}

	@Override
	public void onClick(View v) {
		String text = mInput.getText().toString().trim();
		if (text.length() == 0) {
			PublicUtils.popToast(this, "请输入消息内容");
			return;
		}
		// One random UUID ties together the local row, the session's last message and the server
		// request, so the reply handler updates exactly this message.
		final String msgId = UUID.randomUUID().toString();
		long now = System.currentTimeMillis();
		Data.IMMsg msg = new Data.IMMsg();
		msg.setUserId(mUserId);
		msg.setContactId(mFriendId);
		msg.setMsgId(msgId);
		msg.setDirection(Data.IMMsg.DIRECTION_SEND);
		msg.setType(Data.IMMsg.TYPE_TEXT);
		msg.setStatus(Data.IMMsg.STATUS_SENDING);
		msg.setTextContent(text);
		msg.setLocalTimestamp(now);
		// The message is inserted before the request so it appears at once, marked as sending.
		msg.insert(this);
		// 会话只写入已设的字段，已存的未读数等保持不变
		Data.IMSession session = new Data.IMSession();
		session.setUserId(mUserId);
		session.setContactId(mFriendId);
		session.setMsgId(msgId);
		session.setTimestamp(now);
		// An existing session is updated by contact and user. Only a new session is given an
		// unread count of 0.
		if (Data.IMSession.checkExisted(this, mFriendId, mUserId)) {
			getContentResolver().update(Content.IMSession.CONTENT_URI, session.toContentValues(),
					"contactId=? AND userId=?", new String[] { mFriendId, mUserId });
		} else {
			session.setNewMsgCount(0);
			session.insert(this);
		}
		mInput.setText("");
		refresh();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "769");
		params.put("reqtype", "1");
		params.put("user_id", mUserId);
		params.put("friend_id", mFriendId);
		params.put("chat_type", mChatType);
		params.put("msg_id", msgId);
		params.put("content", text);
		new NetTask(this, new Handler() {
			@Override
			public void handleMessage(Message m) {
				// A what of 1 marks the row sent, and anything else marks it failed. The row is
				// found by contact, msgId and user, and refresh then redraws its suffix.
				Data.IMMsg.updateLocalStatus(ChatsActivity.this, mFriendId, msgId, mUserId,
						m.what == 1 ? Data.IMMsg.STATUS_SENT : Data.IMMsg.STATUS_SEND_FAILED);
				refresh();
				if (m.what != 1) {
					PublicUtils.popFailToast(ChatsActivity.this, m.what);
				}
			}
		}).go(params);
	}
}
