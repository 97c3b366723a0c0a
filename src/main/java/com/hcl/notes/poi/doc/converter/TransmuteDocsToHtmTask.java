package com.hcl.notes.poi.doc.converter;

import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLConverter;
import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLOptions;

import java.io.ByteArrayOutputStream;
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
import org.w3c.dom.Document;

/**
 * This class contains the logic to convert different document types into html
 * This class takes extension by caller and does conversion independently of the caller's input/output
 */
class TransmuteDocsToHtmTask implements Callable<Integer> {

	public static final String DOC_EXT = "doc";
	public static final String DOCX_EXT = "docx";
	public static final String EXCEL_EXT = "xls";
	public static final String EXCELX_EXT = "xlsx"; 
	public static final String PPT_EXT = "ppt";
	public static final String PPTX_EXT = "pptx";
	
	/**
	 * Non-zero status codes returned by call(); any value other than SUCCESS means no usable
	 * output file should be assumed.
	 */
	public static final int ERR_CONVERSION_FAILD = 101;
	public static final int ERR_UNSUPPORTED_FILE_TYPE = 102;
	public static final int SUCCESS = 0;
	
	private InputStream srcInputStream = null;
	private String srcFileExt = "";
	private String targetPath = "";
	private String nonceKey = "";

	/**
	 * Creates a conversion task for the given source document.
	 * @param srcFileInputStream source document content
	 * @param fileExtension extension deciding the document type
	 * @param outHTMPath path of the generated html output
	 * @param nonce key used for encrypting the output
	 */
	public TransmuteDocsToHtmTask(InputStream srcFileInputStream, String fileExtension, String outHTMPath, String nonce) {
		this.srcInputStream = srcFileInputStream;
		this.srcFileExt = fileExtension;
		this.targetPath = outHTMPath;
		this.nonceKey = nonce;
	}

	@Override
	public Integer call() throws Exception {
		
		int result = SUCCESS;
		
		// Matching is case-insensitive, so "DOCX" and "docx" take the same branch; a null
		// extension throws NullPointerException here. "ppt" is declared but has no case, so it
		// falls to ERR_UNSUPPORTED_FILE_TYPE.
		switch(srcFileExt.toLowerCase()) {
		
		case DOC_EXT:
			try {
				result = convertDocToHTML();
			} catch (IOException | RuntimeException e) {
				result = ERR_CONVERSION_FAILD;
				e.printStackTrace();
			}
			break;
			
		case DOCX_EXT:
			result = convertDocxToHTML();
			break;
			
		// Both xls and xlsx go through one method; ToHtml.create is expected to pick the workbook
		// format from the stream content.
		case EXCEL_EXT:
		case EXCELX_EXT:
			try {
				result = convertExcelToHTML();
			} catch (IOException e) {
				result = ERR_CONVERSION_FAILD;
				e.printStackTrace();
			}
			break;
			
		// Unlike the other branches, exceptions from convertPptxToHTML are not caught here, so
		// they propagate out of call() and surface through Future.get.
		case PPTX_EXT :
			result = convertPptxToHTML();
		break;
			
			default:
				result = ERR_UNSUPPORTED_FILE_TYPE ;
		}
		
		return result;
	}
	
	/**
	 * convert PowerPoint contents to html output.
	 * @return Integer status of conversion
	 * @throws NullPointerException if no object of InputStream is set for doc processing
	 * @throws IOException
	 * @throws Exception
	 */
	private int convertPptxToHTML() throws Exception {
		int result = SUCCESS;

		if (srcInputStream == null) {
			throw new NullPointerException("Source InputStream is null.");
		}
		 
		try {
            PowerPointToHTML powerPointToHTML = new PowerPointToHTML(srcInputStream, Paths.get(targetPath));
            powerPointToHTML.convertpptx(nonceKey);
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        } finally {
        	// The stream is closed on success and on failure, before the exception is rethrown.
        	srcInputStream.close();
        }
		
		return result;
    }

	
	/**
	 * convert Docx contents to html output.
	 * @return Integer status of conversion
	 * @throws NullPointerException if no object of InputStream is set for doc processing
	 */
	public int convertDocxToHTML()
	{
		int result = SUCCESS;
		
		if (srcInputStream == null) {
			throw new NullPointerException("Source InputStream is null.");
		}
		
		try {
		
		// Reads the whole document from the stream; a null stream was rejected above rather than
		// inside the parser.
		XWPFDocument document = new XWPFDocument(srcInputStream);

        XHTMLOptions options = XHTMLOptions.create();

        // Images are embedded into the HTML itself, so the single encrypted file holds the
        // complete page.
        options.setImageManager(new InlineBase64EmbedImgManager());

        // The target file is created before conversion, so a failed conversion can leave an empty
        // or partial file behind.
        OutputStream fileOutStream = new FileOutputStream(targetPath);
        //HTML string output stream
        ByteArrayOutputStream htmlOutStream = new ByteArrayOutputStream();
        
        // HTML is built in memory first because encryption needs the complete byte array, not a
        // stream.
        XHTMLConverter.getInstance().convert(document, htmlOutStream, options);
        
        fileOutStream.write(CryptoUtils.encrypt(htmlOutStream.toByteArray(), nonceKey));
        
        fileOutStream.close();
        
        srcInputStream.close();
        htmlOutStream.close();
        document.close();
        
		} catch(Throwable t) {
			t.printStackTrace();
			result = ERR_CONVERSION_FAILD;
		}
		
		return result;
	}


