/*
 * Collects the fields of a Page message and turns them into Page instances. Every set field is
 * recorded as a bit in bitField0_. String fields hold either a String or a ByteString and convert
 * lazily when read. The repeated pageMap entries live in a plain list, or in a
 * RepeatedFieldBuilder once one is needed. buildPartial copies the state into a new Page and
 * remaps the presence bits to the message's layout, build adds the required-field check, and the
 * mergeFrom overloads overlay another Page or parsed bytes onto the current state.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of Page; the message keeps its fields without the trailing underscore.
 */
public final class ProtoMsg$StatsMsg$Page$Builder extends GeneratedMessage.Builder<ProtoMsg$StatsMsg$Page$Builder> implements ProtoMsg$StatsMsg$PageOrBuilder {
	/**
	 * Presence bits run from 0x1 for type to 0x80 for pageId, in field order. 0x100 is not a
	 * presence flag: it marks pageMap_ as this builder's own mutable copy. Then come 0x200
	 * platform, 0x400 appKey, 0x800 appChannel and 0x1000 packageName.
	 */
	private int bitField0_;
	/**
	 * Holds a String or a ByteString. Each getter replaces it with the form it returns, so
	 * repeated reads in the same form convert only once. The other string fields below work the
	 * same way.
	 */
	private Object type_ = "";
	private Object sessionId_ = "";
	private Object userId_ = "";
	private Object deviceId_ = "";
	private long startMills_ = 0L;
	private long endMills_ = 0L;
	private long duration_ = 0L;
	private Object pageId_ = "";
	/**
	 * Used only while pageMapBuilder_ is null. It may be an immutable list shared with another
	 * Page until ensurePageMapIsMutable copies it.
	 */
	private List<ProtoMsg$StatsMsg$ProtoMap> pageMap_ = Collections.emptyList();
	/**
	 * Once this exists, pageMap_ is null and every pageMap accessor goes through it.
	 */
	private RepeatedFieldBuilder<ProtoMsg$StatsMsg$ProtoMap, ProtoMsg$StatsMsg$ProtoMap$Builder, ProtoMsg$StatsMsg$ProtoMapOrBuilder> pageMapBuilder_;
	private Object platform_ = "";
	private Object appKey_ = "";
	private Object appChannel_ = "";
	private Object packageName_ = "";

	ProtoMsg$StatsMsg$Page$Builder() {
		maybeForceBuilderInitialization();
	}

	private ProtoMsg$StatsMsg$Page$Builder(Object parent) {
		super(ProtoMsg$StatsMsg.parentOf(parent));
		maybeForceBuilderInitialization();
	}

	/**
	 * The byte argument is ignored; it only gives this constructor its own signature.
	 */
	ProtoMsg$StatsMsg$Page$Builder(Object parent, byte b) {
		this(parent);
	}

	static ProtoMsg$StatsMsg$Page$Builder create() {
		return new ProtoMsg$StatsMsg$Page$Builder();
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.pageDescriptor;
	}

