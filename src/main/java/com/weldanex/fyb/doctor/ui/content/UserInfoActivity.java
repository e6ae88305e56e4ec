/*
 * Shows and edits a user profile. It loads stored values from APPDataPrefrences into the form and
 * lets the user pick a title, sex, birth date, city, hospital and department, and mark a weekly
 * on-duty grid. Some pickers fill a view directly through the dialog listeners; others start
 * another activity whose choice comes back through setSelectText, routed by isCity. Saving
 * validates the name and review phone, posts every field through NetTask, and mHandler writes the
 * same fields back to preferences only after a successful reply. A new head image is downscaled,
 * saved, base64-encoded and uploaded first, and the server path it returns is sent with the next
 * save.
 */
package com.weldanex.fyb.doctor.ui.content;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.GetMedicalDepActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.FileUtil;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, grid-item and selection listener, so every callback shares the fields
 * below; onCreate must bind the views before setListener and initData use them.
 */
public class UserInfoActivity extends BaseActivity implements CommonService.InitService, View.OnClickListener,
        AdapterView.OnItemClickListener, CommonService.GetSelectListener {
    private HeadBar mheadbar;
    /**
     * Thirty-two grid cells in groups of four, a label followed by three slots: index 0 is a blank
     * corner and 1 to 3 are the time headers; each day then takes a label and three slots, so
     * Monday's slots are 5, 6 and 7 and Sunday's are 29, 30 and 31.
     */
    private List<String> entities;
    private ConvertViewAdapter<String> adapter;
    private GridView mGridView;

    private int Picid = 0;
    public List<PicList> picList;
    public PicList mPic;
    private mHandler mhandler;
    private APPDataPrefrences mAppDataSP;
    private RelativeLayout mHeadReinly;
    private EditText mNameTxt;
    private EditText mEmailEdit, mSkillEdit, mResumeEdit;
    private TextView mProfessTxt, mCityTxt, mBornTxt, mSexTxt, mFinderIdTxt;
    private TextView mHospitalTxt, mDeptTxt;
    private TextView mPhoneEdit;
    private ImageView mHeadImage;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();
    DisplayImageOptions options;
    private Context mContext;
    private String msg_img_path, path_url;
    private File myCaptureFile;
    /**
     * The camera writes its full-size picture to Constant.ALBUM_PATH under CAMERA_ICON, so each
     * capture replaces the last one; both names are also passed to PublicUtils.saveFile for the
     * downscaled copy.
     */
    private static final String CAMERA_ICON = "camera_tmep.jpg";
    private static final String PHOTO_ICON = "photo_tmep.jpg";
    /**
     * Static, so the value is shared by every instance of this activity; it tells onActivityResult
     * whether request 300 came from the camera or from the gallery.
     */
    private static boolean isCameraCapture = false;
    /**
     * Equals Activity.RESULT_CANCELED, which is also 0, so a cancelled camera or gallery result is
     * ignored.
     */
    public static final int NONE = 0;
    private Calendar cal;
    private SimpleDateFormat df;
    /**
     * Tells dialoglistener which list is open: 1 for the head-image source, 2 for the professional
     * title, 3 for sex.
     */
    private int Select_id;
    private String origin_img_path, temp_icon_url, icon_url;
    /**
     * Set just before SelectAreaActivity or GetMedicalDepActivity starts; setSelectText reads it
     * to decide whether the returned string is a city or a "name@id" hospital or department.
     */
    private boolean isRegister, isCity;
    private String user_type = "寻医者";
    /**
     * user_hospitals and user_depts keep the full "name@id" strings that are saved back to
     * preferences, while user_hospital_id and user_dept_id hold only the id part sent to the
     * server.
     */
    private String user_id, user_name = "", user_sex = "", user_profess = "", user_city = "", user_born = "",
            user_phone = "", user_email = "", user_hospital_id = "", user_dept_id = "",
            user_hospitals, user_depts, user_checkphone = "", user_studiedfiled = "", user_resume = "";
    /**
     * Cell indices separated and terminated by ";", for example "5;10;"; it is sent as
     * schedule_ids and saved as last_schedule.
     */
    private String schedule, mPhone;
    private String[] schedules, user_depts2, user_hospitals2;
    private EditText mAreaCodeView, mPhoneNumView, mExtensionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_info_main);
        mContext = this;
        Select_id = 0;
        options = PublicUtils.getInstance();
        picList = new ArrayList<PicList>();
        mAppDataSP = MainApp.getAppPrefrences();
        // When true, leaving this screen by back or by a successful save opens MainActivity before
        // finishing.
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        user_id = mAppDataSP.getStrValue("last_user_id", "");
        cal = Calendar.getInstance();
        // Registers this activity so that the hospital, department and area pickers can report
        // their choice through setSelectText.
        CommonService.setGetSelectListener(this);

        // Used only for the birth date, e.g. March 5, 1980 is shown as "1980年03月05日".
        df = new SimpleDateFormat("yyyy年MM月dd日");
        mhandler = new mHandler();
        // findView must come first, because setListener and initData use the views it binds.
        findView();
        setListener();
        initData();
    }

    private void initData() {
        entities = new ArrayList<String>();
        options = PublicUtils.getInstance();
        // Filled row by row in groups of four, label first; the order of these adds fixes the cell
        // index of every slot that onItemClick and the saved schedule refer to.
        entities.add("");
        entities.add("上午");
        entities.add("下午");
        entities.add("晚上");
        entities.add("周一");
        entities.add("");
        entities.add("");
        entities.add("");
        entities.add("周二");
        entities.add("");
        entities.add("");
        entities.add("");
        entities.add("周三");
        entities.add("");
        entities.add("");
        entities.add("");
        entities.add("周四");
        entities.add("");
        entities.add("");
        entities.add("");
        entities.add("周五");
        entities.add("");
        entities.add("");
        entities.add("");
        entities.add("周六");
        entities.add("");
        entities.add("");
        entities.add("");
        entities.add("周日");
        entities.add("");
        entities.add("");
        entities.add("");

        adapter = new ConvertViewAdapter<String>(getLayoutInflater(), new ViewBuilder());
        adapter.update(entities);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        // Returning true for ACTION_MOVE consumes drag events, so the grid does not scroll, while
        // down and up events still reach it and taps still produce item clicks.
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Commas are accepted as separators and a trailing ";" is forced, e.g. a saved "5,10"
        // becomes "5;10;" and splits into "5" and "10"; the trailing ";" also lets onItemClick
        // match the last id as ";id;".
        schedule = new StringBuilder(mAppDataSP.getStrValue("last_schedule", "").trim().replace(",", ";")).append(";")
                .toString();
        schedules = schedule.split(";");
        for (int i = 0; i < schedules.length; i++) {
            // a saved schedule may start with ";", which leaves an empty entry
            if (!schedules[i].equals("")) {
                // Each entry must be a cell index from 0 to 31; a non-numeric entry throws
                // NumberFormatException and a larger index throws IndexOutOfBoundsException.
                entities.set(Integer.parseInt(schedules[i]), "在诊");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // These positions are the corner, the three headers and the seven day labels, so only the
        // 21 time slots toggle; e.g. pos 6 is Monday's second slot.
        if (!(";0;1;2;3;4;8;12;16;20;24;28;").contains(";"+pos+";")) {
            if (entities.get(pos).equals("在诊")) {
                // match the whole id so that e.g. removing 5 leaves 15 intact
                schedule = (";" + schedule).replace(";" + pos + ";", ";").substring(1);
                entities.set(pos, "");
            } else {
                // Appends "pos;", so "15;" plus pos 5 gives "15;5;"; a cell is only added when it
                // is not already marked, so ids do not repeat.
                schedule = new StringBuilder(schedule).append(pos).append(";").toString();
                entities.set(pos, "在诊");
            }
            // The adapter shares the entities list, so it only needs a refresh to redraw the
            // toggled cell.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void findView() {
        mheadbar = (HeadBar) findViewById(R.id.head_bar);
        mGridView = (GridView) findViewById(R.id.GridView1);

        mFinderIdTxt = (TextView) findViewById(R.id.finder_id);
        mFinderIdTxt.setText(mAppDataSP.getStrValue("finder_id", ""));

        mHeadReinly = (RelativeLayout) findViewById(R.id.my_head);
        mNameTxt = (EditText) findViewById(R.id.name);
        mEmailEdit = (EditText) findViewById(R.id.info_email);
        mSkillEdit = (EditText) findViewById(R.id.info_skill);
        mResumeEdit = (EditText) findViewById(R.id.info_resume);

        mProfessTxt = (TextView) findViewById(R.id.info_profess);
        mCityTxt = (TextView) findViewById(R.id.info_city);
        mBornTxt = (TextView) findViewById(R.id.info_born);
        mSexTxt = (TextView) findViewById(R.id.info_sex);
        mHospitalTxt = (TextView) findViewById(R.id.info_hospital);
        mDeptTxt = (TextView) findViewById(R.id.info_dep);
        mPhoneEdit = (TextView) findViewById(R.id.info_phone);
        mAreaCodeView = (EditText) findViewById(R.id.acode_value);
        mPhoneNumView = (EditText) findViewById(R.id.phone_value);
        mExtensionView = (EditText) findViewById(R.id.extension_value);
        mHeadImage = (ImageView) findViewById(R.id.user_image);

        mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "保存");
        mheadbar.setTitleTvString("个人资料");
        mheadbar.setBackLinstener(this);

        msg_img_path = mAppDataSP.getStrValue("last_head", "");
        // An empty last_head means no image has been uploaded yet; the tap-to-view listener is
        // then only attached after an upload succeeds in mHandler.
        if (!msg_img_path.equals("")) {
            imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + msg_img_path, mHeadImage, options,
                    animateFirstListener);
            mPic = new PicList();
            mPic.setPic_path(msg_img_path);
            picList.add(mPic);
            mHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ViewPagerActivity.class);
                    Bundle bundle = new Bundle();
                    // picList always holds a single entry here, so ViewPagerActivity opens at
                    // index 0 showing only the head image.
                    bundle.putSerializable("pd_pic_list", (Serializable) picList);
                    intent.putExtra("pd_pic_index", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        user_name = mAppDataSP.getStrValue("last_realname", "");
        // The fallback strings are picker prompts shown until a value has been saved; saving later
        // reads the text views, so a prompt left unchanged is what gets sent.
        user_profess = mAppDataSP.getStrValue("last_profess", "选择职称");
        user_sex = mAppDataSP.getStrValue("last_sex", "选择性别");
        user_city = mAppDataSP.getStrValue("last_city", "选择地区");
        user_born = mAppDataSP.getStrValue("last_birth", "选择年月日");
        user_phone = mAppDataSP.getStrValue("last_phone", "");
        user_email = mAppDataSP.getStrValue("last_email", "");

        user_hospitals = mAppDataSP.getStrValue("last_hospital", "");
        user_checkphone = mAppDataSP.getStrValue("last_checkphone", "");
        // Stored as "name@id"; index 0 is the name shown in the view, and when there is no "@" the
        // id stays "" and saving is refused until a hospital is picked.
        user_hospitals2 = user_hospitals.split("@");
        if (!user_checkphone.equals("")) {
            // Saved as "area-number-extension". An empty extension leaves a trailing "-", e.g.
            // "0571-88888888-", and split drops the trailing empty part, which gives the two-part
            // case below.
            String[] cphone = user_checkphone.split("-");
            if (cphone.length == 3) {
                mAreaCodeView.setText(cphone[0]);
                mPhoneNumView.setText(cphone[1]);
                mExtensionView.setText(cphone[2]);
            } else if (cphone.length == 2) {
                mAreaCodeView.setText(cphone[0]);
                mPhoneNumView.setText(cphone[1]);
            }
        }

        if (user_hospitals2.length > 1) {
            user_hospital_id = user_hospitals2[1];
        }
        user_depts = mAppDataSP.getStrValue("last_deptname", "");
        // Same "name@id" format as the hospital; user_dept_id stays "" when there is no id part.
        user_depts2 = user_depts.split("@");
        if (user_depts2.length > 1) {
            user_dept_id = user_depts2[1];
        }
        user_studiedfiled = mAppDataSP.getStrValue("last_studiedfiled", "");
        user_resume = mAppDataSP.getStrValue("last_resume", "");

        if (!user_name.equals("")) {
            mNameTxt.setText(user_name);
        }
        if (!user_profess.equals(""))
            mProfessTxt.setText(user_profess);
        if (!user_sex.equals(""))
            mSexTxt.setText(user_sex);
        if (!user_city.equals(""))
            mCityTxt.setText(user_city);
        if (!user_born.equals(""))
            mBornTxt.setText(user_born);
        if (!user_phone.equals("")) {
            mPhoneEdit.setText(user_phone);
        }
        if (!user_email.equals(""))
            mEmailEdit.setText(user_email);
        // An empty preference splits to a single empty string, so this clears the view instead of
        // failing.
        mHospitalTxt.setText(user_hospitals2[0]);
        mDeptTxt.setText(user_depts2[0]);
        if (!user_resume.equals(""))
            mResumeEdit.setText(user_resume);
        if (!user_studiedfiled.equals(""))
            mSkillEdit.setText(user_studiedfiled);

    }

    /**
     * Validates the three review-phone fields and, only on success, stores them in user_checkphone
     * joined by "-".
     */
    private boolean checkPhone() {
        boolean valid = false;
        // Cleared first, so after a failed check user_checkphone is null until the next successful
        // call.
        user_checkphone = null;
        String area = mAreaCodeView.getText().toString().trim();
        String phone = mPhoneNumView.getText().toString().trim();
        String ex = mExtensionView.getText().toString().trim();
        // Checks run in order and only the first failure is toasted: all three fields empty, an
        // area code that is not 3 or 4 characters, a number that is not 7 or 8 characters, or an
        // extension longer than 8 characters; an empty extension is allowed.
        if (area.equals("") && phone.equals("") && ex.equals(""))
            PublicUtils.popToast(getApplicationContext(), "审核电话号码不能为空！");
        else if (area.length() != 3 && area.length() != 4)
            PublicUtils.popToast(getApplicationContext(), "审核电话区号应为3-4数！");
        else if (phone.length() != 7 && phone.length() != 8)
            PublicUtils.popToast(getApplicationContext(), "审核电话号码应为7-8位数！");
        else if (ex.length() > 8 || ex.length() < 0)
            PublicUtils.popToast(getApplicationContext(), "审核电话号码分机号不得超过8位！");
        else {
            // Example: "0571", "88888888" and an empty extension give "0571-88888888-".
            user_checkphone = new StringBuilder(area).append("-").append(phone).append("-").append(ex).toString();
            valid = true;
        }

        return valid;
    }

    @Override
    public void setListener() {
        mHeadReinly.setOnClickListener(this);
        mHospitalTxt.setOnClickListener(this);
        mDeptTxt.setOnClickListener(this);
        mProfessTxt.setOnClickListener(this);
        mCityTxt.setOnClickListener(this);
        mBornTxt.setOnClickListener(this);
        mSexTxt.setOnClickListener(this);
        mheadbar.setOtherBtnAction(this);
    }

    @Override
    public void onNetTask() {
    }

    /**
     * Builds and sends request 1, the profile save, or request 2, the head-image upload, and
     * passes the id to NetTask so that mHandler can handle the reply.
     */
    public void onNetTask2(int id) {
        // Both checks run before the switch, so even an image upload is refused until a hospital
        // and a department have ids.
        if (user_hospital_id.equals("")) {
            PublicUtils.popToast(mContext, "请选择医院");
            return;
        }
        if (user_dept_id.equals("")) {
            PublicUtils.popToast(mContext, "请选择科室");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        switch (id) {
            case 1:
                // The form is copied into the user_* fields before validation; mHandler later
                // saves these same fields, so what it stores is exactly what was sent.
                user_studiedfiled = mSkillEdit.getText().toString();
                user_resume = mResumeEdit.getText().toString();
                user_name = mNameTxt.getText().toString();
                user_sex = mSexTxt.getText().toString();
                user_profess = mProfessTxt.getText().toString();
                user_city = mCityTxt.getText().toString();
                user_born = mBornTxt.getText().toString();
                // The name must pass PublicUtils.checkEdit, must not be empty and must not be all
                // digits; each failure toasts and stops before any request.
                if (!PublicUtils.checkEdit(user_name)) {
                    PublicUtils.popToast(mContext, "不能输入空格或标点符号！");
                    return;
                }
                if (user_name.equals("")) {
                    PublicUtils.popToast(mContext, "请输入真实姓名！");
                    return;
                }
                if (user_name.matches("^[0-9]*$")) {
                    PublicUtils.popToast(mContext, "请输入中文或英文！");
                    return;
                }

                user_email = mEmailEdit.getText().toString();
                // Stops with user_checkphone left null when the phone fields are rejected;
                // checkPhone shows its own toast.
                if (!checkPhone()) {
                    return;
                }
                PublicUtils.showProgress(mContext, "正在执行中...");
                params.put("index", "361");
                params.put("user_id", user_id);
                params.put("real_name", user_name);
                // This is the server path of the most recently uploaded image, or the stored one
                // if nothing was uploaded in this session.
                params.put("head_photo_path", msg_img_path);
                params.put("sex", user_sex);
                params.put("profession", "");
                params.put("city", user_city);
                params.put("province", "");
                params.put("birth", user_born);
                params.put("email", user_email);
                params.put("title", user_profess);
                params.put("hospital_id", user_hospital_id);
                params.put("second_dept_id", user_dept_id);
                params.put("studied_fields", user_studiedfiled);
                params.put("resume", user_resume);
                params.put("check_phone", user_checkphone);
                // Sent in its raw ";"-separated form, trailing ";" included.
                params.put("schedule_ids", schedule);
                break;
            case 2:
                PublicUtils.showProgress(mContext, "正在执行中...");
                // path_url carries the base64 text of the downscaled image file produced in
                // onActivityResult.
                params.put("index", "106");
                params.put("old_name", "temp");
                params.put("filestream", path_url);
                params.put("user_id", user_id);
                params.put("type", "1");
                break;
        }
        // Added to every request, whichever branch ran.
        params.put("reqtype", "2");
        // NetTask reports back through mhandler, whose msg.what selects success or one of three
        // connection errors.
        NetTask netTask = new NetTask(this, mhandler, id);
        netTask.go(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tbBackBtn:
                // Same exit as the hardware back key in onKeyDown.
                if (isRegister)
                    startActivity(new Intent(mContext, MainActivity.class));
                this.finish();
                break;
            case R.id.tbOtherBtn:
                onNetTask2(1);
                break;
            case R.id.my_head:
                // Select_id must be set before each dialog opens, because all three lists share
                // dialoglistener and items 0 and 1 mean something different in each.
                Select_id = 1;
                new AlertDialog.Builder(this).setTitle("列表框")
                        .setItems(new String[]{"拍照", "相册"}, dialoglistener)
                        .setNegativeButton("取消", null).show();
                break;
            case R.id.info_sex:
                Select_id = 3;
                new AlertDialog.Builder(this).setTitle("列表框")
                        .setItems(new String[]{"男", "女"}, dialoglistener).show();
                break;
            case R.id.info_born:
                // cal starts at the current date and is updated by each pick, so the dialog
                // reopens on the last chosen date.
                new DatePickerDialog(mContext, listener, cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH), cal.get(Calendar.DATE)).show();
                break;
            case R.id.info_city:
                // The same SelectAreaActivity serves the city and the hospital; the "isinfo" extra
                // and isCity tell the two uses apart.
                isCity = true;
                Intent intent1 = new Intent(mContext, SelectAreaActivity.class);
                intent1.putExtra("isinfo", true);
                startActivity(intent1);
                break;
            case R.id.info_profess:
                Select_id = 2;
                new AlertDialog.Builder(this).setTitle("列表框")
                        .setItems(new String[]{"正主任医师", "副主任医师", "主治医师", "住院医师", "护士长", "其他"}, dialoglistener)
                        .show();
                break;
            case R.id.info_hospital:
                isCity = false;
                Intent intent2 = new Intent(mContext, SelectAreaActivity.class);
                intent2.putExtra("isinfo", false);
                startActivity(intent2);
                break;
            case R.id.info_dep:
                // isCity is cleared so that setSelectText treats the returned string as "name@id".
                isCity = false;
                Intent intent3 = new Intent(mContext, GetMedicalDepActivity.class);
                intent3.putExtra("isinfo", false);
                startActivity(intent3);
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int mounth, int day) {
            // DatePicker months are zero-based like Calendar.MONTH, so the value is passed through
            // unchanged.
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, mounth);
            cal.set(Calendar.DAY_OF_MONTH, day);
            mBornTxt.setText(df.format(cal.getTime()));
        }
    };

    /**
     * Items 0 and 1 are resolved through Select_id: sex first, then title, and otherwise the
     * head-image source.
     */
    DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    if (Select_id == 3) {
                        mSexTxt.setText("男");
                        break;
                    }
                    if (Select_id == 2) {
                        mProfessTxt.setText("正主任医师");
                        break;
                    }
                    // Recorded before the camera starts so that onActivityResult reads the fixed
                    // output file rather than a returned Uri.
                    isCameraCapture = true;
                    File dirFile0 = new File(Constant.ALBUM_PATH);
                    if (!dirFile0.exists()) {
                        dirFile0.mkdirs();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Constant.ALBUM_PATH, CAMERA_ICON)));
                    // Camera and gallery share request code 300; isCameraCapture is what separates
                    // them when the result arrives.
                    startActivityForResult(intent, 300);
                    break;
                case 1:
                    if (Select_id == 3) {
                        mSexTxt.setText("女");
                        break;
                    }
                    if (Select_id == 2) {
                        mProfessTxt.setText("副主任医师");
                        break;
                    }
                    // The gallery returns a content Uri in the result intent, which
                    // onActivityResult turns into a file path.
                    isCameraCapture = false;
                    File dirFile1 = new File(Constant.ALBUM_PATH);
                    if (!dirFile1.exists()) {
                        dirFile1.mkdirs();
                    }
                    Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent2, 300);
                    break;
                // Items 2 to 5 exist only in the six-item title list, so these cases need no
                // Select_id check.
                case 2:
                    mProfessTxt.setText("主治医师");
                    break;
                case 3:
                    mProfessTxt.setText("住院医师");
                    break;
                case 4:
                    mProfessTxt.setText("护士长");
                    break;
                case 5:
                    mProfessTxt.setText("其他");
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns on RESULT_CANCELED, before data is read, so a cancelled gallery pick never
        // touches a null intent.
        if (resultCode == NONE) {
            return;
        }
        if (requestCode == 300) {
            myCaptureFile = null;
            try {
                if (isCameraCapture) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A sample size of 2 halves both width and height, e.g. 3000x4000 decodes to
                    // 1500x2000, a quarter of the pixels.
                    opts.inSampleSize = 2;
                    myCaptureFile = PublicUtils.saveFile(
                            BitmapFactory.decodeFile(Constant.ALBUM_PATH + CAMERA_ICON, opts), CAMERA_ICON);
                    temp_icon_url = CAMERA_ICON;
                } else {
                    // Asks MediaStore for the DATA column of the picked image, which holds its
                    // file path, and reads the first row.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor.getString(actual_image_column_index);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 2;
                    myCaptureFile = PublicUtils.saveFile(
                            BitmapFactory.decodeFile(img_path, opts), PHOTO_ICON);
                    temp_icon_url = PHOTO_ICON;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null when saving threw IOException, and the upload is then skipped.
            if (myCaptureFile == null) {
                PublicUtils.popToast(mContext, "上传头像失败！");
            } else {
                icon_url = myCaptureFile.getPath();
                try {
                    // The whole downscaled file is base64-encoded into path_url, which request 2
                    // sends as its filestream.
                    path_url = FileUtil.encodeBase64File(icon_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onNetTask2 still requires a hospital and department id, so without them the
                // encoded image is not uploaded.
                onNetTask2(2);
            }
        }
    }

    @Override
    public void setSelectText(String selects, boolean isHospital) {
        // Cities arrive as plain text; other selections must contain "@" followed by an id,
        // because strs[1] is read without a length check.
        if (isCity)
            mCityTxt.setText(selects);
        else {
            String[] strs = selects.split("@");
            if (isHospital) {
                // The full "name@id" is kept for saving to preferences, so findView can split it
                // again on the next visit.
                user_hospitals = selects;
                user_hospital_id = strs[1];
                mHospitalTxt.setText(strs[0]);
            } else {
                user_depts = selects;
                user_dept_id = strs[1];
                mDeptTxt.setText(strs[0]);
            }
        }
    }

    /**
     * Runs on the main thread: what 1 is a successful reply, and 2, 3 and 4 are the connection
     * failures, each shown with its own string resource.
     */
    public class mHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg2 equal to 1 is handled as the profile-save reply; any other value is
                    // handled as the head-upload reply, whose server path is in CommonList.msg.
                    if (msg.arg2 == 1) {
                        PublicUtils.popToast(mContext, "用户信息修改成功！");
                        mAppDataSP.putStrValue("last_sex", user_sex);
                        mAppDataSP.putStrValue("last_city", user_city);
                        mAppDataSP.putStrValue("last_birth", user_born);
                        // The phone view is never read back, so the phone value loaded in findView
                        // is stored again unchanged.
                        mAppDataSP.putStrValue("last_phone", user_phone);
                        mAppDataSP.putStrValue("last_email", user_email);
                        mAppDataSP.putStrValue("last_head", msg_img_path);
                        mAppDataSP.putStrValue("last_profess", user_profess);
                        mAppDataSP.putStrValue("last_realname", user_name);
                        mAppDataSP.putStrValue("last_hospital", user_hospitals);
                        mAppDataSP.putStrValue("last_deptname", user_depts);
                        mAppDataSP.putStrValue("last_checkphone", user_checkphone);
                        mAppDataSP.putStrValue("last_studiedfiled", user_studiedfiled);
                        mAppDataSP.putStrValue("last_resume", user_resume);
                        // Saved with its ";" separators and trailing ";"; initData accepts that
                        // form and also accepts commas.
                        mAppDataSP.putStrValue("last_schedule", schedule);
                        if (isRegister)
                            startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    } else {
                        CommonList mPicbean;
                        mPicbean = (CommonList) msg.obj;
                        // Replaces the path that the next profile save sends as head_photo_path;
                        // preferences are updated only when that save succeeds.
                        msg_img_path = mPicbean.msg;
                        imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD + msg_img_path, mHeadImage,
                                options, animateFirstListener);
                        // The list is rebuilt so that it always holds exactly the newest image for
                        // ViewPagerActivity.
                        if (picList.size() != 0)
                            picList.clear();
                        mPic = new PicList();
                        mPic.setPic_path(msg_img_path);
                        picList.add(mPic);
                        mHeadImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ViewPagerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pd_pic_list", (Serializable) picList);
                                intent.putExtra("pd_pic_index", 0);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }
                    // Every branch dismisses the progress dialog that onNetTask2 showed.
                    PublicUtils.dimissProgress();
                    break;
                case 2:
                    PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
                    PublicUtils.dimissProgress();
                    break;
                case 3:
                    PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
                    PublicUtils.dimissProgress();
                    break;
                case 4:
                    PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
                    PublicUtils.dimissProgress();
                    break;
            }
        }
    }

    /**
     * Caches the two text views of a grid cell so that bindView does not look them up again each
     * time a view is reused.
     */
    private static final class ViewHolder {
        public TextView mName;
        public TextView mTxt;

        public ViewHolder(View v) {
            mName = (TextView) v.findViewById(R.id.name);
            mTxt = (TextView) v.findViewById(R.id.text);
        }
    }

    class ViewBuilder implements ViewBuilderDelegate<String> {

        @Override
        public View newView(LayoutInflater layoutInflater, String data) {
            // Inflated without a parent, and the holder is stored as the tag that bindView reads
            // back.
            View view = layoutInflater.inflate(R.layout.doctor_detail_item, null);
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public void bindView(View view, int position, String data) {
            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            // A marked slot shows "在诊" in mName with mTxt hidden; labels, headers and free slots
            // show their text in mTxt with mName hidden.
            if (data.equals("在诊")) {
                viewHolder.mTxt.setVisibility(View.GONE);
                viewHolder.mName.setVisibility(View.VISIBLE);
                viewHolder.mName.setText(data);
            } else {
                viewHolder.mTxt.setVisibility(View.VISIBLE);
                viewHolder.mName.setVisibility(View.GONE);
                viewHolder.mTxt.setText(data);
            }
        }

        @Override
        public void releaseView(View view, String data) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is always consumed and leaves the screen the same way as the head-bar back
        // button; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRegister) {
                startActivity(new Intent(mContext, MainActivity.class));
            }
            this.finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
