package org.garlalin.gateway.wssubmitter;

import javax.xml.ws.Endpoint;

/**
 * Starts the web service (3G Bridge) endpoint at the address given as first argument, or at
 * DEFAULT_ADDRESS; its WSDL is served at that address plus ?wsdl.
 */
public class GatewayBridgeSubmitterServer {

	public final static String DEFAULT_ADDRESS = "http://localhost:8080/3gbridgesubmitter/3gbridgesubmitter";

	public static void main(String[] args) {
		String address = args.length > 0 ? args[0] : DEFAULT_ADDRESS;
		Endpoint.publish(address, new GatewayBridgeSubmitterService());
		System.out.println("Serving " + address + "?wsdl");
	}
}
