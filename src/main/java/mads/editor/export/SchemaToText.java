/*
 * Writes a schema model out as an RTF document that spells out its textual definition: the
 * schema's representations, then user-defined domains, object types and relationship types, then
 * maybe links and clusters. Each construct becomes a line that starts with a bold keyword and goes
 * on with italic names, and nested blocks sit inside braces. A PrintWriter subclass escapes RTF
 * special characters, turns every line end into an RTF paragraph, and calls back into the exporter
 * to re-indent after newlines embedded in text. Indentation is shared state: indentCount is raised
 * before each nested block and lowered after it, and each level is tabWidth spaces. Maybe links
 * and clusters are gathered while objects and relationships are written, so they can only be
 * written after those.
 */
package mads.editor.export;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.JOptionPane;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TGroup;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipAdjacent;
import mads.tstructure.core.TRelationshipAggregation;
import mads.tstructure.core.TRelationshipAssociation;
import mads.tstructure.core.TRelationshipBefore;
import mads.tstructure.core.TRelationshipCross;
import mads.tstructure.core.TRelationshipDisjoint;
import mads.tstructure.core.TRelationshipDuring;
import mads.tstructure.core.TRelationshipEqualSynchro;
import mads.tstructure.core.TRelationshipEqualTopo;
import mads.tstructure.core.TRelationshipEquivalence;
import mads.tstructure.core.TRelationshipEvolution;
import mads.tstructure.core.TRelationshipFinishes;
import mads.tstructure.core.TRelationshipGeneration;
import mads.tstructure.core.TRelationshipInside;
import mads.tstructure.core.TRelationshipIntersect;
import mads.tstructure.core.TRelationshipMeets;
import mads.tstructure.core.TRelationshipOverlaps;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRelationshipStarts;
import mads.tstructure.core.TRelationshipSynchronization;
import mads.tstructure.core.TRelationshipTopological;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TSpatialVariance;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainAttribute;
import mads.tstructure.domains.TDomainAttributeComplex;
import mads.tstructure.domains.TDomainAttributeSimple;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainInterval;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainMethodParameter;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

/**
 * The whole export runs inside the private constructor, which export calls, so each instance
 * writes exactly one file and is then dropped.
 */
public class SchemaToText {

    /**
     * Set once by the constructor before writeSchema reads it.
     */
    private TSchema schema;
    /**
     * Every write goes through this writer, so escaping and paragraph handling apply everywhere
     * except the raw simplePrint calls.
     */
    private MyWriter out;
    /**
     * Holds the maybe links of every object and relationship type, collected as each one is
     * written; it may hold the same link more than once, and writeMaybes skips the repeats.
     */
    private final TList maybes = new TList();
    /**
     * Holds the clusters of every object and relationship type, in the order those types are
     * written, for writeGroups at the end.
     */
    private TList groups = new TList();
    /**
     * Current nesting depth: each block raises it by one before its contents and lowers it
     * afterwards, so every raise must have a matching lower or all later lines are shifted.
     */
    private int indentCount = 0;
    /**
     * Number of spaces written per nesting level; at depth 2 writeIndent emits 16 spaces.
     */
    private int tabWidth = 8;
    /**
     * The attribute whose definitions are being written, or null at the top level of a type;
     * writeAttributes compares component attributes against it to pick which ones to write.
     */
    private TAttribute presentAttribute = null;

    /**
     * Overrides the String and no-argument print methods so that text written through them is
     * RTF-escaped and each line end becomes an RTF paragraph break; the simple methods go around
     * this for raw control words.
     */
    private static class MyWriter extends PrintWriter {

        /**
         * Back-reference used only to call writeIndent when escaped text holds a newline, so
         * continuation lines line up with the current depth.
         */
        private final SchemaToText owner;

        public MyWriter(SchemaToText text, BufferedWriter w) {
            super(w);
            this.owner = text;
        }

        /**
         * Writes its argument followed by a plain line break with no escaping and no paragraph
         * mark, which is what the header's control words need; null writes nothing.
         */
        public void simplePrintln(Object s) {
            if (s == null) {
                return;
            }
            // PrintWriter.println(Object) would call the escaping print and println below.
            super.print(s);
            super.println();
        }

        /**
         * Raw write without escaping or line break; null writes nothing.
         */
        public void simplePrint(Object s) {
            if (s == null) {
                return;
            }
            super.print(s);
        }

        // Escapes RTF control characters and re-indents after line breaks.
        private void writeString(String s) {
            // Escapes one character at a time; for example "a{b}" becomes a\{b\}, and any other
            // character is written unchanged.
            for (int i = 0; i < s.length(); i++) {
                switch (s.charAt(i)) {
                    // A newline inside text ends the current RTF paragraph, resets paragraph
                    // formatting with \pard, and indents the next paragraph to the current depth,
                    // so a multi-line comment stays aligned.
                    case '\n':{
                        super.println();
                        super.print("\\par\\pard ");
                        owner.writeIndent();
                        break;
                    }
                    // A lone backslash would begin an RTF control word, so it is doubled.
                    case '\\': {
                        super.print("\\\\");
                        break;
                    }
                    // Braces open and close RTF groups, so literal braces in names or text must be
                    // escaped or they would unbalance the document.
                    case '{':
                        super.print("\\{");
                        break;
                    case '}':
                        super.print("\\}");
                        break;
                    default: {
                        super.print(s.charAt(i));
                    }
                }
            }
        }

        /**
         * Null writes nothing, where PrintWriter on its own would print the word null.
         */
        public void print(String s) {
            if (s == null) {
                return;
            }
            writeString(s);
        }

        /**
         * The paragraph mark is written after the source line break, so every println ends the
         * current RTF paragraph and the next text starts a fresh one with default formatting.
         */
        public void println(String s) {
            if (s == null) {
                return;
            }
            writeString(s);
            super.println();
            super.print("\\par\\pard ");
        }

