package com.xiaomi.chat.message.webresult;

import com.xiaomi.chat.message.PicChatBodyAttr;

/**
 * The picture of a picture message from the server: its link, file name and size, as a sent
 * picture message carries them.
 */
public class PicResultBodyAttr extends PicChatBodyAttr {

	private static final long serialVersionUID = 1L;
}
