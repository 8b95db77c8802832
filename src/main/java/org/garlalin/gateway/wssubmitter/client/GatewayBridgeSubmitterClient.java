/*
 * Builds client proxies for the bridge submitter web service on top of the standard JAX-WS Service
 * class. Each constructor chooses where the service description is loaded from: a caller-supplied
 * address string, an explicit URL with a service QName, or a fixed default resolved once in the
 * static initializer. The getG3BridgeSubmitterPort methods then ask the base Service for a
 * GatewayBridgeSubmitter proxy bound to the port QName, optionally configured with
 * WebServiceFeatures. The namespace in every QName must match the one declared in the loaded
 * description and in this package's schema annotation.
 */
package org.garlalin.gateway.wssubmitter.client;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

import org.garlalin.gateway.wssubmitter.GatewayBridgeSubmitter;

@WebServiceClient(name = "GatewayBridgeSubmitterServiceService", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", wsdlLocation = "http://bridge-host.example:8080/3gbridgesubmitter/3gbridgesubmitter?wsdl")
public class GatewayBridgeSubmitterClient extends Service {

    private final static URL GATEWAYBRIDGESUBMITTERSERVICESERVICE_WSDL_LOCATION;

    static {
    	// The local variable lets the final static field be assigned exactly once, after the try
    	// block, whether or not parsing succeeds.
    	URL url = null;
    	try {
    		url = new URL("http://bridge-host.example:8080/3gbridgesubmitter/3gbridgesubmitter?wsdl");
    	}
    	catch (MalformedURLException e) {
    		e.printStackTrace();
    	}
    	GATEWAYBRIDGESUBMITTERSERVICESERVICE_WSDL_LOCATION = url;
    }

    /**
     * Throws MalformedURLException before any network access if addr cannot be parsed; the service
     * name is fixed, so addr must point at a description that declares that service.
     */
    public GatewayBridgeSubmitterClient(String addr) throws MalformedURLException {
        super(new URL(addr), new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "GatewayBridgeSubmitterServiceService"));
    }
    
    public GatewayBridgeSubmitterClient(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the default location computed by the static initializer.
     */
    public GatewayBridgeSubmitterClient() {
        super(GATEWAYBRIDGESUBMITTERSERVICESERVICE_WSDL_LOCATION, new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "GatewayBridgeSubmitterServiceService"));
    }

    @WebEndpoint(name = "G3BridgeSubmitterPort")
    public GatewayBridgeSubmitter getG3BridgeSubmitterPort() {
        // The port QName must name a port in the loaded description; the base Service returns a
        // proxy implementing GatewayBridgeSubmitter whose calls are sent to that port.
        return super.getPort(new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "G3BridgeSubmitterPort"), GatewayBridgeSubmitter.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     * @return
     *     returns GatewayBridgeSubmitter
     */
    @WebEndpoint(name = "G3BridgeSubmitterPort")
    public GatewayBridgeSubmitter getG3BridgeSubmitterPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "G3BridgeSubmitterPort"), GatewayBridgeSubmitter.class, features);
    }

}
