/*
 * Converts one Office or Outlook file to an HTML file, choosing the converter by the source path's
 * extension, and reports the outcome as an integer through Callable so the job can run on an
 * executor. call() gets a lowercased extension from getExtension and dispatches to one converter
 * per format; each converter writes to targetPath and returns SUCCESS or ERR_CONVERSION_FAILD. The
 * .doc and Excel converters also declare IOException, which call() maps to the same failure code.
 * An unknown extension yields ERR_UNSUPPORTED_FILE_TYPE without either path being opened.
 */
package com.hcl.notes.poi.doc.converter;

import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLConverter;
import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

class ConvertDocsToHtmTask implements Callable<Integer> {

	public static final String DOC_EXT = "doc";
	public static final String DOCX_EXT = "docx";
	public static final String EXCELX_EXT = "xlsx";
	public static final String EXCEL_EXT = "xls";
	public static final String PPTX_EXT = "pptx";
	public static final String PPT_EXT = "ppt";
	public static final String MSG_EXT = "msg";

	/**
	 * Failure codes are nonzero and distinct, so a caller can tell an unsupported type from a
	 * conversion that was attempted and failed.
	 */
	public static final int ERR_CONVERSION_FAILD = 101;
	public static final int ERR_UNSUPPORTED_FILE_TYPE = 102;
	public static final int SUCCESS = 0;

	/**
	 * Both paths are set once by the constructor and read only by call(); a null source gives an
	 * empty extension and so the unsupported-type code.
	 */
	private String sourcePath = "";
	private String targetPath = "";

