package com.hcl.notes.poi.doc.converter;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * This class accepts document information as InputStream and Document type and converts document into expected HTML format
 * @implNote Conversion to HTML is delegated to  TransmuteDocsToHtmTask and submitted to Futures in order to throw timeout exception.
 */

public class TransmuteDocumentToHtm {
	
	public static void main(String args[]) throws IOException {
		
	}

	/**
	 * Method accepts document information as InputStream and its extension to decide its type and convert it to HTML when required subjected to time limitation.
	 * Conversion process starts in a separate thread which is cancelled on timeout.
	 * @param srcInputStream Input Stream contains document via caller's any source.
	 * @param srcFileExt Input document type extension
	 * @param targetHTMLPath    Path of file where generated html output will be stored
	 * @param nonceKey    Key used for Encryption
	 * @param timeoutInSec maximum time to allow while performing conversion.
	 * @return 0 on processing success
	 * @throws Exception
	 */
	public int convertDocumentToHTML(InputStream srcInputStream, String srcFileExt, String targetHTMLPath, String nonceKey, int timeoutInSec) throws Exception {
		
		int result = 0;
		
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// A single worker thread runs one conversion; the executor is created per call and shut
		// down on every path.
		Future<Integer> future = executor.submit( new TransmuteDocsToHtmTask(srcInputStream, srcFileExt, targetHTMLPath, nonceKey) );
		
		try {
			// Waits at most timeoutInSec seconds; a timeout, a task exception (wrapped in
			// ExecutionException) or interruption all go to the catch block.
			result = future.get(timeoutInSec, TimeUnit.SECONDS);
		} catch (Exception e) {
			// Cancelling interrupts the worker, but the conversion only stops if the running code
			// responds to interruption.
			future.cancel(true);
			executor.shutdownNow();
			e.printStackTrace();
			throw e;
		}
		
		// shutdownNow only releases the idle worker here, since the task has already completed.
		executor.shutdownNow();
		
		return result;
	}

}
