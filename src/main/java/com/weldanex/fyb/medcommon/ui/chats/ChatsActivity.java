package com.weldanex.fyb.medcommon.ui.chats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ChatsActivity extends Activity {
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
	}
}
