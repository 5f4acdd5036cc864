package com.xiaomi.mobilestats.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.protobuf.TextFormat;
import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;

/** Stats records are encoded with the generated builders and read back through PARSER. */
public class ProtoMsgTest {
	private static ProtoMsg$StatsMsg$ProtoMap entry(String key, String value) {
		return ProtoMsg$StatsMsg$ProtoMap.newBuilder().setKey(key).setValue(value).build();
	}

	@Test
	public void eventIsEncodedAndReadBack() throws Exception {
		byte[] bytes = ProtoMsg$StatsMsg$Event.newBuilder().setType("event").setSessionId("s1")
				.setTime(1234567890123L).setEventId("click").addEventMap(entry("spm", "a.b.c"))
				.setPackageName("com.xiaomi.shop").build().toByteArray();

		ProtoMsg$StatsMsg$Event event = ProtoMsg$StatsMsg$Event.parseFrom(bytes);
		assertEquals("event", event.getType());
		assertEquals("s1", event.getSessionId());
		assertEquals(1234567890123L, event.getTime());
		assertEquals("click", event.getEventId());
		assertEquals("com.xiaomi.shop", event.getPackageName());
		assertEquals(1, event.getEventMapCount());
		assertEquals("a.b.c", event.getEventMap(0).getValue());
		assertFalse(event.hasLabel());
		// the builder's stream merge goes through the same parser
		assertEquals(event, ProtoMsg$StatsMsg$Event.newBuilder().mergeFrom(bytes).build());
	}

	@Test
	public void requiredFieldsAreChecked() {
		try {
			ProtoMsg$StatsMsg$Event.newBuilder().setSessionId("s1").build();
			fail("type is required");
		} catch (UninitializedMessageException expected) {
		}
		try {
			ProtoMsg$StatsMsg$Client.newBuilder().setType("client")
					.addClientMap(ProtoMsg$StatsMsg$ProtoMap.newBuilder().setKey("k").buildPartial()).build();
			fail("a map entry needs its value");
		} catch (UninitializedMessageException expected) {
		}
	}

	@Test
	public void clientAndErrorsRoundTripThroughBinaryAndDescriptors() throws Exception {
		ProtoMsg$StatsMsg$Client client = ProtoMsg$StatsMsg$Client.newBuilder().setType("client")
				.setVersionCode(20170101).setHasWifi(true).setTime(42L)
				.setNetwork(ProtoMsg$StatsMsg$NetworkType.NETWORK_UNKNOWN).addClientMap(entry("k", "v"))
				.setImei("imei").build();
		assertEquals(client, ProtoMsg$StatsMsg$Client.parseFrom(client.toByteString()));
		// the reflective text form relies on the descriptor matching the accessors
		ProtoMsg$StatsMsg$Client$Builder parsed = ProtoMsg$StatsMsg$Client.newBuilder();
		TextFormat.merge(client.toString(), parsed);
		assertEquals(client, parsed.build());

		ProtoMsg$StatsMsg$ErrorMsg errors = ProtoMsg$StatsMsg$ErrorMsg.newBuilder()
				.addError(ProtoMsg$StatsMsg$ProtoError.newBuilder().setType("error").setUrl("/x")
						.setVersionCode(3).addErrorMap(entry("code", "500")).build())
				.build();
		ProtoMsg$StatsMsg$ErrorMsg back = ProtoMsg$StatsMsg$ErrorMsg.parseFrom(errors.toByteArray());
		assertEquals("/x", back.getError(0).getUrl());
		assertEquals("500", back.getError(0).getErrorMap(0).getValue());

		ProtoMsg$StatsMsg$Page page = ProtoMsg$StatsMsg$Page.newBuilder().setType("page").setPageId("home")
				.setStartMills(1L).setEndMills(5L).addPageMap(entry("from", "push")).build();
		assertEquals(page, ProtoMsg$StatsMsg$Page.parseFrom(page.toByteArray()));
	}
}
