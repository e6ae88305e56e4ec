/*
 * Exercises the patient log and post screens under Robolectric against the server that AppTest
 * exposes as server. Each screen test logs in, taps a Home panel through panel, and starts the
 * activity from the intent that tap produced. List rows are read through row, which adds one for
 * the list header and waits until that row is laid out, and load-more goes through loadMore. Taps
 * on encourage, pictures and rows are checked against what the next screen or the server list then
 * holds. smileySpans checks SmileyParser on its own, with no screen.
 */
package com.weldanex.fyb.doctor.blogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.AppTest;
import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.HomeActivity;
import com.weldanex.fyb.doctor.ui.content.PatientContentActivity;
import com.weldanex.fyb.medcommon.bean.ContentList;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.ui.content.UserContentDetailActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentHomeActivity;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BlogTest extends AppTest {
	/** Logs in, taps the Home panel and returns the intent it starts. */
	private Intent panel(int id) {
		// Home is hosted as a local activity of MainActivity under the tag "HomeActivity", so it
		// is fetched from the local activity manager rather than started.
		MainActivity main = start(MainActivity.class, login());
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
		click(home, id);
		return waitStarted(home);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list row showing data position i (the header is row 0). */
	private static View row(ListView list, int i) {
		// Data position i sits at list position i + 1, so for i = 11 the wait holds until position
		// 12 lies between the first and last visible positions.
		waitFor(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() <= i + 1
				&& list.getLastVisiblePosition() >= i + 1);
		// getChildAt counts only the visible children, so the first visible position is
		// subtracted: first visible 10 and i = 11 give child 2.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** Taps the list's load-more footer and waits until the page has come. */
	private static void loadMore(ListView list) {
		// The footer is the adapter's last item. A view is built for it with no view to reuse, and
		// its first child is the text that reacts to the tap.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
				.getChildAt(0);
		more.performClick();
		// The loading text is set as soon as the tap runs, before the page request answers. The
		// wait then polls the same view until it shows the load-more text again.
		assertEquals("正在加载...", more.getText().toString());
		waitFor(() -> more.getText().toString().equals("查看更多"));
	}

	@Test
	public void patientLogs() {
		PatientContentActivity logs = start(PatientContentActivity.class, panel(R.id.home_patient_content));
		ListView list = (ListView) logs.findViewById(R.id.listview);
		// The count is the ten entries of the first page plus the header and footer rows, so list
		// position 1 is the first entry.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		ContentList first = (ContentList) list.getItemAtPosition(1);
		assertEquals("陈静", text(row(list, 0), R.id.name));
		assertEquals("和病友一起做了健康操[鼓掌]", first.content);

		row(list, 0).findViewById(R.id.goods).performClick();
		// The first tap raises the count once the server answers. The second tap on the same entry
		// is refused with the encouraged toast, and the count stays at 1.
		waitFor(() -> "1".equals(text(row(list, 0), R.id.goods)));
		row(list, 0).findViewById(R.id.goods).performClick();
		waitToast(logs.getString(R.string.encouraged));
		assertEquals("1", text(row(list, 0), R.id.goods));

		ViewGroup pics = (ViewGroup) row(list, 0).findViewById(R.id.image_lin);
		assertEquals(2, pics.getChildCount());
		((ViewGroup) pics.getChildAt(1)).getChildAt(0).performClick();
		Intent pager = waitStarted(logs);
		assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("pd_pic_index", -1));
		assertEquals("blog_meal.png", ((List<PicList>) pager.getSerializableExtra("pd_pic_list")).get(1).getPic_path());

		// Position 1 with id 1 is the first entry, so the detail screen opens for the same post
		// that was checked above.
		list.performItemClick(row(list, 0), 1, 1);
		UserContentDetailActivity detail = start(UserContentDetailActivity.class, waitStarted(logs));
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.detail_comments);
		// The one comment view joins the commenter, the text and the time into a single line.
		waitFor(() -> comments.getChildCount() == 1);
		assertEquals("和病友一起做了健康操[鼓掌]", text(detail.getWindow().getDecorView(), R.id.content));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.image_lin)).getChildCount());
		assertEquals("李娜：看起来很有效果！  2025-03-12 18:00", ((TextView) comments.getChildAt(0)).getText().toString());
	}

	@Test
	public void addContent() throws Exception {
		Intent intent = panel(R.id.home_add_content);
		// The panel passes the logged-in doctor's id along as muser_id.
		assertEquals("1001", intent.getStringExtra("muser_id"));
		UserContentHomeActivity home = start(UserContentHomeActivity.class, intent);
		ListView list = (ListView) home.findViewById(R.id.listview);
		waitFor(() -> list.getCount() == 2);
		assertTrue(list.getItemAtPosition(0).toString().endsWith("糖尿病饮食：主食定量，多吃蔬菜，少喝含糖饮料。"));

		// Whitespace-only text is refused with a toast, so the list stays at 2 entries.
		type(home, R.id.content_edit, "  ");
		click(home, R.id.content_send);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(home, R.id.content_edit, "春季注意保暖[微笑]");
		click(home, R.id.content_send);
		waitFor(() -> list.getCount() == 3);
		// The new post takes position 0, and the edit box is cleared after the send.
		assertTrue(list.getItemAtPosition(0).toString().endsWith("\n春季注意保暖[微笑]"));
		assertEquals("", text(home.getWindow().getDecorView(), R.id.content_edit));
		// The server's blog list holds the post after the one successful send.
		assertEquals(15, server.list("blogs").length());
	}

	@Test
	public void pagingEndsAndRefusals() {
		PatientContentActivity logs = start(PatientContentActivity.class, panel(R.id.home_patient_content));
		ListView list = (ListView) logs.findViewById(R.id.listview);
		// 12 is ten entries plus the header and footer rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		// a page that failed to load is asked for again
		offline(true);
		// With the network off, the footer still returns to its load-more text and a no_connect
		// toast is shown.
		loadMore(list);
		offline(false);
		assertEquals(logs.getString(R.string.no_connect), ShadowToast.getTextOfLatestToast());
		loadMore(list);
		// The retry adds the two entries of the second page, so list position 12 holds data entry
		// 11, the last one.
		assertEquals(12 + 2, list.getAdapter().getCount());
		assertEquals("今天早上血压128/82，比上周好多了[微笑]", ((ContentList) list.getItemAtPosition(12)).content);
		// A further load-more brings nothing, so the count stays at 14.
		loadMore(list);
		assertEquals(14, list.getAdapter().getCount());
		// a row of a later page shows its new count (the list keeps one adapter)
		list.setSelection(12);
		row(list, 11).findViewById(R.id.goods).performClick();
		waitFor(() -> "1".equals(text(row(list, 11), R.id.goods)));
		// an entry the doctor encouraged in the seed data is refused at once
		int seven = 12 - 7;
		list.setSelection(seven + 1);
		row(list, seven).findViewById(R.id.goods).performClick();
		waitToast(logs.getString(R.string.encouraged));
		assertEquals("2", ((ContentList) list.getItemAtPosition(seven + 1)).encourage_count);

		// Blog id "99" is not among the server's blogs, so the detail screen ends with a not-found
		// toast.
		Intent missing = new Intent().putExtra("pd_user_id", "1001").putExtra("blog_id", "99");
		start(UserContentDetailActivity.class, missing);
		waitToast("日志不存在");
	}

	@Test
	public void smileySpans() {
		Spanned text = (Spanned) SmileyParser.getInstance(RuntimeEnvironment.getApplication())
				.textToSmileySpans("[微笑]好[鼓掌][哈哈]");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(0, text.getSpanStart(spans[0]));
		assertEquals(4, text.getSpanEnd(spans[0]));
		assertEquals(5, text.getSpanStart(spans[1]));
		assertEquals(9, text.getSpanEnd(spans[1]));
	}
}
