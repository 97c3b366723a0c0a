package com.hcl.notes.poi.doc.converter;

/**
 * This class accepts the path of a document and converts it into an HTML file chosen by its
 * extension.
 * @implNote Conversion to HTML is delegated to ConvertDocsToHtmTask and submitted to Futures in order to throw timeout exception.
 */
public class ConvertDocumentToHtm {

	/**
	 * Arguments: source path, target HTML path and optionally the timeout in seconds; prints the
	 * returned code.
	 */
	public static void main(String args[]) throws Exception {
		int timeoutInSec = args.length > 2 ? Integer.parseInt(args[2]) : TransmuteDocumentToHtm.DEFAULT_TIMEOUT_IN_SEC;
		System.out.println(new ConvertDocumentToHtm().convertDocumentToHTML(args[0], args[1], timeoutInSec));
	}

	/**
	 * Converts the document at sourcePath into targetHTMLPath subjected to time limitation.
	 * @return SUCCESS, ERR_CONVERSION_FAILD or ERR_UNSUPPORTED_FILE_TYPE of ConvertDocsToHtmTask
	 * @throws Exception on timeout
	 */
	public int convertDocumentToHTML(String sourcePath, String targetHTMLPath, int timeoutInSec) throws Exception {
		return TransmuteDocumentToHtm.convertWithTimeout(new ConvertDocsToHtmTask(sourcePath, targetHTMLPath), timeoutInSec);
	}
}
