/*
 * Operations on Performance Center test runs. Implementations hold a session and release it
 * through AutoCloseable.close.
 */
package com.ixtaren.bumblebee.server.pc;

import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResults;

import java.io.File;

public interface PerformanceCenterService extends AutoCloseable {

	public Run startTest(StartPcTestParameters params);

	public Run getRun(long runId);

	public RunResults getRunResults(long runId);

	public void getRunResultData(long runId, long resultId, File file);

	public void collate(long runId);

	public void analyze(long runId);

}
