/*
 * Runs one background loop that moves jobs between statuses through their grid plugins and the
 * database. Each submit round hands every INIT job to the plugin named by its grid and stores
 * RUNNING or ERROR. Each update round, on its own clock, first asks plugins to stop CANCEL jobs
 * and then polls RUNNING jobs, storing any status that is no longer RUNNING. The two deadlines are
 * kept apart, so one thread honours both intervals and sleeps until the earlier of them.
 */
package org.garlalin.gateway;

import org.apache.log4j.Logger;
import org.garlalin.gateway.db.DBHandler;
import org.garlalin.gateway.model.Job;
import org.garlalin.gateway.model.JobStatus;
import org.garlalin.gateway.plugins.GridPlugin;
import org.garlalin.gateway.plugins.PluginManager;

/**
 * Hands the INIT jobs to the plugins of their grids every sleepInterval seconds, and asks the
 * plugins about the RUNNING jobs every updateInterval seconds. Jobs set to CANCEL are stopped by
 * their plugins and stay stored as CANCEL.
 */
public class QueueManager extends Thread {

	private static final Logger LOG = Logger.getLogger(QueueManager.class);

	private final PluginManager pluginManager;
	private final DBHandler dbHandler;
	/**
	 * Intervals arrive in seconds and are multiplied by a long, so 3600 becomes 3600000 ms in long
	 * arithmetic with no int overflow.
	 */
	private final long updateMillis;
	private final long sleepMillis;

	public QueueManager(PluginManager pluginManager, DBHandler dbHandler, int updateInterval, int sleepInterval) {
		super("QueueManager");
		this.pluginManager = pluginManager;
		this.dbHandler = dbHandler;
		this.updateMillis = updateInterval * 1000L;
		this.sleepMillis = sleepInterval * 1000L;
	}

	@Override
	public void run() {
		// Both deadlines start at 0, so the first pass submits and updates at once.
		long nextSubmit = 0;
		long nextUpdate = 0;
		while (true) {
			try {
				if (System.currentTimeMillis() >= nextSubmit) {
					submitJobs();
					nextSubmit = System.currentTimeMillis() + sleepMillis;
				}
				if (System.currentTimeMillis() >= nextUpdate) {
					updateJobs();
					nextUpdate = System.currentTimeMillis() + updateMillis;
				}
			} catch (RuntimeException e) {
				LOG.error("Queue manager round failed", e);
			}
			try {
				// Sleeps until the earlier deadline. The floor of 1 ms keeps a deadline already
				// past from giving a negative value, which Thread.sleep rejects. An interrupt ends
				// the thread.
				Thread.sleep(Math.max(1, Math.min(nextSubmit, nextUpdate) - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void submitJobs() {
		for (Job job : dbHandler.getJobs(JobStatus.INIT)) {
			GridPlugin plugin = pluginManager.getPlugin(job.getGrid());
			// ERROR is the default, so a missing plugin and a submit that throws both store ERROR.
			// Only a submit that returns normally stores RUNNING.
			JobStatus status = JobStatus.ERROR;
			if (plugin == null) {
				LOG.warn("No plugin for grid " + job.getGrid() + " of job " + job.getId());
			} else {
				try {
					plugin.submit(job);
					status = JobStatus.RUNNING;
				} catch (Exception e) {
					LOG.warn("Grid " + job.getGrid() + " cannot start job " + job.getId(), e);
				}
			}
			// Each job is stored right after its own submit, so a database failure later in the
			// list leaves the earlier jobs already updated.
			dbHandler.updateJobStatus(job.getId(), status);
			LOG.info("Job " + job.getId() + " is " + status);
		}
	}

	private void updateJobs() {
		// CANCEL jobs keep their status here, so every update round calls cancel on them again.
		for (Job job : dbHandler.getJobs(JobStatus.CANCEL)) {
			GridPlugin plugin = pluginManager.getPlugin(job.getGrid());
			if (plugin != null) {
				plugin.cancel(job);
			}
		}
		for (Job job : dbHandler.getJobs(JobStatus.RUNNING)) {
			GridPlugin plugin = pluginManager.getPlugin(job.getGrid());
			// A RUNNING job whose grid has no plugin becomes ERROR. Only a change is written, so
			// jobs still RUNNING cause no update.
			JobStatus status = plugin == null ? JobStatus.ERROR : plugin.getStatus(job);
			if (status != JobStatus.RUNNING) {
				dbHandler.updateJobStatus(job.getId(), status);
				LOG.info("Job " + job.getId() + " is " + status);
			}
		}
	}
}
