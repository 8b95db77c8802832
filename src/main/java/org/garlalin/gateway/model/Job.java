/*
 * Carries one job's fields as read from or written to the database, with only the status
 * changeable afterwards. Input and output files are kept as two maps from logical name to path.
 * Both maps keep insertion order, so names come back in the order they were added.
 */
package org.garlalin.gateway.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A job of the bridge, with its input and output files, each a logical name with its path.
 */
public class Job {

	private final String id;
	private final String usercert;
	private final String alg;
	private final String grid;
	private final String args;
	private JobStatus status;
	/**
	 * Adding the same logical name twice keeps only the last path.
	 */
	private final Map<String, String> inputs = new LinkedHashMap<String, String>();
	private final Map<String, String> outputs = new LinkedHashMap<String, String>();

	public Job(String id, String usercert, String alg, String grid, String args, JobStatus status) {
		this.id = id;
		this.usercert = usercert;
		this.alg = alg;
		this.grid = grid;
		this.args = args;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getUsercert() {
		return usercert;
	}

	public String getAlg() {
		return alg;
	}

	public String getGrid() {
		return grid;
	}

	public String getArgs() {
		return args;
	}

	public JobStatus getStatus() {
		return status;
	}

	public void setStatus(JobStatus status) {
		this.status = status;
	}

	public void addInput(String logicalName, String path) {
		inputs.put(logicalName, path);
	}

	public void addOutput(String logicalName, String path) {
		outputs.put(logicalName, path);
	}

	/**
	 * The returned set is a live view of the map's keys. Removing a name from it drops that input,
	 * and adding to it throws UnsupportedOperationException.
	 */
	public Set<String> getInputs() {
		return inputs.keySet();
	}

	public Set<String> getOutputs() {
		return outputs.keySet();
	}

	/**
	 * Returns null for a name that was never added.
	 */
	public String getInputPath(String logicalName) {
		return inputs.get(logicalName);
	}

	public String getOutputPath(String logicalName) {
		return outputs.get(logicalName);
	}
}
