package org.garlalin.gateway.download;

/**
 * One input file of a job to fetch from its URL into its absolute path.
 */
public class Download {

	private final String jobId;
	private final String logicalFileName;
	private final String url;
	/**
	 * Not stored with the download. It must be set before fetching, because copy builds its target
	 * from it.
	 */
	private String absoluteFilePath;

	public Download(String jobId, String logicalFileName, String url) {
		this.jobId = jobId;
		this.logicalFileName = logicalFileName;
		this.url = url;
	}

	public String getJobId() {
		return jobId;
	}

	public String getLogicalFileName() {
		return logicalFileName;
	}

	public String getUrl() {
		return url;
	}

	public String getAbsoluteFilePath() {
		return absoluteFilePath;
	}

	public void setAbsoluteFilePath(String absoluteFilePath) {
		this.absoluteFilePath = absoluteFilePath;
	}
}
