/*
 * Tests the web service end to end. It seeds the database with a recorded download, starts the
 * endpoint on a free port and talks to it through the generated client port. Each test submits
 * jobs built with the job and input helpers, then polls getStatus through waitFor until the
 * expected status or a 30 s limit. All tests share one running service, database and jobs.dir, so
 * each one works with fresh job ids and checks only its own.
 */
package org.garlalin.gateway.wssubmitter;

import static org.garlalin.gateway.wssubmitter.client.JobStatus.ERROR;
import static org.garlalin.gateway.wssubmitter.client.JobStatus.FINISHED;
import static org.garlalin.gateway.wssubmitter.client.JobStatus.INIT;
import static org.garlalin.gateway.wssubmitter.client.JobStatus.RUNNING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.ws.soap.SOAPFaultException;

import org.garlalin.gateway.db.DBHandler;
import org.garlalin.gateway.db.JDBCUtil;
import org.garlalin.gateway.download.Download;
import org.garlalin.gateway.wssubmitter.client.GatewayBridgeSubmitterClient;
import org.garlalin.gateway.wssubmitter.client.Job;
import org.garlalin.gateway.wssubmitter.client.JobIDList;
import org.garlalin.gateway.wssubmitter.client.JobList;
import org.garlalin.gateway.wssubmitter.client.JobStatus;
import org.garlalin.gateway.wssubmitter.client.LogicalFile;
import org.garlalin.gateway.wssubmitter.client.OutputList;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Drives the started service through GatewayBridgeSubmitterClient, with the shipped settings.
 */
public class GatewayBridgeSubmitterServiceTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * An id that is never stored, used to check how each call treats ids it does not know.
	 */
	private static final String UNKNOWN = "no-such-job";

	private static Properties properties = new Properties();
	private static GatewayBridgeSubmitter port;
	/**
	 * Random, so each run adds a new job even against a database kept from a former run.
	 */
	private static String restartedJob = UUID.randomUUID().toString();
	private static File restartedInput;

	@BeforeClass
	public static void start() throws Exception {
		// Reads the same properties file the service uses, so jobs.dir, jobs.baseurl and
		// downloads.maxretries in the asserts match the service.
		properties.load(GatewayBridgeSubmitterServiceTest.class.getResourceAsStream(GatewayBridgeSubmitterServiceFacade.PROPERTIES_PATH_DEF));

		// A download still recorded from an earlier run of the service.
		restartedInput = write("restarted.txt", "left over\n");
		// The database is set up and seeded before the server starts, so the download is already
		// recorded when the service comes up.
		JDBCUtil.setup();
		DBHandler dbHandler = new DBHandler();
		org.garlalin.gateway.model.Job job = new org.garlalin.gateway.model.Job(restartedJob, null, "true", "local", "",
				org.garlalin.gateway.model.JobStatus.PREPARE);
		// The path follows the jobs.dir/<id>/input-dir layout that the other tests also read from.
		job.addInput("in.txt", new File(properties.getProperty("jobs.dir"), restartedJob + "/input-dir/in.txt").getPath());
		dbHandler.addJob(job);
		dbHandler.addDownload(new Download(restartedJob, "in.txt", restartedInput.toURI().toString()));

		String address;
		// Binding port 0 yields a free port. The socket is closed again so the endpoint can take
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			address = "http://localhost:" + socket.getLocalPort() + "/3gbridgesubmitter/3gbridgesubmitter";
		}
		GatewayBridgeSubmitterServer.main(new String[] { address });
		// The client loads its WSDL from the running endpoint, so this must come after main has
		// published it.
		port = new GatewayBridgeSubmitterClient(address + "?wsdl").getG3BridgeSubmitterPort();
	}

	@Test
	public void submittedJobsWithoutInputsAreInitAndGiveOutputURLs() {
		// Jobs without inputs have nothing to download, so INIT is expected right after submit.
		Job first = job("nogrid", "true", "");
		Job second = job("nogrid", "true", "");
		first.getOutputs().add("out.txt");
		second.getOutputs().add("out.txt");
		List<String> ids = submit(first, second).getJobid();
		assertEquals(2, ids.size());
		// getStatus answers with one status per known id, in request order.
		assertEquals(Arrays.asList(INIT, INIT), port.getStatus(ids(ids.get(0), ids.get(1))).getStatus());

		OutputList outputs = port.getOutput(ids(ids.get(0), ids.get(1)));
		for (int i = 0; i < 2; i++) {
			LogicalFile output = outputs.getOutput().get(i).getOutput().get(0);
			assertEquals("out.txt", output.getLogicalName());
			// An output URL is jobs.baseurl/<id>/output-dir/<name>. For id abc and out.txt that is
			// <baseurl>/abc/output-dir/out.txt.
			assertEquals(properties.getProperty("jobs.baseurl") + "/" + ids.get(i) + "/output-dir/out.txt", output.getURL());
		}

		// An unknown id is left out of the answer, so two ids give one status.
		assertEquals(Arrays.asList(INIT), port.getStatus(ids(UNKNOWN, ids.get(0))).getStatus());
		// In getOutput, by contrast, one unknown id among the ids makes the whole answer null.
		assertNull(port.getOutput(ids(ids.get(0), UNKNOWN)));
	}

	@Test
	public void deleteRemovesStoredJobsAndSkipsUnknownOnes() {
		List<String> ids = submit(job("nogrid", "true", ""), job("nogrid", "true", "")).getJobid();
		// Delete skips the unknown id and removes the stored one, so only the second job still has
		// a status.
		port.delete(ids(ids.get(0), UNKNOWN));
		assertEquals(1, port.getStatus(ids(ids.get(0), ids.get(1))).getStatus().size());
	}

	@Test
	public void fileNamesOutsideTheJobFolderAreRefused() {
		Job badInput = job("nogrid", "true", "");
		// A name with ../ would point outside the job folder. Each such job must be refused with a
		// SOAP fault.
		badInput.getInputs().add(input("../x", "file:/dev/null"));
		Job badOutput = job("nogrid", "true", "");
		badOutput.getOutputs().add("../x");
		for (Job job : Arrays.asList(badInput, badOutput)) {
			try {
				submit(job);
				fail("../x was accepted");
			} catch (SOAPFaultException expected) {
			}
		}
	}

	@Test
	public void jobsRunOnTheirGridWithTheirDownloadedInputs() throws Exception {
		File a = write("a.txt", "pear\napple\n");
		File b = write("b.txt", "plum\nfig\n");
		// sort gets paths relative to the job folder, so input-dir and output-dir reach the
		// downloaded inputs and the output. The sorted lines of both files are checked below.
		Job sort = job("local", "sort", "-o output-dir/out.txt input-dir/a.txt input-dir/b.txt");
		sort.getInputs().add(input("a.txt", a.toURI().toString()));
		sort.getInputs().add(input("b.txt", b.toURI().toString()));
		sort.getOutputs().add("out.txt");
		// Covers three outcomes: a job that succeeds, a process that exits non-zero (false), and a
		// job on grid nogrid. Both of the last two are expected to end in ERROR.
		List<String> ids = submit(sort, job("local", "false", ""), job("nogrid", "true", "")).getJobid();

		assertEquals(FINISHED, waitFor(ids.get(0), FINISHED));
		assertEquals(ERROR, waitFor(ids.get(1), ERROR));
		assertEquals(ERROR, waitFor(ids.get(2), ERROR));

		String inputDir = properties.getProperty("jobs.dir") + "/" + ids.get(0) + "/input-dir/";
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(inputDir + "a.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(inputDir + "b.txt").toPath()));
		String url = port.getOutput(ids(ids.get(0))).getOutput().get(0).getOutput().get(0).getURL();
		// Turns the output URL back into a file path by swapping jobs.baseurl for jobs.dir, the
		// reverse of the layout checked above.
		File output = new File(url.replace(properties.getProperty("jobs.baseurl"), properties.getProperty("jobs.dir")));
		assertEquals("apple\nfig\npear\nplum\n", Files.readString(output.toPath()));

		// getFinished lists only FINISHED jobs of the named grid, so the failed job and jobs of
		// other grids are left out.
		List<String> finished = port.getFinished("local").getJobid();
		assertTrue(finished.contains(ids.get(0)));
		assertFalse(finished.contains(ids.get(1)));
		assertFalse(port.getFinished("nogrid").getJobid().contains(ids.get(0)));
	}

	@Test
	public void deleteOfARunningJobEndsItsProcess() {
		String id = submit(job("local", "sleep", "60")).getJobid().get(0);
		assertEquals(RUNNING, waitFor(id, RUNNING));
		// sleepRuns looks at descendants of this JVM, so the local job's process must be started
		// as a child of the test's own process.
		assertTrue(sleepRuns());

		port.delete(ids(id));
		long end = System.currentTimeMillis() + 20000;
		// Allows up to 20 s, since the process is stopped asynchronously after delete returns.
		while (sleepRuns() && System.currentTimeMillis() < end) {
			pause();
		}
		assertFalse(sleepRuns());
		// The cancelled job is still stored and reads back as ERROR.
		assertEquals(Arrays.asList(ERROR), port.getStatus(ids(id)).getStatus());
	}

	@Test
	public void deleteOfAPreparingJobDropsItsDownloads() throws Exception {
		// A server that never answers keeps the download running.
		try (ServerSocket server = new ServerSocket(0)) {
			Job job = job("local", "true", "");
			job.getInputs().add(input("in.txt", "http://localhost:" + server.getLocalPort() + "/in.txt"));
			String id = submit(job).getJobid().get(0);
			// The job is still waiting on its download, yet getStatus reports INIT.
			assertEquals(Arrays.asList(INIT), port.getStatus(ids(id)).getStatus());

			port.delete(ids(id));
			// A deleted job has no status at all, and none of its downloads stay recorded.
			assertTrue(port.getStatus(ids(id)).getStatus().isEmpty());
			for (Download download : new DBHandler().getAllDownloads()) {
				assertFalse(id.equals(download.getJobId()));
			}
		}
	}

	@Test
	public void missingInputIsTriedDownloadsMaxretriesTimes() throws Exception {
		AtomicInteger tries = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			tries.incrementAndGet();
			// Every request gets 404 with no body, so each try fails and is counted.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		try {
			Job job = job("local", "true", "");
			job.getInputs().add(input("in.txt", "http://localhost:" + server.getAddress().getPort() + "/in.txt"));
			String id = submit(job).getJobid().get(0);
			assertEquals(ERROR, waitFor(id, ERROR));
			// Exactly maxretries requests must reach the server, for example 3 when
			// downloads.maxretries=3. After that the job is ERROR and its download records are
			// dropped.
			assertEquals(Integer.parseInt(properties.getProperty("downloads.maxretries")), tries.get());
			assertTrue(new DBHandler().getAllDownloads().stream().noneMatch(d -> d.getJobId().equals(id)));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadRecordedBeforeTheStartIsFetched() throws Exception {
		// Passes only if the service fetched the download seeded in start and then ran the job on
		// grid local to FINISHED.
		assertEquals(FINISHED, waitFor(restartedJob, FINISHED));
		File fetched = new File(properties.getProperty("jobs.dir"), restartedJob + "/input-dir/in.txt");
		assertEquals("left over\n", Files.readString(fetched.toPath()));
	}

	private static boolean sleepRuns() {
		// Matches on the end of the command path, so any live descendant whose executable ends in
		// sleep counts.
		return ProcessHandle.current().descendants().anyMatch(p -> p.isAlive() && p.info().command().orElse("").endsWith("sleep"));
	}

	private static JobStatus waitFor(String id, JobStatus expected) {
		// Polls every 200 ms for up to 30 s and returns the last status seen, so a timeout shows
		// as a failed assertEquals with the actual status.
		long end = System.currentTimeMillis() + 30000;
		JobStatus status;
		do {
			pause();
			// pause runs first, so even a status already reached is read at least 200 ms after the
			// call.
			status = port.getStatus(ids(id)).getStatus().get(0);
		} while (status != expected && System.currentTimeMillis() < end);
		return status;
	}

	private static void pause() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			// Turns an interrupt into an unchecked exception so the helpers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	private static File write(String name, String content) throws Exception {
		// newFile fails if the name already exists in the shared folder, so each test must use its
		// own file names.
		File file = folder.newFile(name);
		Files.writeString(file.toPath(), content);
		return file;
	}

	private static JobIDList submit(Job... jobs) {
		JobList list = new JobList();
		// The tests rely on the returned ids following the order of the jobs given here.
		list.getJob().addAll(Arrays.asList(jobs));
		return port.submit(list);
	}

	private static Job job(String grid, String alg, String args) {
		Job job = new Job();
		job.setGrid(grid);
		job.setAlg(alg);
		job.setArgs(args);
		return job;
	}

	private static LogicalFile input(String name, String url) {
		LogicalFile file = new LogicalFile();
		file.setLogicalName(name);
		file.setURL(url);
		return file;
	}

	private static JobIDList ids(String... ids) {
		JobIDList list = new JobIDList();
		list.getJobid().addAll(Arrays.asList(ids));
		return list;
	}
}