	/**
	 * convert Doc contents to html output.
	 * @return Integer status of conversion
	 * @throws NullPointerException if no object of InputStream is set for doc processing
	 * @throws IOException
	 */
	public int convertDocToHTML() throws IOException {
		int result=SUCCESS;

		if (srcInputStream == null) {
			throw new NullPointerException("Source InputStream is null.");
		}
		
		try {
            HWPFDocument wordDocument = new HWPFDocument(srcInputStream);

            // The converter writes into a fresh empty DOM document, which is then serialised
            // below.
            WordToHtmlConverter wordToHtmlConverter = new InlineImageWordToHtmlConverter(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());

            wordToHtmlConverter.processDocument(wordDocument);
            
           // HTML document produced by the converter
            Document htmlDocument = wordToHtmlConverter.getDocument();

            StringWriter out = new StringWriter();

            Transformer serializer = TransformerFactory.newInstance().newTransformer();
            
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            // Serialising with the "html" method emits HTML rather than XHTML, with UTF-8 declared
            // as the encoding.
            serializer.setOutputProperty(OutputKeys.METHOD, "html");
            serializer.transform(new DOMSource(htmlDocument), new StreamResult(out));
            
			final String htmlInfo = out.toString();
        
            Writer writer = new OutputStreamWriter(new FileOutputStream(targetPath),StandardCharsets.UTF_8);
            
            // Encrypted bytes are turned back into a String with the platform charset and then
            // written as UTF-8, so the file bytes are a re-encoding of the cipher output.
            writer.write(new String(CryptoUtils.encrypt(htmlInfo.getBytes(StandardCharsets.UTF_8), nonceKey)));

            srcInputStream.close();
            writer.close();
            out.close();
            
        } catch (ParserConfigurationException e) {
            result = ERR_CONVERSION_FAILD;
            e.printStackTrace();
        } catch (TransformerException e) {
        	result = ERR_CONVERSION_FAILD;
        }
		
		return result;
	}
	
	/**
	 * coverts XLS or XLSX(Excel) doc contents in to HTML Format.
	 * @return Integer status of conversion
	 * @throws NullPointerException if no object of InputStream is set for doc processing
	 * @throws IOException
	 */
	public int convertExcelToHTML() throws IOException {
		int result=SUCCESS;
		
		if (srcInputStream == null) {
			throw new NullPointerException("Source InputStream is null.");
		}
		
		try {
            ByteArrayOutputStream excelHTMLOutput = new ByteArrayOutputStream();
       
            // The writer wraps an in-memory buffer, so the cleartext HTML never reaches the file
            // before encryption.
            Writer writer= new OutputStreamWriter(excelHTMLOutput,StandardCharsets.UTF_8); 

            // output stream for the cleartext HTML content, not the file

            ToHtml toHtml = ToHtml.create(srcInputStream, writer);
            
            // The source stream is closed right after ToHtml.create has read the workbook, before
            // the page is rendered.
            srcInputStream.close();
            
            toHtml.setCompleteHTML(true);

            toHtml.printPage();
            
            OutputStream targetHTMLOutputStream = new FileOutputStream(targetPath);
           
            writer.flush();
            byte[] htmlBytes = CryptoUtils.encrypt(excelHTMLOutput.toByteArray(), nonceKey);
            
            targetHTMLOutputStream.write(htmlBytes);
            
            excelHTMLOutput.close();
            
            targetHTMLOutputStream.close();
             
            writer.close();

        } catch (Exception e) {
            result = ERR_CONVERSION_FAILD;
            e.printStackTrace();
        }
		
		return result;
	}
}
