/*
 * Enum of how reports are scheduled, with one constant, REAL_TIME, numbered 0 on the wire. Parsers
 * reach it through internalGetValueMap and valueOf(int). Reflection reaches it through the
 * descriptor ProtoMsg builds, which lists this enum second among StatsMsg's enums.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * How the server asks the client to report; only real-time is used by the code.
 */
public enum ProtoMsg$StatsMsg$ReportStrategy implements ProtocolMessageEnum {
	/**
	 * The first argument is the position in the descriptor's value list; the second is the wire
	 * number.
	 */
	REAL_TIME(0, 0);

	public static final int REAL_TIME_VALUE = 0;

	private static final Internal.EnumLiteMap<ProtoMsg$StatsMsg$ReportStrategy> internalValueMap =
			new Internal.EnumLiteMap<ProtoMsg$StatsMsg$ReportStrategy>() {
				public ProtoMsg$StatsMsg$ReportStrategy findValueByNumber(int number) {
					return ProtoMsg$StatsMsg$ReportStrategy.valueOf(number);
				}
			};

	private static final ProtoMsg$StatsMsg$ReportStrategy[] VALUES = values();

	private final int index;
	private final int value;

	private ProtoMsg$StatsMsg$ReportStrategy(int index, int value) {
		this.index = index;
		this.value = value;
	}

	public final int getNumber() {
		return value;
	}

	/**
	 * Any number other than 0 gives null, which callers must treat as an unknown value.
	 */
	public static ProtoMsg$StatsMsg$ReportStrategy valueOf(int value) {
		switch (value) {
		case 0:
			return REAL_TIME;
		default:
			return null;
		}
	}

	public static Internal.EnumLiteMap<ProtoMsg$StatsMsg$ReportStrategy> internalGetValueMap() {
		return internalValueMap;
	}

	public final Descriptors.EnumValueDescriptor getValueDescriptor() {
		return getDescriptor().getValues().get(index);
	}

	public final Descriptors.EnumDescriptor getDescriptorForType() {
		return getDescriptor();
	}

	public static final Descriptors.EnumDescriptor getDescriptor() {
		// Index 1 because ProtoMsg adds NetworkType before ReportStrategy; reordering those calls
		// breaks this lookup.
		return ProtoMsg.statsMsgDescriptor.getEnumTypes().get(1);
	}

	public static ProtoMsg$StatsMsg$ReportStrategy valueOf(Descriptors.EnumValueDescriptor desc) {
		if (desc.getType() != getDescriptor()) {
			throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
		}
		// The descriptor index equals the enum position here, since REAL_TIME is 0 in both.
		return VALUES[desc.getIndex()];
	}
}
