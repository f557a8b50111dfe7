/*
 * Serializes a schema model (TSchema) into an XML document encoded as ISO-8859-1 and written to
 * the given OutputStream. The constructor validates the schema and opens the PrintStream. export()
 * then runs writeSchema, which writes the header, the representation block, the user-defined
 * domains, the object types and the relationship types, and finally the collected maybe
 * constraints and clusters. Object and relationship types share the writers for type properties,
 * attributes, methods and identifiers. While those types are walked, clusters are gathered into
 * the groups field, and maybes are gathered into the maybes field just before they are written, so
 * both must be written after all types. Cross-references are built by getID, and elements whose
 * definitions are all PLAIN are mostly left out.
 */
package mads.editor.export;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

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
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainInterval;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainMethodParameter;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * cette classe s'occupe de la transformation d'un TSchema en un fichier XML.
 *
 */
public class SchemaToXML {

    //******************************************************//
    //                 VARIABLES                            //
    //******************************************************//

    /** le schéma à transformer. */
    private TSchema schema;

    /** l'endroit où "print" le XML. */
    private PrintStream out;

    /** une liste contenant les contraintes d'exclusions de rôles.*/
    private TList maybes = new TList();

    /** une liste contenant contenant les clusters du diagramme.*/
    private TList groups = new TList();

    /** attribut présent dans la ligne*/
    private TAttribute presentAttribute = null;

    /**adresse où se situe le DTD*/
    private String dtdPath = "http://dtd.example/DTD/mads0.dtd";

    /** le schéma esttil valide*/
    private boolean valid = true;

    //******************************************************//
    //                 METHODES PUBLIQUES                   //
    //******************************************************//

    /**
     * écrit le schéma en XML, s'il est valide.
     */
    public void export() {
        // Returns without writing anything when the valid flag is false; the constructor sets this
        // flag and throws in the same cases, so a constructed instance normally has it set to
        // true.
        if( !valid)
            return;

        // The whole document is written in one pass through the PrintStream; nothing is buffered
        // in memory apart from the maybes and groups lists filled during the walk.
        writeSchema();

        // PrintStream never throws on a failed write, so checkError is the only way to detect a
        // failure. It flushes the stream and reports whether any print during writeSchema failed,
        // and such a failure is then turned into one IllegalStateException.
        if( out.checkError() )
            throw new IllegalStateException("schema export failed: write error");
    }

    //******************************************************//
    //                 CONSTRUCTEURS                        //
    //******************************************************//

    /**
     * constructeur. Va stocker le schéma lu dans schema et va transformer
     * ce schéma en XML pour le rendre dans un fichier.
     *
     * @param schema le schéma à transformer.
     * @param output un stream où le xml va être écrit
     */
    public SchemaToXML(TSchema schema, OutputStream output) throws InvalidElementException {

        // The schema is stored before validation, but if validation throws, the caller never
        // receives the instance, so the stored reference is only used by a successfully built
        // exporter.
        this.schema = schema;

        // Validation runs before the stream is opened, so an invalid schema leaves out unset. The
        // encoding name passed to PrintStream must match the one declared in the XML header that
        // writeSchema prints.
        try {
            // validate reports an invalid schema by throwing InvalidElementException; the catch
            // below marks the exporter invalid and passes the same exception on to the caller.
            schema.validate();
            valid = true;
            // PrintStream never throws IOException while writing. Write failures show up only through
            // out.checkError().
            out = new PrintStream( output, false, "ISO-8859-1" );

        } catch( InvalidElementException ieex ) {
            // The flag is cleared even though the exception leaves the constructor, which keeps
            // export and writeSchema consistent with their own guards.
            valid = false;
            throw ieex;        //re-lance l'exception.
        } catch( UnsupportedEncodingException ueex ) {
            // ISO-8859-1 is a charset that every Java platform must support, so this branch only
            // wraps the checked exception into an unchecked one.
            valid = false;
            throw new IllegalStateException(ueex);
        }
    }


    //******************************************************//
    //                   METHODES                           //
    //******************************************************//


    //------------------------------------------------------//
    //                  methodes internes                   //
    //------------------------------------------------------//


    /**
     *  écrit le schema en XML, si valide.
     */
    private void writeSchema() {

        // Repeats the guard from export, so writeSchema can only write when the schema passed
        // validation.
        if( !valid)
            return;

        // The declared encoding matches the ISO-8859-1 PrintStream opened in the constructor.
        // Characters that this charset cannot represent are not written as themselves.
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");

        // The DOCTYPE points to the DTD location stored in dtdPath, so the element order used
        // below follows that DTD.
        out.println("<!DOCTYPE schema SYSTEM \"" + dtdPath + "\">");

        // The root element carries the schema name; the matching closing tag is the last line
        // printed by this method.
        out.println("<schema name=\"" + schema.getName() + "\">");

        // Only the schema comment and method texts go through escapeXml; a null or blank comment
        // writes nothing.
        writeComment(schema.getComment());

        // The representation block comes first because object, relationship and identifier
        // elements refer to its rstamp ids through rstampref.
        writeSchemaRepresentation(schema);

        // Only user-defined domains produce top-level elements here; predefined domains are
        // written inline wherever an attribute or parameter uses them.
        writeDomains(schema.getDomains());

        writeObjects(schema.getObjects());

        writeRelations(schema.getRelations());

        // Maybes are collected from the schema's objects and relations only now, after all types
        // have been written, and duplicates are dropped.
        writeMaybes();

        // Must run after writeObjects and writeRelations, because those methods fill the groups
        // list that this call writes out.
        writeGroups();

        out.println("</schema>");
    }


    //--------------------comment-------------------------//

    /**
     * écrit un commentaire
     */
    private void writeComment(String comment) {

        // A missing comment writes no element at all, rather than an empty comment element.
        if(comment == null)
            return;

        // A comment that is only whitespace counts as empty. Any other comment is written
        // untrimmed, with its XML special characters escaped.
        if( comment.trim().equals(""))
            return;

        out.println("<comment>" + escapeXml(comment) + "</comment>");
    }



    //--------------------rep-------------------------//

    /** écrit les rstamps et les dresolution et les dviewpoint.
     *  extrait les dviewpoint et dresolution.
     */
    private void writeSchemaRepresentation(TSchema schema) {

        // The schemarepresentation element is always written. Its viewpoint and resolution lists
        // may be empty, while the rstamps part disappears entirely when the schema has no
        // representations.
        out.println("<schemarepresentation>");

        //viewpoint[list]
        writeDViewpoint(schema.getViewpoints());

        //resolution[list]
        writeDResolution(schema.getResolutions());

        //rstamps
        writeRstamps(schema.getRepresentations());


        out.println("</schemarepresentation>");
    }

    /**
     * Writes the viewpoint set declared by the schema. The element is written even for an empty
     * list, so the DTD always finds a dviewpoint block.
     */
    private void writeDViewpoint(TList list) {

        // The type attribute is always "set"; the list order only decides the order of the
        // viewpoint entries.
        out.println("<dviewpoint type=\"set\">");

        Iterator iter = list.listIterator();

        while (iter.hasNext())
            writeViewpoint( (TViewpoint)iter.next());

        out.println("</dviewpoint>");

    }

    /**
     * liens vers une dviewpoint.
     */
    private void writeViewpoint(TViewpoint viewpoint) {

        // A null viewpoint still writes an element, with the placeholder name "NULL", so an rstamp
        // always contains a viewpoint entry.
        if( viewpoint == null ) {
            out.println("<viewpoint name=\"NULL\"/>");
            return;
        }

        // Only the name is written; viewpoints are identified by name, not by an id.
        out.println("<viewpoint name=\"" + viewpoint.getName() + "\"/>");
    }


    /**
     * Same pattern as writeDViewpoint, for the resolutions declared by the schema.
     */
    private void writeDResolution(TList list) {

        out.println("<dresolution type=\"set\">");

        Iterator iter = list.listIterator();

        while (iter.hasNext())
            writeResolution((TResolution) iter.next());

        out.println("</dresolution>");

    }

    /**
     * liens vers une dresolution.
     */
    private void writeResolution(TResolution resolution) {

        // As for viewpoints, a null resolution becomes an element named "NULL", so an rstamp still
        // gets its resolution entry.
        if( resolution == null ) {
            out.println("<resolution name=\"NULL\"/>");
            return;
        }

        out.println("<resolution name=\"" + resolution.getName() + "\"/>");
    }



