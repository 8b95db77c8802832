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
 * Web service (3G Bridge) endpoint.
 */
@WebService(name = "G3BridgeSubmitter", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso(ObjectFactory.class)
public class GatewayBridgeSubmitterService implements GatewayBridgeSubmitter {

	/**
	 * Every endpoint instance builds its own facade, and that constructor loads properties, sets
	 * up the database, re-queues stored downloads and starts a queue manager, so creating a second
	 * instance repeats all of this.
	 */
	private GatewayBridgeSubmitterServiceFacade facade;

	public GatewayBridgeSubmitterService() {
		this.facade = new GatewayBridgeSubmitterServiceFacade();
	}

	/**
	 * Send a list of jobs to register them and start downloading their
	 * required inputs.
	 * 
	 * @param jobs
	 * @return the identifiers of the submitted jobs
	 */

	@WebMethod
	@WebResult(name = "submitResponse", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", partName = "jobids")
	public JobIDList submit(
			@WebParam(partName = "jobs", name = "submitRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") JobList jobs) {

		// Any IllegalArgumentException from an input or output file name ends the whole request,
		// but jobs earlier in the same list have already been stored.
		return facade.submit(jobs);
	}

	/**
	 * Get a list of statuses for a given list of job identifiers.
	 * 
	 * @param jobids
	 */

	@WebMethod
	@WebResult(name = "getStatusResponse", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", partName = "statuses")
	public StatusList getStatus(
			@WebParam(partName = "jobids", name = "getStatusRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") JobIDList jobids) {

		// Unknown IDs are skipped, so the reply can hold fewer statuses than there were IDs.
		return facade.getStatus(jobids);
	}

	/**
	 * Send a list of job identifiers to remove all internal references to those
	 * tasks. Tasks that are currently running are cancelled instead of removed.
	 * 
	 * @param jobids
	 */

	@WebMethod
	public void delete(
			@WebParam(partName = "jobids", name = "deleteRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") JobIDList jobids) {

		// Unknown IDs are only logged; running jobs stay stored with status CANCEL.
		facade.delete(jobids);
	}

	/**
	 * Send a list of job identifiers to fetch the URLs of their outputs.
	 * 
	 * @param jobids
	 * @return the outputs of each job, or null if any job is unknown
	 */

	@WebMethod
	@WebResult(name = "getOutputResponse", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", partName = "outputs")
	public OutputList getOutput(
			@WebParam(partName = "jobids", name = "getOutputRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") JobIDList jobids) {

		// A single unknown ID makes this return null instead of a partial list.
		return facade.getOutput(jobids);
	}

	/**
	 * Get a list of job identifiers that are currently in the state of FINISHED
	 * for a certain grid infrastructure identifier.
	 * 
	 * @param grid
	 * @return the identifiers of the finished jobs
	 */

	@WebMethod
	@WebResult(name = "getFinishedResponse", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", partName = "jobids")
	public JobIDList getFinished(
			@WebParam(partName = "grid", name = "getFinishedRequest", targetNamespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl") String grid) {

		// Only the jobs the database reports as finished for this grid are listed.
		return facade.getFinished(grid);
	}

}
