/*
 * Runnable that sends the buffer's text, read at run time, through AdReporter.report, taking the
 * context from the static ScoreAdListSDK instance rather than from the sdk field.
 */
package com.dorvarex.escore.scorewall;

import com.dorvarex.escore.sdk.core.AdReporter;

class ScoreReportTask implements Runnable {

	private final StringBuffer buffer;
	final ScoreAdListSDK sdk;

	ScoreReportTask(ScoreAdListSDK scoreAdListSDK, StringBuffer buffer){
		this.sdk = scoreAdListSDK;
		this.buffer = buffer;
	}

	@Override
	public void run() {
		AdReporter.report(ScoreAdListSDK.instance.getContext(),6, 0, 0, 0, buffer.toString());			
	}
}