    /** écrit les rstamps.*/
    private void writeRstamps(TList list) {

        // The emptiness test reads schema.getRepresentations() rather than the parameter. The only
        // caller passes that same list, so both give the same answer.
        if (schema.getRepresentations().size()==0)
            return;

        out.println("<rstamps>");

        // Each representation becomes one rstamp, and the order follows the schema's
        // representation list.
        Iterator iter = list.listIterator();

        while (iter.hasNext()) {
            writeRstamp((TRepresentation)iter.next());
        }

        out.println("</rstamps>");

    }

    /** écrit le rstamp.*/
    private void writeRstamp(TRepresentation representation) {

        // The id here comes from getID, just like the rstampref elements written for objects,
        // relations, identifiers and definitions. Each of those references therefore resolves to
        // the rstamp of the same representation object.
        out.println("<rstamp id=\"" + getID(representation) + "\">");

        // Each rstamp holds exactly one viewpoint and one resolution, with "NULL" standing in when
        // either is unset.
        writeViewpoint(representation.getViewpoint());

        writeResolution(representation.getResolution());

        out.println("</rstamp>");
    }


    //--------------------domains-------------------------//

    /** appelle writeDomain sur tous les domaines de la liste domains.*/
    private void writeDomains(TList domains) {

        // Every domain of the schema is passed on, but writeDomain filters out everything that is
        // not user-defined.
        Iterator iter = domains.listIterator();

        while( iter.hasNext() )
            writeDomain((TDomain) iter.next());

    }

    /** écrit un domaine.*/
    private void writeDomain(TDomain domain) {

        // Null entries and predefined domains (anything not a TDomainUserDefined) are skipped
        // here. Predefined domains are written inline by writePredefinedDomain where they are
        // used.
        if(domain == null)
            return;

        //domaine prédéfini ?
        if( !(domain instanceof TDomainUserDefined) )
            return;


        // The id from getID is the target of every domainref written for attributes, supertypes
        // and method types.
        out.println("<userdefdomain name=\"" + domain.getName() + "\" id=\"" + getID(domain) + "\">");

        //commentaire
        writeComment( domain.getComment() );

        //type de domaine défini par l'utilisateur
        if( domain instanceof TDomainStructured )
            writeDomainStructured((TDomainStructured) domain);

        else if( domain instanceof TDomainInterval )
            writeDomainInterval((TDomainInterval) domain);

        else if( domain instanceof TDomainEnumeration )
            writeDomainEnumeration((TDomainEnumeration) domain);

        // A user-defined domain that is neither structured, interval nor enumeration still gets
        // this element, holding only its comment.
        out.println("</userdefdomain>");

    }

    /** écrit un domaine structuré.*/
    private void writeDomainStructured(TDomainStructured domain) {

        // The children follow a fixed order: supertypes, then component attributes, then methods.
        out.println("<structureddomain>");

        // super types
        writeDomainSuperTypes( domain.getParents() );

        //attributes
        writeDomainAttributes( domain.getAttributes() );

        //méthodes
        writeDomainMethods( domain.getMethods() );

        out.println("</structureddomain>");
    }

    /** écrit l'éventuel sous-domaine parent..*/
    private void writeDomainSuperTypes(TList parents) {

        // No dsupertypes element at all is written for a domain without parents.
        if( parents.isEmpty() )
            return;

        out.println("<dsupertypes>");

        Iterator iter = parents.listIterator();

        while( iter.hasNext() ) {
            // User-defined parents are written as a reference by id. Any other parent is written
            // out in full as a predefined domain inside dsupertypes.
            TDomain domain = (TDomain)iter.next();

            //doit être un domaine déclaré
            if( domain instanceof TDomainUserDefined )
                writeDomainRef((TDomainUserDefined)domain);

            else //domaine prédéfini
                writePredefinedDomain(domain);

        }

        out.println("</dsupertypes>");

    }

    /** écrit une liste d'attributs.*/
    private void writeDomainAttributes(TList attributes) {

        // Each entry becomes a componentattribute; for complex attributes this method is reached
        // again recursively through writeDomainAttrDef.
        Iterator iter = attributes.listIterator();

        while(iter.hasNext())
            writeDomainAttribute( (TDomainAttribute)iter.next());

    }

    /** écrit un attribut de domaine, qu'il appartienne à un domaine simple ou structuré.*/
    private void writeDomainAttribute(TDomainAttribute attribute) {

        // Null entries in the attribute list are skipped without writing anything.
        if(attribute == null)
            return;

        // The id comes from getID, so a component attribute without its own id gets the
        // class-name-and-hash fallback.
        out.println("<componentattribute name=\"" + attribute.getName() + "\" id=\"" + getID(attribute) + "\">");

        //comment
        writeComment(attribute.getComment());

        //écrit la déclaration de l'attribut
        writeDomainAttrDef(attribute);

        out.println("</componentattribute>");
    }

    /** écrit l'attributDef.*/
    private void writeDomainAttrDef(TDomainAttribute attribute) {

         // Traces the maximum cardinality, or null when the attribute has none, on standard
         // output; this trace is separate from the XML stream.
         System.out.println("SchemaToXML.writeDomainAttrDef: attribute cardinality line no.279  "+(attribute.getCardinality() == null ? null : attribute.getCardinality().getMax()));
        // The cardinality comes first and is left out when null. It is followed by either a domain
        // for a simple attribute or nested component attributes for a complex one.
        writeCard(attribute.getCardinality());

        if(attribute instanceof TDomainAttributeSimple) {

            // For a simple attribute, a user-defined domain is referenced by id, while a
            // predefined one, including null, goes to writePredefinedDomain, which writes nothing
            // for null.
            TDomain domain = ((TDomainAttributeSimple)attribute).getDomain();

            if(domain instanceof TDomainUserDefined)
                writeDomainRef((TDomainUserDefined)domain);

            else
                writePredefinedDomain(domain);
        }

        //complexe
        else if(attribute instanceof TDomainAttributeComplex)
            writeDomainAttributes( ((TDomainAttributeComplex)attribute).getComponentAttributes());


    }

    /** écrit une liste de méthodes de domaine.*/
    private void writeDomainMethods(TList methods) {

        // Domain methods are written in list order; null entries are skipped by writeDomainMethod.
        Iterator iter = methods.listIterator();

        while (iter.hasNext())
            writeDomainMethod( (TDomainMethod) iter.next());

    }

    /** écrit une méthode de domaine.*/
    private void writeDomainMethod(TDomainMethod method) {

        if (method == null)
            return;

        // The method name is escaped because names such as operators may contain XML special
        // characters.
        out.println("<method name=\"" + escapeXml(method.getName()) + "\" id=\"" + getID(method) + "\">");

        //comment
        writeComment(method.getComment());

        //paramètres
        writeDomainMethodParameters(method);

        //type de retour
        writeReturnType(method);

        out.println("</method>");

    }

    /**écrit les paramètres d'une méthode de domaine*/
    private void writeDomainMethodParameters(TDomainMethod method) {

        // Only the parametersIn list is written; each parameter becomes a methodparameter element
        // with a nested type.
        if( method == null)
            return;

        TList param = method.getParametersIn();

        Iterator iter = param.listIterator();

        while(iter.hasNext())
            writeDomainMethodParam((TDomainMethodParameter)iter.next());


    }

    /**écrit un paramètre d'une méthode de domaine*/
    private void writeDomainMethodParam(TDomainMethodParameter param) {

        if(param == null)
            return;

        // The parameter name is written as an attribute, and its type follows through writeType.
        out.println("<methodparameter name=\""+param.getName()+"\">");

        writeType(param.getType());

        out.println("</methodparameter>");

    }

    /**écrit le type de retour d'une méthode de domaine*/
    private void writeReturnType(TDomainMethod method) {

        // A method without a return type writes no type element, because writeType returns on
        // null.
        if(method == null)
            return;

        writeType(method.getReturnType());

    }

    /** écrit la ref vers un domaine.*/
    private void writeDomainRef(TDomainUserDefined domain) {

        // This is the reference form for user-defined domains; the target is the userdefdomain
        // element with the same getID value.
        out.println("<domainref idref=\"" + getID(domain) + "\"/>");
    }

    /** écrit un domaine intervalle.*/
    private void writeDomainInterval(TDomainInterval domain) {

        // The start tag is built in three prints. When getDomainValues is null, writeBasicParent
        // prints nothing and the tag becomes "<interval >" with no type attribute.
        out.print("<interval ");

        writeBasicParent(domain.getDomainValues());

        out.println(">");

        //min and max
        writeValue(domain.getMin());
        // The minimum is written before the maximum, and each one is skipped when null, so an
        // interval can carry zero, one or two value elements.
        writeValue(domain.getMax());

        out.println("</interval>");
    }

