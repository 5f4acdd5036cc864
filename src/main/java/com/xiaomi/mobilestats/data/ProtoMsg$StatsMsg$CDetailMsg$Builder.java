/*
 * Builds, parses and merges CDetailMsg messages, whose one field is a repeated list of CDetail
 * messages. The list lives in one of two forms: a plain List in cDetail_, whose ownership is
 * tracked by bit 0 of bitField0_, or a RepeatedFieldBuilder in cDetailBuilder_ once nested
 * builders are requested, after which cDetail_ is null. Each accessor and mutator tests
 * cDetailBuilder_ first to pick the form. buildPartial freezes the list and gives it to the new
 * message, and mergeFrom either adopts an incoming list or appends to the current one.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.AbstractMessageLite;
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

public final class ProtoMsg$StatsMsg$CDetailMsg$Builder extends GeneratedMessage.Builder<ProtoMsg$StatsMsg$CDetailMsg$Builder>
	implements ProtoMsg$StatsMsg$CDetailMsgOrBuilder
{
	/**
	 * Bit 0 set means cDetail_ is an ArrayList this builder made and may change; cleared means the
	 * list may be shared (the empty list or a message's list) and must be copied before writing.
	 */
	private int bitField0_;
	private List<ProtoMsg$StatsMsg$CDetail> cDetail_ = Collections.emptyList();
	/**
	 * Null until getCDetailFieldBuilder creates it; from then on it owns the elements and cDetail_
	 * is null.
	 */
	private RepeatedFieldBuilder<ProtoMsg$StatsMsg$CDetail, ProtoMsg$StatsMsg$CDetail$Builder, ProtoMsg$StatsMsg$CDetailOrBuilder> cDetailBuilder_;

	ProtoMsg$StatsMsg$CDetailMsg$Builder() {
		maybeForceBuilderInitialization();
	}

	private ProtoMsg$StatsMsg$CDetailMsg$Builder(Object parent) {
		super(ProtoMsg$StatsMsg.parentOf(parent));
		maybeForceBuilderInitialization();
	}

	ProtoMsg$StatsMsg$CDetailMsg$Builder(Object parent, byte b) {
		this(parent);
	}

	private void ensureCDetailIsMutable() {
		// Copy-on-write: after mergeFrom adopts a message's list (bit cleared), the first add
		// copies it into a new ArrayList and sets the bit, leaving the message's list untouched.
		if ((0x1 & this.bitField0_) != 1) {
			this.cDetail_ = new ArrayList(this.cDetail_);
			this.bitField0_ = (0x1 | this.bitField0_);
		}
	}

	private RepeatedFieldBuilder<ProtoMsg$StatsMsg$CDetail, ProtoMsg$StatsMsg$CDetail$Builder, ProtoMsg$StatsMsg$CDetailOrBuilder> getCDetailFieldBuilder() {
		if (this.cDetailBuilder_ == null) {
			boolean bool = true;
			// The ownership bit tells the RepeatedFieldBuilder whether the handed-over list is
			// already private to it.
			if ((0x1 & this.bitField0_) != 1)
			{
				bool = false;
			}
			this.cDetailBuilder_ = new RepeatedFieldBuilder(this.cDetail_, bool, getParentForChildren(), isClean());
			// After this, cDetail_ must not be read, which is why every method checks
			// cDetailBuilder_ before touching the list.
			this.cDetail_ = null;
		}
		return this.cDetailBuilder_;
	}

	private void maybeForceBuilderInitialization() {
		// When field builders are forced, the repeated builder exists from construction on.
		if (ProtoMsg$StatsMsg$CDetailMsg.alwaysUseFieldBuilders)
			getCDetailFieldBuilder();
	}

	static ProtoMsg$StatsMsg$CDetailMsg$Builder create() {
		return new ProtoMsg$StatsMsg$CDetailMsg$Builder();
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return ProtoMsg.cDetailMsgDescriptor;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder addAllCDetail(Iterable<? extends ProtoMsg$StatsMsg$CDetail> values) {
		if (this.cDetailBuilder_ == null) {
			ensureCDetailIsMutable();
			AbstractMessageLite.Builder.addAll(values, this.cDetail_);
			// onChanged is called only in the list branch; in the other branch the change goes
			// through cDetailBuilder_.
			onChanged();
			return this;
		}
		this.cDetailBuilder_.addAllMessages(values);
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder addCDetail(int index, ProtoMsg$StatsMsg$CDetail$Builder builderForValue) {
		if (this.cDetailBuilder_ == null) {
			ensureCDetailIsMutable();
			this.cDetail_.add(index, builderForValue.build());
			onChanged();
			return this;
		}
		this.cDetailBuilder_.addMessage(index, builderForValue.build());
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder addCDetail(int index, ProtoMsg$StatsMsg$CDetail value) {
		if (this.cDetailBuilder_ == null) {
			// The null check is made here only; the builder branch leaves the check to
			// cDetailBuilder_.
			if (value == null) {
				throw new NullPointerException();
			}
			ensureCDetailIsMutable();
			this.cDetail_.add(index, value);
			onChanged();
			return this;
		}
		this.cDetailBuilder_.addMessage(index, value);
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder addCDetail(ProtoMsg$StatsMsg$CDetail$Builder cDetail) {
		if (this.cDetailBuilder_ == null) {
			ensureCDetailIsMutable();
			this.cDetail_.add(cDetail.build());
			onChanged();
			return this;
		}
		this.cDetailBuilder_.addMessage(cDetail.build());
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder addCDetail(ProtoMsg$StatsMsg$CDetail value) {
		if (this.cDetailBuilder_ == null) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensureCDetailIsMutable();
			this.cDetail_.add(value);
			onChanged();
			return this;
		}
		this.cDetailBuilder_.addMessage(value);
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetail$Builder addCDetailBuilder() {
		// Asking for an element builder moves storage to the builder form for good; the new
		// element starts as the default CDetail and is filled in through the returned builder.
		return getCDetailFieldBuilder().addBuilder(ProtoMsg$StatsMsg$CDetail.getDefaultInstance());
	}

	public final ProtoMsg$StatsMsg$CDetail$Builder addCDetailBuilder(int index) {
		return getCDetailFieldBuilder().addBuilder(index, ProtoMsg$StatsMsg$CDetail.getDefaultInstance());
	}

	public final ProtoMsg$StatsMsg$CDetailMsg build() {
		ProtoMsg$StatsMsg$CDetailMsg msg = buildPartial();
		if (msg.isInitialized()) {
			return msg;
		}
		throw newUninitializedMessageException(msg);
	}

	public final ProtoMsg$StatsMsg$CDetailMsg buildPartial() {
		ProtoMsg$StatsMsg$CDetailMsg msg = new ProtoMsg$StatsMsg$CDetailMsg(this, (byte)0);
		if (this.cDetailBuilder_ == null) {
			// An owned list is wrapped read-only and the bit cleared, so message and builder share
			// it; e.g. add two items (bit 1), build (bit 0), add a third: the two are copied first
			// and the message keeps its two.
			if ((0x1 & this.bitField0_) == 1) {
				this.cDetail_ = Collections.unmodifiableList(this.cDetail_);
				this.bitField0_ = (-2 & this.bitField0_);
			}
			msg.cDetail_ = this.cDetail_;
		}
		else
		{
			// In builder form each element builder is built into the message's list.
			msg.cDetail_ = this.cDetailBuilder_.build();
		}
		onBuilt();
		return msg;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder clear() {
		// The base clear resets unknown fields; the repeated field is reset here in whichever form
		// it is stored.
		super.clear();
		if (this.cDetailBuilder_ == null)
		{
			this.cDetail_ = Collections.emptyList();
			this.bitField0_ = (-2 & this.bitField0_);
		}
		else
		{
			this.cDetailBuilder_.clear();
		}
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder clearCDetail() {
		if (this.cDetailBuilder_ == null) {
			this.cDetail_ = Collections.emptyList();
			this.bitField0_ = (-2 & this.bitField0_);
			onChanged();
			return this;
		}
		this.cDetailBuilder_.clear();
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder clone() {
		return new ProtoMsg$StatsMsg$CDetailMsg$Builder().mergeFrom(buildPartial());
	}

	public final ProtoMsg$StatsMsg$CDetail getCDetail(int index) {
		if (this.cDetailBuilder_ == null) {
			return this.cDetail_.get(index);
		}
		return this.cDetailBuilder_.getMessage(index);
	}

	public final ProtoMsg$StatsMsg$CDetail$Builder getCDetailBuilder(int index) {
		// Like addCDetailBuilder, this moves storage to the builder form.
		return getCDetailFieldBuilder().getBuilder(index);
	}

	public final List<ProtoMsg$StatsMsg$CDetail$Builder> getCDetailBuilderList() {
		return getCDetailFieldBuilder().getBuilderList();
	}

	public final int getCDetailCount() {
		if (this.cDetailBuilder_ == null) {
			return this.cDetail_.size();
		}
		return this.cDetailBuilder_.getCount();
	}

	public final List<ProtoMsg$StatsMsg$CDetail> getCDetailList() {
		if (this.cDetailBuilder_ == null) {
			// A read-only view keeps callers from changing the list behind the ownership bit.
			return Collections.unmodifiableList(this.cDetail_);
		}
		return this.cDetailBuilder_.getMessageList();
	}

	public final ProtoMsg$StatsMsg$CDetailOrBuilder getCDetailOrBuilder(int index) {
		if (this.cDetailBuilder_ == null) {
			return (ProtoMsg$StatsMsg$CDetailOrBuilder)this.cDetail_.get(index);
		}
		return this.cDetailBuilder_.getMessageOrBuilder(index);
	}

	public final List<? extends ProtoMsg$StatsMsg$CDetailOrBuilder> getCDetailOrBuilderList() {
		if (this.cDetailBuilder_ != null) {
			return this.cDetailBuilder_.getMessageOrBuilderList();
		}
		return Collections.unmodifiableList(this.cDetail_);
	}

	public final ProtoMsg$StatsMsg$CDetailMsg getDefaultInstanceForType() {
		return ProtoMsg$StatsMsg$CDetailMsg.getDefaultInstance();
	}

	public final Descriptors.Descriptor getDescriptorForType() {
		return ProtoMsg.cDetailMsgDescriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return ProtoMsg.cDetailMsgAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$CDetailMsg.class, ProtoMsg$StatsMsg$CDetailMsg$Builder.class);
	}

	public final boolean isInitialized() {
		// getCDetail reads either storage form; an empty list counts as initialized.
		for (int i = 0; i < getCDetailCount(); i++)
			if (!getCDetail(i).isInitialized())
				return false;
		return true;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
		ProtoMsg$StatsMsg$CDetailMsg msg = null;
		try
		{
			try
			{
				msg = ProtoMsg$StatsMsg$CDetailMsg.PARSER.parsePartialFrom(input, extensionRegistry);
			}
			catch (InvalidProtocolBufferException e)
			{
				// Data read before a parse error is kept and merged by the finally block before
				// the error is rethrown.
				msg = (ProtoMsg$StatsMsg$CDetailMsg)e.getUnfinishedMessage();
				throw e;
			}
			finally
			{
				if (msg != null)
					mergeFrom(msg);
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			// rethrown unchecked, as this method declares no checked exceptions
			throw sneakyThrow(e);
		}
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder mergeFrom(Message message) {
		if (message instanceof ProtoMsg$StatsMsg$CDetailMsg)
			return mergeFrom((ProtoMsg$StatsMsg$CDetailMsg)message);
		super.mergeFrom(message);
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder mergeFrom(ProtoMsg$StatsMsg$CDetailMsg cDetailMsg) {
		// The default instance is skipped by identity, since it adds no elements or unknown
		// fields.
		if (cDetailMsg == ProtoMsg$StatsMsg$CDetailMsg.getDefaultInstance())
			return this;
		if (this.cDetailBuilder_ == null) {
			if (!cDetailMsg.cDetail_.isEmpty()) {
				// With nothing of our own, the incoming list is adopted without copying and the
				// bit cleared, so a later write copies it first; otherwise it is appended after
				// copy-on-write.
				if (this.cDetail_.isEmpty()) {
					this.cDetail_ = cDetailMsg.cDetail_;
					this.bitField0_ = (-2 & this.bitField0_);
				} else {
					ensureCDetailIsMutable();
					this.cDetail_.addAll(cDetailMsg.cDetail_);
				}
				onChanged();
			}
		}
		else if (!cDetailMsg.cDetail_.isEmpty()) {
			// An empty field builder is dropped and the incoming list adopted directly; a new
			// builder is made only when field builders are forced.
			if (this.cDetailBuilder_.isEmpty()) {
				this.cDetailBuilder_.dispose();
				this.cDetailBuilder_ = null;
				this.cDetail_ = cDetailMsg.cDetail_;
				this.bitField0_ = (-2 & this.bitField0_);
				this.cDetailBuilder_ = (ProtoMsg$StatsMsg$CDetailMsg.alwaysUseFieldBuilders ? getCDetailFieldBuilder() : null);
			}
			else
			{
				this.cDetailBuilder_.addAllMessages(cDetailMsg.cDetail_);
			}
		}
		// Unknown fields are merged in every non-default case, even when the incoming list is
		// empty.
		mergeUnknownFields(cDetailMsg.getUnknownFields());
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder removeCDetail(int index) {
		// Removing from a shared list copies it first, so an out-of-range index fails on the copy
		// and the shared list stays as it was.
		if (this.cDetailBuilder_ == null) {
			ensureCDetailIsMutable();
			this.cDetail_.remove(index);
			onChanged();
			return this;
		}
		this.cDetailBuilder_.remove(index);
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder setCDetail(int index, ProtoMsg$StatsMsg$CDetail$Builder builderForValue) {
		if (this.cDetailBuilder_ == null) {
			ensureCDetailIsMutable();
			this.cDetail_.set(index, builderForValue.build());
			onChanged();
			return this;
		}
		this.cDetailBuilder_.setMessage(index, builderForValue.build());
		return this;
	}

	public final ProtoMsg$StatsMsg$CDetailMsg$Builder setCDetail(int index, ProtoMsg$StatsMsg$CDetail value) {
		if (this.cDetailBuilder_ == null) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensureCDetailIsMutable();
			this.cDetail_.set(index, value);
			onChanged();
			return this;
		}
		this.cDetailBuilder_.setMessage(index, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
