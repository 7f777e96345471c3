/*
 * Holds the two message shapes that client and server register with Kryo.
 */
package com.quabetor.easynet;

public class Packet {
	public static class IntegerPacket{
		String username;
		String id;
		int value;
	}
	
	public static class StringPacket{
		String username;
		String id;
		String value;
	}
}
