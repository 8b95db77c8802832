/**
 * Places every bound class in this package into the service's XML namespace.
 */
@XmlSchema(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl")
package org.garlalin.gateway.wssubmitter.client;

import javax.xml.bind.annotation.XmlSchema;
