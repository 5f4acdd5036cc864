package com.xiaomi.spmstatsdk.data;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoSpmMsg {
    private static final Descriptors.Descriptor internal_static_protobuf_struct_Event_descriptor;

    private static GeneratedMessage.FieldAccessorTable internal_static_protobuf_struct_Event_fieldAccessorTable;

    private static final Descriptors.Descriptor internal_static_protobuf_struct_MapEntry_descriptor;

    private static GeneratedMessage.FieldAccessorTable internal_static_protobuf_struct_MapEntry_fieldAccessorTable;

    private static final Descriptors.Descriptor internal_static_protobuf_struct_Request_descriptor;

    private static GeneratedMessage.FieldAccessorTable internal_static_protobuf_struct_Request_fieldAccessorTable;

    private static Descriptors.FileDescriptor descriptor;

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
    }

    static {
        String[] descriptorData = {"\n\u0014mobilespmstats.proto\u0012\u000fprotobuf_struct\"\u00a5\u0002\n\u0005Event\u0012\u0011\n\txiaomi_id\u0018\u0001 \u0001(\t\u0012\u0013\n\u000bclient_time\u0018\u0002 \u0001(\u0003\u0012\u000f\n\u0007session\u0018\u0003 \u0001(\t\u0012\u0010\n\bevent_id\u0018\u0004 \u0001(\u0003\u0012\u0012\n\nevent_type\u0018\u0005 \u0001(\t\u0012&\n\u0003utm\u0018\u0006 \u0003(\u000b2\u0019.protobuf_struct.MapEntry\u0012\u000b\n\u0003spm\u0018\u0007 \u0001(\t\u0012\u000e\n\u0006spmref\u0018\b \u0001(\t\u0012\u000b\n\u0003scm\u0018\t \u0001(\t\u0012\u000e\n\u0006scmref\u0018\n \u0001(\t\u0012\u0013\n\u000bscmref_step\u0018\u000b \u0001(\u0003\u0012\u000b\n\u0003uri\u0018\f \u0001(\t\u0012\u000e\n\u0006uriref\u0018\r \u0001(\t\u0012)\n\u0006params\u0018\u000e \u0003(\u000b2\u0019.protobuf_struct.MapEntry\"*\n\bMapEntry\u0012\r\n\u0003key\u0018\u0001 \u0001(\t:\0\u0012\u000f\n\u0005value\u0018\u0002 \u0001(\t:\0\"h\n\u0007Request\u0012&\n\u0006events",
                "\u0018\u0001 \u0003(\u000b2\u0016.protobuf_struct.Event\u0012(\n\u0005specs\u0018\u0002 \u0003(\u000b2\u0019.protobuf_struct.MapEntry\u0012\u000b\n\u0003env\u0018\u0003 \u0001(\tB)\n\u001acom.xiaomi.spmstatsdk.dataB\u000bProtoSpmMsg"};

        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                ProtoSpmMsg.descriptor = root;

                return null;
            }
        };

        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);

        internal_static_protobuf_struct_Event_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_protobuf_struct_Event_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_protobuf_struct_Event_descriptor, new String[]{"XiaomiId", "ClientTime", "Session", "EventId", "EventType", "Utm", "Spm", "Spmref", "Scm", "Scmref", "ScmrefStep", "Uri", "Uriref", "Params"});
        internal_static_protobuf_struct_MapEntry_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_protobuf_struct_MapEntry_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_protobuf_struct_MapEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_protobuf_struct_Request_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_protobuf_struct_Request_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_protobuf_struct_Request_descriptor, new String[]{"Events", "Specs", "Env"});
    }

    private ProtoSpmMsg() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static final class Request extends GeneratedMessage implements ProtoSpmMsg.RequestOrBuilder {
        private static final long serialVersionUID = 0L;

        private final UnknownFieldSet unknownFields;

        private Request(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Request(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final Request defaultInstance = new Request(true);

        static {
            defaultInstance.initFields();
        }

        public static Request getDefaultInstance() {
            return defaultInstance;
        }

        public Request getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Request(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (true) {
                    if (done) {
                        break;
                    }

                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            if ((mutable_bitField0_ & 1) != 1) {
                                this.events_ = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }
                            this.events_.add(input.readMessage(ProtoSpmMsg.Event.PARSER, extensionRegistry));
                            break;

                        case 18:
                            if ((mutable_bitField0_ & 2) != 2) {
                                this.specs_ = new ArrayList<>();
                                mutable_bitField0_ |= 2;
                            }
                            this.specs_.add(input.readMessage(ProtoSpmMsg.MapEntry.PARSER, extensionRegistry));
                            break;

                        case 26:
                            this.env_ = input.readBytes();
                            this.bitField0_ |= 1;
                            break;

                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                                done = true;
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 1) == 1)
                    this.events_ = Collections.unmodifiableList(this.events_);
                if ((mutable_bitField0_ & 2) == 2)
                    this.specs_ = Collections.unmodifiableList(this.specs_);
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ProtoSpmMsg.internal_static_protobuf_struct_Request_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoSpmMsg.internal_static_protobuf_struct_Request_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(ProtoSpmMsg.Request.class, ProtoSpmMsg.Request.Builder.class);
        }

        public static Parser<Request> PARSER = new AbstractParser<Request>() {
            public ProtoSpmMsg.Request parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ProtoSpmMsg.Request(input, extensionRegistry);
            }
        };

        public Parser<Request> getParserForType() {
            return PARSER;
        }

        private int bitField0_;

        public static final int EVENTS_FIELD_NUMBER = 1;

        private List<ProtoSpmMsg.Event> events_;

        /**
         * <code>repeated .protobuf_struct.Event events = 1;</code>
         */
        public List<ProtoSpmMsg.Event> getEventsList() {
            return this.events_;
        }

        /**
         * <code>repeated .protobuf_struct.Event events = 1;</code>
         */
        public List<? extends ProtoSpmMsg.EventOrBuilder> getEventsOrBuilderList() {
            return this.events_;
        }

        /**
         * <code>repeated .protobuf_struct.Event events = 1;</code>
         */
        public int getEventsCount() {
            return this.events_.size();
        }

        /**
         * <code>repeated .protobuf_struct.Event events = 1;</code>
         */
        public ProtoSpmMsg.Event getEvents(int index) {
            return this.events_.get(index);
        }

        /**
         * <code>repeated .protobuf_struct.Event events = 1;</code>
         */
        public ProtoSpmMsg.EventOrBuilder getEventsOrBuilder(int index) {
            return this.events_.get(index);
        }

        public static final int SPECS_FIELD_NUMBER = 2;

        private List<ProtoSpmMsg.MapEntry> specs_;

        /**
         * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
         */
        public List<ProtoSpmMsg.MapEntry> getSpecsList() {
            return this.specs_;
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
         */
        public List<? extends ProtoSpmMsg.MapEntryOrBuilder> getSpecsOrBuilderList() {
            return this.specs_;
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
         */
        public int getSpecsCount() {
            return this.specs_.size();
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
         */
        public ProtoSpmMsg.MapEntry getSpecs(int index) {
            return this.specs_.get(index);
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
         */
        public ProtoSpmMsg.MapEntryOrBuilder getSpecsOrBuilder(int index) {
            return this.specs_.get(index);
        }

        public static final int ENV_FIELD_NUMBER = 3;

        private Object env_;

        /**
         * <code>optional string env = 3;</code>
         */
        public boolean hasEnv() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * <code>optional string env = 3;</code>
         */
        public String getEnv() {
            Object ref = this.env_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.env_ = s;
            return s;
        }

        /**
         * <code>optional string env = 3;</code>
         */
        public ByteString getEnvBytes() {
            Object ref = this.env_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.env_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        private void initFields() {
            this.events_ = Collections.emptyList();
            this.specs_ = Collections.emptyList();
            this.env_ = "";
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            int i = 0;
            for (i = 0; i < this.events_.size(); i++)
                output.writeMessage(1, this.events_.get(i));
            for (i = 0; i < this.specs_.size(); i++)
                output.writeMessage(2, this.specs_.get(i));
            if ((this.bitField0_ & 0x1) == 1)
                output.writeBytes(3, getEnvBytes());
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1)
                return size;
            size = 0;
            int i;
            for (i = 0; i < this.events_.size(); i++)
                size += CodedOutputStream.computeMessageSize(1, this.events_.get(i));
            for (i = 0; i < this.specs_.size(); i++)
                size += CodedOutputStream.computeMessageSize(2, this.specs_.get(i));
            if ((this.bitField0_ & 0x1) == 1)
                size += CodedOutputStream.computeBytesSize(3, getEnvBytes());
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ProtoSpmMsg.Request parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProtoSpmMsg.Request parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoSpmMsg.Request parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProtoSpmMsg.Request parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoSpmMsg.Request parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoSpmMsg.Request parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ProtoSpmMsg.Request parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ProtoSpmMsg.Request parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ProtoSpmMsg.Request parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoSpmMsg.Request parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return ProtoSpmMsg.Request.Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(ProtoSpmMsg.Request prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * Protobuf type {@code protobuf_struct.Request}
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements ProtoSpmMsg.RequestOrBuilder {
            private int bitField0_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ProtoSpmMsg.internal_static_protobuf_struct_Request_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoSpmMsg.internal_static_protobuf_struct_Request_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(ProtoSpmMsg.Request.class, ProtoSpmMsg.Request.Builder.class);
            }

            private Builder() {
                this.events_ = Collections.emptyList();
                this.specs_ = Collections.emptyList();
                this.env_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.events_ = Collections.emptyList();
                this.specs_ = Collections.emptyList();
                this.env_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ProtoSpmMsg.Request.alwaysUseFieldBuilders) {
                    getEventsFieldBuilder();
                    getSpecsFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                if (this.eventsBuilder_ == null) {
                    this.events_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFE;
                } else {
                    this.eventsBuilder_.clear();
                }
                if (this.specsBuilder_ == null) {
                    this.specs_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFD;
                } else {
                    this.specsBuilder_.clear();
                }
                this.env_ = "";
                this.bitField0_ &= 0xFFFFFFFB;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ProtoSpmMsg.internal_static_protobuf_struct_Request_descriptor;
            }

            public ProtoSpmMsg.Request getDefaultInstanceForType() {
                return ProtoSpmMsg.Request.getDefaultInstance();
            }

            public ProtoSpmMsg.Request build() {
                ProtoSpmMsg.Request result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            public ProtoSpmMsg.Request buildPartial() {
                ProtoSpmMsg.Request result = new ProtoSpmMsg.Request(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if (this.eventsBuilder_ == null) {
                    if ((this.bitField0_ & 0x1) == 1) {
                        this.events_ = Collections.unmodifiableList(this.events_);
                        this.bitField0_ &= 0xFFFFFFFE;
                    }
                    result.events_ = this.events_;
                } else {
                    result.events_ = this.eventsBuilder_.build();
                }
                if (this.specsBuilder_ == null) {
                    if ((this.bitField0_ & 0x2) == 2) {
                        this.specs_ = Collections.unmodifiableList(this.specs_);
                        this.bitField0_ &= 0xFFFFFFFD;
                    }
                    result.specs_ = this.specs_;
                } else {
                    result.specs_ = this.specsBuilder_.build();
                }
                if ((from_bitField0_ & 0x4) == 4)
                    to_bitField0_ |= 0x1;
                result.env_ = this.env_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof ProtoSpmMsg.Request)
                    return mergeFrom((ProtoSpmMsg.Request) other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(ProtoSpmMsg.Request other) {
                if (other == ProtoSpmMsg.Request.getDefaultInstance())
                    return this;
                if (this.eventsBuilder_ == null) {
                    if (!other.events_.isEmpty()) {
                        if (this.events_.isEmpty()) {
                            this.events_ = other.events_;
                            this.bitField0_ &= 0xFFFFFFFE;
                        } else {
                            ensureEventsIsMutable();
                            this.events_.addAll(other.events_);
                        }
                        onChanged();
                    }
                } else if (!other.events_.isEmpty()) {
                    if (this.eventsBuilder_.isEmpty()) {
                        this.eventsBuilder_.dispose();
                        this.eventsBuilder_ = null;
                        this.events_ = other.events_;
                        this.bitField0_ &= 0xFFFFFFFE;
                        this
                                .eventsBuilder_ = ProtoSpmMsg.Request.alwaysUseFieldBuilders ? getEventsFieldBuilder() : null;
                    } else {
                        this.eventsBuilder_.addAllMessages(other.events_);
                    }
                }
                if (this.specsBuilder_ == null) {
                    if (!other.specs_.isEmpty()) {
                        if (this.specs_.isEmpty()) {
                            this.specs_ = other.specs_;
                            this.bitField0_ &= 0xFFFFFFFD;
                        } else {
                            ensureSpecsIsMutable();
                            this.specs_.addAll(other.specs_);
                        }
                        onChanged();
                    }
                } else if (!other.specs_.isEmpty()) {
                    if (this.specsBuilder_.isEmpty()) {
                        this.specsBuilder_.dispose();
                        this.specsBuilder_ = null;
                        this.specs_ = other.specs_;
                        this.bitField0_ &= 0xFFFFFFFD;
                        this
                                .specsBuilder_ = ProtoSpmMsg.Request.alwaysUseFieldBuilders ? getSpecsFieldBuilder() : null;
                    } else {
                        this.specsBuilder_.addAllMessages(other.specs_);
                    }
                }
                if (other.hasEnv()) {
                    this.bitField0_ |= 0x4;
                    this.env_ = other.env_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ProtoSpmMsg.Request parsedMessage = null;
                try {
                    parsedMessage = ProtoSpmMsg.Request.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ProtoSpmMsg.Request) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null)
                        mergeFrom(parsedMessage);
                }
                return this;
            }

            private List<ProtoSpmMsg.Event> events_ = Collections.emptyList();

            private void ensureEventsIsMutable() {
                if ((this.bitField0_ & 0x1) != 1) {
                    this.events_ = new ArrayList<>(this.events_);
                    this.bitField0_ |= 0x1;
                }
            }

            private RepeatedFieldBuilder<ProtoSpmMsg.Event, ProtoSpmMsg.Event.Builder, ProtoSpmMsg.EventOrBuilder> eventsBuilder_;

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public List<ProtoSpmMsg.Event> getEventsList() {
                if (this.eventsBuilder_ == null)
                    return Collections.unmodifiableList(this.events_);
                return this.eventsBuilder_.getMessageList();
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public int getEventsCount() {
                if (this.eventsBuilder_ == null)
                    return this.events_.size();
                return this.eventsBuilder_.getCount();
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public ProtoSpmMsg.Event getEvents(int index) {
                if (this.eventsBuilder_ == null)
                    return this.events_.get(index);
                return this.eventsBuilder_.getMessage(index);
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public Builder setEvents(int index, ProtoSpmMsg.Event value) {
                if (this.eventsBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureEventsIsMutable();
                    this.events_.set(index, value);
                    onChanged();
                } else {
                    this.eventsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public Builder setEvents(int index, ProtoSpmMsg.Event.Builder builderForValue) {
                if (this.eventsBuilder_ == null) {
                    ensureEventsIsMutable();
                    this.events_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.eventsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public Builder addEvents(ProtoSpmMsg.Event value) {
                if (this.eventsBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureEventsIsMutable();
                    this.events_.add(value);
                    onChanged();
                } else {
                    this.eventsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public Builder addEvents(int index, ProtoSpmMsg.Event value) {
                if (this.eventsBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureEventsIsMutable();
                    this.events_.add(index, value);
                    onChanged();
                } else {
                    this.eventsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public Builder addEvents(ProtoSpmMsg.Event.Builder builderForValue) {
                if (this.eventsBuilder_ == null) {
                    ensureEventsIsMutable();
                    this.events_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.eventsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public Builder addEvents(int index, ProtoSpmMsg.Event.Builder builderForValue) {
                if (this.eventsBuilder_ == null) {
                    ensureEventsIsMutable();
                    this.events_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.eventsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public Builder addAllEvents(Iterable<? extends ProtoSpmMsg.Event> values) {
                if (this.eventsBuilder_ == null) {
                    ensureEventsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.events_);
                    onChanged();
                } else {
                    this.eventsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public Builder clearEvents() {
                if (this.eventsBuilder_ == null) {
                    this.events_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFE;
                    onChanged();
                } else {
                    this.eventsBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public Builder removeEvents(int index) {
                if (this.eventsBuilder_ == null) {
                    ensureEventsIsMutable();
                    this.events_.remove(index);
                    onChanged();
                } else {
                    this.eventsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public ProtoSpmMsg.Event.Builder getEventsBuilder(int index) {
                return getEventsFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public ProtoSpmMsg.EventOrBuilder getEventsOrBuilder(int index) {
                if (this.eventsBuilder_ == null)
                    return this.events_.get(index);
                return this.eventsBuilder_.getMessageOrBuilder(index);
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public List<? extends ProtoSpmMsg.EventOrBuilder> getEventsOrBuilderList() {
                if (this.eventsBuilder_ != null)
                    return this.eventsBuilder_.getMessageOrBuilderList();
                return Collections.unmodifiableList(this.events_);
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public ProtoSpmMsg.Event.Builder addEventsBuilder() {
                return getEventsFieldBuilder().addBuilder(ProtoSpmMsg.Event.getDefaultInstance());
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public ProtoSpmMsg.Event.Builder addEventsBuilder(int index) {
                return getEventsFieldBuilder().addBuilder(index, ProtoSpmMsg.Event
                        .getDefaultInstance());
            }

            /**
             * <code>repeated .protobuf_struct.Event events = 1;</code>
             */
            public List<ProtoSpmMsg.Event.Builder> getEventsBuilderList() {
                return getEventsFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilder<ProtoSpmMsg.Event, ProtoSpmMsg.Event.Builder, ProtoSpmMsg.EventOrBuilder> getEventsFieldBuilder() {
                if (this.eventsBuilder_ == null) {
                    this.eventsBuilder_ = new RepeatedFieldBuilder<>(this.events_, ((this.bitField0_ & 0x1) == 1), getParentForChildren(), isClean());
                    this.events_ = null;
                }
                return this.eventsBuilder_;
            }

            private List<ProtoSpmMsg.MapEntry> specs_ = Collections.emptyList();

            private void ensureSpecsIsMutable() {
                if ((this.bitField0_ & 0x2) != 2) {
                    this.specs_ = new ArrayList<>(this.specs_);
                    this.bitField0_ |= 0x2;
                }
            }

            private RepeatedFieldBuilder<ProtoSpmMsg.MapEntry, ProtoSpmMsg.MapEntry.Builder, ProtoSpmMsg.MapEntryOrBuilder> specsBuilder_;

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public List<ProtoSpmMsg.MapEntry> getSpecsList() {
                if (this.specsBuilder_ == null)
                    return Collections.unmodifiableList(this.specs_);
                return this.specsBuilder_.getMessageList();
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public int getSpecsCount() {
                if (this.specsBuilder_ == null)
                    return this.specs_.size();
                return this.specsBuilder_.getCount();
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public ProtoSpmMsg.MapEntry getSpecs(int index) {
                if (this.specsBuilder_ == null)
                    return this.specs_.get(index);
                return this.specsBuilder_.getMessage(index);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public Builder setSpecs(int index, ProtoSpmMsg.MapEntry value) {
                if (this.specsBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureSpecsIsMutable();
                    this.specs_.set(index, value);
                    onChanged();
                } else {
                    this.specsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public Builder setSpecs(int index, ProtoSpmMsg.MapEntry.Builder builderForValue) {
                if (this.specsBuilder_ == null) {
                    ensureSpecsIsMutable();
                    this.specs_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.specsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public Builder addSpecs(ProtoSpmMsg.MapEntry value) {
                if (this.specsBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureSpecsIsMutable();
                    this.specs_.add(value);
                    onChanged();
                } else {
                    this.specsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public Builder addSpecs(int index, ProtoSpmMsg.MapEntry value) {
                if (this.specsBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureSpecsIsMutable();
                    this.specs_.add(index, value);
                    onChanged();
                } else {
                    this.specsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public Builder addSpecs(ProtoSpmMsg.MapEntry.Builder builderForValue) {
                if (this.specsBuilder_ == null) {
                    ensureSpecsIsMutable();
                    this.specs_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.specsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public Builder addSpecs(int index, ProtoSpmMsg.MapEntry.Builder builderForValue) {
                if (this.specsBuilder_ == null) {
                    ensureSpecsIsMutable();
                    this.specs_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.specsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public Builder addAllSpecs(Iterable<? extends ProtoSpmMsg.MapEntry> values) {
                if (this.specsBuilder_ == null) {
                    ensureSpecsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.specs_);
                    onChanged();
                } else {
                    this.specsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public Builder clearSpecs() {
                if (this.specsBuilder_ == null) {
                    this.specs_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFD;
                    onChanged();
                } else {
                    this.specsBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public Builder removeSpecs(int index) {
                if (this.specsBuilder_ == null) {
                    ensureSpecsIsMutable();
                    this.specs_.remove(index);
                    onChanged();
                } else {
                    this.specsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public ProtoSpmMsg.MapEntry.Builder getSpecsBuilder(int index) {
                return getSpecsFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public ProtoSpmMsg.MapEntryOrBuilder getSpecsOrBuilder(int index) {
                if (this.specsBuilder_ == null)
                    return this.specs_.get(index);
                return this.specsBuilder_.getMessageOrBuilder(index);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public List<? extends ProtoSpmMsg.MapEntryOrBuilder> getSpecsOrBuilderList() {
                if (this.specsBuilder_ != null)
                    return this.specsBuilder_.getMessageOrBuilderList();
                return Collections.unmodifiableList(this.specs_);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public ProtoSpmMsg.MapEntry.Builder addSpecsBuilder() {
                return getSpecsFieldBuilder().addBuilder(ProtoSpmMsg.MapEntry.getDefaultInstance());
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public ProtoSpmMsg.MapEntry.Builder addSpecsBuilder(int index) {
                return getSpecsFieldBuilder().addBuilder(index, ProtoSpmMsg.MapEntry
                        .getDefaultInstance());
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry specs = 2;</code>
             */
            public List<ProtoSpmMsg.MapEntry.Builder> getSpecsBuilderList() {
                return getSpecsFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilder<ProtoSpmMsg.MapEntry, ProtoSpmMsg.MapEntry.Builder, ProtoSpmMsg.MapEntryOrBuilder> getSpecsFieldBuilder() {
                if (this.specsBuilder_ == null) {
                    this.specsBuilder_ = new RepeatedFieldBuilder<>(this.specs_, ((this.bitField0_ & 0x2) == 2), getParentForChildren(), isClean());
                    this.specs_ = null;
                }
                return this.specsBuilder_;
            }

            private Object env_ = "";

            /**
             * <code>optional string env = 3;</code>
             */
            public boolean hasEnv() {
                return ((this.bitField0_ & 0x4) == 4);
            }

            /**
             * <code>optional string env = 3;</code>
             */
            public String getEnv() {
                Object ref = this.env_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.env_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string env = 3;</code>
             */
            public ByteString getEnvBytes() {
                Object ref = this.env_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.env_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string env = 3;</code>
             */
            public Builder setEnv(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x4;
                this.env_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string env = 3;</code>
             */
            public Builder clearEnv() {
                this.bitField0_ &= 0xFFFFFFFB;
                this.env_ = ProtoSpmMsg.Request.getDefaultInstance().getEnv();
                onChanged();
                return this;
            }

            /**
             * <code>optional string env = 3;</code>
             */
            public Builder setEnvBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x4;
                this.env_ = value;
                onChanged();
                return this;
            }
        }
    }

    public static interface RequestOrBuilder extends MessageOrBuilder {
        List<ProtoSpmMsg.Event> getEventsList();

        ProtoSpmMsg.Event getEvents(int index);

        int getEventsCount();

        List<? extends ProtoSpmMsg.EventOrBuilder> getEventsOrBuilderList();

        ProtoSpmMsg.EventOrBuilder getEventsOrBuilder(int index);

        List<ProtoSpmMsg.MapEntry> getSpecsList();

        ProtoSpmMsg.MapEntry getSpecs(int index);

        int getSpecsCount();

        List<? extends ProtoSpmMsg.MapEntryOrBuilder> getSpecsOrBuilderList();

        ProtoSpmMsg.MapEntryOrBuilder getSpecsOrBuilder(int index);

        boolean hasEnv();

        String getEnv();

        ByteString getEnvBytes();
    }

    public static final class MapEntry extends GeneratedMessage implements ProtoSpmMsg.MapEntryOrBuilder {
        private static final long serialVersionUID = 0L;

        private final UnknownFieldSet unknownFields;

        private MapEntry(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private MapEntry(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final MapEntry defaultInstance = new MapEntry(true);

        static {
            defaultInstance.initFields();
        }

        public static MapEntry getDefaultInstance() {
            return defaultInstance;
        }

        public MapEntry getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private MapEntry(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (true) {
                    if (done)
                        break;
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.key_ = input.readBytes();
                            this.bitField0_ |= 1;
                            break;

                        case 18:
                            this.value_ = input.readBytes();
                            this.bitField0_ |= 2;
                            break;

                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                                done = true;
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ProtoSpmMsg.internal_static_protobuf_struct_MapEntry_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoSpmMsg.internal_static_protobuf_struct_MapEntry_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(ProtoSpmMsg.MapEntry.class, ProtoSpmMsg.MapEntry.Builder.class);
        }

        public static Parser<MapEntry> PARSER = new AbstractParser<MapEntry>() {
            public ProtoSpmMsg.MapEntry parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ProtoSpmMsg.MapEntry(input, extensionRegistry);
            }
        };

        public Parser<MapEntry> getParserForType() {
            return PARSER;
        }

        private int bitField0_;

        public static final int KEY_FIELD_NUMBER = 1;

        private Object key_;

        /**
         * <code>optional string key = 1;</code>
         */
        public boolean hasKey() {
            return ((this.bitField0_ & 1) == 1);
        }

        /**
         * <code>optional string key = 1;</code>
         */
        public String getKey() {
            Object ref = this.key_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.key_ = s;
            return s;
        }

        /**
         * <code>optional string key = 1;</code>
         */
        public ByteString getKeyBytes() {
            Object ref = this.key_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.key_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int VALUE_FIELD_NUMBER = 2;

        private Object value_;

        /**
         * <code>optional string value = 2;</code>
         */
        public boolean hasValue() {
            return ((this.bitField0_ & 0x2) == 2);
        }

        /**
         * <code>optional string value = 2;</code>
         */
        public String getValue() {
            Object ref = this.value_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.value_ = s;
            return s;
        }

        /**
         * <code>optional string value = 2;</code>
         */
        public ByteString getValueBytes() {
            Object ref = this.value_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.value_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        private void initFields() {
            this.key_ = "";
            this.value_ = "";
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1)
                output.writeBytes(1, getKeyBytes());
            if ((this.bitField0_ & 0x2) == 2)
                output.writeBytes(2, getValueBytes());
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1)
                return size;
            size = 0;
            if ((this.bitField0_ & 0x1) == 1)
                size += CodedOutputStream.computeBytesSize(1, getKeyBytes());
            if ((this.bitField0_ & 0x2) == 2)
                size += CodedOutputStream.computeBytesSize(2, getValueBytes());
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ProtoSpmMsg.MapEntry parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProtoSpmMsg.MapEntry parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoSpmMsg.MapEntry parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProtoSpmMsg.MapEntry parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoSpmMsg.MapEntry parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoSpmMsg.MapEntry parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ProtoSpmMsg.MapEntry parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ProtoSpmMsg.MapEntry parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ProtoSpmMsg.MapEntry parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoSpmMsg.MapEntry parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return ProtoSpmMsg.MapEntry.Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(ProtoSpmMsg.MapEntry prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * Protobuf type {@code protobuf_struct.MapEntry}
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements ProtoSpmMsg.MapEntryOrBuilder {
            private int bitField0_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ProtoSpmMsg.internal_static_protobuf_struct_MapEntry_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoSpmMsg.internal_static_protobuf_struct_MapEntry_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(ProtoSpmMsg.MapEntry.class, ProtoSpmMsg.MapEntry.Builder.class);
            }

            private Builder() {
                this.key_ = "";
                this.value_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.key_ = "";
                this.value_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean bool = ProtoSpmMsg.MapEntry.alwaysUseFieldBuilders;
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.key_ = "";
                this.bitField0_ &= 0xFFFFFFFE;
                this.value_ = "";
                this.bitField0_ &= 0xFFFFFFFD;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ProtoSpmMsg.internal_static_protobuf_struct_MapEntry_descriptor;
            }

            public ProtoSpmMsg.MapEntry getDefaultInstanceForType() {
                return ProtoSpmMsg.MapEntry.getDefaultInstance();
            }

            public ProtoSpmMsg.MapEntry build() {
                ProtoSpmMsg.MapEntry result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            public ProtoSpmMsg.MapEntry buildPartial() {
                ProtoSpmMsg.MapEntry result = new ProtoSpmMsg.MapEntry(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1)
                    to_bitField0_ |= 0x1;
                result.key_ = this.key_;
                if ((from_bitField0_ & 0x2) == 2)
                    to_bitField0_ |= 0x2;
                result.value_ = this.value_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof ProtoSpmMsg.MapEntry)
                    return mergeFrom((ProtoSpmMsg.MapEntry) other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(ProtoSpmMsg.MapEntry other) {
                if (other == ProtoSpmMsg.MapEntry.getDefaultInstance())
                    return this;
                if (other.hasKey()) {
                    this.bitField0_ |= 0x1;
                    this.key_ = other.key_;
                    onChanged();
                }
                if (other.hasValue()) {
                    this.bitField0_ |= 0x2;
                    this.value_ = other.value_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ProtoSpmMsg.MapEntry parsedMessage = null;
                try {
                    parsedMessage = ProtoSpmMsg.MapEntry.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ProtoSpmMsg.MapEntry) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null)
                        mergeFrom(parsedMessage);
                }
                return this;
            }

            private Object key_ = "";

            /**
             * <code>optional string key = 1;</code>
             */
            public boolean hasKey() {
                return ((this.bitField0_ & 0x1) == 1);
            }

            /**
             * <code>optional string key = 1;</code>
             */
            public String getKey() {
                Object ref = this.key_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.key_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string key = 1;</code>
             */
            public ByteString getKeyBytes() {
                Object ref = this.key_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.key_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string key = 1;</code>
             */
            public Builder setKey(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1;
                this.key_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string key = 1;</code>
             */
            public Builder clearKey() {
                this.bitField0_ &= 0xFFFFFFFE;
                this.key_ = ProtoSpmMsg.MapEntry.getDefaultInstance().getKey();
                onChanged();
                return this;
            }

            /**
             * <code>optional string key = 1;</code>
             */
            public Builder setKeyBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1;
                this.key_ = value;
                onChanged();
                return this;
            }

            private Object value_ = "";

            /**
             * <code>optional string value = 2;</code>
             */
            public boolean hasValue() {
                return ((this.bitField0_ & 0x2) == 2);
            }

            /**
             * <code>optional string value = 2;</code>
             */
            public String getValue() {
                Object ref = this.value_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.value_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string value = 2;</code>
             */
            public ByteString getValueBytes() {
                Object ref = this.value_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.value_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string value = 2;</code>
             */
            public Builder setValue(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x2;
                this.value_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string value = 2;</code>
             */
            public Builder clearValue() {
                this.bitField0_ &= 0xFFFFFFFD;
                this.value_ = ProtoSpmMsg.MapEntry.getDefaultInstance().getValue();
                onChanged();
                return this;
            }

            /**
             * <code>optional string value = 2;</code>
             */
            public Builder setValueBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x2;
                this.value_ = value;
                onChanged();
                return this;
            }
        }
    }

    public static interface MapEntryOrBuilder extends MessageOrBuilder {
        boolean hasKey();

        String getKey();

        ByteString getKeyBytes();

        boolean hasValue();

        String getValue();

        ByteString getValueBytes();
    }

    public static final class Event extends GeneratedMessage implements ProtoSpmMsg.EventOrBuilder {
        private static final long serialVersionUID = 0L;

        private final UnknownFieldSet unknownFields;

        private Event(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Event(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final Event defaultInstance = new Event(true);

        static {
            defaultInstance.initFields();
        }

        public static Event getDefaultInstance() {
            return defaultInstance;
        }

        public Event getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Event(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (true) {
                    if (done)
                        break;
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.xiaomiId_ = input.readBytes();
                            this.bitField0_ |= 1;
                            break;

                        case 16:
                            this.bitField0_ |= 2;
                            this.clientTime_ = input.readInt64();
                            break;

                        case 26:
                            this.session_ = input.readBytes();
                            this.bitField0_ |= 4;
                            break;

                        case 32:
                            this.bitField0_ |= 8;
                            this.eventId_ = input.readInt64();
                            break;

                        case 42:
                            this.eventType_ = input.readBytes();
                            this.bitField0_ |= 16;
                            break;

                        case 50:
                            if ((mutable_bitField0_ & 0x20) != 32) {
                                this.utm_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x20;
                            }
                            this.utm_.add(input.readMessage(ProtoSpmMsg.MapEntry.PARSER, extensionRegistry));
                            break;

                        case 58:
                            this.spm_ = input.readBytes();
                            this.bitField0_ |= 32;
                            break;

                        case 66:
                            this.spmref_ = input.readBytes();
                            this.bitField0_ |= 64;
                            break;

                        case 74:
                            this.scm_ = input.readBytes();
                            this.bitField0_ |= 128;
                            break;

                        case 82:
                            this.scmref_ = input.readBytes();
                            this.bitField0_ |= 256;
                            break;

                        case 88:
                            this.bitField0_ |= 512;
                            this.scmrefStep_ = input.readInt64();
                            break;

                        case 98:
                            this.uri_ = input.readBytes();
                            this.bitField0_ |= 1024;
                            break;

                        case 106:
                            this.uriref_ = input.readBytes();
                            this.bitField0_ |= 2048;
                            break;

                        case 114:
                            if ((mutable_bitField0_ & 0x2000) != 8192) {
                                this.params_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x2000;
                            }
                            this.params_.add(input.readMessage(ProtoSpmMsg.MapEntry.PARSER, extensionRegistry));
                            break;

                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                                done = true;
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 0x20) == 32)
                    this.utm_ = Collections.unmodifiableList(this.utm_);
                if ((mutable_bitField0_ & 0x2000) == 8192)
                    this.params_ = Collections.unmodifiableList(this.params_);
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ProtoSpmMsg.internal_static_protobuf_struct_Event_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoSpmMsg.internal_static_protobuf_struct_Event_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(ProtoSpmMsg.Event.class, ProtoSpmMsg.Event.Builder.class);
        }

        public static Parser<Event> PARSER = new AbstractParser<Event>() {
            public ProtoSpmMsg.Event parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ProtoSpmMsg.Event(input, extensionRegistry);
            }
        };

        public Parser<Event> getParserForType() {
            return PARSER;
        }

        private int bitField0_;

        public static final int XIAOMI_ID_FIELD_NUMBER = 1;

        private Object xiaomiId_;

        /**
         * <code>optional string xiaomi_id = 1;</code>
         */
        public boolean hasXiaomiId() {
            return ((this.bitField0_ & 1) == 1);
        }

        /**
         * <code>optional string xiaomi_id = 1;</code>
         */
        public String getXiaomiId() {
            Object ref = this.xiaomiId_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.xiaomiId_ = s;
            return s;
        }

        /**
         * <code>optional string xiaomi_id = 1;</code>
         */
        public ByteString getXiaomiIdBytes() {
            Object ref = this.xiaomiId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.xiaomiId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int CLIENT_TIME_FIELD_NUMBER = 2;

        private long clientTime_;

        /**
         * <code>optional int64 client_time = 2;</code>
         */
        public boolean hasClientTime() {
            return ((this.bitField0_ & 0x2) == 2);
        }

        /**
         * <code>optional int64 client_time = 2;</code>
         */
        public long getClientTime() {
            return this.clientTime_;
        }

        public static final int SESSION_FIELD_NUMBER = 3;

        private Object session_;

        /**
         * <code>optional string session = 3;</code>
         */
        public boolean hasSession() {
            return ((this.bitField0_ & 0x4) == 4);
        }

        /**
         * <code>optional string session = 3;</code>
         */
        public String getSession() {
            Object ref = this.session_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.session_ = s;
            return s;
        }

        /**
         * <code>optional string session = 3;</code>
         */
        public ByteString getSessionBytes() {
            Object ref = this.session_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.session_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int EVENT_ID_FIELD_NUMBER = 4;

        private long eventId_;

        /**
         * <code>optional int64 event_id = 4;</code>
         */
        public boolean hasEventId() {
            return ((this.bitField0_ & 0x8) == 8);
        }

        /**
         * <code>optional int64 event_id = 4;</code>
         */
        public long getEventId() {
            return this.eventId_;
        }

        public static final int EVENT_TYPE_FIELD_NUMBER = 5;

        private Object eventType_;

        /**
         * <code>optional string event_type = 5;</code>
         */
        public boolean hasEventType() {
            return ((this.bitField0_ & 0x10) == 16);
        }

        /**
         * <code>optional string event_type = 5;</code>
         */
        public String getEventType() {
            Object ref = this.eventType_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.eventType_ = s;
            return s;
        }

        /**
         * <code>optional string event_type = 5;</code>
         */
        public ByteString getEventTypeBytes() {
            Object ref = this.eventType_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.eventType_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int UTM_FIELD_NUMBER = 6;

        private List<ProtoSpmMsg.MapEntry> utm_;

        /**
         * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
         */
        public List<ProtoSpmMsg.MapEntry> getUtmList() {
            return this.utm_;
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
         */
        public List<? extends ProtoSpmMsg.MapEntryOrBuilder> getUtmOrBuilderList() {
            return this.utm_;
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
         */
        public int getUtmCount() {
            return this.utm_.size();
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
         */
        public ProtoSpmMsg.MapEntry getUtm(int index) {
            return this.utm_.get(index);
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
         */
        public ProtoSpmMsg.MapEntryOrBuilder getUtmOrBuilder(int index) {
            return this.utm_.get(index);
        }

        public static final int SPM_FIELD_NUMBER = 7;

        private Object spm_;

        /**
         * <code>optional string spm = 7;</code>
         */
        public boolean hasSpm() {
            return ((this.bitField0_ & 0x20) == 32);
        }

        /**
         * <code>optional string spm = 7;</code>
         */
        public String getSpm() {
            Object ref = this.spm_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.spm_ = s;
            return s;
        }

        /**
         * <code>optional string spm = 7;</code>
         */
        public ByteString getSpmBytes() {
            Object ref = this.spm_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.spm_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int SPMREF_FIELD_NUMBER = 8;

        private Object spmref_;

        /**
         * <code>optional string spmref = 8;</code>
         */
        public boolean hasSpmref() {
            return ((this.bitField0_ & 0x40) == 64);
        }

        /**
         * <code>optional string spmref = 8;</code>
         */
        public String getSpmref() {
            Object ref = this.spmref_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.spmref_ = s;
            return s;
        }

        /**
         * <code>optional string spmref = 8;</code>
         */
        public ByteString getSpmrefBytes() {
            Object ref = this.spmref_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.spmref_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int SCM_FIELD_NUMBER = 9;

        private Object scm_;

        /**
         * <code>optional string scm = 9;</code>
         */
        public boolean hasScm() {
            return ((this.bitField0_ & 0x80) == 128);
        }

        /**
         * <code>optional string scm = 9;</code>
         */
        public String getScm() {
            Object ref = this.scm_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.scm_ = s;
            return s;
        }

        /**
         * <code>optional string scm = 9;</code>
         */
        public ByteString getScmBytes() {
            Object ref = this.scm_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.scm_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int SCMREF_FIELD_NUMBER = 10;

        private Object scmref_;

        /**
         * <code>optional string scmref = 10;</code>
         */
        public boolean hasScmref() {
            return ((this.bitField0_ & 0x100) == 256);
        }

        /**
         * <code>optional string scmref = 10;</code>
         */
        public String getScmref() {
            Object ref = this.scmref_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.scmref_ = s;
            return s;
        }

        /**
         * <code>optional string scmref = 10;</code>
         */
        public ByteString getScmrefBytes() {
            Object ref = this.scmref_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.scmref_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int SCMREF_STEP_FIELD_NUMBER = 11;

        private long scmrefStep_;

        /**
         * <code>optional int64 scmref_step = 11;</code>
         */
        public boolean hasScmrefStep() {
            return ((this.bitField0_ & 0x200) == 512);
        }

        /**
         * <code>optional int64 scmref_step = 11;</code>
         */
        public long getScmrefStep() {
            return this.scmrefStep_;
        }

        public static final int URI_FIELD_NUMBER = 12;

        private Object uri_;

        /**
         * <code>optional string uri = 12;</code>
         */
        public boolean hasUri() {
            return ((this.bitField0_ & 0x400) == 1024);
        }

        /**
         * <code>optional string uri = 12;</code>
         */
        public String getUri() {
            Object ref = this.uri_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.uri_ = s;
            return s;
        }

        /**
         * <code>optional string uri = 12;</code>
         */
        public ByteString getUriBytes() {
            Object ref = this.uri_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.uri_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int URIREF_FIELD_NUMBER = 13;

        private Object uriref_;

        /**
         * <code>optional string uriref = 13;</code>
         */
        public boolean hasUriref() {
            return ((this.bitField0_ & 0x800) == 2048);
        }

        /**
         * <code>optional string uriref = 13;</code>
         */
        public String getUriref() {
            Object ref = this.uriref_;
            if (ref instanceof String)
                return (String) ref;
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.uriref_ = s;
            return s;
        }

        /**
         * <code>optional string uriref = 13;</code>
         */
        public ByteString getUrirefBytes() {
            Object ref = this.uriref_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.uriref_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public static final int PARAMS_FIELD_NUMBER = 14;

        private List<ProtoSpmMsg.MapEntry> params_;

        /**
         * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
         */
        public List<ProtoSpmMsg.MapEntry> getParamsList() {
            return this.params_;
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
         */
        public List<? extends ProtoSpmMsg.MapEntryOrBuilder> getParamsOrBuilderList() {
            return this.params_;
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
         */
        public int getParamsCount() {
            return this.params_.size();
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
         */
        public ProtoSpmMsg.MapEntry getParams(int index) {
            return this.params_.get(index);
        }

        /**
         * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
         */
        public ProtoSpmMsg.MapEntryOrBuilder getParamsOrBuilder(int index) {
            return this.params_.get(index);
        }

        private void initFields() {
            this.xiaomiId_ = "";
            this.clientTime_ = 0L;
            this.session_ = "";
            this.eventId_ = 0L;
            this.eventType_ = "";
            this.utm_ = Collections.emptyList();
            this.spm_ = "";
            this.spmref_ = "";
            this.scm_ = "";
            this.scmref_ = "";
            this.scmrefStep_ = 0L;
            this.uri_ = "";
            this.uriref_ = "";
            this.params_ = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1)
                output.writeBytes(1, getXiaomiIdBytes());
            if ((this.bitField0_ & 0x2) == 2)
                output.writeInt64(2, this.clientTime_);
            if ((this.bitField0_ & 0x4) == 4)
                output.writeBytes(3, getSessionBytes());
            if ((this.bitField0_ & 0x8) == 8)
                output.writeInt64(4, this.eventId_);
            if ((this.bitField0_ & 0x10) == 16)
                output.writeBytes(5, getEventTypeBytes());
            int i = 0;
            for (i = 0; i < this.utm_.size(); i++)
                output.writeMessage(6, this.utm_.get(i));
            if ((this.bitField0_ & 0x20) == 32)
                output.writeBytes(7, getSpmBytes());
            if ((this.bitField0_ & 0x40) == 64)
                output.writeBytes(8, getSpmrefBytes());
            if ((this.bitField0_ & 0x80) == 128)
                output.writeBytes(9, getScmBytes());
            if ((this.bitField0_ & 0x100) == 256)
                output.writeBytes(10, getScmrefBytes());
            if ((this.bitField0_ & 0x200) == 512)
                output.writeInt64(11, this.scmrefStep_);
            if ((this.bitField0_ & 0x400) == 1024)
                output.writeBytes(12, getUriBytes());
            if ((this.bitField0_ & 0x800) == 2048)
                output.writeBytes(13, getUrirefBytes());
            for (i = 0; i < this.params_.size(); i++)
                output.writeMessage(14, this.params_.get(i));
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1)
                return size;
            size = 0;
            if ((this.bitField0_ & 0x1) == 1)
                size += CodedOutputStream.computeBytesSize(1, getXiaomiIdBytes());
            if ((this.bitField0_ & 0x2) == 2)
                size += CodedOutputStream.computeInt64Size(2, this.clientTime_);
            if ((this.bitField0_ & 0x4) == 4)
                size += CodedOutputStream.computeBytesSize(3, getSessionBytes());
            if ((this.bitField0_ & 0x8) == 8)
                size += CodedOutputStream.computeInt64Size(4, this.eventId_);
            if ((this.bitField0_ & 0x10) == 16)
                size += CodedOutputStream.computeBytesSize(5, getEventTypeBytes());
            int i = 0;
            for (i = 0; i < this.utm_.size(); i++)
                size += CodedOutputStream.computeMessageSize(6, this.utm_.get(i));
            if ((this.bitField0_ & 0x20) == 32)
                size += CodedOutputStream.computeBytesSize(7, getSpmBytes());
            if ((this.bitField0_ & 0x40) == 64)
                size += CodedOutputStream.computeBytesSize(8, getSpmrefBytes());
            if ((this.bitField0_ & 0x80) == 128)
                size += CodedOutputStream.computeBytesSize(9, getScmBytes());
            if ((this.bitField0_ & 0x100) == 256)
                size += CodedOutputStream.computeBytesSize(10, getScmrefBytes());
            if ((this.bitField0_ & 0x200) == 512)
                size += CodedOutputStream.computeInt64Size(11, this.scmrefStep_);
            if ((this.bitField0_ & 0x400) == 1024)
                size += CodedOutputStream.computeBytesSize(12, getUriBytes());
            if ((this.bitField0_ & 0x800) == 2048)
                size += CodedOutputStream.computeBytesSize(13, getUrirefBytes());
            for (i = 0; i < this.params_.size(); i++)
                size += CodedOutputStream.computeMessageSize(14, this.params_.get(i));
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ProtoSpmMsg.Event parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProtoSpmMsg.Event parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoSpmMsg.Event parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ProtoSpmMsg.Event parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ProtoSpmMsg.Event parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoSpmMsg.Event parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ProtoSpmMsg.Event parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ProtoSpmMsg.Event parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ProtoSpmMsg.Event parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ProtoSpmMsg.Event parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return ProtoSpmMsg.Event.Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(ProtoSpmMsg.Event prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * Protobuf type {@code protobuf_struct.Event}
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements ProtoSpmMsg.EventOrBuilder {
            private int bitField0_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ProtoSpmMsg.internal_static_protobuf_struct_Event_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoSpmMsg.internal_static_protobuf_struct_Event_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(ProtoSpmMsg.Event.class, ProtoSpmMsg.Event.Builder.class);
            }

            private Builder() {
                this.xiaomiId_ = "";
                this.session_ = "";
                this.eventType_ = "";
                this.utm_ = Collections.emptyList();
                this.spm_ = "";
                this.spmref_ = "";
                this.scm_ = "";
                this.scmref_ = "";
                this.uri_ = "";
                this.uriref_ = "";
                this.params_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.xiaomiId_ = "";
                this.session_ = "";
                this.eventType_ = "";
                this.utm_ = Collections.emptyList();
                this.spm_ = "";
                this.spmref_ = "";
                this.scm_ = "";
                this.scmref_ = "";
                this.uri_ = "";
                this.uriref_ = "";
                this.params_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ProtoSpmMsg.Event.alwaysUseFieldBuilders) {
                    getUtmFieldBuilder();
                    getParamsFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.xiaomiId_ = "";
                this.bitField0_ &= 0xFFFFFFFE;
                this.clientTime_ = 0L;
                this.bitField0_ &= 0xFFFFFFFD;
                this.session_ = "";
                this.bitField0_ &= 0xFFFFFFFB;
                this.eventId_ = 0L;
                this.bitField0_ &= 0xFFFFFFF7;
                this.eventType_ = "";
                this.bitField0_ &= 0xFFFFFFEF;
                if (this.utmBuilder_ == null) {
                    this.utm_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFDF;
                } else {
                    this.utmBuilder_.clear();
                }
                this.spm_ = "";
                this.bitField0_ &= 0xFFFFFFBF;
                this.spmref_ = "";
                this.bitField0_ &= 0xFFFFFF7F;
                this.scm_ = "";
                this.bitField0_ &= 0xFFFFFEFF;
                this.scmref_ = "";
                this.bitField0_ &= 0xFFFFFDFF;
                this.scmrefStep_ = 0L;
                this.bitField0_ &= 0xFFFFFBFF;
                this.uri_ = "";
                this.bitField0_ &= 0xFFFFF7FF;
                this.uriref_ = "";
                this.bitField0_ &= 0xFFFFEFFF;
                if (this.paramsBuilder_ == null) {
                    this.params_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFDFFF;
                } else {
                    this.paramsBuilder_.clear();
                }
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ProtoSpmMsg.internal_static_protobuf_struct_Event_descriptor;
            }

            public ProtoSpmMsg.Event getDefaultInstanceForType() {
                return ProtoSpmMsg.Event.getDefaultInstance();
            }

            public ProtoSpmMsg.Event build() {
                ProtoSpmMsg.Event result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            public ProtoSpmMsg.Event buildPartial() {
                ProtoSpmMsg.Event result = new ProtoSpmMsg.Event(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1)
                    to_bitField0_ |= 0x1;
                result.xiaomiId_ = this.xiaomiId_;
                if ((from_bitField0_ & 0x2) == 2)
                    to_bitField0_ |= 0x2;
                result.clientTime_ = this.clientTime_;
                if ((from_bitField0_ & 0x4) == 4)
                    to_bitField0_ |= 0x4;
                result.session_ = this.session_;
                if ((from_bitField0_ & 0x8) == 8)
                    to_bitField0_ |= 0x8;
                result.eventId_ = this.eventId_;
                if ((from_bitField0_ & 0x10) == 16)
                    to_bitField0_ |= 0x10;
                result.eventType_ = this.eventType_;
                if (this.utmBuilder_ == null) {
                    if ((this.bitField0_ & 0x20) == 32) {
                        this.utm_ = Collections.unmodifiableList(this.utm_);
                        this.bitField0_ &= 0xFFFFFFDF;
                    }
                    result.utm_ = this.utm_;
                } else {
                    result.utm_ = this.utmBuilder_.build();
                }
                if ((from_bitField0_ & 0x40) == 64)
                    to_bitField0_ |= 0x20;
                result.spm_ = this.spm_;
                if ((from_bitField0_ & 0x80) == 128)
                    to_bitField0_ |= 0x40;
                result.spmref_ = this.spmref_;
                if ((from_bitField0_ & 0x100) == 256)
                    to_bitField0_ |= 0x80;
                result.scm_ = this.scm_;
                if ((from_bitField0_ & 0x200) == 512)
                    to_bitField0_ |= 0x100;
                result.scmref_ = this.scmref_;
                if ((from_bitField0_ & 0x400) == 1024)
                    to_bitField0_ |= 0x200;
                result.scmrefStep_ = this.scmrefStep_;
                if ((from_bitField0_ & 0x800) == 2048)
                    to_bitField0_ |= 0x400;
                result.uri_ = this.uri_;
                if ((from_bitField0_ & 0x1000) == 4096)
                    to_bitField0_ |= 0x800;
                result.uriref_ = this.uriref_;
                if (this.paramsBuilder_ == null) {
                    if ((this.bitField0_ & 0x2000) == 8192) {
                        this.params_ = Collections.unmodifiableList(this.params_);
                        this.bitField0_ &= 0xFFFFDFFF;
                    }
                    result.params_ = this.params_;
                } else {
                    result.params_ = this.paramsBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof ProtoSpmMsg.Event)
                    return mergeFrom((ProtoSpmMsg.Event) other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(ProtoSpmMsg.Event other) {
                if (other == ProtoSpmMsg.Event.getDefaultInstance())
                    return this;
                if (other.hasXiaomiId()) {
                    this.bitField0_ |= 0x1;
                    this.xiaomiId_ = other.xiaomiId_;
                    onChanged();
                }
                if (other.hasClientTime())
                    setClientTime(other.getClientTime());
                if (other.hasSession()) {
                    this.bitField0_ |= 0x4;
                    this.session_ = other.session_;
                    onChanged();
                }
                if (other.hasEventId())
                    setEventId(other.getEventId());
                if (other.hasEventType()) {
                    this.bitField0_ |= 0x10;
                    this.eventType_ = other.eventType_;
                    onChanged();
                }
                if (this.utmBuilder_ == null) {
                    if (!other.utm_.isEmpty()) {
                        if (this.utm_.isEmpty()) {
                            this.utm_ = other.utm_;
                            this.bitField0_ &= 0xFFFFFFDF;
                        } else {
                            ensureUtmIsMutable();
                            this.utm_.addAll(other.utm_);
                        }
                        onChanged();
                    }
                } else if (!other.utm_.isEmpty()) {
                    if (this.utmBuilder_.isEmpty()) {
                        this.utmBuilder_.dispose();
                        this.utmBuilder_ = null;
                        this.utm_ = other.utm_;
                        this.bitField0_ &= 0xFFFFFFDF;
                        this
                                .utmBuilder_ = ProtoSpmMsg.Event.alwaysUseFieldBuilders ? getUtmFieldBuilder() : null;
                    } else {
                        this.utmBuilder_.addAllMessages(other.utm_);
                    }
                }
                if (other.hasSpm()) {
                    this.bitField0_ |= 0x40;
                    this.spm_ = other.spm_;
                    onChanged();
                }
                if (other.hasSpmref()) {
                    this.bitField0_ |= 0x80;
                    this.spmref_ = other.spmref_;
                    onChanged();
                }
                if (other.hasScm()) {
                    this.bitField0_ |= 0x100;
                    this.scm_ = other.scm_;
                    onChanged();
                }
                if (other.hasScmref()) {
                    this.bitField0_ |= 0x200;
                    this.scmref_ = other.scmref_;
                    onChanged();
                }
                if (other.hasScmrefStep())
                    setScmrefStep(other.getScmrefStep());
                if (other.hasUri()) {
                    this.bitField0_ |= 0x800;
                    this.uri_ = other.uri_;
                    onChanged();
                }
                if (other.hasUriref()) {
                    this.bitField0_ |= 0x1000;
                    this.uriref_ = other.uriref_;
                    onChanged();
                }
                if (this.paramsBuilder_ == null) {
                    if (!other.params_.isEmpty()) {
                        if (this.params_.isEmpty()) {
                            this.params_ = other.params_;
                            this.bitField0_ &= 0xFFFFDFFF;
                        } else {
                            ensureParamsIsMutable();
                            this.params_.addAll(other.params_);
                        }
                        onChanged();
                    }
                } else if (!other.params_.isEmpty()) {
                    if (this.paramsBuilder_.isEmpty()) {
                        this.paramsBuilder_.dispose();
                        this.paramsBuilder_ = null;
                        this.params_ = other.params_;
                        this.bitField0_ &= 0xFFFFDFFF;
                        this
                                .paramsBuilder_ = ProtoSpmMsg.Event.alwaysUseFieldBuilders ? getParamsFieldBuilder() : null;
                    } else {
                        this.paramsBuilder_.addAllMessages(other.params_);
                    }
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ProtoSpmMsg.Event parsedMessage = null;
                try {
                    parsedMessage = ProtoSpmMsg.Event.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ProtoSpmMsg.Event) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null)
                        mergeFrom(parsedMessage);
                }
                return this;
            }

            private Object xiaomiId_ = "";

            /**
             * <code>optional string xiaomi_id = 1;</code>
             */
            public boolean hasXiaomiId() {
                return ((this.bitField0_ & 0x1) == 1);
            }

            /**
             * <code>optional string xiaomi_id = 1;</code>
             */
            public String getXiaomiId() {
                Object ref = this.xiaomiId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.xiaomiId_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string xiaomi_id = 1;</code>
             */
            public ByteString getXiaomiIdBytes() {
                Object ref = this.xiaomiId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.xiaomiId_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string xiaomi_id = 1;</code>
             */
            public Builder setXiaomiId(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1;
                this.xiaomiId_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string xiaomi_id = 1;</code>
             */
            public Builder clearXiaomiId() {
                this.bitField0_ &= 0xFFFFFFFE;
                this.xiaomiId_ = ProtoSpmMsg.Event.getDefaultInstance().getXiaomiId();
                onChanged();
                return this;
            }

            /**
             * <code>optional string xiaomi_id = 1;</code>
             */
            public Builder setXiaomiIdBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1;
                this.xiaomiId_ = value;
                onChanged();
                return this;
            }

            private long clientTime_;

            /**
             * <code>optional int64 client_time = 2;</code>
             */
            public boolean hasClientTime() {
                return ((this.bitField0_ & 0x2) == 2);
            }

            /**
             * <code>optional int64 client_time = 2;</code>
             */
            public long getClientTime() {
                return this.clientTime_;
            }

            /**
             * <code>optional int64 client_time = 2;</code>
             */
            public Builder setClientTime(long value) {
                this.bitField0_ |= 0x2;
                this.clientTime_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional int64 client_time = 2;</code>
             */
            public Builder clearClientTime() {
                this.bitField0_ &= 0xFFFFFFFD;
                this.clientTime_ = 0L;
                onChanged();
                return this;
            }

            private Object session_ = "";

            /**
             * <code>optional string session = 3;</code>
             */
            public boolean hasSession() {
                return ((this.bitField0_ & 0x4) == 4);
            }

            /**
             * <code>optional string session = 3;</code>
             */
            public String getSession() {
                Object ref = this.session_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.session_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string session = 3;</code>
             */
            public ByteString getSessionBytes() {
                Object ref = this.session_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.session_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string session = 3;</code>
             */
            public Builder setSession(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x4;
                this.session_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string session = 3;</code>
             */
            public Builder clearSession() {
                this.bitField0_ &= 0xFFFFFFFB;
                this.session_ = ProtoSpmMsg.Event.getDefaultInstance().getSession();
                onChanged();
                return this;
            }

            /**
             * <code>optional string session = 3;</code>
             */
            public Builder setSessionBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x4;
                this.session_ = value;
                onChanged();
                return this;
            }

            private long eventId_;

            /**
             * <code>optional int64 event_id = 4;</code>
             */
            public boolean hasEventId() {
                return ((this.bitField0_ & 0x8) == 8);
            }

            /**
             * <code>optional int64 event_id = 4;</code>
             */
            public long getEventId() {
                return this.eventId_;
            }

            /**
             * <code>optional int64 event_id = 4;</code>
             */
            public Builder setEventId(long value) {
                this.bitField0_ |= 0x8;
                this.eventId_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional int64 event_id = 4;</code>
             */
            public Builder clearEventId() {
                this.bitField0_ &= 0xFFFFFFF7;
                this.eventId_ = 0L;
                onChanged();
                return this;
            }

            private Object eventType_ = "";

            /**
             * <code>optional string event_type = 5;</code>
             */
            public boolean hasEventType() {
                return ((this.bitField0_ & 0x10) == 16);
            }

            /**
             * <code>optional string event_type = 5;</code>
             */
            public String getEventType() {
                Object ref = this.eventType_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.eventType_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string event_type = 5;</code>
             */
            public ByteString getEventTypeBytes() {
                Object ref = this.eventType_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.eventType_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string event_type = 5;</code>
             */
            public Builder setEventType(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x10;
                this.eventType_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string event_type = 5;</code>
             */
            public Builder clearEventType() {
                this.bitField0_ &= 0xFFFFFFEF;
                this.eventType_ = ProtoSpmMsg.Event.getDefaultInstance().getEventType();
                onChanged();
                return this;
            }

            /**
             * <code>optional string event_type = 5;</code>
             */
            public Builder setEventTypeBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x10;
                this.eventType_ = value;
                onChanged();
                return this;
            }

            private List<ProtoSpmMsg.MapEntry> utm_ = Collections.emptyList();

            private void ensureUtmIsMutable() {
                if ((this.bitField0_ & 0x20) != 32) {
                    this.utm_ = new ArrayList<>(this.utm_);
                    this.bitField0_ |= 0x20;
                }
            }

            private RepeatedFieldBuilder<ProtoSpmMsg.MapEntry, ProtoSpmMsg.MapEntry.Builder, ProtoSpmMsg.MapEntryOrBuilder> utmBuilder_;

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public List<ProtoSpmMsg.MapEntry> getUtmList() {
                if (this.utmBuilder_ == null)
                    return Collections.unmodifiableList(this.utm_);
                return this.utmBuilder_.getMessageList();
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public int getUtmCount() {
                if (this.utmBuilder_ == null)
                    return this.utm_.size();
                return this.utmBuilder_.getCount();
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public ProtoSpmMsg.MapEntry getUtm(int index) {
                if (this.utmBuilder_ == null)
                    return this.utm_.get(index);
                return this.utmBuilder_.getMessage(index);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public Builder setUtm(int index, ProtoSpmMsg.MapEntry value) {
                if (this.utmBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureUtmIsMutable();
                    this.utm_.set(index, value);
                    onChanged();
                } else {
                    this.utmBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public Builder setUtm(int index, ProtoSpmMsg.MapEntry.Builder builderForValue) {
                if (this.utmBuilder_ == null) {
                    ensureUtmIsMutable();
                    this.utm_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.utmBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public Builder addUtm(ProtoSpmMsg.MapEntry value) {
                if (this.utmBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureUtmIsMutable();
                    this.utm_.add(value);
                    onChanged();
                } else {
                    this.utmBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public Builder addUtm(int index, ProtoSpmMsg.MapEntry value) {
                if (this.utmBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureUtmIsMutable();
                    this.utm_.add(index, value);
                    onChanged();
                } else {
                    this.utmBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public Builder addUtm(ProtoSpmMsg.MapEntry.Builder builderForValue) {
                if (this.utmBuilder_ == null) {
                    ensureUtmIsMutable();
                    this.utm_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.utmBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public Builder addUtm(int index, ProtoSpmMsg.MapEntry.Builder builderForValue) {
                if (this.utmBuilder_ == null) {
                    ensureUtmIsMutable();
                    this.utm_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.utmBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public Builder addAllUtm(Iterable<? extends ProtoSpmMsg.MapEntry> values) {
                if (this.utmBuilder_ == null) {
                    ensureUtmIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.utm_);
                    onChanged();
                } else {
                    this.utmBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public Builder clearUtm() {
                if (this.utmBuilder_ == null) {
                    this.utm_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFDF;
                    onChanged();
                } else {
                    this.utmBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public Builder removeUtm(int index) {
                if (this.utmBuilder_ == null) {
                    ensureUtmIsMutable();
                    this.utm_.remove(index);
                    onChanged();
                } else {
                    this.utmBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public ProtoSpmMsg.MapEntry.Builder getUtmBuilder(int index) {
                return getUtmFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public ProtoSpmMsg.MapEntryOrBuilder getUtmOrBuilder(int index) {
                if (this.utmBuilder_ == null)
                    return this.utm_.get(index);
                return this.utmBuilder_.getMessageOrBuilder(index);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public List<? extends ProtoSpmMsg.MapEntryOrBuilder> getUtmOrBuilderList() {
                if (this.utmBuilder_ != null)
                    return this.utmBuilder_.getMessageOrBuilderList();
                return Collections.unmodifiableList(this.utm_);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public ProtoSpmMsg.MapEntry.Builder addUtmBuilder() {
                return getUtmFieldBuilder()
                        .addBuilder(ProtoSpmMsg.MapEntry.getDefaultInstance());
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public ProtoSpmMsg.MapEntry.Builder addUtmBuilder(int index) {
                return getUtmFieldBuilder().addBuilder(index, ProtoSpmMsg.MapEntry
                        .getDefaultInstance());
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry utm = 6;</code>
             */
            public List<ProtoSpmMsg.MapEntry.Builder> getUtmBuilderList() {
                return getUtmFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilder<ProtoSpmMsg.MapEntry, ProtoSpmMsg.MapEntry.Builder, ProtoSpmMsg.MapEntryOrBuilder> getUtmFieldBuilder() {
                if (this.utmBuilder_ == null) {
                    this.utmBuilder_ = new RepeatedFieldBuilder<>(this.utm_, ((this.bitField0_ & 0x20) == 32), getParentForChildren(), isClean());
                    this.utm_ = null;
                }
                return this.utmBuilder_;
            }

            private Object spm_ = "";

            /**
             * <code>optional string spm = 7;</code>
             */
            public boolean hasSpm() {
                return ((this.bitField0_ & 0x40) == 64);
            }

            /**
             * <code>optional string spm = 7;</code>
             */
            public String getSpm() {
                Object ref = this.spm_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.spm_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string spm = 7;</code>
             */
            public ByteString getSpmBytes() {
                Object ref = this.spm_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.spm_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string spm = 7;</code>
             */
            public Builder setSpm(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x40;
                this.spm_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string spm = 7;</code>
             */
            public Builder clearSpm() {
                this.bitField0_ &= 0xFFFFFFBF;
                this.spm_ = ProtoSpmMsg.Event.getDefaultInstance().getSpm();
                onChanged();
                return this;
            }

            /**
             * <code>optional string spm = 7;</code>
             */
            public Builder setSpmBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x40;
                this.spm_ = value;
                onChanged();
                return this;
            }

            private Object spmref_ = "";

            /**
             * <code>optional string spmref = 8;</code>
             */
            public boolean hasSpmref() {
                return ((this.bitField0_ & 0x80) == 128);
            }

            /**
             * <code>optional string spmref = 8;</code>
             */
            public String getSpmref() {
                Object ref = this.spmref_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.spmref_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string spmref = 8;</code>
             */
            public ByteString getSpmrefBytes() {
                Object ref = this.spmref_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.spmref_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string spmref = 8;</code>
             */
            public Builder setSpmref(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x80;
                this.spmref_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string spmref = 8;</code>
             */
            public Builder clearSpmref() {
                this.bitField0_ &= 0xFFFFFF7F;
                this.spmref_ = ProtoSpmMsg.Event.getDefaultInstance().getSpmref();
                onChanged();
                return this;
            }

            /**
             * <code>optional string spmref = 8;</code>
             */
            public Builder setSpmrefBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x80;
                this.spmref_ = value;
                onChanged();
                return this;
            }

            private Object scm_ = "";

            /**
             * <code>optional string scm = 9;</code>
             */
            public boolean hasScm() {
                return ((this.bitField0_ & 0x100) == 256);
            }

            /**
             * <code>optional string scm = 9;</code>
             */
            public String getScm() {
                Object ref = this.scm_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.scm_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string scm = 9;</code>
             */
            public ByteString getScmBytes() {
                Object ref = this.scm_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.scm_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string scm = 9;</code>
             */
            public Builder setScm(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x100;
                this.scm_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string scm = 9;</code>
             */
            public Builder clearScm() {
                this.bitField0_ &= 0xFFFFFEFF;
                this.scm_ = ProtoSpmMsg.Event.getDefaultInstance().getScm();
                onChanged();
                return this;
            }

            /**
             * <code>optional string scm = 9;</code>
             */
            public Builder setScmBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x100;
                this.scm_ = value;
                onChanged();
                return this;
            }

            private Object scmref_ = "";

            /**
             * <code>optional string scmref = 10;</code>
             */
            public boolean hasScmref() {
                return ((this.bitField0_ & 0x200) == 512);
            }

            /**
             * <code>optional string scmref = 10;</code>
             */
            public String getScmref() {
                Object ref = this.scmref_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.scmref_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string scmref = 10;</code>
             */
            public ByteString getScmrefBytes() {
                Object ref = this.scmref_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.scmref_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string scmref = 10;</code>
             */
            public Builder setScmref(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x200;
                this.scmref_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string scmref = 10;</code>
             */
            public Builder clearScmref() {
                this.bitField0_ &= 0xFFFFFDFF;
                this.scmref_ = ProtoSpmMsg.Event.getDefaultInstance().getScmref();
                onChanged();
                return this;
            }

            /**
             * <code>optional string scmref = 10;</code>
             */
            public Builder setScmrefBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x200;
                this.scmref_ = value;
                onChanged();
                return this;
            }

            private long scmrefStep_;

            /**
             * <code>optional int64 scmref_step = 11;</code>
             */
            public boolean hasScmrefStep() {
                return ((this.bitField0_ & 0x400) == 1024);
            }

            /**
             * <code>optional int64 scmref_step = 11;</code>
             */
            public long getScmrefStep() {
                return this.scmrefStep_;
            }

            /**
             * <code>optional int64 scmref_step = 11;</code>
             */
            public Builder setScmrefStep(long value) {
                this.bitField0_ |= 0x400;
                this.scmrefStep_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional int64 scmref_step = 11;</code>
             */
            public Builder clearScmrefStep() {
                this.bitField0_ &= 0xFFFFFBFF;
                this.scmrefStep_ = 0L;
                onChanged();
                return this;
            }

            private Object uri_ = "";

            /**
             * <code>optional string uri = 12;</code>
             */
            public boolean hasUri() {
                return ((this.bitField0_ & 0x800) == 2048);
            }

            /**
             * <code>optional string uri = 12;</code>
             */
            public String getUri() {
                Object ref = this.uri_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.uri_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string uri = 12;</code>
             */
            public ByteString getUriBytes() {
                Object ref = this.uri_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.uri_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string uri = 12;</code>
             */
            public Builder setUri(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x800;
                this.uri_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string uri = 12;</code>
             */
            public Builder clearUri() {
                this.bitField0_ &= 0xFFFFF7FF;
                this.uri_ = ProtoSpmMsg.Event.getDefaultInstance().getUri();
                onChanged();
                return this;
            }

            /**
             * <code>optional string uri = 12;</code>
             */
            public Builder setUriBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x800;
                this.uri_ = value;
                onChanged();
                return this;
            }

            private Object uriref_ = "";

            /**
             * <code>optional string uriref = 13;</code>
             */
            public boolean hasUriref() {
                return ((this.bitField0_ & 0x1000) == 4096);
            }

            /**
             * <code>optional string uriref = 13;</code>
             */
            public String getUriref() {
                Object ref = this.uriref_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.uriref_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * <code>optional string uriref = 13;</code>
             */
            public ByteString getUrirefBytes() {
                Object ref = this.uriref_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.uriref_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * <code>optional string uriref = 13;</code>
             */
            public Builder setUriref(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1000;
                this.uriref_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string uriref = 13;</code>
             */
            public Builder clearUriref() {
                this.bitField0_ &= 0xFFFFEFFF;
                this.uriref_ = ProtoSpmMsg.Event.getDefaultInstance().getUriref();
                onChanged();
                return this;
            }

            /**
             * <code>optional string uriref = 13;</code>
             */
            public Builder setUrirefBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 0x1000;
                this.uriref_ = value;
                onChanged();
                return this;
            }

            private List<ProtoSpmMsg.MapEntry> params_ = Collections.emptyList();

            private void ensureParamsIsMutable() {
                if ((this.bitField0_ & 0x2000) != 8192) {
                    this.params_ = new ArrayList<>(this.params_);
                    this.bitField0_ |= 0x2000;
                }
            }

            private RepeatedFieldBuilder<ProtoSpmMsg.MapEntry, ProtoSpmMsg.MapEntry.Builder, ProtoSpmMsg.MapEntryOrBuilder> paramsBuilder_;

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public List<ProtoSpmMsg.MapEntry> getParamsList() {
                if (this.paramsBuilder_ == null)
                    return Collections.unmodifiableList(this.params_);
                return this.paramsBuilder_.getMessageList();
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public int getParamsCount() {
                if (this.paramsBuilder_ == null)
                    return this.params_.size();
                return this.paramsBuilder_.getCount();
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public ProtoSpmMsg.MapEntry getParams(int index) {
                if (this.paramsBuilder_ == null)
                    return this.params_.get(index);
                return this.paramsBuilder_.getMessage(index);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public Builder setParams(int index, ProtoSpmMsg.MapEntry value) {
                if (this.paramsBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureParamsIsMutable();
                    this.params_.set(index, value);
                    onChanged();
                } else {
                    this.paramsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public Builder setParams(int index, ProtoSpmMsg.MapEntry.Builder builderForValue) {
                if (this.paramsBuilder_ == null) {
                    ensureParamsIsMutable();
                    this.params_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.paramsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public Builder addParams(ProtoSpmMsg.MapEntry value) {
                if (this.paramsBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureParamsIsMutable();
                    this.params_.add(value);
                    onChanged();
                } else {
                    this.paramsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public Builder addParams(int index, ProtoSpmMsg.MapEntry value) {
                if (this.paramsBuilder_ == null) {
                    if (value == null)
                        throw new NullPointerException();
                    ensureParamsIsMutable();
                    this.params_.add(index, value);
                    onChanged();
                } else {
                    this.paramsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public Builder addParams(ProtoSpmMsg.MapEntry.Builder builderForValue) {
                if (this.paramsBuilder_ == null) {
                    ensureParamsIsMutable();
                    this.params_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.paramsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public Builder addParams(int index, ProtoSpmMsg.MapEntry.Builder builderForValue) {
                if (this.paramsBuilder_ == null) {
                    ensureParamsIsMutable();
                    this.params_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.paramsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public Builder addAllParams(Iterable<? extends ProtoSpmMsg.MapEntry> values) {
                if (this.paramsBuilder_ == null) {
                    ensureParamsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.params_);
                    onChanged();
                } else {
                    this.paramsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public Builder clearParams() {
                if (this.paramsBuilder_ == null) {
                    this.params_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFDFFF;
                    onChanged();
                } else {
                    this.paramsBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public Builder removeParams(int index) {
                if (this.paramsBuilder_ == null) {
                    ensureParamsIsMutable();
                    this.params_.remove(index);
                    onChanged();
                } else {
                    this.paramsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public ProtoSpmMsg.MapEntry.Builder getParamsBuilder(int index) {
                return getParamsFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public ProtoSpmMsg.MapEntryOrBuilder getParamsOrBuilder(int index) {
                if (this.paramsBuilder_ == null)
                    return this.params_.get(index);
                return this.paramsBuilder_.getMessageOrBuilder(index);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public List<? extends ProtoSpmMsg.MapEntryOrBuilder> getParamsOrBuilderList() {
                if (this.paramsBuilder_ != null)
                    return this.paramsBuilder_.getMessageOrBuilderList();
                return Collections.unmodifiableList(this.params_);
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public ProtoSpmMsg.MapEntry.Builder addParamsBuilder() {
                return getParamsFieldBuilder()
                        .addBuilder(ProtoSpmMsg.MapEntry.getDefaultInstance());
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public ProtoSpmMsg.MapEntry.Builder addParamsBuilder(int index) {
                return getParamsFieldBuilder().addBuilder(index, ProtoSpmMsg.MapEntry
                        .getDefaultInstance());
            }

            /**
             * <code>repeated .protobuf_struct.MapEntry params = 14;</code>
             */
            public List<ProtoSpmMsg.MapEntry.Builder> getParamsBuilderList() {
                return getParamsFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilder<ProtoSpmMsg.MapEntry, ProtoSpmMsg.MapEntry.Builder, ProtoSpmMsg.MapEntryOrBuilder> getParamsFieldBuilder() {
                if (this.paramsBuilder_ == null) {
                    this.paramsBuilder_ = new RepeatedFieldBuilder<>(this.params_, ((this.bitField0_ & 0x2000) == 8192), getParentForChildren(), isClean());
                    this.params_ = null;
                }
                return this.paramsBuilder_;
            }
        }
    }

    public static interface EventOrBuilder extends MessageOrBuilder {
        boolean hasXiaomiId();

        String getXiaomiId();

        ByteString getXiaomiIdBytes();

        boolean hasClientTime();

        long getClientTime();

        boolean hasSession();

        String getSession();

        ByteString getSessionBytes();

        boolean hasEventId();

        long getEventId();

        boolean hasEventType();

        String getEventType();

        ByteString getEventTypeBytes();

        List<ProtoSpmMsg.MapEntry> getUtmList();

        ProtoSpmMsg.MapEntry getUtm(int index);

        int getUtmCount();

        List<? extends ProtoSpmMsg.MapEntryOrBuilder> getUtmOrBuilderList();

        ProtoSpmMsg.MapEntryOrBuilder getUtmOrBuilder(int index);

        boolean hasSpm();

        String getSpm();

        ByteString getSpmBytes();

        boolean hasSpmref();

        String getSpmref();

        ByteString getSpmrefBytes();

        boolean hasScm();

        String getScm();

        ByteString getScmBytes();

        boolean hasScmref();

        String getScmref();

        ByteString getScmrefBytes();

        boolean hasScmrefStep();

        long getScmrefStep();

        boolean hasUri();

        String getUri();

        ByteString getUriBytes();

        boolean hasUriref();

        String getUriref();

        ByteString getUrirefBytes();

        List<ProtoSpmMsg.MapEntry> getParamsList();

        ProtoSpmMsg.MapEntry getParams(int index);

        int getParamsCount();

        List<? extends ProtoSpmMsg.MapEntryOrBuilder> getParamsOrBuilderList();

        ProtoSpmMsg.MapEntryOrBuilder getParamsOrBuilder(int index);
    }
}
