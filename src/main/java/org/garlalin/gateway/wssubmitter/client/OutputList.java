/*
 * Holds one JobOutput per job as repeated required output elements. It is the body of
 * getOutputResponse, and its getter creates the list lazily, so it never returns null.
 */
package org.garlalin.gateway.wssubmitter.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OutputList", propOrder = {"output"})
public class OutputList {

    @XmlElement(required = true)
    protected List<JobOutput> output;

    public List<JobOutput> getOutput() {
        if (this.output == null) {
            this.output = new ArrayList<JobOutput>();
        }
        return this.output;
    }

}
