/*
 * Shows a doctor's patients as a paged list with pull-to-load-more, in one of three modes set by
 * the launching intent: results for a search_condition passed in, patients of one disease, or
 * patients filtered by a group picked from a popup menu. onResume resets to page 1 and sends the
 * first request. onLoadMore asks for the next page in the same mode, and the search button starts
 * a name search within the current group. onNetTask builds the parameters for a numbered task and
 * hands them to NetTask, whose results reach mHandler; mHandler appends rows to mlist and binds
 * them through ConvertViewAdapter and ViewBuilder. The fields page, condition, mType and isLoading
 * are shared by these paths and decide which request and which display step run next.
 */
package com.weldanex.fyb.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.bean.MyPatientList;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.GroupPopupListviewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.GroupList;
import com.weldanex.fyb.medcommon.ui.ShowUserInfoActivity;
import com.weldanex.fyb.medcommon.ui.chats.ChatsActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.PopMenu;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的病人界面.
 */
public class MyPatientActivity extends BaseActivity implements CommonService.InitService,
        XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /** The mcontext. */
    private Context mContext;

    /** The view. */
    private View view;

    /** The inflater. */
    private LayoutInflater inflater;

    /** The condition. */
    private String condition;

    /** 数据对象 . */
    private MyPatientList mbean;

    /** The user_id. */
    private String user_id;

    /** The diease_id. */
    private String diease_id;

    /** The search_condition. */
    private String search_condition;

    /** The diease_name. */
    private String diease_name;

    /** The select_bean. */
    private GroupList select_bean;

    /** 列表对象 . */
    private ConvertViewAdapter<MyPatientList> madapter;

    /** The mhandler. */
    private mHandler mhandler;

    /** The mheadbar. */
    private HeadBar mheadbar;

    /** The list. */
    private ListView listView;

    /** 列表. */
    private List<MyPatientList> mlist;

    /** 进度显示. */
    private LinearLayout mProgresssBar;

    /** The mProgressLinely. */
    private LinearLayout mProgressLinely;

    /** The mWarnText. */
    private TextView mWarnTxt;

    /** PopMenu. */
    private PopMenu mpopMenu;

    /** 页数. */
    private int page;

    /** 是否加载. */
    private boolean isLoading;

    /** The mList view. */
    private XListView mListView;

    /** The mEdit. */
    private EditText mEdit;

    /** The mSearch button. */
    private Button mSearchBtn;

    /** The mSearch linear. */
    private LinearLayout mSearchLinely;

    /** The select_group. */
    private int select_group;

    /** 我的病人类型ID. */
    private int mType = -1;

    /** 调用之前改变病人所属类型用的id. */
    private int select_id;

    /** The select_list. */
    private List<GroupList> select_list;

    /** The patient_id. */
    private String patient_id;

    /**
     * Shared loader instance that bindView uses to fetch each row's head photo.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /** ImageLoader Image 属性配置 . */
    DisplayImageOptions options;

    /**
     * Passed to every displayImage call in bindView together with options.
     */
    private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

    /**
     * Only prepares state and views here; the first request is sent from onResume, which also runs
     * right after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypatient_main);
        mContext = this;
        patient_id = "";
        isLoading = false;
        // Display options applied to every head photo loaded in bindView.
        options = PublicUtils.getInstance();
        condition = "";
        mhandler = new mHandler();
        mlist = new ArrayList<MyPatientList>();
        // The extras pick the mode. A non-null search_condition wins over a non-null disease_id,
        // and with neither the group-filtered list is used.
        user_id = getIntent().getStringExtra("pd_user_id");
        diease_id = getIntent().getStringExtra("disease_id");
        diease_name = getIntent().getStringExtra("disease_name");
        search_condition = getIntent().getStringExtra("search_condition");
        findView();
        setListener();
        // Both pull directions are enabled, but a pull-to-refresh only reaches onRefresh, which
        // ends the indicator without sending a request.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    /**
     * Runs on every return to the screen, so the list is rebuilt from page 1 each time, and the
     * group filter in mType is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        // the list's own search is dropped too, so load-more goes on with what is reloaded here
        condition = "";
        // mlist only gains rows in mHandler after madapter has been created, so a non-empty list
        // means madapter is non-null here.
        if (mlist.size() != 0) {
            mlist.clear();
            madapter.clear();
        }
        mProgressLinely.setVisibility(View.VISIBLE);
        // Same precedence as in onCreate's extras: search_condition uses task 6, disease_id task
        // 3, otherwise task 1 with the current group (mType starts at -1).
        if (search_condition != null) {
            onNetTask(6, 0);
        } else {
            if (diease_id != null) {
                onNetTask(3, 0);
            } else {
                onNetTask(1, mType);
            }
        }
    }

    @Override
    public void findView() {
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popmenu, null, true);
        mpopMenu = new PopMenu(mContext, view, false);
        mheadbar = (HeadBar) findViewById(R.id.head_bar);
        mSearchLinely = (LinearLayout) findViewById(R.id.search_lan);
        // In disease mode the title is the disease name and the group button stays unset. In
        // search mode the own search bar is hidden. Only the plain mode gets the "全部" button that
        // opens the group popup.
        if (diease_id != null) {
            mheadbar.setTitleTvString(diease_name);
        } else {
            if (search_condition != null) {
                mheadbar.setTitleTvString("我的病人");
                mSearchLinely.setVisibility(View.GONE);
            } else {
                mheadbar.setTitleTvString("我的病人");
                mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "全部");
            }
        }

        mListView = (XListView) findViewById(R.id.listview);
        mProgressLinely = (LinearLayout) findViewById(R.id.progress);
        mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
        mWarnTxt = (TextView) findViewById(R.id.warn);
        mEdit = (EditText) findViewById(R.id.edit);
        mSearchBtn = (Button) findViewById(R.id.search);
        mEdit.setHint("输入名字搜索我的病人");
    }

    @Override
    public void setListener() {
        mheadbar.setOtherBtnAction(this);
        mListView.setOnItemClickListener(this);
        mSearchBtn.setOnClickListener(this);
    }

    @Override
    public void onNetTask() {
    }

    /**
     * 获取任务.
     * 
     * @param id
     *            the id
     * @param group_type
     *            分组id，仅在id=1、2、5时使用
     */
    public void onNetTask(int id, int group_type) {
        // Every task sets a different "index" value that selects the server operation. The paged
        // tasks (1, 3, 5, 6) send page_no from the page field and a fixed page_size of 10, so page
        // 3 asks for rows 21 to 30.
        HashMap<String, String> params = new HashMap<String, String>();
        if (id == 1) {
            params.put("index", "231");
            params.put("doc_id", user_id);
            params.put("group_id", group_type + "");
            params.put("page_no", page + "");
            params.put("page_size", "10");
        } else if (id == 2) {// 病人所在组迁移
            params.put("index", "233");
            params.put("doctor_id", user_id + "");
            params.put("patient_id", patient_id + "");
            params.put("group_type", group_type + "");
        } else if (id == 3) {// 按病种获取病人列表
            params.put("index", "239");
            params.put("doctor_id", user_id);
            params.put("disease_id", diease_id + "");
            params.put("page_no", page + "");
            params.put("page_size", "10");
        } else if (id == 4) { // 分组列表获取
            params.put("index", "253");
            params.put("doctor_id", user_id);
        } else if (id == 5) { // 按名字搜索病人
            params.put("index", "363");
            params.put("user_id", user_id);
            params.put("condition", condition);
            params.put("group_type", group_type + "");
            params.put("page_no", page + "");
            params.put("page_size", "10");
        } else if (id == 6) {
            params.put("index", "228");
            params.put("user_id", user_id);
            params.put("condition", search_condition);
            params.put("page_no", page + "");
            params.put("page_size", "10");
        }
        params.put("reqtype", "1");
        // The task id goes to NetTask along with mhandler; mHandler later tells results apart by
        // msg.arg1 (compared with 253, 363, 228) and msg.arg2 (compared with 1 and 3).
        NetTask netTask = new NetTask(this, mhandler, id);
        netTask.go(params);
    }

    /**
     * Pull-to-refresh does not reload; it only stops both indicators and clears isLoading through
     * onLoad.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * isLoading blocks a second page request until mHandler or a failure case calls onLoad. page
     * is advanced before the request, and a failure takes it back.
     */
    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            page++;
            // Mode order matches onResume, with the name search (non-empty condition) checked
            // before the group and disease lists.
            if (search_condition != null) {
                onNetTask(6, 0);
            } else if (!condition.equals("")) {
                // the list's own search goes on with its condition and group
                onNetTask(5, mType);
            } else {
                if (diease_id == null) {
                    onNetTask(1, mType);
                } else {
                    onNetTask(3, 0);
                }
            }

        }
    }

    /**
     * 下载完成后停止下载.
     */
    private void onLoad() {
        // Clearing isLoading here re-opens onLoadMore and makes the next success result rebind
        // instead of only notifying.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
        isLoading = false;
    }

    /**
     * Handles taps in the group popup. The tapped row index i is used directly in select_bean's
     * list, since that list view has no header row.
     */
    private class PoupItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int i,
                long l) {
            // group_id 为 -2 的项用于新建分组
            if (select_bean.getList().get(i).group_id == -2) {
                // Opens the dialog for a new group instead of filtering; nothing is reloaded here.
                mpopMenu.dismiss();
                InsertGroupDialog dialog = new InsertGroupDialog(
                        MyPatientActivity.this.mContext, user_id, -1);
                dialog.show();
            } else {

                // 调用动态生成的分组列表
                if (select_bean != null) {
                    // The chosen group_id becomes the filter for later task 1 and task 5 requests,
                    // and its name replaces the head bar button text.
                    mType = select_bean.getList().get(i).group_id;
                    mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn,
                            select_bean.getList().get(i).group_name);
                    mProgressLinely.setVisibility(View.VISIBLE);
                    if (madapter != null) madapter.clear();
                    mpopMenu.dismiss();
                    // A new filter starts again from page 1 and drops any name search, so
                    // load-more continues with the group list.
                    page = 1;
                    condition = "";
                    onNetTask(1, mType);
                }
            }
        }
    }

    /**
     * 根据任务不同进行UI展示.
     */
    public class mHandler extends Handler {

        /**
         * msg.what 1 means success; 2, 3 and 4 are the failure kinds, each shown with its own
         * toast text.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // 分组列表
                if (msg.arg1 == 253) {
                    // The group list result only fills the popup's list view, found in onClick
                    // when the popup was opened. It leaves early, so the progress view is not
                    // touched.
                    select_bean = (GroupList) msg.obj;
                    listView.setOnItemClickListener(new PoupItemClickListener());
                    GroupPopupListviewAdapter adapter=new GroupPopupListviewAdapter(inflater, select_bean.getList());
                    listView.setAdapter(adapter);
                    break;
                } else if (msg.arg2 == 1
                        || msg.arg2 == 3
                        || msg.arg1 == 363 || msg.arg1 == 228) {
                    // 主页面刷新
                    mbean = (MyPatientList) msg.obj;
                    // The adapter is created once, on the first page of results, and reused for
                    // every later page and mode.
                    if (madapter == null) madapter = new ConvertViewAdapter<MyPatientList>(
                            getLayoutInflater(), new ViewBuilder());
                    // Each page is appended to mlist. During load-more only a notify is needed;
                    // otherwise the whole list is bound and the adapter set on the list again.
                    mlist.addAll(mbean.getMlist());
                    if (isLoading) {
                        madapter.notifyDataSetChanged();
                        onLoad();
                    } else {
                        madapter.update(mlist);
                        mListView.setAdapter(madapter);
                    }
                } else {
                    // 更新设置分组参数
                    if (mType == 0) {
                        mlist.get(select_id).setGroup_type(select_group);
                        mlist.set(select_id, mlist.get(select_id));
                    } else {
                        mlist.remove(select_id);
                    }
                    madapter.notifyDataSetChanged();
                }
                // The whole progress container is hidden only after a successful list or row
                // update.
                mProgressLinely.setVisibility(View.GONE);
                break;
            case 2:
                // Cases 2 to 4 differ only in the toast text; each hides the spinner, shows the
                // warning, takes back the page a failed load-more advanced and calls onLoad so the
                // list accepts pulls again.
                PublicUtils.popToast(mContext,
                        getResources().getString(R.string.no_connect));
                // Only the inner bar is hidden and the warning shown; mProgressLinely is left
                // visible, unlike on success.
                mProgresssBar.setVisibility(View.GONE);
                mWarnTxt.setVisibility(View.VISIBLE);
                if (isLoading) page--;
                onLoad();
                break;
            case 3:
                PublicUtils.popToast(mContext,
                        getResources().getString(R.string.fail_connect));
                mProgresssBar.setVisibility(View.GONE);
                mWarnTxt.setVisibility(View.VISIBLE);
                if (isLoading) page--;
                onLoad();
                break;
            case 4:
                PublicUtils.popToast(mContext,
                        getResources().getString(R.string.out_connect));
                mProgresssBar.setVisibility(View.GONE);
                mWarnTxt.setVisibility(View.VISIBLE);
                if (isLoading) page--;
                onLoad();
                break;
            }
        }
    }

    /**
     * Handles both the search button and the head bar's group button, which setListener registered
     * on this same listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search) {
            // The typed text becomes condition, which onLoadMore later checks to keep paging the
            // name search. An empty entry only shows a toast and leaves state unchanged.
            condition = mEdit.getText().toString();
            if (condition.equals("")) {
                PublicUtils.popToast(mContext, "请输入搜索内容！");
                return;
            }
            if (mlist.size() != 0) {
                mlist.clear();
            }
            page = 1;
            mProgressLinely.setVisibility(View.VISIBLE);
            mProgresssBar.setVisibility(View.VISIBLE);
            mWarnTxt.setVisibility(View.GONE);
            // Searches by name within the current group filter mType.
            onNetTask(5, mType);
        } else {
            // Asks for the group list, looks up the popup's list view that mHandler fills when the
            // 253 result arrives, and shows the popup below the tapped button.
            onNetTask(4, 0);
            listView = (ListView) view.findViewById(R.id.listView);
            mpopMenu.showAsDropDown(v);
        }
    }

    /**
     * List positions are one ahead of mlist, as the code subtracts 1: position 1 opens the profile
     * of mlist.get(0).
     */
    @Override
    public void onItemClick(AdapterView<?> arg0,
                            View arg1, int postion, long arg3) {
        Intent intent = new Intent(mContext, ShowUserInfoActivity.class);
        intent.putExtra("show_user_info", mlist.get(postion - 1).UserID);
        intent.putExtra("show_user_title", mlist.get(postion - 1).RealName);
        startActivity(intent);
    }

    /**
     * Holds the row's views, found once in newView and reused by bindView through the view's tag.
     */
    private static final class ViewHolder {
        public ImageView HeadPhotoPathImg;
        public Button Chat;
        public TextView UserNameTxt, FinderIdTxt, RemarkTxt, 
                        AgeTxt,GroupNameTxt;
        public ImageView SexImge;

        public ViewHolder(View v) {
            UserNameTxt = (TextView) v.findViewById(R.id.my_name);
            FinderIdTxt = (TextView) v.findViewById(R.id.my_finder_id);
            RemarkTxt = (TextView) v.findViewById(R.id.my_remark);
            GroupNameTxt = (TextView) v.findViewById(R.id.my_group_name);
            AgeTxt = (TextView) v.findViewById(R.id.my_age);
            SexImge = (ImageView) v.findViewById(R.id.user_icon);
            HeadPhotoPathImg = (ImageView) v.findViewById(R.id.user_image);
            Chat=(Button) v.findViewById(R.id.chats);
        }
    }

    /**
     * 这是一个ViewBuilder（工厂）.
     * 
     * @see {@link ViewBuilderDelegate}.
     */
    class ViewBuilder implements ViewBuilderDelegate<MyPatientList> {

        @Override
        public View newView(LayoutInflater layoutInflater, MyPatientList data) {
            // Each new row gets its holder stored as the tag, and bindView reads it back, so the
            // two methods must stay in step.
            View view = layoutInflater.inflate(R.layout.my_patient_item, null);
            final ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, int position, final MyPatientList data) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.UserNameTxt.setText(data.RealName);
            // Sex and age share one line; for example "男" and 30 give "男  30岁".
            holder.AgeTxt.setText(data.Sex + "  " + data.Age + "岁");
            holder.RemarkTxt.setText("备注：" +data.alias);
            holder.FinderIdTxt.setText(data.DocFinder_id);
            holder.GroupNameTxt.setVisibility(View.VISIBLE);
            holder.GroupNameTxt.setText("["+data.group_name+"]");
            // The photo URL is the fixed download prefix followed by the row's HeadPhotoPath.
            imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
                    + data.HeadPhotoPath, holder.HeadPhotoPathImg, options,
                    animateFirstListener);
            // 设置监听 与该病人聊天
            holder.Chat.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind, so a reused row opens the chat for
                    // the patient it now shows, using the doctor's user_id from the intent.
                    startActivity(ChatsActivity.actionChat(mContext, data.UserID, data.HeadPhotoPath,
                            data.RealName, "1", user_id));
                }
            });
        }

        @Override
        public void releaseView(View view, MyPatientList data) {

        }

    }
}
