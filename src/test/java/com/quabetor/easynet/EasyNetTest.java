/*
 * Tests the server and client together over localhost. Each test starts a server on its own port
 * and connects named clients. It sends values, then polls the receiver's recievedPackets list
 * until enough packets arrive, and checks each packet's sender, id and value. The server is
 * stopped in a finally block so that a failed assertion leaves the port free for later tests.
 */
package com.quabetor.easynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quabetor.easynet.EasyClient.DataPacket;
import org.junit.Test;

import java.util.List;

public class EasyNetTest {

	/**
	 * Polls up to 100 times at 50 ms, about five seconds in all. It then returns the client's own
	 * list, so callers index into the live collection.
	 */
	private static List<DataPacket> waitFor(EasyClient client, int count) throws InterruptedException {
		for(int i = 0; i < 100 && client.recievedPackets.size() < count; i++){
			Thread.sleep(50);
		}
		assertTrue("fewer than " + count + " packets arrived", client.recievedPackets.size() >= count);
		return client.recievedPackets;
	}

	/**
	 * Checks all four fields, so a packet sent with an int must carry a null stringValue, and one
	 * sent with a string must carry intValue 0.
	 */
	private static void assertPacket(DataPacket p, String username, String id, String stringValue, int intValue){
		assertEquals(username, p.username);
		assertEquals(id, p.id);
		assertEquals(stringValue, p.stringValue);
		assertEquals(intValue, p.intValue);
	}

	@Test
	public void relaysEachValueToEveryOtherClient() throws InterruptedException {
		EasyServer server = new EasyServer();
		assertTrue(server.startServer(54561));
		EasyClient alice = new EasyClient(), bob = new EasyClient(), carol = new EasyClient();
		assertTrue(alice.connect("localhost", 54561, "alice"));
		bob.connect("localhost", 54561, "bob");
		carol.connect("localhost", 54561, "carol");
		try {
			alice.sendData("score", 42);
			alice.sendData("name", "Alice");
			for(EasyClient other : new EasyClient[]{bob, carol}){
				List<DataPacket> got = waitFor(other, 2);
				assertPacket(got.get(0), "alice", "score", null, 42);
				assertPacket(got.get(1), "alice", "name", "Alice", 0);
			}
			// bob's list is read while more of alice's packets arrive
			for(int i = 0; i < 300; i++){
				alice.sendData("burst", i);
			}
			int seen = 0;
			// Each pass recounts from zero by iterating the live list, until 302 are seen or five
			// seconds pass.
			for(long end = System.currentTimeMillis() + 5000; seen < 302 && System.currentTimeMillis() < end; ){
				seen = 0;
				for(DataPacket p : bob.recievedPackets){
					seen++;
				}
			}
			assertEquals(302, seen);
			// anything relayed back to alice would reach her before carol's answer
			carol.sendData("reply", "hi");
			assertPacket(waitFor(alice, 1).get(0), "carol", "reply", "hi", 0);
		} finally {
			alice.disconnect();
			bob.disconnect();
			carol.disconnect();
			server.stopServer();
		}
	}

	@Test
	public void recordsOnceAfterReconnectAndServerRestart() throws InterruptedException {
		EasyServer server = new EasyServer();
		EasyClient alice = new EasyClient(), bob = new EasyClient();
		// The same server and client objects are reused for a second round. Indexes 0 and 1 must
		// be first then second, so a packet recorded twice would break index 1.
		for(int round = 0; round < 2; round++){
			server.startServer(54562);
			alice.connect("localhost", 54562, "alice");
			bob.connect("localhost", 54562, "bob");
			try {
				alice.sendData("first", 1);
				alice.sendData("second", 2);
				List<DataPacket> got = waitFor(bob, 2);
				assertPacket(got.get(0), "alice", "first", null, 1);
				assertPacket(got.get(1), "alice", "second", null, 2);
			} finally {
				alice.disconnect();
				bob.disconnect();
				server.stopServer();
			}
		}
	}

	@Test
	public void rejectsIllegalPortsAndReportsFailedConnectOrBind() throws InterruptedException {
		// Both values lie just outside the valid 0 to 65535 port range.
		for(int port : new int[]{-1, 65536}){
			try {
				new EasyClient().connect("localhost", port, "alice");
				fail("connect accepted port " + port);
			} catch (IllegalArgumentException e){
				assertEquals("EASYNET: Illegal port value.", e.getMessage());
			}
			try {
				new EasyServer().startServer(port);
				fail("startServer accepted port " + port);
			} catch (IllegalArgumentException e){
				assertEquals("EASYNET: Illegal port value.", e.getMessage());
			}
		}
		EasyClient client = new EasyClient();
		// No server listens on 54563 yet, so connect must return false, and disconnect afterwards
		// must not throw.
		assertFalse(client.connect("localhost", 54563, "alice"));
		client.disconnect();
		EasyServer server = new EasyServer();
		assertTrue(server.startServer(54563));
		try {
			EasyServer busy = new EasyServer();
			// The port is already bound by the first server, so this bind fails. After 100 ms its
			// update thread must be null.
			assertFalse(busy.startServer(54563));
			Thread.sleep(100);
			assertNull("a server that failed to bind kept running", busy.server.getUpdateThread());
		} finally {
			server.stopServer();
		}
	}
}