        /**
         * Wraps the escaped text in its own RTF group so bold stops at the closing brace;
         * printBold("set") writes {\b set}. Any object is accepted and written through toString.
         */
        public void printBold(Object object) {
            if (object == null) {
                return;
            }
            super.print("{\\b ");
            writeString(object.toString());
            super.print("}");
        }

        /**
         * Same as printBold with the italic control word; names of schema elements are written
         * this way.
         */
        public void printItalic(Object object) {
            if (object == null) {
                return;
            }
            super.print("{\\i ");
            writeString(object.toString());
            super.print("}");
        }

        /**
         * Writes the bold text and then ends the paragraph through println("").
         */
        public void printlnBold(Object object) {
            if (object == null) {
                return;
            }
            printBold(object);
            println("");
        }

        public void printlnItalic(Object object) {
            if (object == null) {
                return;
            }
            printItalic(object);
            println("");
        }

        /**
         * Sends the no-argument form through println(String), so a blank line also closes an RTF
         * paragraph instead of writing a bare line break.
         */
        public void println() {
            println("");
        }
    }

    /**
     * Entry point: the constructor does all the work, including error dialogs, and the instance it
     * creates is not kept.
     */
    public static void export(TSchema schema, String file) {
        new SchemaToText(schema, file);
    }

