/*
 * Immutable ErrorMsg holding a repeated field 1 of ProtoError messages plus unknown fields; every
 * static parse entry point goes through PARSER. Instances come from one of three sources: the
 * static default instance with an empty list, a Builder through buildPartial, or the stream
 * constructor, which reads tags until the end of input and then freezes the list. Serialization
 * writes each error as a length-delimited field 1, followed by the unknown fields. Size and
 * initialization results are cached in memo fields because an instance never changes after
 * construction. toBuilder and newBuilder copy the content into a fresh builder through mergeFrom.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoMsg$StatsMsg$ErrorMsg extends GeneratedMessage implements ProtoMsg$StatsMsg$ErrorMsgOrBuilder {
   public static final int ERROR_FIELD_NUMBER = 1;
   private static final ProtoMsg$StatsMsg$ErrorMsg DEFAULT_INSTANCE;
   /**
    * Every parseFrom and parseDelimitedFrom overload below delegates to this object and casts the
    * result.
    */
   public static Parser PARSER = new ErrorMsgParser();
   /**
    * Tri-state cache: -1 means not yet computed, 0 means false, 1 means true.
    */
   private byte memoizedIsInitialized;
   /**
    * -1 means not yet computed; any other value is the cached byte count.
    */
   private int memoizedSerializedSize;
   private final UnknownFieldSet unknownFields;
   /**
    * Package-visible so the builder can assign it in buildPartial and read it directly in
    * mergeFrom.
    */
   List errors;

   public static final Descriptors.Descriptor getDescriptor() {
      return ProtoMsg.errorMsgDescriptor;
   }

   static {
      DEFAULT_INSTANCE = new ProtoMsg$StatsMsg$ErrorMsg();
      // The private no-argument constructor leaves errors null, so the default instance gets the
      // shared empty list here.
      DEFAULT_INSTANCE.errors = Collections.emptyList();
   }

   // Lets the builder read the protected alwaysUseFieldBuilders flag.
   static boolean shouldUseFieldBuilders() {
      return alwaysUseFieldBuilders;
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseFrom(data, extensionRegistry);
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseFrom(data);
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseFrom(data, extensionRegistry);
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseFrom(input, extensionRegistry);
   }

   @Override
   public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;

         for(int i = 0; i < this.errors.size(); ++i) {
            // Each element costs its tag, its varint length and its own size; for example, a
            // 5-byte ProtoError adds 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream.computeMessageSize(1, (MessageLite)this.errors.get(i));
         }

         int total = size + this.getUnknownFields().getSerializedSize();
         // Caching the total is valid because neither errors nor unknownFields change after
         // construction.
         this.memoizedSerializedSize = total;
         return total;
      }
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseFrom(input);
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseFrom(input, extensionRegistry);
   }

   public static ProtoMsg$StatsMsg$ErrorMsg getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseFrom(data);
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseDelimitedFrom(input, extensionRegistry);
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseDelimitedFrom(input);
   }

   @Override
   protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return ProtoMsg.errorMsgFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoMsg$StatsMsg$ErrorMsg.class, ProtoMsg$StatsMsg$ErrorMsg$Builder.class);
   }

   @Override
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if(isInitialized == 1) {
         return true;
      } else if(isInitialized == 0) {
         return false;
      } else {
         // The result depends only on the nested messages, which never change, so the first answer
         // is memoized for all later calls.
         for(int i = 0; i < this.getErrorCount(); ++i) {
            if(!this.getError(i).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }
         }

         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   @Override
   protected final ProtoMsg$StatsMsg$ErrorMsg$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
      return new ProtoMsg$StatsMsg$ErrorMsg$Builder(parent, (byte)0);
   }

   public static ProtoMsg$StatsMsg$ErrorMsg parseFrom(InputStream input) throws InvalidProtocolBufferException {
      return (ProtoMsg$StatsMsg$ErrorMsg)PARSER.parseFrom(input);
   }

   @Override
   public final ProtoMsg$StatsMsg$ProtoError getError(int index) {
      return (ProtoMsg$StatsMsg$ProtoError)this.errors.get(index);
   }

   @Override
   public final int getErrorCount() {
      return this.errors.size();
   }

   @Override
   public final List getErrorList() {
      return this.errors;
   }

   @Override
   public final ProtoMsg$StatsMsg$ProtoErrorOrBuilder getErrorOrBuilder(int index) {
      return (ProtoMsg$StatsMsg$ProtoErrorOrBuilder)this.errors.get(index);
   }

   @Override
   public final List getErrorOrBuilderList() {
      return this.errors;
   }

   @Override
   protected final Object writeReplace() throws ObjectStreamException {
      return super.writeReplace();
   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg$Builder toBuilder() {
      return newBuilder(this);
   }

   @Override
   public final void writeTo(CodedOutputStream output) throws IOException {
      // Called first so that sizes are cached before writeMessage emits the length prefixes that
      // depend on them.
      this.getSerializedSize();

      for(int i = 0; i < this.errors.size(); ++i) {
         // Elements are written in list order, so parsing restores the same order.
         output.writeMessage(1, (MessageLite)this.errors.get(i));
      }

      this.getUnknownFields().writeTo(output);
   }

   @Override
   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   @Override
   public final ProtoMsg$StatsMsg$ErrorMsg$Builder newBuilderForType() {
      return newBuilder();
   }

   public static ProtoMsg$StatsMsg$ErrorMsg$Builder newBuilder() {
      return ProtoMsg$StatsMsg$ErrorMsg$Builder.create();
   }

   public static ProtoMsg$StatsMsg$ErrorMsg$Builder newBuilder(ProtoMsg$StatsMsg$ErrorMsg prototype) {
      return newBuilder().mergeFrom(prototype);
   }

   @Override
   public final Parser getParserForType() {
      return PARSER;
   }

   /**
    * Used only to create DEFAULT_INSTANCE, with no unknown fields.
    */
   private ProtoMsg$StatsMsg$ErrorMsg() {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
   }

   private ProtoMsg$StatsMsg$ErrorMsg(GeneratedMessage.Builder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      // Unknown fields come from the builder; errors is assigned afterwards by the builder's
      // buildPartial.
      this.unknownFields = builder.getUnknownFields();
   }

   ProtoMsg$StatsMsg$ErrorMsg(GeneratedMessage.Builder builder, byte unused) {
      this(builder);
   }

   /**
    * Reads fields one tag at a time until the end of input, collecting errors and keeping any
    * unrecognized fields.
    */
   private ProtoMsg$StatsMsg$ErrorMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.errors = Collections.emptyList();
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
      boolean done = false;
      int mutableBits = 0;

      try {
         while(!done) {
            int tag = input.readTag();
            switch(tag) {
            // readTag returns 0 at the end of input, which ends the loop.
            case 0:
               done = true;
               break;
            // Tag 10 is field 1 with wire type 2 ((1 << 3) | 2), the length-delimited encoding of
            // a nested message.
            case 10:
               // The ArrayList is created only on the first element, so a message without errors
               // keeps the shared empty list.
               if((mutableBits & 1) != 1) {
                  this.errors = new ArrayList();
                  mutableBits |= 1;
               }

               ProtoMsg$StatsMsg$ProtoError error = (ProtoMsg$StatsMsg$ProtoError)input.readMessage(ProtoMsg$StatsMsg$ProtoError.PARSER, extensionRegistry);
               this.errors.add(error);
               break;
            default:
               // parseUnknownField stores the field in unknownFieldsBuilder; a false return, such
               // as on an end-group tag, stops parsing.
               if(!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                  done = true;
               }
               break;
            }
         }
      } catch (InvalidProtocolBufferException e) {
         // Attaching this partly built message lets the builder's mergeFrom keep what was read
         // before the error.
         throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
         // Other I/O failures are wrapped so callers see only InvalidProtocolBufferException,
         // still carrying the partial message.
         throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
      } finally {
         // The finally block runs on both success and failure, so even an unfinished message ends
         // up with an unmodifiable list and its unknown fields set.
         if((mutableBits & 1) == 1) {
            this.errors = Collections.unmodifiableList(this.errors);
         }

         this.unknownFields = unknownFieldsBuilder.build();
         this.makeExtensionsImmutable();
      }
   }

   /**
    * The unused byte only separates this package-visible constructor from the private one.
    */
   ProtoMsg$StatsMsg$ErrorMsg(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte unused) throws InvalidProtocolBufferException {
      this(input, extensionRegistry);
   }
}