    /** écrit le type d'un domaine intervalle ou énumération.*/
    private void writeBasicParent(TDomainBasic domainBasic) {

        if(domainBasic == null)
            return;

        // The type is the name of the basic domain in lower case; for example, a basic domain
        // named "Integer" gives type="integer".
        out.print("type=\"" + domainBasic.getName().toLowerCase() + "\"");
    }

    /** écrit une valeur de domaine.*/
    private void writeValue(String value) {

        // A null value writes nothing, which is how open interval bounds leave out their value
        // element.
        if(value == null )
            return;

        out.println("<value>" + value + "</value>");

    }

    /** écrit un domaine énumération.*/
    private void writeDomainEnumeration(TDomainEnumeration domain) {

        // The start tag is built the same way as for intervals, with an optional type attribute
        // taken from the basic domain of the values.
        out.print("<enumeration ");

        writeBasicParent(domain.getDomainValues());

        out.println(">");

        // Each enumeration value becomes a value element in array order; an empty array gives an
        // enumeration element with no children.
        String values[] = domain.getValues();

        for( int i=0;  i<values.length;  i++)
                writeValue(values[i]);

        out.println("</enumeration>");

    }

    /** écrit un domaine prédéfini.*/
    private void writePredefinedDomain(TDomain domain) {

        // A null domain writes nothing, not even the predefineddomain wrapper.
        if(domain == null)
            return;

        out.println("<predefineddomain>");

        // Basic domains are written inline here, while spatial and temporal domains use their own
        // writers. Any other domain kind leaves the wrapper empty.
        if(domain instanceof TDomainBasic)
            out.println("<basicdomain type=\"" + domain.getName().toLowerCase() + "\"/>");

        else if(domain instanceof TDomainSpatial)
            writeSpatialDomain((TDomainSpatial)domain);

        else if(domain instanceof TDomainTemporal)
            writeTemporalDomain((TDomainTemporal)domain);

        out.println("</predefineddomain>");

    }



    //--------------------objets-------------------------//

    /**
     * pour chaque TObjectType de la liste objects, appel de writeObject
     */
    private void writeObjects(TList objects) {

        // Each object type is written in list order; null entries are skipped in writeObject.
        Iterator iter = objects.listIterator();

        while (iter.hasNext())
            writeObject((TObjectType) iter.next());

    }

    /**
     * écrit le TObjectType object.
     */
    private void writeObject(TObjectType object) {

        if( object == null )
            return;

        // The children follow a fixed order: comment, rstamp references, supertypes, type
        // properties (life cycle, geometry, attributes, methods), then identifiers.
        out.println("<objecttype name=\"" + object.getName() + "\" id=\"" + getID(object) + "\">");

        //comment
        writeComment(object.getComment());

        //rstamp
        writeRepresentations(object.getRepresentations());

        //objects superTypes
        writeObjectSuperTypes(object.getSuperTypes());

        //attributes et méthodes
        writeTypeProperties( object );

        //identifiants
        writeIdentifiers(object.getIdentifiers());

        //clusters
        Iterator iter = object.getGroups().listIterator();

        // Clusters are not written inside the object. They are gathered into the shared groups
        // list and written after all types by writeGroups.
        while (iter.hasNext()) {
            // Traces each group found on standard output; this trace does not go to the XML
            // stream.
            System.out.println("SchemaToXML.writeObject: Found group in "+object.getName());
            TGroup group = (TGroup) iter.next();
            // The contains test keeps a group reached from several types from being written more
            // than once.
            if (!groups.contains(group))
                groups.add(group);

        }

        out.println("</objecttype>");
    }

    /**
     * construit une liste contenant les contraintes d'exclusions entre rôles,
     * à partir d'une liste de types contenant elles-mêmes les contraintes.
     */
    private void addMaybes(TList list) {

        // Goes through every type of the list and adds each of its maybes to the shared maybes
        // field, skipping any maybe that is already there. Objects and relations sharing one maybe
        // therefore produce it only once.
        Iterator itObj = list.listIterator();

        while( itObj.hasNext() ) {

            TType obj = (TType)itObj.next();

            Iterator itMaybe = obj.getMaybes().listIterator();

            while(itMaybe.hasNext() ) {

                TMaybe maybe = (TMaybe)itMaybe.next();

                if( !maybes.contains(maybe))
                    maybes.add(maybe);

            }
        }
    }

    /** écrit la liste de rstamps.*/
    private void writeRepresentations(TList representations) {

        // Writes one rstampref per representation, in list order; an empty list writes nothing.
        Iterator iter = representations.listIterator();

        while (iter.hasNext())
            writeRstampRef((TRepresentation)iter.next());

    }

    /** écrit une réf vers un rstamp.*/
    private void writeRstampRef(TRepresentation representation) {

        // The idref must equal the id written by writeRstamp for the same representation, which
        // holds because both use getID.
        out.println("<rstampref idref=\"" + getID(representation) + "\"/>");

    }

    /**
     * écrit les TObjectType parents de la liste superTypes.
     */
    private void writeObjectSuperTypes(TList superTypes) {

        // A type without supertypes writes no osupertypes element at all.
        if( superTypes.isEmpty() )
            return;

        out.println("<osupertypes>");

        Iterator iter = superTypes.listIterator();

        while (iter.hasNext()) {

            // The opening part of the reference is printed before the parent's id is looked up,
            // and each TIsa in the list yields one objectref to its parent.
            out.print("<objectref idref=\"");

            try {
                out.print( getID(((TIsa) iter.next()).getParent()));

            } catch(NullPointerException e) {
                return;
            }

            out.println("\"/>");
        }

        out.println("</osupertypes>");

    }

    /**
     * écrit la vie, la géométrie, les attributs et les méthodes d'un type.
     */
    private void writeTypeProperties(TType type) {

        // A null type writes nothing, not even the typeproperties wrapper.
        if( type == null )
            return;

        out.println("<typeproperties>");

        // Life cycle and geometry are kept in the attribute list but written by their own writers.
        // They are therefore removed from this list before writeAttributes, so they do not appear
        // twice.
        TList attributes = type.getAttributes();

        //lifecycle
        try {

            // isTemporal and isSpatial can throw AmbiguousDefException. If isTemporal throws, the
            // geometry step is also skipped, because both steps share one try block.
            if( type.isTemporal() ) {

                //on écrit la vie
                writeLifeCycle( type.getLifeCycle() );

                //on supprime la vie de la liste des attributs
                //à écrire
                attributes.remove( type.getLifeCycle() );
            }

            //geometrie
            if( type.isSpatial() ) {

                //on écrit la géométrie
                writeGeometry( type.getGeometry() );

                //on supprime la géométrie de la liste des attributs
                //à écrire
                attributes.remove( type.getGeometry() );
            }

        } catch(AmbiguousDefException e) {
                //  cette erreur est déjà cherchée
        }

        //attributes
        writeAttributes(attributes);

        //méthodes
        writeMethods(type.getMethods());

        // Attributes are written before methods, after the life cycle and geometry elements.
        out.println("</typeproperties>");

    }

    // pour la vie, geometry et les attributs..
    // Il faut être au courant que les redeclarations se font de façons différentes
    // selon qu'il s'agisse d'une vie, d'une geometrie ou d'un attribut/methode.
    // Pour l'écriture XML nous avons utilisé le type de redeclaration declaré
    // dans TMethodDefinition et TAttributeDefinition pour savoir quelles
    // logiques de redéclaration il va falloir appliquer.
    // Remarquez la difference dans certaines méthodes
    // (201 = plain, 202 = refines, 203 = redefines, 204 = overloads).

    /** écrit la vie.*/
    private void writeLifeCycle(TAttribute lifeCycle) {

        // A type without a life cycle writes nothing here.
        if( lifeCycle == null )
            return;

        //vie héritée
        boolean writeLifeCond = false;

        // An inherited life cycle whose first definition is PLAIN is plainly inherited and written
        // by its supertype, so nothing is written. Only the first definition is checked.
        if (lifeCycle.isInherited()) {

            //vérifie qu'elle ne soit pas redéclaré dans une
            //classe fille
            TList life = lifeCycle.getDefinitions();

            Iterator itLife = life.listIterator();

            // When an inherited life cycle has no definitions at all, the test is skipped and the
            // lifecycle element is still written.
            if (itLife.hasNext()) {

                TAttributeDefinition lifeDef = (TAttributeDefinition) itLife.next();

                if (lifeDef.getRedeclarationKind() == StructureConstants.PLAIN)
                    return;
                else
                    writeLifeCond = true;
            }
        }

        // The lifecycle id comes from getID, the same function used for attribute ids, since the
        // life cycle is a TAttribute.
        out.println("<lifecycle id=\"" + getID(lifeCycle) + "\">");

        TList definitions = lifeCycle.getDefinitions();

        Iterator iter1 = definitions.listIterator();

        // For each definition the writer emits its rstamp references, then its declaration when
        // the kind is simple, then its redeclaration marker with the parent type references.
        while (iter1.hasNext()) {

            TAttributeDefinition definition = (TAttributeDefinition) iter1.next();

            //représentation
            writeRepresentations(definition.getRepresentations());

            //simple appel de la declaration de Vie
            if( definition.getKindDefinition() instanceof TAttributeSimple )
                writeLifeCycleDeclaration(definition);

            //on écrit la réginition ou la redefinition sans écrire la réglé car elle peut changer selon l'attribute
            writeGeoLifeRedeclaration(definition);
        }

        out.println("</lifecycle>");
    }

