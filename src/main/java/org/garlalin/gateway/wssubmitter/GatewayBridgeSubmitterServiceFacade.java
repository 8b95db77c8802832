/*
 * Turns web service calls into job records, file-system layout and input downloads. The
 * constructor reads the properties resource, opens the database handler, re-queues every stored
 * download and starts the QueueManager thread. submit then stores each job as PREPARE and queues
 * its input URLs with the DownloadManager. getStatus and getOutput read jobs back from the
 * database. delete removes a job's files and database row, or marks it CANCEL if it is running.
 * Every job lives under jobsDir/<jobId>/input-dir and output-dir, and the path helpers derive
 * every file location from those two directories.
 */
package org.garlalin.gateway.wssubmitter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.garlalin.gateway.QueueManager;
import org.garlalin.gateway.db.DBHandler;
import org.garlalin.gateway.db.JDBCUtil;
import org.garlalin.gateway.download.Download;
import org.garlalin.gateway.download.DownloadManager;
import org.garlalin.gateway.model.Job;
import org.garlalin.gateway.model.JobStatus;
import org.garlalin.gateway.plugins.PluginManager;
import org.garlalin.gateway.wssubmitter.client.JobIDList;
import org.garlalin.gateway.wssubmitter.client.JobList;
import org.garlalin.gateway.wssubmitter.client.JobOutput;
import org.garlalin.gateway.wssubmitter.client.LogicalFile;
import org.garlalin.gateway.wssubmitter.client.OutputList;
import org.garlalin.gateway.wssubmitter.client.StatusList;

/**
 * Implementation behind the web service (3G Bridge) endpoint.
 */
public class GatewayBridgeSubmitterServiceFacade implements GatewayBridgeSubmitter {

	private DBHandler dbHandler;
	private DownloadManager downloadManager;
	private Properties properties;
	/**
	 * Root directory of all job folders; calcURL swaps this prefix for baseURL to build output
	 * URLs.
	 */
	private String jobsDir;
	private String baseURL;

	public final static String PROPERTIES_PATH_DEF = "/3g-bridge.properties";
	private static final Logger LOG = Logger.getLogger(GatewayBridgeSubmitterServiceFacade.class);

	/**
	 * The order matters: properties must be loaded before they are read, and JDBCUtil.setup runs
	 * before the DBHandler is built. initDownloadManager must also precede restartDownloads, which
	 * adds to downloadManager and would otherwise hit a null field.
	 */
	public GatewayBridgeSubmitterServiceFacade() {
		setupLogger();
		loadProperties();

		baseURL = properties.getProperty("jobs.baseurl");
		jobsDir = properties.getProperty("jobs.dir");

		JDBCUtil.setup();
		dbHandler = new DBHandler();

		initDownloadManager();
		restartDownloads();
		initQueueManager();
	}

