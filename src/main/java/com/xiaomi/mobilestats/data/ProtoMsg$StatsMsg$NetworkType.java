/*
 * Maps the protobuf NetworkType enum, whose only constant is NETWORK_UNKNOWN, between wire numbers
 * and descriptors. valueOf(int) and the internal value map turn a number into a constant.
 * getValueDescriptor and valueOf(descriptor) link the constant to the first enum type of the
 * StatsMsg descriptor by its position.
 */
package com.xiaomi.mobilestats.data;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Network the client is on; only the unknown value is used by the code.
 */
public enum ProtoMsg$StatsMsg$NetworkType implements ProtocolMessageEnum {
	/**
	 * The first argument is the position in the descriptor's value list and the second is the wire
	 * number, both 0 here.
	 */
	NETWORK_UNKNOWN(0, 0);

	public static final int NETWORK_UNKNOWN_VALUE = 0;

	/**
	 * Handed to the protobuf runtime so that it can turn parsed numbers into constants; it only
	 * forwards to valueOf(int).
	 */
	private static final Internal.EnumLiteMap<ProtoMsg$StatsMsg$NetworkType> internalValueMap =
			new Internal.EnumLiteMap<ProtoMsg$StatsMsg$NetworkType>() {
				public ProtoMsg$StatsMsg$NetworkType findValueByNumber(int number) {
					return ProtoMsg$StatsMsg$NetworkType.valueOf(number);
				}
			};

	private static final ProtoMsg$StatsMsg$NetworkType[] VALUES = values();

	private final int index;
	private final int value;

	private ProtoMsg$StatsMsg$NetworkType(int index, int value) {
		this.index = index;
		this.value = value;
	}

	public final int getNumber() {
		return value;
	}

	/**
	 * Only 0 maps to a constant. Any other number, for example 1, gives null, so callers must
	 * handle a missing constant.
	 */
	public static ProtoMsg$StatsMsg$NetworkType valueOf(int value) {
		switch (value) {
		case 0:
			return NETWORK_UNKNOWN;
		default:
			return null;
		}
	}

	public static Internal.EnumLiteMap<ProtoMsg$StatsMsg$NetworkType> internalGetValueMap() {
		return internalValueMap;
	}

	/**
	 * Looks up the descriptor value by position (index), not by wire number.
	 */
	public final Descriptors.EnumValueDescriptor getValueDescriptor() {
		return getDescriptor().getValues().get(index);
	}

	public final Descriptors.EnumDescriptor getDescriptorForType() {
		return getDescriptor();
	}

	public static final Descriptors.EnumDescriptor getDescriptor() {
		return ProtoMsg.statsMsgDescriptor.getEnumTypes().get(0);
	}

	/**
	 * Rejects a descriptor from another enum type, then indexes VALUES by the descriptor's
	 * position. This relies on the declaration order matching the descriptor's value order.
	 */
	public static ProtoMsg$StatsMsg$NetworkType valueOf(Descriptors.EnumValueDescriptor desc) {
		if (desc.getType() != getDescriptor()) {
			throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
		}
		return VALUES[desc.getIndex()];
	}
}
