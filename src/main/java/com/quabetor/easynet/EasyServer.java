/*
 * Runs a KryoNet relay server that forwards every integer or string packet received from one
 * connection over TCP to all other connections, never back to the sender. startServer binds the
 * port and then starts the server's thread, and stopServer stops it.
 */
package com.quabetor.easynet;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;
import com.quabetor.easynet.Packet.IntegerPacket;
import com.quabetor.easynet.Packet.StringPacket;

import java.io.IOException;

public class EasyServer {
	
	Server server = new Server();

	public EasyServer(){
		// Registration order must match the client's so that Kryo class ids agree.
		this.register();
		this.server.addListener(new Listener(){
			
			public void received(Connection connection, Object object) {
				if (object instanceof IntegerPacket) {
					server.sendToAllExceptTCP(connection.getID(), object);
				}
				if (object instanceof StringPacket) {
					server.sendToAllExceptTCP(connection.getID(), object);
				}
			}
		});
	}
		
	public boolean startServer(int port){
		if(port < 0 || port > 65535){
			throw new IllegalArgumentException("EASYNET: Illegal port value.");
		}
		try {
			// Binds TCP and UDP to the same port; start runs only after a successful bind.
			this.server.bind(port, port);
		} catch (IOException e){
			System.out.println("EASYNET: IO Exception at server bind");
			return false;
		}
		this.server.start();
		return true;
	}
	
	private void register(){
		Kryo kryo = this.server.getKryo();
		kryo.register(String.class);
		kryo.register(int.class);
		kryo.register(IntegerPacket.class);
		kryo.register(StringPacket.class);	
	}
	
	public void stopServer(){
		this.server.stop();
	}
}
