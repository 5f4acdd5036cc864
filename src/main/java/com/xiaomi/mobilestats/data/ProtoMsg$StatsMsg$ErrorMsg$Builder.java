/*
 * Collects a repeated list of ProtoError messages and turns it into an immutable ErrorMsg. The
 * list is held in one of two forms. Either it is a plain List in errors, where bit 0 of bitField
 * marks it as a private mutable copy, or it is a RepeatedFieldBuilder that takes the list over and
 * leaves errors null. The second form is created when a nested-builder accessor is called or when
 * the library's alwaysUseFieldBuilders flag is set. Each accessor and mutator checks
 * errorFieldBuilder first and uses whichever form is active. buildPartial passes the list to the
 * new message and freezes it, and mergeFrom(CodedInputStream) parses a whole message before
 * merging it in.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoMsg$StatsMsg$ErrorMsg$Builder extends GeneratedMessage.Builder implements ProtoMsg$StatsMsg$ErrorMsgOrBuilder {
   /**
    * Bit 0 set means errors is an ArrayList owned only by this builder. Clear means errors may be
    * shared: it may be the empty list, another message's list, or a list already handed to a built
    * message. In that case it must be copied before any write.
    */
   private int bitField;
   /**
    * Starts as the shared immutable empty list and becomes null once errorFieldBuilder exists, so
    * the two forms never both hold data.
    */
   private List errors = Collections.emptyList();
   /**
    * Null until getErrorFieldBuilder creates it; from then on it is the only holder of the list.
    */
   private RepeatedFieldBuilder errorFieldBuilder;

   public static final Descriptors.Descriptor getDescriptor() {
      return ProtoMsg.errorMsgDescriptor;
   }

   /**
    * Copy-on-write: after mergeFrom adopts another message's list, the first add here copies those
    * elements into a new ArrayList, so the other message never sees the change.
    */
   private void ensureErrorIsMutable() {
      if((this.bitField & 1) != 1) {
         this.errors = new ArrayList(this.errors);
         this.bitField |= 1;
      }

   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg getDefaultInstanceForType() {
      return ProtoMsg$StatsMsg$ErrorMsg.getDefaultInstance();
   }

   @Override
   public final Descriptors.Descriptor getDescriptorForType() {
      return ProtoMsg.errorMsgDescriptor;
   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg$Builder mergeFrom(Message message) {
      if(message instanceof ProtoMsg$StatsMsg$ErrorMsg) {
         return this.mergeFrom((ProtoMsg$StatsMsg$ErrorMsg)message);
      } else {
         super.mergeFrom(message);
         return this;
      }
   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg build() {
      ProtoMsg$StatsMsg$ErrorMsg result = this.buildPartial();
      // The result's isInitialized checks each nested ProtoError, so build throws rather than
      // return an incomplete message; buildPartial skips this check.
      if(!result.isInitialized()) {
         throw newUninitializedMessageException(result);
      } else {
         return result;
      }
   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg buildPartial() {
      ProtoMsg$StatsMsg$ErrorMsg result = new ProtoMsg$StatsMsg$ErrorMsg(this, (byte)0);
      int fromBitField = this.bitField;
      if(this.errorFieldBuilder == null) {
         // Freezing the list and clearing bit 0 lets the message and this builder share one
         // unmodifiable list; the builder's next write copies it through ensureErrorIsMutable, so
         // the built message stays unchanged.
         if((this.bitField & 1) == 1) {
            this.errors = Collections.unmodifiableList(this.errors);
            this.bitField &= -2;
         }

         result.errors = this.errors;
      } else {
         result.errors = this.errorFieldBuilder.build();
      }

      this.onBuilt();
      return result;
   }

   @Override
   public final ProtoMsg$StatsMsg$ProtoError getError(int index) {
      return this.errorFieldBuilder == null?(ProtoMsg$StatsMsg$ProtoError)this.errors.get(index):(ProtoMsg$StatsMsg$ProtoError)this.errorFieldBuilder.getMessage(index);
   }

   @Override
   public final int getErrorCount() {
      return this.errorFieldBuilder == null?this.errors.size():this.errorFieldBuilder.getCount();
   }

   @Override
   public final List getErrorList() {
      // Wrapping the list in an unmodifiable view stops callers from editing builder state through
      // it, but the view still shows later changes made through the builder.
      return this.errorFieldBuilder == null?Collections.unmodifiableList(this.errors):this.errorFieldBuilder.getMessageList();
   }

   @Override
   public final ProtoMsg$StatsMsg$ProtoErrorOrBuilder getErrorOrBuilder(int index) {
      return this.errorFieldBuilder == null?(ProtoMsg$StatsMsg$ProtoErrorOrBuilder)this.errors.get(index):(ProtoMsg$StatsMsg$ProtoErrorOrBuilder)this.errorFieldBuilder.getMessageOrBuilder(index);
   }

   @Override
   public final List getErrorOrBuilderList() {
      return this.errorFieldBuilder != null?this.errorFieldBuilder.getMessageOrBuilderList():Collections.unmodifiableList(this.errors);
   }

   @Override
   protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return ProtoMsg.errorMsgFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$ErrorMsg.class, ProtoMsg$StatsMsg$ErrorMsg$Builder.class);
   }

   @Override
   public final boolean isInitialized() {
      // Only the nested messages are checked, so an empty list counts as initialized.
      for(int i = 0; i < this.getErrorCount(); ++i) {
         if(!this.getError(i).isInitialized()) {
            return false;
         }
      }

      return true;
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder addError(int index, ProtoMsg$StatsMsg$ProtoError value) {
      if(this.errorFieldBuilder == null) {
         // This null check covers only the plain-list path; in field-builder form, value goes
         // straight to addMessage.
         if(value == null) {
            throw new NullPointerException();
         }

         this.ensureErrorIsMutable();
         this.errors.add(index, value);
         this.onChanged();
      } else {
         this.errorFieldBuilder.addMessage(index, value);
      }

      return this;
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder addError(int index, ProtoMsg$StatsMsg$ProtoError$Builder builderForValue) {
      if(this.errorFieldBuilder == null) {
         this.ensureErrorIsMutable();
         // builderForValue is built at the time of the call, so later edits to that builder do not
         // change the stored element.
         this.errors.add(index, builderForValue.build());
         this.onChanged();
      } else {
         this.errorFieldBuilder.addMessage(index, builderForValue.build());
      }

      return this;
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder addAllError(Iterable values) {
      if(this.errorFieldBuilder == null) {
         this.ensureErrorIsMutable();
         // In list form the list is copied first if shared, then every element of values is
         // appended.
         AbstractMessageLite.Builder.addAll(values, this.errors);
         this.onChanged();
      } else {
         this.errorFieldBuilder.addAllMessages(values);
      }

      return this;
   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg$Builder clear() {
      // super.clear resets state kept by the base builder, such as unknown fields. Unlike
      // clearError, this branch does not call onChanged itself.
      super.clear();
      if(this.errorFieldBuilder == null) {
         // Returning to the shared empty list with bit 0 cleared means the next write allocates a
         // fresh ArrayList.
         this.errors = Collections.emptyList();
         this.bitField &= -2;
      } else {
         this.errorFieldBuilder.clear();
      }

      return this;
   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg$Builder clone() {
      // buildPartial freezes this builder's list, so the clone and this builder share it until
      // either one writes and copies.
      return (new ProtoMsg$StatsMsg$ErrorMsg$Builder()).mergeFrom(this.buildPartial());
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder clearError() {
      if(this.errorFieldBuilder == null) {
         this.errors = Collections.emptyList();
         this.bitField &= -2;
         this.onChanged();
      } else {
         this.errorFieldBuilder.clear();
      }

      return this;
   }

   ProtoMsg$StatsMsg$ErrorMsg$Builder() {
      this.maybeForceBuilderInitialization();
   }

   /**
    * Calling this switches the builder to field-builder form for good; it appends a builder for a
    * new default ProtoError at the end and returns it.
    */
   public final ProtoMsg$StatsMsg$ProtoError$Builder addErrorBuilder() {
      return (ProtoMsg$StatsMsg$ProtoError$Builder)this.getErrorFieldBuilder().addBuilder(ProtoMsg$StatsMsg$ProtoError.getDefaultInstance());
   }

   private RepeatedFieldBuilder getErrorFieldBuilder() {
      if(this.errorFieldBuilder == null) {
         // The second argument tells the field builder whether the list is already a private
         // mutable copy or must be copied before edits; errors is then nulled so only one form
         // holds the data.
         this.errorFieldBuilder = new RepeatedFieldBuilder(this.errors, (this.bitField & 1) == 1, this.getParentForChildren(), this.isClean());
         this.errors = null;
      }

      return this.errorFieldBuilder;
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder removeError(int index) {
      if(this.errorFieldBuilder == null) {
         this.ensureErrorIsMutable();
         // The list is copied if shared before remove; an out-of-range index throws
         // IndexOutOfBoundsException.
         this.errors.remove(index);
         this.onChanged();
      } else {
         this.errorFieldBuilder.remove(index);
      }

      return this;
   }

   public final ProtoMsg$StatsMsg$ProtoError$Builder addErrorBuilder(int index) {
      return (ProtoMsg$StatsMsg$ProtoError$Builder)this.getErrorFieldBuilder().addBuilder(index, ProtoMsg$StatsMsg$ProtoError.getDefaultInstance());
   }

   /**
    * Used when this builder is nested under a parent builder, which the base builder notifies
    * through onChanged.
    */
   private ProtoMsg$StatsMsg$ErrorMsg$Builder(Object parent) {
      super(ProtoMsg$StatsMsg.parentOf(parent));
      this.maybeForceBuilderInitialization();
   }

   public final ProtoMsg$StatsMsg$ProtoError$Builder getErrorBuilder(int index) {
      return (ProtoMsg$StatsMsg$ProtoError$Builder)this.getErrorFieldBuilder().getBuilder(index);
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder setError(int index, ProtoMsg$StatsMsg$ProtoError value) {
      if(this.errorFieldBuilder == null) {
         if(value == null) {
            throw new NullPointerException();
         }

         this.ensureErrorIsMutable();
         this.errors.set(index, value);
         this.onChanged();
      } else {
         this.errorFieldBuilder.setMessage(index, value);
      }

      return this;
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder setError(int index, ProtoMsg$StatsMsg$ProtoError$Builder builderForValue) {
      if(this.errorFieldBuilder == null) {
         this.ensureErrorIsMutable();
         this.errors.set(index, builderForValue.build());
         this.onChanged();
      } else {
         this.errorFieldBuilder.setMessage(index, builderForValue.build());
      }

      return this;
   }

   public final List getErrorBuilderList() {
      return this.getErrorFieldBuilder().getBuilderList();
   }

   static ProtoMsg$StatsMsg$ErrorMsg$Builder create() {
      return new ProtoMsg$StatsMsg$ErrorMsg$Builder();
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder addError(ProtoMsg$StatsMsg$ProtoError value) {
      if(this.errorFieldBuilder == null) {
         if(value == null) {
            throw new NullPointerException();
         }

         this.ensureErrorIsMutable();
         this.errors.add(value);
         this.onChanged();
      } else {
         this.errorFieldBuilder.addMessage(value);
      }

      return this;
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder addError(ProtoMsg$StatsMsg$ProtoError$Builder builderForValue) {
      if(this.errorFieldBuilder == null) {
         this.ensureErrorIsMutable();
         this.errors.add(builderForValue.build());
         this.onChanged();
      } else {
         this.errorFieldBuilder.addMessage(builderForValue.build());
      }

      return this;
   }

   private void maybeForceBuilderInitialization() {
      // When the library's alwaysUseFieldBuilders flag is set, the field-builder form is created
      // at once instead of on first need.
      if(ProtoMsg$StatsMsg$ErrorMsg.shouldUseFieldBuilders()) {
         this.getErrorFieldBuilder();
      }

   }

   /**
    * The unused byte only separates this package-visible constructor from the private one.
    */
   ProtoMsg$StatsMsg$ErrorMsg$Builder(Object parent, byte unused) {
      this(parent);
   }

   public final ProtoMsg$StatsMsg$ErrorMsg$Builder mergeFrom(ProtoMsg$StatsMsg$ErrorMsg other) {
      // The default instance has no errors and no unknown fields, so merging it is a no-op and an
      // identity check is enough.
      if(other == ProtoMsg$StatsMsg$ErrorMsg.getDefaultInstance()) {
         return this;
      } else {
         if(this.errorFieldBuilder == null) {
            if(!other.errors.isEmpty()) {
               if(this.errors.isEmpty()) {
                  // An empty builder adopts the other list without copying, and the cleared bit
                  // marks it as shared. For example, after merging a message with 3 errors, adding
                  // a 4th first copies those 3.
                  this.errors = other.errors;
                  this.bitField &= -2;
               } else {
                  this.ensureErrorIsMutable();
                  this.errors.addAll(other.errors);
               }

               this.onChanged();
            }
         } else if(!other.errors.isEmpty()) {
            // An empty field builder is thrown away so the list can be adopted the same way as in
            // plain form; the field builder is rebuilt only if the flag requires it.
            if(this.errorFieldBuilder.isEmpty()) {
               this.errorFieldBuilder.dispose();
               this.errorFieldBuilder = null;
               this.errors = other.errors;
               this.bitField &= -2;
               this.errorFieldBuilder = ProtoMsg$StatsMsg$ErrorMsg.shouldUseFieldBuilders()?this.getErrorFieldBuilder():null;
            } else {
               this.errorFieldBuilder.addAllMessages(other.errors);
            }
         }

         // Unknown fields are merged as well, so fields this type does not define survive a
         // parse-and-rebuild.
         this.mergeUnknownFields(other.getUnknownFields());
         return this;
      }
   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      ProtoMsg$StatsMsg$ErrorMsg unfinished = null;

      ProtoMsg$StatsMsg$ErrorMsg parsed;
      try {
         try {
            parsed = (ProtoMsg$StatsMsg$ErrorMsg)ProtoMsg$StatsMsg$ErrorMsg.PARSER.parsePartialFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            // The parsing constructor attaches itself as the unfinished message, holding every
            // error read before the failure; the exception is rethrown after the finally merges
            // it.
            unfinished = (ProtoMsg$StatsMsg$ErrorMsg)e.getUnfinishedMessage();
            throw e;
         }
      } finally {
         // keep whatever was read before the failure
         if(unfinished != null) {
            this.mergeFrom(unfinished);
         }

      }

      // parsePartialFrom skips the initialization check, so nested errors that are not yet
      // initialized are merged here and are caught only by build().
      if(parsed != null) {
         this.mergeFrom(parsed);
      }

      return this;
   }
}
