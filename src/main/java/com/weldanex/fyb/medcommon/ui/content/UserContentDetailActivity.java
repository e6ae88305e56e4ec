/*
 * Shows one blog post. It requests index 104 with the user and blog_id extras, and on success
 * parses the bean's json string into a JSONObject. show then fills the name, time and
 * smiley-rendered content, an image strip and a comment list. A failure code, or a JSONException
 * while parsing or rendering, ends in popFailToast with msg.what.
 */
package com.weldanex.fyb.medcommon.ui.content;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.ContentDetail;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 日志详情(104)：blog_id 这条日志的内容、图片和评论
 */
public class UserContentDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_content_detail);
		((HeadBar) findViewById(R.id.head_bar)).setTitleTvString("日志详情");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "104");
		params.put("user_id", getIntent().getStringExtra("pd_user_id"));
		params.put("blog_id", getIntent().getStringExtra("blog_id"));
		params.put("reqtype", "1");
		new NetTask(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A JSONException on a reply whose what is 1 still reaches popFailToast, with what
				// still equal to 1. Views that show filled before throwing keep their content.
				try {
					if (msg.what == 1) {
						show(new JSONObject(((ContentDetail) msg.obj).json));
						return;
					}
				} catch (JSONException e) {
					// 按失败提示
				}
				PublicUtils.popFailToast(UserContentDetailActivity.this, msg.what);
			}
		}).go(params);
	}

	private void show(JSONObject blog) throws JSONException {
		SmileyParser smiley = SmileyParser.getInstance(this);
		((TextView) findViewById(R.id.name)).setText(blog.optString("real_name"));
		((TextView) findViewById(R.id.time)).setText(blog.optString("publish_time"));
		((TextView) findViewById(R.id.content)).setText(smiley.textToSmileySpans(blog.optString("content")));
		LinearLayout pics = (LinearLayout) findViewById(R.id.image_lin);
		// getJSONArray throws when pic_list is absent, unlike the optString reads above, so a post
		// without it ends in the failure toast. The comments array behaves the same way.
		JSONArray list = blog.getJSONArray("pic_list");
		for (int i = 0; i < list.length(); i++) {
			// The item is inflated against pics with attachToRoot false, so it gets layout params
			// from that parent; addView below attaches it.
			View item = getLayoutInflater().inflate(R.layout.content_image_layout, pics, false);
			item.setPadding(0, 0, 10, 0);
			// The image address is the download base plus the stored pic_path.
			ImageLoader.getInstance().displayImage(Constant.URL_IMAGE_DOWNLOAD + list.getJSONObject(i).optString("pic_path"),
					(ImageView) item.findViewById(R.id.image), PublicUtils.getInstance());
			pics.addView(item);
		}
		LinearLayout comments = (LinearLayout) findViewById(R.id.detail_comments);
		list = blog.getJSONArray("comments");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			TextView text = new TextView(this);
			text.setPadding(0, 8, 0, 8);
			// The whole "name：content  time" line goes through the smiley parser, so codes in
			// names or times are also shown as images.
			text.setText(smiley.textToSmileySpans(c.optString("real_name") + "：" + c.optString("content") + "  "
					+ c.optString("publish_time")));
			comments.addView(text);
		}
	}
}
