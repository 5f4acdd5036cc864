/*
 * Collects the fields of a crash report message, then hands a snapshot of them to the message
 * through buildPartial and build. An int of presence bits records which optional fields were set.
 * String fields hold either a String or a ByteString, and the two getter forms convert between
 * them lazily and cache the result. The repeated crashMap lives either in a plain list or, once
 * any nested-builder accessor is called, in a RepeatedFieldBuilder, and every list method branches
 * on which holder is active. The mergeFrom overloads copy only the fields the other message marks
 * present; the stream form parses a whole message first and then merges it.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presence in this builder is tracked only by bitField0_. Callers read hasX to tell a field set to
 * its default apart from one never set.
 */
public final class ProtoMsg$StatsMsg$Crash$Builder extends GeneratedMessage.Builder<ProtoMsg$StatsMsg$Crash$Builder> implements ProtoMsg$StatsMsg$CrashOrBuilder
{
  /**
   * Bits 0x1 through 0x40 mark type, appKey, appChannel, sessionId, time, deviceId and throwable.
   * Bit 0x80 is not a presence bit: it means crashMap is a private ArrayList this builder may
   * mutate. Bits 0x100 through 0x20000 mark versionCode through packageName, in declaration order
   * of the setters.
   */
  private int bitField0_;
  private int versionCode_;
  private int crashNum_;
  /**
   * Stays null while crashMap is in list mode. Once getCrashMapFieldBuilder creates it, crashMap
   * is set to null and every list operation goes through this object instead.
   */
  private RepeatedFieldBuilder crashMapBuilder_;
  private long time_;
  /**
   * Each Object-typed string field holds a String or a ByteString, and starts as the empty String.
   */
  private Object type_ = "";
  private Object appKey_ = "";
  private Object appChannel_ = "";
  private Object sessionId_ = "";
  private Object deviceId_ = "";
  private Object throwable_ = "";
  /**
   * Starts as the shared immutable empty list and may alias another message's list after
   * buildPartial or mergeFrom. It must go through ensureCrashMapMutable before any add, set or
   * remove.
   */
  private List crashMap = Collections.emptyList();
  private Object versionName_ = "";
  private Object userId_ = "";
  private Object deviceName_ = "";
  private Object platform_ = "";
  private Object memoryClass_ = "";
  private Object largeMemoryClass_ = "";
  private Object crashMd5_ = "";
  private Object packageName_ = "";

  /**
   * This no-parent constructor is the one create() and clone() use, so those builders report
   * changes to no enclosing builder.
   */
  ProtoMsg$StatsMsg$Crash$Builder() {
    super();
    maybeForceBuilderInitialization();
  }

  /**
   * The parent is passed through ProtoMsg$StatsMsg.parentOf before it reaches the base builder,
   * which uses it for change notifications from onChanged.
   */
  private ProtoMsg$StatsMsg$Crash$Builder(Object parent)
  {
    super(ProtoMsg$StatsMsg.parentOf(parent));
    maybeForceBuilderInitialization();
  }

  /**
   * The byte argument only gives this constructor a distinct signature; its value is ignored.
   */
  ProtoMsg$StatsMsg$Crash$Builder(Object parent, byte unused)
  {
    this(parent);
  }

  private void maybeForceBuilderInitialization()
  {
    // With alwaysUseFieldBuilders on, the RepeatedFieldBuilder is created at construction, so this
    // builder never uses list mode for crashMap.
    if (ProtoMsg$StatsMsg$Crash.alwaysUseFieldBuilders)
      getCrashMapFieldBuilder();
  }

  private void ensureCrashMapMutable()
  {
    // Copy-on-write: while bit 0x80 is clear, the list may be the shared empty list or one also
    // held by a built message. It is copied into a new ArrayList before the first change, and
    // later calls skip the copy because the bit is then set.
    if ((0x80 & this.bitField0_) != 128)
    {
      this.crashMap = new ArrayList(this.crashMap);
      this.bitField0_ = (0x80 | this.bitField0_);
    }
  }

  private RepeatedFieldBuilder getCrashMapFieldBuilder()
  {
    if (this.crashMapBuilder_ == null)
    {
      // The second argument tells the RepeatedFieldBuilder whether the handed-over list is already
      // owned by this builder, so it knows whether it may change the list without copying.
      this.crashMapBuilder_ = new RepeatedFieldBuilder(this.crashMap, (0x80 & this.bitField0_) == 128, getParentForChildren(), isClean());
      // Nulling the list leaves crashMapBuilder_ as the single source of entries; any code reading
      // crashMap directly in builder mode would hit a NullPointerException.
      this.crashMap = null;
    }
    return this.crashMapBuilder_;
  }

  static ProtoMsg$StatsMsg$Crash$Builder create()
  {
    return new ProtoMsg$StatsMsg$Crash$Builder();
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return ProtoMsg.crashDescriptor;
  }