    /** écrit la déclaration de Vie.*/
    private void writeLifeCycleDeclaration(TAttributeDefinition declaration) {

        // PLAIN definitions are inherited and write no declaration. The redeclaration writer
        // called afterwards also writes nothing for them.
        if(declaration == null)
            return;

        //vie héritée
        if (declaration.getRedeclarationKind() == StructureConstants.PLAIN)
            return;

        // A life cycle declaration always carries a dbtime element, and an rstamped marker only
        // when the definition is rstamped.
        out.println("<lifecycledeclaration>");

        //domaine
        writeTemporalDomain( ((TAttributeSimple) declaration.getKindDefinition()).getDomain());

        //dbtime
        out.println("<dbtime/>");

        // rstamping
        if(declaration.isRStamped())
            writeRstamped();

        out.println("</lifecycledeclaration>");

    }

    /** écrit un domaine temporel.*/
    private void writeTemporalDomain(TDomain domain) {

        if(domain == null)
            return;

        // Temporal domains are identified only by their lower-cased name, for example
        // type="instant" for a domain named "Instant".
        out.println("<temporaldomain type=\"" + domain.getName().toLowerCase() + "\"/>");

    }

    /** écrit le bloc de rstamping.*/
    private void writeRstamped() {

        // The marker has no content; it only states that the definition depends on representation
        // stamps.
        out.println("<rstamped/>");

    }

    /**
     * écrit le modificateur de représentation d'une définition d'attribut.
     */
    private void writeAttributeRedeclaration(TAttributeDefinition definition) {

        // Refines and redefines reference the attributes owning the redeclared definitions,
        // overloads references the owners of the hidden ones, and PLAIN or any other value writes
        // no marker.
        switch ( definition.getRedeclarationKind() ) {

            //PLAIN pas de redeclaration
            case StructureConstants.PLAIN:
                break;

            //REFINES
            case StructureConstants.REFINE:

                //tag
                out.println("<redeclaration type=\"refines\"/>");
                writeAttributeRedeclares(definition);
                break;

            //REDEFINES
            case StructureConstants.REDEFINE:

                //tag
                out.println("<redeclaration type=\"redefines\"/>");
                writeAttributeRedeclares(definition);
                break;

            //OVERLOADS
            case StructureConstants.OVERLOAD:

                //tag
                out.println("<redeclaration type=\"overloads\"/>");
                writeAttributeOverload(definition);
                break;

            default:
                return;
            }
    }

    /**
     * écrit la référence à un objet
     */
    private void writeTypeRef(TType type) {

        // A null type writes nothing. A type that is neither an object nor a relationship writes
        // an empty typeref.
        if( type == null )
            return;

        out.println("<typeref>");

        //objet
        if( type instanceof TObjectType )
            writeObjectRef( (TObjectType) type);

        //relation
        else if( type instanceof TRelationshipType )
            writeRelationshipRef( (TRelationshipType) type);

        out.println("</typeref>");
    }

    /**
     * écrit la référence à l'objet.
     */
    private void writeObjectRef(TObjectType type) {

        // The idref matches the id of the objecttype element written by writeObject, since both
        // use getID.
        out.println("<objectref idref=\"" + getID(type) + "\"/>");

    }

    /**
     * écrit la référence à la relation.
     */
    private void writeRelationshipRef(TRelationshipType type) {

        // The idref matches the id of the relationshiptype element written by writeRelation.
        out.println("<relationshipref idref=\"" + getID(type) + "\"/>");

    }

    /** écrit la référence à un attribut juste un !ID.*/
    private void writeAttributeReference(TAttribute attribute) {

        // Writes a reference to an attribute as its owner type followed by the attribute's own id.
        // An owner of any other kind leaves the typeref empty.
        if(attribute == null)
            return;

        out.println("<attributereference>");

        out.println("<typeref>");

        //référence à son propriétaire
        TType owner = attribute.getOwner();

        // objet
        if( owner instanceof TObjectType)
            out.println("<objectref idref=\"" + getID(owner) + "\"/>" );

        //association
        else if( owner instanceof TRelationshipType )
            out.println("<relationshipref idref=\"" + getID(owner) + "\"/>" );

        out.println("</typeref>");

        //attributeref
        out.println("<attributeref idref=\"" + getID(attribute) + "\"/>" );


        out.println("</attributereference>");


    }


    /** écrit la géométrie.*/
    private void writeGeometry( TAttribute geometry ) {


        // Follows the same pattern as writeLifeCycle: an inherited geometry whose first definition
        // is PLAIN writes nothing.
        if( geometry == null )
            return;

        //géométrie héritée
        boolean writeGeometryCond = false;

        if (geometry.isInherited()) {

            //vérifie qu'elle ne soit pas redéclaré dans une
            //classe fille
            TList geo = geometry.getDefinitions();

            Iterator itGeo = geo.listIterator();

            if (itGeo.hasNext()) {

                TAttributeDefinition geoDef = (TAttributeDefinition) itGeo.next();

                if (geoDef.getRedeclarationKind() == StructureConstants.PLAIN)
                    return;
                else
                    writeGeometryCond = true;

            }
        }

        // The geometry id comes from getID like any attribute, because geometry is stored as a
        // TAttribute.
        out.println("<geometry id=\"" + getID(geometry) + "\">");

        TList definitions = geometry.getDefinitions();

        Iterator iter1 = definitions.listIterator();



        // Unlike the life cycle loop, PLAIN definitions are skipped here entirely, including their
        // rstamp references.
        while (iter1.hasNext()) {

            TAttributeDefinition definition = (TAttributeDefinition) iter1.next();

            //géométrie héritée
            if (definition.getRedeclarationKind() == StructureConstants.PLAIN)
                continue;

            //rstamp
            writeRepresentations(definition.getRepresentations());

            //simple
            if( definition.getKindDefinition() instanceof TAttributeSimple )
                writeGeometryDeclaration(definition);

            //on écrit la redéclaration
                writeGeoLifeRedeclaration(definition);
        }

        out.println("</geometry>");
    }

    /** écrit la déclaration de géométrie.*/
    private void writeGeometryDeclaration(TAttributeDefinition declaration) {

        // Second PLAIN guard; the loop in writeGeometry already skips PLAIN definitions, so this
        // guard only matters for other callers.
        if(declaration == null)
            return;

        //géométrie héritée
        if (declaration.getRedeclarationKind() == StructureConstants.PLAIN)
            return;

        // Children follow a fixed order: spatial domain, optional timestamped block, optional
        // rstamped marker.
        out.println("<geometrydeclaration>");

        //domaine
        writeSpatialDomain( (TDomainSpatial)((TAttributeSimple) declaration.getKindDefinition()).getDomain() );

        //timestamped
        writeTimestamped(declaration.getTimeVariance());

        // rstamping
        if(declaration.isRStamped())
            writeRstamped();

        out.println("</geometrydeclaration>");
    }

