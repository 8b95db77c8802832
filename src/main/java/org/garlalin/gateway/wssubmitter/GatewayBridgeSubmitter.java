/*
 * Declares the SOAP contract of the bridge submitter: a client submits jobs to get their IDs, then
 * passes those IDs back to query status, fetch output locations or delete the jobs. getFinished
 * instead takes a grid name and returns the IDs of that grid's finished jobs.
 * GatewayBridgeSubmitterService and GatewayBridgeSubmitterServiceFacade both implement it, and the
 * service hands each call on to the facade unchanged.
 */
package org.garlalin.gateway.wssubmitter;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.garlalin.gateway.wssubmitter.client.JobIDList;
import org.garlalin.gateway.wssubmitter.client.JobList;
import org.garlalin.gateway.wssubmitter.client.ObjectFactory;
import org.garlalin.gateway.wssubmitter.client.OutputList;
import org.garlalin.gateway.wssubmitter.client.StatusList;

/**
 * With BARE parameter style, each operation's single parameter is the whole body element of the
 * message. XmlSeeAlso registers ObjectFactory so that JAXB can bind the client list types.
 */
@WebService(name = "G3BridgeSubmitter", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso(ObjectFactory.class)
public interface GatewayBridgeSubmitter {

	@WebMethod
	@WebResult(name = "submitResponse", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", partName = "jobids")
	public JobIDList submit(
			@WebParam(partName = "jobs", name = "submitRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") JobList jobs);

	@WebMethod
	@WebResult(name = "getStatusResponse", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", partName = "statuses")
	public StatusList getStatus(
			@WebParam(partName = "jobids", name = "getStatusRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") JobIDList jobids);

	/**
	 * No WebResult is declared because the operation returns nothing to the caller.
	 */
	@WebMethod
	public void delete(
			@WebParam(partName = "jobids", name = "deleteRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") JobIDList jobids);

	@WebMethod
	@WebResult(name = "getOutputResponse", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", partName = "outputs")
	public OutputList getOutput(
			@WebParam(partName = "jobids", name = "getOutputRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") JobIDList jobids);

	/**
	 * Unlike the other operations, this one takes a plain grid string rather than a list of job
	 * IDs.
	 */
	@WebMethod
	@WebResult(name = "getFinishedResponse", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", partName = "jobids")
	public JobIDList getFinished(
			@WebParam(partName = "grid", name = "getFinishedRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") String grid);
}
