/*
 * Stand-in for the external translator module, which is another program and is not part of this
 * project. The editor's Translator action loads it from translator.jar in the folder set in Options
 * and creates it with the schema exported to temp.xml. This stand-in reads that file and reports
 * the schema's name and its object types on standard output. See the README for how to build
 * translator.jar from it.
 */
package mads.translatormodule.visual;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VisualTranslator {

    public VisualTranslator(File schemaFile) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The DTD named in the file is not needed to read it.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document document = builder.parse(schemaFile);
        System.out.println("Schema: " + document.getDocumentElement().getAttribute("name"));
        NodeList objects = document.getElementsByTagName("objecttype");
        for (int i = 0; i < objects.getLength(); i++) {
            System.out.println("Object type: " + ((Element) objects.item(i)).getAttribute("name"));
        }
    }
}
