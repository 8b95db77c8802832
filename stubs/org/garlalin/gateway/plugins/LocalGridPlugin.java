package org.garlalin.gateway.plugins;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.garlalin.gateway.db.DBHandler;
import org.garlalin.gateway.model.Job;
import org.garlalin.gateway.model.JobStatus;

/**
 * Stand-in for a grid: a real grid commands other machines and cannot be had here. This one runs
 * each job on this machine as the command alg with args split on white space, in the job's folder
 * jobs.dir/&lt;id&gt;. Exit code 0 is FINISHED, any other ERROR.
 */
public class LocalGridPlugin implements GridPlugin {

	private final File jobsDir;
	private final Map<String, Process> processes = new ConcurrentHashMap<String, Process>();

	public LocalGridPlugin(DBHandler dbHandler, Properties properties) {
		this.jobsDir = new File(properties.getProperty("jobs.dir"));
	}

	@Override
	public void submit(Job job) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(job.getAlg());
		for (String arg : job.getArgs().split("\\s+")) {
			if (!arg.isEmpty()) {
				command.add(arg);
			}
		}
		// A job with neither inputs nor outputs has no folder yet.
		File folder = new File(jobsDir, job.getId());
		folder.mkdirs();
		processes.put(job.getId(), new ProcessBuilder(command).directory(folder).inheritIO().start());
	}

	/**
	 * A job this plugin does not run, as after a restart, is ERROR.
	 */
	@Override
	public JobStatus getStatus(Job job) {
		Process process = processes.get(job.getId());
		if (process != null && process.isAlive()) {
			return JobStatus.RUNNING;
		}
		processes.remove(job.getId());
		return process != null && process.exitValue() == 0 ? JobStatus.FINISHED : JobStatus.ERROR;
	}

	@Override
	public void cancel(Job job) {
		Process process = processes.remove(job.getId());
		if (process != null) {
			process.destroy();
		}
	}
}