    /**
     * With a null schema it returns before opening the file, so nothing is created or overwritten.
     */
    private SchemaToText(TSchema schema, String file) {
        if (schema == null) {
            return;
        }

        this.schema = schema;

        try {
            // The windows-1252 encoding matches the \ansicpg1252 code page declared in
            // writeHeader. A file that cannot be opened, or an unsupported encoding, both arrive
            // as IOException and are reported in a dialog.
            out = new MyWriter(this, new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "windows-1252")));
        } catch (IOException ioex) {
            JOptionPane.showMessageDialog(null, ioex.getMessage(), "Error!",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Closing flushes the BufferedWriter, which is what actually puts the buffered text into
        // the file.
        writeSchema();
        out.close();
        // PrintWriter never throws on write or close; failures only set an error flag, so checking
        // after close catches errors from the final flush as well.
        if (out.checkError()) {
            JOptionPane.showMessageDialog(null, "Error writing " + file, "Error!",
                    JOptionPane.ERROR_MESSAGE);
        }
        System.out.println("SchemaToText: File written" + file);
    }

    /**
     * Order matters: maybes and groups are only filled while writeObjects and writeRelations run,
     * so they must come after both, and writeHeader must come before any text.
     */
    private void writeSchema() {
        writeHeader();
        out.printBold("schema ");
        out.printlnItalic(schema.getName());
        writeComment(schema.getComment());
        out.println("{");

        indentCount++;
        writeSchemaRepresentation(schema);
        writeDomains(schema.getDomains());
        writeObjects(schema.getObjects());
        writeRelations(schema.getRelations());
        writeMaybes();
        writeGroups();
        indentCount--;

        out.println("}");
        writeFooter();
    }

    /**
     * The RTF preamble: version and character set, a font table with three entries, a one-colour
     * table, and page and section settings.
     */
    private void writeHeader() {
        out.simplePrintln("{\\rtf1\\ansi\\ansicpg1252\\deff0");
        // The raw newline inside this string goes through simplePrintln without escaping; RTF
        // readers ignore plain line breaks between control words.
        out.simplePrintln("{\\fonttbl\n{\\f0\\fnil\\fcharset0\\fprq0\\fttruetype Times New Roman;}");
        out.simplePrintln("{\\f1\\fnil\\fcharset0\\fprq0\\fttruetype Times New Roman;}");
        out.simplePrintln("{\\f2\\fnil\\fcharset0\\fprq0\\fttruetype Times New Roman;}}");
        out.simplePrintln("{\\colortbl\n\\red0\\green0\\blue0;}");
        // Paper size and margins are in twips, at 1440 per inch.
        out.simplePrintln("\\kerning0\\cf0\\viewkind1\\paperw12240\\paperh15840\\margl1440\\margr1440\\widowctl");
        out.simplePrintln("\\sectd\\sbknone\\colsx360");
        // Opens the first paragraph with default formatting; every later paragraph is opened by
        // the \par\pard that println writes.
        out.simplePrint("\\pard ");
    }

    /**
     * Closes the outermost group opened by {\rtf1 in the header, which ends the document.
     */
    private void writeFooter() {
        out.simplePrint("}\n");
    }

    /**
     * Null or whitespace-only comments write nothing; otherwise the text is wrapped as (* text *)
     * on its own indented line, and newlines inside it are re-indented by writeString.
     */
    private void writeComment(String comment) {
        if (comment == null || comment.trim().equals("")) {
            return;
        }
        writeIndent();
        out.println("(* " + comment + " *)");
    }

    /**
     * Emits indentCount times tabWidth spaces through the escaping print, which leaves spaces
     * unchanged; at depth 3 that is 24 spaces.
     */
    private void writeIndent() {
        for (int i = 0; i < indentCount; i++) {
            for (int j = 0; j < tabWidth; j++) {
                out.print(" ");
            }
        }
    }

    /**
     * Writes a braced representations block: the declared viewpoints, the declared resolutions,
     * then every representation stamp as a viewpoint and resolution pair, all one level deeper
     * than the heading.
     */
    private void writeSchemaRepresentation(TSchema schema) {
        writeIndent();
        out.printlnBold("representations");
        writeIndent();
        out.println("{");
        indentCount++;
        writeDViewpoint(schema.getViewpoints());
        writeDResolution(schema.getResolutions());
        writeRstamps(schema.getRepresentations());
        indentCount--;
        writeIndent();
        out.println("}");
    }

    /**
     * Writes the DViewPoint set heading, then each viewpoint name on its own line one level
     * deeper.
     */
    private void writeDViewpoint(TList list) {
        writeIndent();
        out.printBold("DViewPoint");
        out.printlnBold(" set");
        indentCount++;
        for (Iterator iter = list.listIterator(); iter.hasNext();) {
            writeIndent();
            writeViewpoint((TViewpoint) iter.next());
            out.println();
        }
        indentCount--;
    }

    /**
     * Same layout as writeDViewpoint, for resolutions.
     */
    private void writeDResolution(TList list) {
        writeIndent();
        out.printBold("DResolution");
        out.printlnBold(" set");

        indentCount++;
        for (Iterator iter = list.listIterator(); iter.hasNext();) {
            writeIndent();
            writeResolution((TResolution) iter.next());
            out.println();
        }
        indentCount--;
    }

    /**
     * A null viewpoint is shown as a bold NULL so a stamp's pair still shows both positions.
     */
    private void writeViewpoint(TViewpoint viewpoint) {
        if (viewpoint == null) {
            out.printBold("NULL");
            return;
        }
        out.printItalic(viewpoint.getName());
    }

    private void writeResolution(TResolution resolution) {
        if (resolution == null) {
            out.printBold("NULL");
            return;
        }
        out.printItalic(resolution.getName());
    }

    /**
     * Unlike writeRepresentations, this heading is always written, even for an empty list, and the
     * stamps are not wrapped in braces.
     */
    private void writeRstamps(TList list) {
        writeIndent();
        out.printlnBold("Rstamps");
        indentCount++;
        for (Iterator iter = list.listIterator(); iter.hasNext();) {
            writeRepresentation((TRepresentation) iter.next());
        }
        indentCount--;
    }

    /**
     * Writes one stamp as [viewpoint,resolution] on its own line; a null stamp is written as
     * [NULL,NULL] in bold.
     */
    private void writeRepresentation(TRepresentation representation) {
        writeIndent();
        out.print("[");
        if (representation == null) {
            writeViewpoint(null);
            out.print(",");
            writeResolution(null);
            out.println("]");
            return;
        }
        writeViewpoint(representation.getViewpoint());
        out.print(",");
        writeResolution(representation.getResolution());
        out.println("]");
    }

    /**
     * Passes every domain to writeDomain, which decides for itself whether the domain is written.
     */
    private void writeDomains(TList domains) {
        for (Iterator iter = domains.listIterator(); iter.hasNext();) {
            writeDomain((TDomain) iter.next());
        }
    }

    private void writeDomain(TDomain domain) {
        if (domain == null) {
            return;
        }
        // Only user-defined domains are written; any other domain is left out of the text and is
        // shown only by name where attributes use it.
        if (!(domain instanceof TDomainUserDefined)) {
            return;
        }

        writeIndent();
        out.printBold("domain ");
        out.printlnItalic(domain.getName());

        writeComment(domain.getComment());

        writeIndent();
        out.println("{");
        indentCount++;
        // Chooses the body by subclass; a user-defined domain that is none of these three kinds
        // gets an empty pair of braces.
        if (domain instanceof TDomainStructured) {
            writeDomainStructured((TDomainStructured) domain);

        } else if (domain instanceof TDomainInterval) {
            writeDomainInterval((TDomainInterval) domain);

        } else if (domain instanceof TDomainEnumeration) {
            writeDomainEnumeration((TDomainEnumeration) domain);
        }
        indentCount--;

        writeIndent();
        out.println("}");
    }

    /**
     * Writes interval, the bold name of the underlying value domain, and the bounds, as in
     * interval integer [1, 10].
     */
    private void writeDomainInterval(TDomainInterval domain) {
        if (domain == null) {
            return;
        }
        writeIndent();
        out.printBold("interval ");
        out.printBold(domain.getDomainValues().getName());
        out.println(" [" + domain.getMin() + ", " + domain.getMax() + "]");
    }

    /**
     * Writes enumeration, the value domain's name and the values joined with commas; values a and
     * b give (a, b), and an empty array gives ().
     */
    private void writeDomainEnumeration(TDomainEnumeration domain) {
        if (domain == null) {
            return;
        }
        writeIndent();
        out.printBold("enumeration ");
        out.printBold(domain.getDomainValues().getName());
        String[] values = domain.getValues();
        out.print(" (");
        // The first value is written on its own so that only later values get a leading comma.
        if (values.length > 0) {
            out.print(values[0]);
        }
        for (int i = 1; i < values.length; i++) {
            out.print(", " + values[i]);
        }

        out.println(")");
    }

    /**
     * A structured domain lists its parent domains, then its attributes, then its methods, all at
     * the depth set by writeDomain.
     */
    private void writeDomainStructured(TDomainStructured domain) {
        if (domain == null) {
            return;
        }
        writeDomainSuperTypes(domain.getParents());
        writeDomainAttributes(domain.getAttributes());
        writeDomainMethods(domain.getMethods());
    }

    private void writeDomainSuperTypes(TList parents) {
        // The early return is what makes the unguarded first iter.next() below safe.
        if (parents.isEmpty()) {
            return;
        }

        writeIndent();
        TDomain domain;

        out.printBold("isa ");
        Iterator iter = parents.listIterator();
        out.printItalic(((TDomain) iter.next()).getName());
        for (; iter.hasNext();) {
            domain = (TDomain) iter.next();
            out.printItalic(", " + domain.getName());
        }
        out.println();
    }

    private void writeDomainAttributes(TList attributes) {
        for (Iterator iter = attributes.listIterator(); iter.hasNext();) {
            writeDomainAttribute((TDomainAttribute) iter.next());
        }
    }

    /**
     * Writes the attribute's name line and comment, then one level deeper its cardinality and
     * either its domain name or its component attributes, which recurse through this same method.
     */
    private void writeDomainAttribute(TDomainAttribute attribute) {
        if (attribute == null) {
            return;
        }
        writeIndent();
        out.printBold("attribute ");
        out.printlnItalic(attribute.getName());
        writeComment(attribute.getComment());

        indentCount++;

        writeCard(attribute.getCardinality(), true);

        if (attribute instanceof TDomainAttributeSimple) {
            writeDomainName(((TDomainAttributeSimple) attribute).getDomain());
        } else if (attribute instanceof TDomainAttributeComplex) {
            writeDomainComplexAttribute((TDomainAttributeComplex) attribute);
        }

        indentCount--;
    }

    /**
     * User-defined domain names are italic, like other names the user chose; other domains are
     * written in bold, like keywords.
     */
    private void writeDomainName(TDomain domain) {
        if (domain == null) {
            return;
        }
        writeIndent();
        if (domain instanceof TDomainUserDefined) {
            out.printlnItalic(domain.getName());
        } else {
            out.printlnBold(domain.getName());
        }
    }

    /**
     * Each component is written by writeDomainAttribute, which raises the depth again, so nesting
     * follows the structure of the attribute.
     */
    private void writeDomainComplexAttribute(TDomainAttributeComplex attribute) {

        for (Iterator iter = attribute.getComponentAttributes().listIterator(); iter.hasNext();) {
            writeDomainAttribute((TDomainAttribute) iter.next());
        }
    }

    private void writeDomainMethods(TList methods) {

        for (Iterator iter = methods.listIterator(); iter.hasNext();) {
            writeDomainMethod((TDomainMethod) iter.next());
        }
    }

    /**
     * Writes the method's name line, then starts the signature line with an indented ( and leaves
     * it open for writeDomainMethodParameters to finish.
     */
    private void writeDomainMethod(TDomainMethod method) {
        if (method == null) {
            return;
        }
        writeIndent();
        out.printBold("method ");
        out.printlnItalic(method.getName());

        indentCount++;

        writeIndent();
        out.print("(");

        writeDomainMethodParameters(method);

        indentCount--;
    }

    /**
     * Finishes the signature line: parameters a and b of types T and U with return type R give (a
     * T, b U) R. Each parameter name is italic, and the return type name ends the line.
     */
    private void writeDomainMethodParameters(TDomainMethod method) {

        TDomainMethodParameter next;
        TList param = method.getParametersIn();

        Iterator iter = param.listIterator();
        if (iter.hasNext()) {
            // The first parameter is written on its own so that only later ones get a leading
            // comma.
            next = (TDomainMethodParameter) iter.next();
            out.printItalic(next.getName() + " ");
            out.print(((Nameable) next.getType()).getName());
        }
        while (iter.hasNext()) {
            next = (TDomainMethodParameter) iter.next();
            out.printItalic(", " + next.getName() + " ");
            out.print(((Nameable) next.getType()).getName());
        }
        out.print(") ");
        out.println(((Nameable) method.getReturnType()).getName());
    }

    private void writeObjects(TList objects) {
        for (Iterator iter = objects.listIterator(); iter.hasNext();) {
            writeObject((TObjectType) iter.next());
        }
    }

    /**
     * Writes an object type block: representations, supertypes, then lifecycle, geometry,
     * attributes, methods and identifiers, inside braces one level deeper than the name line.
     */
    private void writeObject(TObjectType object) {
        if (object == null) {
            return;
        }
        writeIndent();
        out.printBold("object ");
        out.printlnItalic(object.getName());

        writeComment(object.getComment());

        writeIndent();
        out.println("{");
        indentCount++;

        writeRepresentations(object.getRepresentations());
        writeSuperTypes(object.getSuperTypes());
        writeTypeProperties(object);

        indentCount--;
        writeIndent();
        // The type's maybe links and clusters are saved here, not written, so they come out after
        // all types.
        maybes.addAll(object.getMaybes());
        groups.addAll(object.getGroups());
        out.println("}");
    }

    /**
     * An empty list writes nothing at all; otherwise each stamp goes on its own line inside a
     * braced rstamp block.
     */
    private void writeRepresentations(TList representations) {
        if (representations.isEmpty()) {
            return;
        }
        writeIndent();

        Iterator iter = representations.listIterator();

        out.printlnBold("rstamp");
        writeIndent();
        out.println("{");
        indentCount++;
        while (iter.hasNext()) {
            writeRepresentation((TRepresentation) iter.next());
        }
        indentCount--;
        writeIndent();
        out.println("}");
    }

    /**
     * Writes one isa line listing each supertype link's parent by name; an empty list writes
     * nothing, which also keeps the first iter.next() safe.
     */
    private void writeSuperTypes(TList superTypes) {
        if (superTypes.isEmpty()) {
            return;
        }

        writeIndent();

        out.printBold("isa ");
        Iterator iter = superTypes.listIterator();
        out.printItalic(((TIsa) iter.next()).getParent().getName());
        for (; iter.hasNext();) {
            out.printItalic(", " + ((TIsa) iter.next()).getParent().getName());
        }
        out.println();
    }

    /**
     * Writes the lifecycle and geometry first under their own headings, then the remaining
     * attributes, methods and identifiers.
     */
    private void writeTypeProperties(TType type) {
        TList attributes = type.getAttributes();
        try {
            if (type.isTemporal()) {
                writeLifeCycle(type.getLifeCycle());
                // Removing the lifecycle, and below the geometry, from the attribute list keeps
                // writeAttributes from writing them a second time as ordinary attributes.
                attributes.remove(type.getLifeCycle());
            }

            if (type.isSpatial()) {
                writeGeometry(type.getGeometry());
                attributes.remove(type.getGeometry());
            }
        } catch (AmbiguousDefException e) {
        }

        writeAttributes(attributes);
        writeMethods(type.getMethods());
        writeIdentifiers(type.getIdentifiers());
    }

    /**
     * Writes a lifecycle heading, then for each definition its representation stamp, and one level
     * deeper its declaration and any redeclaration.
     */
    private void writeLifeCycle(TAttribute lifeCycle) {
        if (lifeCycle == null) {
            return;
        }

        writeIndent();
        out.printlnBold("lifecycle ");
        Iterator iter = lifeCycle.getDefinitions().listIterator();
        while (iter.hasNext()) {
            TAttributeDefinition definition = (TAttributeDefinition) iter.next();

            writeRepresentations(definition.getRepresentations());

            indentCount++;

            // Only a simple-kind definition has a declaration with a domain; the redeclaration
            // parts are written for every definition.
            if (definition.getKindDefinition() instanceof TAttributeSimple) {
                writeLifeCycleDeclaration(definition);
            }
            writeAttributeRedeclaration(definition);
            writeLifecycleRedeclares(definition);
            indentCount--;
        }
    }

    /**
     * Writes the domain name, an empty paragraph, the bold DBTIME line, and rstamped if the
     * definition is representation-stamped.
     */
    private void writeLifeCycleDeclaration(TAttributeDefinition definition) {
        writeDomainName(((TAttributeSimple) definition.getKindDefinition()).getDomain());
        out.println();

        writeIndent();
        out.printlnBold("DBTIME");

        if (definition.isRStamped()) {
            writeIndent();
            out.printlnBold("rstamped");
        }
    }

    /**
     * Writes only the indented keyword and leaves the line open, so the redeclares method called
     * next puts the redeclared names on the same line and ends it. Any other kind writes nothing.
     */
    private void writeAttributeRedeclaration(TAttributeDefinition definition) {
        if (definition == null) {
            return;
        }
        switch (definition.getRedeclarationKind()) {
            case StructureConstants.REFINE:
                writeIndent();
                out.printBold("refines ");
                break;
            case StructureConstants.REDEFINE:
                writeIndent();
                out.printBold("redefines ");
                break;
            case StructureConstants.OVERLOAD:
                writeIndent();
                out.printBold("overloads ");
                break;
            default:
                return;
        }
    }

    /**
     * Lists each redeclared definition by its owner's owner's name followed by .lifecycle,
     * separated by commas, and ends the line; an empty list writes nothing.
     */
    private void writeLifecycleRedeclares(TAttributeDefinition definition) {

        Iterator iter = definition.getRedeclares().listIterator();
        if (iter.hasNext()) {
            out.print(((TAttributeDefinition) iter.next()).getOwner().getOwner().getName()
                    + ".lifecycle");
            for (; iter.hasNext();) {
                out.print(", "
                        + ((TAttributeDefinition) iter.next()).getOwner().getOwner().getName() + ".lifecycle");
            }
            out.println();
        } else {
            return;
        }
    }

    /**
     * Same per-definition layout as writeLifeCycle, under a geometry heading.
     */
    private void writeGeometry(TAttribute geometry) {
        if (geometry == null) {
            return;
        }
        writeIndent();
        out.printlnBold("geometry ");

        Iterator iter = geometry.getDefinitions().listIterator();
        while (iter.hasNext()) {
            TAttributeDefinition definition = (TAttributeDefinition) iter.next();

            writeRepresentations(definition.getRepresentations());

            indentCount++;
            if (definition.getKindDefinition() instanceof TAttributeSimple) {
                writeGeometryDeclaration(definition);
            }
            writeAttributeRedeclaration(definition);
            writeGeometryRedeclares(definition);
            indentCount--;
        }
    }

    /**
     * Unlike the lifecycle, which always writes DBTIME, a geometry writes a timestamped line only
     * when it has a time variance.
     */
    private void writeGeometryDeclaration(TAttributeDefinition definition) {
        writeDomainName(((TAttributeSimple) definition.getKindDefinition()).getDomain());
        out.println();

        writeTimestamped(definition.getTimeVariance());

        if (definition.isRStamped()) {
            writeIndent();
            out.printlnBold("rstamped");
        }
    }

    /**
     * Same as writeLifecycleRedeclares but with the .geometry suffix.
     */
    private void writeGeometryRedeclares(TAttributeDefinition definition) {
        Iterator iter = definition.getRedeclares().listIterator();
        if (iter.hasNext()) {
            out.print(((TAttributeDefinition) iter.next()).getOwner().getOwner().getName()
                    + ".geometry");
            for (; iter.hasNext();) {
                out.print(", "
                        + ((TAttributeDefinition) iter.next()).getOwner().getOwner().getName() + ".geometry");
            }
            out.println();
        } else {
            return;
        }
    }

    /**
     * Writes timestamped DBTIME followed by the bold kind word, which ends the line; null time
     * variance writes nothing.
     */
    private void writeTimestamped(TTimeVariance time) {
        if (time == null) {
            return;
        }

        writeIndent();
        out.printBold("timestamped ");
        out.print("DBTIME ");
        switch (time.getFTypeTime()) {
            case StructureConstants.CONTINUOUS:
                out.printlnBold("continuous");
                break;
            case StructureConstants.STEPWISE:
                out.printlnBold("stepwise");
                break;
            case StructureConstants.DISCRETE:
                out.printlnBold("discrete");
                break;
        }
    }

    /**
     * Since && binds tighter than ||, an attribute is written when it has no complex owner and no
     * attribute is being written, or when its complex owner's owner is the attribute being
     * written. A top-level call therefore skips component attributes, and a nested call picks only
     * the components of presentAttribute.
     */
    private void writeAttributes(TList attributes) {
        for (Iterator iter = attributes.listIterator(); iter.hasNext();) {
            TAttribute attribute = (TAttribute) iter.next();
            if (attribute.getComplexOwner() == null && presentAttribute == null ||
                    attribute.getComplexOwner().getOwner() == presentAttribute) {
                writeAttribute(attribute);
            }
        }
    }

    private void writeAttribute(TAttribute attribute) {
        if (attribute == null) {
            return;
        }
        // Saving and restoring the outer value works like a stack, so once a nested complex
        // attribute is done, its parent is current again for the parent's remaining definitions.
        TAttribute pastAttribute = presentAttribute;
        presentAttribute = attribute;

        writeIndent();
        out.printBold("attribute ");
        out.printlnItalic(attribute.getName());
        writeComment(attribute.getComment());

        Iterator iter = attribute.getDefinitions().listIterator();
        while (iter.hasNext()) {
            TAttributeDefinition definition = (TAttributeDefinition) iter.next();

            writeRepresentations(definition.getRepresentations());
            indentCount++;

            // Only simple and complex kinds have a declaration to write; other kinds get only
            // their redeclaration parts.
            if ((definition.getKindDefinition() instanceof TAttributeSimple) ||
                    (definition.getKindDefinition() instanceof TAttributeComplex)) {

                writeAttributeDeclaration(definition);
            }

            writeAttributeRedeclaration(definition);
            writeAttributeRedeclares(definition);

            indentCount--;
        }
        presentAttribute = pastAttribute;
    }

    /**
     * Writes cardinality, spatial and temporal variance and the rstamped flag, each on its own
     * line, then the domain name or a braced block of component attributes.
     */
    private void writeAttributeDeclaration(TAttributeDefinition definition) {
        if (definition == null) {
            return;
        }
        writeCard(definition.getCardinality(), true);
        writeSpaceVarying(definition.getSpatialVariance());
        writeTimestamped(definition.getTimeVariance());
        if (definition.isRStamped()) {
            writeIndent();
            out.printlnBold("rstamped");
        }

        if (definition.getKindDefinition() instanceof TAttributeSimple) {
            writeDomainName(((TAttributeSimple) definition.getKindDefinition()).getDomain());
        } else if (definition.getKindDefinition() instanceof TAttributeComplex) {
            writeIndent();
            out.println("{");

            indentCount++;
            writeAttributes(((TAttributeComplex) definition.getKindDefinition()).getComponentAttributes());
            indentCount--;

            writeIndent();
            out.println("}");
        }
    }

    /**
     * Writes ( min, max and, unless max equals the string "1", the collection kind, then ); min 0,
     * max n and kind SET give ( 0, n set), and min 1, max 1 give ( 1, 1 ). Null writes nothing.
     * Pass false for indent when the caller has already started the line.
     */
    private void writeCard(TCardinality cardinality, boolean indent) {
        if (cardinality == null) {
            return;
        }
        if (indent) {
            writeIndent();
        }

        out.print("( " + cardinality.getMin() + ", ");
        out.print("" + cardinality.getMax() + " ");
        if (!cardinality.getMax().equals("1")) {
            switch (cardinality.getKind()) {
                case StructureConstants.SET:
                    out.printBold("set");
                    break;
                case StructureConstants.BAG:
                    out.printBold("bag");
                    break;
                case StructureConstants.LIST:
                    out.printBold("list");
                    break;
            }
        }
        out.println(")");
    }

    /**
     * Writes spacevarying DBSPACE and the kind word, all bold, with the kind word ending the line;
     * null writes nothing.
     */
    private void writeSpaceVarying(TSpatialVariance space) {
        if (space == null) {
            return;
        }
        writeIndent();

        out.printBold("spacevarying ");
        out.printBold("DBSPACE ");
        switch (space.getFType()) {
            case StructureConstants.CONTINUOUS:
                out.printlnBold("continuous");
                break;
            case StructureConstants.STEPWISE:
                out.printlnBold("stepwise");
                break;
            case StructureConstants.DISCRETE:
                out.printlnBold("discrete");
                break;
        }
    }

    /**
     * Names each redeclared definition as its owner's owner's name, a dot and its owner's name,
     * separated by commas, and ends the line; an empty list writes nothing.
     */
    private void writeAttributeRedeclares(TAttributeDefinition definition) {
        Iterator iter = definition.getRedeclares().listIterator();
        TAttributeDefinition def;
        if (iter.hasNext()) {
            def = (TAttributeDefinition) iter.next();
            out.print(def.getOwner().getOwner().getName() + "." + def.getOwner().getName());
            for (; iter.hasNext();) {
                def = ((TAttributeDefinition) iter.next());
                out.print(", " + def.getOwner().getOwner().getName() + "." + def.getOwner().getName());
            }
            out.println();
        } else {
            return;
        }
    }

    private void writeDependency() {
    }

    private void writeMethods(TList methods) {
        Iterator iter = methods.listIterator();
        while (iter.hasNext()) {
            writeMethod((TMethod) iter.next());
        }
    }

    /**
     * Writes the method's name line, then for each definition its representation stamp, and one
     * level deeper its signature line and its redeclaration line.
     */
    private void writeMethod(TMethod method) {
        if (method == null) {
            return;
        }
        writeIndent();
        out.printBold("method ");
        out.printlnItalic(method.getName());

        Iterator iter = method.getDefinitions().listIterator();

        while (iter.hasNext()) {
            TMethodDefinition definition = (TMethodDefinition) iter.next();

            writeRepresentations(definition.getRepresentations());

            indentCount++;

            writeIndent();
            out.print("(");

            writeMethodParameters(definition);
            writeMethodRedeclaration(definition);

            writeMethodRedeclares(definition);
            indentCount--;
        }
    }

    /**
     * Writes the parameters as name and type pairs, then ) and the return type name; with no
     * return type the line ends right after ) .
     */
    private void writeMethodParameters(TMethodDefinition method) {

        TMethodParameter next;
        TList param = method.getParametersIn();

        Iterator iter = param.listIterator();
        if (iter.hasNext()) {
            next = (TMethodParameter) iter.next();
            out.printItalic(next.getName() + " ");
            out.print(((Nameable) next.getType()).getName());
        }
        while (iter.hasNext()) {
            next = (TMethodParameter) iter.next();
            out.printItalic(", " + next.getName() + " ");
            out.print(((Nameable) next.getType()).getName());
        }
        out.print(") ");

        if (method.getReturnType() != null) {
            out.println(((Nameable) method.getReturnType()).getName());
        } else {
            out.println();
        }
    }

    /**
     * Same keyword handling as writeAttributeRedeclaration, for method definitions; the line is
     * left open for writeMethodRedeclares.
     */
    private void writeMethodRedeclaration(TMethodDefinition definition) {

        if (definition == null) {
            return;
        }
        switch (definition.getRedeclarationKind()) {
            case StructureConstants.REFINE:
                writeIndent();
                out.printBold("refines ");
                break;
            case StructureConstants.REDEFINE:
                writeIndent();
                out.printBold("redefines ");
                break;
            case StructureConstants.OVERLOAD:
                writeIndent();
                out.printBold("overloads ");
                break;
            default:
                return;
        }
    }

    /**
     * Names each redeclared method definition as its owner's owner's name, a dot and its owner's
     * name, then ends the line.
     */
    private void writeMethodRedeclares(TMethodDefinition definition) {
        Iterator iter = definition.getRedeclares().listIterator();
        TMethodDefinition def;
        if (iter.hasNext()) {
            def = (TMethodDefinition) iter.next();
            out.print(def.getOwner().getOwner().getName() + "." + def.getOwner().getName());
            for (; iter.hasNext();) {
                def = ((TMethodDefinition) iter.next());
                out.print(", " + def.getOwner().getOwner().getName() + "." + def.getOwner().getName());

            }
            out.println();
        } else {
            return;
        }
    }

    private void writeRelations(TList relations) {
        for (Iterator iter = relations.listIterator(); iter.hasNext();) {
            writeRelation((TRelationshipType) iter.next());
        }
    }

    /**
     * Same block layout as writeObject, with the relationship's kind and roles written between the
     * supertypes and the type properties.
     */
    private void writeRelation(TRelationshipType relation) {
        if (relation == null) {
            return;
        }
        writeIndent();
        out.printBold("relationship ");
        out.printlnItalic(relation.getName());

        writeComment(relation.getComment());

        writeIndent();
        out.println("{");
        indentCount++;

        writeRepresentations(relation.getRepresentations());
        writeSuperTypes(relation.getSuperTypes());
        writeRelationType(relation);
        writeTypeProperties(relation);

        indentCount--;
        writeIndent();
        // Collected, like an object's, for output after all types.
        maybes.addAll(relation.getMaybes());
        groups.addAll(relation.getGroups());
        out.println("}");
    }

    /**
     * Chooses the writer by the kind definition's class; a kind that matches none of these
     * branches writes neither a kind line nor any roles.
     */
    private void writeRelationType(TRelationshipType relation) {

        if (relation.getKindDefinition() instanceof TRelationshipSynchronization) {
            writeRelationSynchro(relation);

        } else if (relation.getKindDefinition() instanceof TRelationshipTopological) {
            writeRelationTopo(relation);
        } else if (relation.getKindDefinition() instanceof TRelationshipAssociation ||
                relation.getKindDefinition() instanceof TRelationshipAggregation ||
                relation.getKindDefinition() instanceof TRelationshipEquivalence ||
                relation.getKindDefinition() instanceof TRelationshipSetToSet) {

            writeRelationStruct(relation);

        } else if (relation.getKindDefinition() instanceof TRelationshipGeneration) {
            writeRelationGene(relation);

        } else if (relation.getKindDefinition() instanceof TRelationshipEvolution) {
            writeRelationEvol(relation);
        }
    }

    /**
     * Writes the temporal kind keyword, then automatic if set, ends the line, and lists the roles
     * one level deeper.
     */
    private void writeRelationSynchro(TRelationshipType relation) {
        writeIndent();
        if (relation.getKindDefinition() instanceof TRelationshipBefore) {
            out.printBold("before ");
        } else if (relation.getKindDefinition() instanceof TRelationshipEqualSynchro) {
            out.printBold("equal ");
        } else if (relation.getKindDefinition() instanceof TRelationshipMeets) {
            out.printBold("meets ");
        } else if (relation.getKindDefinition() instanceof TRelationshipOverlaps) {
            out.printBold("overlaps ");
        } else if (relation.getKindDefinition() instanceof TRelationshipDuring) {
            out.printBold("during ");
        } else if (relation.getKindDefinition() instanceof TRelationshipStarts) {
            out.printBold("starts ");
        } else if (relation.getKindDefinition() instanceof TRelationshipFinishes) {
            out.printBold("finishes ");
        }
        // The cast holds because writeRelationType calls this only for synchronization kinds.
        if (((TRelationshipSynchronization) relation.getKindDefinition()).isAutomatic()) {
            out.printBold("automatic ");
        }
        out.println();

        indentCount++;
        writeRoles(relation.getRoles());
        indentCount--;
    }

    /**
     * Same layout as writeRelationSynchro for topological kinds.
     */
    private void writeRelationTopo(TRelationshipType relation) {
        writeIndent();
        if (relation.getKindDefinition() instanceof TRelationshipDisjoint) {
            out.printBold("disjoint ");
        } else if (relation.getKindDefinition() instanceof TRelationshipAdjacent) {
            out.printBold("adjacent ");
        } else if (relation.getKindDefinition() instanceof TRelationshipIntersect) {
            out.printBold("intersect ");
        } else if (relation.getKindDefinition() instanceof TRelationshipCross) {
            out.printBold("cross ");
        } else if (relation.getKindDefinition() instanceof TRelationshipInside) {
            out.printBold("inside ");
        } else if (relation.getKindDefinition() instanceof TRelationshipEqualTopo) {
            out.printBold("equal ");
        }

        if (((TRelationshipTopological) relation.getKindDefinition()).isAutomatic()) {
            out.printBold("automatic");
        }
        out.println();
        indentCount++;
        writeRoles(relation.getRoles());
        indentCount--;
    }

    /**
     * Writes the structural kind keyword as a line of its own, then the roles one level deeper.
     */
    private void writeRelationStruct(TRelationshipType relation) {
        writeIndent();
        if (relation.getKindDefinition() instanceof TRelationshipAssociation) {
            out.printlnBold("association ");
        } else if (relation.getKindDefinition() instanceof TRelationshipAggregation) {

            out.printlnBold("aggregation ");
        } else if (relation.getKindDefinition() instanceof TRelationshipEquivalence) {
            out.printlnBold("equivalence ");
        } else if (relation.getKindDefinition() instanceof TRelationshipSetToSet) {
            out.printlnBold("settoset ");
        }

        indentCount++;
        writeRoles(relation.getRoles());
        indentCount--;
    }

    private void writeRelationGene(TRelationshipType relation) {
        writeIndent();
        out.printlnBold("generation");
        indentCount++;
        writeRoles(relation.getRoles());
        indentCount--;
    }

    private void writeRelationEvol(TRelationshipType relation) {
        writeIndent();
        out.printlnBold("evolution");
        indentCount++;
        writeRoles(relation.getRoles());
        indentCount--;
    }

    private void writeRoles(TList roles) {

        for (Iterator iter = roles.listIterator(); iter.hasNext();) {
            writeRole((TRole) iter.next());
        }
    }

    /**
     * Writes the role line, a name being optional, then one level deeper the object cardinality,
     * an optional historical cardinality and the name of the object type that plays the role.
     */
    private void writeRole(TRole role) {
        writeIndent();
        out.printBold("role ");

        if (role.getName() != null) {
            out.printItalic(role.getName());
        }
        out.println();

        indentCount++;
        writeCard(role.getCardinalityOfObject(), true);
        // The histcard keyword and its cardinality share one line, so writeCard is told not to
        // indent again.
        if (role.getHistoricalCardinalityOfObject() != null) {
            writeIndent();
            out.printBold("histcard ");
            writeCard(role.getHistoricalCardinalityOfObject(), false);
        }
        writeIndent();
        out.println(role.getObject().getName());
        indentCount--;
    }

    /**
     * Keeps only the first position of each link: for [m1, m2, m1], at i = 2 indexOf(m1) returns
     * 0, so the repeat is skipped. Each check scans from the start of the list.
     */
    private void writeMaybes() {
        for (int i = 0; i < maybes.size(); i++) {
            // A maybe link is gathered from both of its types and written once.
            if (maybes.indexOf(maybes.get(i)) == i) {
                writeMaybe((TMaybe) maybes.get(i));
            }
        }
    }

    /**
     * Writes maybe followed by the names of the two linked types.
     */
    private void writeMaybe(TMaybe maybe) {
        writeIndent();
        out.printBold("maybe ");
        out.print(maybe.getType1().getName() + ", ");
        out.println(maybe.getType2().getName());
    }

    /**
     * Writes every collected cluster in the order its type was written.
     */
    private void writeGroups() {
        for (Iterator iter = groups.listIterator(); iter.hasNext();) {
            writeGroup((TGroup) iter.next());
        }
    }

    /**
     * Writes cluster, its name, its constraint keyword if any, of and the owner's name on one
     * line, then the members in parentheses, one per line, followed by its comment.
     */
    private void writeGroup(TGroup group) {

        if (group == null) {
            return;
        }
        writeIndent();
        out.printBold("cluster ");
        out.printItalic(group.getName() + " ");
        writeConstraint(group.getConstraint());
        out.printBold("of ");
        out.println(group.getOwner().getName());

        writeIndent();
        out.print("( ");
        // An isa link adds the child type's name and a role link adds the name of the role's
        // object type; every member after the first gets a leading comma and its own indented
        // line.
        Iterator iter = group.getTLink().listIterator();
        if (iter.hasNext()) {
            TLink link = (TLink) iter.next();
            if (link instanceof TIsa) {
                out.println(((TIsa) link).getChild().getName());
            } else if (link instanceof TRole) {
                out.println(((TRole) link).getObject().getName());
            }
        }
        while (iter.hasNext()) {
            writeIndent();
            TLink link = (TLink) iter.next();
            if (link instanceof TIsa) {
                out.println(", " + ((TIsa) link).getChild().getName());
            } else if (link instanceof TRole) {
                out.println(", " + ((TRole) link).getObject().getName());
            }
        }

        // With no links at all this closes the ( written above on the same line, giving ( ).
        out.println(")");
        writeComment(group.getComment());
    }

    /**
     * Writes the bold keyword for the constraint, followed by a space, on the current line; NONE
     * or an unknown value writes nothing.
     */
    private void writeConstraint(int constraint) {
        if (constraint == TGroup.NONE) {
            return;
        }
        switch (constraint) {
            case TGroup.DISJOINT: {
                out.printBold("disjoint ");
                break;
            }
            case TGroup.PARTITION: {
                out.printBold("partition ");
                break;
            }
            case TGroup.COVER: {
                out.printBold("cover ");
                break;
            }
            default: {
                break;
            }
        }
    }

    private void writeIdentifiers(TList identifiers) {
        for (Iterator iter = identifiers.listIterator(); iter.hasNext();) {
            writeIdentifier((TIdentifier) iter.next());
        }
    }

    /**
     * Writes the identifier's name line, then each referenced attribute in parentheses on its own
     * line, one level deeper.
     */
    private void writeIdentifier(TIdentifier identifier) {
        if (identifier == null) {
            return;
        }

        writeIndent();
        out.printBold("identifier ");
        out.printlnItalic(identifier.getName());

        for (Iterator iter = identifier.getAttributesReference().listIterator(); iter.hasNext();) {
            TAttribute attRef = (TAttribute) iter.next();
            indentCount++;
            writeIndent();
            out.print("(");
            // printItalic writes the attribute through toString, not getName.
            out.printItalic(attRef);
            out.print(") ");
            out.println();
            indentCount--;
        }
    }
}
