package com.xiaomi.chat.message.webresult;

/**
 * The response to the server picture data.
 * 
 * 
 */
public class PicResult extends ResultBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Narrower than Result.data, which is typed as the generic ResultBodyBase.
	 */
	private PicResultBody data;

	public void setData(PicResultBody data) {
		this.data = data;
	}

	public PicResultBody getData() {
		return data;
	}
	
}
