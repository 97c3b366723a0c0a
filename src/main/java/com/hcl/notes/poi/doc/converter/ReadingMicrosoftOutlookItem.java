/*
 * Converts one Outlook message file, opened with Apache POI's MAPIMessage in the constructor, into
 * an HTML file at the path given to processOutlookMessage. That method writes bold header labels
 * with the sender, recipients and subject, then a single body taken from the HTML, RTF or
 * plain-text chunk, and then handles attachments. Attachments with a content ID are saved into a
 * "MSGImages" folder beside the HTML file through processAttachment. The others are listed with an
 * icon from getThumbnailByfileExtension, followed by a long file name or the text from
 * getAttachmentName. The message is closed at the end of processOutlookMessage, both on the early
 * return and in a finally block around the writing.
 */
package com.hcl.notes.poi.doc.converter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.poi.hsmf.MAPIMessage;
import org.apache.poi.hsmf.datatypes.AttachmentChunks;
import org.apache.poi.hsmf.datatypes.Chunk;
import org.apache.poi.hsmf.datatypes.StringChunk;
import org.apache.poi.hsmf.exceptions.ChunkNotFoundException;

/**
 * Wraps one opened message; the two body flags are instance state that processOutlookMessage sets
 * while it picks which body to write.
 */
public class ReadingMicrosoftOutlookItem {
	
	/**
	 * Name of the folder created next to the output HTML file; inline attachments are written
	 * there, and its existing entries are deleted whenever the message has attachments.
	 */
	private static final String INLINE_IMG_DIR_NAME = "MSGImages";
	/**
	 * Opened by the constructor from a file name and closed by processOutlookMessage; every
	 * header, body and attachment lookup reads from it.
	 */
	private MAPIMessage msg;
	/**
	 * Set true once a body of that kind is chosen, which makes the later body branches skip; both
	 * flags start false and nothing in this class resets them, so their values carry over between
	 * calls on the same instance.
	 */
	Boolean isHTMLBodyPresent = false;
	Boolean isRTFBodyPresent = false;

	/**
	 * Parses the message file at construction, so read failures surface here as IOException before
	 * any HTML file is created.
	 */
	public ReadingMicrosoftOutlookItem(String fileName) throws IOException {
	
		msg = new MAPIMessage(fileName);
	}

