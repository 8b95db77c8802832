/*
 * Maps jobs, their files and pending downloads onto the jobs, job_files and downloads tables,
 * opening a fresh JDBC connection for each call. Every read of jobs goes through the private
 * getJobs, which loads each job row and then its file rows on the same connection. Single writes
 * go through update with auto-commit. addJob instead inserts a job and all its files in one
 * transaction. Values are bound by position in prepare, and each SQLException is rethrown as
 * IllegalStateException naming the job, clause or statement.
 */
package org.garlalin.gateway.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.garlalin.gateway.download.Download;
import org.garlalin.gateway.model.Job;
import org.garlalin.gateway.model.JobStatus;

/**
 * Stores the jobs, with their inputs and outputs, and the pending downloads, through the
 * connections of JDBCUtil. A database failure is thrown as IllegalStateException.
 */
public class DBHandler {

	public void addJob(Job job) {
		try (Connection connection = JDBCUtil.getConnection()) {
			// Auto-commit is off so the job row and its file rows are committed together. If any
			// insert throws, commit is never reached.
			connection.setAutoCommit(false);
			execute(connection, "INSERT INTO jobs (id, usercert, alg, grid, args, status) VALUES (?, ?, ?, ?, ?, ?)", job.getId(),
					job.getUsercert(), job.getAlg(), job.getGrid(), job.getArgs(), job.getStatus().name());
			// Inputs and outputs share job_files and are told apart by the input column, with TRUE
			// marking an input.
			for (String input : job.getInputs()) {
				execute(connection, "INSERT INTO job_files (job_id, input, logical_name, path) VALUES (?, TRUE, ?, ?)", job.getId(), input,
						job.getInputPath(input));
			}
			for (String output : job.getOutputs()) {
				execute(connection, "INSERT INTO job_files (job_id, input, logical_name, path) VALUES (?, FALSE, ?, ?)", job.getId(), output,
						job.getOutputPath(output));
			}
			connection.commit();
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot store job " + job.getId(), e);
		}
	}

	/**
	 * @return the job, or null if no job has this id
	 */
	public Job getJob(String id) {
		// If several rows matched, the first one read is returned.
		List<Job> jobs = getJobs("id = ?", id);
		return jobs.isEmpty() ? null : jobs.get(0);
	}

	public List<Job> getJobs(JobStatus status) {
		return getJobs("status = ?", status.name());
	}

	public List<Job> getFinishedJobs(String grid) {
		return getJobs("status = ? AND grid = ?", JobStatus.FINISHED.name(), grid);
	}

	public void updateJobStatus(String id, JobStatus status) {
		update("UPDATE jobs SET status = ? WHERE id = ?", status.name(), id);
	}

	/**
	 * Its files and downloads go with it.
	 */
	public void deleteJob(String id) {
		update("DELETE FROM jobs WHERE id = ?", id);
	}

	/**
	 * Records a download unless it is recorded already.
	 */
	public void addDownload(Download download) {
		// MERGE with KEY on job id and logical name writes one row per pair. A second call for the
		// same pair overwrites the url instead of adding a row.
		update("MERGE INTO downloads (job_id, logical_name, url) KEY (job_id, logical_name) VALUES (?, ?, ?)", download.getJobId(),
				download.getLogicalFileName(), download.getUrl());
	}

	public List<Download> getAllDownloads() {
		List<Download> downloads = new ArrayList<Download>();
		try (Connection connection = JDBCUtil.getConnection();
				ResultSet rs = connection.createStatement().executeQuery("SELECT job_id, logical_name, url FROM downloads")) {
			while (rs.next()) {
				downloads.add(new Download(rs.getString(1), rs.getString(2), rs.getString(3)));
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the downloads", e);
		}
		return downloads;
	}

	public void deleteDownload(Download download) {
		update("DELETE FROM downloads WHERE job_id = ? AND logical_name = ?", download.getJobId(), download.getLogicalFileName());
	}

	public void deleteDownloads(String jobId) {
		update("DELETE FROM downloads WHERE job_id = ?", jobId);
	}

	/**
	 * The where text is spliced into the SQL. It must hold one ? for each entry of params, in
	 * order, and every caller passes a fixed clause.
	 */
	private List<Job> getJobs(String where, Object... params) {
		List<Job> jobs = new ArrayList<Job>();
		try (Connection connection = JDBCUtil.getConnection();
				PreparedStatement jobStatement = prepare(connection, "SELECT id, usercert, alg, grid, args, status FROM jobs WHERE " + where, params);
				ResultSet rs = jobStatement.executeQuery()) {
			while (rs.next()) {
				Job job = new Job(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
						JobStatus.valueOf(rs.getString(6)));
				// The file query runs once per job, on the same connection, while the job result
				// set is still open.
				try (PreparedStatement fileStatement = prepare(connection, "SELECT input, logical_name, path FROM job_files WHERE job_id = ?", job.getId());
						ResultSet files = fileStatement.executeQuery()) {
					while (files.next()) {
						// The boolean column sorts rows back into inputs and outputs. A repeated
						// logical name keeps the last path read, because Job stores them in maps.
						if (files.getBoolean(1)) {
							job.addInput(files.getString(2), files.getString(3));
						} else {
							job.addOutput(files.getString(2), files.getString(3));
						}
					}
				}
				jobs.add(job);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the jobs where " + where, e);
		}
		return jobs;
	}

	private void update(String sql, Object... params) {
		try (Connection connection = JDBCUtil.getConnection()) {
			execute(connection, sql, params);
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot run " + sql, e);
		}
	}

	private static void execute(Connection connection, String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = prepare(connection, sql, params)) {
			statement.executeUpdate();
		}
	}

	private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameters are 1-based, hence i + 1. setObject lets the driver pick the SQL
			// type for each value.
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}
}