	public ConvertDocsToHtmTask(String sourcePath, String targetPath) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
	}

	@Override
	public Integer call() {
		int errCode = SUCCESS;
		// getExtension never returns null, so this string switch cannot throw; for example
		// "C:\\in\\Report.DOCX" yields "docx" and takes the DOCX branch.
		switch (getExtension(sourcePath)) {
		case DOC_EXT:
			// The .doc path can throw IOException or runtime exceptions from an unreadable file,
			// so both are caught here and turned into the failure code.
			try {
				errCode = convertDocToHTML(sourcePath, targetPath);
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				errCode = ERR_CONVERSION_FAILD;
			}
			break;
		case DOCX_EXT:
			errCode = convertDocxToHTML(sourcePath, targetPath);
			break;
		case EXCEL_EXT:
		case EXCELX_EXT:
			try {
				errCode = convertExcelToHTML(sourcePath, targetPath);
			} catch (IOException e) {
				e.printStackTrace();
				errCode = ERR_CONVERSION_FAILD;
			}
			break;
		case PPTX_EXT:
			errCode = convertPptxToHTML(sourcePath, targetPath);
			break;
		case PPT_EXT:
			errCode = convertPptToHTML(sourcePath, targetPath);
			break;
		case MSG_EXT:
			errCode = convertMSGToHTML(sourcePath, targetPath);
			break;
		// Also reached for the empty extension, such as a path ending in a separator or dot, or a
		// name without any dot.
		default:
			errCode = ERR_UNSUPPORTED_FILE_TYPE;
		}
		return errCode;
	}

	/**
	 * This method converts MSG file to HTML
	 * 
	 * @param msgFileInput
	 * @param convertedHTMFilePath
	 * @return SUCCESS or ERR_CONVERSION_FAILD
	 */

	private int convertMSGToHTML(final String msgFileInput, final String convertedHTMFilePath) {
		int errCode = SUCCESS;

		// Both catch branches act the same, so any exception from reading the message or writing
		// the output becomes ERR_CONVERSION_FAILD.
		try {

			// MSG to HTML conversion method
			ReadingMicrosoftOutlookItem readingMicrosoftOutlookItem = new ReadingMicrosoftOutlookItem(msgFileInput);
			readingMicrosoftOutlookItem.processOutlookMessage(convertedHTMFilePath);

		} catch (IOException e) {
			e.printStackTrace();
			System.err.println(e);
			errCode = ERR_CONVERSION_FAILD;
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e);
			errCode = ERR_CONVERSION_FAILD;
		}

		return errCode;
	}

	/**
	 * This method converts PPTX file to HTML file
	 * 
	 * @param pptxFileInput
	 * @param convertedHTMFilePath
	 * @return SUCCESS or ERR_CONVERSION_FAILD
	 */

	private int convertPptxToHTML(String pptxFileInput, String convertedHTMFilePath) {
		int errCode = SUCCESS;
		PowerPointToHTML powerPointToHTML;

		try {
			// .pptx input goes through the Path constructor and convert(), while .ppt input below
			// uses the File constructor and convertPpt().
			powerPointToHTML = new PowerPointToHTML(Paths.get(pptxFileInput), Paths.get(convertedHTMFilePath));
			powerPointToHTML.convert();
		} catch (Exception e) {
			e.printStackTrace();
			errCode = ERR_CONVERSION_FAILD;
		}

		return errCode;
	}

	/**
	 * This method converts PPT file to HTML file
	 * 
	 * @param pptFileInput
	 * @param convertedHTMFilePath
	 * @return SUCCESS or ERR_CONVERSION_FAILD
	 */

	private int convertPptToHTML(String pptFileInput, String convertedHTMFilePath) {
		File file;
		int errCode = SUCCESS;
		PowerPointToHTML powerPointToHTML;

		try {
			file = new File(pptFileInput);
			powerPointToHTML = new PowerPointToHTML(file, Paths.get(convertedHTMFilePath));
			powerPointToHTML.convertPpt();
		} catch (Exception e) {
			e.printStackTrace();
			errCode = ERR_CONVERSION_FAILD;
		}

		return errCode;
	}

	public int convertDocxToHTML(String docxFile, String htmlFile) {
		int errCode = SUCCESS;

		try (FileInputStream in_stream = new FileInputStream(docxFile);
				XWPFDocument document = new XWPFDocument(in_stream)) {
			XHTMLOptions options = XHTMLOptions.create();
			// The image manager must be set on the options before convert() runs, since the
			// converter reads it while writing images.
			options.setImageManager(new InlineBase64EmbedImgManager());
			// The output file is opened only after the input parsed, so a corrupt .docx creates no
			// target file; catching Throwable also turns Errors into the failure code.
			try (OutputStream out = new FileOutputStream(new File(htmlFile))) {
				XHTMLConverter.getInstance().convert(document, out, options);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			errCode = ERR_CONVERSION_FAILD;
		}
		return errCode;
	}

	public int convertDocToHTML(String docFile, String htmlFile) throws IOException {

		int errCode = SUCCESS;

		try (InputStream docStream = new FileInputStream(docFile);
				HWPFDocument wordDocument = new HWPFDocument(docStream)) {

			// The converter builds its HTML into a new empty DOM document, which getDocument()
			// returns after processDocument().
			WordToHtmlConverter wordToHtmlConverter = new InlineImageWordToHtmlConverter(
					DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());

			wordToHtmlConverter.processDocument(wordDocument);
			org.w3c.dom.Document htmlDocument = wordToHtmlConverter.getDocument();
			StringWriter stringWriter = new StringWriter();

			// The DOM is serialized into a string first, using the HTML method with indentation
			// and a utf-8 declaration, and the writer below also encodes as UTF-8, so the declared
			// and actual encodings match.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.METHOD, "html");
			transformer.transform(new DOMSource(htmlDocument), new StreamResult(stringWriter));
			String html = stringWriter.toString();
			// The target is opened only after the transform succeeded, so a transform failure
			// leaves no target file.
			try (Writer out = new OutputStreamWriter(new FileOutputStream(htmlFile), StandardCharsets.UTF_8)) {
				out.write(html);
			}
			stringWriter.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			errCode = ERR_CONVERSION_FAILD;
		} catch (TransformerException e) {
			// Only parser and transformer failures become error codes here; IOException and
			// runtime failures of an unreadable file reach call(), which maps them to
			// ERR_CONVERSION_FAILD.
			errCode = ERR_CONVERSION_FAILD;
		}
		return errCode;
	}

	public int convertExcelToHTML(String excelFile, String htmlFile) throws IOException {
		int errCode = SUCCESS;
		// Unlike the Word converters, the output file is opened before the workbook is read, so a
		// failed conversion can leave an empty or partial file; the writer is flushed and closed
		// when the try block exits.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(htmlFile), StandardCharsets.UTF_8)) {
			ToHtml excelToHtml = ToHtml.create(excelFile, out);
			excelToHtml.setCompleteHTML(true);
			excelToHtml.printPage();
		} catch (Exception e) {
			e.printStackTrace();
			errCode = ERR_CONVERSION_FAILD;
		}
		return errCode;
	}

	/**
	 * Returns the text after the last dot, lowercased, only when that dot comes after the last '/'
	 * or '\\'; for example "dir/a.tar.GZ" gives "gz", ".bashrc" gives "bashrc", and "a.b/file"
	 * gives "".
	 */
	static String getExtension(String fileName) {
		char ch;

		if (fileName == null)
			return "";

		int len = fileName.length();

		if ((len == 0) || ((ch = fileName.charAt(len - 1)) == '/') || (ch == '\\')
				|| // in the case of a directory
				(ch == '.'))
			// in the case of . or ..
			return "";

		int dotInd = fileName.lastIndexOf('.'),
				sepInd = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));

		// A dot at or before the last separator belongs to a directory name; when both indexes are
		// -1 the name has neither, so the result is empty.
		if (dotInd <= sepInd)
			return "";
		else
			return fileName.substring(dotInd + 1).toLowerCase();
	}

	/**
	 * Applies the same checks as getExtension but returns the directory part before the last
	 * separator, without that separator; for example "out/page.htm" gives "out".
	 */
	private static String getExtractImageRootDir(String fileName) {
		char ch;

		if (fileName == null)
			return "";

		int len = fileName.length();

		if ((len == 0) || ((ch = fileName.charAt(len - 1)) == '/') || (ch == '\\')
				|| // in the case of a directory
				(ch == '.'))
			// in the case of . or ..
			return "";

		int dotInd = fileName.lastIndexOf('.'),
				sepInd = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));

		if (dotInd <= sepInd)
			return "";
		else
			return fileName.substring(0, sepInd);
	}

}