    /** écrit le modificateur de représentation (vie ou géométrie) d'une définition d'attribut.*/
    private void writeGeoLifeRedeclaration(TAttributeDefinition definition) {

        // For life cycle and geometry, a redeclaration references the supertypes of the owning
        // type rather than specific redeclared definitions. All three kinds write the same list of
        // typeref elements after their marker.
        switch ( definition.getRedeclarationKind() ) {

        //PLAIN pas de redeclaration
        case StructureConstants.PLAIN:
            break;

        //REFINES
        case StructureConstants.REFINE:

            //tag
            out.println("<redeclaration type=\"refines\"/>");

            //écrit les supertypes
            Iterator it = definition.getOwner().getOwner().getSuperTypes().listIterator();

            while (it.hasNext()) {
                TIsa isa = (TIsa) it.next();
                TType owner = isa.getParent();
                // writeTypeRef writes objectref or relationshipref depending on the parent's
                // class.
                writeTypeRef(owner);
            }

            break;

        //REDEFINES
        case StructureConstants.REDEFINE:

            //tag
            out.println("<redeclaration type=\"redefines\"/>");

            //écrit les supertypes
            Iterator it1 = definition.getOwner().getOwner().getSuperTypes().listIterator();

            while (it1.hasNext()) {
                TIsa isa = (TIsa) it1.next();
                TType owner = isa.getParent();
                writeTypeRef(owner);
            }

            break;

        //OVERLOADS
        case StructureConstants.OVERLOAD:

            //tag
            out.println("<redeclaration type=\"overloads\"/>");

            //écrit les supertypes
            Iterator it2 = definition.getOwner().getOwner().getSuperTypes().listIterator();

            while (it2.hasNext()) {
                TIsa isa = (TIsa) it2.next();
                TType owner = isa.getParent();
                writeTypeRef(owner);
            }

            break;

        default:

            return;
        }
    }



    /** écrit un domaine spatial.*/
    private void writeSpatialDomain(TDomainSpatial domain) {

        // A null spatial domain writes nothing.
        if(domain == null)
            return;

        // Spatial domains are identified by their lower-cased name only.
        out.println("<spatialdomain type=\"" + domain.getName().toLowerCase() + "\"/>");

    }

    /** écrit dbtime ainsi que la timevariance.*/
    private void writeTimestamped(TTimeVariance time) {

        // No timestamped element is written when the definition has no time variance.
        if(time == null)
            return;

        out.println("<timestamped>");

        out.println("<dbtime/>");

        // Continuous, stepwise and discrete each map to an empty element. Any other value leaves
        // only dbtime inside timestamped.
        switch(time.getFTypeTime()) {

            case StructureConstants.CONTINUOUS:
                out.println("<continuous/>");
                break;

            case StructureConstants.STEPWISE:
                out.println("<stepwise/>");
                break;

            case StructureConstants.DISCRETE:
                out.println("<discrete/>");
                break;

            default:
                break;
        }

        out.println("</timestamped>");
    }

    /** écrit le spacevarying.*/
    private void writeSpaceVarying(TSpatialVariance space) {

        // Same shape as writeTimestamped, with dbspace and the spatial variance kind from
        // getFType.
        if(space == null)
            return;

        out.println("<spacevarying>");

            out.println("<dbspace/>");

            switch(space.getFType()) {

                case StructureConstants.CONTINUOUS:
                    out.println("<continuous/>");
                    break;

                case StructureConstants.STEPWISE:
                    out.println("<stepwise/>");
                    break;

                case StructureConstants.DISCRETE:
                    out.println("<discrete/>");
                    break;

                default:
                    break;
            }

        out.println("</spacevarying>");
    }

    //--------------------attributs-------------------------//

    /**
     * appelle writeAttribute sur tous les attributs
     * de la liste attributes.
     */
    private void writeAttributes(TList attributes) {

        // This list can hold both top-level attributes and component attributes. The filter below
        // writes only those that belong to the attribute currently open.
        Iterator iter = attributes.listIterator();

        while (iter.hasNext()) {
            TAttribute attribute = (TAttribute) iter.next();
            // An attribute is written when it has no complex owner and no attribute is open, or
            // when its complex owner belongs to presentAttribute. Components therefore appear only
            // nested under their parent attribute.
            if( (attribute.getComplexOwner()==null && presentAttribute == null) || attribute.getComplexOwner().getOwner() == presentAttribute )
                writeAttribute(attribute);

        }

    }

    /**
     * écrit l'attribut attribute.
     */
    private void writeAttribute(TAttribute attribute) {

        // A null entry writes nothing.
        if( attribute == null )
            return;

        // on écrit seulement les attributs qui ne sont pas simplement hérités de leurs supertypes
        boolean flag = false;

        // Looks for at least one definition that is not PLAIN; an attribute with only PLAIN
        // definitions, or with none, is purely inherited and is left out.
        TList attList = attribute.getDefinitions();
        Iterator itAtt = attList.listIterator();

        while( itAtt.hasNext()) {
            TAttributeDefinition attDef = (TAttributeDefinition) itAtt.next();
            if ( attDef.getRedeclarationKind() != StructureConstants.PLAIN) {
                flag = true;
                break;
            }
        }

        if( flag == false) return;

        // presentAttribute is saved and replaced so that writeComplexAttribute, through
        // writeAttributes, recognizes this attribute's components. For example, while a complex
        // attribute "address" is open, its component "street" passes the ownership test.
        TAttribute pastAttribute = presentAttribute;
        presentAttribute = attribute;

        out.println("<attribute name=\"" + attribute.getName() + "\" id=\"" + getID(attribute) + "\">");

        //comment
        writeComment(attribute.getComment());

        //attDefs
        TList definitions = attribute.getDefinitions();

        // Each definition may write a declaration and a redeclaration marker, in that order,
        // inside the same attribute element.
        Iterator iter1 = definitions.listIterator();

        while (iter1.hasNext()) {

            TAttributeDefinition definition = (TAttributeDefinition) iter1.next();

            //attributedeclration
            if( definition.getKindDefinition() instanceof TAttributeSimple || definition.getKindDefinition() instanceof TAttributeComplex)
                writeAttributeDeclaration(definition);


            //modificateur d'héritage et de redefinition
            writeAttributeRedeclaration(definition);

        }

        out.println("</attribute>");

        // Restores the enclosing attribute, or null at top level, so sibling attributes are
        // filtered against the right owner after a nested one ends.
        presentAttribute = pastAttribute;
    }

    /** écrit un attributeDeclaration.*/
    private void writeAttributeDeclaration(TAttributeDefinition definition) {

        // Null and PLAIN definitions write nothing, matching the rule that inherited definitions
        // are described by their supertype.
        if(definition == null)
            return;

        //héritée
        if ( definition.getRedeclarationKind() == StructureConstants.PLAIN )
            return;

        //rstamp
        writeRepresentations(definition.getRepresentations());

        // Children follow a fixed order: cardinality, spacevarying, timestamped, rstamped, then
        // the domain or the nested complex attribute.
        out.println("<attributedeclaration>");

        //cardinalité
        writeCard(definition.getCardinality());

        //space varying
        writeSpaceVarying(definition.getSpatialVariance());

        //timestamped
        writeTimestamped(definition.getTimeVariance());

        // rstamping
        if( definition.isRStamped())
            writeRstamped();


        //type simple
        if(definition.getKindDefinition() instanceof TAttributeSimple) {

            // A user-defined domain is referenced by id. Anything else, null included, goes to
            // writePredefinedDomain, which writes nothing for null.
            TDomain domain = ((TAttributeSimple) definition.getKindDefinition()).getDomain();

            //domain utilisateur

            if(domain instanceof TDomainUserDefined)
                writeDomainRef((TDomainUserDefined) domain);

            //domaine prédéfini
            else
                writePredefinedDomain(domain);
        }

        //type composé
        else if( definition.getKindDefinition() instanceof TAttributeComplex) {

            // For a complex attribute the components are written recursively, with
            // presentAttribute still pointing at the attribute being declared.
            writeComplexAttribute( (TAttributeComplex)definition.getKindDefinition() );

        }


        out.println("</attributedeclaration>");

    }

/** écrit une cardinalité historique.*/
    private void writeCardHis(TCardinality cardinality) {

        // Same layout as writeCard but with the cardinalitysl tag; writeHistCard wraps it in
        // histcard for historical cardinalities.
        if(cardinality == null)
            return;

        // A maximum equal to the string "1" means a single value, so no collection type attribute
        // is written; any other maximum adds set, bag or list.
        if("1".equals(cardinality.getMax())){
            out.print("<cardinalitysl>");
        }
        else
        {
            out.print("<cardinalitysl type=\"");

            switch( cardinality.getKind() ) {

            //SET
            case StructureConstants.SET:
                out.print("set");
                break;

            //BAG
            case StructureConstants.BAG:
                out.print("bag");
                break;

            //LIST
            case StructureConstants.LIST:
                out.print("list");
                break;
            }

            // When the kind is none of SET, BAG or LIST, the attribute is still closed, which
            // gives type="".
            out.println("\">");

        }

        out.println("<min value=\"" + cardinality.getMin() + "\"/>");

        out.println("<max value=\"" + cardinality.getMax() + "\"/>");

        out.println("</cardinalitysl>");
    }

