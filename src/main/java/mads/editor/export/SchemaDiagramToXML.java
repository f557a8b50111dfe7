/*
 * Writes the layout of a schema diagram as ISO-8859-1 XML. Each representation gets a colour
 * entry, and each object and relationship type gets its symbol position plus markers for the parts
 * hidden in the drawing. The constructor validates the schema first and rethrows any validation
 * failure. export then writes the document in one pass: header and doctype, optional structure
 * file path, representations, objects, then relationships. Elements are keyed by the model's id,
 * or, when that is empty, by a generated id from class name and hash code.
 */
package mads.editor.export;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.PrintStream;
import java.util.Iterator;

import mads.editor.visual.Draw;
import mads.editor.visual.GetTypeSymbolBrigde;
import mads.editor.visual.TypeSymbol;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * <p>Exporte le diagramme d'un schéma Mads en format XML</p>
 *
 */
public class SchemaDiagramToXML{

    private TSchema schema;         // Le schéma qui sera exporté
    private PrintStream out;        // Le Stream vers lequel s'exporte le diagramme
    private TList maybes = new TList(); // Les contraintes de maybe existantes
    private TList groups = new TList();     // Les groupes dans le schéma
    private TAttribute presentAttribute = null; // L'attribut actuellement
                                    // analysé (lors de l'exportation)
    private String dtdVisualPath = "http://dtd.example/DTD/mads0visual.dtd";
                     // Le chemin absolu pointant vers la DTD du diagramme
    Draw draw;	         // Le dessin complet
    /**
     * Path written as a filepath element; null leaves that element out.
     */
    private String structurePath; // Le chemin vers le fichier de structure
    /**
     * Cleared when validation fails, after which export and writeSchema write nothing.
     */
    boolean valid = true; // Si vrai, le schéma a été validé sans erreur

    /**
     * Constructeur
     * @param output L'OuputStream vers lequel exporter
     * @param d Le dessin complet du diagramme
     * @throws InvalidElementException
     */
    public SchemaDiagramToXML(OutputStream output, Draw d) throws InvalidElementException{
        // Delegates with a null structure path, so no filepath element is written.
        this(output, d, null);
    }

    /**
     * Constructeur avec préfixe de fichier de structure
     * @param output L'OuputStream vers lequel exporter
     * @param d Le dessin complet du diagramme
     * @param structurePath Le chemin vers le fichier de structure
     * @throws InvalidElementException
     */
    public SchemaDiagramToXML(OutputStream output, Draw d, String structurePath)
    throws InvalidElementException{
        draw = d;
        schema = draw.getSchema();
        this.structurePath = structurePath;
        try{
            // Validation runs before the stream is wrapped. On failure valid is cleared and the
            // InvalidElementException is rethrown to the caller.
            schema.validate();
            out = new PrintStream(output, false, "ISO-8859-1");
            valid = true;
        }
        catch(UnsupportedEncodingException ex){
            // ISO-8859-1 is a standard charset that every Java runtime must support.
            throw new RuntimeException(ex);
        }
        catch(InvalidElementException ex){
            valid = false;
            throw ex;
        }
    }

    /**
     * Méthode de démarrage de l'exportation
     */
    public void export(){
        if(!valid) return;
        writeSchema();
    }

    private void writeSchema(){
        if(!valid)return;

        // The declared encoding matches the charset the PrintStream was built with in the
        // constructor.
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");

        out.println("<!DOCTYPE schema SYSTEM \""+dtdVisualPath+"\">");
        out.println("<schema name=\""+schema.getName()+"\">");
        // Representations are written before the types that use them, followed by objects and then
        // relationships.
        writeFile(this.structurePath);
        writeRepresentations(schema.getRepresentations());
        writeObjects(schema.getObjects());
        writeRelations(schema.getRelations());
        out.println("</schema>");
    }

    private void writeFile(String st){
        if(st==null)return;
        // print rather than println, so the next element starts on the same line.
        out.print("<filepath path=\""+st+"\"/>");
    }

