/*
 * Builds, when the class loads, the descriptor of message StatsMsg from the compact specs in
 * MESSAGES. It then builds one descriptor and field accessor table per nested message and stores
 * them in package-private statics that the message classes read. Each spec becomes a nested
 * DescriptorProto whose fields are numbered from 1 in spec order. Two enums are appended,
 * FileDescriptor.buildFrom validates the file, and the nested types are assigned to the statics by
 * position. The order of MESSAGES, the order of the enums and the capitalized accessor names must
 * all match what the message classes expect.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumValueDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

/**
 * Outer class of the stats messages: holds the file descriptor of message StatsMsg and its nested
 * types, and one descriptor and field accessor table per message. protoc embeds the descriptor as
 * serialized bytes; here the same FileDescriptorProto is built with its builders.
 */
public final class ProtoMsg {
	/**
	 * Holds only static state and is never instantiated.
	 */
	private ProtoMsg() {
	}

	/**
	 * Built once in the static block.
	 */
	private static final Descriptors.FileDescriptor descriptor;

	/**
	 * Each descriptor and table pair is set once by the static block and read by the matching
	 * message class.
	 */
	static Descriptors.Descriptor statsMsgDescriptor;
	static GeneratedMessage.FieldAccessorTable statsMsgAccessorTable;
	static Descriptors.Descriptor protoMapDescriptor;
	static GeneratedMessage.FieldAccessorTable protoMapFieldAccessorTable;
	static Descriptors.Descriptor clientDescriptor;
	static GeneratedMessage.FieldAccessorTable clientFieldAccessorTable;
	static Descriptors.Descriptor cDetailDescriptor;
	static GeneratedMessage.FieldAccessorTable cDetailFieldAccessorTable;
	static Descriptors.Descriptor cDetailMsgDescriptor;
	static GeneratedMessage.FieldAccessorTable cDetailMsgAccessorTable;
	static Descriptors.Descriptor statsMsgEventDescriptor;
	static GeneratedMessage.FieldAccessorTable statsMsgEventFieldAccessorTable;
	static Descriptors.Descriptor pageDescriptor;
	static GeneratedMessage.FieldAccessorTable pageFieldAccessorTable;
	static Descriptors.Descriptor crashDescriptor;
	static GeneratedMessage.FieldAccessorTable crashFieldAccessorTable;
	static Descriptors.Descriptor protoErrorDescriptor;
	static GeneratedMessage.FieldAccessorTable protoErrorFieldAccessorTable;
	static Descriptors.Descriptor errorMsgDescriptor;
	static GeneratedMessage.FieldAccessorTable errorMsgFieldAccessorTable;
	static Descriptors.Descriptor clientResponseDescriptor;
	static GeneratedMessage.FieldAccessorTable clientResponseFieldAccessorTable;

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Field list shared by Client and CDetail. Client drops the leading "type," (substring(5)
	 * skips its five characters), puts back a required type and appends imei, which becomes field
	 * 33. CDetail takes the list as is with type made required, so its fields 1 to 32 match
	 * Client's.
	 */
	private static final String CLIENT_FIELDS = "type,appKey,appChannel,sessionId,deviceId,userId,"
			+ "versionCode:i,versionName,sdkVerson,osVersion,platform,language,resolution,deviceName,"
			+ "macAddress,hasBluetooth:b,hasWifi:b,hasGravity:b,mccMnc,cellId,lac,hasGps:b,latitude,"
			+ "longitude,phoneType,time:l,clientMap*ProtoMap,network:NetworkType,networkDetail,"
			+ "miuiVersion,key,packageName";

	/** Message specs: name=field,field,... numbered from 1; ":i" int32, ":l" int64, ":b" bool,
	 * ":u" uint32, ":Name" enum, "*Name" repeated message, "#n" skips to number n; else string.
	 * A leading "!" marks a required field. */
	private static final String[] MESSAGES = {
			"ProtoMap=!key,!value",
			"Client=!type," + CLIENT_FIELDS.substring(5) + ",imei",
			"CDetail=!" + CLIENT_FIELDS,
			"CDetailMsg=cDetail*CDetail",
			"Event=!type,sessionId,userId,deviceId,time:l,eventId,label,eventMap*ProtoMap,platform,"
					+ "appKey,appChannel,packageName",
			"Page=!type,sessionId,userId,deviceId,startMills:l,endMills:l,duration:l,pageId,"
					+ "pageMap*ProtoMap,platform,appKey,appChannel,packageName",
			"Crash=!type,appKey,appChannel,sessionId,time:l,deviceId,throwable,crashMap*ProtoMap,"
					+ "versionCode:i,versionName,userId,deviceName,platform,memoryClass,largeMemoryClass,"
					+ "crashNum:i,crashMd5,packageName",
			"ProtoError=!type,appKey,appChannel,sessionId,activity,time:l,deviceId,exception,"
					+ "exceptionDetail,networkType,network,url,errorMap*ProtoMap,versionCode:i,versionName,"
					+ "userId,deviceName,platform,packageName",
			"ErrorMsg=error*ProtoError",
			"ClientResponse=!type,!strategy:ReportStrategy,interval:u,isWifi:b,key",
	};

