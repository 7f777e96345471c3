/*
 * Runs a minimal demo: starts a server, connects two clients, has alice send an int and a string,
 * then prints what bob received before shutting everything down.
 */
package example;

import com.quabetor.easynet.EasyClient;
import com.quabetor.easynet.EasyServer;

public class EasyNetExample {

	public static void main(String[] args) throws InterruptedException {
		EasyServer server = new EasyServer();
		server.startServer(54555);

		EasyClient alice = new EasyClient();
		EasyClient bob = new EasyClient();
		alice.connect("localhost", 54555, "alice");
		bob.connect("localhost", 54555, "bob");

		alice.sendData("score", 42);
		alice.sendData("greeting", "Hello, bob!");
		// Waits a fixed second for the relay rather than polling as the tests do.
		Thread.sleep(1000);

		for(EasyClient.DataPacket p : bob.recievedPackets){
			// Prints stringValue when it is set, otherwise intValue.
			System.out.println("bob got from " + p.username + ": " + p.id + " = " + (p.stringValue != null ? p.stringValue : p.intValue));
		}

		alice.disconnect();
		bob.disconnect();
		server.stopServer();
	}
}
