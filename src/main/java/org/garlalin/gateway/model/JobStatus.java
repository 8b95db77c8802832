package org.garlalin.gateway.model;

/**
 * Status of a job inside the bridge. PREPARE: its inputs are being downloaded; INIT: ready for its
 * grid; CANCEL: deleted while running, to be stopped by its plugin.
 */
public enum JobStatus {
	/**
	 * Stored by name, so renaming a constant breaks rows already stored.
	 */
	INIT, PREPARE, RUNNING, FINISHED, ERROR, TEMPFAILED, CANCEL
}
