package org.garlalin.gateway.wssubmitter.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The jobs of a submit request, each under the element job.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobList", propOrder = {"job"})
public class JobList {

    // Left null until getJob first runs, or until unmarshalling fills it from the job elements.
    @XmlElement(required = true)
    protected List<Job> job;

    // Never returns null. There is no setter, so jobs are added to the returned list itself.
    public List<Job> getJob() {
        if (this.job == null) {
            this.job = new ArrayList<Job>();
        }
        return this.job;
    }

}
