/*
 * Collects the fields of one stats event (ten strings, a long timestamp and a repeated list of
 * ProtoMap entries) and turns them into an immutable ProtoMsg$StatsMsg$Event through build or
 * buildPartial. A single int, bitField, records which fields were explicitly set, with one bit per
 * field in declaration order. Bit 128 is the exception: it tracks whether the eventMap list is a
 * private mutable copy rather than marking presence. String fields hold either a String or a
 * ByteString, and their getters convert between the two lazily. The event map starts as a plain
 * list and switches permanently to a RepeatedFieldBuilder once nested builders are requested or
 * alwaysUseFieldBuilders is on. Data arrives through setters, through mergeFrom of another event,
 * or by parsing from a CodedInputStream.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoMsg$StatsMsg$Event$Builder extends GeneratedMessage.Builder<ProtoMsg$StatsMsg$Event$Builder>
        implements ProtoMsg$StatsMsg$EventOrBuilder {
    /**
     * Presence flags: 1 type, 2 sessionId, 4 userId, 8 deviceId, 16 time, 32 eventId, 64 label,
     * 256 platform, 512 appKey, 1024 appChannel, 2048 packageName. Bit 128 means eventMap is an
     * ArrayList this builder owns and may change in place.
     */
    private int bitField;
    /**
     * Holds either a String or a ByteString; the getters swap one form for the other and cache it.
     * Every other Object-typed string field below follows the same rule.
     */
    private Object type;
    private Object sessionId;
    private Object userId;
    private Object deviceId;
    private long time;
    private Object eventId;
    private Object label;
    /**
     * Used only while eventMapFieldBuilder is null, and set to null once the field builder takes
     * over. It may be shared with a built message or another event until ensureEventMapIsMutable
     * copies it.
     */
    private List<ProtoMsg$StatsMsg$ProtoMap> eventMap;
    /**
     * Created lazily by getEventMapFieldBuilder. Once it is non-null, it owns the entries and
     * every eventMap method delegates to it.
     */
    private RepeatedFieldBuilder<ProtoMsg$StatsMsg$ProtoMap, ProtoMsg$StatsMsg$ProtoMap$Builder, ProtoMsg$StatsMsg$ProtoMapOrBuilder> eventMapFieldBuilder;
    private Object platform;
    private Object appKey;
    private Object appChannel;
    private Object packageName;

    public static final Descriptors.Descriptor getDescriptor() {
        return ProtoMsg.statsMsgEventDescriptor;
    }

    @Override
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoMsg.statsMsgEventFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$Event.class,
                ProtoMsg$StatsMsg$Event$Builder.class);
    }

    /**
     * Every string starts as the empty string and the map as the shared immutable empty list, so
     * the getters never meet null before any setter runs.
     */
    ProtoMsg$StatsMsg$Event$Builder() {
        this.type = "";
        this.sessionId = "";
        this.userId = "";
        this.deviceId = "";
        this.eventId = "";
        this.label = "";
        this.eventMap = Collections.emptyList();
        this.platform = "";
        this.appKey = "";
        this.appChannel = "";
        this.packageName = "";
        maybeForceBuilderInitialization();
    }

    /**
     * Constructor for builders nested under a parent; the parent is passed through
     * ProtoMsg$StatsMsg.parentOf before reaching the superclass. Its defaults match those of the
     * no-argument constructor.
     */
    private ProtoMsg$StatsMsg$Event$Builder(Object parent) {
        super(ProtoMsg$StatsMsg.parentOf(parent));
        this.type = "";
        this.sessionId = "";
        this.userId = "";
        this.deviceId = "";
        this.eventId = "";
        this.label = "";
        this.eventMap = Collections.emptyList();
        this.platform = "";
        this.appKey = "";
        this.appChannel = "";
        this.packageName = "";
        maybeForceBuilderInitialization();
    }

    /**
     * The byte argument is ignored; it only gives this package-visible overload a signature
     * distinct from the private constructor it forwards to.
     */
    ProtoMsg$StatsMsg$Event$Builder(Object parent, byte unused) {
        this(parent);
    }

    private void maybeForceBuilderInitialization() {
        // With alwaysUseFieldBuilders set, eventMap enters field-builder mode at construction, so
        // such builders never use list mode.
        if (ProtoMsg$StatsMsg$Event.alwaysUseFieldBuilders) {
            getEventMapFieldBuilder();
        }
    }

    @Override
    public final ProtoMsg$StatsMsg$Event$Builder clear() {
        // Each negative mask is the complement of one presence bit; for example, -2 is ~1 and
        // clears type, and -17 is ~16 and clears time.
        super.clear();
        this.type = "";
        this.bitField = this.bitField & -2;
        this.sessionId = "";
        this.bitField = this.bitField & -3;
        this.userId = "";
        this.bitField = this.bitField & -5;
        this.deviceId = "";
        this.bitField = this.bitField & -9;
        this.time = 0;
        this.bitField = this.bitField & -17;
        this.eventId = "";
        this.bitField = this.bitField & -33;
        this.label = "";
        this.bitField = this.bitField & -65;
        // In field-builder mode the field builder is kept and emptied instead of dropped, so the
        // builder stays in that mode after clear.
        if (this.eventMapFieldBuilder == null) {
            this.eventMap = Collections.emptyList();
            this.bitField = this.bitField & -129;
        } else {
            this.eventMapFieldBuilder.clear();
        }
        this.platform = "";
        this.bitField = this.bitField & -257;
        this.appKey = "";
        this.bitField = this.bitField & -513;
        this.appChannel = "";
        this.bitField = this.bitField & -1025;
        this.packageName = "";
        this.bitField = this.bitField & -2049;
        return this;
    }

    @Override
    public final Descriptors.Descriptor getDescriptorForType() {
        return ProtoMsg.statsMsgEventDescriptor;
    }

    @Override
    public final ProtoMsg$StatsMsg$Event$Builder clone() {
        // Copies by building a partial message and merging it into a fresh builder, so required
        // fields need not be set. Because buildPartial freezes the list, the next eventMap change
        // here copies it first.
        return new ProtoMsg$StatsMsg$Event$Builder().mergeFrom(buildPartial());
    }

    @Override
    public final ProtoMsg$StatsMsg$Event getDefaultInstanceForType() {
        return ProtoMsg$StatsMsg$Event.getDefaultInstance();
    }

    @Override
    public final ProtoMsg$StatsMsg$Event build() {
        // Throws when the result is not initialized, that is when type is unset or any event map
        // entry is itself uninitialized. buildPartial alone skips this check.
        ProtoMsg$StatsMsg$Event result = buildPartial();
        if (result.isInitialized()) {
            return result;
        }
        throw newUninitializedMessageException(result);
    }

    @Override
    public final ProtoMsg$StatsMsg$Event buildPartial() {
        ProtoMsg$StatsMsg$Event result = new ProtoMsg$StatsMsg$Event(this, (byte) 0);
        // to_bitField collects the message's presence bits. Values are copied whatever their bits
        // say, so unset fields carry their default values into the message.
        int to_bitField = 0;
        int from_bitField = this.bitField;
        if ((from_bitField & 1) == 1) {
            to_bitField = 0 | 1;
        }
        result.type_ = this.type;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }
        result.sessionId_ = this.sessionId;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }
        result.userId_ = this.userId;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 8;
        }
        result.deviceId_ = this.deviceId;
        if ((from_bitField & 16) == 16) {
            to_bitField |= 16;
        }
        result.time_ = this.time;
        if ((from_bitField & 32) == 32) {
            to_bitField |= 32;
        }
        result.eventId_ = this.eventId;
        if ((from_bitField & 64) == 64) {
            to_bitField |= 64;
        }
        result.label_ = this.label;
        // In list mode an owned list is handed over as an unmodifiable wrapper and bit 128 is
        // cleared. A later add or set on this builder then copies the list first, instead of
        // changing the message just built.
        if (this.eventMapFieldBuilder == null) {
            if ((this.bitField & 128) == 128) {
                this.eventMap = Collections.unmodifiableList(this.eventMap);
                this.bitField = this.bitField & -129;
            }
            // When bit 128 was already clear, the list is the shared empty list or one taken from
            // another message, and it is passed on unchanged.
            result.eventMap_ = this.eventMap;
        } else {
            result.eventMap_ = this.eventMapFieldBuilder.build();
        }
        // The repeated eventMap has no presence bit in the message, so the later bits move down by one.
        if ((from_bitField & 256) == 256) {
            // Example: builder bits 273 (type 1, time 16, platform 256) become message bits 145,
            // because 1 and 16 keep their places while 256 moves down to 128.
            to_bitField |= 128;
        }
        result.platform_ = this.platform;
        if ((from_bitField & 512) == 512) {
            to_bitField |= 256;
        }
        result.appKey_ = this.appKey;
        if ((from_bitField & 1024) == 1024) {
            to_bitField |= 512;
        }
        result.appChannel_ = this.appChannel;
        if ((from_bitField & 2048) == 2048) {
            to_bitField |= 1024;
        }
        result.packageName_ = this.packageName;
        result.bitField0_ = to_bitField;
        onBuilt();
        return result;
    }

    @Override
    public final ProtoMsg$StatsMsg$Event$Builder mergeFrom(Message other) {
        // Events are merged field by field through the typed overload. Any other message type
        // falls back to the superclass's reflective merge.
        if (other instanceof ProtoMsg$StatsMsg$Event) {
            return mergeFrom((ProtoMsg$StatsMsg$Event) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder mergeFrom(ProtoMsg$StatsMsg$Event other) {
        // Fields set in other overwrite the same fields here, and fields unset in other leave this
        // builder alone. Event map entries are appended, never replaced. Merging the default
        // instance returns at once.
        if (other == ProtoMsg$StatsMsg$Event.getDefaultInstance()) {
            return this;
        }
        if (other.hasType()) {
            this.bitField |= 1;
            this.type = other.type_;
            onChanged();
        }
        if (other.hasSessionId()) {
            this.bitField |= 2;
            this.sessionId = other.sessionId_;
            onChanged();
        }
        if (other.hasUserId()) {
            this.bitField |= 4;
            this.userId = other.userId_;
            onChanged();
        }
        if (other.hasDeviceId()) {
            this.bitField |= 8;
            this.deviceId = other.deviceId_;
            onChanged();
        }
        if (other.hasTime()) {
            // Goes through setTime, which sets bit 16, stores the value and signals the change in
            // one step.
            setTime(other.getTime());
        }
        if (other.hasEventId()) {
            this.bitField |= 32;
            this.eventId = other.eventId_;
            onChanged();
        }
        if (other.hasLabel()) {
            this.bitField |= 64;
            this.label = other.label_;
            onChanged();
        }
        if (this.eventMapFieldBuilder == null) {
            // When this builder has no entries, it adopts other's list without copying and clears
            // bit 128. The first later mutation here therefore makes a private copy instead of
            // writing into other's list.
            if (!other.eventMap_.isEmpty()) {
                if (this.eventMap.isEmpty()) {
                    this.eventMap = other.eventMap_;
                    this.bitField = this.bitField & -129;
                } else {
                    // Otherwise the local list is made private and other's entries are appended
                    // after the existing ones: 2 local entries plus 3 merged give 5, in that
                    // order.
                    ensureEventMapIsMutable();
                    this.eventMap.addAll(other.eventMap_);
                }
                onChanged();
            }
        } else if (!other.eventMap_.isEmpty()) {
            // An empty field builder is disposed of and replaced by other's list, again without
            // copying. A new field builder is created at once only when alwaysUseFieldBuilders
            // requires field-builder mode.
            if (this.eventMapFieldBuilder.isEmpty()) {
                this.eventMapFieldBuilder.dispose();
                this.eventMapFieldBuilder = null;
                this.eventMap = other.eventMap_;
                this.bitField = this.bitField & -129;
                this.eventMapFieldBuilder = ProtoMsg$StatsMsg$Event.alwaysUseFieldBuilders ? getEventMapFieldBuilder() : null;
            } else {
                this.eventMapFieldBuilder.addAllMessages(other.eventMap_);
            }
        }
        if (other.hasPlatform()) {
            this.bitField |= 256;
            this.platform = other.platform_;
            onChanged();
        }
        if (other.hasAppKey()) {
            this.bitField |= 512;
            this.appKey = other.appKey_;
            onChanged();
        }
        if (other.hasAppChannel()) {
            this.bitField |= 1024;
            this.appChannel = other.appChannel_;
            onChanged();
        }
        if (other.hasPackageName()) {
            this.bitField |= 2048;
            this.packageName = other.packageName_;
            onChanged();
        }
        // Unknown fields carried by other are combined with this builder's unknown fields instead
        // of replacing them.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // type is the only top-level field that must be present, and each event map entry must
        // report itself initialized. With no entries the loop is skipped, and only type decides
        // the result.
        if (!hasType()) {
            return false;
        }
        for (int i = 0; i < getEventMapCount(); i++) {
            if (!getEventMap(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final ProtoMsg$StatsMsg$Event$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        // Parses a whole event and merges it here. If parsing fails part way, the exception
        // carries the fields read so far, and the finally block merges them before the exception
        // propagates, so the builder keeps a partial result.
        ProtoMsg$StatsMsg$Event parsedMessage = null;
        try {
            parsedMessage = (ProtoMsg$StatsMsg$Event) ProtoMsg$StatsMsg$Event.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (ProtoMsg$StatsMsg$Event) e.getUnfinishedMessage();
            throw e;
        } finally {
            // parsedMessage stays null when the parser throws some other IOException or the
            // exception has no unfinished message; nothing is merged in that case.
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    @Override
    public final boolean hasType() {
        return (this.bitField & 1) == 1;
    }

    @Override
    public final String getType() {
        // A stored ByteString is decoded on first use. The decoded String replaces the bytes only
        // when they are valid UTF-8; otherwise the bytes are kept so that getTypeBytes still
        // returns them unchanged, and each call decodes them again.
        Object ref = this.type;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.type = s;
        }
        return s;
    }

    @Override
    public final ByteString getTypeBytes() {
        // A stored String is encoded to UTF-8 once, and the ByteString is cached in its place; a
        // later getType decodes it back and caches the String again.
        Object ref = this.type;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.type = b;
        return b;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setType(String value) {
        // Null is rejected because getType would fail on a null reference when it casts and
        // decodes it. Sets presence bit 1.
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 1;
        this.type = value;
        onChanged();
        return this;
    }

    /**
     * Stores raw bytes without checking that they are UTF-8; getType decodes them only when asked.
     */
    public final ProtoMsg$StatsMsg$Event$Builder setTypeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 1;
        this.type = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 1 and restores the default instance's value, so hasType is false and build fails
     * until type is set again.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearType() {
        this.bitField = this.bitField & -2;
        this.type = ProtoMsg$StatsMsg$Event.getDefaultInstance().getType();
        onChanged();
        return this;
    }

    @Override
    public final boolean hasSessionId() {
        return (this.bitField & 2) == 2;
    }

    @Override
    public final String getSessionId() {
        // Same decode-and-cache rule as getType, applied to sessionId.
        Object ref = this.sessionId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.sessionId = s;
        }
        return s;
    }

    @Override
    public final ByteString getSessionIdBytes() {
        // Replaces a stored String with its cached UTF-8 bytes, as getTypeBytes does.
        Object ref = this.sessionId;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.sessionId = b;
        return b;
    }

    /**
     * Null is rejected for the same reason as in setType; sets presence bit 2.
     */
    public final ProtoMsg$StatsMsg$Event$Builder setSessionId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2;
        this.sessionId = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setSessionIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2;
        this.sessionId = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 2 and restores the default instance's sessionId.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearSessionId() {
        this.bitField = this.bitField & -3;
        this.sessionId = ProtoMsg$StatsMsg$Event.getDefaultInstance().getSessionId();
        onChanged();
        return this;
    }

    @Override
    public final boolean hasUserId() {
        return (this.bitField & 4) == 4;
    }

    @Override
    public final String getUserId() {
        // Decodes lazily and caches the String only for valid UTF-8 bytes.
        Object ref = this.userId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.userId = s;
        }
        return s;
    }

    @Override
    public final ByteString getUserIdBytes() {
        Object ref = this.userId;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.userId = b;
        return b;
    }

    /**
     * Sets presence bit 4; null is rejected so the getters never dereference it.
     */
    public final ProtoMsg$StatsMsg$Event$Builder setUserId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 4;
        this.userId = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setUserIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 4;
        this.userId = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 4 and restores the default instance's userId.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearUserId() {
        this.bitField = this.bitField & -5;
        this.userId = ProtoMsg$StatsMsg$Event.getDefaultInstance().getUserId();
        onChanged();
        return this;
    }

    @Override
    public final boolean hasDeviceId() {
        return (this.bitField & 8) == 8;
    }

    @Override
    public final String getDeviceId() {
        // Same lazy decoding as getType, applied to deviceId.
        Object ref = this.deviceId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.deviceId = s;
        }
        return s;
    }

    @Override
    public final ByteString getDeviceIdBytes() {
        Object ref = this.deviceId;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.deviceId = b;
        return b;
    }

    /**
     * Sets presence bit 8; null is rejected.
     */
    public final ProtoMsg$StatsMsg$Event$Builder setDeviceId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 8;
        this.deviceId = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setDeviceIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 8;
        this.deviceId = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 8 and restores the default instance's deviceId.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearDeviceId() {
        this.bitField = this.bitField & -9;
        this.deviceId = ProtoMsg$StatsMsg$Event.getDefaultInstance().getDeviceId();
        onChanged();
        return this;
    }

    @Override
    public final boolean hasTime() {
        return (this.bitField & 16) == 16;
    }

    @Override
    public final long getTime() {
        // Returns 0 while unset, so only hasTime can tell an unset time from an explicit 0.
        return this.time;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setTime(long value) {
        this.bitField |= 16;
        this.time = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 16 and resets time to 0.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearTime() {
        this.bitField = this.bitField & -17;
        this.time = 0;
        onChanged();
        return this;
    }

    @Override
    public final boolean hasEventId() {
        return (this.bitField & 32) == 32;
    }

    @Override
    public final String getEventId() {
        // Same lazy decoding as getType, applied to eventId.
        Object ref = this.eventId;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.eventId = s;
        }
        return s;
    }

    @Override
    public final ByteString getEventIdBytes() {
        Object ref = this.eventId;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.eventId = b;
        return b;
    }

    /**
     * Sets presence bit 32; null is rejected.
     */
    public final ProtoMsg$StatsMsg$Event$Builder setEventId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 32;
        this.eventId = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setEventIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 32;
        this.eventId = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 32 and restores the default instance's eventId.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearEventId() {
        this.bitField = this.bitField & -33;
        this.eventId = ProtoMsg$StatsMsg$Event.getDefaultInstance().getEventId();
        onChanged();
        return this;
    }

    @Override
    public final boolean hasLabel() {
        return (this.bitField & 64) == 64;
    }

    @Override
    public final String getLabel() {
        // Same lazy decoding as getType, applied to label.
        Object ref = this.label;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.label = s;
        }
        return s;
    }

    @Override
    public final ByteString getLabelBytes() {
        Object ref = this.label;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.label = b;
        return b;
    }

    /**
     * Sets presence bit 64; null is rejected.
     */
    public final ProtoMsg$StatsMsg$Event$Builder setLabel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 64;
        this.label = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setLabelBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 64;
        this.label = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 64 and restores the default instance's label.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearLabel() {
        this.bitField = this.bitField & -65;
        this.label = ProtoMsg$StatsMsg$Event.getDefaultInstance().getLabel();
        onChanged();
        return this;
    }

    /**
     * Copy-on-write guard for list mode. While bit 128 is clear, the list may be the shared empty
     * list, a built message's unmodifiable list or another event's list. It is therefore copied
     * into a new ArrayList and the bit is set, and every in-place change calls this first.
     */
    private void ensureEventMapIsMutable() {
        if ((this.bitField & 128) != 128) {
            this.eventMap = new ArrayList(this.eventMap);
            this.bitField |= 128;
        }
    }

    @Override
    public final List<ProtoMsg$StatsMsg$ProtoMap> getEventMapList() {
        // In list mode this returns an unmodifiable view of the builder's current list rather than
        // a snapshot.
        if (this.eventMapFieldBuilder == null) {
            return Collections.unmodifiableList(this.eventMap);
        }
        return this.eventMapFieldBuilder.getMessageList();
    }

    @Override
    public final int getEventMapCount() {
        // Counts the entries of whichever representation is active, so isInitialized works in both
        // modes.
        if (this.eventMapFieldBuilder == null) {
            return this.eventMap.size();
        }
        return this.eventMapFieldBuilder.getCount();
    }

    @Override
    public final ProtoMsg$StatsMsg$ProtoMap getEventMap(int index) {
        // In list mode, an index outside 0 to count-1 throws IndexOutOfBoundsException from the
        // list.
        if (this.eventMapFieldBuilder == null) {
            return this.eventMap.get(index);
        }
        return this.eventMapFieldBuilder.getMessage(index);
    }

    public final ProtoMsg$StatsMsg$Event$Builder setEventMap(int index, ProtoMsg$StatsMsg$ProtoMap value) {
        // Replaces the entry at an existing index. The null check covers only list mode; in
        // field-builder mode the value goes straight to the field builder.
        if (this.eventMapFieldBuilder != null) {
            this.eventMapFieldBuilder.setMessage(index, value);
        } else if (value == null) {
            throw new NullPointerException();
        } else {
            ensureEventMapIsMutable();
            this.eventMap.set(index, value);
            onChanged();
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setEventMap(int index, ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
        // Stores builderForValue.build() at index; the builder itself is not kept in this list.
        if (this.eventMapFieldBuilder == null) {
            ensureEventMapIsMutable();
            this.eventMap.set(index, builderForValue.build());
            onChanged();
        } else {
            this.eventMapFieldBuilder.setMessage(index, builderForValue.build());
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder addEventMap(ProtoMsg$StatsMsg$ProtoMap value) {
        // Appends at the end. The indexed overload below inserts instead and shifts later entries
        // right, so inserting at 0 into [a, b] gives [value, a, b].
        if (this.eventMapFieldBuilder != null) {
            this.eventMapFieldBuilder.addMessage(value);
        } else if (value == null) {
            throw new NullPointerException();
        } else {
            ensureEventMapIsMutable();
            this.eventMap.add(value);
            onChanged();
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder addEventMap(int index, ProtoMsg$StatsMsg$ProtoMap value) {
        if (this.eventMapFieldBuilder != null) {
            this.eventMapFieldBuilder.addMessage(index, value);
        } else if (value == null) {
            throw new NullPointerException();
        } else {
            ensureEventMapIsMutable();
            this.eventMap.add(index, value);
            onChanged();
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder addEventMap(ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
        if (this.eventMapFieldBuilder == null) {
            ensureEventMapIsMutable();
            this.eventMap.add(builderForValue.build());
            onChanged();
        } else {
            this.eventMapFieldBuilder.addMessage(builderForValue.build());
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder addEventMap(int index, ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
        if (this.eventMapFieldBuilder == null) {
            ensureEventMapIsMutable();
            this.eventMap.add(index, builderForValue.build());
            onChanged();
        } else {
            this.eventMapFieldBuilder.addMessage(index, builderForValue.build());
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder addAllEventMap(Iterable<? extends ProtoMsg$StatsMsg$ProtoMap> values) {
        // Appends each element of values after the existing entries, in iteration order, once the
        // list is private.
        if (this.eventMapFieldBuilder == null) {
            ensureEventMapIsMutable();
            AbstractMessageLite.Builder.addAll((Iterable) values, this.eventMap);
            onChanged();
        } else {
            this.eventMapFieldBuilder.addAllMessages(values);
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder clearEventMap() {
        // List mode returns to the shared empty list and clears bit 128. Field-builder mode stays
        // in that mode and is only emptied.
        if (this.eventMapFieldBuilder == null) {
            this.eventMap = Collections.emptyList();
            this.bitField = this.bitField & -129;
            onChanged();
        } else {
            this.eventMapFieldBuilder.clear();
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder removeEventMap(int index) {
        if (this.eventMapFieldBuilder == null) {
            // The list is made private before removal because it may be shared; later entries
            // shift left by one.
            ensureEventMapIsMutable();
            this.eventMap.remove(index);
            onChanged();
        } else {
            this.eventMapFieldBuilder.remove(index);
        }
        return this;
    }

    public final ProtoMsg$StatsMsg$ProtoMap$Builder getEventMapBuilder(int index) {
        // Asking for a nested builder forces field-builder mode for the rest of this builder's
        // life, and the returned builder edits the entry at index.
        return getEventMapFieldBuilder().getBuilder(index);
    }

    @Override
    public final ProtoMsg$StatsMsg$ProtoMapOrBuilder getEventMapOrBuilder(int index) {
        // In list mode the stored message itself serves as the read-only view. In field-builder
        // mode the field builder answers for that index.
        if (this.eventMapFieldBuilder == null) {
            return (ProtoMsg$StatsMsg$ProtoMapOrBuilder) this.eventMap.get(index);
        }
        return this.eventMapFieldBuilder.getMessageOrBuilder(index);
    }

    @Override
    public final List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getEventMapOrBuilderList() {
        if (this.eventMapFieldBuilder != null) {
            return this.eventMapFieldBuilder.getMessageOrBuilderList();
        }
        return Collections.unmodifiableList(this.eventMap);
    }

    public final ProtoMsg$StatsMsg$ProtoMap$Builder addEventMapBuilder() {
        // Appends an entry that starts as the default ProtoMap and returns its builder for filling
        // in; this also forces field-builder mode.
        return getEventMapFieldBuilder().addBuilder(ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance());
    }

    public final ProtoMsg$StatsMsg$ProtoMap$Builder addEventMapBuilder(int index) {
        return getEventMapFieldBuilder().addBuilder(index, ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance());
    }

    /**
     * Exposes one builder per entry, which forces field-builder mode just as getEventMapBuilder
     * does.
     */
    public final List<ProtoMsg$StatsMsg$ProtoMap$Builder> getEventMapBuilderList() {
        return getEventMapFieldBuilder().getBuilderList();
    }

    private RepeatedFieldBuilder<ProtoMsg$StatsMsg$ProtoMap, ProtoMsg$StatsMsg$ProtoMap$Builder, ProtoMsg$StatsMsg$ProtoMapOrBuilder> getEventMapFieldBuilder() {
        if (this.eventMapFieldBuilder == null) {
            // Moves the current entries into a RepeatedFieldBuilder, telling it through bit 128
            // whether the list is already a private mutable copy. eventMap is then nulled so that
            // no list-mode path can touch the stale list, since every such path first checks that
            // eventMapFieldBuilder is null.
            this.eventMapFieldBuilder = new RepeatedFieldBuilder(this.eventMap, (this.bitField & 128) == 128, getParentForChildren(), isClean());
            this.eventMap = null;
        }
        return this.eventMapFieldBuilder;
    }

    @Override
    public final boolean hasPlatform() {
        // Bit 256 in this builder; buildPartial maps it to bit 128 in the message.
        return (this.bitField & 256) == 256;
    }

    @Override
    public final String getPlatform() {
        // Same lazy decoding as getType, applied to platform.
        Object ref = this.platform;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.platform = s;
        }
        return s;
    }

    @Override
    public final ByteString getPlatformBytes() {
        Object ref = this.platform;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.platform = b;
        return b;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setPlatform(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 256;
        this.platform = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setPlatformBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 256;
        this.platform = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 256 and restores the default instance's platform.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearPlatform() {
        this.bitField = this.bitField & -257;
        this.platform = ProtoMsg$StatsMsg$Event.getDefaultInstance().getPlatform();
        onChanged();
        return this;
    }

    @Override
    public final boolean hasAppKey() {
        // Bit 512 here and bit 256 in the built message.
        return (this.bitField & 512) == 512;
    }

    @Override
    public final String getAppKey() {
        // Same lazy decoding as getType, applied to appKey.
        Object ref = this.appKey;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.appKey = s;
        }
        return s;
    }

    @Override
    public final ByteString getAppKeyBytes() {
        Object ref = this.appKey;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.appKey = b;
        return b;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setAppKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 512;
        this.appKey = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setAppKeyBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 512;
        this.appKey = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 512 and restores the default instance's appKey.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearAppKey() {
        this.bitField = this.bitField & -513;
        this.appKey = ProtoMsg$StatsMsg$Event.getDefaultInstance().getAppKey();
        onChanged();
        return this;
    }

    @Override
    public final boolean hasAppChannel() {
        // Bit 1024 here and bit 512 in the built message.
        return (this.bitField & 1024) == 1024;
    }

    @Override
    public final String getAppChannel() {
        // Same lazy decoding as getType, applied to appChannel.
        Object ref = this.appChannel;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.appChannel = s;
        }
        return s;
    }

    @Override
    public final ByteString getAppChannelBytes() {
        Object ref = this.appChannel;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.appChannel = b;
        return b;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setAppChannel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 1024;
        this.appChannel = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setAppChannelBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 1024;
        this.appChannel = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 1024 and restores the default instance's appChannel.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearAppChannel() {
        this.bitField = this.bitField & -1025;
        this.appChannel = ProtoMsg$StatsMsg$Event.getDefaultInstance().getAppChannel();
        onChanged();
        return this;
    }

    @Override
    public final boolean hasPackageName() {
        // Bit 2048 here and bit 1024 in the built message.
        return (this.bitField & 2048) == 2048;
    }

    @Override
    public final String getPackageName() {
        // Same lazy decoding as getType, applied to packageName.
        Object ref = this.packageName;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.packageName = s;
        }
        return s;
    }

    @Override
    public final ByteString getPackageNameBytes() {
        Object ref = this.packageName;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.packageName = b;
        return b;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setPackageName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2048;
        this.packageName = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Event$Builder setPackageNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2048;
        this.packageName = value;
        onChanged();
        return this;
    }

    /**
     * Clears bit 2048 and restores the default instance's packageName.
     */
    public final ProtoMsg$StatsMsg$Event$Builder clearPackageName() {
        this.bitField = this.bitField & -2049;
        this.packageName = ProtoMsg$StatsMsg$Event.getDefaultInstance().getPackageName();
        onChanged();
        return this;
    }
}
