/*
 * Wraps one chat message received as JSON. Top-level fields are read with defaults, and the nested
 * content object is exposed through typed views chosen by the message's content type. The content
 * classes are non-static inner classes, so each view reads the enclosing message's content JSON
 * and thumbnail bytes. getContent picks the view from getContentType, and a missing or
 * unrecognized type gives no view.
 */
package com.xiaomi.mishop.pushapi;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {
	public static enum ConversationType {
		Unknown, 
		Single, 
		Group, 
		Muc, 
		Public, 
		Broadcast, 
		System
	}
	
	public static enum ContentType {
		Unknown, 
		Text, 
		Image, 
		Audio, 
		Video, 
		File, 
		Rich, 
		Location, 
		Information
	}
	
	public static final String KEY_MSG_ID = "msgId";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_CONTENT_TYPE = "contentType";
	public static final String KEY_CONVERSATION_TYPE = "conversationType";
	public static final String KEY_TIMESTAMP = "timestamp";
	public static final String KEY_FROM = "from";
	public static final String KEY_TO = "to";
	
	/**
	 * Base view over the content object; a missing key gives an empty string or 0 rather than an
	 * error.
	 */
	public class Content {
		public static final String KEY_RID = "rid";
		public static final String KEY_RESOURCE_SIZE = "resourceSize";
		public static final String KEY_DURATION = "duration";
		public static final String KEY_THUMBNAIL_RID = "thumbnailRid";
		public static final String KEY_THUMBNAIL_SIZE = "thumSize";
		public static final String KEY_TEXT = "text";
		public static final String KEY_IS_ORIGINAL = "isOriginal";
		public static final String KEY_TITLE = "title";
		public static final String KEY_LATITUDE = "latitude";
		public static final String KEY_LONGITUDE = "longitude";
		public static final String KEY_POI = "poi";
		
		public String getRid() {
			return contentJSON.optString(KEY_RID);
		}
		
		public long getResourceSize() {
			return contentJSON.optLong(KEY_RESOURCE_SIZE);
		}
	}
	
	public class TextContent extends Content {
		public String getText() {
			return contentJSON.optString(KEY_TEXT);
		}
	}
	
	public class ContentWithThumbnailImage extends Content {
		public String getThumbnailRid() {
			return contentJSON.optString(KEY_THUMBNAIL_RID);
		}
		
		public long getThumbnailSize() {
			return contentJSON.optLong(KEY_THUMBNAIL_SIZE);
		}
		
		/**
		 * Returns the bytes passed to the message constructor, which may be null; they are never
		 * read from the JSON.
		 */
		public byte[] getThumbnailImage() {
			return thumbnailImage;
		}
	}
	
	public class ImageContent extends ContentWithThumbnailImage {
		public boolean isOriginal() {
			// A missing flag counts as original, so only an explicit false marks an image as not
			// original.
			return contentJSON.optBoolean(KEY_IS_ORIGINAL, true);
		}
	}
	
	public class VideoContent extends ContentWithThumbnailImage {
		public long getDuration() {
			return contentJSON.optLong(KEY_DURATION);
		}
	}
	
	public class AudioContent extends Content {
		public long getDuration() {
			return contentJSON.optLong(KEY_DURATION);
		}
	}
	
	public class FileContent extends Content {
		
	}
	
	public class RichContent extends Content {
		public String getTitle() {
			return contentJSON.optString(KEY_TITLE);
		}
		
		public String getText() {
			return contentJSON.optString(KEY_TEXT);
		}
	}
	
	public class LocationContent extends Content {
		/**
		 * Without the key, optDouble yields NaN, not 0, so test with Double.isNaN before using the
		 * coordinates.
		 */
		public double getLatitude() {
			return contentJSON.optDouble(KEY_LATITUDE);
		}
		
		public double getLongitude() {
			return contentJSON.optDouble(KEY_LONGITUDE);
		}
		
		public String getPOI() {
			return contentJSON.optString(KEY_POI);
		}
	}
	
	public class InformationContent extends Content {
		public String getText() {
			return contentJSON.optString(KEY_TEXT);
		}
	}
	
	/**
	 * The whole message object and its required content object; getJSON and getContentJSON return
	 * these same instances rather than copies.
	 */
	final JSONObject json;
	final JSONObject contentJSON;
	final byte[] thumbnailImage;
	
	/**
	 * Throws JSONException when the content key is absent or not an object, so every constructed
	 * message has a content object.
	 */
	public ChatMessage(JSONObject json, byte[] thumbnailImage) throws JSONException {
		this.json = json;
		this.contentJSON = json.getJSONObject(KEY_CONTENT);
		this.thumbnailImage = thumbnailImage;
	}
	
	public ChatMessage(String strJson, byte[] thumbnailImage) throws JSONException {
		this(new JSONObject(strJson), thumbnailImage);
	}
	
	public JSONObject getJSON() {
		return json;
	}
	
	public JSONObject getContentJSON() {
		return contentJSON;
	}
	
	public long getMsgId() {
		return json.optLong(KEY_MSG_ID);
	}
	
	/**
	 * Enum names are matched exactly: "Text" maps to Text, while "text", a missing key or any
	 * other string falls to Unknown, because both kinds of error are caught.
	 */
	public ContentType getContentType() {
		try {
			return ContentType.valueOf(json.getString(KEY_CONTENT_TYPE));
		}
		catch (Exception e) {
			return ContentType.Unknown;
		}
	}
	
	/**
	 * Same rule as the content type: an absent or unmatched name gives Unknown.
	 */
	public ConversationType getConversationType() {
		try {
			return ConversationType.valueOf(json.getString(KEY_CONVERSATION_TYPE));
		}
		catch (Exception e) {
			return ConversationType.Unknown;
		}
	}
	
	public long getTimestamp() {
		return json.optLong(KEY_TIMESTAMP);
	}
	
	public String getFrom() {
		return json.optString(KEY_FROM);
	}
	
	public String getTo() {
		return json.optString(KEY_TO);
	}
	
	/**
	 * Each call builds a new view. An Unknown content type returns null, so callers must check
	 * before casting to a specific content class.
	 */
	public Content getContent() {
		Content content;
		switch (getContentType()) {
		case Text:
			content = new TextContent();
			break;
		case Image:
			content = new ImageContent();
			break;
		case Video:
			content = new VideoContent();
			break;
		case Audio:
			content = new AudioContent();
			break;
		case File:
			content = new FileContent();
			break;
		case Rich:
			content = new RichContent();
			break;
		case Location:
			content = new LocationContent();
			break;
		case Information:
			content = new InformationContent();
			break;
		default:
			content = null;
			break;
		}
		
		return content;
	}
}
