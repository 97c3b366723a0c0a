package com.hcl.notes.poi.doc.converter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Turns the RTF body of an Outlook message into HTML.
 */
public class RichTextStringToHtml {

	/**
	 * @return the RTF as HTML, or null when it holds no text
	 */
	public static String parsingRTFData(String rtf) throws IOException {
		RTFEditorKit rtfEditorKit = new RTFEditorKit();
		Document document = rtfEditorKit.createDefaultDocument();
		StringWriter html = new StringWriter();
		try {
			rtfEditorKit.read(new StringReader(rtf), document, 0);
			if (document.getText(0, document.getLength()).trim().isEmpty()) {
				return null;
			}
			new HTMLEditorKit().write(html, document, 0, document.getLength());
		} catch (BadLocationException e) {
			throw new IOException(e);
		}
		return html.toString();
	}

	/**
	 * @return the lower-cased extension of the file name without the dot, or "" when it has none
	 */
	public static String getExtension(String fileName) {
		return ConvertDocsToHtmTask.getExtension(fileName);
	}
}
