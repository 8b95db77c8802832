/*
 * Holds job states as repeated required status elements of enumerated values. It is the body of
 * getStatusResponse, and the getter creates an empty list on first call, so callers add to it
 * directly.
 */
package org.garlalin.gateway.wssubmitter.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusList", propOrder = {"status"})
public class StatusList {
	
    @XmlElement(required = true)
    protected List<JobStatus> status;

    public List<JobStatus> getStatus() {
    	if (this.status == null) {
    		this.status = new ArrayList<JobStatus>();
    	}
        return this.status;
    }

}
