/*
 * Shows the bank card saved in preferences, or hides the card section when none is saved, and
 * makes the header button open BankInfoActivity for editing. Whether a card exists depends only on
 * a non-empty "last_bankid". That same test sets isRevise, which is passed to the editor so it
 * knows whether to prefill its fields. onResume repeats the onCreate setup, so the screen picks up
 * values the editor wrote before finishing.
 */
package com.weldanex.fyb.doctor.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;

public class BankActivity extends BaseActivity implements CommonService.InitService,
        View.OnClickListener {
    private Context mContext;

    private LinearLayout mBankLinly;

    private TextView mBankNameTxt;

    private TextView mBankIdTxt;

    private TextView mBankUserNameTxt;

    private HeadBar mheadbar;

    private APPDataPrefrences mAppDataSP;

    /**
     * True when a saved card id exists. It selects the header button label and is forwarded as the
     * "isrevise" extra.
     */
    private boolean isRevise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_main);
        mContext = this;
        findView();
        setListener();
        mAppDataSP = new APPDataPrefrences(this);
        // This branch does not make the card section visible; onResume, which runs after onCreate,
        // does that.
        if (!mAppDataSP.getStrValue("last_bankid", "").equals("")) {
            mBankUserNameTxt.setText(mAppDataSP.getStrValue("last_bankrealname",
                    ""));
            mBankIdTxt.setText(mAppDataSP.getStrValue("last_bankid", ""));
            mBankNameTxt.setText(mAppDataSP.getStrValue("last_bankname", ""));
            mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "修改");
            isRevise = true;
        }else {
        	 mBankLinly.setVisibility(View.GONE);
             mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "添加");
             isRevise = false;
		}
    }

    @Override
    public void findView() {
        mBankLinly = (LinearLayout) findViewById(R.id.bank_lin);
        mBankNameTxt = (TextView) findViewById(R.id.bank_name);
        mBankIdTxt = (TextView) findViewById(R.id.bank_id);
        mBankUserNameTxt = (TextView) findViewById(R.id.bank_username);
        mheadbar = (HeadBar) findViewById(R.id.head_bar);
        mheadbar.setTitleTvString("银行卡信息");
    }

    @Override
    public void setListener() {
        // Only the header's extra button gets this listener, which is why onClick does not check
        // which view was tapped.
        mheadbar.setOtherBtnAction(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the preferences again here refreshes the screen on return from BankInfoActivity,
        // which writes these keys just before it finishes.
        if (!mAppDataSP.getStrValue("last_bankid", "").equals("")) {
        	 mBankLinly.setVisibility(View.VISIBLE);
        	 mBankUserNameTxt.setText(mAppDataSP.getStrValue("last_bankrealname", ""));
             mBankIdTxt.setText(mAppDataSP.getStrValue("last_bankid", ""));
             mBankNameTxt.setText(mAppDataSP.getStrValue("last_bankname", ""));
             mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "修改");
             isRevise = true;
        } else {
        	 mBankLinly.setVisibility(View.GONE);
             mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "添加");
             isRevise = false;
		}
    }

    @Override
    public void onNetTask() {
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(mContext, BankInfoActivity.class);
        intent.putExtra("isrevise", isRevise);
        startActivity(intent);
    }
}
