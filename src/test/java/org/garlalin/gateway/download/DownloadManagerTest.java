/*
 * Checks against the real database that a job stays PREPARE while one of its inputs has no
 * download yet, and becomes INIT once the last file is written, with its download records gone.
 * Inputs are local files fetched through file: URLs. The test has no hooks into the manager, so it
 * polls with a bounded wait.
 */
package org.garlalin.gateway.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.garlalin.gateway.db.DBHandler;
import org.garlalin.gateway.db.JDBCUtil;
import org.garlalin.gateway.model.Job;
import org.garlalin.gateway.model.JobStatus;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the download manager that the service cannot time from outside.
 */
public class DownloadManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static DBHandler dbHandler;

	@BeforeClass
	public static void setup() {
		// The schema must exist before DBHandler is used. Setup runs once for the whole class.
		JDBCUtil.setup();
		dbHandler = new DBHandler();
	}

	@Test
	public void jobWaitsForAnInputNotAddedYet() throws Exception {
		Job job = preparingJob("a.txt", "b.txt");
		// Two threads and three tries. After a.txt arrives, only the missing b.txt keeps the job
		// from INIT.
		DownloadManager downloadManager = new DownloadManager(dbHandler, 2, 3);
		downloadManager.add(download(job, "a.txt", write("a").toURI().toString()));
		waitWhile(() -> !new File(job.getInputPath("a.txt")).exists());
		// The file appears before fetch checks the job's inputs, so the extra 300 ms gives that
		// check time to run before PREPARE is asserted.
		Thread.sleep(300);
		assertEquals(JobStatus.PREPARE, dbHandler.getJob(job.getId()).getStatus());

		downloadManager.add(download(job, "b.txt", write("b").toURI().toString()));
		waitWhile(() -> dbHandler.getJob(job.getId()).getStatus() == JobStatus.PREPARE);
		assertEquals(JobStatus.INIT, dbHandler.getJob(job.getId()).getStatus());
		assertTrue(dbHandler.getAllDownloads().stream().noneMatch(d -> d.getJobId().equals(job.getId())));
	}

	private Job preparingJob(String... inputs) throws Exception {
		// Status PREPARE is needed, since fetch only moves PREPARE jobs to INIT.
		Job job = new Job(UUID.randomUUID().toString(), null, "true", "nogrid", "", JobStatus.PREPARE);
		File inputDir = folder.newFolder();
		for (String input : inputs) {
			job.addInput(input, new File(inputDir, input).getPath());
		}
		dbHandler.addJob(job);
		return job;
	}

	private static Download download(Job job, String input, String url) {
		Download download = new Download(job.getId(), input, url);
		download.setAbsoluteFilePath(job.getInputPath(input));
		return download;
	}

	private File write(String content) throws Exception {
		File file = folder.newFile();
		Files.writeString(file.toPath(), content);
		return file;
	}

	private static void waitWhile(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Gives up after 10 seconds without failing itself, so a condition still unmet shows up in
		// the assert that follows.
		long end = System.currentTimeMillis() + 10000;
		while (condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}
}