    /**
     * An id that is null or empty is replaced by the class name, a dash and the hash code. For
     * example, an object whose class is TObjectType in its package and whose hash is 42 becomes
     * that full class name followed by -42.
     */
    private String getID(Nameable obj){
        String id = obj.getID();
        if(id==null||id.equals(""))
            return obj.getClass().getName()+"-"+obj.hashCode();
        return id;
    }

    private void writeObjects(TList objects){
        Iterator iter = objects.listIterator();
        while(iter.hasNext()){
            writeObject((TObjectType) iter.next());
        }
    }

    private void writeObject(TObjectType object){
        // Null list entries are skipped with no output.
        if(object==null)return;
        out.println("<objecttype id=\""+getID(object)+"\">");
        writeObjectSymbolDiagram(object);
        out.println("</objecttype>");
    }

    private void writeRelations(TList relations){
        Iterator iter = relations.listIterator();
        while(iter.hasNext()){
            writeRelation((TRelationshipType) iter.next());
        }
    }

    private void writeRelation(TRelationshipType relation){
        if(relation==null)return;
        out.println("<relationshiptype id=\""+getID(relation)+"\">");
        writeRelationSymbolDiagram(relation);
        out.println("</relationshiptype>");
    }


    private void writeObjectSymbolDiagram(TObjectType object){
        // A type with no symbol in the drawing still gets its objecttype element, written empty.
        TypeSymbol objSymbol = GetTypeSymbolBrigde.getObjectSymbol(object, draw.symbols);
        if (objSymbol == null)return;
        // Coordinates are truncated to int by the cast, so 12.7 becomes 12 and -3.5 becomes -3.
        int x = (int)(objSymbol.getLocation().getX());
        int y = (int)(objSymbol.getLocation().getY());
        out.print("<gposition>");
        out.println("<xpos value=\""+x+"\"/>");
        out.println("<ypos value=\""+y+"\"/>");
        out.println("</gposition>");
        // Each marker is written only when the matching part is hidden; visible parts leave no
        // element.
        if (!objSymbol.getAttributesVisibility())
            out.println("<maskedattributes/>");
        if (!objSymbol.getMethodsVisibility())
            out.println("<maskedmethods/>");
        if (!objSymbol.getIdentifiersVisibility())
            out.println("<maskedidentifiers/>");
        if (!objSymbol.getInferredRStampsVisibility())
            out.println("<maskedinferedrstamps/>");
        if (!objSymbol.getInheritedVisibility())
            out.println("<maskedinherited/>");
    }

    private void writeRelationSymbolDiagram(TRelationshipType relation){
        // Same layout as the object case, with the symbol looked up among relationship symbols
        // instead.
        TypeSymbol relSymbol = GetTypeSymbolBrigde.getRelationshipSymbol(relation,draw.symbols);
        if(relSymbol==null)return;
        int x = (int)(relSymbol.getLocation().getX());
        int y = (int)(relSymbol.getLocation().getY());
        out.print("<gposition>");
        out.println("<xpos value=\""+x+"\"/>");
        out.println("<ypos value=\""+y+"\"/>");
        out.println("</gposition>");
        if (!relSymbol.getAttributesVisibility())
            out.println("<maskedattributes/>");
        if (!relSymbol.getMethodsVisibility())
            out.println("<maskedmethods/>");
        if (!relSymbol.getIdentifiersVisibility())
            out.println("<maskedidentifiers/>");
        if (!relSymbol.getInferredRStampsVisibility())
            out.println("<maskedinferedrstamps/>");
        if (!relSymbol.getInheritedVisibility())
            out.println("<maskedinherited/>");
    }

    private void writeRepresentations(TList representations){
        // Each representation writes its colour as the int returned by getRGB on its colour.
        Iterator iter = representations.iterator();
        TRepresentation representation;
        while(iter.hasNext()){
            representation = (TRepresentation) iter.next();
            out.println("<rstamp id=\""+getID(representation)+"\">");
            out.println("<rgbcolor value=\""+representation.getColor().getRGB()+"\"/>");
            out.println("</rstamp>");
        }
    }

}