    /** écrit un cardinality.*/
    private void writeCard(TCardinality cardinality) {

        if(cardinality == null)
            return;

        // Example: min 0, max "n", kind LIST gives <cardinality type="list"> with min value 0 and
        // max value n. Min 1, max "1" gives a plain <cardinality> with those bounds.
        if("1".equals(cardinality.getMax())){
            out.print("<cardinality>");
        }
        else
        {
            out.print("<cardinality type=\"");

            switch( cardinality.getKind() ) {

            //SET
            case StructureConstants.SET:
                out.print("set");
                break;

            //BAG
            case StructureConstants.BAG:
                out.print("bag");
                break;

            //LIST
            case StructureConstants.LIST:
                out.print("list");
                break;
            }

            out.println("\">");

        }
        // Min and max are written as they are stored, whatever their form, for example value="0"
        // and value="n".
        out.println("<min value=\"" + cardinality.getMin() + "\"/>");

        out.println("<max value=\"" + cardinality.getMax() + "\"/>");

        out.println("</cardinality>");
    }

    /** écrit un attribut composé, qu'il soit heritée ou redeclaré.*/
    private void writeComplexAttribute(TAttributeComplex attribute) {

        // A null complex attribute writes nothing.
        if(attribute == null)
            return;

        out.println("<complexattribute>");

        //attributes
        writeAttributes(attribute.getComponentAttributes());

        out.println("</complexattribute>");

    }

    /** écrit l'attribut redeclaré.*/
    private void writeAttributeRedeclares(TAttributeDefinition definition) {

        // Each redeclared definition is turned into a reference to the attribute owning it, so
        // several definitions of one attribute produce repeated references.
        TList list = definition.getRedeclares();

        Iterator itr = list.listIterator();

        while( itr.hasNext() ) {

            TAttributeDefinition attDef = (TAttributeDefinition) itr.next();

            TAttribute att = attDef.getOwner();

            out.println("<attributeref idref=\"" + getID(att) + "\"/>" );
        }

    }

    /** écrit l'attribut surchargée.*/
    private void writeAttributeOverload(TAttributeDefinition definition) {

        // Overloads reference the owners of the hidden definitions instead of the redeclared ones.
        TList list = definition.getHides();

        Iterator itr = list.listIterator();

        while( itr.hasNext() ) {

            TAttributeDefinition attDef = (TAttributeDefinition) itr.next();

            TAttribute att = attDef.getOwner();

            out.println("<attributeref idref=\"" + getID(att) + "\"/>" );
        }

    }

    //--------------------méthodes-------------------------//

    /**
     * appelle writeMethod sur chaque TMethod de la liste methods.
     */
    private void writeMethods(TList methods) {

        // Each method goes through writeMethod, which leaves out purely inherited methods.
        Iterator iter = methods.listIterator();

        while (iter.hasNext())
            writeMethod((TMethod) iter.next());

    }

    /**
     * écrit la méthode method.
     */
    private void writeMethod(TMethod method) {

        // Same rule as attributes: a method is written only when at least one definition is not
        // PLAIN.
        boolean flag = false;

        TList mtdList = method.getDefinitions();
        Iterator itMtd = mtdList.listIterator();

        while( itMtd.hasNext()) {
            TMethodDefinition mtdDef = (TMethodDefinition) itMtd.next();
            if ( mtdDef.getRedeclarationKind() != StructureConstants.PLAIN ) {
                flag = true;
                break;
            }
        }

        if( flag == false) return;

        if( method == null)
            return;

        // The method name is escaped, as in writeDomainMethod, since method names may contain XML
        // special characters.
        out.println("<method name=\"" + escapeXml(method.getName()) + "\" id=\"" + getID(method) + "\">");

        //attDefs
        TList definitions = method.getDefinitions();

        Iterator iter = definitions.listIterator();

        while(iter.hasNext()) {

            // Inside a written method, PLAIN definitions are still skipped, so only the redeclared
            // or new definitions contribute children.
            TMethodDefinition definition = (TMethodDefinition) iter.next();

            //methode reg
            if ( definition.getRedeclarationKind() != StructureConstants.PLAIN ) {

            //rstamp
            writeRepresentations(definition.getRepresentations());

            //écrit le code
            writeMethodCode( definition );

            // paramètres
            writeMethodParameters(definition);

            // retour
            writeReturnType(definition);

            //modificateur de redefinition et de surcharge
            writeMethodRedeclaration(definition);
            }

        }
        out.println("</method>");

    }

    /**
     * écrit le code d'une méthode.
     */
    private void writeMethodCode(TMethodDefinition def) {

        if (def == null)
            return;

        // The escaped code is written between its own tag lines, so the element's text starts and
        // ends with a line break.
        out.println("<code>");
        // The code is written with XML special characters escaped, on its own lines between the tags.
        out.println(escapeXml(def.getCode()));
        out.println("</code>");

    }

