package org.garlalin.gateway.plugins;

import org.garlalin.gateway.model.Job;
import org.garlalin.gateway.model.JobStatus;

/**
 * Runs the jobs of one grid. PluginManager builds each with a constructor taking the DBHandler and
 * the bridge's properties.
 */
public interface GridPlugin {

	/**
	 * Starts the job on the grid; throws if the grid cannot start it.
	 */
	void submit(Job job) throws Exception;

	/**
	 * @return RUNNING while the job runs, FINISHED when it ended well, ERROR when it failed
	 */
	JobStatus getStatus(Job job);

	/**
	 * Stops the job.
	 */
	void cancel(Job job);
}
