/*
 * Narrows SelectAreaActivity to a single step. It lists the departments of one hospital (request
 * 120) and answers with "name@id".
 */
package com.weldanex.fyb.medcommon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weldanex.fyb.medcommon.bean.GetList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;

/**
 * 选择科室(120)：打开它的表单在SelectAreaActivity选中的医院的科室，该表单未选时为用户所在医院（last_hospital的id）。
 * 以"科室名@id"经CommonService.GetSelectListener回答后关闭。
 */
public class GetMedicalDepActivity extends SelectAreaActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate and replaces the city title that it set.
		mHeadBar.setTitleTvString("选择科室");
	}

	/**
	 * The arguments are ignored, so the city request started by super.onCreate becomes the
	 * department request. sHospitalId, set by the last hospital pick, is used first. Otherwise the
	 * id part of last_hospital is used: "A@7" gives "7", and a stored value without "@" splits
	 * into one part and gives "".
	 */
	@Override
	protected void load(int index, String key, String value) {
		String hospitalId = sHospitalId;
		if (hospitalId == null) {
			String[] hospital = new APPDataPrefrences(this).getStrValue("last_hospital", "").split("@");
			hospitalId = hospital.length > 1 ? hospital[1] : "";
		}
		super.load(120, "hospital_id", hospitalId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GetList item = mItems.get(position);
		// isHospital is false because this answer names a department, not a hospital.
		answer(item.name + "@" + item.id, false);
	}
}