	static {
		// The outer message; each spec becomes one of its nested types.
		DescriptorProto.Builder statsMsg = DescriptorProto.newBuilder().setName("StatsMsg");
		for (String spec : MESSAGES) {
			int eq = spec.indexOf('=');
			DescriptorProto.Builder msg = DescriptorProto.newBuilder().setName(spec.substring(0, eq));
			int number = 1;
			// Numbers follow position: in ClientResponse, interval is the third entry and gets
			// field number 3.
			for (String f : spec.substring(eq + 1).split(",")) {
				FieldDescriptorProto.Builder field = FieldDescriptorProto.newBuilder()
						.setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL);
				// The required label is set first, and a repeated spec overrides it.
				if (f.startsWith("!")) {
					field.setLabel(FieldDescriptorProto.Label.LABEL_REQUIRED);
					f = f.substring(1);
				}
				int star = f.indexOf('*');
				int colon = f.indexOf(':');
				// The star is checked before the colon, so "clientMap*ProtoMap" becomes a repeated
				// message field of type .StatsMsg.ProtoMap. The leading dot makes the name fully
				// qualified, as the file has no package.
				if (star > 0) {
					field.setName(f.substring(0, star)).setType(FieldDescriptorProto.Type.TYPE_MESSAGE)
							.setLabel(FieldDescriptorProto.Label.LABEL_REPEATED)
							.setTypeName(".StatsMsg." + f.substring(star + 1));
				} else if (colon > 0) {
					// Type letters map to scalar types, and any other suffix is taken as an enum
					// nested in StatsMsg. So "!strategy:ReportStrategy" becomes a required enum
					// field of type .StatsMsg.ReportStrategy.
					String t = f.substring(colon + 1);
					field.setName(f.substring(0, colon));
					if (t.equals("i")) field.setType(FieldDescriptorProto.Type.TYPE_INT32);
					else if (t.equals("l")) field.setType(FieldDescriptorProto.Type.TYPE_INT64);
					else if (t.equals("b")) field.setType(FieldDescriptorProto.Type.TYPE_BOOL);
					else if (t.equals("u")) field.setType(FieldDescriptorProto.Type.TYPE_UINT32);
					else field.setType(FieldDescriptorProto.Type.TYPE_ENUM).setTypeName(".StatsMsg." + t);
				} else {
					// A bare name gives a string field, optional unless marked required.
					field.setName(f).setType(FieldDescriptorProto.Type.TYPE_STRING);
				}
				msg.addField(field.setNumber(number++));
			}
			statsMsg.addNestedType(msg);
		}
		// NetworkType is added first and ReportStrategy second; ReportStrategy.getDescriptor looks
		// itself up at index 1.
		statsMsg.addEnumType(EnumDescriptorProto.newBuilder().setName("NetworkType")
				.addValue(EnumValueDescriptorProto.newBuilder().setName("NETWORK_UNKNOWN").setNumber(0)));
		statsMsg.addEnumType(EnumDescriptorProto.newBuilder().setName("ReportStrategy")
				.addValue(EnumValueDescriptorProto.newBuilder().setName("REAL_TIME").setNumber(0)));
		FileDescriptorProto file = FileDescriptorProto.newBuilder().setName("ProtoMsg.proto")
				.addMessageType(statsMsg).build();
		try {
			// Validation resolves every type name, so an unknown name fails here.
			descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
		} catch (Descriptors.DescriptorValidationException e) {
			// Thrown from the static initializer, so the first use of ProtoMsg fails with
			// ExceptionInInitializerError.
			throw new RuntimeException(e);
		}
		statsMsgDescriptor = descriptor.getMessageTypes().get(0);
		// StatsMsg has no fields, hence the empty name list.
		statsMsgAccessorTable = new GeneratedMessage.FieldAccessorTable(statsMsgDescriptor, new String[0]);
		Descriptors.Descriptor[] types = new Descriptors.Descriptor[MESSAGES.length];
		GeneratedMessage.FieldAccessorTable[] tables = new GeneratedMessage.FieldAccessorTable[MESSAGES.length];
		for (int i = 0; i < MESSAGES.length; i++) {
			// Nested types keep the order of MESSAGES, so index i is the i-th spec.
			types[i] = statsMsgDescriptor.getNestedTypes().get(i);
			String[] names = new String[types[i].getFields().size()];
			for (int j = 0; j < names.length; j++) {
				String name = types[i].getFields().get(j).getName();
				// Capitalizes the first letter, turning appKey into AppKey. The table then uses
				// reflection to look up getAppKey, hasAppKey and the builder's setters when a
				// class first ensures its accessors.
				names[j] = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			}
			tables[i] = new GeneratedMessage.FieldAccessorTable(types[i], names);
		}
		// Assignment is by position, so ProtoMap must stay first in MESSAGES and ClientResponse
		// tenth, and likewise for each pair.
		protoMapDescriptor = types[0];
		protoMapFieldAccessorTable = tables[0];
		clientDescriptor = types[1];
		clientFieldAccessorTable = tables[1];
		cDetailDescriptor = types[2];
		cDetailFieldAccessorTable = tables[2];
		cDetailMsgDescriptor = types[3];
		cDetailMsgAccessorTable = tables[3];
		statsMsgEventDescriptor = types[4];
		statsMsgEventFieldAccessorTable = tables[4];
		pageDescriptor = types[5];
		pageFieldAccessorTable = tables[5];
		crashDescriptor = types[6];
		crashFieldAccessorTable = tables[6];
		protoErrorDescriptor = types[7];
		protoErrorFieldAccessorTable = tables[7];
		errorMsgDescriptor = types[8];
		errorMsgFieldAccessorTable = tables[8];
		clientResponseDescriptor = types[9];
		clientResponseFieldAccessorTable = tables[9];
	}
}
