package com.hcl.notes.poi.doc.converter;

import java.util.Base64;

import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.w3c.dom.Document;

/**
 * A WordToHtmlConverter that puts each picture of the .doc into the HTML itself as a base64 data:
 * URI, so the output is one file.
 */
public class InlineImageWordToHtmlConverter extends WordToHtmlConverter {

	public InlineImageWordToHtmlConverter(Document document) {
		super(document);
		setPicturesManager((content, pictureType, suggestedName, widthInches, heightInches) -> "data:"
				+ pictureType.getMime() + ";base64," + Base64.getEncoder().encodeToString(content));
	}
}
