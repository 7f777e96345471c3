/*
 * Wraps a KryoNet client that sends integer or string values tagged with an id and username, and
 * collects values relayed back from other clients. The constructor registers the packet classes
 * and installs a listener that turns each incoming packet into a DataPacket. connect must run
 * before any packet arrives, since it creates the list that the listener appends to.
 */
package com.quabetor.easynet;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.quabetor.easynet.Packet.IntegerPacket;
import com.quabetor.easynet.Packet.StringPacket;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EasyClient {

	public EasyClient(){
		// Kryo numbers classes by the order they are registered, so this order must match the
		// server's.
		this.register();
		client.addListener(new Listener(){
			public void received(Connection connection, Object object) {
				if (object instanceof IntegerPacket) {
					recievedPackets.add(new DataPacket(((IntegerPacket)object).username, ((IntegerPacket) object).id, ((IntegerPacket) object).value));
					System.out.println("Packet of type: " + ((IntegerPacket) object).id + " with value of " + ((IntegerPacket) object).value + " recieved from user: " + ((IntegerPacket) object).username);
				}
				if (object instanceof StringPacket) {
					recievedPackets.add(new DataPacket(((StringPacket)object).username, ((StringPacket) object).id, ((StringPacket) object).value));
					System.out.println("Packet of type: " + ((StringPacket) object).id + " with value of " + ((StringPacket) object).value + " recieved from user: " + ((StringPacket) object).username);
				}
			}
		});
		// Connect timeout in milliseconds.
		timeout = 5000;
	}
	Client client = new Client();
	int timeout;
	String username;
	public List<DataPacket> recievedPackets;
	
	public boolean connect(String ipAddress, int port, String username){
		// Each connect starts a fresh, thread-safe list, which drops packets kept from an earlier
		// session.
		recievedPackets = new CopyOnWriteArrayList<DataPacket>();

		if(port < 0 || port > 65535){
			throw new IllegalArgumentException("EASYNET: Illegal port value.");
		}
		client.start();
		try {
			// The same port is used for both TCP and UDP.
			client.connect(this.timeout, ipAddress, port, port);
		} catch (IOException ioe){
			System.out.println("EASYNET: IO Exception occured at client connection.");
			client.stop();
			return false;
		}
		
		// Set only on success; sendData stamps packets with this value, which is null before the
		// first successful connect.
		this.username = username;
		return true;
	}
	
	private void register(){
		Kryo kryo = this.client.getKryo();
		kryo.register(String.class);
		kryo.register(int.class);
		kryo.register(IntegerPacket.class);
		kryo.register(StringPacket.class);	
	}
	
	public void disconnect(){
		this.client.stop();
	}
	
	public void sendData(String id, int value){
		IntegerPacket intPack = new IntegerPacket();
		intPack.username = this.username;
		intPack.id = id;
		intPack.value = value;
		this.client.sendTCP(intPack);
	}
	
	public void sendData(String id, String value){
		StringPacket stringPack = new StringPacket();
		stringPack.username = this.username;
		stringPack.id = id;
		stringPack.value = value;
		this.client.sendTCP(stringPack);
	}
	
	/**
	 * Only one value field is set per instance: from an integer packet stringValue stays null, and
	 * from a string packet intValue stays 0.
	 */
	public class DataPacket{
		public String username;
		public String id;
		public String stringValue;
		public int intValue;
		public DataPacket(String username, String id, String value){
			this.username = username;
			this.id = id;
			this.stringValue = value;
		}
		public DataPacket(String username, String id, int value){
			this.username = username;
			this.id = id;
			this.intValue = value;
		}
	}
	
	
}
