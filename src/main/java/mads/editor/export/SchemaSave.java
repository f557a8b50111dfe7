package mads.editor.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mads.editor.ui.DesktopFrame;
import mads.editor.visual.Draw;
import mads.tstructure.core.TSchema;

/**
 * Writes a diagram to disk in the format chosen by the file extension, either .mads or .mur2.
 */
public class SchemaSave {

	/**
	 * Cached class object used to load the DTD resources.
	 */
	static Class schemaClass;

	/**
	 * Saves a schema into the specified file
	 *
	 * @param file the file into which the schema should be saved
	 * @param diagram the Draw object to be saved
	 */
	public static void save(File file, Draw diagram) throws Exception
	{
		DesktopFrame.statusBar.setText("Saving: "+file.toString());
		String fileName = file.toString();
		String oldName=diagram.getFileName();

		// The new name is set before dispatching because saveMADSSchema calls diagram.save()
		// without a name, so the diagram must already carry the target path.
		diagram.setFileName(fileName);

		try{
			if (fileName.endsWith(".mads")) {
				saveMADSSchema(fileName, diagram);
			} else if (fileName.endsWith(".mur2")) {
				saveMURSchema(fileName, diagram);
			} else
				throw new Exception("Unknown file format for: "+fileName);
		} catch(Exception e){
			// On any failure the diagram keeps its previous name, and the exception is rethrown
			// unchanged.
			diagram.setFileName(oldName);
			throw e;
		}
		DesktopFrame.statusBar.setText(diagram.getFileName()+" saved.");

		// This is read after writing, so it reflects this save. File.lastModified returns 0 for a
		// missing file, which would show the epoch.
		Date lastModified = new Date(file.lastModified());
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
		diagram.setUpdate(df.format(lastModified));
	}

	/**
	 * Save the diagram in the .mads file format.
	 */
	private static void saveMADSSchema(String fileName, Draw diagram)
	{
		diagram.save();
	}

	/**
	 * Save the diagram in the .mur2 file format: a zip archive holding the
	 * structure, the default view and the DTDs.
	 */
	private static void saveMURSchema(String fileName, Draw diagram) throws Exception {
		TSchema s = diagram.getSchema();

		FileOutputStream fos = new FileOutputStream(fileName);
		ZipOutputStream zos = new ZipOutputStream(fos);
		boolean done = false;
		try {
		// Every entry below uses DEFLATED at the maximum level.
		zos.setLevel(Deflater.BEST_COMPRESSION);
		ZipEntry ze;

		int b;

		//Zip-entry for structure.xml
		ze = new ZipEntry("structure.xml");
		ze.setMethod(ZipEntry.DEFLATED);
		zos.putNextEntry(ze);
		SchemaToXML stx = new SchemaToXML(s, zos);
		stx.export();

		//Zip-entry for views/default.xml
		ze = new ZipEntry("views/default.xml");
		ze.setMethod(ZipEntry.DEFLATED);
		zos.putNextEntry(ze);
		SchemaDiagramToXML sdtx = new SchemaDiagramToXML(zos, diagram);
		sdtx.export();

		//Zip-entry for dtd/mads0.dtd
		ze = new ZipEntry("dtd/mads0.dtd");
		ze.setMethod(ZipEntry.DEFLATED);
		zos.putNextEntry(ze);
		// The class object is looked up once and cached in schemaClass. The second DTD block finds
		// it already set.
		Class schemaSaveClass = schemaClass;
		if (schemaSaveClass == null) {
			try {
				schemaSaveClass = Class.forName("mads.editor.export.SchemaSave");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			schemaClass = schemaSaveClass;
		}
		// The leading slash makes this an absolute classpath path rather than one relative to the
		// package.
		InputStream fis = schemaSaveClass.getResourceAsStream("/dtd/mads0.dtd");
		// Each putNextEntry closes the previous entry, so these bytes go only into the current
		// entry.
		try {
			for (b = fis.read();b != -1; b = fis.read()) zos.write(b); 
		} finally {
			fis.close();
		}

		//Zip-entry for dtd/mads0visual.dtd
		ze = new ZipEntry("dtd/mads0visual.dtd");
		ze.setMethod(ZipEntry.DEFLATED);
		zos.putNextEntry(ze);
		Class schemaSaveClass1 = schemaClass;
		if (schemaSaveClass1 == null) {
			try {
				schemaSaveClass1 = Class.forName("mads.editor.export.SchemaSave");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			schemaClass = schemaSaveClass1;
		}
		fis = schemaSaveClass1.getResourceAsStream("/dtd/mads0visual.dtd");
		try {
			for (b = fis.read();b != -1; b = fis.read()) zos.write(b); 
		} finally {
			fis.close();
		}

		// Closing writes the zip directory and also closes the underlying FileOutputStream.
		zos.close();
		done = true;
		} finally {
			if (!done) {
				try { zos.close(); } catch (Exception ignored) { }
				try { fos.close(); } catch (Exception ignored) { }
				new File(fileName).delete();
			}
		}
	}
}
