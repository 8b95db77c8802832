/*
 * Describes one job to submit, bound field by field to XML. Its elements are written in the order
 * usercert, alg, grid, args, inputs, outputs, and every element except usercert is marked
 * required. The scalar fields have plain getters and setters. The two lists have only getters, and
 * each creates an empty list on its first call, so callers fill them by adding to the returned
 * live list.
 */
package org.garlalin.gateway.wssubmitter.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Job", propOrder = {"usercert", "alg", "grid", "args", "inputs", "outputs"})
public class Job {

    protected String usercert;
    @XmlElement(required = true)
    protected String alg;
    @XmlElement(required = true)
    protected String grid;
    @XmlElement(required = true)
    protected String args;
    @XmlElement(required = true)
    protected List<LogicalFile> inputs;
    @XmlElement(required = true)
    protected List<String> outputs;
    
    public String getUsercert() {
        return usercert;
    }

    public void setUsercert(String value) {
        this.usercert = value;
    }

    public String getAlg() {
        return alg;
    }
    
    public void setAlg(String value) {
        this.alg = value;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String value) {
        this.grid = value;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String value) {
        this.args = value;
    }

    public List<LogicalFile> getInputs() {
    	// Lazy creation means the getter never returns null, and items added to the returned list
    	// are what gets marshalled.
    	if (this.inputs == null) {
    		this.inputs = new ArrayList<LogicalFile>();
    	}
        return this.inputs;
    }
    
    public List<String> getOutputs() {
    	if (this.outputs == null) {
    		this.outputs = new ArrayList<String>();
    	}
        return this.outputs;
    }

}
