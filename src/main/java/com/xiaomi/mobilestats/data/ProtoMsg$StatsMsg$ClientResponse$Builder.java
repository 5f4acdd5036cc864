/*
 * Accumulates the five fields of a ClientResponse (type, strategy, interval, isWifi, key) with one
 * presence bit each in bitField. buildPartial copies the values and bits into a new message, and
 * build also requires that type and strategy be present. Values arrive through setters, through
 * mergeFrom from another message, or through mergeFrom from a stream, which parses a whole message
 * with PARSER and then merges it. The string fields hold either a String or a ByteString and
 * convert lazily on read, caching the converted form. Setters and clears call onChanged so the
 * library can react when the builder has a parent.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

public final class ProtoMsg$StatsMsg$ClientResponse$Builder extends GeneratedMessage.Builder implements ProtoMsg$StatsMsg$ClientResponseOrBuilder {
    /**
     * Presence bits: 1 type, 2 strategy, 4 interval, 8 isWifi, 16 key. The has-methods read only
     * these bits, so a field set to its default value still counts as present.
     */
    private int bitField;
    private int interval;
    private boolean isWifi;
    /**
     * Holds either a String or a ByteString; the getters convert between them and cache the
     * result.
     */
    private Object type = "";
    private ProtoMsg$StatsMsg$ReportStrategy strategy = ProtoMsg$StatsMsg$ReportStrategy.REAL_TIME;
    private Object key = "";

    ProtoMsg$StatsMsg$ClientResponse$Builder() {
        boolean useFieldBuilders = ProtoMsg$StatsMsg$ClientResponse.alwaysUseFieldBuilders;
    }

    /**
     * The byte argument is ignored; this overload only lets the message class reach the private
     * parent constructor below.
     */
    ProtoMsg$StatsMsg$ClientResponse$Builder(Object x0, byte x1) {
        this(x0);
    }

    static ProtoMsg$StatsMsg$ClientResponse$Builder create() {
        return new ProtoMsg$StatsMsg$ClientResponse$Builder();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ProtoMsg.clientResponseDescriptor;
    }

    private ProtoMsg$StatsMsg$ClientResponse$Builder(Object parent) {
        // Passes the parent obtained from ProtoMsg$StatsMsg.parentOf to the library builder, which
        // onChanged then notifies.
        super(ProtoMsg$StatsMsg.parentOf(parent));
        boolean useFieldBuilders = ProtoMsg$StatsMsg$ClientResponse.alwaysUseFieldBuilders;
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse$Builder clear() {
        // Each field returns to its default and its bit is cleared; each mask is the complement of
        // one bit, e.g. -2 is ~1 and clears type, and -17 is ~16 and clears key.
        super.clear();
        this.type = "";
        this.bitField &= -2;
        this.strategy = ProtoMsg$StatsMsg$ReportStrategy.REAL_TIME;
        this.bitField &= -3;
        this.interval = 0;
        this.bitField &= -5;
        this.isWifi = false;
        this.bitField &= -9;
        this.key = "";
        this.bitField &= -17;
        return this;
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse$Builder clone() {
        // Uses buildPartial rather than build, so a builder missing type or strategy can still be
        // cloned without throwing.
        return new ProtoMsg$StatsMsg$ClientResponse$Builder().mergeFrom(buildPartial());
    }

    @Override
    public final Descriptors.Descriptor getDescriptorForType() {
        return ProtoMsg.clientResponseDescriptor;
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse getDefaultInstanceForType() {
        return ProtoMsg$StatsMsg$ClientResponse.getDefaultInstance();
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse build() {
        // Throws an UninitializedMessageException when type or strategy is absent.
        ProtoMsg$StatsMsg$ClientResponse result = buildPartial();
        if (result.isInitialized()) {
            return result;
        }
        throw newUninitializedMessageException(result);
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse buildPartial() {
        ProtoMsg$StatsMsg$ClientResponse result = new ProtoMsg$StatsMsg$ClientResponse(this, (byte) 0);
        // Values are copied unconditionally, but only the bits that are set carry over; with only
        // strategy set, from_bitField is 2 and to_bitField becomes 2, so the result holds type ""
        // yet reports hasType false.
        int from_bitField = this.bitField;
        int to_bitField = 0;
        if ((from_bitField & 1) == 1) {
            to_bitField |= 1;
        }
        result.type = this.type;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }
        result.strategy = this.strategy;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }
        result.interval = this.interval;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 8;
        }
        result.isWifi = this.isWifi;
        if ((from_bitField & 16) == 16) {
            to_bitField |= 16;
        }
        result.key = this.key;
        result.bitField = to_bitField;
        // Library hook run after a message has been built from this builder.
        onBuilt();
        return result;
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse$Builder mergeFrom(Message other) {
        // Same-type messages take the field-by-field path below; any other Message goes through
        // the library's descriptor-based merge.
        if (other instanceof ProtoMsg$StatsMsg$ClientResponse) {
            return mergeFrom((ProtoMsg$StatsMsg$ClientResponse) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder mergeFrom(ProtoMsg$StatsMsg$ClientResponse other) {
        // The shared default instance is skipped by identity, since it has no present fields to
        // copy.
        if (other == ProtoMsg$StatsMsg$ClientResponse.getDefaultInstance()) {
            return this;
        }
        if (other.hasType()) {
            // type and key are copied in their stored form, String or ByteString, so no UTF-8
            // conversion happens here; the other fields go through setters, which also set bits
            // and call onChanged.
            this.bitField |= 1;
            this.type = other.type;
            onChanged();
        }
        if (other.hasStrategy()) {
            setStrategy(other.getStrategy());
        }
        if (other.hasInterval()) {
            setInterval(other.getInterval());
        }
        if (other.hasIsWifi()) {
            setIsWifi(other.getIsWifi());
        }
        if (other.hasKey()) {
            this.bitField |= 16;
            this.key = other.key;
            onChanged();
        }
        // Unknown fields, such as an unrecognised strategy number, are carried over as well.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // Both type and strategy must be present, the same rule the message applies.
        if (hasType()) {
            return hasStrategy();
        }
        return false;
    }

    @Override
    public final ProtoMsg$StatsMsg$ClientResponse$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        // On an InvalidProtocolBufferException the partly parsed message is taken from the
        // exception and merged before rethrowing, so fields read before the error stay in the
        // builder. Other throwables are rethrown without merging, and sneakyThrow rethrows each of
        // them unwrapped.
        ProtoMsg$StatsMsg$ClientResponse parsedMessage = null;
        ProtoMsg$StatsMsg$ClientResponse parsedMessage2;
        try {
            try {
                parsedMessage2 = ProtoMsg$StatsMsg$ClientResponse.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ProtoMsg$StatsMsg$ClientResponse) e.getUnfinishedMessage();
                throw e;
            }
        } catch (Throwable th) {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
            throw sneakyThrow(th);
        }
        if (parsedMessage2 != null) {
            mergeFrom(parsedMessage2);
        }
        return this;
    }

    @Override
    public final boolean hasType() {
        return (this.bitField & 1) == 1;
    }

    @Override
    public final String getType() {
        // A ByteString is decoded on demand and replaced by the String only when its bytes are
        // valid UTF-8. Invalid bytes are therefore kept, and getTypeBytes still returns them as
        // they arrived.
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
        // A String is encoded to UTF-8 once, and the ByteString replaces it for later byte reads.
        Object ref = this.type;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.type = b;
        return b;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder setType(String value) {
        // Null is rejected; clearType is the way to remove the value.
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 1;
        this.type = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder clearType() {
        this.bitField &= -2;
        // The default instance's type is "", as set by its initFields.
        this.type = ProtoMsg$StatsMsg$ClientResponse.getDefaultInstance().getType();
        onChanged();
        return this;
    }

    /**
     * The bytes are stored as given and are not checked for UTF-8 until getType decodes them.
     */
    public final ProtoMsg$StatsMsg$ClientResponse$Builder setTypeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 1;
        this.type = value;
        onChanged();
        return this;
    }

    @Override
    public final boolean hasStrategy() {
        return (this.bitField & 2) == 2;
    }

    @Override
    public final ProtoMsg$StatsMsg$ReportStrategy getStrategy() {
        return this.strategy;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder setStrategy(ProtoMsg$StatsMsg$ReportStrategy value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2;
        this.strategy = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder clearStrategy() {
        // Clearing resets strategy to REAL_TIME, the same default the message uses when strategy
        // is absent.
        this.bitField &= -3;
        this.strategy = ProtoMsg$StatsMsg$ReportStrategy.REAL_TIME;
        onChanged();
        return this;
    }

    @Override
    public final boolean hasInterval() {
        return (this.bitField & 4) == 4;
    }

    @Override
    public final int getInterval() {
        return this.interval;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder setInterval(int value) {
        // Any int is accepted; the message writes it as an unsigned 32-bit varint.
        this.bitField |= 4;
        this.interval = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder clearInterval() {
        this.bitField &= -5;
        this.interval = 0;
        onChanged();
        return this;
    }

    @Override
    public final boolean hasIsWifi() {
        return (this.bitField & 8) == 8;
    }

    @Override
    public final boolean getIsWifi() {
        return this.isWifi;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder setIsWifi(boolean value) {
        this.bitField |= 8;
        this.isWifi = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder clearIsWifi() {
        this.bitField &= -9;
        this.isWifi = false;
        onChanged();
        return this;
    }

    @Override
    public final boolean hasKey() {
        return (this.bitField & 16) == 16;
    }

    @Override
    public final String getKey() {
        Object ref = this.key;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.key = s;
        }
        return s;
    }

    @Override
    public final ByteString getKeyBytes() {
        Object ref = this.key;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.key = b;
        return b;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder setKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 16;
        this.key = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder clearKey() {
        this.bitField &= -17;
        // The default instance's key is "", as set by its initFields.
        this.key = ProtoMsg$StatsMsg$ClientResponse.getDefaultInstance().getKey();
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$ClientResponse$Builder setKeyBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 16;
        this.key = value;
        onChanged();
        return this;
    }

    @Override
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Provides the descriptor-based accessors that reflective operations, such as the Message
        // form of mergeFrom, rely on; they are initialized on first use.
        return ProtoMsg.clientResponseFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$ClientResponse.class, ProtoMsg$StatsMsg$ClientResponse$Builder.class);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
