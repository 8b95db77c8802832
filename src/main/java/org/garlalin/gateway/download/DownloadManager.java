package org.garlalin.gateway.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.apache.log4j.Logger;
import org.garlalin.gateway.db.DBHandler;
import org.garlalin.gateway.model.Job;
import org.garlalin.gateway.model.JobStatus;

/**
 * Fetches the inputs of jobs, at most maxsimultaneous at a time, each tried up to maxretries times.
 * Every download stays recorded in the database until its file is written, and a job whose inputs
 * are all there becomes INIT.
 */
public class DownloadManager {

	private static final Logger LOG = Logger.getLogger(DownloadManager.class);

	private final DBHandler dbHandler;
	private final int maxretries;
	private final ExecutorService executor;
	/**
	 * Keys compare by identity, because Download keeps Object's equals, so only the instance given
	 * to add removes its entry.
	 */
	private final Map<Download, Future<?>> downloads = new ConcurrentHashMap<Download, Future<?>>();

	public DownloadManager(DBHandler dbHandler, int maxsimultaneous, int maxretries) {
		this.dbHandler = dbHandler;
		this.maxretries = maxretries;
		// maxsimultaneous must be at least 1, or the pool cannot be built.
		this.executor = Executors.newFixedThreadPool(maxsimultaneous);
	}

	public void add(Download download) {
		// The download is recorded before its task exists, and fetch deletes the record only once
		// the file is written.
		dbHandler.addDownload(download);
		FutureTask<Void> task = new FutureTask<Void>(() -> fetch(download), null);
		// Put in the map before it runs, so even a fast fetch finds its entry to remove.
		downloads.put(download, task);
		executor.execute(task);
	}

	/**
	 * Stops the pending and running downloads of a job and drops their records.
	 */
	public void abortDownloads(String jobId) {
		downloads.entrySet().removeIf(entry -> {
			if (!entry.getKey().getJobId().equals(jobId)) {
				return false;
			}
			// cancel(true) interrupts a running fetch, and a task that has not started never runs.
			entry.getValue().cancel(true);
			return true;
		});
		// Drops every record of the job, including those with no entry in the map.
		dbHandler.deleteDownloads(jobId);
	}

	private void fetch(Download download) {
		for (int attempt = 1;; attempt++) {
			try {
				copy(download);
				break;
			} catch (IOException e) {
				if (Thread.currentThread().isInterrupted()) {
					return; // aborted
				}
				LOG.warn("Download of " + download.getUrl() + " for job " + download.getJobId() + " failed, try " + attempt, e);
				// Tries follow each other with no pause. With maxretries 3, the third failure ends
				// the job, and a maxretries of 0 or less stops at the first.
				if (attempt >= maxretries) {
					// Removed first, so that abortDownloads does not cancel this entry and
					// interrupt the thread running it.
					downloads.remove(download);
					dbHandler.updateJobStatus(download.getJobId(), JobStatus.ERROR);
					abortDownloads(download.getJobId());
					return;
				}
			}
		}
		downloads.remove(download);
		dbHandler.deleteDownload(download);

		// The file of an input not handed over yet is missing, so the job waits for it too.
		Job job = dbHandler.getJob(download.getJobId());
		if (job == null || job.getStatus() != JobStatus.PREPARE) {
			return;
		}
		for (String input : job.getInputs()) {
			// A file that exists is whole, because copy moves it into place only once it is
			// complete.
			if (!new File(job.getInputPath(input)).exists()) {
				return;
			}
		}
		dbHandler.updateJobStatus(job.getId(), JobStatus.INIT);
		LOG.info("All inputs of job " + job.getId() + " are downloaded.");
	}

	/**
	 * Writes to a .part file first, so the input file exists only once it is whole.
	 */
	private void copy(Download download) throws IOException {
		File target = new File(download.getAbsoluteFilePath());
		File part = new File(target.getPath() + ".part");
		try (InputStream in = new URL(download.getUrl()).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedIOException("Download aborted");
				}
				out.write(buffer, 0, read);
			}
		}
		Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
