/*
 * Wraps a list of job identifier strings, written as repeated required jobid elements.
 * ObjectFactory uses it as the body of the submit response and of the status, output, finished and
 * delete requests.
 */
package org.garlalin.gateway.wssubmitter.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobIDList", propOrder = {"jobid"})
public class JobIDList {

    @XmlElement(required = true)
    protected List<String> jobid;

    public List<String> getJobid() {
    	if (this.jobid == null) {
    		this.jobid = new ArrayList<String>();
    	}
        return this.jobid;
    }

}