	/**
	 * Writes the HTML in UTF-8 in a fixed order: From, To, optional CC and BCC, Subject, one body,
	 * then attachments. Each header lookup sits in its own try, so a ChunkNotFoundException for
	 * one field only logs a note to standard error and the remaining parts are still written.
	 */
	public void processOutlookMessage(String htmlFilePath) throws IOException {
	
		String htmlBodyData = "";
		// An empty path creates no output file; the message is still closed before returning.
		if (htmlFilePath.isEmpty()) {
			msg.close();
			return;
		}

		String body = "";
		String imageDir = "";
		Path path = Paths.get(htmlFilePath);

		// The image folder is a sibling of the HTML file: for "out/mail.html" with working
		// directory "/work", the parent is "/work/out" and imageDir becomes "/work/out/MSGImages";
		// a bare "mail.html" puts the folder in the working directory.
		if (path != null) {
			String htmlDirPath = path.toAbsolutePath().getParent().toString();
			imageDir = htmlDirPath + "/" + INLINE_IMG_DIR_NAME;
		}

		// Opening the writer creates or truncates the file; if it cannot be opened the IOException
		// propagates and the finally block still closes the message.
		try (PrintWriter out = new PrintWriter(htmlFilePath, StandardCharsets.UTF_8.name())) {

			// From is written first with no leading separator; if the sender chunk is missing,
			// neither the label nor a value appears.
			try {
				body = msg.getDisplayFrom();
				htmlBodyData = bold("From: ") ;
				out.println(htmlBodyData);
				out.println(body);
			} catch (ChunkNotFoundException e) {
				System.err.println("Info:- From: field data not found!!");
			}

			// The separator before "To:" is printed before the lookup, so it appears even when the
			// To field is missing, unlike the CC and BCC blocks below.
			try {
				out.println(newLine());
				body = msg.getDisplayTo();
				htmlBodyData = bold("To: ") ;
				out.println(htmlBodyData);
				out.println(body);
			} catch (ChunkNotFoundException e) {
				System.err.println("Info:- To: field data not found!!");
			}

			try {
				body = msg.getDisplayCC();
				// An empty CC string writes nothing at all, not even the separator or the label;
				// BCC follows the same rule.
				if (!body.isEmpty()) {
					out.println(newLine());
					htmlBodyData = bold("CC: ") ;
					out.println(htmlBodyData);
					out.println(body);
				}
			} catch (ChunkNotFoundException e) {
				System.err.println("Info:- Cc: field data not found!!");
			}

			try {
				body = msg.getDisplayBCC();
				if (!body.isEmpty()) {
					out.println(newLine());
					htmlBodyData = bold("BCC: ") ;
					out.println(htmlBodyData);
					out.println(body);
				}
			} catch (ChunkNotFoundException e) {
				System.err.println("Info:- Bcc: field data not found!!");
			}

			// Subject is handled like To, with its separator printed before the lookup; the
			// separator after this block divides the header from the body.
			try {
				out.println(newLine());
				body = msg.getSubject();
				htmlBodyData = bold("Subject: ") ;
				out.println(htmlBodyData);
				out.println(body);
			} catch (ChunkNotFoundException e) {
				System.err.println("Info:- Subject: field data not found!!");
			}

			out.println(newLine());

			// Body: HTML preferred, then RTF, then plain text
			try {
				// getHtmlBody is read twice, once for the null test and once for the value; the
				// flag is set before printing so the RTF and text branches know a body was already
				// chosen.
				if (msg.getHtmlBody() != null) {
					isHTMLBodyPresent = true;
					htmlBodyData = msg.getHtmlBody();
					out.println(htmlBodyData);
				}
			} catch (ChunkNotFoundException e) {
				System.err.println("Info:- HTML body not found!!");
			}

			try {
				// The RTF flag is set as soon as an RTF chunk exists and before conversion, so
				// when parsingRTFData returns null only a note is logged and the plain-text body
				// is still skipped.
				if (!isHTMLBodyPresent) {
					if (msg.getRtfBody() != null) {
						isRTFBodyPresent = true;
						body = msg.getRtfBody();
						htmlBodyData = RichTextStringToHtml.parsingRTFData(body);
						if (htmlBodyData != null) {
							out.println(htmlBodyData);
						} else {
							System.err.println("RTF body is empty !!");
						}
					}
				}
			} catch (ChunkNotFoundException e) {
				System.err.println("RTF body not found!!");
			}

			try {
				// Plain text is used only when neither flag was set, and it is printed as it
				// stands with no conversion to HTML.
				if (!isHTMLBodyPresent && !isRTFBodyPresent) {
					if (msg.getTextBody() != null) {
						body = msg.getTextBody();
						htmlBodyData = body;
						out.println(htmlBodyData);
					}
				}
			} catch (ChunkNotFoundException e) {
				System.err.println("TEXT body not found!!");
			}

			AttachmentChunks[] attachments = msg.getAttachmentFiles();

			// The folder is created or cleared only when the message has at least one attachment;
			// with none, the image folder is not touched.
			if (attachments.length > 0) {
				File dir = new File(imageDir);
				// mkdir creates only the last path element; the parent is the HTML file's
				// directory, where the writer has already opened a file. Its boolean result is
				// ignored, and the isDirectory check below decides whether attachments are
				// handled.
				if (!dir.exists()) {
					dir.mkdir();
				} else {
					// Existing entries are deleted one by one so the folder holds only what this
					// call writes; File.delete returns false for a non-empty subfolder, which then
					// stays in place.
					for (String file : dir.list()) {
						new File(dir.getPath(), file).delete();
					}
				}

				// Makes the "List of Attachments here :" heading print once, before the first
				// attachment without a content ID, and not at all when every attachment has one.
				Boolean listAttachmentMsgPrinted = false;

				if (dir.isDirectory()) {
					for (AttachmentChunks attachment : attachments) {
						// The content ID decides the route: attachments without one are listed in
						// the HTML as an icon and a name, while attachments with one are written
						// to the folder by processAttachment and are not listed.
						if (attachment.getAttachContentId() == null) {
							// non-inline attachment, which may still carry a MIME type: list it
							if (!listAttachmentMsgPrinted) {
								listAttachmentMsgPrinted = true;
								htmlBodyData = bold("List of Attachments here :");
								out.println(htmlBodyData);
							}
							out.println(newLine());

							if (attachment.getAttachLongFileName() != null) {
								// getThumbnailByfileExtension lowercases what getExtension
								// returns, so "PDF" and "pdf" pick the same icon; the long file
								// name itself is printed after the icon.
								htmlBodyData = getThumbnailByfileExtension(RichTextStringToHtml.getExtension(attachment.getAttachLongFileName().toString()));
								out.println(htmlBodyData);
								out.println(attachment.getAttachLongFileName());
							} else {
								// Without a long file name, the text shown is that of whichever
								// chunk getAttachmentName finds first, printed with no icon.
								htmlBodyData = getAttachmentName(attachment);
								out.println(htmlBodyData);
							}
						} else {
							// inline attachment: write it to the image folder
							processAttachment(attachment, dir);
						}
					}
				} else {
					// Reached when mkdir could not create the folder; in that case no attachment
					// is listed or saved.
					System.err.println("Can't create directory " + imageDir);
				}
			}
			out.close();

		} finally {
			// Closing here covers both normal completion and any exception raised while writing,
			// including one thrown by processAttachment.
			msg.close();
		}
	}

