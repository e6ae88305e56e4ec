/*
 * Edits the user's bank card details and submits them to the server. onCreate reads the "isrevise"
 * extra and the saved user id before calling findView, because findView prefills the fields from
 * preferences only in revise mode. The bank name is picked from a fixed list dialog. Tapping the
 * header save button runs onNetTask, which validates the input and sends it through NetTask. The
 * reply comes back to mHandler, which on success writes the submitted values to the preference
 * keys that BankActivity reads, then closes the screen.
 */
package com.weldanex.fyb.doctor.ui.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class BankInfoActivity extends BaseActivity implements CommonService.InitService,
        View.OnClickListener {
    private Context mContext;

    private HeadBar mheadbar;

    private TextView mBankNameTxt;

    private EditText mBankUsernameEdit;

    private EditText mBankIdEdit;

    /**
     * Filled in onNetTask just before the request is sent and written to preferences by mHandler
     * on success, so the saved values are exactly the ones submitted.
     */
    private String bankname;

    private String bankusername;

    private String bankid;

    private APPDataPrefrences mAppDataSP;

    private String userid;

    private mHandler mhandler;

    private boolean isRevise;

    /**
     * Items of the bank picker; the index the dialog reports is used directly as a position in
     * this array.
     */
    private String[] banks = new String[] {"中国工商银行",
            "中国建设银行", "中国农业银行", "中国邮政存储银行",
            "中国银行", "招商银行", "交通银行", "中国光大银行", "深圳平安银行", "中国民生银行", "兴业银行",
            "中信银行", "浦发银行", "广发银行"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_info_main);
        mContext = this;
        // Defaults to false, so a launch without the extra opens with empty fields.
        isRevise = getIntent().getBooleanExtra("isrevise", false);
        // Created on the UI thread in onCreate, so handleMessage runs on that thread and may
        // update views and finish the activity.
        mhandler = new mHandler();
        mAppDataSP = MainApp.getAppPrefrences();
        userid = mAppDataSP.getStrValue("last_user_id", "");
        findView();
        setListener();
    }

    @Override
    public void findView() {
        mBankUsernameEdit = (EditText) findViewById(R.id.bankinfo_username);
        mBankIdEdit = (EditText) findViewById(R.id.bankinfo_id);
        mBankNameTxt = (TextView) findViewById(R.id.bankinfo_bank);
        mheadbar = (HeadBar) findViewById(R.id.head_bar);
        if (isRevise) {
            mBankUsernameEdit.setText(mAppDataSP.getStrValue(
                    "last_bankrealname", ""));
            mBankIdEdit.setText(mAppDataSP.getStrValue("last_bankid", ""));
            mBankNameTxt.setText(mAppDataSP.getStrValue("last_bankname", ""));
        }
        mheadbar.setTitleTvString("银行卡信息");
        mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "保存");
    }

    @Override
    public void setListener() {
        mBankNameTxt.setOnClickListener(this);
        mheadbar.setOtherBtnAction(this);
    }

    @Override
    public void onNetTask() {
        // The checks run in a fixed order: signed-in user id, bank, account name, card number. The
        // first empty value shows its toast and nothing is sent. For example, a chosen bank with
        // an empty name field stops at the account-name toast, even if the card number is also
        // empty.
        if (userid.equals("")) {
            PublicUtils.popToast(mContext, "请先登陆账号！");
        } else {
            bankname = mBankNameTxt.getText().toString();
            if (bankname.equals("")) {
                PublicUtils.popToast(mContext, "请选择银行！");
            } else {
                bankusername = mBankUsernameEdit.getText().toString();
                bankid = mBankIdEdit.getText().toString();
                if (bankusername.equals("")) {
                    PublicUtils.popToast(mContext, "请输入账号名！");
                } else if (bankid.equals("")) {
                    PublicUtils.popToast(mContext, "请输入银行卡号！");
                } else {
                    // The progress dialog opened here is closed by each reply case that mHandler
                    // handles.
                    PublicUtils.showProgress(mContext, "正在提交中...");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("index", "250");
                    params.put("user_id", userid);
                    params.put("bank_name", bankname + "");
                    params.put("real_name", bankusername + "");
                    params.put("card_no", bankid + "");
                    params.put("reqtype", "1");
                    NetTask netTask = new NetTask(this, mhandler);
                    // The fields are read as typed without trimming, so a value made only of
                    // spaces passes the empty checks and is sent.
                    netTask.go(params);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any tapped view other than the bank label is the header save button, the only other view
        // given this listener in setListener.
        if (v == mBankNameTxt) {
            new AlertDialog.Builder(this).setTitle("列表框").setItems(banks,
                    dialoglistener).show();
        } else {
            onNetTask();
        }
    }

    DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the position of the tapped item, so it indexes banks directly.
            mBankNameTxt.setText(banks[which]);
        }
    };

    public class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PublicUtils.dimissProgress();
                    PublicUtils.popToast(mContext, "保存成功！");
                    // BankActivity.onResume reads these same keys, so the list screen shows the
                    // new card once this activity finishes.
                    mAppDataSP.putStrValue("last_bankname", bankname);
                    mAppDataSP.putStrValue("last_bankrealname", bankusername);
                    mAppDataSP.putStrValue("last_bankid", bankid);
                    finish();
                    break;
                case 2:
                    PublicUtils.dimissProgress();
                    PublicUtils.popToast(mContext, getResources().getString(
                            R.string.no_connect));
                    break;
                case 3:
                    PublicUtils.dimissProgress();
                    PublicUtils.popToast(mContext, getResources().getString(
                            R.string.fail_connect));
                    break;
                case 4:
                    PublicUtils.dimissProgress();
                    PublicUtils.popToast(mContext, getResources().getString(
                            R.string.out_connect));
                    break;
            }
        }
    }
}
