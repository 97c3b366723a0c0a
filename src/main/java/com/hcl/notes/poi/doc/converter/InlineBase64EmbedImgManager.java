package com.hcl.notes.poi.doc.converter;

import java.net.URLConnection;

import fr.opensagres.poi.xwpf.converter.xhtml.Base64EmbedImgManager;

/**
 * Keeps the picture that XHTMLConverter has just extracted in memory and resolves it to a base64
 * data: URI, so no image file is written beside the HTML.
 */
public class InlineBase64EmbedImgManager extends Base64EmbedImgManager {

	@Override
	public String resolve(String uri) {
		String dataUri = super.resolve(uri);
		// xdocreport leaves the mime type out of the URI; it is taken from the picture's file name
		String mimeType = URLConnection.guessContentTypeFromName(uri);
		return mimeType == null ? dataUri : dataUri.replaceFirst("^data:", "data:" + mimeType);
	}
}