    /** remplace les caractères spéciaux XML par leurs entités.*/
    private String escapeXml(String text) {

        // Null stays null, so a null text is printed as the word null by the callers that print
        // it.
        if (text == null)
            return null;

        // The ampersand is replaced first so the entities produced by the later replacements are
        // not escaped again. For example, "a<b & c" becomes "a&lt;b &amp; c". Apostrophes are left
        // unchanged, since every attribute here is quoted with double quotes.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /*écrit les paramètres d'une méthode*/
    private void writeMethodParameters(TMethodDefinition method) {

        // Only the parametersIn list of the definition is written, in list order.
        if( method == null)
            return;

        TList param = method.getParametersIn();

        Iterator iter = param.listIterator();

        while(iter.hasNext()) {
            writeMethodParam((TMethodParameter)iter.next());
        }
    }

    /*écrit un paramètre d'une méthode*/
    private void writeMethodParam(TMethodParameter param) {

        // A null parameter writes nothing; otherwise the name is written as an attribute with its
        // type nested inside.
        if(param == null)
            return;

        //name
        out.println("<methodparameter name=\""+param.getName()+"\">");

        //type
        writeType(param.getType());

        out.println("</methodparameter>");

    }

    /*écrit le type d'un objet Nameable*/
    private void writeType(Object type) {

        // A null type writes nothing, not even the type wrapper.
        if(type == null)
            return;

        // Object and relationship types and user-defined domains become references. Anything else
        // is cast to TDomain and written inline, so a value of any other class fails that cast.
        out.println("<type>");


            //type objet
            if(type instanceof TObjectType)
                writeObjectRef((TObjectType)type);

            //type relation
            else if(type instanceof TRelationshipType)
                writeRelationshipRef((TRelationshipType)type);

            //domaine utilisateur
            else if(type instanceof TDomainUserDefined)
                writeDomainRef((TDomainUserDefined)type);

            //domaine prédéfini
            else
                writePredefinedDomain((TDomain)type);



        out.println("</type>");

    }

    /*écrit le type de retour d'une méthode*/
    private void writeReturnType(TMethodDefinition method) {

        // A method definition without a return type writes no type element.
        if(method == null)
            return;

        writeType(method.getReturnType());

    }

    /**
     * écrit la redéfinition d'une méthode.
     */
    private void writeMethodRedeclaration(TMethodDefinition definition) {

        // Unlike roles, PLAIN methods write no redeclaration marker. Refines and redefines
        // reference the redeclared methods, and overloads the hidden ones.
        if (definition == null)
            return;

        switch (definition.getRedeclarationKind()) {

        //PLAIN
        case StructureConstants.PLAIN:
            break;

        //REFINES
        case StructureConstants.REFINE:
            //tag
            out.println("<redeclaration type=\"refines\"/>");

            //juste la référence
            writeMethodRedeclares(definition);
            break;

        //REDEFINES
        case StructureConstants.REDEFINE:
            //tag
            out.println("<redeclaration type=\"redefines\"/>");

            //juste la référence
            writeMethodRedeclares(definition);
            break;

        //OVERLOADS
        case StructureConstants.OVERLOAD:

            //tag
            out.println("<redeclaration type=\"overloads\"/>");

            //juste la référence
            writeMethodOverload(definition);
            break;

        default:
            return;
        }
    }


    /**
     * écrit la réference à la méthode redeclarée.
     */
    private void writeMethodRedeclares(TMethodDefinition definition) {

        // Each redeclared definition yields a methodref to the method that owns it.
        TList list = definition.getRedeclares();
        Iterator itr = list.listIterator();

        while( itr.hasNext() ) {

            TMethodDefinition mtdDef = (TMethodDefinition) itr.next();
            TMethod mtd = mtdDef.getOwner();
            writeMethodReference( mtd );
        }
    }

    /**
     * écrit la réference à la méthode surchargé.
     */
    private void writeMethodOverload(TMethodDefinition definition) {

        // Overloads reference the methods owning the hidden definitions.
        TList list = definition.getHides();

        Iterator itr = list.listIterator();

        while( itr.hasNext() ) {

            TMethodDefinition mtdDef = (TMethodDefinition) itr.next();

            TMethod mtd = mtdDef.getOwner();

            writeMethodReference( mtd );
        }
    }

    /**
     * écrit la réference d'une méthode.
     */
    private void writeMethodReference(TMethod method) {

        // A null owner writes no reference.
        if(method == null )
            return;

        out.println("<methodref idref=\"" + getID(method) + "\"/>");

    }


    //------------------relations-----------------------//

    /**
     * pour chaque TRelationshipType de la liste relations,
     * appel de writeRelation
     */
    private void writeRelations(TList relations) {

        // Each relationship type is written in list order; null entries are skipped in
        // writeRelation.
        Iterator iter = relations.listIterator();

        while (iter.hasNext())
            writeRelation((TRelationshipType) iter.next());

    }

    /**
      * écrit la TRelationshipType relation.
     */
    private void writeRelation(TRelationshipType relation) {

        if( relation == null )
            return;

        // Children follow a fixed order: comment, rstamp references, supertypes, relation kind
        // with its roles, type properties, identifiers.
        out.println("<relationshiptype name=\"" + relation.getName() + "\" id=\"" + getID(relation) + "\">");

        //comment
        writeComment(relation.getComment());

        //rstamp
        writeRepresentations(relation.getRepresentations());

        //super type
        writeRelationshipSuperTypes(relation.getSuperTypes());

        //le type de relation lui-meme
        writeRelationType(relation);

        //attributs et méthodes
        writeTypeProperties( relation );

        //identifiants
        writeIdentifiers(relation.getIdentifiers());

        //clusters
        Iterator iter = relation.getGroups().listIterator();

        // As for objects, clusters are only gathered into the shared groups list here and written
        // later by writeGroups.
        while (iter.hasNext()) {
            System.out.println("SchemaToXML.writeRelation: Found group in "+relation.getName());
            TGroup group = (TGroup) iter.next();
            if (!groups.contains(group))
                groups.add(group);
        }

        out.println("</relationshiptype>");
    }

    /**
     * écrit les super types de la relation.
     */
    private void writeRelationshipSuperTypes(TList superTypes) {

        // A relationship without supertypes writes no rsupertypes element.
        if( superTypes.isEmpty() )
            return;

        out.println("<rsupertypes>");

        Iterator iter = superTypes.listIterator();

        while (iter.hasNext()) {

            // Each TIsa in the list yields one relationshipref to its parent, with the id printed
            // between the two halves of the element.
            out.print("<relationshipref idref=\"");
            try {
                out.print( getID(((TIsa) iter.next()).getParent()) );

            } catch(NullPointerException e) {
                return;
            }

            out.println("\"/>");

        }

        out.println("</rsupertypes>");
    }

    /** écrit le type de relation.*/
    private void writeRelationType(TRelationshipType relation) {

        // The kind tests are independent ifs rather than an else-if chain, so every matching
        // family writes its own block inside relationtype.
        out.println("<relationtype>");

        //synchrorel
        if (relation.getKindDefinition() instanceof TRelationshipSynchronization)
            writeRelationSynchro( relation );


        //toporel
        if(relation.getKindDefinition() instanceof TRelationshipTopological)
            writeRelationTopo(relation);


        //association
        if(relation.getKindDefinition() instanceof TRelationshipAssociation)
            writeRelationAssoc(relation);

        //aggregation
        if(relation.getKindDefinition() instanceof TRelationshipAggregation)
            writeRelationAggreg(relation);

        //equivlence
        if(relation.getKindDefinition() instanceof TRelationshipEquivalence)
            writeRelationEquiv(relation);

        //settoset
        if(relation.getKindDefinition() instanceof TRelationshipSetToSet)
            writeRelationSettoSet(relation);

        //generation
        if(relation.getKindDefinition() instanceof TRelationshipGeneration)
            writeRelationGene(relation);

        //evolution
        if(relation.getKindDefinition() instanceof TRelationshipEvolution)
            writeRelationEvol(relation);

        out.println("</relationtype>");

    }

    /** écrit une relation synchorniation.*/
    private void writeRelationSynchro(TRelationshipType relation) {

        //tag
        out.print("<synchrorel type=\"");

        // The matching subtype test prints the type value together with the end of the start tag.
        // For example, a TRelationshipMeets kind gives <synchrorel type="meets">.
        if( relation.getKindDefinition() instanceof TRelationshipBefore)
                out.println("before\">");

        if( relation.getKindDefinition() instanceof TRelationshipEqualSynchro)
                out.println("equal\">");

        if( relation.getKindDefinition() instanceof TRelationshipMeets)
                out.println("meets\">");

        if( relation.getKindDefinition() instanceof TRelationshipOverlaps)
                out.println("overlaps\">");

        if( relation.getKindDefinition() instanceof TRelationshipDuring)
                out.println("during\">");

        if( relation.getKindDefinition() instanceof TRelationshipStarts)
                out.println("starts\">");

        if( relation.getKindDefinition() instanceof TRelationshipFinishes)
                out.println("finishes\">");

        //automatic
        TRelationshipSynchronization temp =(TRelationshipSynchronization)relation.getKindDefinition();
        if (temp.isAutomatic())
            out.println("<automatic/>");


        //roles
        writeRoles(relation.getRoles());

        out.println("</synchrorel>");

    }

    /** écrit une relation topologique.*/
    private void writeRelationTopo(TRelationshipType relation) {

        //tag
        out.print("<toporel type=\"");

        // Same scheme as synchronizations: the subtype prints the type value and closes the start
        // tag, for example type="inside".
        if( relation.getKindDefinition() instanceof TRelationshipDisjoint)
            out.println("disjoint\">");

        if( relation.getKindDefinition() instanceof TRelationshipAdjacent)
            out.println("adjacent\">");

        if( relation.getKindDefinition() instanceof TRelationshipIntersect)
            out.println("intersect\">");

        if( relation.getKindDefinition() instanceof TRelationshipCross)
            out.println("cross\">");

        if( relation.getKindDefinition() instanceof TRelationshipInside)
            out.println("inside\">");

        if( relation.getKindDefinition() instanceof TRelationshipEqualTopo)
            out.println("equal\">");

        //automatic
        if( ((TRelationshipTopological)relation.getKindDefinition()).isAutomatic())
            out.println("<automatic/>");

        //roles
        writeRoles(relation.getRoles());

        out.println("</toporel>");

    }

    /** écrit une association.*/
    private void writeRelationAssoc(TRelationshipType relation) {

        //tag
        out.println("<association>");

        //roles
        writeRoles(relation.getRoles());

        out.println("</association>");

    }

    /** écrit une agrégation.*/
    private void writeRelationAggreg(TRelationshipType relation) {

        //tag
        out.println("<aggregation>");

        //roles
        writeRoles(relation.getRoles());

        out.println("</aggregation>");


    }

    /** écrit une équivalence.*/
    private void writeRelationEquiv(TRelationshipType relation) {

        //tag
        out.println("<equivalence>");

        //roles
        writeRoles(relation.getRoles());

        out.println("</equivalence>");


    }

    /** écrit une settoset.*/
    private void writeRelationSettoSet(TRelationshipType relation) {

        //tag
        out.println("<settoset>");

        //roles
        writeSToSRoles(relation.getRoles());

        out.println("</settoset>");

    }

    /** écrit une relation de génération.*/
    private void writeRelationGene(TRelationshipType relation) {

        //tag
        out.println("<generationrel>");

        //roles
        writeRoles(relation.getRoles());

        out.println("</generationrel>");

    }

    /** écrit une relation d'évolution.*/
    private void writeRelationEvol(TRelationshipType relation) {

        //tag
        out.println("<evolutionrel>");

        //roles
        writeRoles(relation.getRoles());

        out.println("</evolutionrel>");

    }


    /** écrit la liste de TRole.*/
    private void writeRoles(TList roles) {

        // Roles are written in list order; null entries are skipped in writeRole.
        Iterator iter = roles.listIterator();

        while( iter.hasNext() )
            writeRole((TRole) iter.next());

    }

    /** écrit le TRole role.*/
    private void writeRole(TRole role) {

       if( role == null )
            return;

        // Children follow a fixed order: comment, cardinality, optional historical cardinality,
        // the object reference, then the redeclaration marker.
        out.println("<role name=\"" + role.getName()+ "\" id=\"" + getID(role) + "\">");

        //comment
        writeComment(role.getComment());

        //card
        writeCard(role.getCardinalityOfObject());

        writeHistCard(role.getHistoricalCardinalityOfObject());

        //objectref
        writeObjectRef(role.getObject());

        //redeclaration
        int type = role.getRedeclarationKind();

        // Unlike attributes and methods, PLAIN roles write an explicit plain marker. Refines and
        // redefines reference the redeclared roles, and overloads the hidden ones; any other value
        // writes no marker.
        switch( type ) {

            case StructureConstants.PLAIN:
                out.println("<redeclaration type=\"plain\"/>");
                break;

            case StructureConstants.REFINE:
                out.println("<redeclaration type=\"refines\"/>");
                writeRoleReferences( role.getRedeclares() );
                break;

            case StructureConstants.REDEFINE:
                out.println("<redeclaration type=\"redefines\"/>");
                writeRoleReferences( role.getRedeclares() );
                break;

            case StructureConstants.OVERLOAD:
                out.println("<redeclaration type=\"overloads\"/>");
                writeRoleReferences( role.getHides() );
                break;
        }


        out.println("</role>");
    }

    /**
     * écrit les references aux rôles hérités s'il y en a..
     */
    private void writeRoleReferences(TList roleReferences) {

        // Each element of the list is cast to TRole and wrapped in its own rolereference element.
        Iterator iter = roleReferences.listIterator();

        while( iter.hasNext() ) {

            out.println("<rolereference>");

            // The idref matches the id that writeRole or writeSToSRole gives the referenced role.
            out.println("<roleref idref=\"" + getID((TRole) iter.next()) + "\"/>");

            out.println("</rolereference>");
        }
    }

    /** écrit la liste de TRole.*/
    private void writeSToSRoles(TList roles) {

        Iterator iter = roles.listIterator();

        while( iter.hasNext() )
            writeSToSRole( (TRole)iter.next() );

    }

    /** écrit un settoset rôle.*/
    private void writeSToSRole(TRole role) {

       if( role == null )
            return;

        // A set-to-set role carries two cardinality pairs: first the object side, then the
        // relationship side, each followed by its optional historical cardinality.
        out.println("<stosrole name=\"" + role.getName() + "\" id=\"" + getID(role) + "\">");

        //comment
        writeComment(role.getComment());

        //card
        writeCard(role.getCardinalityOfObject());

        writeHistCard(role.getHistoricalCardinalityOfObject());
        //card
        writeCard(role.getCardinalityOfRelationship());

        writeHistCard(role.getHistoricalCardinalityOfRelationship());

        //objectref
        writeObjectRef(role.getObject());

        //redeclaration
        int type = role.getRedeclarationKind();

        // The redeclaration marker and role references follow the same rules as in writeRole.
        switch( type ) {

            case StructureConstants.PLAIN:
                out.println("<redeclaration type=\"plain\"/>");
                break;

            case StructureConstants.REFINE:
                out.println("<redeclaration type=\"refines\"/>");
                writeRoleReferences( role.getRedeclares() );
                break;

            case StructureConstants.REDEFINE:
                out.println("<redeclaration type=\"redefines\"/>");
                writeRoleReferences( role.getRedeclares() );
                break;

            case StructureConstants.OVERLOAD:
                out.println("<redeclaration type=\"overloads\"/>");
                writeRoleReferences( role.getHides() );
                break;
        }

        out.println("</stosrole>");
    }

    /** écrit l'historic cardinality seulement si différente de null.*/
    private void writeHistCard(TCardinality card) {

        // No histcard element is written when the role has no historical cardinality.
        if(card == null)
            return;

        out.println("<histcard>");

        //cardinality
        writeCardHis(card);

        out.println("</histcard>");
    }

    //------------------maybes-----------------------//

    /**
     * écrit les maybes des objets et relations du TSchema.
     */
    private void writeMaybes() {

        // Objects are gathered before relations, so maybes appear in that order, and the contains
        // test in addMaybes keeps a shared maybe from appearing twice.
        addMaybes(schema.getObjects());
        addMaybes(schema.getRelations());

        Iterator iter = maybes.listIterator();

        while (iter.hasNext())
            writeMaybe((TMaybe) iter.next());

    }

    /**
     * écrit une exclusion de roles.
     */
    private void writeMaybe(TMaybe maybe) {

        // A null maybe writes nothing.
        if(maybe == null)
            return;

        // A maybe holds its comment followed by references to its two types; a null type leaves
        // its reference out.
        out.println("<maybe>");

        //comment
        writeComment(maybe.getComment());

        //premier type
        writeTypeRef(maybe.getType1());

        //second type
        writeTypeRef(maybe.getType2());

        out.println("</maybe>");

    }

    //------------------groups-----------------------//

    /**
     * écrit les clusters collectés.
     */
    private void writeGroups() {

        // Clusters are written in the order they were first met while walking objects, then
        // relations.
        Iterator iter = groups.listIterator();

        while (iter.hasNext())
            writeGroup((TGroup) iter.next());

    }

    /** cette méthode nous permet d'attraper l'indentificateur de chaque objet et s'il n'en a pas, va créer une ID basée sur le classe name et un nombre.*/
    private String getID(Nameable obj) {

        // Uses the element's own ID when it is neither null nor empty. Otherwise it builds one
        // from the class name and hash code, for example a name ending in TObjectType-12345.
        // Definitions and references agree because both compute the id from the same object,
        // provided hashCode stays the same for that object.
        String id = obj.getID();

        if( id != null && !id.equals("") )
            return id;

        else
            return obj.getClass().getName() + "-" + obj.hashCode();
    }

    /** on écrit ce cluster.*/
    private void writeGroup(TGroup group) {

        // A null group writes nothing.
        if( group == null )
            return;

        //name
        out.println("<cluster name=\"" + group.getName() + "\">");

        //comment
        writeComment( group.getComment() );

        //owner
        writeTypeRef( group.getOwner() );

        //refs
        Iterator iter = group.getTLink().listIterator();

        while(iter.hasNext()) {

            TLink link = (TLink) iter.next();

            if(link instanceof TIsa)
                writeTypeRef(((TIsa)link).getChild());

            else if(link instanceof TRole)
                writeTypeRef(((TRole)link).getObject());

        }

        //constraint
        writeConstraint( group.getConstraint() );

        // The constraint, when present, is the last child before the closing cluster tag.
        out.println("</cluster>");
    }

    /** écrit le contraint d'un cluster.*/
    private void writeConstraint(int constraint ) {

        //pas de contrainte
        if( constraint == TGroup.NONE )
            return;

        out.print("<constraint type=\"");

        switch( constraint ) {

            case TGroup.DISJOINT :
                out.println("disjoint\"/>");
                break;

            case TGroup.PARTITION:
                out.println("partition\"/>");
                break;

            case TGroup.COVER:
                out.println("cover\"/>");
                break;
        }

    }

    //------------------identifiants-----------------------//

    /** écrit les identifiers.*/
    private void writeIdentifiers(TList identifiers) {

        // Each identifier is written in list order; null and PLAIN entries are skipped in
        // writeIdentifier.
        Iterator iter = identifiers.listIterator();

        while (iter.hasNext())
            writeIdentifier((TIdentifier) iter.next());

    }

    /** écrit un identifier.*/
    private void writeIdentifier(TIdentifier identifier) {

        // A null identifier writes nothing.
        if( identifier == null )
            return;

        //héritée donc ignorée
        if (identifier.getRedeclarationKind() == StructureConstants.PLAIN)
            return;

        // Inherited PLAIN identifiers are already filtered out, so only identifiers declared or
        // redeclared on this type reach this point.
        out.println("<identifier>");

        // Stocke les attributs référencés et les représentations
        TList attRef = identifier.getAttributesReference();
        TList rstampRef = identifier.getRepresentations();
        Iterator iter = attRef.listIterator();
        Iterator iterRstamp = rstampRef.listIterator();

        // All rstamp references are written before the attribute references, whatever order the
        // two lists are in.
        while (iterRstamp.hasNext()) {
            TRepresentation rep = (TRepresentation)iterRstamp.next();
            out.println("<rstampref idref=\"" + getID(rep) + "\"/>");
        }

        while( iter.hasNext() ) {

            TAttribute att = (TAttribute) iter.next();

            if(att == null)
                return;

            // Each identifying attribute is written by id only, with no owner typeref, unlike
            // writeAttributeReference.
            out.println("<attributereference>");

            out.println("<attributeref idref=\"" + getID(att) + "\"/>" );

            out.println("</attributereference>");
        }

        out.println("</identifier>");

    }

}
