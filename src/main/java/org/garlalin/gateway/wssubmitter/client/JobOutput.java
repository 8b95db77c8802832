/*
 * Groups the output files of one job as repeated output elements of type LogicalFile. The getter
 * creates an empty list on first use, so callers add to it directly.
 */
package org.garlalin.gateway.wssubmitter.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobOutput", propOrder = {"output"})
public class JobOutput {
	
	protected List<LogicalFile> output;
	
    public List<LogicalFile> getOutput() {
    	if (this.output == null) {
    		this.output = new ArrayList<LogicalFile>();
    	}
        return this.output;
    }

}