	private void setupLogger() {
		try {
			DOMConfigurator.configure(getClass().getResource("/log4j.cfg.xml"));
		} catch (Throwable e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void initQueueManager() {
		// Integer.parseInt throws NumberFormatException if a property is missing or not numeric,
		// and that aborts construction.
		int sleepInterval = Integer.parseInt(properties.getProperty("plugin.sleepinterval"));
		int updateInterval = Integer.parseInt(properties.getProperty("plugin.updateinterval"));
		new QueueManager(new PluginManager(dbHandler, properties), dbHandler, updateInterval, sleepInterval).start();
	}

	/**
	 * Re-queues every download stored in the database. The path is rebuilt from jobsDir, so it
	 * follows the current configuration, and generateInputPath creates the input directory again
	 * as a side effect.
	 */
	public void restartDownloads() {
		List<Download> downloads = dbHandler.getAllDownloads();
		for (Download download : downloads) {
			download.setAbsoluteFilePath(generateInputPath(download.getJobId(), download.getLogicalFileName())); // Resets the absolute path
			downloadManager.add(download);
		}
	}

	private void initDownloadManager() {
		int maxdown = Integer.parseInt(properties.getProperty("downloads.maxsimultaneous"));
		int maxretries = Integer.parseInt(properties.getProperty("downloads.maxretries"));
		this.downloadManager = new DownloadManager(dbHandler, maxdown, maxretries);
	}

	private void loadProperties() {
		properties = new Properties();
		try {
			properties.load(this.getClass().getResourceAsStream(PROPERTIES_PATH_DEF));
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot instanciate the 3G properties.", e);
		}
	}

	@Override
	public void delete(JobIDList jobids) {
		// Unknown IDs are logged and skipped, so the other IDs are still processed. Downloads are
		// aborted before the input directory is removed.
		for (String id : jobids.getJobid()) {
			Job job = dbHandler.getJob(id);
			if (job == null) {
				LOG.warn("Delete: Unknown job ID " + id);
				continue;
			}
			downloadManager.abortDownloads(id);

			// Remove files
			String inputdir = generateInputDir(id);
			deleteTree(new File(inputdir));
			String outputdir = generateOutputDir(id);
			deleteTree(new File(outputdir));

			// If running, cancel running job
			if (job.getStatus().equals(JobStatus.RUNNING)) {
				// A running job keeps its database row with status CANCEL, while a job in any
				// other state is deleted outright.
				job.setStatus(JobStatus.CANCEL);
				dbHandler.updateJobStatus(id, JobStatus.CANCEL);
				LOG.info("Delete: Job with ID " + id + " was cancelled.");
			} else { // Else, delete from database.
				dbHandler.deleteJob(id);
				LOG.info("Delete: Job with ID " + id + " was deleted.");
			}
		}
	}

	private void deleteTree(File file) {
		// A link is removed itself, never what it points to.
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		// Children are removed first because File.delete fails on a non-empty directory. Its
		// boolean result is not checked.
		file.delete();
	}

	@Override
	public JobIDList getFinished(String grid) {
		List<Job> finishedJobs = dbHandler.getFinishedJobs(grid);
		JobIDList jobIdList = new JobIDList();
		for (Job job : finishedJobs) {
			jobIdList.getJobid().add(String.valueOf(job.getId()));
		}

		return jobIdList;
	}

	/**
	 * Returns null as soon as any ID is unknown, even after earlier jobs were added. Otherwise it
	 * returns one JobOutput per ID, in request order.
	 */
	@Override
	public OutputList getOutput(JobIDList jobids) {
		OutputList outputList = new OutputList();
		for (String jobid : jobids.getJobid()) {
			Job job = dbHandler.getJob(jobid);
			if (job == null) {
				return null;
			} else {
				JobOutput jobOutput = new JobOutput();
				for (String logicalOutputName : job.getOutputs()) {
					String outputPath = job.getOutputPath(logicalOutputName);
					LogicalFile logicalFile = new LogicalFile();
					logicalFile.setLogicalName(logicalOutputName);
					logicalFile.setURL(calcURL(outputPath));
					jobOutput.getOutput().add(logicalFile);
				}
				outputList.getOutput().add(jobOutput);
			}
		}

		return outputList;
	}

	/**
	 * Unknown IDs are skipped, so the list can be shorter than the request and then no longer
	 * lines up with the IDs. CANCEL and ERROR map to ERROR, and INIT and PREPARE map to INIT. Any
	 * other status stays UNKNOWN.
	 */
	@Override
	public StatusList getStatus(JobIDList jobids) {
		StatusList statusList = new StatusList();
		for (String jobId : jobids.getJobid()) {
			Job job = dbHandler.getJob(jobId);
			if (job == null) {
				continue;
			} else {
				JobStatus jobStatus = job.getStatus();

				org.garlalin.gateway.wssubmitter.client.JobStatus jobStatus3G = org.garlalin.gateway.wssubmitter.client.JobStatus.UNKNOWN;
				if (JobStatus.CANCEL.equals(jobStatus) || JobStatus.ERROR.equals(jobStatus)) {
					jobStatus3G = org.garlalin.gateway.wssubmitter.client.JobStatus.ERROR;
				} else if (JobStatus.RUNNING.equals(jobStatus)) {
					jobStatus3G = org.garlalin.gateway.wssubmitter.client.JobStatus.RUNNING;
				} else if (JobStatus.FINISHED.equals(jobStatus)) {
					jobStatus3G = org.garlalin.gateway.wssubmitter.client.JobStatus.FINISHED;
				} else if (JobStatus.TEMPFAILED.equals(jobStatus)) {
					jobStatus3G = org.garlalin.gateway.wssubmitter.client.JobStatus.TEMPFAILED;
				} else if (JobStatus.INIT.equals(jobStatus) || JobStatus.PREPARE.equals(jobStatus)) {
					jobStatus3G = org.garlalin.gateway.wssubmitter.client.JobStatus.INIT;
				}
				statusList.getStatus().add(jobStatus3G);
			}
		}

		return statusList;
	}

	/**
	 * Each job gets a random UUID and starts in PREPARE. It is stored before its downloads are
	 * queued, and a job without inputs moves straight to INIT.
	 */
	public JobIDList submit(JobList jobs) {
		JobIDList resultJobIds = new JobIDList();
		for (org.garlalin.gateway.wssubmitter.client.Job job : jobs.getJob()) {

			// Create superscheduler ID
			String jobId = null;
			try {
				jobId = UUID.randomUUID().toString();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Store the URLs and filenames of the input files.
			Job qmJob = new Job(jobId, job.getUsercert(), job.getAlg(), job.getGrid(), job.getArgs(), JobStatus.PREPARE);
			Map<String, String> inputFiles = new HashMap<String, String>();
			for (LogicalFile inputLogicalFile : job.getInputs()) {
				String logicalName = inputLogicalFile.getLogicalName();

				String inputPath = generateInputPath(jobId, logicalName);
				qmJob.addInput(logicalName, inputPath);
				// The map is keyed by logical name, so if the same name appears twice only the
				// last URL is downloaded.
				inputFiles.put(logicalName, inputLogicalFile.getURL());
			}

			// Define the output files.
			for (String outputName : job.getOutputs()) {
				String outputPath = generateOutputPath(jobId, outputName);
				qmJob.addOutput(outputName, outputPath);
			}

			// The job row must exist before downloads are registered for its ID.
			dbHandler.addJob(qmJob);
			resultJobIds.getJobid().add(jobId);

			// Register this job in the download manager for all the defined
			// input files.
			for (Map.Entry<String, String> entry : inputFiles.entrySet()) {
				String logicalFileName = entry.getKey();
				String url = entry.getValue();
				Download downloadItem = new Download(jobId, logicalFileName, url);
				String fsFileName = qmJob.getInputPath(logicalFileName);
				downloadItem.setAbsoluteFilePath(fsFileName);
				downloadManager.add(downloadItem);
			}

			// If there are no inputs, set status to INIT
			if (qmJob.getInputs().isEmpty()) {
				qmJob.setStatus(JobStatus.INIT);
				dbHandler.updateJobStatus(jobId, JobStatus.INIT);
			}
		}

		return resultJobIds;
	}

	/**
	 * Maps a file path to a URL by prefix substitution. Example: with jobsDir "/data/jobs" and
	 * baseURL "B", the path "/data/jobs/abc/output-dir/out.txt" becomes
	 * "B/abc/output-dir/out.txt". Backslashes become slashes afterwards.
	 */
	private String calcURL(String fullPath) {
		String url = fullPath.replace(jobsDir, baseURL);
		return url.replace('\\', '/');
	}

	/**
	 * Creates the output directory as a side effect, so it exists before the job runs.
	 */
	private String generateOutputPath(String jobId, String fileName) {
		String outputdir = generateOutputDir(jobId);
		String fsOutputPath = resolveInDir(outputdir, fileName);
		File outputFolder = new File(outputdir);
		outputFolder.mkdirs();
		return fsOutputPath;
	}

	/**
	 * Example: jobsDir "/data/jobs" and jobId "abc" give "/data/jobs/abc/output-dir" on Unix.
	 */
	private String generateOutputDir(String jobId) {
		return jobsDir + File.separator + jobId + File.separator + "output-dir";
	}

	private String generateInputPath(String jobId, String fileName) {
		String inputdir = generateInputDir(jobId);
		String fsInputPath = resolveInDir(inputdir, fileName);
		File inputFolder = new File(inputdir);
		inputFolder.mkdirs();
		return fsInputPath;
	}

	private String generateInputDir(String jobId) {
		return jobsDir + File.separator + jobId + File.separator + "input-dir";
	}

	/**
	 * Compares canonical paths so that a name which resolves outside dir is rejected. Example:
	 * "../x" in "/j/abc/input-dir" resolves to "/j/abc/x", which lacks the "/j/abc/input-dir/"
	 * prefix, so the call throws. The separator appended to base also rejects a sibling directory
	 * such as "input-dir2".
	 */
	private String resolveInDir(String dir, String fileName) {
		String path = dir + File.separator + fileName;
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (!target.startsWith(base + File.separator)) {
				throw new IllegalArgumentException("Invalid file name: " + fileName);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid file name: " + fileName, e);
		}
		return path;
	}
}
