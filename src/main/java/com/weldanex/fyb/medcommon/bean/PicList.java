package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

/**
 * One picture: pic_path is the server path, shown from Constant.URL_IMAGE_DOWNLOAD + pic_path.
 * Lists of it travel as Serializable under "pd_pic_list".
 */
public class PicList extends BaseBean implements Serializable {
	private static final long serialVersionUID = 6042297133907512841L;
	public String pic_path;

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}
}