  /**
   * In list mode the values are appended to the owned copy and onChanged is called here. In
   * builder mode the RepeatedFieldBuilder is left to handle change notification.
   */
  public ProtoMsg$StatsMsg$Crash$Builder addAllCrashMap(Iterable<? extends ProtoMsg$StatsMsg$ProtoMap> values)
  {
    if (this.crashMapBuilder_ == null)
    {
      ensureCrashMapMutable();
      AbstractMessageLite.Builder.addAll(values, this.crashMap);
      onChanged();
      return this;
    }
    this.crashMapBuilder_.addAllMessages(values);
    return this;
  }

  /**
   * builder.build() takes a snapshot, so later edits to the passed builder do not reach this list.
   * The call throws if that nested message is not initialized.
   */
  public ProtoMsg$StatsMsg$Crash$Builder addCrashMap(int index, ProtoMsg$StatsMsg$ProtoMap$Builder builder)
  {
    if (this.crashMapBuilder_ == null)
    {
      ensureCrashMapMutable();
      this.crashMap.add(index, builder.build());
      onChanged();
      return this;
    }
    this.crashMapBuilder_.addMessage(index, builder.build());
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder addCrashMap(int index, ProtoMsg$StatsMsg$ProtoMap map)
  {
    if (this.crashMapBuilder_ == null)
    {
      // The null check runs only in list mode; in builder mode the value is passed straight to
      // addMessage.
      if (map == null)
        throw new NullPointerException();
      ensureCrashMapMutable();
      this.crashMap.add(index, map);
      onChanged();
      return this;
    }
    this.crashMapBuilder_.addMessage(index, map);
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder addCrashMap(ProtoMsg$StatsMsg$ProtoMap$Builder builder)
  {
    if (this.crashMapBuilder_ == null)
    {
      ensureCrashMapMutable();
      this.crashMap.add(builder.build());
      onChanged();
      return this;
    }
    this.crashMapBuilder_.addMessage(builder.build());
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder addCrashMap(ProtoMsg$StatsMsg$ProtoMap map)
  {
    if (this.crashMapBuilder_ == null)
    {
      if (map == null)
        throw new NullPointerException();
      ensureCrashMapMutable();
      this.crashMap.add(map);
      onChanged();
      return this;
    }
    this.crashMapBuilder_.addMessage(map);
    return this;
  }

  /**
   * Forces builder mode and appends a default nested map. The returned builder stays linked, so
   * edits made to it later appear in the next build of this crash.
   */
  public ProtoMsg$StatsMsg$ProtoMap$Builder addCrashMapBuilder()
  {
    return (ProtoMsg$StatsMsg$ProtoMap$Builder)getCrashMapFieldBuilder().addBuilder(ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance());
  }

  /**
   * Same as the no-argument form, but inserts at index and shifts later entries up by one.
   */
  public ProtoMsg$StatsMsg$ProtoMap$Builder addCrashMapBuilder(int index)
  {
    return (ProtoMsg$StatsMsg$ProtoMap$Builder)getCrashMapFieldBuilder().addBuilder(index, ProtoMsg$StatsMsg$ProtoMap.getDefaultInstance());
  }

  /**
   * buildPartial runs first, so the snapshot is taken and crashMap is frozen even when the
   * initialization check then throws.
   */
  public ProtoMsg$StatsMsg$Crash build()
  {
    ProtoMsg$StatsMsg$Crash crash = buildPartial();
    if (!crash.isInitialized())
      throw newUninitializedMessageException(crash);
    return crash;
  }

  public ProtoMsg$StatsMsg$Crash buildPartial()
  {
    // Passes this builder to the message constructor; the byte argument is only a signature
    // marker.
    ProtoMsg$StatsMsg$Crash crash = new ProtoMsg$StatsMsg$Crash(this, (byte) 0);
    // Take a snapshot of the builder bits before the crashMap step below clears bit 0x80. Only
    // presence bits are carried across, and they are renumbered into messageBits.
    int builderBits = this.bitField0_;
    // messageBits collects the message's own presence bits, which buildPartial writes to
    // crash.bitField0 at the end.
    int messageBits = 0;
    if ((builderBits & 0x1) == 1)
      messageBits = 0x0 | 0x1;
    // Every value is copied whether or not its bit is set. An unset field carries its default, and
    // only the bits in messageBits decide what hasX reports on the message.
    crash.type = this.type_;
    if ((builderBits & 0x2) == 2)
      messageBits |= 2;
    crash.appKey = this.appKey_;
    if ((builderBits & 0x4) == 4)
      messageBits |= 4;
    crash.appChannel = this.appChannel_;
    if ((builderBits & 0x8) == 8)
      messageBits |= 8;
    crash.sessionId = this.sessionId_;
    if ((builderBits & 0x10) == 16)
      messageBits |= 16;
    crash.time = this.time_;
    if ((builderBits & 0x20) == 32)
      messageBits |= 32;
    crash.deviceId = this.deviceId_;
    if ((builderBits & 0x40) == 64)
      messageBits |= 64;
    crash.throwable = this.throwable_;
    // List mode: the owned list is wrapped read-only and bit 0x80 is cleared, so the message and
    // the builder share one list. The builder's next edit then copies it first, and the message
    // never sees that edit.
    if (this.crashMapBuilder_ == null)
    {
      if ((0x80 & this.bitField0_) == 128)
      {
        this.crashMap = Collections.unmodifiableList(this.crashMap);
        this.bitField0_ = (0xFFFFFF7F & this.bitField0_);
      }
      crash.crashMap = this.crashMap;
    }
    else
    {
      // Builder mode: the RepeatedFieldBuilder builds each nested builder and returns an immutable
      // list of the results.
      crash.crashMap = this.crashMapBuilder_.build();
    }
    // From here on the builder bit is shifted one place down in the message, because the message
    // has no ownership bit at 0x80. For example, versionCode is 0x100 here and becomes 0x80 in
    // crash.bitField0.
    if ((builderBits & 0x100) == 256)
      messageBits |= 128;
    crash.versionCode = this.versionCode_;
    if ((builderBits & 0x200) == 512)
      messageBits |= 256;
    crash.versionName = this.versionName_;
    if ((builderBits & 0x400) == 1024)
      messageBits |= 512;
    crash.userId = this.userId_;
    if ((builderBits & 0x800) == 2048)
      messageBits |= 1024;
    crash.deviceName = this.deviceName_;
    if ((builderBits & 0x1000) == 4096)
      messageBits |= 2048;
    crash.platform = this.platform_;
    if ((builderBits & 0x2000) == 8192)
      messageBits |= 4096;
    crash.memoryClass = this.memoryClass_;
    if ((builderBits & 0x4000) == 16384)
      messageBits |= 8192;
    crash.largeMemoryClass = this.largeMemoryClass_;
    if ((builderBits & 0x8000) == 32768)
      messageBits |= 16384;
    crash.crashNum = this.crashNum_;
    if ((builderBits & 0x10000) == 65536)
      messageBits |= 32768;
    crash.crashMd5 = this.crashMd5_;
    if ((builderBits & 0x20000) == 131072)
      messageBits |= 65536;
    crash.packageName = this.packageName_;
    // Only the renumbered bits reach the message. For example, a builder with type and versionCode
    // set holds 0x101, and the message gets 0x81.
    crash.bitField0 = messageBits;
    // Lets the base builder record that a message was built from the current state.
    onBuilt();
    return crash;
  }

  /**
   * Resets every value to its literal default and clears its bit, leaving the whole bit field
   * zero. In builder mode the RepeatedFieldBuilder is emptied but kept, so crashMap stays in
   * builder mode afterwards.
   */
  public ProtoMsg$StatsMsg$Crash$Builder clear()
  {
    super.clear();
    this.type_ = "";
    this.bitField0_ = (0xFFFFFFFE & this.bitField0_);
    this.appKey_ = "";
    this.bitField0_ = (0xFFFFFFFD & this.bitField0_);
    this.appChannel_ = "";
    this.bitField0_ = (0xFFFFFFFB & this.bitField0_);
    this.sessionId_ = "";
    this.bitField0_ = (0xFFFFFFF7 & this.bitField0_);
    this.time_ = 0L;
    this.bitField0_ = (0xFFFFFFEF & this.bitField0_);
    this.deviceId_ = "";
    this.bitField0_ = (0xFFFFFFDF & this.bitField0_);
    this.throwable_ = "";
    this.bitField0_ = (0xFFFFFFBF & this.bitField0_);
    // In list mode the shared empty list replaces the current one, and bit 0x80 is cleared because
    // that list must not be mutated.
    if (this.crashMapBuilder_ == null)
    {
      this.crashMap = Collections.emptyList();
      this.bitField0_ = (0xFFFFFF7F & this.bitField0_);
    }
    else
    {
      this.crashMapBuilder_.clear();
    }
    this.versionCode_ = 0;
    this.bitField0_ = (0xFFFFFEFF & this.bitField0_);
    this.versionName_ = "";
    this.bitField0_ = (0xFFFFFDFF & this.bitField0_);
    this.userId_ = "";
    this.bitField0_ = (0xFFFFFBFF & this.bitField0_);
    this.deviceName_ = "";
    this.bitField0_ = (0xFFFFF7FF & this.bitField0_);
    this.platform_ = "";
    this.bitField0_ = (0xFFFFEFFF & this.bitField0_);
    this.memoryClass_ = "";
    this.bitField0_ = (0xFFFFDFFF & this.bitField0_);
    this.largeMemoryClass_ = "";
    this.bitField0_ = (0xFFFFBFFF & this.bitField0_);
    this.crashNum_ = 0;
    this.bitField0_ = (0xFFFF7FFF & this.bitField0_);
    this.crashMd5_ = "";
    this.bitField0_ = (0xFFFEFFFF & this.bitField0_);
    this.packageName_ = "";
    this.bitField0_ = (0xFFFDFFFF & this.bitField0_);
    return this;
  }

  /**
   * String clear methods take the default from the message's default instance rather than a
   * literal, then clear the presence bit, so hasAppChannel reports false again.
   */
  public ProtoMsg$StatsMsg$Crash$Builder clearAppChannel()
  {
    this.bitField0_ = (0xFFFFFFFB & this.bitField0_);
    this.appChannel_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getAppChannel();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearAppKey()
  {
    this.bitField0_ = (0xFFFFFFFD & this.bitField0_);
    this.appKey_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getAppKey();
    onChanged();
    return this;
  }

  /**
   * In builder mode the nested builders are discarded but the RepeatedFieldBuilder itself stays in
   * place.
   */
  public ProtoMsg$StatsMsg$Crash$Builder clearCrashMap()
  {
    if (this.crashMapBuilder_ == null)
    {
      this.crashMap = Collections.emptyList();
      this.bitField0_ = (0xFFFFFF7F & this.bitField0_);
      onChanged();
      return this;
    }
    this.crashMapBuilder_.clear();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearCrashMd5()
  {
    this.bitField0_ = (0xFFFEFFFF & this.bitField0_);
    this.crashMd5_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getCrashMd5();
    onChanged();
    return this;
  }

  /**
   * Numeric clears use a literal zero; getCrashNum then returns 0 and hasCrashNum returns false.
   */
  public ProtoMsg$StatsMsg$Crash$Builder clearCrashNum()
  {
    this.bitField0_ = (0xFFFF7FFF & this.bitField0_);
    this.crashNum_ = 0;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearDeviceId()
  {
    this.bitField0_ = (0xFFFFFFDF & this.bitField0_);
    this.deviceId_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getDeviceId();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearDeviceName()
  {
    this.bitField0_ = (0xFFFFF7FF & this.bitField0_);
    this.deviceName_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getDeviceName();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearLargeMemoryClass()
  {
    this.bitField0_ = (0xFFFFBFFF & this.bitField0_);
    this.largeMemoryClass_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getLargeMemoryClass();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearMemoryClass()
  {
    this.bitField0_ = (0xFFFFDFFF & this.bitField0_);
    this.memoryClass_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getMemoryClass();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearPackageName()
  {
    this.bitField0_ = (0xFFFDFFFF & this.bitField0_);
    this.packageName_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getPackageName();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearPlatform()
  {
    this.bitField0_ = (0xFFFFEFFF & this.bitField0_);
    this.platform_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getPlatform();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearSessionId()
  {
    this.bitField0_ = (0xFFFFFFF7 & this.bitField0_);
    this.sessionId_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getSessionId();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearThrowable()
  {
    this.bitField0_ = (0xFFFFFFBF & this.bitField0_);
    this.throwable_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getThrowable();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearTime()
  {
    this.bitField0_ = (0xFFFFFFEF & this.bitField0_);
    this.time_ = 0L;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearType()
  {
    this.bitField0_ = (0xFFFFFFFE & this.bitField0_);
    this.type_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getType();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearUserId()
  {
    this.bitField0_ = (0xFFFFFBFF & this.bitField0_);
    this.userId_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getUserId();
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearVersionCode()
  {
    this.bitField0_ = (0xFFFFFEFF & this.bitField0_);
    this.versionCode_ = 0;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder clearVersionName()
  {
    this.bitField0_ = (0xFFFFFDFF & this.bitField0_);
    this.versionName_ = ProtoMsg$StatsMsg$Crash.getDefaultInstance().getVersionName();
    onChanged();
    return this;
  }

  /**
   * Copies through a built message: buildPartial freezes this builder's crashMap, and the new
   * builder starts by sharing that list read-only. The copy has no parent and carries only the
   * present fields and the unknown fields.
   */
  public ProtoMsg$StatsMsg$Crash$Builder clone()
  {
    return new ProtoMsg$StatsMsg$Crash$Builder().mergeFrom(buildPartial());
  }

  /**
   * A ByteString is decoded as UTF-8 on each call until it proves valid. Only then is the decoded
   * String cached in place of the bytes, so bytes that are not valid UTF-8 are kept unchanged for
   * serialization.
   */
  public String getAppChannel()
  {
    Object ref = this.appChannel_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.appChannel_ = str;
      return str;
    }
    return (String)ref;
  }

  /**
   * Encodes a held String once and stores the ByteString in its place, so repeated calls return
   * the same instance until the String getter swaps it back.
   */
  public ByteString getAppChannelBytes()
  {
    Object ref = this.appChannel_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.appChannel_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public String getAppKey()
  {
    Object ref = this.appKey_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.appKey_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getAppKeyBytes()
  {
    Object ref = this.appKey_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.appKey_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  /**
   * Throws IndexOutOfBoundsException in both modes for an index outside 0 to count minus one.
   */
  public ProtoMsg$StatsMsg$ProtoMap getCrashMap(int index)
  {
    if (this.crashMapBuilder_ == null)
      return (ProtoMsg$StatsMsg$ProtoMap)this.crashMap.get(index);
    return (ProtoMsg$StatsMsg$ProtoMap)this.crashMapBuilder_.getMessage(index);
  }

  /**
   * Forces builder mode. The returned builder edits the entry at index in place, and later builds
   * pick up those edits.
   */
  public ProtoMsg$StatsMsg$ProtoMap$Builder getCrashMapBuilder(int index)
  {
    return (ProtoMsg$StatsMsg$ProtoMap$Builder)getCrashMapFieldBuilder().getBuilder(index);
  }

  /**
   * Forces builder mode even when only reading, which turns every later list operation into a
   * builder-mode operation.
   */
  public List<ProtoMsg$StatsMsg$ProtoMap$Builder> getCrashMapBuilderList()
  {
    return getCrashMapFieldBuilder().getBuilderList();
  }

  public int getCrashMapCount()
  {
    if (this.crashMapBuilder_ == null)
      return this.crashMap.size();
    return this.crashMapBuilder_.getCount();
  }

  /**
   * In list mode this is a read-only view of the current list object. After ensureCrashMapMutable
   * swaps in a copy, an earlier view keeps showing the old list.
   */
  public List<ProtoMsg$StatsMsg$ProtoMap> getCrashMapList()
  {
    if (this.crashMapBuilder_ == null)
      return Collections.unmodifiableList(this.crashMap);
    return this.crashMapBuilder_.getMessageList();
  }

  public ProtoMsg$StatsMsg$ProtoMapOrBuilder getCrashMapOrBuilder(int index)
  {
    if (this.crashMapBuilder_ == null)
      return (ProtoMsg$StatsMsg$ProtoMapOrBuilder)this.crashMap.get(index);
    return (ProtoMsg$StatsMsg$ProtoMapOrBuilder)this.crashMapBuilder_.getMessageOrBuilder(index);
  }

  /**
   * Builder mode returns each entry as its live nested builder where one exists, otherwise as the
   * built message.
   */
  public List<? extends ProtoMsg$StatsMsg$ProtoMapOrBuilder> getCrashMapOrBuilderList()
  {
    if (this.crashMapBuilder_ != null)
      return this.crashMapBuilder_.getMessageOrBuilderList();
    return Collections.unmodifiableList(this.crashMap);
  }

  public String getCrashMd5()
  {
    Object ref = this.crashMd5_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.crashMd5_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getCrashMd5Bytes()
  {
    Object ref = this.crashMd5_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.crashMd5_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  /**
   * Returns 0 when never set, which matches an explicit setCrashNum(0) except in hasCrashNum.
   */
  public int getCrashNum()
  {
    return this.crashNum_;
  }

  /**
   * Serves as the reference that mergeFrom compares against to skip merging an empty message.
   */
  public ProtoMsg$StatsMsg$Crash getDefaultInstanceForType()
  {
    return ProtoMsg$StatsMsg$Crash.getDefaultInstance();
  }

  public Descriptors.Descriptor getDescriptorForType()
  {
    return ProtoMsg.crashDescriptor;
  }

  public String getDeviceId()
  {
    Object ref = this.deviceId_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.deviceId_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getDeviceIdBytes()
  {
    Object ref = this.deviceId_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.deviceId_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public String getDeviceName()
  {
    Object ref = this.deviceName_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.deviceName_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getDeviceNameBytes()
  {
    Object ref = this.deviceName_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.deviceName_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  /**
   * Follows the same lazy String caching as the other string getters, keyed on largeMemoryClass_.
   */
  public String getLargeMemoryClass()
  {
    Object ref = this.largeMemoryClass_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.largeMemoryClass_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getLargeMemoryClassBytes()
  {
    Object ref = this.largeMemoryClass_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.largeMemoryClass_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public String getMemoryClass()
  {
    Object ref = this.memoryClass_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.memoryClass_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getMemoryClassBytes()
  {
    Object ref = this.memoryClass_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.memoryClass_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public String getPackageName()
  {
    Object ref = this.packageName_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.packageName_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getPackageNameBytes()
  {
    Object ref = this.packageName_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.packageName_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public String getPlatform()
  {
    Object ref = this.platform_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.platform_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getPlatformBytes()
  {
    Object ref = this.platform_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.platform_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public String getSessionId()
  {
    Object ref = this.sessionId_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.sessionId_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getSessionIdBytes()
  {
    Object ref = this.sessionId_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.sessionId_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public String getThrowable()
  {
    Object ref = this.throwable_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.throwable_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getThrowableBytes()
  {
    Object ref = this.throwable_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.throwable_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  /**
   * Returns 0L when never set; hasTime, reading bit 0x10, is the only way to tell that case apart
   * from a stored zero.
   */
  public long getTime()
  {
    return this.time_;
  }

  public String getType()
  {
    Object ref = this.type_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.type_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getTypeBytes()
  {
    Object ref = this.type_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.type_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public String getUserId()
  {
    Object ref = this.userId_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.userId_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getUserIdBytes()
  {
    Object ref = this.userId_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.userId_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public int getVersionCode()
  {
    return this.versionCode_;
  }

  public String getVersionName()
  {
    Object ref = this.versionName_;
    if (!(ref instanceof String))
    {
      ByteString bytes = (ByteString)ref;
      String str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.versionName_ = str;
      return str;
    }
    return (String)ref;
  }

  public ByteString getVersionNameBytes()
  {
    Object ref = this.versionName_;
    if ((ref instanceof String))
    {
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.versionName_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  public boolean hasAppChannel()
  {
    // Each has method tests exactly one builder bit. These are the builder-side positions, which
    // differ from the message's positions from versionCode onward.
    return (0x4 & this.bitField0_) == 4;
  }

  public boolean hasAppKey()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  public boolean hasCrashMd5()
  {
    return (0x10000 & this.bitField0_) == 65536;
  }

  public boolean hasCrashNum()
  {
    return (0x8000 & this.bitField0_) == 32768;
  }

  public boolean hasDeviceId()
  {
    return (0x20 & this.bitField0_) == 32;
  }

  public boolean hasDeviceName()
  {
    return (0x800 & this.bitField0_) == 2048;
  }

  public boolean hasLargeMemoryClass()
  {
    return (0x4000 & this.bitField0_) == 16384;
  }

  public boolean hasMemoryClass()
  {
    return (0x2000 & this.bitField0_) == 8192;
  }

  public boolean hasPackageName()
  {
    return (0x20000 & this.bitField0_) == 131072;
  }

  public boolean hasPlatform()
  {
    return (0x1000 & this.bitField0_) == 4096;
  }

  public boolean hasSessionId()
  {
    return (0x8 & this.bitField0_) == 8;
  }

  public boolean hasThrowable()
  {
    return (0x40 & this.bitField0_) == 64;
  }

  public boolean hasTime()
  {
    return (0x10 & this.bitField0_) == 16;
  }

  public boolean hasType()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  public boolean hasUserId()
  {
    return (0x400 & this.bitField0_) == 1024;
  }

  /**
   * Uses bit 0x100 here, while the built message stores the same fact at 0x80.
   */
  public boolean hasVersionCode()
  {
    return (0x100 & this.bitField0_) == 256;
  }

  public boolean hasVersionName()
  {
    return (0x200 & this.bitField0_) == 512;
  }

  /**
   * Ties reflective field access for this builder to the crash message's accessor table, which is
   * initialized on first use.
   */
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return ProtoMsg.crashFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$Crash.class, ProtoMsg$StatsMsg$Crash$Builder.class);
  }

  /**
   * type is the only field whose absence fails the check. Each crashMap entry must also report
   * itself initialized, and an empty list passes. For example, a builder with only setType("x")
   * and no entries returns true.
   */
  public final boolean isInitialized()
  {
    if (!hasType())
      return false;
    for (int i = 0; i < getCrashMapCount(); i++)
    {
      if (!getCrashMap(i).isInitialized())
        return false;
    }
    return true;
  }

  /**
   * parsePartialFrom reads the whole message without the required-field check, and the result is
   * merged into this builder only after the read completes. On a parse error, the partially read
   * message is merged first and then the error is rethrown.
   */
  public ProtoMsg$StatsMsg$Crash$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
  {
    try
    {
      ProtoMsg$StatsMsg$Crash unfinished = null;
      ProtoMsg$StatsMsg$Crash parsed;
      try
      {
        try
        {
          parsed = (ProtoMsg$StatsMsg$Crash)ProtoMsg$StatsMsg$Crash.PARSER.parsePartialFrom(input, extensionRegistry);
        }
        catch (InvalidProtocolBufferException e)
        {
          unfinished = (ProtoMsg$StatsMsg$Crash)e.getUnfinishedMessage();
          throw e;
        }
      }
      catch (Throwable failure)
      {
        // keep whatever was read before the failure
        if (unfinished != null)
          mergeFrom(unfinished);
        throw failure;
      }
      // The parsed message is merged only when the parse returned without error.
      if (parsed != null)
        mergeFrom(parsed);
      return this;
    }
    catch (Throwable thrown)
    {
      // Every failure, including a checked IOException from the stream, leaves through rethrow
      // unchanged even though the method declares no checked exceptions.
      throw rethrow(thrown);
    }
  }

  /**
   * Other Message types are merged by the base builder through field descriptors.
   */
  public ProtoMsg$StatsMsg$Crash$Builder mergeFrom(Message message)
  {
    if ((message instanceof ProtoMsg$StatsMsg$Crash))
      return mergeFrom((ProtoMsg$StatsMsg$Crash)message);
    super.mergeFrom(message);
    return this;
  }

  /**
   * Each field the other message marks present overwrites this builder's value and sets the
   * matching bit; absent fields leave this builder untouched. String fields copy the stored
   * object, String or ByteString, without converting it.
   */
  public ProtoMsg$StatsMsg$Crash$Builder mergeFrom(ProtoMsg$StatsMsg$Crash other)
  {
    RepeatedFieldBuilder nullBuilder = null;
    // Merging the default instance changes nothing, so the method returns before any onChanged
    // call.
    if (other == ProtoMsg$StatsMsg$Crash.getDefaultInstance())
      return this;
    if (other.hasType())
    {
      this.bitField0_ = (0x1 | this.bitField0_);
      this.type_ = other.type;
      onChanged();
    }
    if (other.hasAppKey())
    {
      this.bitField0_ = (0x2 | this.bitField0_);
      this.appKey_ = other.appKey;
      onChanged();
    }
    if (other.hasAppChannel())
    {
      this.bitField0_ = (0x4 | this.bitField0_);
      this.appChannel_ = other.appChannel;
      onChanged();
    }
    if (other.hasSessionId())
    {
      this.bitField0_ = (0x8 | this.bitField0_);
      this.sessionId_ = other.sessionId;
      onChanged();
    }
    // time, versionCode and crashNum go through their setters, which set the same bit and call
    // onChanged just as the inline branches do.
    if (other.hasTime())
      setTime(other.getTime());
    if (other.hasDeviceId())
    {
      this.bitField0_ = (0x20 | this.bitField0_);
      this.deviceId_ = other.deviceId;
      onChanged();
    }
    if (other.hasThrowable())
    {
      this.bitField0_ = (0x40 | this.bitField0_);
      this.throwable_ = other.throwable;
      onChanged();
    }
    // Lists are concatenated: this builder's entries come first, then the other message's. For
    // example, 2 entries here plus 3 there gives 5.
    if (this.crashMapBuilder_ == null)
    {
      if (!other.crashMap.isEmpty())
      {
        // When this list is empty, the other message's list is shared rather than copied. Clearing
        // bit 0x80 makes the next edit copy it first.
        if (this.crashMap.isEmpty())
        {
          this.crashMap = other.crashMap;
          this.bitField0_ = (0xFFFFFF7F & this.bitField0_);
        }
        else
        {
          ensureCrashMapMutable();
          this.crashMap.addAll(other.crashMap);
        }
        onChanged();
      }
    }
    else if (!other.crashMap.isEmpty())
    {
      // An empty RepeatedFieldBuilder is dropped so the other list can be shared cheaply. It is
      // recreated at once only when alwaysUseFieldBuilders is on; otherwise crashMapBuilder_ stays
      // null and list mode resumes.
      if (this.crashMapBuilder_.isEmpty())
      {
        this.crashMapBuilder_.dispose();
        this.crashMapBuilder_ = null;
        this.crashMap = other.crashMap;
        this.bitField0_ = (0xFFFFFF7F & this.bitField0_);
        this.crashMapBuilder_ = ProtoMsg$StatsMsg$Crash.alwaysUseFieldBuilders ? getCrashMapFieldBuilder() : nullBuilder;
      }
      else
      {
        this.crashMapBuilder_.addAllMessages(other.crashMap);
      }
    }
    if (other.hasVersionCode())
      setVersionCode(other.getVersionCode());
    if (other.hasVersionName())
    {
      this.bitField0_ = (0x200 | this.bitField0_);
      this.versionName_ = other.versionName;
      onChanged();
    }
    if (other.hasUserId())
    {
      this.bitField0_ = (0x400 | this.bitField0_);
      this.userId_ = other.userId;
      onChanged();
    }
    if (other.hasDeviceName())
    {
      this.bitField0_ = (0x800 | this.bitField0_);
      this.deviceName_ = other.deviceName;
      onChanged();
    }
    if (other.hasPlatform())
    {
      this.bitField0_ = (0x1000 | this.bitField0_);
      this.platform_ = other.platform;
      onChanged();
    }
    if (other.hasMemoryClass())
    {
      this.bitField0_ = (0x2000 | this.bitField0_);
      this.memoryClass_ = other.memoryClass;
      onChanged();
    }
    if (other.hasLargeMemoryClass())
    {
      this.bitField0_ = (0x4000 | this.bitField0_);
      this.largeMemoryClass_ = other.largeMemoryClass;
      onChanged();
    }
    if (other.hasCrashNum())
      setCrashNum(other.getCrashNum());
    if (other.hasCrashMd5())
    {
      this.bitField0_ = (0x10000 | this.bitField0_);
      this.crashMd5_ = other.crashMd5;
      onChanged();
    }
    if (other.hasPackageName())
    {
      this.bitField0_ = (0x20000 | this.bitField0_);
      this.packageName_ = other.packageName;
      onChanged();
    }
    // Unknown fields from the other message are merged through the base builder rather than
    // replaced, so fields this schema does not declare still survive a merge.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * In list mode the entry is removed from the owned copy, so a built message sharing the old list
   * keeps its entry.
   */
  public ProtoMsg$StatsMsg$Crash$Builder removeCrashMap(int index)
  {
    if (this.crashMapBuilder_ == null)
    {
      ensureCrashMapMutable();
      this.crashMap.remove(index);
      onChanged();
      return this;
    }
    this.crashMapBuilder_.remove(index);
    return this;
  }

  /**
   * Each string setter rejects null before touching any state, so a failed call leaves both the
   * bit and the old value unchanged.
   */
  public ProtoMsg$StatsMsg$Crash$Builder setAppChannel(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x4 | this.bitField0_);
    this.appChannel_ = value;
    onChanged();
    return this;
  }

  /**
   * The bytes are stored without a UTF-8 check; getAppChannel decides later whether to cache a
   * decoded String.
   */
  public ProtoMsg$StatsMsg$Crash$Builder setAppChannelBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x4 | this.bitField0_);
    this.appChannel_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setAppKey(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x2 | this.bitField0_);
    this.appKey_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setAppKeyBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x2 | this.bitField0_);
    this.appKey_ = value;
    onChanged();
    return this;
  }

  /**
   * Replaces an existing entry, so index must be below the current count; unlike addCrashMap, the
   * list does not grow.
   */
  public ProtoMsg$StatsMsg$Crash$Builder setCrashMap(int index, ProtoMsg$StatsMsg$ProtoMap$Builder builder)
  {
    if (this.crashMapBuilder_ == null)
    {
      ensureCrashMapMutable();
      this.crashMap.set(index, builder.build());
      onChanged();
      return this;
    }
    this.crashMapBuilder_.setMessage(index, builder.build());
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setCrashMap(int index, ProtoMsg$StatsMsg$ProtoMap map)
  {
    if (this.crashMapBuilder_ == null)
    {
      if (map == null)
        throw new NullPointerException();
      ensureCrashMapMutable();
      this.crashMap.set(index, map);
      onChanged();
      return this;
    }
    this.crashMapBuilder_.setMessage(index, map);
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setCrashMd5(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x10000 | this.bitField0_);
    this.crashMd5_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setCrashMd5Bytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x10000 | this.bitField0_);
    this.crashMd5_ = value;
    onChanged();
    return this;
  }

  /**
   * Any int, including 0, marks the field present; only clearCrashNum removes the bit.
   */
  public ProtoMsg$StatsMsg$Crash$Builder setCrashNum(int value)
  {
    this.bitField0_ = (0x8000 | this.bitField0_);
    this.crashNum_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setDeviceId(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x20 | this.bitField0_);
    this.deviceId_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setDeviceIdBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x20 | this.bitField0_);
    this.deviceId_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setDeviceName(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x800 | this.bitField0_);
    this.deviceName_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setDeviceNameBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x800 | this.bitField0_);
    this.deviceName_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setLargeMemoryClass(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x4000 | this.bitField0_);
    this.largeMemoryClass_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setLargeMemoryClassBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x4000 | this.bitField0_);
    this.largeMemoryClass_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setMemoryClass(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x2000 | this.bitField0_);
    this.memoryClass_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setMemoryClassBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x2000 | this.bitField0_);
    this.memoryClass_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setPackageName(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x20000 | this.bitField0_);
    this.packageName_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setPackageNameBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x20000 | this.bitField0_);
    this.packageName_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setPlatform(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x1000 | this.bitField0_);
    this.platform_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setPlatformBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x1000 | this.bitField0_);
    this.platform_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setSessionId(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x8 | this.bitField0_);
    this.sessionId_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setSessionIdBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x8 | this.bitField0_);
    this.sessionId_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setThrowable(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x40 | this.bitField0_);
    this.throwable_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setThrowableBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x40 | this.bitField0_);
    this.throwable_ = value;
    onChanged();
    return this;
  }

  /**
   * Stores any long value and sets bit 0x10, the bit that hasTime reads.
   */
  public ProtoMsg$StatsMsg$Crash$Builder setTime(long value)
  {
    this.bitField0_ = (0x10 | this.bitField0_);
    this.time_ = value;
    onChanged();
    return this;
  }

  /**
   * Setting type is what lets build succeed, since type is the field isInitialized requires.
   */
  public ProtoMsg$StatsMsg$Crash$Builder setType(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x1 | this.bitField0_);
    this.type_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setTypeBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x1 | this.bitField0_);
    this.type_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setUserId(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x400 | this.bitField0_);
    this.userId_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setUserIdBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x400 | this.bitField0_);
    this.userId_ = value;
    onChanged();
    return this;
  }

  /**
   * Sets builder bit 0x100, which buildPartial moves to message bit 0x80.
   */
  public ProtoMsg$StatsMsg$Crash$Builder setVersionCode(int value)
  {
    this.bitField0_ = (0x100 | this.bitField0_);
    this.versionCode_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setVersionName(String value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x200 | this.bitField0_);
    this.versionName_ = value;
    onChanged();
    return this;
  }

  public ProtoMsg$StatsMsg$Crash$Builder setVersionNameBytes(ByteString value)
  {
    if (value == null)
      throw new NullPointerException();
    this.bitField0_ = (0x200 | this.bitField0_);
    this.versionName_ = value;
    onChanged();
    return this;
  }

  // rethrows any throwable, checked or not, without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // Because of erasure the cast to T does no check at runtime, so the original throwable is
    // thrown as is. The RuntimeException return type lets callers write throw rethrow(x), which
    // keeps compile-time flow analysis satisfied.
    throw (T)thrown;
  }
}
