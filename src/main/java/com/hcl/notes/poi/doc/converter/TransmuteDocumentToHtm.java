package com.hcl.notes.poi.doc.converter;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * This class accepts document information as InputStream and Document type and converts document into expected HTML format
 * @implNote Conversion to HTML is delegated to  TransmuteDocsToHtmTask and submitted to Futures in order to throw timeout exception.
 */

public class TransmuteDocumentToHtm {
	
	/**
	 * Default for the timeoutInSec of both conversion starts.
	 */
	public static final int DEFAULT_TIMEOUT_IN_SEC = 120;

	/**
	 * Arguments: source path, target HTML path, key and optionally the timeout in seconds; the
	 * extension is taken from the source name. Prints the returned code.
	 */
	public static void main(String args[]) throws Exception {
		try (InputStream in = new FileInputStream(args[0])) {
			System.out.println(new TransmuteDocumentToHtm().convertDocumentToHTML(in, args[0].substring(args[0].lastIndexOf('.') + 1),
					args[1], args[2], args.length > 3 ? Integer.parseInt(args[3]) : DEFAULT_TIMEOUT_IN_SEC));
		}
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
		return convertWithTimeout(new TransmuteDocsToHtmTask(srcInputStream, srcFileExt, targetHTMLPath, nonceKey), timeoutInSec);
	}

	/**
	 * Runs one conversion task, here and in part 001, and returns its code.
	 * @throws Exception when the task takes longer than timeoutInSec or fails
	 */
	static int convertWithTimeout(Callable<Integer> task, int timeoutInSec) throws Exception {
		
		int result = 0;
		
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// A single worker thread runs one conversion; the executor is created per call and shut
		// down on every path.
		Future<Integer> future = executor.submit( task );
		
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
