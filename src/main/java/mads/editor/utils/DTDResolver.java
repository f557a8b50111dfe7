package mads.editor.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves the DTD's that are used with this Application
 */
public class DTDResolver implements EntityResolver {

	/** the ZipFile that the DTD's reside in */
	private ZipFile inFile;

	/** the location in the ZipFile we look for .dtd files */
	private final static String dtdLocation = "dtd/";

	/**
	 * @param inFile:ZipFile : the ZipFile that the DTD's reside in
	 */
	public DTDResolver(ZipFile inFile) {
		this.inFile = inFile;
	}

	/**
	 * From EntityResolver.
	 * Looks up the DTD named by the tail end of systemId (ie. something.dtd),
	 * first in the zip file, then in the class path.
	 */
	public InputSource resolveEntity(String publicId, String systemId)
	    throws SAXException, IOException {
		int offset;

		// we want to get the tail end of systemId
		// offset = index of the last forward slash plus one
		offset = systemId.lastIndexOf('/') + 1;
		// A systemId ending in "/" is left whole, since substring would give an empty name.
		if (offset < systemId.length() && offset >= 0)
           systemId = systemId.substring(offset);

		// try InputStream from the zip file first
		InputStream in = null;
		ZipEntry myEntry;
		// The zip entry "dtd/" plus the name comes first; the class path is tried under the root
		// folder "/dtd/".
		myEntry = inFile.getEntry(new StringBuffer(dtdLocation).append(systemId).toString());
		if (myEntry != null)
		   in = inFile.getInputStream(myEntry);
		else
		   in = this.getClass().getResourceAsStream(new StringBuffer("/").append(dtdLocation).append(systemId).toString());
		// A DTD found in neither place ends parsing with an IOException.
		if (in != null)
           return new InputSource(in);
		else
	        throw new IOException(new StringBuffer("DTD ").append(systemId).append(" can not be found.").toString());
	}
}
