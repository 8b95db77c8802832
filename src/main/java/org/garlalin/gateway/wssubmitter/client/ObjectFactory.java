/*
 * Registers with JAXB how to create each bean in this package and how to wrap a bean in a named
 * top-level element of the service namespace. The bean factory methods just construct empty
 * instances. The JAXBElement methods pair a precomputed QName with the declared type, so the
 * runtime can marshal request and response bodies whose class alone does not say which element
 * they are. JobIDList, for example, serves as submitResponse, getOutputRequest,
 * getFinishedResponse, getStatusRequest and deleteRequest. Only the element name tells these
 * apart.
 */
package org.garlalin.gateway.wssubmitter.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName is built once and reused on every wrapper call. Its local part must match the
     * name in the corresponding XmlElementDecl, or the declared and produced element names
     * diverge.
     */
    private final static QName _SubmitResponse_QNAME = new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "submitResponse");
    private final static QName _SubmitRequest_QNAME = new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "submitRequest");
    private final static QName _GetOutputResponse_QNAME = new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "getOutputResponse");
    private final static QName _GetOutputRequest_QNAME = new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "getOutputRequest");
    private final static QName _GetFinishedRequest_QNAME = new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "getFinishedRequest");
    private final static QName _GetFinishedResponse_QNAME = new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "getFinishedResponse");
    private final static QName _GetStatusRequest_QNAME = new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "getStatusRequest");
    private final static QName _GetStatusResponse_QNAME = new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "getStatusResponse");
    private final static QName _DeleteRequest_QNAME = new QName("http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", "deleteRequest");

    public OutputList createOutputList() {
        return new OutputList();
    }
    
    public JobOutput createJobOutput() {
        return new JobOutput();
    }
    
    public LogicalFile createLogicalFile() {
        return new LogicalFile();
    }

    public JobList createJobList() {
        return new JobList();
    }
    
    public Job createJob() {
        return new Job();
    }
    
    public StatusList createStatusList() {
        return new StatusList();
    }

    public JobIDList createJobIDList() {
        return new JobIDList();
    }

    @XmlElementDecl(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", name = "submitResponse")
    public JAXBElement<JobIDList> createSubmitResponse(JobIDList value) {
        // The null third argument is the scope, which marks this as a global element rather than
        // one local to a type.
        return new JAXBElement<JobIDList>(_SubmitResponse_QNAME, JobIDList.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", name = "submitRequest")
    public JAXBElement<JobList> createSubmitRequest(JobList value) {
        return new JAXBElement<JobList>(_SubmitRequest_QNAME, JobList.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", name = "getOutputResponse")
    public JAXBElement<OutputList> createGetOutputResponse(OutputList value) {
        return new JAXBElement<OutputList>(_GetOutputResponse_QNAME, OutputList.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", name = "getOutputRequest")
    public JAXBElement<JobIDList> createGetOutputRequest(JobIDList value) {
        return new JAXBElement<JobIDList>(_GetOutputRequest_QNAME, JobIDList.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", name = "getFinishedRequest")
    public JAXBElement<String> createGetFinishedRequest(String value) {
        // The finished request carries a bare string rather than a bean, so the element wraps
        // String directly.
        return new JAXBElement<String>(_GetFinishedRequest_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", name = "getFinishedResponse")
    public JAXBElement<JobIDList> createGetFinishedResponse(JobIDList value) {
        return new JAXBElement<JobIDList>(_GetFinishedResponse_QNAME, JobIDList.class, null, value);
    }
    
    @XmlElementDecl(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", name = "getStatusRequest")
    public JAXBElement<JobIDList> createGetStatusRequest(JobIDList value) {
        return new JAXBElement<JobIDList>(_GetStatusRequest_QNAME, JobIDList.class, null, value);
    }
    
    @XmlElementDecl(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", name = "getStatusResponse")
    public JAXBElement<StatusList> createGetStatusResponse(StatusList value) {
        // The status response carries a StatusList whose entries are JobStatus constant names.
        return new JAXBElement<StatusList>(_GetStatusResponse_QNAME, StatusList.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.edges-grid.eu/wsdl/3GBridgeSubmitter.wsdl", name = "deleteRequest")
    public JAXBElement<JobIDList> createDeleteRequest(JobIDList value) {
        return new JAXBElement<JobIDList>(_DeleteRequest_QNAME, JobIDList.class, null, value);
    }

}