	/**
	 * Saves one attachment's bytes into dir under a name chosen in three steps, each overriding
	 * the one before: the short file name, then the long file name, then "cid_" plus the content
	 * ID when that ID has no "@". For content ID "image001" the file becomes "cid_image001"; for
	 * "logo@local" the long file name is kept.
	 */
	public void processAttachment(AttachmentChunks attachmentChunks, File dir) throws IOException {

		String fileName = null;
		if (attachmentChunks.getAttachFileName() != null) {
			fileName = attachmentChunks.getAttachFileName().toString();
		}

		if (attachmentChunks.getAttachLongFileName() != null) {
			fileName = attachmentChunks.getAttachLongFileName().toString();
		}

		if (attachmentChunks.getAttachContentId() != null) {
			String contentId = attachmentChunks.getAttachContentId().toString();
			if (!contentId.contains("@")) {
				fileName = "cid_" + contentId;
			}
		}

		// write the attachment data into the given folder
		File outFile = new File(dir, fileName);
		// The separator is appended so that the prefix test cannot match a sibling such as
		// "MSGImages2"; a name like "../x.png" resolves outside the folder, so it is reported and
		// skipped without writing.
		String dirPath = dir.getCanonicalPath() + File.separator;
		if (!outFile.getCanonicalPath().startsWith(dirPath)) {
			System.err.println("Attachment name points outside the image folder: " + fileName);
			return;
		}

		// FileOutputStream replaces any file of the same name, so two attachments that resolve to
		// one name leave only the later one's data.
		try (OutputStream out = new FileOutputStream(outFile)) {
			out.write(attachmentChunks.getAttachData().getValue());
		}
	}

	/**
	 * Wraps the text in bold tags without escaping it; bold("To: ") returns "<b>To: </b>".
	 */
	public static String bold(String data) {
		StringBuffer boldString = new StringBuffer();
		boldString.append("<b>").append(data).append("</b>");
		return boldString.toString();
	}

