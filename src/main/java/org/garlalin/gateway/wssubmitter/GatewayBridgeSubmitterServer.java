package org.garlalin.gateway.wssubmitter;

import javax.xml.ws.Endpoint;

import org.apache.log4j.Logger;

/**
 * Starts the web service (3G Bridge) endpoint at the address given as first argument, or at
 * DEFAULT_ADDRESS; its WSDL is served at that address plus ?wsdl.
 */
public class GatewayBridgeSubmitterServer {

	private static final Logger LOG = Logger.getLogger(GatewayBridgeSubmitterServer.class);

	public final static String DEFAULT_ADDRESS = "http://localhost:8080/3gbridgesubmitter/3gbridgesubmitter";

	public static void main(String[] args) {
		String address = args.length > 0 ? args[0] : DEFAULT_ADDRESS;
		// publish returns once the endpoint is served, so main returns while the service keeps
		// running.
		Endpoint.publish(address, new GatewayBridgeSubmitterService());
		LOG.info("Serving " + address + "?wsdl");
	}
}
