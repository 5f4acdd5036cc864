/*
 * Collects the fields of a ProtoMsg$StatsMsg$Client message and turns them into an immutable
 * message through build or buildPartial. Callers set string, number, boolean, enum and repeated
 * ProtoMap values. Whether each optional value was set is kept as one bit in bitField0_ or
 * bitField1_: setters and merges turn the bit on, clear methods turn it off, and buildPartial
 * repacks the bits into the message's own layout. String fields hold either a String or a
 * ByteString and convert between the two when read. The repeated clientMap field lives either in a
 * plain list guarded by a copy-on-write bit or, once asked for, in a RepeatedFieldBuilder, and
 * every list method branches on which store is active. Merges from a generic Message, from another
 * Client or from a coded stream all end in the typed mergeFrom.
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

/**
 * Implements the ClientOrBuilder read interface, so code that only reads fields can take either
 * this builder or a built message. Every method that changes a field here or in the list-mode
 * branches calls onChanged, inherited from GeneratedMessage.Builder, after the write. That call is
 * how an enclosing builder that holds this one learns of the edit.
 */
public final class ProtoMsg$StatsMsg$Client$Builder extends GeneratedMessage.Builder<ProtoMsg$StatsMsg$Client$Builder>
        implements ProtoMsg$StatsMsg$ClientOrBuilder
{
    /**
     * Bit 0 (0x1) is type, and the bits rise in field order up to time at bit 25 (0x2000000). Bit
     * 26 (0x4000000) is not a presence bit: it marks clientMap_ as a private list this builder may
     * write to. network through packageName take bits 27 to 31, so packageName sits in the sign
     * bit 0x80000000.
     */
    private int bitField0_;
    /**
     * Only bit 0 (0x1) is used, as the presence bit of imei, because all 32 bits of bitField0_ are
     * already taken.
     */
    private int bitField1_;
    /**
     * Every string field below is typed Object because it holds either a java String or a protobuf
     * ByteString. Getters convert and cache on demand, so a plain read can change which of the two
     * is stored. The initializers here are also the values clear() restores.
     */
    private Object type_ = "";
    private Object appKey_ = "";
    private Object appChannel_ = "";
    private Object sessionId_ = "";
    private Object deviceId_ = "";
    private Object userId_ = "";
    /**
     * The presence bit is the only way to tell an unset value from an explicit 0. getVersionCode
     * returns 0 in both cases, so callers must check hasVersionCode.
     */
    private int versionCode_;
    private Object versionName_ = "";
    private Object sdkVerson_ = "";
    private Object osVersion_ = "";
    private Object platform_ = "";
    private Object language_ = "";
    private Object resolution_ = "";
    private Object deviceName_ = "";
    private Object macAddress_ = "";
    private boolean hasBluetooth_;
    private boolean hasWifi_;
    private boolean hasGravity_;
    private Object mccMnc_ = "";
    private Object cellId_ = "";
    private Object lac_ = "";
    private boolean hasGps_;
    private Object latitude_ = "";
    private Object longitude_ = "";
    private Object phoneType_ = "";
    private long time_;
    /**
     * Read and written only while clientMapBuilder is null. It starts as the shared immutable
     * empty list. ensureClientMapIsMutable swaps in a private ArrayList before the first write.
     * getClientMapFieldBuilder sets it to null when it hands the list over to the field builder.
     */
    private List<ProtoMsg$StatsMsg$ProtoMap> clientMap_ = Collections.emptyList();
    /**
     * Stays null until a nested element builder is requested or alwaysUseFieldBuilders forces it.
     * Once non-null, it owns the repeated elements and clientMap_ is no longer consulted, except
     * when a merge into an empty field builder drops it again.
     */
    private RepeatedFieldBuilder<ProtoMsg$StatsMsg$ProtoMap, ProtoMsg$StatsMsg$ProtoMap$Builder, ProtoMsg$StatsMsg$ProtoMapOrBuilder> clientMapBuilder;
    /**
     * This starting value is also the one clear() and clearNetwork restore. It is stored directly
     * rather than read from the default instance.
     */
    private ProtoMsg$StatsMsg$NetworkType network_ = ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN;
    private Object networkDetail_ = "";
    private Object miuiVersion_ = "";
    private Object key_ = "";
    private Object packageName_ = "";
    /**
     * imei is the only field whose presence bit is kept in bitField1_ rather than bitField0_.
     */
    private Object imei_ = "";

    /**
     * Top-level builder with no parent. The field initializers above give its starting values.
     */
    ProtoMsg$StatsMsg$Client$Builder()
    {
        maybeForceBuilderInitialization();
    }

    /**
     * Builder nested under another one. The argument goes through ProtoMsg$StatsMsg.parentOf and
     * the result is handed to the superclass as this builder's parent.
     */
    private ProtoMsg$StatsMsg$Client$Builder(Object parent)
    {
        super(ProtoMsg$StatsMsg.parentOf(parent));
        maybeForceBuilderInitialization();
    }

    // Package-visible route to the private parent constructor.
    ProtoMsg$StatsMsg$Client$Builder(Object parent, byte unused)
    {
        this(parent);
    }

    /**
     * When the message class's alwaysUseFieldBuilders flag is on, the repeated-field builder is
     * created at construction, so the builder-mode branches run from the start. Otherwise the
     * plain-list mode is used until some caller asks for a nested element builder.
     */
    private void maybeForceBuilderInitialization()
    {
        if (ProtoMsg$StatsMsg$Client.alwaysUseFieldBuilders) {
            getClientMapFieldBuilder();
        }
    }

    /**
     * Static route to the same descriptor that getDescriptorForType returns for an instance.
     */
    public static final Descriptors.Descriptor getDescriptor()
    {
        return ProtoMsg.clientDescriptor;
    }

    /**
     * Reflective access to the fields (get or set by field descriptor) goes through this table. It
     * is bound to the message and builder classes the first time it is needed.
     */
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoMsg.clientFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$Client.class, ProtoMsg$StatsMsg$Client$Builder.class);
    }

    /**
     * Each field goes back to its initializer value, and each reset is paired with the AND mask
     * that is the complement of that field's bit. For example, 0xFFFFFFF7 removes only 0x8, the
     * sessionId bit. The required type bit is dropped too, so isInitialized is false afterwards.
     */
    public final ProtoMsg$StatsMsg$Client$Builder clear() {
        super.clear();
        this.type_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFFFE);
        this.appKey_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFFFD);
        this.appChannel_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFFFB);
        this.sessionId_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFFF7);
        this.deviceId_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFFEF);
        this.userId_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFFDF);
        this.versionCode_ = 0;
        this.bitField0_ = (this.bitField0_ & 0xFFFFFFBF);
        this.versionName_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFF7F);
        this.sdkVerson_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFEFF);
        this.osVersion_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFDFF);
        this.platform_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFFBFF);
        this.language_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFF7FF);
        this.resolution_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFEFFF);
        this.deviceName_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFDFFF);
        this.macAddress_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFFBFFF);
        this.hasBluetooth_ = false;
        this.bitField0_ = (this.bitField0_ & 0xFFFF7FFF);
        this.hasWifi_ = false;
        this.bitField0_ = (this.bitField0_ & 0xFFFEFFFF);
        this.hasGravity_ = false;
        this.bitField0_ = (this.bitField0_ & 0xFFFDFFFF);
        this.mccMnc_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFFBFFFF);
        this.cellId_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFF7FFFF);
        this.lac_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFEFFFFF);
        this.hasGps_ = false;
        this.bitField0_ = (this.bitField0_ & 0xFFDFFFFF);
        this.latitude_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFFBFFFFF);
        this.longitude_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFF7FFFFF);
        this.phoneType_ = "";
        this.bitField0_ = (this.bitField0_ & 0xFEFFFFFF);
        this.time_ = 0L;
        this.bitField0_ = (this.bitField0_ & 0xFDFFFFFF);
        // In list mode, the list reverts to the shared empty list and the ownership bit 0x4000000
        // is dropped, so the next add copies rather than writing into the shared list. In builder
        // mode, the field builder empties itself and stays active.
        if (this.clientMapBuilder == null) {
            this.clientMap_ = Collections.emptyList();
            this.bitField0_ = (this.bitField0_ & 0xFBFFFFFF);
        } else {
            this.clientMapBuilder.clear();
        }
        this.network_ = ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN;
        this.bitField0_ = (this.bitField0_ & 0xF7FFFFFF);
        this.networkDetail_ = "";
        this.bitField0_ = (this.bitField0_ & 0xEFFFFFFF);
        this.miuiVersion_ = "";
        this.bitField0_ = (this.bitField0_ & 0xDFFFFFFF);
        this.key_ = "";
        this.bitField0_ = (this.bitField0_ & 0xBFFFFFFF);
        this.packageName_ = "";
        this.bitField0_ = (this.bitField0_ & 0x7FFFFFFF);
        // imei's bit is the only one cleared in bitField1_.
        this.imei_ = "";
        this.bitField1_ = (this.bitField1_ & 0xFFFFFFFE);
        return this;
    }

    /**
     * Copies by building a partial message and merging it into a fresh builder, so a missing type
     * does not stop the copy. The copy has no parent. As a side effect, buildPartial freezes this
     * builder's plain clientMap list, so the next list edit here copies it first and the two
     * builders never write to one list.
     */
    public final ProtoMsg$StatsMsg$Client$Builder clone()
    {
        return new ProtoMsg$StatsMsg$Client$Builder().mergeFrom(buildPartial());
    }

    public final Descriptors.Descriptor getDescriptorForType() {
        return ProtoMsg.clientDescriptor;
    }

    /**
     * Returns the shared default instance. The typed mergeFrom compares against this same object
     * by identity to skip merges that would change nothing.
     */
    public final ProtoMsg$StatsMsg$Client getDefaultInstanceForType()
    {
        return ProtoMsg$StatsMsg$Client.getDefaultInstance();
    }

    /**
     * Differs from buildPartial only by the check. The result must pass isInitialized, which needs
     * type to be present and every clientMap element to be initialized. Otherwise an
     * UninitializedMessageException built from the result is thrown and the result is dropped.
     * This builder keeps its values either way.
     */
    public final ProtoMsg$StatsMsg$Client build()
    {
        ProtoMsg$StatsMsg$Client result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public final ProtoMsg$StatsMsg$Client buildPartial()
    {
        // The message receives this builder's references, not copies. Strings, ByteStrings and the
        // clientMap list are shared, which works because each is immutable or frozen below.
        ProtoMsg$StatsMsg$Client result = new ProtoMsg$StatsMsg$Client(this, (byte) 0);
        int builderBits0 = this.bitField0_;
        int builderBits1 = this.bitField1_;
        // messageBits collects the message's presence bits. Up to time they match the builder's bits one for
        // one, for example sessionId is 0x8 in both.
        int messageBits = 0;
        if ((builderBits0 & 0x1) == 1) {
            messageBits |= 1;
        }
        result.type_ = this.type_;
        if ((builderBits0 & 0x2) == 2) {
            messageBits |= 2;
        }
        result.appKey_ = this.appKey_;
        if ((builderBits0 & 0x4) == 4) {
            messageBits |= 4;
        }
        result.appChannel_ = this.appChannel_;
        if ((builderBits0 & 0x8) == 8) {
            messageBits |= 8;
        }
        result.sessionId_ = this.sessionId_;
        if ((builderBits0 & 0x10) == 16) {
            messageBits |= 16;
        }
        result.deviceId_ = this.deviceId_;
        if ((builderBits0 & 0x20) == 32) {
            messageBits |= 32;
        }
        result.userId_ = this.userId_;
        if ((builderBits0 & 0x40) == 64) {
            messageBits |= 64;
        }
        result.versionCode_ = this.versionCode_;
        if ((builderBits0 & 0x80) == 128) {
            messageBits |= 128;
        }
        result.versionName_ = this.versionName_;
        if ((builderBits0 & 0x100) == 256) {
            messageBits |= 256;
        }
        result.sdkVerson_ = this.sdkVerson_;
        if ((builderBits0 & 0x200) == 512) {
            messageBits |= 512;
        }
        result.osVersion_ = this.osVersion_;
        if ((builderBits0 & 0x400) == 1024) {
            messageBits |= 1024;
        }
        result.platform_ = this.platform_;
        if ((builderBits0 & 0x800) == 2048) {
            messageBits |= 2048;
        }
        result.language_ = this.language_;
        if ((builderBits0 & 0x1000) == 4096) {
            messageBits |= 4096;
        }
        result.resolution_ = this.resolution_;
        if ((builderBits0 & 0x2000) == 8192) {
            messageBits |= 8192;
        }
        result.deviceName_ = this.deviceName_;
        if ((builderBits0 & 0x4000) == 16384) {
            messageBits |= 16384;
        }
        result.macAddress_ = this.macAddress_;
        if ((builderBits0 & 0x8000) == 32768) {
            messageBits |= 32768;
        }
        result.hasBluetooth_ = this.hasBluetooth_;
        if ((builderBits0 & 0x10000) == 65536) {
            messageBits |= 65536;
        }
        result.hasWifi_ = this.hasWifi_;
        if ((builderBits0 & 0x20000) == 131072) {
            messageBits |= 131072;
        }
        result.hasGravity_ = this.hasGravity_;
        if ((builderBits0 & 0x40000) == 262144) {
            messageBits |= 262144;
        }
        result.mccMnc_ = this.mccMnc_;
        if ((builderBits0 & 0x80000) == 524288) {
            messageBits |= 524288;
        }
        result.cellId_ = this.cellId_;
        if ((builderBits0 & 0x100000) == 1048576) {
            messageBits |= 1048576;
        }
        result.lac_ = this.lac_;
        if ((builderBits0 & 0x200000) == 2097152) {
            messageBits |= 2097152;
        }
        result.hasGps_ = this.hasGps_;
        if ((builderBits0 & 0x400000) == 4194304) {
            messageBits |= 4194304;
        }
        result.latitude_ = this.latitude_;
        if ((builderBits0 & 0x800000) == 8388608) {
            messageBits |= 8388608;
        }
        result.longitude_ = this.longitude_;
        if ((builderBits0 & 0x1000000) == 16777216) {
            messageBits |= 16777216;
        }
        result.phoneType_ = this.phoneType_;
        if ((builderBits0 & 0x2000000) == 33554432) {
            messageBits |= 33554432;
        }
        result.time_ = this.time_;
        // In list mode, a private list is wrapped unmodifiable and loses its ownership bit before
        // it is shared with the message. Any later edit in this builder then copies first and
        // cannot change a message already built. In builder mode, the field builder produces its
        // own immutable list.
        if (this.clientMapBuilder == null) {
            if ((this.bitField0_ & 0x4000000) == 67108864) {
                this.clientMap_ = Collections.unmodifiableList(this.clientMap_);
                this.bitField0_ &= 0xFBFFFFFF;
            }
            result.clientMap_ = this.clientMap_;
        } else {
            result.clientMap_ = this.clientMapBuilder.build();
        }
        // From network onward, each builder bit sits one position above the message bit, because
        // the builder spends 0x4000000 on clientMap ownership. For example, network is 0x8000000
        // here and becomes 0x4000000 in the message.
        if ((builderBits0 & 0x8000000) == 134217728) {
            messageBits |= 67108864;
        }
        result.network_ = this.network_;
        if ((builderBits0 & 0x10000000) == 268435456) {
            messageBits |= 134217728;
        }
        result.networkDetail_ = this.networkDetail_;
        if ((builderBits0 & 0x20000000) == 536870912) {
            messageBits |= 268435456;
        }
        result.miuiVersion_ = this.miuiVersion_;
        if ((builderBits0 & 0x40000000) == 1073741824) {
            messageBits |= 536870912;
        }
        result.key_ = this.key_;
        // The masked value is compared with a negative number because 0x80000000 is the int sign
        // bit. packageName moves down to message bit 0x40000000.
        if ((builderBits0 & 0x80000000) == -2147483648) {
            messageBits |= 1073741824;
        }
        result.packageName_ = this.packageName_;
        // imei's bit from bitField1_ fills the message's top bit 0x80000000 (-2147483648), so all
        // 32 message presence bits fit in one int.
        if ((builderBits1 & 0x1) == 1) {
            messageBits |= -2147483648;
        }
        result.imei_ = this.imei_;
        // Written once, after every field is copied. The repeated field has no presence bit in the
        // message, only its list.
        result.bitField0_ = messageBits;
        // onBuilt is the superclass hook that records that a message was built from the current
        // state.
        onBuilt();
        return result;
    }

    /**
     * type is the only field whose presence is checked, so it behaves as required. Every clientMap
     * element must also report itself initialized. For example, with type set and one ProtoMap
     * element that is itself incomplete, this returns false and build throws.
     */
    public final boolean isInitialized() {
        if (!hasType()) {
            return false;
        }
        // getClientMapCount and getClientMap read whichever store is active, so the loop works the
        // same in list mode and builder mode.
        for (int i = 0; i < getClientMapCount(); i++) {
            if (!getClientMap(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A Client takes the field-by-field path of the typed overload. Any other Message goes to the
     * superclass merge, which matches fields through descriptors.
     */
    public final ProtoMsg$StatsMsg$Client$Builder mergeFrom(Message other)
    {
        if ((other instanceof ProtoMsg$StatsMsg$Client)) {
            return mergeFrom((ProtoMsg$StatsMsg$Client) other);
        }
        super.mergeFrom(other);
        return this;
    }

    /**
     * Only fields that other has set are copied, and each overwrites this builder's value. Fields
     * unset in other leave this builder untouched. clientMap elements are appended, never
     * replaced.
     */
    public final ProtoMsg$StatsMsg$Client$Builder mergeFrom(ProtoMsg$StatsMsg$Client other)
    {
        // Identity check against the default instance. Merging it does nothing at all: no
        // onChanged call and no unknown-field merge.
        if (other != ProtoMsg$StatsMsg$Client.getDefaultInstance()) {
            if (other.hasType()) {
                this.bitField0_ |= 1;
                // String fields copy the raw stored object, String or ByteString, so no UTF-8
                // conversion happens during a merge. The bit is set by hand, matching what the
                // setters do.
                this.type_ = other.type_;
                onChanged();
            }
            if (other.hasAppKey()) {
                this.bitField0_ |= 2;
                this.appKey_ = other.appKey_;
                onChanged();
            }
            if (other.hasAppChannel()) {
                this.bitField0_ |= 4;
                this.appChannel_ = other.appChannel_;
                onChanged();
            }
            if (other.hasSessionId()) {
                this.bitField0_ |= 8;
                this.sessionId_ = other.sessionId_;
                onChanged();
            }
            if (other.hasDeviceId()) {
                this.bitField0_ |= 16;
                this.deviceId_ = other.deviceId_;
                onChanged();
            }
            if (other.hasUserId()) {
                this.bitField0_ |= 32;
                this.userId_ = other.userId_;
                onChanged();
            }
            if (other.hasVersionCode()) {
                // Number, boolean and enum fields go through their setters, which set the same bit
                // and call onChanged.
                setVersionCode(other.getVersionCode());
            }
            if (other.hasVersionName()) {
                this.bitField0_ |= 128;
                this.versionName_ = other.versionName_;
                onChanged();
            }
            if (other.hasSdkVerson()) {
                this.bitField0_ |= 256;
                this.sdkVerson_ = other.sdkVerson_;
                onChanged();
            }
            if (other.hasOsVersion()) {
                this.bitField0_ |= 512;
                this.osVersion_ = other.osVersion_;
                onChanged();
            }
            if (other.hasPlatform()) {
                this.bitField0_ |= 1024;
                this.platform_ = other.platform_;
                onChanged();
            }
            if (other.hasLanguage()) {
                this.bitField0_ |= 2048;
                this.language_ = other.language_;
                onChanged();
            }
            if (other.hasResolution()) {
                this.bitField0_ |= 4096;
                this.resolution_ = other.resolution_;
                onChanged();
            }
            if (other.hasDeviceName()) {
                this.bitField0_ |= 8192;
                this.deviceName_ = other.deviceName_;
                onChanged();
            }
            if (other.hasMacAddress()) {
                this.bitField0_ |= 16384;
                this.macAddress_ = other.macAddress_;
                onChanged();
            }
            if (other.hasHasBluetooth()) {
                setHasBluetooth(other.getHasBluetooth());
            }
            if (other.hasHasWifi()) {
                setHasWifi(other.getHasWifi());
            }
            if (other.hasHasGravity()) {
                setHasGravity(other.getHasGravity());
            }
            if (other.hasMccMnc()) {
                this.bitField0_ |= 262144;
                this.mccMnc_ = other.mccMnc_;
                onChanged();
            }
            if (other.hasCellId()) {
                this.bitField0_ |= 524288;
                this.cellId_ = other.cellId_;
                onChanged();
            }
            if (other.hasLac()) {
                this.bitField0_ |= 1048576;
                this.lac_ = other.lac_;
                onChanged();
            }
            if (other.hasHasGps()) {
                setHasGps(other.getHasGps());
            }
            if (other.hasLatitude()) {
                this.bitField0_ |= 4194304;
                this.latitude_ = other.latitude_;
                onChanged();
            }
            if (other.hasLongitude()) {
                this.bitField0_ |= 8388608;
                this.longitude_ = other.longitude_;
                onChanged();
            }
            if (other.hasPhoneType()) {
                this.bitField0_ |= 16777216;
                this.phoneType_ = other.phoneType_;
                onChanged();
            }
            if (other.hasTime()) {
                setTime(other.getTime());
            }
            // In list mode, an empty list here simply adopts other's list and drops the ownership
            // bit, sharing it until the next edit copies it. A non-empty list is made private and
            // other's elements are appended. For example, 2 elements here plus 3 in other give 5,
            // this builder's first.
            if (this.clientMapBuilder == null) {
                if (!other.clientMap_.isEmpty()) {
                    if (this.clientMap_.isEmpty()) {
                        this.clientMap_ = other.clientMap_;
                        this.bitField0_ = (this.bitField0_ & 0xFBFFFFFF);
                    } else {
                        ensureClientMapIsMutable();
                        this.clientMap_.addAll(other.clientMap_);
                    }
                    onChanged();
                }
            } else if (!other.clientMap_.isEmpty()) {
                if (this.clientMapBuilder.isEmpty()) {
                    this.clientMapBuilder.dispose();
                    this.clientMapBuilder = null;
                    this.clientMap_ = other.clientMap_;
                    this.bitField0_ = (this.bitField0_ & 0xFBFFFFFF);
                    this.clientMapBuilder = (ProtoMsg$StatsMsg$Client.alwaysUseFieldBuilders ? getClientMapFieldBuilder() : null);
                } else {
                    this.clientMapBuilder.addAllMessages(other.clientMap_);
                }
            }
            if (other.hasNetwork()) {
                setNetwork(other.getNetwork());
            }
            if (other.hasNetworkDetail()) {
                this.bitField0_ |= 268435456;
                this.networkDetail_ = other.networkDetail_;
                onChanged();
            }
            if (other.hasMiuiVersion()) {
                this.bitField0_ |= 536870912;
                this.miuiVersion_ = other.miuiVersion_;
                onChanged();
            }
            if (other.hasKey()) {
                this.bitField0_ |= 1073741824;
                this.key_ = other.key_;
                onChanged();
            }
            if (other.hasPackageName()) {
                // The literal equals 0x80000000, the packageName bit.
                this.bitField0_ |= -2147483648;
                this.packageName_ = other.packageName_;
                onChanged();
            }
            if (other.hasImei()) {
                this.bitField1_ |= 1;
                this.imei_ = other.imei_;
                onChanged();
            }
            // Unknown fields from other are merged into this builder's set, so data under tags
            // this schema does not define is carried along into the next build.
            mergeUnknownFields(other.getUnknownFields());
        }
        return this;
    }

    /**
     * Parses a message from the stream and merges it; a partially parsed message is
     * still merged before the parse error is rethrown.
     */
    public final ProtoMsg$StatsMsg$Client$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registryLite) throws IOException {
        // parsePartialFrom does not check required fields, so a stream without type still merges
        // here. build enforces type later.
        ProtoMsg$StatsMsg$Client parsedMessage = null;
        try {
            parsedMessage = ProtoMsg$StatsMsg$Client.PARSER.parsePartialFrom(input, registryLite);
        } catch (InvalidProtocolBufferException e) {
            // The error carries whatever message was read before the failure. The finally block
            // merges it before the exception leaves. The null check in finally covers the case
            // where no message object was obtained.
            parsedMessage = (ProtoMsg$StatsMsg$Client) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    /**
     * type's bit is 0x1 in both the builder and the message, and isInitialized depends on it.
     */
    public final boolean hasType() {
        return (this.bitField0_ & 0x1) == 1;
    }

    /**
     * A stored ByteString, as left by a merge from a parsed message, is decoded as UTF-8 on each
     * read until a valid decode can be cached. The decoded String replaces the bytes only when
     * they are valid UTF-8. Invalid bytes stay stored as they are, so serialization still sees the
     * original bytes.
     */
    public final String getType() {
        Object ref = this.type_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            // Validity is checked apart from decoding, because toStringUtf8 substitutes
            // replacement characters for bad sequences. Only a faithful decode is cached.
            if (bytes.isValidUtf8()) {
                this.type_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    /**
     * Encodes a stored String as UTF-8 once and caches the ByteString in its place. A later
     * getType decodes and caches the String again, so alternating calls switch the stored form
     * back and forth without changing the value.
     */
    public final ByteString getTypeBytes() {
        Object ref = this.type_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.type_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    /**
     * Null is rejected before any state changes. Otherwise bit 0x1 is set, the value is stored and
     * onChanged runs.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1;
        this.type_ = value;
        onChanged();
        return this;
    }

    /**
     * Stores the bytes as given, with no UTF-8 check. Invalid sequences only matter later, when
     * getType decodes them.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setTypeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1;
        this.type_ = value;
        onChanged();
        return this;
    }

    /**
     * Drops bit 0x1, so isInitialized fails again. The value is restored from the default
     * instance's getter rather than from a literal.
     */
    public final ProtoMsg$StatsMsg$Client$Builder clearType() {
        this.bitField0_ &= 0xFFFFFFFE;
        this.type_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getType();
        onChanged();
        return this;
    }

    /**
     * Bit 0x2. Every string field from here to imei repeats the has, get, getBytes, set, setBytes
     * and clear pattern of type and differs only in its bit.
     */
    public final boolean hasAppKey() {
        return (this.bitField0_ & 0x2) == 2;
    }

    /**
     * Same lazy decode as getType: valid UTF-8 is cached as a String, and invalid bytes are
     * decoded again on every call.
     */
    public final String getAppKey() {
        Object ref = this.appKey_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.appKey_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getAppKeyBytes() {
        Object ref = this.appKey_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.appKey_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setAppKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2;
        this.appKey_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setAppKeyBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2;
        this.appKey_ = value;
        onChanged();
        return this;
    }

    /**
     * 0xFFFFFFFD is the complement of 0x2, so only appKey's bit drops and every other presence bit
     * is kept.
     */
    public final ProtoMsg$StatsMsg$Client$Builder clearAppKey() {
        this.bitField0_ &= 0xFFFFFFFD;
        this.appKey_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getAppKey();
        onChanged();
        return this;
    }

    /**
     * Bit 0x4 (bit 2).
     */
    public final boolean hasAppChannel() {
        return (this.bitField0_ & 0x4) == 4;
    }

    public final String getAppChannel() {
        Object ref = this.appChannel_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.appChannel_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getAppChannelBytes() {
        Object ref = this.appChannel_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.appChannel_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setAppChannel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4;
        this.appChannel_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setAppChannelBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4;
        this.appChannel_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearAppChannel() {
        this.bitField0_ &= 0xFFFFFFFB;
        this.appChannel_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getAppChannel();
        onChanged();
        return this;
    }

    /**
     * Bit 0x8. The message uses the same bit, as the note in buildPartial shows.
     */
    public final boolean hasSessionId() {
        return (this.bitField0_ & 0x8) == 8;
    }

    public final String getSessionId() {
        Object ref = this.sessionId_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.sessionId_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getSessionIdBytes() {
        Object ref = this.sessionId_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.sessionId_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    /**
     * Setting a field that is already set only overwrites the value. The bit stays on and
     * onChanged runs again.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setSessionId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8;
        this.sessionId_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setSessionIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8;
        this.sessionId_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearSessionId() {
        this.bitField0_ &= 0xFFFFFFF7;
        this.sessionId_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getSessionId();
        onChanged();
        return this;
    }

    /**
     * Bit 0x10 (16).
     */
    public final boolean hasDeviceId() {
        return (this.bitField0_ & 0x10) == 16;
    }

    public final String getDeviceId() {
        Object ref = this.deviceId_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.deviceId_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getDeviceIdBytes() {
        Object ref = this.deviceId_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.deviceId_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setDeviceId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16;
        this.deviceId_ = value;
        onChanged();
        return this;
    }

    /**
     * The ByteString is stored by reference. ByteString is immutable, so the caller cannot change
     * the stored value afterwards.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setDeviceIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16;
        this.deviceId_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearDeviceId() {
        this.bitField0_ &= 0xFFFFFFEF;
        this.deviceId_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getDeviceId();
        onChanged();
        return this;
    }

    /**
     * Bit 0x20 (32).
     */
    public final boolean hasUserId() {
        return (this.bitField0_ & 0x20) == 32;
    }

    public final String getUserId() {
        Object ref = this.userId_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.userId_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getUserIdBytes() {
        Object ref = this.userId_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.userId_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setUserId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 32;
        this.userId_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setUserIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 32;
        this.userId_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearUserId() {
        this.bitField0_ &= 0xFFFFFFDF;
        this.userId_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getUserId();
        onChanged();
        return this;
    }

    /**
     * Bit 0x40 (64). getVersionCode returns 0 both when unset and when set to 0, so this is the
     * only way to tell the two apart.
     */
    public final boolean hasVersionCode() {
        return (this.bitField0_ & 0x40) == 64;
    }

    public final int getVersionCode() {
        return this.versionCode_;
    }

    /**
     * No range check: any int, negatives included, is stored and marked present.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setVersionCode(int value) {
        this.bitField0_ |= 64;
        this.versionCode_ = value;
        onChanged();
        return this;
    }

    /**
     * Resets to the literal 0, as clear() does, instead of reading the default instance as the
     * string fields do.
     */
    public final ProtoMsg$StatsMsg$Client$Builder clearVersionCode() {
        this.bitField0_ &= 0xFFFFFFBF;
        this.versionCode_ = 0;
        onChanged();
        return this;
    }

    /**
     * Bit 0x80 (128).
     */
    public final boolean hasVersionName() {
        return (this.bitField0_ & 0x80) == 128;
    }

    public final String getVersionName() {
        Object ref = this.versionName_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.versionName_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getVersionNameBytes() {
        Object ref = this.versionName_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.versionName_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setVersionName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 128;
        this.versionName_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setVersionNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 128;
        this.versionName_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearVersionName() {
        this.bitField0_ &= 0xFFFFFF7F;
        this.versionName_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getVersionName();
        onChanged();
        return this;
    }

    /**
     * Bit 0x100 (256). The field name is used as it stands in every accessor.
     */
    public final boolean hasSdkVerson() {
        return (this.bitField0_ & 0x100) == 256;
    }

    public final String getSdkVerson() {
        Object ref = this.sdkVerson_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.sdkVerson_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getSdkVersonBytes() {
        Object ref = this.sdkVerson_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.sdkVerson_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setSdkVerson(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 256;
        this.sdkVerson_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setSdkVersonBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 256;
        this.sdkVerson_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearSdkVerson() {
        this.bitField0_ &= 0xFFFFFEFF;
        this.sdkVerson_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getSdkVerson();
        onChanged();
        return this;
    }

    /**
     * Bit 0x200 (512).
     */
    public final boolean hasOsVersion() {
        return (this.bitField0_ & 0x200) == 512;
    }

    public final String getOsVersion() {
        Object ref = this.osVersion_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.osVersion_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getOsVersionBytes() {
        Object ref = this.osVersion_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.osVersion_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setOsVersion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 512;
        this.osVersion_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setOsVersionBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 512;
        this.osVersion_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearOsVersion() {
        this.bitField0_ &= 0xFFFFFDFF;
        this.osVersion_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getOsVersion();
        onChanged();
        return this;
    }

    /**
     * Bit 0x400 (1024).
     */
    public final boolean hasPlatform() {
        return (this.bitField0_ & 0x400) == 1024;
    }

    public final String getPlatform() {
        Object ref = this.platform_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.platform_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getPlatformBytes() {
        Object ref = this.platform_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.platform_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setPlatform(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1024;
        this.platform_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setPlatformBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1024;
        this.platform_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearPlatform() {
        this.bitField0_ &= 0xFFFFFBFF;
        this.platform_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getPlatform();
        onChanged();
        return this;
    }

    /**
     * Bit 0x800 (2048).
     */
    public final boolean hasLanguage() {
        return (this.bitField0_ & 0x800) == 2048;
    }

    public final String getLanguage() {
        Object ref = this.language_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.language_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getLanguageBytes() {
        Object ref = this.language_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.language_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setLanguage(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2048;
        this.language_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setLanguageBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 2048;
        this.language_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearLanguage() {
        this.bitField0_ &= 0xFFFFF7FF;
        this.language_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getLanguage();
        onChanged();
        return this;
    }

    /**
     * Bit 0x1000 (4096).
     */
    public final boolean hasResolution() {
        return (this.bitField0_ & 0x1000) == 4096;
    }

    public final String getResolution() {
        Object ref = this.resolution_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.resolution_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getResolutionBytes() {
        Object ref = this.resolution_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.resolution_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setResolution(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4096;
        this.resolution_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setResolutionBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4096;
        this.resolution_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearResolution() {
        this.bitField0_ &= 0xFFFFEFFF;
        this.resolution_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getResolution();
        onChanged();
        return this;
    }

    /**
     * Bit 0x2000 (8192).
     */
    public final boolean hasDeviceName() {
        return (this.bitField0_ & 0x2000) == 8192;
    }

    public final String getDeviceName() {
        Object ref = this.deviceName_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.deviceName_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getDeviceNameBytes() {
        Object ref = this.deviceName_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.deviceName_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setDeviceName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8192;
        this.deviceName_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setDeviceNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8192;
        this.deviceName_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearDeviceName() {
        this.bitField0_ &= 0xFFFFDFFF;
        this.deviceName_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getDeviceName();
        onChanged();
        return this;
    }

    /**
     * Bit 0x4000 (16384).
     */
    public final boolean hasMacAddress() {
        return (this.bitField0_ & 0x4000) == 16384;
    }

    public final String getMacAddress() {
        Object ref = this.macAddress_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.macAddress_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getMacAddressBytes() {
        Object ref = this.macAddress_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.macAddress_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setMacAddress(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16384;
        this.macAddress_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setMacAddressBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16384;
        this.macAddress_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearMacAddress() {
        this.bitField0_ &= 0xFFFFBFFF;
        this.macAddress_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getMacAddress();
        onChanged();
        return this;
    }

    /**
     * Presence bit 0x8000 is separate from the boolean value, so a field explicitly set to false
     * still reports true here.
     */
    public final boolean hasHasBluetooth() {
        return (this.bitField0_ & 0x8000) == 32768;
    }

    public final boolean getHasBluetooth() {
        return this.hasBluetooth_;
    }

    /**
     * Sets the bit whatever the value, so false is recorded as present and is kept by a later
     * merge.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setHasBluetooth(boolean value) {
        this.bitField0_ |= 32768;
        this.hasBluetooth_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearHasBluetooth() {
        this.bitField0_ &= 0xFFFF7FFF;
        this.hasBluetooth_ = false;
        onChanged();
        return this;
    }

    /**
     * Bit 0x10000 (65536).
     */
    public final boolean hasHasWifi() {
        return (this.bitField0_ & 0x10000) == 65536;
    }

    public final boolean getHasWifi() {
        return this.hasWifi_;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setHasWifi(boolean value) {
        this.bitField0_ |= 65536;
        this.hasWifi_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearHasWifi() {
        this.bitField0_ &= 0xFFFEFFFF;
        this.hasWifi_ = false;
        onChanged();
        return this;
    }

    /**
     * Bit 0x20000 (131072).
     */
    public final boolean hasHasGravity() {
        return (this.bitField0_ & 0x20000) == 131072;
    }

    public final boolean getHasGravity() {
        return this.hasGravity_;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setHasGravity(boolean value) {
        this.bitField0_ |= 131072;
        this.hasGravity_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearHasGravity() {
        this.bitField0_ &= 0xFFFDFFFF;
        this.hasGravity_ = false;
        onChanged();
        return this;
    }

    /**
     * Bit 0x40000 (262144).
     */
    public final boolean hasMccMnc() {
        return (this.bitField0_ & 0x40000) == 262144;
    }

    public final String getMccMnc() {
        Object ref = this.mccMnc_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.mccMnc_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getMccMncBytes() {
        Object ref = this.mccMnc_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.mccMnc_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setMccMnc(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 262144;
        this.mccMnc_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setMccMncBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 262144;
        this.mccMnc_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearMccMnc() {
        this.bitField0_ &= 0xFFFBFFFF;
        this.mccMnc_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getMccMnc();
        onChanged();
        return this;
    }

    /**
     * Bit 0x80000 (524288).
     */
    public final boolean hasCellId() {
        return (this.bitField0_ & 0x80000) == 524288;
    }

    public final String getCellId() {
        Object ref = this.cellId_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.cellId_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getCellIdBytes() {
        Object ref = this.cellId_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.cellId_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setCellId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 524288;
        this.cellId_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setCellIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 524288;
        this.cellId_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearCellId() {
        this.bitField0_ &= 0xFFF7FFFF;
        this.cellId_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getCellId();
        onChanged();
        return this;
    }

    /**
     * Bit 0x100000 (1048576).
     */
    public final boolean hasLac() {
        return (this.bitField0_ & 0x100000) == 1048576;
    }

    public final String getLac() {
        Object ref = this.lac_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.lac_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getLacBytes() {
        Object ref = this.lac_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.lac_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setLac(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1048576;
        this.lac_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setLacBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1048576;
        this.lac_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearLac() {
        this.bitField0_ &= 0xFFEFFFFF;
        this.lac_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getLac();
        onChanged();
        return this;
    }

    /**
     * Bit 0x200000 (2097152). As with the other booleans, present-and-false differs from unset.
     */
    public final boolean hasHasGps() {
        return (this.bitField0_ & 0x200000) == 2097152;
    }

    public final boolean getHasGps() {
        return this.hasGps_;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setHasGps(boolean value) {
        this.bitField0_ |= 2097152;
        this.hasGps_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearHasGps() {
        this.bitField0_ &= 0xFFDFFFFF;
        this.hasGps_ = false;
        onChanged();
        return this;
    }

    /**
     * Bit 0x400000. The value is kept as text: this builder does no numeric parsing or range
     * checking of it.
     */
    public final boolean hasLatitude() {
        return (this.bitField0_ & 0x400000) == 4194304;
    }

    public final String getLatitude() {
        Object ref = this.latitude_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.latitude_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getLatitudeBytes() {
        Object ref = this.latitude_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.latitude_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setLatitude(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4194304;
        this.latitude_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setLatitudeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 4194304;
        this.latitude_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearLatitude() {
        this.bitField0_ &= 0xFFBFFFFF;
        this.latitude_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getLatitude();
        onChanged();
        return this;
    }

    /**
     * Bit 0x800000 (8388608). Stored as text, like latitude.
     */
    public final boolean hasLongitude() {
        return (this.bitField0_ & 0x800000) == 8388608;
    }

    public final String getLongitude() {
        Object ref = this.longitude_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.longitude_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getLongitudeBytes() {
        Object ref = this.longitude_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.longitude_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setLongitude(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8388608;
        this.longitude_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setLongitudeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 8388608;
        this.longitude_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearLongitude() {
        this.bitField0_ &= 0xFF7FFFFF;
        this.longitude_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getLongitude();
        onChanged();
        return this;
    }

    /**
     * Bit 0x1000000 (16777216).
     */
    public final boolean hasPhoneType() {
        return (this.bitField0_ & 0x1000000) == 16777216;
    }

    public final String getPhoneType() {
        Object ref = this.phoneType_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.phoneType_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getPhoneTypeBytes() {
        Object ref = this.phoneType_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.phoneType_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setPhoneType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16777216;
        this.phoneType_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setPhoneTypeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 16777216;
        this.phoneType_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearPhoneType() {
        this.bitField0_ &= 0xFEFFFFFF;
        this.phoneType_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getPhoneType();
        onChanged();
        return this;
    }

    /**
     * Bit 0x2000000 is the last bit that keeps the same position in builder and message. From
     * network onward the builder bits are shifted up by one.
     */
    public final boolean hasTime() {
        return (this.bitField0_ & 0x2000000) == 33554432;
    }

    public final long getTime() {
        return this.time_;
    }

    /**
     * Any long is accepted. No unit or range is enforced here.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setTime(long value) {
        this.bitField0_ |= 33554432;
        this.time_ = value;
        onChanged();
        return this;
    }

    /**
     * Resets to the literal 0L and drops bit 0x2000000.
     */
    public final ProtoMsg$StatsMsg$Client$Builder clearTime() {
        this.bitField0_ &= 0xFDFFFFFF;
        this.time_ = 0L;
        onChanged();
        return this;
    }

    /**
     * Copy-on-write guard for list mode. When bit 0x4000000 is clear, clientMap_ may be the shared
     * empty list, a list adopted from another message or a list already given to a built message.
     * It is then copied into a new ArrayList and the bit is set, so later writes reuse that copy.
     * This must run only while clientMapBuilder is null, because in builder mode clientMap_ is
     * null.
     */
    private void ensureClientMapIsMutable() {
        if ((this.bitField0_ & 0x4000000) != 67108864) {
            this.clientMap_ = new ArrayList(this.clientMap_);
            this.bitField0_ |= 67108864;
        }
    }

    /**
     * In list mode the caller gets a read-only view of the current list, not a copy, so it cannot
     * write past the ownership bit. In builder mode the field builder supplies the list.
     */
    public final List<ProtoMsg$StatsMsg$ProtoMap> getClientMapList() {
        if (this.clientMapBuilder == null) {
            return Collections.unmodifiableList(this.clientMap_);
        }
        return this.clientMapBuilder.getMessageList();
    }

    /**
     * Reads the active store, so the count is right in either mode.
     */
    public final int getClientMapCount() {
        if (this.clientMapBuilder == null) {
            return this.clientMap_.size();
        }
        return this.clientMapBuilder.getCount();
    }

    /**
     * The index is not checked here. An out-of-range index throws from the list or from the field
     * builder.
     */
    public final ProtoMsg$StatsMsg$ProtoMap getClientMap(int index) {
        if (this.clientMapBuilder == null) {
            return this.clientMap_.get(index);
        }
        return this.clientMapBuilder.getMessage(index);
    }

    /**
     * Replaces one element in place. In list mode, null is rejected and the list is made private
     * before the write. In builder mode, the value goes straight to the field builder, without a
     * null check or onChanged call here.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setClientMap(int index, ProtoMsg$StatsMsg$ProtoMap value)
    {
        if (this.clientMapBuilder == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureClientMapIsMutable();
            this.clientMap_.set(index, value);
            onChanged();
        } else {
            this.clientMapBuilder.setMessage(index, value);
        }
        return this;
    }

    /**
     * The nested builder is built at once, so its current state is captured. Later edits to
     * builderForValue do not reach this list. An element that is not initialized makes that build
     * throw.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setClientMap(int index, ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            this.clientMap_.set(index, builderForValue.build());
            onChanged();
        } else {
            this.clientMapBuilder.setMessage(index, builderForValue.build());
        }
        return this;
    }

    /**
     * Appends at the end. Duplicates are allowed and kept; no check compares elements.
     */
    public final ProtoMsg$StatsMsg$Client$Builder addClientMap(ProtoMsg$StatsMsg$ProtoMap value) {
        if (this.clientMapBuilder == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureClientMapIsMutable();
            this.clientMap_.add(value);
            onChanged();
        } else {
            this.clientMapBuilder.addMessage(value);
        }
        return this;
    }

    /**
     * Inserts at index and shifts later elements up by one. An index equal to the count appends.
     */
    public final ProtoMsg$StatsMsg$Client$Builder addClientMap(int index, ProtoMsg$StatsMsg$ProtoMap value) {
        if (this.clientMapBuilder == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureClientMapIsMutable();
            this.clientMap_.add(index, value);
            onChanged();
        } else {
            this.clientMapBuilder.addMessage(index, value);
        }
        return this;
    }

    /**
     * Builds the given element builder first, then appends the result, so an incomplete element
     * throws before the list changes.
     */
    public final ProtoMsg$StatsMsg$Client$Builder addClientMap(ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            this.clientMap_.add(builderForValue.build());
            onChanged();
        } else {
            this.clientMapBuilder.addMessage(builderForValue.build());
        }
        return this;
    }

    /**
     * Like the index overload above, but builds builderForValue before inserting.
     */
    public final ProtoMsg$StatsMsg$Client$Builder addClientMap(int index, ProtoMsg$StatsMsg$ProtoMap$Builder builderForValue) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            this.clientMap_.add(index, builderForValue.build());
            onChanged();
        } else {
            this.clientMapBuilder.addMessage(index, builderForValue.build());
        }
        return this;
    }

    /**
     * Bulk append. List mode makes the list private first, then leaves the per-element work to
     * AbstractMessageLite.Builder.addAll.
     */
    public final ProtoMsg$StatsMsg$Client$Builder addAllClientMap(Iterable<? extends ProtoMsg$StatsMsg$ProtoMap> values) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.clientMap_);
            onChanged();
        } else {
            this.clientMapBuilder.addAllMessages(values);
        }
        return this;
    }

    /**
     * List mode returns to the shared empty list and drops ownership. Builder mode keeps the field
     * builder and empties it, so clearing does not leave builder mode.
     */
    public final ProtoMsg$StatsMsg$Client$Builder clearClientMap() {
        if (this.clientMapBuilder == null) {
            this.clientMap_ = Collections.emptyList();
            this.bitField0_ &= 0xFBFFFFFF;
            onChanged();
        } else {
            this.clientMapBuilder.clear();
        }
        return this;
    }

    /**
     * Removes and shifts later elements down. List mode copies first if the list is not yet
     * private.
     */
    public final ProtoMsg$StatsMsg$Client$Builder removeClientMap(int index) {
        if (this.clientMapBuilder == null) {
            ensureClientMapIsMutable();
            this.clientMap_.remove(index);
            onChanged();
        } else {
            this.clientMapBuilder.remove(index);
        }
        return this;
    }

    /**
     * Switches to builder mode if needed and returns a live nested builder for the element. Edits
     * made through it change this builder's element and show up at the next build.
     */
    public final ProtoMsg$StatsMsg$ProtoMap$Builder getClientMapBuilder(int index) {
        return getClientMapFieldBuilder().getBuilder(index);
    }

    /**
     * Does not force builder mode: in list mode the stored message itself serves as the read view.
     */
    public final ProtoMsg$StatsMsg$ProtoMapOrBuilder getClientMapOrBuilder(int index) {
        if (this.clientMapBuilder == null) {
            return (ProtoMsg$StatsMsg$ProtoMapOrBuilder) this.clientMap_.get(index);
        }
        return this.clientMapBuilder.getMessageOrBuilder(index);
    }

    /**
     * Same mode split as getClientMapList, but typed for read-only access.
     */
    public final List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getClientMapOrBuilderList() {
        if (this.clientMapBuilder != null) {
            return this.clientMapBuilder.getMessageOrBuilderList();
        }
        return Collections.unmodifiableList(this.clientMap_);
    }

    /**
     * Appends a new element that starts from the ProtoMap default instance and returns its
     * builder. The element counts toward isInitialized, so it must be filled in before build.
     */
    public final ProtoMsg$StatsMsg$ProtoMap$Builder addClientMapBuilder() {
        return getClientMapFieldBuilder().addBuilder(ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance());
    }

    /**
     * Inserts the new default element at index rather than at the end and returns its builder.
     */
    public final ProtoMsg$StatsMsg$ProtoMap$Builder addClientMapBuilder(int index) {
        return getClientMapFieldBuilder().addBuilder(index, ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance());
    }

    /**
     * Forces builder mode and exposes a builder for each element.
     */
    public final List<ProtoMsg$StatsMsg$ProtoMap$Builder> getClientMapBuilderList() {
        return getClientMapFieldBuilder().getBuilderList();
    }

    /**
     * Lazily switches from list mode to builder mode. The field builder takes over the current
     * list and, through the ownership bit, is told whether it may change that list in place or
     * must copy it. clientMap_ is then set to null so no list-mode path can touch the old list.
     * getParentForChildren and isClean tie the element builders back to this builder.
     */
    private RepeatedFieldBuilder<ProtoMsg$StatsMsg$ProtoMap, ProtoMsg$StatsMsg$ProtoMap$Builder, ProtoMsg$StatsMsg$ProtoMapOrBuilder> getClientMapFieldBuilder() {
        if (this.clientMapBuilder == null) {
            this.clientMapBuilder = new RepeatedFieldBuilder(this.clientMap_, (this.bitField0_ & 0x4000000) == 67108864, getParentForChildren(), isClean());
            this.clientMap_ = null;
        }
        return this.clientMapBuilder;
    }

    /**
     * Bit 0x8000000 in the builder. buildPartial moves it to 0x4000000 in the message because of
     * the ownership bit.
     */
    public final boolean hasNetwork() {
        return (this.bitField0_ & 0x8000000) == 134217728;
    }

    /**
     * Returns NETWORK_UNKNOWN when the field is unset or cleared.
     */
    public final ProtoMsg$StatsMsg$NetworkType getNetwork() {
        return this.network_;
    }

    /**
     * Null is rejected, so only an enum constant can be stored.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setNetwork(ProtoMsg$StatsMsg$NetworkType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 134217728;
        this.network_ = value;
        onChanged();
        return this;
    }

    /**
     * Restores NETWORK_UNKNOWN directly, matching the field initializer and clear().
     */
    public final ProtoMsg$StatsMsg$Client$Builder clearNetwork() {
        this.bitField0_ &= 0xF7FFFFFF;
        this.network_ = ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN;
        onChanged();
        return this;
    }

    /**
     * Bit 0x10000000 here, 0x8000000 in the message.
     */
    public final boolean hasNetworkDetail() {
        return (this.bitField0_ & 0x10000000) == 268435456;
    }

    public final String getNetworkDetail() {
        Object ref = this.networkDetail_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.networkDetail_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getNetworkDetailBytes() {
        Object ref = this.networkDetail_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.networkDetail_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setNetworkDetail(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 268435456;
        this.networkDetail_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setNetworkDetailBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 268435456;
        this.networkDetail_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearNetworkDetail() {
        this.bitField0_ &= 0xEFFFFFFF;
        this.networkDetail_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getNetworkDetail();
        onChanged();
        return this;
    }

    /**
     * Bit 0x20000000 here, 0x10000000 in the message.
     */
    public final boolean hasMiuiVersion() {
        return (this.bitField0_ & 0x20000000) == 536870912;
    }

    public final String getMiuiVersion() {
        Object ref = this.miuiVersion_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.miuiVersion_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getMiuiVersionBytes() {
        Object ref = this.miuiVersion_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.miuiVersion_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setMiuiVersion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 536870912;
        this.miuiVersion_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setMiuiVersionBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 536870912;
        this.miuiVersion_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearMiuiVersion() {
        this.bitField0_ &= 0xDFFFFFFF;
        this.miuiVersion_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getMiuiVersion();
        onChanged();
        return this;
    }

    /**
     * Bit 0x40000000 here, 0x20000000 in the message.
     */
    public final boolean hasKey() {
        return (this.bitField0_ & 0x40000000) == 1073741824;
    }

    public final String getKey() {
        Object ref = this.key_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.key_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getKeyBytes() {
        Object ref = this.key_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.key_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1073741824;
        this.key_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setKeyBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1073741824;
        this.key_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearKey() {
        this.bitField0_ &= 0xBFFFFFFF;
        this.key_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getKey();
        onChanged();
        return this;
    }

    /**
     * Bit 0x80000000 is the int sign bit, so the masked value is compared with -2147483648 rather
     * than a positive constant.
     */
    public final boolean hasPackageName() {
        return (this.bitField0_ & 0x80000000) == -2147483648;
    }

    public final String getPackageName() {
        Object ref = this.packageName_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.packageName_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getPackageNameBytes() {
        Object ref = this.packageName_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.packageName_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setPackageName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Integer.MIN_VALUE has only bit 31 set, which is the packageName bit.
        this.bitField0_ |= Integer.MIN_VALUE;
        this.packageName_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setPackageNameBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= Integer.MIN_VALUE;
        this.packageName_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder clearPackageName() {
        // 2147483647 is 0x7FFFFFFF, so only bit 31 is cleared.
        this.bitField0_ &= 2147483647;
        this.packageName_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getPackageName();
        onChanged();
        return this;
    }

    /**
     * The only presence bit read from bitField1_. buildPartial moves it into the message's top bit
     * 0x80000000.
     */
    public final boolean hasImei() {
        return (this.bitField1_ & 0x1) == 1;
    }

    public final String getImei() {
        Object ref = this.imei_;
        if (!(ref instanceof String)) {
            ByteString bytes = (ByteString) ref;
            String str = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) {
                this.imei_ = str;
            }
            return str;
        }
        return (String) ref;
    }

    public final ByteString getImeiBytes() {
        Object ref = this.imei_;
        if ((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.imei_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    /**
     * Sets bit 0x1 of bitField1_. bitField0_ is not touched.
     */
    public final ProtoMsg$StatsMsg$Client$Builder setImei(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField1_ |= 1;
        this.imei_ = value;
        onChanged();
        return this;
    }

    public final ProtoMsg$StatsMsg$Client$Builder setImeiBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField1_ |= 1;
        this.imei_ = value;
        onChanged();
        return this;
    }

    /**
     * 0xFFFFFFFE clears bit 0 of bitField1_ only. The value is restored from the default
     * instance's getter, like the other string fields.
     */
    public final ProtoMsg$StatsMsg$Client$Builder clearImei() {
        this.bitField1_ &= 0xFFFFFFFE;
        this.imei_ = ProtoMsg$StatsMsg$Client.getDefaultInstance().getImei();
        onChanged();
        return this;
    }
}
