/*
 * Wraps the list of RunResult elements; when there are no RunResult children, the getter returns
 * an empty list instead of null.
 */
package com.ixtaren.bumblebee.pc;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RunResults")
@XmlAccessorType(XmlAccessType.FIELD)
public class RunResults {

	@XmlElement(name = "RunResult")
	private List<RunResult> runResults;

	public List<RunResult> getRunResults() {
		if (runResults == null) {
			// Collections.emptyList is immutable, so adding to the list returned here throws
			// UnsupportedOperationException until setRunResults supplies a mutable list.
			runResults = Collections.emptyList();
		}
		return runResults;
	}

	public void setRunResults(List<RunResult> runResults) {
		this.runResults = runResults;
	}
}