	/**
	 * Binds the reflection accessor table to the Page and builder classes before returning it, for
	 * the library's descriptor-based get and set.
	 */
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return ProtoMsg.pageFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$Page.class, ProtoMsg$StatsMsg$Page$Builder.class);
	}

	/**
	 * When Page.alwaysUseFieldBuilders is set, the pageMap field builder is created at once, so
	 * list mode is never used.
	 */
	private void maybeForceBuilderInitialization() {
		if (ProtoMsg$StatsMsg$Page.alwaysUseFieldBuilders) {
			getPageMapFieldBuilder();
		}
	}

	/**
	 * Resets every field to its default and zeroes all bits. An existing pageMap field builder is
	 * emptied rather than dropped, so the builder stays in field-builder mode.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder clear() {
		super.clear();
		type_ = "";
		sessionId_ = "";
		userId_ = "";
		deviceId_ = "";
		startMills_ = 0L;
		endMills_ = 0L;
		duration_ = 0L;
		pageId_ = "";
		if (pageMapBuilder_ == null) {
			pageMap_ = Collections.emptyList();
		} else {
			pageMapBuilder_.clear();
		}
		platform_ = "";
		appKey_ = "";
		appChannel_ = "";
		packageName_ = "";
		bitField0_ = 0;
		return this;
	}

	/**
	 * Copies by building a partial Page and merging it into a fresh builder. Unset fields stay
	 * unset because the merge only takes fields whose has-method is true.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder clone() {
		return new ProtoMsg$StatsMsg$Page$Builder().mergeFrom(buildPartial());
	}

	public final Descriptors.Descriptor getDescriptorForType() {
		return ProtoMsg.pageDescriptor;
	}

	public final ProtoMsg$StatsMsg$Page getDefaultInstanceForType() {
		return ProtoMsg$StatsMsg$Page.getDefaultInstance();
	}

	/**
	 * Same as buildPartial, except that a result whose isInitialized is false is refused with the
	 * library's uninitialized-message exception.
	 */
	public final ProtoMsg$StatsMsg$Page build() {
		ProtoMsg$StatsMsg$Page result = buildPartial();
		if (!result.isInitialized()) {
			throw newUninitializedMessageException(result);
		}
		return result;
	}

	/**
	 * Every value is copied into the result whether set or not; only the presence bits decide what
	 * the Page's has-methods report. Bits for type through pageId keep their positions. Because
	 * builder bit 0x100 tracks pageMap mutability, the later fields shift down one place: 0x200,
	 * 0x400, 0x800 and 0x1000 become 0x100, 0x200, 0x400 and 0x800. For example, with type and
	 * platform set, from = 0x201 yields to = 0x101.
	 */
	public final ProtoMsg$StatsMsg$Page buildPartial() {
		ProtoMsg$StatsMsg$Page result = new ProtoMsg$StatsMsg$Page(this, (byte) 0);
		int from = bitField0_;
		int to = 0;
		if ((from & 0x1) == 0x1) {
			to |= 0x1;
		}
		result.type = type_;
		if ((from & 0x2) == 0x2) {
			to |= 0x2;
		}
		result.sessionId = sessionId_;
		if ((from & 0x4) == 0x4) {
			to |= 0x4;
		}
		result.userId = userId_;
		if ((from & 0x8) == 0x8) {
			to |= 0x8;
		}
		result.deviceId = deviceId_;
		if ((from & 0x10) == 0x10) {
			to |= 0x10;
		}
		result.startMills = startMills_;
		if ((from & 0x20) == 0x20) {
			to |= 0x20;
		}
		result.endMills = endMills_;
		if ((from & 0x40) == 0x40) {
			to |= 0x40;
		}
		result.duration = duration_;
		if ((from & 0x80) == 0x80) {
			to |= 0x80;
		}
		result.pageId = pageId_;
		// The list is frozen and its mutable flag cleared, so the Page and this builder can share
		// it. A later add on the builder then copies the list first instead of changing the built
		// Page.
		if (pageMapBuilder_ == null) {
			if ((bitField0_ & 0x100) == 0x100) {
				pageMap_ = Collections.unmodifiableList(pageMap_);
				bitField0_ &= ~0x100;
			}
			result.pageMap = pageMap_;
		} else {
			result.pageMap = pageMapBuilder_.build();
		}
		if ((from & 0x200) == 0x200) {
			to |= 0x100;
		}
		result.platform = platform_;
		if ((from & 0x400) == 0x400) {
			to |= 0x200;
		}
		result.appKey = appKey_;
		if ((from & 0x800) == 0x800) {
			to |= 0x400;
		}
		result.appChannel = appChannel_;
		if ((from & 0x1000) == 0x1000) {
			to |= 0x800;
		}
		result.packageName = packageName_;
		result.bitField = to;
		onBuilt();
		return result;
	}

	/**
	 * Merges field by field when the other message is a Page; otherwise falls back to the
	 * library's descriptor-based merge.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder mergeFrom(Message other) {
		if (other instanceof ProtoMsg$StatsMsg$Page) {
			return mergeFrom((ProtoMsg$StatsMsg$Page) other);
		}
		super.mergeFrom(other);
		return this;
	}

	/**
	 * Fields set in other overwrite those here, pageMap entries are appended after the existing
	 * ones, and unknown fields are merged. Merging the default instance returns at once with no
	 * change. Strings are taken in their stored form, String or ByteString, without conversion.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder mergeFrom(ProtoMsg$StatsMsg$Page other) {
		if (other == ProtoMsg$StatsMsg$Page.getDefaultInstance()) {
			return this;
		}
		if (other.hasType()) {
			bitField0_ |= 0x1;
			type_ = other.type;
			onChanged();
		}
		if (other.hasSessionId()) {
			bitField0_ |= 0x2;
			sessionId_ = other.sessionId;
			onChanged();
		}
		if (other.hasUserId()) {
			bitField0_ |= 0x4;
			userId_ = other.userId;
			onChanged();
		}
		if (other.hasDeviceId()) {
			bitField0_ |= 0x8;
			deviceId_ = other.deviceId;
			onChanged();
		}
		if (other.hasStartMills()) {
			setStartMills(other.getStartMills());
		}
		if (other.hasEndMills()) {
			setEndMills(other.getEndMills());
		}
		if (other.hasDuration()) {
			setDuration(other.getDuration());
		}
		if (other.hasPageId()) {
			bitField0_ |= 0x80;
			pageId_ = other.pageId;
			onChanged();
		}
		// An empty local list simply takes other's list with the mutable flag cleared, so the
		// first later write copies it. A non-empty list is made mutable and extended.
		if (pageMapBuilder_ == null) {
			if (!other.pageMap.isEmpty()) {
				if (pageMap_.isEmpty()) {
					pageMap_ = other.pageMap;
					bitField0_ &= ~0x100;
				} else {
					ensurePageMapIsMutable();
					pageMap_.addAll(other.pageMap);
				}
				onChanged();
			}
		} else if (!other.pageMap.isEmpty()) {
			// An empty field builder is disposed and replaced by other's list, and is created
			// again only when alwaysUseFieldBuilders requires it. A non-empty one gets the new
			// entries appended.
			if (pageMapBuilder_.isEmpty()) {
				pageMapBuilder_.dispose();
				pageMapBuilder_ = null;
				pageMap_ = other.pageMap;
				bitField0_ &= ~0x100;
				pageMapBuilder_ = ProtoMsg$StatsMsg$Page.alwaysUseFieldBuilders ? getPageMapFieldBuilder() : null;
			} else {
				pageMapBuilder_.addAllMessages(other.pageMap);
			}
		}
		if (other.hasPlatform()) {
			bitField0_ |= 0x200;
			platform_ = other.platform;
			onChanged();
		}
		if (other.hasAppKey()) {
			bitField0_ |= 0x400;
			appKey_ = other.appKey;
			onChanged();
		}
		if (other.hasAppChannel()) {
			bitField0_ |= 0x800;
			appChannel_ = other.appChannel;
			onChanged();
		}
		if (other.hasPackageName()) {
			bitField0_ |= 0x1000;
			packageName_ = other.packageName;
			onChanged();
		}
		mergeUnknownFields(other.getUnknownFields());
		return this;
	}

	/**
	 * Requires type. Every pageMap entry must also be initialized, which for ProtoMap means it has
	 * both key and value.
	 */
	public final boolean isInitialized() {
		if (!hasType()) {
			return false;
		}
		for (int i = 0; i < getPageMapCount(); i++) {
			if (!getPageMap(i).isInitialized()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses a partial Page and merges it. If parsing fails, the finally block still merges
	 * whatever was read before the error, then the exception propagates, so the builder may hold
	 * partial data afterwards.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		ProtoMsg$StatsMsg$Page parsedMessage = null;
		try {
			parsedMessage = (ProtoMsg$StatsMsg$Page) ProtoMsg$StatsMsg$Page.PARSER.parsePartialFrom(input, extensionRegistry);
		} catch (InvalidProtocolBufferException e) {
			parsedMessage = (ProtoMsg$StatsMsg$Page) e.getUnfinishedMessage();
			throw e;
		} finally {
			if (parsedMessage != null) {
				mergeFrom(parsedMessage);
			}
		}
		return this;
	}

	public final boolean hasType() {
		return (bitField0_ & 0x1) == 0x1;
	}

	/**
	 * Decodes a stored ByteString as UTF-8 and caches the resulting String; every string getter
	 * below follows this pattern.
	 */
	public final String getType() {
		Object ref = type_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			type_ = s;
			return s;
		}
		return (String) ref;
	}

	/**
	 * Encodes a stored String as UTF-8 and caches the ByteString, so later calls return the same
	 * bytes without encoding again.
	 */
	public final ByteString getTypeBytes() {
		Object ref = type_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			type_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	/**
	 * Null is rejected before any state changes. The Bytes variant stores its argument as given,
	 * with no check of its content.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder setType(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x1;
		type_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setTypeBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x1;
		type_ = value;
		onChanged();
		return this;
	}

	/**
	 * Drops the presence bit and restores the default instance's value; every clear method here
	 * works this way.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder clearType() {
		bitField0_ &= ~0x1;
		type_ = ProtoMsg$StatsMsg$Page.getDefaultInstance().getType();
		onChanged();
		return this;
	}

	public final boolean hasSessionId() {
		return (bitField0_ & 0x2) == 0x2;
	}

	public final String getSessionId() {
		Object ref = sessionId_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			sessionId_ = s;
			return s;
		}
		return (String) ref;
	}

	public final ByteString getSessionIdBytes() {
		Object ref = sessionId_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			sessionId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setSessionId(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x2;
		sessionId_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setSessionIdBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x2;
		sessionId_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearSessionId() {
		bitField0_ &= ~0x2;
		sessionId_ = ProtoMsg$StatsMsg$Page.getDefaultInstance().getSessionId();
		onChanged();
		return this;
	}

	public final boolean hasUserId() {
		return (bitField0_ & 0x4) == 0x4;
	}

	public final String getUserId() {
		Object ref = userId_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			userId_ = s;
			return s;
		}
		return (String) ref;
	}

	public final ByteString getUserIdBytes() {
		Object ref = userId_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			userId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setUserId(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x4;
		userId_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setUserIdBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x4;
		userId_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearUserId() {
		bitField0_ &= ~0x4;
		userId_ = ProtoMsg$StatsMsg$Page.getDefaultInstance().getUserId();
		onChanged();
		return this;
	}

	public final boolean hasDeviceId() {
		return (bitField0_ & 0x8) == 0x8;
	}

	public final String getDeviceId() {
		Object ref = deviceId_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			deviceId_ = s;
			return s;
		}
		return (String) ref;
	}

	public final ByteString getDeviceIdBytes() {
		Object ref = deviceId_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			deviceId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setDeviceId(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x8;
		deviceId_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setDeviceIdBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x8;
		deviceId_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearDeviceId() {
		bitField0_ &= ~0x8;
		deviceId_ = ProtoMsg$StatsMsg$Page.getDefaultInstance().getDeviceId();
		onChanged();
		return this;
	}

	public final boolean hasStartMills() {
		return (bitField0_ & 0x10) == 0x10;
	}

	public final long getStartMills() {
		return startMills_;
	}

	/**
	 * Numeric fields are plain longs. After clearing they read 0 again, so an explicit 0 and an
	 * unset value differ only in the has-method.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder setStartMills(long value) {
		bitField0_ |= 0x10;
		startMills_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearStartMills() {
		bitField0_ &= ~0x10;
		startMills_ = 0L;
		onChanged();
		return this;
	}

	public final boolean hasEndMills() {
		return (bitField0_ & 0x20) == 0x20;
	}

	public final long getEndMills() {
		return endMills_;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setEndMills(long value) {
		bitField0_ |= 0x20;
		endMills_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearEndMills() {
		bitField0_ &= ~0x20;
		endMills_ = 0L;
		onChanged();
		return this;
	}

	public final boolean hasDuration() {
		return (bitField0_ & 0x40) == 0x40;
	}

	public final long getDuration() {
		return duration_;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setDuration(long value) {
		bitField0_ |= 0x40;
		duration_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearDuration() {
		bitField0_ &= ~0x40;
		duration_ = 0L;
		onChanged();
		return this;
	}

	public final boolean hasPageId() {
		return (bitField0_ & 0x80) == 0x80;
	}

	public final String getPageId() {
		Object ref = pageId_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			pageId_ = s;
			return s;
		}
		return (String) ref;
	}

	public final ByteString getPageIdBytes() {
		Object ref = pageId_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			pageId_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setPageId(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x80;
		pageId_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setPageIdBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x80;
		pageId_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearPageId() {
		bitField0_ &= ~0x80;
		pageId_ = ProtoMsg$StatsMsg$Page.getDefaultInstance().getPageId();
		onChanged();
		return this;
	}

	/**
	 * On the first write after the list was shared or frozen (bit 0x100 clear), copies pageMap_
	 * into a new ArrayList. Later writes reuse that copy.
	 */
	private void ensurePageMapIsMutable() {
		if ((bitField0_ & 0x100) != 0x100) {
			pageMap_ = new ArrayList<ProtoMsg$StatsMsg$ProtoMap>(pageMap_);
			bitField0_ |= 0x100;
		}
	}

	/**
	 * Returns a read-only view in list mode; in field-builder mode the field builder supplies the
	 * list.
	 */
	public final List<ProtoMsg$StatsMsg$ProtoMap> getPageMapList() {
		if (pageMapBuilder_ == null) {
			return Collections.unmodifiableList(pageMap_);
		}
		return pageMapBuilder_.getMessageList();
	}

	public final int getPageMapCount() {
		if (pageMapBuilder_ == null) {
			return pageMap_.size();
		}
		return pageMapBuilder_.getCount();
	}

	public final ProtoMsg$StatsMsg$ProtoMap getPageMap(int index) {
		if (pageMapBuilder_ == null) {
			return pageMap_.get(index);
		}
		return pageMapBuilder_.getMessage(index);
	}

	/**
	 * In list mode a null value throws before the copy is made, and an index outside the list
	 * fails in ArrayList.set.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder setPageMap(int index, ProtoMsg$StatsMsg$ProtoMap value) {
		if (pageMapBuilder_ == null) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensurePageMapIsMutable();
			pageMap_.set(index, value);
			onChanged();
		} else {
			pageMapBuilder_.setMessage(index, value);
		}
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder addPageMap(ProtoMsg$StatsMsg$ProtoMap value) {
		if (pageMapBuilder_ == null) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensurePageMapIsMutable();
			pageMap_.add(value);
			onChanged();
		} else {
			pageMapBuilder_.addMessage(value);
		}
		return this;
	}

	/**
	 * Builds the given builder first, so a ProtoMap lacking its key or value throws here and
	 * nothing is added.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder addPageMap(ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
		return addPageMap(builderForValue.build());
	}

	/**
	 * Adds the entries one at a time. In list mode a null among them throws partway and leaves the
	 * earlier entries added.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder addAllPageMap(Iterable<? extends ProtoMsg$StatsMsg$ProtoMap> values) {
		for (ProtoMsg$StatsMsg$ProtoMap value : values) {
			addPageMap(value);
		}
		return this;
	}

	/**
	 * In list mode the list becomes the shared empty list with the mutable flag cleared, so the
	 * next add copies it into a new ArrayList.
	 */
	public final ProtoMsg$StatsMsg$Page$Builder clearPageMap() {
		if (pageMapBuilder_ == null) {
			pageMap_ = Collections.emptyList();
			bitField0_ &= ~0x100;
			onChanged();
		} else {
			pageMapBuilder_.clear();
		}
		return this;
	}

	/**
	 * Switches to field-builder mode for the rest of this builder's life and returns that entry's
	 * own builder. Edits made through it appear in the next build.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap$Builder getPageMapBuilder(int index) {
		return getPageMapFieldBuilder().getBuilder(index);
	}

	public final ProtoMsg$StatsMsg$ProtoMapOrBuilder getPageMapOrBuilder(int index) {
		if (pageMapBuilder_ == null) {
			return pageMap_.get(index);
		}
		return pageMapBuilder_.getMessageOrBuilder(index);
	}

	public final List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getPageMapOrBuilderList() {
		if (pageMapBuilder_ == null) {
			return Collections.unmodifiableList(pageMap_);
		}
		return pageMapBuilder_.getMessageOrBuilderList();
	}

	/**
	 * Also switches to field-builder mode. The appended ProtoMap builder starts empty and needs a
	 * key and value before build succeeds.
	 */
	public final ProtoMsg$StatsMsg$ProtoMap$Builder addPageMapBuilder() {
		return getPageMapFieldBuilder().addBuilder(ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance());
	}

	/**
	 * Created on first need from the current list. Bit 0x100 tells the field builder whether the
	 * list is already a private copy. pageMap_ is then nulled so that the list and the field
	 * builder cannot diverge.
	 */
	private RepeatedFieldBuilder<ProtoMsg$StatsMsg$ProtoMap, ProtoMsg$StatsMsg$ProtoMap$Builder, ProtoMsg$StatsMsg$ProtoMapOrBuilder> getPageMapFieldBuilder() {
		if (pageMapBuilder_ == null) {
			pageMapBuilder_ = new RepeatedFieldBuilder<ProtoMsg$StatsMsg$ProtoMap, ProtoMsg$StatsMsg$ProtoMap$Builder, ProtoMsg$StatsMsg$ProtoMapOrBuilder>(
					pageMap_, (bitField0_ & 0x100) == 0x100, getParentForChildren(), isClean());
			pageMap_ = null;
		}
		return pageMapBuilder_;
	}

	public final boolean hasPlatform() {
		return (bitField0_ & 0x200) == 0x200;
	}

	public final String getPlatform() {
		Object ref = platform_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			platform_ = s;
			return s;
		}
		return (String) ref;
	}

	public final ByteString getPlatformBytes() {
		Object ref = platform_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			platform_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setPlatform(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x200;
		platform_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setPlatformBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x200;
		platform_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearPlatform() {
		bitField0_ &= ~0x200;
		platform_ = ProtoMsg$StatsMsg$Page.getDefaultInstance().getPlatform();
		onChanged();
		return this;
	}

	public final boolean hasAppKey() {
		return (bitField0_ & 0x400) == 0x400;
	}

	public final String getAppKey() {
		Object ref = appKey_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			appKey_ = s;
			return s;
		}
		return (String) ref;
	}

	public final ByteString getAppKeyBytes() {
		Object ref = appKey_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			appKey_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setAppKey(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x400;
		appKey_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setAppKeyBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x400;
		appKey_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearAppKey() {
		bitField0_ &= ~0x400;
		appKey_ = ProtoMsg$StatsMsg$Page.getDefaultInstance().getAppKey();
		onChanged();
		return this;
	}

	public final boolean hasAppChannel() {
		return (bitField0_ & 0x800) == 0x800;
	}

	public final String getAppChannel() {
		Object ref = appChannel_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			appChannel_ = s;
			return s;
		}
		return (String) ref;
	}

	public final ByteString getAppChannelBytes() {
		Object ref = appChannel_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			appChannel_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setAppChannel(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x800;
		appChannel_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setAppChannelBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x800;
		appChannel_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearAppChannel() {
		bitField0_ &= ~0x800;
		appChannel_ = ProtoMsg$StatsMsg$Page.getDefaultInstance().getAppChannel();
		onChanged();
		return this;
	}

	public final boolean hasPackageName() {
		return (bitField0_ & 0x1000) == 0x1000;
	}

	public final String getPackageName() {
		Object ref = packageName_;
		if (!(ref instanceof String)) {
			String s = ((ByteString) ref).toStringUtf8();
			packageName_ = s;
			return s;
		}
		return (String) ref;
	}

	public final ByteString getPackageNameBytes() {
		Object ref = packageName_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			packageName_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setPackageName(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x1000;
		packageName_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder setPackageNameBytes(ByteString value) {
		if (value == null) {
			throw new NullPointerException();
		}
		bitField0_ |= 0x1000;
		packageName_ = value;
		onChanged();
		return this;
	}

	public final ProtoMsg$StatsMsg$Page$Builder clearPackageName() {
		bitField0_ &= ~0x1000;
		packageName_ = ProtoMsg$StatsMsg$Page.getDefaultInstance().getPackageName();
		onChanged();
		return this;
	}

}
