package com.xiaomi.chat.message.webresult;

import java.io.Serializable;

/**
 * The picture of a picture message from the server: its link, file name and size.
 */
public class PicResultBodyAttr implements Serializable {

	private static final long serialVersionUID = 1L;
	private String picUrl;
	private String picName;
	private String picSize;

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicSize(String picSize) {
		this.picSize = picSize;
	}

	public String getPicSize() {
		return picSize;
	}
}