	/**
	 * Returns the fixed separator tag printed between header blocks and before each listed
	 * attachment.
	 */
	public static String newLine() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("</br>");
		return stringBuffer.toString();
	}

	/**
	 * Scans getAll() in order and returns the text of the first chunk whose class is exactly
	 * StringChunk; subclasses do not match because the classes are compared with equals, and an
	 * empty string is returned when nothing matches.
	 */
	public static String getAttachmentName(AttachmentChunks attachmentChunks) {

		String fileName = "";
		Chunk[] chunks = attachmentChunks.getAll();

		for (Chunk chunk : chunks) {
			if (chunk.getClass().equals(StringChunk.class)) {
				fileName = chunk.toString();
				break;
			}
		}
		return fileName;
	}

	/**
	 * Maps a file extension, compared in lower case, to an HTML img tag holding an inline base64
	 * data URI. txt and log share one icon, and jpeg, bmp, png, jpg and jfif share another. A null
	 * extension throws NullPointerException at toLowerCase.
	 */
	public static String getThumbnailByfileExtension(String extension) {
	
		String htmlExtensionTag = "";
		switch (extension.toLowerCase()) {
		case "txt":
		case "log":
			htmlExtensionTag = "<img src='data:image/png;base64,"
					+ "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAAMwSURBVEhLtZVLT1pBFMf/F1xo48rWxNdC41JN3GiqrSb1bTX9BPZL1O9gv4Pd2aXbGh9titbEqF0ZEKwFAQUBF5poAIUL0zNnBriDTdSk/YVhzjnzOPecuXOuJQj8RwwH2WwWXq+XZTZTKypF2YoCwqqM1dU9w/7Pfbyfm0N9fT3PqcZwcHFxgYODA/T29sK2bbZJB7Sn3pRN1NHmtbVYXV3FXS6HjwsLCAaDarAa6aBEIpEQe3t7LNuFgrBt2WyRd7RcXjXJ8vIy9xsbX0VHZ6e4ublh3YlL+2Esy0KxyEmB2+WC2y2bGzXOVqOahNbz/KGh15j/MI/PS0tsd2KkKJVKIRaLI5e7Q4rS5SKHfyOfz2N2dgaLi5/YiXwwmarh4WH09/XpWRrpoMR5Mil2dna09jCZbFZkbu8EbS6CoRPh8Xj0SAUjgmQigdOzMzQ0PMfV1SUsShMfsXxKksoTtWRZNE4DxUIRba1t8B8FMDryhsdKmA6SSYQjYXR39SCdyfCmjPKhUUJFV9iUtl/HxxgbHdEWhXHIEqFefLWD3FhqSqxgbK4U578TIwJ6TRGJRtH4opFSdMWHpxaVeoWyaBv9CvRUra2tCAQCGB8b4zllpIMS5+fn4sf2ttaeRjgc4ftQzb0IopFTKgdFfmVd8hAfgbz1AwMD8Pp8mBgf11YNu9HEKYKtrS2tPY1QOCzW1je0VsGIgFKEMJ2Bm/KbTCXh4tf0YWQE/S8HcOjzYnJiQls17EYTj8eFZ3NTa08jdHIi1tbWtVbhXgR0I9HS3IxLumjlUqFnyFJtwEupftFb1Exr/H4/piYn1ZjGcEBngODvIJfrdCZNFnNH1uSf/C6UDbKzcEv16yhwhOkp04GZZPLF/soLzcbj+qNTmlOGlgl1Sw3MCOJx+nCE6NK04PKSatG9alqtK2SKmpqa4PMdYubttLZqpIMSZ7GY+Ob5zrJdKD66ScKRiPiyssKyEyOCGEVA5RqDg6+Qt/OckhIsOXVlYNnlciN6GsX19Q3e0XfCieEgnc5gd29XRsU69/JHPT2KoxDKtMg58syUjQJBT3cXOtrbpaGM4eDfA/wBwH2hlEe3lZMAAAAASUVORK5CYII='/>";
			break;
		case "jpeg":
		case "bmp":
		case "png":
		case "jpg":
		case "jfif":
			htmlExtensionTag = "<img src='data:image/png;base64,"
					+ "iVBORw0KGgoAAAANSUhEUgAAABwAAAAcCAYAAAByDd+UAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAASrSURBVEhLvVZLbxtVFP5mxs6bIFVCaoUUkRVliYBFEbBCCluiSFShQqIb/kq2iC5YhFZUVIHEiUIXoKqVoJVQEyhGCCkhaklr07xs5+Xa837wnTtje5JxISzgs4+/O3PvPd+5Z869Yy0i8D8iI1gsFrG3twdN0yBdLeMNRCHb/PCGGhsKSz/bAwMDWFpawvuTkxgZGVH9XSGCaczPz/M3jGzbVmZZZJppWTSySbZpwspMjo6ixcXFaHn5x+js2Zd4r6l8dYOe6Lah63JLg2EY0HNGzEZOsZFwTt1rWY6j43mvvfoK5uZm8cabb6FcLit/x5ERZBBtVk11maRSLLmfDCOHCUewHQejo6OYmprCu+PjqNfrqi+NjGALEcPWEqe8SjhGKBqyrGOQ1YfsfP3cOXw2PY33zp9PejrIFM3CwgLGGZ3reewUVZELaVocAIeHLCDRUxO5wr7eXszOzqJWq6liU7c5bmh4GB9cuKCu2xDBNOYKBcWO40ah57Hl0oR9Zo/cNidh9gc0z+IkMzKbjahefxIFQRhdvnxFXB1BZoWFQgETExMIfQ/rjQCX1mz0MPEqchmqKG77MpNNgyalEwYRPnqxDyODOnI9PaAgLl78MHacIFs0Cet0smmGmH5g48uSi5lHDmYU00psl13crri4W/Fw/aGL6xxXWLWw8ySgdOwl5Oc4nlqlErrBVQ3kNAwmJm2xPGe9/KyOe2/34+5YHyafz2GIy30uZF+n0jrRp5Ct0pag4tQMKZRcTrHBwE9LM8808PqFfqDfBwaZUp1TWrPUSXQMGUGeXllwU0euB2vld/Q2bZzSDDyshbjyq4uvVz1898DHKc6TVUow8lwVshnNCrbyr1YoJqeJpuPw1vc4+OYGdm/cRD/F9cDAtZUAn/7swWyEGKLzfhHseCCf4Bm205CkMO8HqM0UYN+/D537rVEuYfXaF+irN2D8toGguIEBy8MzTOewR4epNHZaHWQE5Y2gID2Whf1vb8Ld2Ybek+fGD2Hk83AbdRQXv8Lhxh/qZNle34NhBxjkdlGCiWhKu42MYDsuptGp1mCtrkAzdGgByz0MmEofOe4Zs1nHo80imvVNuK6PtfUqdK6UYXUSqc7Ao8iuMOHU01QrkyNMiwJGTRZhFobv+yj/uQzzoASXB8Uvj3dhUlz6BPGBfxRZwVQe1Dw6F0ElynQrUUauRDnWcyw8Lv0Eu76BQ9eFKZmIZ54spZ29Q5a2CCbpVBaEFGoJkjnS9WyU1n9Ac5/vQKmBZIXdtlhGsHVQiJbtcDdXDlDb2kV1kyZMq2zWUCHvbO+jsnOAaqWOra0a1u7dQqNxQL3YbeehpCCHdxqfX72quMm/D2HAN8S/hO+7UaNpqvbHn1xSnMbfpJQrZAFYtpMymzvFBv/LgAGB/3Ey5rhBMrs7MoLpJ82AaHz5skhkf0ow6p4cCrR/QntPp9BFMOE26Ficqy+Hc3/GVXjU1CcJpBPMCQQ97qeAKwpZhVnzn2qBGA8FnxZwrPhwPTfx2kHmjX/7zh1UqxW24igljVK5sollpLDUe3wtv1wROX72wvFMORTOnDmNd8bGlJ8WMoL/LYC/ACXe6+3UxwIOAAAAAElFTkSuQmCC'/>";
			break;
		case "pdf":
			htmlExtensionTag =
					"<img src='data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABcAAAAXCAYAAADgKtSgAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAAJNSURBVEhLnZZPSxtBGMaf3WxiYo2hFtJWEMEGWigI+gm8igjiQdCDJ49+Ag8e9OJBUA/exIMfQAQ/gN48hV4KJmK0KA2JaAw2G5v925nJ2zab7GaH/GCymZl9H2befebdVVwGCMc0Ydfr1OsCC1ETCUT6+mjAH494+fQUxtMTtGRSCPiiqjCrVVSzWXzZ3ERsaIgmOvGI3x0c4N3UFOIjI3Btm0a9KJEIGqUSbjY2oLBFfN3dpZlOVLoKeKA2MCC2q/X3+zY+F2EpeTs+jk8LC/i2vAzr9ZUUvHjEBUHpaMVx4BgG4pkMMktLuFpbQ6Ncpsn/dIpLokSj7EdBcmICo9PT+LG3B7ttBz2Ju2zl5fNz5Le3kWPt59kZarkc8uvrdAfBH+hf7g4P3d/FIvW82IbhWrpOvU6sWs29PzqiXhPplZdOToRVnQAXWS8vcC2Lek2kxfXLS+Fvp9GgkXCkxRNjY2BbF3aURVo8PjxM/+SRT0s+D5elxKhUaCQcKXH+sHhKPszNiRLBc288PoYWuVBxfjAKzMva4CD0QgGqpuH76ipudnZQ2NoSng9Co6svlYsL3LOVpiYnkZ6ZQTSVwvvZWfxizqlfX8N4fhanNBDyu6D1ENmm6WYXF93b/X1xgMLgcTy+lcC0KGz7n1lZHV1ZgcrrSA8Ei7P2hlU9JRZrDvRAp3i3HHbDJ84jzp+8reuiVnObyTZxP4trd47nNVc8Pob58CBs181i7SjsvcrPQiydxsf5eRptE+dFyWIr6SUxXITXHfXfFwHwB0gHqTIWz1C7AAAAAElFTkSuQmCC'/>";
			break;
		case "xlsx":
			htmlExtensionTag = "<img src='data:image/png;base64,"
					+ "iVBORw0KGgoAAAANSUhEUgAAABcAAAAXCAYAAADgKtSgAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAAQcSURBVEhLnZV7bFNVHMe/be9fawdtqkwzXIhTW1ScwURSO3yQRf8wGBIfhU0xGkKCncFACCEa4gsiSpzxD5yOsRgTMCJ/WB+ZJj7mHFm3sbrNmT0w6OIoG4vd2rWr997e6jiMz6k5ssxGf8/8t1HlS8qd+yJv7Xb6ub/WvyIxqUJK8XdxZh+XnxBPcbj3CTR6/bGOHj2+gjIxJyMqUEpVPCtKXBRwC4rZz7OL7ELBgOeUjmcFj5j6yLuzNRBbZ/zFTgFJxGn8IK9m2uN9GJoQDnhH+g+tk6FtYEs0FKp5XGJrDGG+S0SQfTEcZ09a9vyeLtgtjvPWhzTd7d/7vlbR+2TF62Cl1nKnpbz4zpxpDW62eoDxXz8vXVq6lw5QyvIIqBt67m++0xUbxQqXbDaysXtGvRr5kysThYy4k5PpaAppCV43yTWOsi77Pp6E7XQT7BvOwUzKYMf3i0H+D9IJW1GMaSDc+e3aG4vUlXOkeuS5qTp1WIHbvk4xcTMGz9wNCwOe1+JeTbFvyGqb1kMtm53x/B6zXqYXz9hPxk/2qRWHRZD3bAB4R8Gt2nk1Vl0N+1yBR6FBwvYAxg/cU5gQYvB8oy3QVvGkq9PdAcWBzYHQXdd7ZmrZBIG4+GnuObKv48WqY3W0UN6T7e1I8mdfHJRq+PaHTu3TE5m/MsuXr9sT+fLvvqsNOoy9gX4ahD6q/Jxds1crK5yZ9kGqMK8NsNdaeWF+3xspK2ImwXmfPBYnkLGyLfLkmuKx4y3lO64OkH0vEO3VGK6/WvErK+crCd/ve+9XRw6gS41oTqu1d4LNZWr9d6+Jy7CkbuavqxgOmZjxNDvj5BgFGlMNjkwOLqpA2egZlXGbwHFs14yRW7vhI0JxPBp6W1tiZNVFnNH8bHm9ELr30X3tm7WFXrXzKCR6nHsHO6LCMzjrU9YTXFqUhDdxzVRbVVw9oxl92MuiW3O19K1qXrzZwmd6dKaIq3nBqxsuRutRzTk8W6kOtGDbwLHHgLLtY9ZV2qE6yfW/LD4H4fHFD48Q9uQr2t69iRV3e0wtPzmffPbutD8ttDzdoTFyDR0TD6Wc5b9RL0D+xlcQg1SNLn7SaoTpMzLaqwBhzOzs7AM7pSdpM2OmZNY3F7SOn8s/QyozKD+tnlRKIHJ/M8DlEMCtiwm5K5FT3FrmfaPBsvfajf7Nx8x0nyTFTbf98Mmj3bndMhhTxpSXRtDrOWvdtHO+zeXPRfbV/qd1PjDnXsN0Vhdcn6OuU8nZNfOwUvw+5lcMUsKxKz/V6cL2hudODy8sB9Gfm3Hf4dmt3cuscOx2s13obV5t5uMSCPqmA/gAL/tdXSyTZSVytnUNyz4OFfz4IZj/8ssnNQ48q2wX/7l+RsrnnHGr7XunmPpmOKh7D3pnF82WbcYD/VJvxmurmwRtmPBabKZk+u7wPN2NeZh77uk2Xju7xVt2Sx1eXdeL38aOMxdzkQgCZDbc/qg1YkFV2xzfzXu+q2k8PcbvsUSrCz34yD/dtbdv/3PDvuPOd1lKPHg0vuJXx/m6+0aFD7qnkRs71Az8vp+8sjRcCTb7F5MY/8+BJv8eY9fc6/vUWKcXDcvxlhHTE+0yfpOVrZn/nbgsD37rR4n9pEuONHr8HbgRWlDQjAZpxV5vmEG6vMzUD4XxuUYDcPY9r/O7yxLRWf9+o+MP+BSdQpX3+wXP5P3CzNGH56xUxaXMytq7LD/tHenHgj/S6+nvWV/ZbbfBeJ1tRm9s2k1ue8Hm/MZLhKpSbmkvoTLl1fBtV3v05K0rhKsZ+6M9eHplp7q9f9R3+9dVTv1/cDs3TT13cSkaO+2rfz3wZtrvttvbP+CyRgQJT88VbG9d9ZbxL39Zntm7dWkmvCdo0pzFg7U7/1mJFMlxKn/nezt/P+tNXXTUmUy22zp09XVgiD0xE/cPeF9j2tJ8qfh21HZzzXrtzZm94k3vxcbn6tR3azI//XOI6qW3ZrNpdGDzUm1/O+jHrYy0rdfZDmPzYtH8+XG1Gx2fynp/z3//5F1LkX9IWDg0i4AAAAAElFTkSuQmCC'/>";
			break;
		case "pptx":
			htmlExtensionTag = "<img src='data:image/png;base64,"
					+ "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAAPLSURBVEhLrZZrbFRFFMf/987e/li7dUxnmGzxjdCOQSJiNHNiI1ki73znBosvGowJaZTExD9BIoo/EhNZNnTxhb4wvIGJTAzMCMO16zacDhgzxcwfHV1pWLveld7ee3zOuXeFtmMJfG6f3nOkktLKICNcrsPy+Hpx9uhjv71PIutqDJw8WWeClrX4QXAlq8tiMzP6t8pHpBQi8b/kAd8hNZoG/CgAA34E5yVmlRN8/5jLJeBzGFFEnXt8fsjsfs6IlmE/Vd4cyvJg1tXSjmVnDr7Jmj3E1o7Eh3WjH5/+UGuh6u0rZqXYLKcI8PR7SZqPyI/cA+yf+/IJv03l4xtf1/rz7V4ZHefh3bE6/UyNkDnJDU0x4ZMKUMMg3+EKIGJXJ/F9k/5/zbfAvgEGo8XpSxDM5rYHJZFNJYIuh9cPCf0+FnFb9SVWP2DEqV2ZFVpXYGM3W9w7iEn7kQO4lRgkgGvpxx2+5ZPY7DmiDLwcOe5DxbRZ9tWrMbiCFi/t8D0qHZT6iNTzJKZV6jBQePUffn3+1oqa5zpPzcOSj6t9n+ZY7O9gZjgaGmAXHNOQfAThZT6yXfFxr3D2WKEEmuCj4lIZdxrvXvbsL7N+sPlqmxEPqpJaQv7Q0fjOFzTCE/TgdMMNGeTZIIecwaA5wN5jsM1XjDbcnmp1y0OnmYF6JNJfvngVK0Ws5v8T/wq9UfWo4v3R8xLl+uOn7bO4qCA5VzrM9pA53s43s0OtmD9q8VVt/Z/hNNSe+sHbgzPIqLy7x0S8NJ4QW5Cz+j3qsiPbw5p9Wn7ef2EQ5Msmbo/YEuQsCitlKR7NVcvRIIm8j+bnpxgmDL+X3/7+w6b8GNvsSwwWgkF7hQ5xQDJ0gdhkJ3ocDDAutFMp4OSzqPMSZjNL5XW0EuJbx/3EN9B8aXwjcT4kVYrfC+lbIkWz4x1Fi35a5/Vv0aY8ZkY0rtyvc3dnvzTlzHebDA+pjTT0pPc/Ngf2nJ5TU/vQBZs0/8s7/vJ/qQuQMAAAAABJRU5ErkJggg=='/>";
			break;
		case "docx":
			htmlExtensionTag = "<img src='data:image/png;base64,"
					+ "iVBORw0KGgoAAAANSUhEUgAAABcAAAAXCAYAAADgKtSgAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAAP2SURBVEhLnZXvb1NVGMe/997e/li7dUxnmGzxjdCOQSJiNHNiI1ki73znBosvGowJaZTExD9BIoo/EhNZNnTxhb4wvIGJTAzMCMO16zacDhgzxcwfHV1pWLveld7ee3zOuXeFtmMJfG6f3nOktLKICNcrsPy+Hpx9uhjv71PIutqDJw8WWeClrX4QXAlq8tiMzP6t8pHpBQi8b/kAd8hNZoG/CgAA34E5yVmlRN8/5jLJeBzGFFEnXt8fsjsfs6IlmE/Vd4cyvJg1tXSjmVnDr7Jmj3E1o7Eh3WjH5/+UGuh6u0rZqXYLKcI8PR7SZqPyI/cA+yf+/IJv03l4xtf1/rz7V4ZHefh3bE6/UyNkDnJDU0x4ZMKUMMg3+EKIGJXJ/F9k/5/zbfAvgEGo8XpSxDM5rYHJZFNJYIuh9cPCf0+FnFb9SVWP2DEqV2ZFVpXYGM3W9w7iEn7kQO4lRgkgGvpxx2+5ZPY7DmiDLwcOe5DxbRZ9tWrMbiCFi/t8D0qHZT6iNTzJKZV6jBQePUffn3+1oqa5zpPzcOSj6t9n+ZY7O9gZjgaGmAXHNOQfAThZT6yXfFxr3D2WKEEmuCj4lIZdxrvXvbsL7N+sPlqmxEPqpJaQv7Q0fjOFzTCE/TgdMMNGeTZIIecwaA5wN5jsM1XjDbcnmp1y0OnmYF6JNJfvngVK0Ws5v8T/wq9UfWo4v3R8xLl+uOn7bO4qCA5VzrM9pA53s43s0OtmD9q8VVt/Z/hNNSe+sHbgzPIqLy7x0S8NJ4QW5Cz+j3qsiPbw5p9Wn7ef2EQ5Msmbo/YEuQsCitlKR7NVcvRIIm8j+bnpxgmDL+X3/7+w6b8GNvsSwwWgkF7hQ5xQDJ0gdhkJ3ocDDAutFMp4OSzqPMSZjNL5XW0EuJbx/3EN9B8aXwjcT4kVYrfC+lbIkWz4x1Fi35a5/Vv0aY8ZkY0rtyvc3dnvzTlzHebDA+pjTT0pPc/Ngf2nJ5TU/vQBZs0/8s7/vJ/qQuQMAAAAABJRU5ErkJggg=='/>";
			break;
		// Any other extension, including an empty one, gets a generic icon padded with a
		// non-breaking space entity on each side.
		default:
			htmlExtensionTag =
					"&#160;<img src='data:image/png;base64,AQAJAAAD3AYAAAAAIQYAAAAABQAAAAkCAAAAAAUAAAABAv///wClAAAAQQvGAIgAIAAgAAAAAAAgACAAAAAAACgAAAAgAAAAQAAAAAEAAQAAAAAAAAEAAAAAAAAAAAAAAAAAAAAAAAAAAAAA////AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA/8AD//8AAP/+AAA/+AAAH/AAAA/gAAAHwAAAB8AAAAOAAAABgAAAAQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAIAAAAGAAAABwAAAA8AAAAPgAAAH8AAAD/gAAB/8AAB//wAA///AA/8hBgAAQQtGAGYAIAAgAAAAAAAgACAAAAAAACgAAAAgAAAAIAAAAAEAGAAAAAAAAAwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADCAEVNAklWBEuahY4hBs9jh0bq6kDsOoDl8wDdJwARl0ACxAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAHEQMmWBE+jx49jh08jBw+jx49jx09jh03lToHvfsHvfsGvfsGvPsFseoEaYwAFh4AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAfRw8/kB8/kB8/kB8/kB8/kB8/kB8/kB8+kB89jx4hqpwIvfsJvvwJvvwGvPkIvfsIvvsEaYsACxAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAHEQM3fhtAkSA+kB4/kSA+kB4+kB5AkiA+jx4+kB4+kB4+kB45lzsSueALvvsLv/wKvvsKvvsKvvsKvvsIpdsAFx4AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAHEQM3fxxBkyFAkiE/kR8/kR9AkiFAkiFAkiFAkiBBkyFAkiBAkiBBkiEto3IMvvsNv/sMvvsMvvsKvfoKvfoMvvsKpdkAFyAAAAAAAAAAAAAAAAAAAAAAAAAAAAAHEQM4gR1ClCJClCJBkyFBkyJAkiBAkiBBkyFBkyFAkiBBkyJAkiBAkiBBkyFBkyEVuuANvfoMvfkOv/sNvvoOv/wMvfoMvfoLptsBFyAAAAAAAAAAAAAAAAAAAAADCAE5gh1BkyFDlSNClCJClCNClCJBkyFClCJClCJClSNBkyFClCJClCJClCJClCJClCI0nlcPvvoQv/sQwPsQv/sQv/sQwPwQv/sOvvoMptsAAAAAAAAAAAAAAAAAAAAkUxNDliRDliRDliRDlSNEliRClSJClCJDliNClCJBlCJDlSNBlCJDlSNDlSNDlSNDlSNDlSMjr6kSwPsTwPsSwPsQvvkSwPwRwPsQvvoRwPsHX30AAAAAAAAAAAAIEgRElyVElyVElyRElyVElyVElyRElyRElyRDlSNClSJbpD+5163c69b////////o8uOt0Z9zsFo9nD4UwPsUwPsUwfsUwPsTwPsUwfsSv/oTwPsTwPsBFyAAAAAAAAAmVRRFmCZFmCVFmCVFmCZElyRFmCVFmCVEliRQnTKu0qD////////85db51bv51bv97uT///////+u0qA4sp4XwfwWwfsWwfsWwfsWwfwVwPsWwfwTv/oMdpwAAAADCQFBjiVGmSZGmSZGmSZGmSZGmSdEmCVEmCVQnjLc69f////51bvvikHseCbseCbseCbseCbxm1z63cn////Z7uQpw+4YwfsYwfsXwfsWwPoXwfsWwPoVwPoXwfsACxAaOQ5HmidGmSZHmyhHmyhHmidFmCZGmidGmiev0qH////1vZTseCfseSfseCfseCfseCfseCfseCfseSf2vJT///+c4e4awvsZwfoYwfoZwvsZwvsZwvsZwvwZwvsJRlwrYBdImyhImyhImyhHmyhInClGmSZHmyh1tF3////63srteSnteSjteSnseSjteSjteSjteSnteSjteSnseSj51rz///84y/wcwvsbwvsawfobwvsbwvsbw/wbwvwPeJw6fiBInClInClJnClJnSlInClJnSpHmyipwMP////ynF/teirteSrteirteirteirteirteirteirteirteirwi0X///+r6f0dwvocwvodw/sdw/wew/wbwfodw/wUkbtFkyhInClInClKnipJnipKnipInCk8dGvk5vv97uXteivteivteivteivteivteivteivteivteivteivteivteiv85tfV9P4gxPwgw/sewvofxPwgxPwewvodwvoctupKnitLnytJnSpLnytJnipLnytIlzYqO9L////51r3ueyzueyzueyzueyzueyzuey3ueyzuey3ueyzueyzueyzuey361r3///8ixPwgw/ogwvoixfwhxPshxPwhxPwhxPxLnyxLoCxKnitLnyxLnyxLoCw6aYUnM93////61r7uey7uey7uey7uey7uey7uey7vfC7uey7uey7uey7ufC7uey36177///8kxfwjxPsjxPwkxfwjxfwkxfwjxPwhw/pHlilMoS1MoS1MoS1MoCxIk0MsPdQoNN3X2vn85tjvfC/vfC/vfC/vfC/vfC/ufC/ufC/ufC/ufC/ufC/ufC/vfC/97+Xk+P8kxPokxPokxPokw/olxfwlxfwlxfshuOs5eSJOoi5Noi5Noi5Ooi4zUbMqN+AqNt+vtPP////xjkrvfDDvfDDvfDDvfTDvfDDvfTDvfTDvfDDvfDDvfTDznmT///+g5fwoxvsoxvwoxvwoxvwmxPonxvwmxPsgn8wwZBxOoy9MoS1Noi5FiFsrN+ApNt8pNt9GUOT////617/vfTLvfTLvfTHvfTLvfTLvfTLwfTLvfTLvfTHvfTL738z///9d0/sqxvwpxvspxvwpxvwpxvwpxvwpxvwZe5wdPRFPpC9PpDBPpC8zTcAsOOEsOOErN+AsOOGjqPL////4v5nwfjPwfjPwfjPwfTPwfjPwfjPwfjPwfjP4v5r///+j5v4tx/wsx/wsx/wrx/wsx/wrx/wrx/wpxfoOSF0ECQJQpTFQpTFBdn4tOeItOeIrOOEtOeIsOOE5RePY2vn////73830n2bwgDTwfjTwfjTwgDTyj03617/////Y9f47y/wuyPwvyPwuyPwux/wuyPwtx/wsxvopuesCDBAAAAAxZx5OnzwwQtgtOuMsOeItOuMsOeIrOOEtOuM6RuSkqfP////////+7+b62MD72MD959r///////+m5/4+zPwwyPswyPwuxvovyPwux/svx/wuxvovx/wZb4wAAAAAAAAJFAU+apctOuMuO+QvPOQsOeIuO+QuO+QuO+MsOeIuO+Nia+qkqvPl5vv////////Z9f6z6v5Mz/wyyfwxx/oyyfwxx/sxyPwxyPwwx/owx/oyyf0xyPwFGCAAAAAAAAAAAAAZIX4vPeUvPOQvPOUuO+MvPOUvPOQvPOQtOuMuO+QuO+QtOuIuO+QtOuMuO+QsOeIuO+MuOuMtOuItOuItOuMtOuMtOeItOeItOeItOeIrOOAYHn0AAAAAAAAAAAAAAAACAw0pNcgvPOQuPOQwPeUwPeUwPeUuO+QvPeUvPOQvPeUvPOUuOuMvPOQtOuMvPOQuO+QvO+QvO+QtOuIuO+MtOuIuO+MtOuMsOeEtOuMnMsUCAw0AAAAAAAAAAAAAAAAAAAAFBxwqNskwPuYxPuYwPuYwPuYwPuYvPOQwPeYvPeUwPeUuO+QwPeUwPeUvPOUvPOUvPOUvPOQvPOQuO+QtOuMtOuIvO+QuO+QnMsUEBhwAAAAAAAAAAAAAAAAAAAAAAAAAAAAHCikqNskxP+cxP+cxP+cxP+cxP+cvPeUvPeUxPuYvPeUwPuYvPOUwPeYuPOQwPeYuPOQwPeUvPOUvPOUwPeUwPeUoNMcFBhwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAFBxwrN8kyQOgyP+gwPuYxP+cyP+gyP+cxP+cxP+cxP+cxP+cxPuYxPucxP+cvPOUwPuYxPuYvPOUvPOQpNcgFBhwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACAw0cI4IzQekxP+cxPucxP+cxP+cyQOgxPuYwPuYyP+cwPuYyP+gwPuYyP+cxP+cxP+cxPucXHXIAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAFCBwcJIIvPNozQekyQOgyQOgzQOkxP+cxP+cyQOgyQOgyQOgyQOgyQOgeJo8FBxwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACAw0RF1cfJ5ApNL0vPds0QuozQekvPNolMK4eJ5ARF1UCAw0AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAAAAAAA='/>&#160;";
			break;
		}
	
		return htmlExtensionTag;
	}

}
