package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;

/**
 * This is the base superclass for all supported element types
 *
 * Keeps track of the element name, and the elements it keeps references with
 * (attributes, methods, identifiers, isa links, maybes, roles and groups).
 *
 * @see TObjectType
 * @see TRelationshipType
 */
public abstract class TType implements Nameable,Serializable,Cloneable {
    /** The type name*/
    private String name;
    private String id;
    /** The comment associated with this object */
    private String comment;

    /** The schema which owns this object */
    private TSchema owner;

    /** List of identifiers */
    private final TList identifiers = new TList();
    /** List of representations */
    private final TList representations = new TList();
    /** List of representations pulled from schema, corresponding to representations after inference property classification */
    private final TList representationsInferred = new TList();
    /** List of attributes */
    private final TList attributes = new TList();
    /** List of attribute definitions */
    private final TList attributeDefinitions = new TList();
    /** List of methods */
    private final TList methods = new TList();
    /** List of supertypes */
    private final TList superTypes = new TList();
    /** List of subtypes */
    private final TList subTypes = new TList();
    /** List of supertypes for type*/
    private final TList allSupertypes = new TList();
    /** List of subsubtypes for type*/
    private final TList allSubtypes = new TList();
    /** List of maybes */
    private final TList maybes = new TList();
    /** List of roles */
    private final TList roles = new TList();
    /** List of groups */
    private final TList groups = new TList();
    private TList reps = new TList();
    // for getAllSubTypesForType
    private TList allSubSubtypes2 = new TList();



    /**
     * Create a TType within the given TSchema.
     *
     * @param owner The TSchema that owns the element
     *
     * @pre owner!=null
     * @post getOwner()==owner
     */
    protected TType(TSchema owner) {
        this.owner = owner;
        // The inferred scopes start as the schema's scopes at creation time. Scopes the schema
        // gains later arrive only through addRepresentationInferred. owner must be non-null here.
        representationsInferred.addAll(owner.getRepresentations());
    }

    /**
     * @return Name of this TType.
     *
     * @post return==name
     */
    public String getName() {
        return name;
    }

    /** The name, as the Data Dictionary and the lists show the element. */
    public String toString() {
        return getName();
    }

    /**
     * @param name Name of this TType.
     *
     * @pre isValid(name)
     * @pre name.compareTo("")!=0
     * @post name==name
     */
    public void setName(String name) throws InvalidNameException {
        // The empty check comes first so that an empty name gets its own message. A null name
        // throws from compareTo. On any failure the name is left unchanged.
        if (name.compareTo("")==0)
            throw new InvalidNameException("The name should be composed of at least one character");
        if (StringUtils.isValid(name))
            this.name=name;
        else throw new InvalidNameException("The name cannot contain the following characters: "+StringUtils.iChars);
    }

    /**
     * @return Comment for this TType
     *
     * @post return==comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment Comment to be associated with this TType object.
     *
     * @post getComment()==comment
     */
    public void setComment(String comment) {
        this.comment=comment;
    }

    /**
     * @return Owner of this TType.
     *
     * @post return==owner
     */
    public TSchema getOwner() {
        return owner;
    }

    /**
     * @return A list of owned TRoles.
     *
     * @post findAll({TRole role:return}, role.owner==this)
     */
    public TList getRoles() {
        return new TList(roles);
    }

    /**
     * @return The TRole with the given ID.
     *
     * @pre id!=null
     * @post (exists TRole role:roles) ? role.getID()==id : return==null
     */
    public TRole getRole(String id) {
        for (Iterator iter=roles.iterator(); iter.hasNext();) {
            TRole role=(TRole)iter.next();
            if (role.getID().equals(id))
                return role;
        }

        return null;
    }

    /**
     * @return The TRole with the given name which is played by the given object type.
     *
     * @pre relation!=null && object!=null
     * @post (exists TRole role:roles) ? role.match(name,relation,object) : return==null
     */
    public TRole getRole(String name, TRelationshipType relation, TObjectType object) {
        for  (Iterator iter= roles.iterator(); iter.hasNext();) {
            TRole role=(TRole)iter.next();
            if (role.match(name,relation,object))
                return role;
        }

        return null;
    }

    /**
     * @return A list of owned TIdentifiers.
     *
     * @post findAll({TIdentifier identifier:return}, identifier.owner==this)
     */
    public TList getIdentifiers() {
        return new TList(identifiers);
    }

    /**
     * @return A list of owned TAttributes, excluding the Geometry and Life Cycle pre-defined properties
     *
     * @post findAll({TAttribute attribute:return}, attribute.owner==this)
     */
    public TList getAttributes() {
        // Geometry and Life Cycle are recognised only by these exact attribute names. The same
        // names drive isSpatial and isTemporal.
        TList attributesOnly = (TList) attributes.clone();
        TAttribute attribute = (TAttribute) attributes.searchByName("Geometry");
        if (attribute != null) attributesOnly.remove(attribute);
        attribute = (TAttribute) attributes.searchByName("Life Cycle");
        if (attribute != null) attributesOnly.remove(attribute);
        return new TList(attributesOnly);
    }

    /**
     * @return The TAttribute with the given ID, searched at all complexity levels.
     *
     * @pre id!=null
     * @post (exists TAttribute attribute:attributes) ?
     *          attribute.getID()==id : return==null
     */
    public TAttribute getAttribute(String id) {
        // Component attributes of complex definitions are searched as well, and the first
        // attribute with that ID is returned.
        TList all = getAllLevelsAttributes();
        for (Iterator iter=all.iterator(); iter.hasNext();) {
            TAttribute attr=(TAttribute)iter.next();
            if (attr.getID().equals(id))
                return attr;
        }
        return null;
    }

   /**
     * @return A list of owned TAttributes, including the Geometry and Life Cycle pre-defined properties
     *
     * @post findAll({TAttribute attribute:return}, attribute.owner==this)
     */
    public TList getAllAttributes() {
        return new TList(attributes);
    }
    /**
     * @return A list of owned TAttributeDefinitions, including all attributes definitions.
     *
     * @post findAll({TAttributeDefinition atributeDefinition:return}, attributeDefinition.owner==this)
     * @see TAttribute
     */
    public TList getAllAttributeDefinitions() {
        // attributeDefinitions is only a scratch field. It is rebuilt on every call, and
        // getAttributeDefinitions rebuilds it too.
        attributeDefinitions.clear();
        for (Object o:getAllAttributes()){
            TAttribute att = (TAttribute)o;

            for (Object o1:att.getDefinitions()){
                TAttributeDefinition attDef = (TAttributeDefinition)o1;

                attributeDefinitions.add(attDef);
            }
        }

        return new TList(attributeDefinitions);
    }

   /**
     * @return A list of owned TAttributeDefinitions, excluding those of the Geometry and Life Cycle properties.
     *
     * @post findAll({TAttributeDefinition atributeDefinition:return}, attributeDefinition.owner==this)
     * @see TAttribute
     */
    public TList getAttributeDefinitions() {
        attributeDefinitions.clear();
        TList attributesOnly = (TList) attributes.clone();
        TAttribute attribute = (TAttribute) attributes.searchByName("Geometry");
        if (attribute != null) attributesOnly.remove(attribute);
        attribute = (TAttribute) attributes.searchByName("Life Cycle");
        if (attribute != null) attributesOnly.remove(attribute);
        for (Object o:attributesOnly){
            TAttribute att = (TAttribute)o;
            for (Object o1:att.getDefinitions()){
                TAttributeDefinition attDef = (TAttributeDefinition)o1;
                attributeDefinitions.add(attDef);
            }
       }
        return new TList(attributeDefinitions);
    }

    /**
     * @return A list of owned TAttributes, at all complexity levels
     *
     * @post findAll({TAttribute attribute:return}, attribute.owner==this)
     */
    public TList getAllLevelsAttributes() {
        // Top-level attributes come first, followed by the components of every complex definition
        // at all nesting levels.
        TList allLevelsAttributes = new TList(attributes);
        for (int i=0;i<attributes.size();i++) {
            TAttribute attrib = (TAttribute)attributes.get(i);
            TList attribDefs = attrib.getDefinitions();
            for (int j=0;j<attribDefs.size();j++) {
                TAttributeDefinition attribDef = (TAttributeDefinition)attribDefs.get(j);
                if (attribDef.getKindDefinition() instanceof TAttributeComplex) {
                    TList attribComp = getComponentAttributes(attribDef);
                    if (attribComp != null) {
                        allLevelsAttributes.addAll(attribComp);
                    }
                }
            }
        }
        return allLevelsAttributes;
    }

    /**
     * @return The component attributes of the given complex definition, at all nested levels,
     *         or null if the definition is not complex
     */
     protected TList getComponentAttributes(TAttributeDefinition complexAttributeDef) {
        // Component attributes are appended to a copy of the component list, which is walked. The
        // loop bound is read once, so appended components, already expanded by the recursion, are
        // not revisited.
        if (!(complexAttributeDef.getKindDefinition() instanceof TAttributeComplex)) return null;

        TAttributeComplex complexAttrib = (TAttributeComplex)complexAttributeDef.getKindDefinition();
        TList componentAttribs = new TList(complexAttrib.getComponentAttributes());

        for (int i=0, n=componentAttribs.size();i<n;i++) {
            TAttribute attrib = (TAttribute)componentAttribs.get(i);
            TList attribDefs = attrib.getDefinitions();
            for (int j=0;j<attribDefs.size();j++) {
                TAttributeDefinition attribDef = (TAttributeDefinition)attribDefs.get(j);
                if (attribDef.getKindDefinition() instanceof TAttributeComplex) {
                    TList attribComp = getComponentAttributes(attribDef);
                    if (attribComp != null) {
                        componentAttribs.addAll(attribComp);
                    }
                }
            }
        }
        return componentAttribs;
     }



    /**
     * @return A list of owned TMethods.
     *
     * @post findAll({TMethod method:return}, method.owner==this)
     */
    public TList getMethods() {
        return new TList(methods);
    }

    /**
     * @return A list of maybe relationships of this type.
     *
     * @post findAll({TMaybe maybe:return}, maybe.owner==this)
     */
    public TList getMaybes() {
        return new TList(maybes);
    }

    /**
     * @return A list of isa relationships between this type and objects of subtypes.
     *
     * @post    (* Parent labeled as this object *)
     *          findAll({TIsa isa:return}, isa.parent==this)
     */
    public TList getSubTypes() {
        return new TList(subTypes);
    }

    /**
     * @return A list of isa relationships between this type and objects of supertypes.
     *
     * @post    (* Child labeled as this object *)
     *          findAll({TIsa isa:return}, isa.child==this)
     */
    public TList getSuperTypes() {
        return new TList(superTypes);
    }

    /**
     * @return A list of the direct supertypes of this type.
     */
    public TList getAllSuperTypes() {
        // The returned list is the field itself, refilled on each call, so a result held by a
        // caller changes on the next call.
        allSupertypes.clear();
        for (int i=0;i<superTypes.size();i++) {
            allSupertypes.add(((TIsa)superTypes.get(i)).getParent());
        }
        return allSupertypes;
    }

    /**
     * @return A list of the subtypes of the given type, at all levels.
     */
    public TList getAllSubTypesForType(TType type) {
        // Descendants are gathered depth-first into allSubSubtypes2, which only getAllSubTypes
        // clears, so results pile up across direct calls. The recursion ends only if the isa links
        // form no cycle.
        TList subTypes2 = type.getSubTypes();
        if (subTypes2.size()==0) return subTypes2;
        for (int i=0;i<subTypes2.size();i++) {
            TType type2 = ((TIsa)subTypes2.get(i)).getChild();
            allSubSubtypes2.add(type2);
            getAllSubTypesForType(type2);
        }
        return allSubSubtypes2;
    }

    /**
     * @return A list of all the subtypes of this type, direct and indirect.
     */
    public TList getAllSubTypes() {
        // Both working lists are cleared first because they are fields reused on every call.
        allSubtypes.clear();
        allSubSubtypes2.clear();
        if (subTypes.size()==0) return subTypes;
        for (int i=0;i<subTypes.size();i++) {
            TIsa isaSubType = (TIsa)subTypes.get(i);
            allSubtypes.add(isaSubType.getChild());
        }
        for (Iterator iter=allSubtypes.iterator(); iter.hasNext();) {
            TType subSubType = (TType)iter.next();
            getAllSubTypesForType(subSubType);
        }
        allSubtypes.addAll(allSubSubtypes2);
        return allSubtypes;
    }

     /**
     * Add a TRepresentation as scope of the entity and of its subtypes
     *
     * @pre repres!=null
     * @post addRep(repres) in scales of 'this'
     */
    public void addRepresentation(TRepresentation repres) {
        // The call is ignored for a scope already held or one the schema does not define. The
        // contains check also stops the recursion into subtypes that already hold the scope.
        if (representations.contains(repres))
            return;
        if (!owner.getRepresentations().contains(repres))
            return;
        representations.add(repres);
        for (Iterator it=subTypes.iterator();it.hasNext();) {
            TType subtype = ((TIsa)it.next()).getChild();
            subtype.addRepresentation(repres);
            System.out.println("Added in subtype");
        }
    }

 /**
     * Add a TRepresentation as inferred scope of the entity
     *
     * @pre repres!=null
     */
    public void addRepresentationInferred(TRepresentation repres) {
        // Only scopes of the owning schema are recorded, and each only once.
        if (representationsInferred.contains(repres))
            return;
        if (!owner.getRepresentations().contains(repres))
            return;
        representationsInferred.add(repres);
    }

    /**
     * Remove a TRepresentation from the list of scopes
     *
     * @pre repres!=null
     */
    public void removeRepresentation(TRepresentation repres) throws InvalidElementException {
      removeRepresentation(repres,false);
    }

    /**
     * Remove a TRepresentation from the list of scopes
     *
     * @pre repres!=null
     */
    public void removeRepresentation(TRepresentation repres, boolean forced) throws InvalidElementException {
     // Unless forced, a scope that any direct supertype defines cannot be removed here, because
     // the type holds it by inheritance.
     if (!forced)
       for (int i=0;i<superTypes.size();i++) {
            TIsa supertypeIsa = (TIsa)superTypes.get(i);
            TType supertype = supertypeIsa.getParent();
            if (supertype!=null && supertype.getRepresentations().contains(repres))
                throw new InvalidElementException("Cannot remove an RStamp inherited!");
        }
        // Properties are stripped first, then the type's defined and inferred lists, then the
        // subtypes.
        removeRepresentationFromProperties(repres);
        representations.remove(repres);
        representationsInferred.remove(repres);
        // This loop runs after this type has dropped repres, so a subtype's own non-forced call no
        // longer finds repres on this type. The call still fails if another supertype keeps
        // repres, and that exception is discarded, so that subtype keeps the scope.
        for (Iterator it=subTypes.iterator();it.hasNext();) {
            TType subtype = ((TIsa)it.next()).getChild();
            // A subtype that still uses repres in one of its attributes or methods keeps it.
            if (!subtype.isRStampUsedInProps(repres))
                try {
                    subtype.removeRepresentation(repres);
                } catch (InvalidElementException e) { }
        }
    }

  /**
     * Remove a TRepresentation from the properties of the object type
     *
     * @pre repres!=null
     */
    private void removeRepresentationFromProperties(TRepresentation repres) {
        //  remove RStamp from definitions
        Iterator iter = attributes.iterator();
        while (iter.hasNext()) {
            TAttribute attribute = (TAttribute) iter.next();
            attribute.removeRepresentation(repres);
        }
        Iterator iter2 = methods.iterator();
        while (iter2.hasNext()) {
            TMethod method = (TMethod) iter2.next();
            for (Object o : method.getDefinitions())
                ((TMethodDefinition) o).removeRepresentation(repres);
        }
        Iterator iter3 = identifiers.iterator();
        while (iter3.hasNext()) {
            TIdentifier identifier = (TIdentifier) iter3.next();
            identifier.removeRepresentation(repres);
        }
    }

    /**
     * @return The list of representations for which this type has been defined
     */
    public TList getRepresentations() {
        return new TList(representations);
    }


/**
     * @return The list of representations for which this type has been inferred, according to the representation independent property classification
     *
     * @returns The inferred scopes of this type
     */
    public TList getRepresentationsInferred() {
        return new TList(representationsInferred);
    }

    /**
     * @return The defined scopes of the type, or the inferred scopes if none is defined
     */
    public TList getRepresentationsAll() {
        // An empty defined list means the type falls back to its inferred scopes.
        if (representations.size()>0)
            return new TList(representations);
        else return new TList(representationsInferred);
    }

/**
     * @return The defined scopes, or an empty list when they cover all the scopes of the schema
     */
    public TList getRepresentationsDiff() {
        // Only the counts are compared. Since addRepresentation accepts only schema scopes and no
        // duplicates, equal counts mean the type covers every schema scope, and an empty list is
        // returned. For example, 3 of 3 gives an empty list, while 2 of 3 gives those 2.
        if (representations.size()==owner.getRepresentations().size())
            return new TList();
        else return new TList(representations);
    }

  /**
     * @return true if the Type is spatial
     *
     * @returns true if the TType defines a Geometry attribute
     */
    public boolean isSpatial() {
        // An AmbiguousDefException from getGeometry is treated as not spatial.
        try {
            if (getGeometry() != null)
                return true;
        } catch (AmbiguousDefException e){
        }
        return false;
    }

  /**
     * @return true if the Type is temporal
     *
     * @returns true if the TType defines a Life Cycle attribute
     */
    public boolean isTemporal() {
        // An AmbiguousDefException from getLifeCycle is treated as not temporal.
        try {
            if (getLifeCycle() != null)
                return true;
        } catch (AmbiguousDefException e){
        }
        return false;
    }

  /**
     * @return true if the property attribute name is already in use
     *
     * @pre name!=null
     * @return true if the property attribute name is already in use
     *
     */
    public boolean isAttributeNameInUse(String name){
        TAttribute prop = (TAttribute)attributes.searchByName(name);
        if (prop!=null)
            return true;
       return false;
    }

    /**
     * @return true if the property method name is already in use
     *
     * @pre name!=null
     * @return true if the property method name is already in use
     *
     */
    public boolean isMethodNameInUse(String name){
        TMethod prop = (TMethod)methods.searchByName(name);
        if (prop!=null)
            return true;
        return false;
    }

    /**
     * Returns true when some identifier other than id references exactly the same attributes,
     * regardless of order. For example, {A,B} matches {B,A}, but {A} does not match {A,B}.
     */
    public boolean isAnotherIdentifier(TIdentifier id, TList attributesRefs){
        for (int i=0;i<identifiers.size();i++) {
            TIdentifier identifer = (TIdentifier)identifiers.get(i);
            if (!identifer.equals(id)) {
            TList identifierRefs = identifer.getAttributesReference();
            if (identifierRefs.containsAll(attributesRefs) &&
                attributesRefs.containsAll(identifierRefs))
                return true;
            }
        }
        return false;
    }


    public TAttribute getGeometry() throws AmbiguousDefException{
        return (TAttribute)attributes.searchByName("Geometry");
    }

     public TAttribute getLifeCycle() throws AmbiguousDefException{
        return (TAttribute)attributes.searchByName("Life Cycle");
    }

    /**
     * Register a TRole as an owned TRole.
     * Mainly useful in constructors of TRole.
     *
     * @semantics This method is protected because it is only used by TRole
     *            constructor.
     *
     * @pre role!=null
     */
    protected void regRole(TRole role) {
        roles.add(role);
    }

    /**
     * Remove the given TRole if it is owned by this TType. Often used by
     * TRole.delete
     * Alert: method removeRoleInSubtypes in TRelationshipType.java may throw an exception that is checked here ...
     *
     * @return true, if role exist and is successfully removed, false otherwise.
     *
     * @pre role!=null
     */
    protected boolean removeRole(TRole role) {
        // For a relationship type the role is removed from the subtypes first. An
        // InvalidDeleteException there is discarded and the role is still removed here.
        if (this instanceof TRelationshipType)
            try {
                ((TRelationshipType)this).removeRoleInSubtypes(role);
            } catch (InvalidDeleteException e) {
                e.getMessage();
            }
        return roles.remove(role);
    }

    /**
     * Does this object own the given role.
     *
     * @return true if this object owns the given role, false otherwise.
     *
     * @pre role!=null
     */
    protected boolean containsRole(TRole role) {
        return roles.contains(role);
    }

    /**
     * Register a TIsa as a super TIsa.
     * Mainly useful in constructors of TIsa.
     *
     * @semantics This method is protected because it is only used by TIsa
     *            constructor.
     *
     * @pre isa!=null
     * @post getSuperTypes.contains(isa)
     */
    protected void regSuper(TIsa isa) {
        superTypes.add(isa);
    }

    /**
     * @pre isa!=null
     */
    protected boolean removeSuper(TIsa isa) {
        return superTypes.remove(isa);
    }

    /**
     * @pre isa!=null
     */
    protected boolean containsSuper(TIsa isa) {
        return superTypes.contains(isa);
    }

    protected void regSub(TIsa isa) {
        subTypes.add(isa);
    }

    /**
     * Remove the given isa link to a subtype, removing first the inherited
     * attributes, methods, identifiers and roles from the subtype.
     *
     * @throws InvalidDeleteException
     */
    protected boolean removeSub(TIsa isa) throws InvalidDeleteException {
        // Inherited attributes, methods, identifiers and, for relationship types, roles are
        // removed from the child before the link itself.
        TType subtype = isa.getChild();
        for (Iterator iter1 = attributes.iterator();iter1.hasNext();) {
            try {
                removeAttributeInSubtype((TAttribute)iter1.next(), subtype);
            } catch (InvalidDeleteException e) {
                // A failure aborts with the same message and leaves the isa link registered.
                // Removals already done on the child are not undone.
                throw new InvalidDeleteException(e.getMessage());
            }
        }
        for (Iterator iter2 = methods.iterator();iter2.hasNext();) {
            try {
                removeMethodInSubtype((TMethod)iter2.next(), subtype);
            } catch (InvalidDeleteException e) {
                throw new InvalidDeleteException(e.getMessage());
            }
        }
        for (Iterator iter3 = identifiers.iterator();iter3.hasNext();) {
            try {
                removeIdentifierInSubtype((TIdentifier)iter3.next(), subtype);
            } catch (InvalidDeleteException e) {
                throw new InvalidDeleteException(e.getMessage());
            }
        }
        if (this instanceof TRelationshipType) {
            for  (Iterator iter4= roles.iterator(); iter4.hasNext();) {
                try {
                    ((TRelationshipType)this).removeRoleInSubtype((TRole)iter4.next(),subtype);
                } catch (InvalidDeleteException e) {
                    throw new InvalidDeleteException(e.getMessage());
                }
            }
        }
        return subTypes.remove(isa);
    }

    protected boolean containsSub(TIsa isa) {
        return subTypes.contains(isa);
    }

    protected void regMaybe(TMaybe maybe) {
        maybes.add(maybe);
    }

    protected boolean removeMaybe(TMaybe maybe) {
        return maybes.remove(maybe);
    }

    protected boolean containsMaybe(TMaybe maybe) {
        return maybes.contains(maybe);
    }

    /**
     * Virtual method addIsa(TType)
     * Add an isa relationship between this type and parent.
     *
     * @pre parent!=null
     * @post (exists TIsa isa:getSuperTypes()) ? isa.getParent()==parent : return==null
     */
    public abstract TIsa addIsa(TType parent) throws IsaDefException;

    /**
     * Virtual method addMaybe(TType)
     * Add a maybe relationship between this type and supposedSubtype.
     *
     * @pre supposedSubtype!=null
     * @post (exists TMaybe maybe:getMaybes()) ? maybe.getSupposedSubtype==supposedSubtype : return==null
     */
    public abstract TMaybe addMaybe(TType supposedSubtype) throws MaybeDefException;

    /**
     * Delete the TType
     * @throws InvalidDeleteException
     */
    public void delete() throws InvalidDeleteException {
        // Each loop relies on delete removing the element from this type's list. Otherwise
        // getFirst returns the same element forever.
        while(!attributes.isEmpty()) {
            try {
                ((TAttribute)attributes.getFirst()).delete(true);
            } catch (InvalidDeleteException e) {
                throw new InvalidDeleteException(e.getMessage());
            }
        }
        while(!methods.isEmpty())
            ((TMethod)methods.getFirst()).delete();
        while(!superTypes.isEmpty())
            ((TIsa)superTypes.getFirst()).delete();
        while(!subTypes.isEmpty())
            ((TIsa)subTypes.getFirst()).delete();
        while(!maybes.isEmpty())
            ((TMaybe)maybes.getFirst()).delete();
        while(!roles.isEmpty())
            ((TRole)roles.getFirst()).delete();
    }

    /**
     * Add the given TIdentifier to this TType
     *
     * @pre identifier!=null
     */
    public void addIdentifier(TIdentifier identifier) {
        identifiers.add(identifier);
        addIdentifierInSubtypes(identifier);
    }

    /**
     * Each direct subtype gets one plain identifier (kind 201) that collects references to
     * inherited identifiers. It is named "ID " when the subtype has none, otherwise "ID n+1", for
     * example "ID 3" after two.
     */
    protected void addIdentifierInSubtypes(TIdentifier identifier) {
        TIdentifier plainIdentifier;
        Iterator it=subTypes.iterator();
        identifier.getAttributesReference();
        while (it.hasNext()) {
            TType subtype = ((TIsa)it.next()).getChild();
            TList identifiersSubtype = subtype.getIdentifiers();
            if (identifiersSubtype.size()==0) {
                String identifierName = "ID ";
                try {
                    plainIdentifier = new TIdentifier(identifierName, subtype);
                    plainIdentifier.setRedeclarationKind(StructureConstants.PLAIN);
                    plainIdentifier.addPlainInheritanceReference(identifier);
                } catch (InvalidNameException exc) {
                    // A rejected name skips this subtype only.
                    continue;
                }
            } else {
                TIdentifier idPlain = getPlainIdentifier(identifiersSubtype);
                if (idPlain==null) {
                    String identifierName = "ID "+(identifiersSubtype.size() + 1);
                    try {
                        plainIdentifier = new TIdentifier(identifierName, subtype);
                        plainIdentifier.setRedeclarationKind(StructureConstants.PLAIN);
                        plainIdentifier.addPlainInheritanceReference(identifier);
                    } catch (InvalidNameException exc) {
                        continue;
                    }
                } else {
                    // An existing plain identifier gains the reference instead of a second one
                    // being created.
                    idPlain.addPlainInheritanceReference(identifier);
                } // plain identifier already exists
            }
        }
    }

    private TIdentifier getPlainIdentifier(TList identifiersSubtype) {
        for (int i = 0;i < identifiersSubtype.size();i++) {
          TIdentifier identif = (TIdentifier)identifiersSubtype.get(i);
          // The first kind-201 identifier is taken as the subtype's plain identifier.
          if (identif.getRedeclarationKind()==StructureConstants.PLAIN) { // plain = 201
                   return identif;
          }
       }
       return null;
    }

    /**
     * Remove the given TIdentifier from this TType.
     * Attached TIdentifiers are removed
     *
     * @return true, if identifier exist and is successfully removed, false otherwise
     *
     * @pre identifier!=null
     */
    protected boolean removeIdentifier(TIdentifier identifier) throws InvalidDeleteException {
        // An inherited plain identifier (kind 201) cannot be removed directly. Its subtype copies
        // are removed before the identifier leaves this list.
        if (identifier.getRedeclarationKind()==StructureConstants.PLAIN)
            throw new InvalidDeleteException("Cannot remove an identifier inherited!");
        removeIdentifierInSubtypes(identifier);
        return identifiers.remove(identifier);
    }

    protected boolean removeIdentifier(TIdentifier identifier, boolean forced) throws InvalidDeleteException {
        // forced lets an inherited plain identifier be removed, for example when its last
        // reference goes away.
        if (identifier.getRedeclarationKind()==StructureConstants.PLAIN && !forced)
            throw new InvalidDeleteException("Cannot remove an identifier inherited!");
        removeIdentifierInSubtypes(identifier);
        return identifiers.remove(identifier);
    }

    protected void removeIdentifierInSubtypes(TIdentifier identifier) throws InvalidDeleteException {
        for (Iterator it=subTypes.iterator();it.hasNext();) {
            TType subtype = ((TIsa)it.next()).getChild();
            removeIdentifierInSubtype(identifier, subtype);
        }
    }

    private void removeIdentifierInSubtype(TIdentifier identifier, TType subtype) throws InvalidDeleteException {
        TList identifiersSubtype = subtype.getIdentifiers();
        for (Iterator iter = identifiersSubtype.iterator();iter.hasNext();) {
            TIdentifier identifierSubtype = (TIdentifier)iter.next();
            // A subtype identifier loses only its reference to this identifier. It is deleted once
            // no references remain.
            if (identifierSubtype.getPlainInheritanceReference().contains(identifier)) {
                identifierSubtype.getPlainInheritanceReference().remove(identifier);
                if (identifierSubtype.getPlainInheritanceReference().size()==0) {
                    identifierSubtype.delete(true);
                }
            }
        }
    }

    /**
     * Add the given TAttribute to this TType and to all its subtypes
     *
     * @pre attribute!=null
     */
    protected void addAttribute(TAttribute attribute) {
        // The new attribute is propagated to each direct subtype right after being added here.
        attributes.add(attribute);
        for (Iterator it=getSubTypes().iterator();it.hasNext();) {
            TType subtype = ((TIsa)it.next()).getChild();
            addAttributeInSubtype(attribute, subtype);
        }
    }

    /**
     * Add the given TAttribute to the subtype of this TType
     *
     * @pre attribute!=null && subtype!=null
     */
    protected void addAttributeInSubtype(TAttribute attribute, TType subtype) {
        TAttributeDefinition complexOwnerRef = attribute.getComplexOwner();
        TAttributeDefinition complexOwner = null;
        TAttribute plainAttribute = null;
        TList attributesSubtype = subtype.getAllAttributes();

        // find the inherited copy of the complex owner that belongs to the subtype
        if (complexOwnerRef != null ) {
            TList complexOwnerRefsFrom = complexOwnerRef.getReferencedFromInheritance();
            for (Iterator def = complexOwnerRefsFrom.iterator(); def.hasNext();) {
                TAttributeDefinition complexOwnerOfType = (TAttributeDefinition)def.next();
                if (complexOwnerOfType.getOwner().getOwner().getName().compareTo(subtype.getName()) == 0) {
                    complexOwner = complexOwnerOfType;
                    break;
                }
            }
        }

        // A subtype attribute with the same full name receives the inherited definitions. Without
        // one, a new attribute is created further down.
        TAttribute attributSubtype = checkAttributeNameInSubtypes(attribute,attributesSubtype);
        if (attributSubtype != null) {
            Iterator iterAttribDefs = attribute.getDefinitions().iterator();
            TAttributeDefinition plainDefinition = null;
            // Definitions that only partly overlap are split before the compatibility search, so
            // each subtype definition then lies fully inside or fully outside a parent
            // definition's scopes.
            splitDefinitionsSubtype(attribute, attributSubtype);
            while (iterAttribDefs.hasNext()) {
                TAttributeDefinition attribDef = (TAttributeDefinition)iterAttribDefs.next();
                TList attributeSubtypeDefs = attributSubtype.getDefinitions();
                TList attributSubtypeDefsR = getCompatibleAttDef(attribDef,attributeSubtypeDefs);
                if (attributSubtypeDefsR.size()>0) {
                   for (int iDefs = 0; iDefs < attributSubtypeDefsR.size();iDefs++) {
                     TAttributeDefinition attributSubtypeDef = (TAttributeDefinition)attributSubtypeDefsR.get(iDefs);
                 if (attributSubtypeDef.getRedeclarationKind() == StructureConstants.PLAIN) {
                     attributSubtypeDef.addPlainInheritanceReference(attribDef);
                  }

                   // A subtype's own definition of kind 200 becomes kind 204 and records that it
                   // hides the parent definition.
                   else if (attributSubtypeDef.getRedeclarationKind() == StructureConstants.NONE) {
                        attributSubtypeDef.setRedeclarationKind(StructureConstants.OVERLOAD);
                        attributSubtypeDef.addPlainInheritanceReference(attribDef);
                        attributSubtypeDef.addHides(attribDef);
                    } else {
                         attributSubtypeDef.addPlainInheritanceReference(attribDef);
                         attributSubtypeDef.addHides(attribDef); // hides
                    }
                     // If the subtype definition covers fewer scopes than the parent definition,
                     // the parent's scopes not defined on the subtype attribute get a new plain
                     // definition (kind 201). For example, parent {A,B,C} and subtype attribute
                     // {A} give a new definition for {B,C}. Nothing is added when the remainder is
                     // empty.
                     if ( attributSubtypeDef.getRepresentationsAll().size() < attribDef.getRepresentationsAll().size() ) {
                            TList remainingReps = attribDef.getRepresentationsAll();
                            remainingReps.removeAll(attributSubtype.getRepresentations());
                            if ( remainingReps.size() != 0 ) { // add as a new definition, using the residual representations  (not in any specialization)
                                 TAttributeDefinition plainDefinitionRemn=null;
                                 try {
                                    plainDefinitionRemn = attributSubtype.addDefinition(remainingReps);
                                 } catch (DefinitionException exc) {
                                     System.out.println ("TType.addAttributeInSubtype: Remaining.." + "exception in adding attribute inherited plain.." + exc.getMessage());
                                 }
                                 if (plainDefinitionRemn!=null) {
                                       plainDefinitionRemn.setRedeclarationKind(StructureConstants.PLAIN);
                                       plainDefinitionRemn.addPlainInheritanceReference(attribDef);
                                 }
                            }
                     }
                  }
                } else {
                       // No subtype definition fits inside this parent definition's scopes, so a
                       // plain definition with the parent's scopes is added instead.
                       TAttributeDefinition plainDefinition3 = null;
                       try {
                        plainDefinition3 = attributSubtype.addDefinition(attribDef.getRepresentations());
                       } catch (DefinitionException exc) {
                           System.out.println ("TType.addAttributeInSubtype: 3 exception in adding plain attribute def ..");
                       }
                       // A definition that could not be added is skipped. The other parent
                       // definitions are still copied.
                       if (plainDefinition3==null)
                           continue;
                       plainDefinition3.setRedeclarationKind(StructureConstants.PLAIN);
                       plainDefinition3.addPlainInheritanceReference(attribDef);
                 }
                }
        } else
        try {
            // The inherited attribute is created under the subtype, or under the subtype's copy of
            // the complex owner when one was found.
            if (complexOwner==null)
                plainAttribute = new TAttribute(attribute.getName(), subtype);
            else plainAttribute = new TAttribute(attribute.getName(), complexOwner);
            Iterator iterAttribDefs = attribute.getDefinitions().iterator();
            TAttributeDefinition plainDefinition = null;
            // The new attribute starts with no definitions, so only the plain copies added below
            // remain, one per parent definition and each marked kind 201.
            plainAttribute.removeAllDefinitions();
            while (iterAttribDefs.hasNext()) {
                TAttributeDefinition attribDef = (TAttributeDefinition)iterAttribDefs.next();
                try {
                    plainDefinition = null;
                    plainDefinition = plainAttribute.addDefinition(attribDef.getRepresentations());
               } catch (DefinitionException exc) {
                        System.out.println ("TType.addAttributeInSubtype: 1 exception in adding plain attribute def ..");
                 }
                 if (plainDefinition==null)
                        continue;
                 plainDefinition.setRedeclarationKind(StructureConstants.PLAIN);
                 plainDefinition.addPlainInheritanceReference(attribDef);
            }
           } catch (InvalidNameException exc) {
            // When the name is rejected, the subtype receives no copy of the attribute.
            System.out.println ("TType.addAttributeInSubtype: " + "exception in adding attribute inherited plain.." + exc.getMessage());
        }

    }

    protected TList getCompatibleAttDef(TAttributeDefinition attDef,  TList attSubtypeDefs) {
       TList attSubtypeDefsR = new TList();
       for (Iterator iterAttributeSubtypeDefs = attSubtypeDefs.iterator(); iterAttributeSubtypeDefs.hasNext(); ) {
          TAttributeDefinition attributeSubtypeDef = (TAttributeDefinition)iterAttributeSubtypeDefs.next();
          // This has a side effect: a subtype definition with no explicit scopes is given the
          // parent definition's scopes and counted as compatible.
          if (attributeSubtypeDef.getRepresentations().size()==0) {
          for (Iterator iterReps = attDef.getRepresentations().iterator(); iterReps.hasNext();) {
                TRepresentation rep = (TRepresentation)iterReps.next();
                attributeSubtypeDef.addRepresentation(rep);
            }
            attSubtypeDefsR.add(attributeSubtypeDef);
          } else if (attDef.getRepresentationsAll().containsAll(attributeSubtypeDef.getRepresentationsAll())) {
            attSubtypeDefsR.add(attributeSubtypeDef);
          }
       }
       return attSubtypeDefsR;
    }

    protected TList getCompatibleMethDef(TMethodDefinition methDef,  TList methSubtypeDefs) {
       TList methSubtypeDefsR = new TList();
       for (Iterator iterMethodSubtypeDefs = methSubtypeDefs.iterator(); iterMethodSubtypeDefs.hasNext(); ) {
          TMethodDefinition methodSubtypeDef = (TMethodDefinition)iterMethodSubtypeDefs.next();
          // This is the method counterpart of getCompatibleAttDef and has the same side effect on
          // definitions with no explicit scopes.
          if (methodSubtypeDef.getRepresentations().size()==0) {
          for (Iterator iterReps = methDef.getRepresentations().iterator(); iterReps.hasNext();) {
                TRepresentation rep = (TRepresentation)iterReps.next();
                methodSubtypeDef.addRepresentation(rep);
            }
            methSubtypeDefsR.add(methodSubtypeDef);
          } else if (methDef.getRepresentationsAll().containsAll(methodSubtypeDef.getRepresentationsAll())) {
             methSubtypeDefsR.add(methodSubtypeDef);
          }
       }
       return methSubtypeDefsR;
    }

    /**
     * Split the subtype definitions that only partly overlap the representations
     * of the inherited definitions, moving the non-shared representations to a new definition.
     */
    protected void splitDefinitionsSubtype(TAttribute attribute, TAttribute attributeSubtype) {
            Iterator iterAttribDefs = attribute.getDefinitions().iterator();
            TAttributeDefinition plainDefinition = null;
            while (iterAttribDefs.hasNext()) {
                TAttributeDefinition attribDef = (TAttributeDefinition)iterAttribDefs.next();
                TList reps = attribDef.getRepresentationsAll();
                // The subtype's definitions are iterated from a clone because addDefinition below
                // adds to that same list while it is being walked.
                for (Iterator iterAttributeSubtypeDefs =
                           ((TList)attributeSubtype.getDefinitions().clone()).iterator();
                     iterAttributeSubtypeDefs.hasNext(); ) {
                    TAttributeDefinition attributSubtypeDef = (TAttributeDefinition)iterAttributeSubtypeDefs.next();
                    TList repsSub = attributSubtypeDef.getRepresentationsAll();
                    boolean bFound = false;
                    Iterator itRepsSub = repsSub.iterator();
                    while (itRepsSub.hasNext()) {
                        if (reps.contains(itRepsSub.next())) {
                            bFound = true;
                            break;
                        }
                    }
                    // A subtype definition is split only when its scopes overlap the parent's
                    // scopes R without lying inside them. For example, R={A,B} and S={B,C} leave
                    // {B} on the existing definition and move {C} to a new one. S={A} is left
                    // alone because it lies inside R, and S={C} is left alone because it does not
                    // overlap.
                    if (bFound && !reps.containsAll(repsSub)) {
                        // A subtype definition with no explicit scopes is first given all of R, so
                        // the removal of the difference below acts on explicit scopes.
                        if (attributSubtypeDef.getRepresentations().size()==0) {
                           for (int i=0;i < reps.size();i++) {
                                TRepresentation rep = (TRepresentation)reps.get(i);
                                attributSubtypeDef.addRepresentation(rep);
                           }
                        }
                        TList repsDiff = (TList)repsSub.clone();
                        repsDiff.removeAll(reps);
                        // remove repsDiff from the existing def and move them to a new one
                        TAttributeDefinition attributSubtypeDef1 = null;
                        if (repsDiff.size()>0) {
                            // The new definition is a clone of the split one with its scopes
                            // cleared, so it keeps the other settings and receives only the moved
                            // scopes.
                            attributSubtypeDef1 =  (TAttributeDefinition)attributSubtypeDef.clone();
                            attributSubtypeDef1.removeAllRepresentations();
                        }
                        Iterator iterDiff = repsDiff.iterator();
                        while (iterDiff.hasNext()) {
                            TRepresentation rep = (TRepresentation)iterDiff.next();
                            attributSubtypeDef.removeRepresentation(rep);
                        }
                        iterDiff = repsDiff.iterator();
                        while (iterDiff.hasNext()) {
                               TRepresentation rep = (TRepresentation)iterDiff.next();
                               if (attributSubtypeDef1!=null)
                                   attributSubtypeDef1.addRepresentation(rep);
                        }
                        if (attributSubtypeDef1!=null)
                        try {
                          attributeSubtype.addDefinition(attributSubtypeDef1);
                       } catch (DefinitionException exc) {
                               System.out.println ("TType.splitDefinitionsSubtype: splitting def exc 2 " + exc.getMessage()); }

                    }
                }
        }

    }

    /**
     * Split the subtype definitions that only partly overlap the representations
     * of the inherited definitions, moving the non-shared representations to a new definition.
     */
    protected void splitDefinitionsSubtype(TMethod method, TMethod methodSubtype) {
            Iterator iterMethDefs = method.getDefinitions().iterator();
            TMethodDefinition plainDefinition = null;
            while (iterMethDefs.hasNext()) {
                TMethodDefinition methDef = (TMethodDefinition)iterMethDefs.next();
                TList reps = methDef.getRepresentationsAll();
                // The definitions are iterated from a clone because addDefinition below adds to
                // the list being walked.
                for (Iterator iterMethodSubtypeDefs =
                        ((TList)methodSubtype.getDefinitions().clone()).iterator();
                     iterMethodSubtypeDefs.hasNext(); ) {
                    TMethodDefinition methodSubtypeDef = (TMethodDefinition)iterMethodSubtypeDefs.next();
                    TList repsSub = methodSubtypeDef.getRepresentationsAll();
                    boolean bFound = false;
                    Iterator itRepsSub = repsSub.iterator();
                    while (itRepsSub.hasNext()) {
                        if (reps.contains(itRepsSub.next())) {
                            bFound = true;
                            break;
                        }
                    }
                    // The split rule is the same as for attributes. For example, R={A,B} and
                    // S={B,C} leave {B} here and put {C} on a cloned definition.
                    if (bFound && !reps.containsAll(repsSub)) {
                        if (methodSubtypeDef.getRepresentations().size()==0) {
                           for (int i=0;i < reps.size();i++) {
                                TRepresentation rep = (TRepresentation)reps.get(i);
                                methodSubtypeDef.addRepresentation(rep);
                           }
                        }
                        TList repsDiff = (TList)repsSub.clone();
                        repsDiff.removeAll(reps);
                        // remove repsDiff from the existing def and move them to a new one
                        TMethodDefinition methodSubtypeDef1 = null;
                        if (repsDiff.size()>0) {
                            methodSubtypeDef1 =  (TMethodDefinition)methodSubtypeDef.clone();
                            methodSubtypeDef1.removeAllRepresentations();
                        }
                        Iterator iterDiff = repsDiff.iterator();
                        while (iterDiff.hasNext()) {
                            TRepresentation rep = (TRepresentation)iterDiff.next();
                            methodSubtypeDef.removeRepresentation(rep);
                        }
                        iterDiff = repsDiff.iterator();
                        while (iterDiff.hasNext()) {
                               TRepresentation rep = (TRepresentation)iterDiff.next();
                               if (methodSubtypeDef1!=null)
                                   methodSubtypeDef1.addRepresentation(rep);
                        }
                        if (methodSubtypeDef1!=null)
                        try {
                          methodSubtype.addDefinition(methodSubtypeDef1);
                       } catch (DefinitionException exc) {
                               System.out.println ("TType.splitDefinitionsSubtype: splitting def exc 2 " + exc.getMessage()); }

                    }
                }
        }

    }

    /**
     * Remove the given TAttribute from this TType.
     *
     * @return true, if attribute exist and is successfully removed, false otherwise.
     *
     * @pre attribute!=null
     * @throws InvalidDeleteException
     */
    protected boolean removeAttribute(TAttribute attribute) throws InvalidDeleteException {
        // The attribute leaves this list before the subtype cleanup runs.
        boolean removed = attributes.remove(attribute);
        removeAttributeInSubtypes(attribute);
        return removed;
    }

    protected boolean removeAttribute(TAttribute attribute, boolean forced) throws InvalidDeleteException {
        boolean removed = attributes.remove(attribute);
        removeAttributeInSubtypes(attribute);
        return removed;
    }

    protected void removeAttributeInSubtypes(TAttribute attribute) throws InvalidDeleteException {
        for (Iterator it=subTypes.iterator();it.hasNext();) {
            TType subtype = ((TIsa)it.next()).getChild();
            removeAttributeInSubtype(attribute, subtype);
        }
    }

    /**
     *  Remove the inherited definitions of the given TAttribute from the subtype.
     *
     * @throws InvalidDeleteException
     */
    private void removeAttributeInSubtype(TAttribute attribute, TType subtype)
            throws InvalidDeleteException {
        TList attributesSubtype = subtype.getAllAttributes();
        for (Iterator iter = attributesSubtype.iterator();iter.hasNext();) {
            TAttribute attributSubtype = (TAttribute)iter.next();
            // Subtype attributes are matched by plain name here, while addAttributeInSubtype
            // matches by full attribute name.
            if (attributSubtype.getName().compareTo(attribute.getName()) == 0) {
                Iterator iterDefs = attribute.getDefinitions().iterator();
                while (iterDefs.hasNext()) {
                    TAttributeDefinition def = (TAttributeDefinition)iterDefs.next();
                    Iterator iterAttribDefs = attributSubtype.getDefinitions().iterator();
                    while (iterAttribDefs.hasNext()) {
                        TAttributeDefinition attribDef = (TAttributeDefinition)iterAttribDefs.next();
                        // Only subtype definitions that this parent definition lists as referenced
                        // from inheritance are unlinked. Other same-named definitions are left
                        // untouched.
                        if (def.getReferencedFromInheritance().contains(attribDef)) {
                            def.removeReferencedFromInheritance(attribDef);
                            if (attribDef.getRedeclarationKind() == StructureConstants.PLAIN) {
                                 System.out.println("TType.removeAttributeInSubtype: 1 it is referenced" +
                                                       attribDef.getPlainInheritanceReference().size());
                                 attribDef.removePlainInheritanceReference(def);
                                 System.out.println("TType.removeAttributeInSubtype: it is referenced" +
                                       attribDef.getPlainInheritanceReference().size());

                                 // A plain inherited definition (kind 201) is reset to 200 and
                                 // deleted once it references no parent definition. If that leaves
                                 // the subtype attribute with no definitions, the attribute itself
                                 // is deleted and the scan stops.
                                 if (attribDef.getPlainInheritanceReference().size()==0) {
                                    attribDef.setRedeclarationKind(StructureConstants.NONE);
                                    attribDef.delete(true,true);
                                    if (attributSubtype.getDefinitions().size()==0) {
                                        attributSubtype.delete();
                                        break;
                                    }
                                }
                            } else {
                                attribDef.removePlainInheritanceReference(def);
                                attribDef.removeHides(def); // hides
                                attribDef.removeRedeclares(def);
                                // This branch ends in kind 204 only while plain references remain,
                                // because the check below forces 200 whenever they are empty,
                                // whatever hides still holds.
                                if (attribDef.getHides().size()==0 && attribDef.getPlainInheritanceReference().size()==0)
                                      attribDef.setRedeclarationKind(StructureConstants.NONE);
                                else attribDef.setRedeclarationKind(StructureConstants.OVERLOAD);
                                // de-hide
                                if (attribDef.getPlainInheritanceReference().size()==0)
                                      attribDef.setRedeclarationKind(StructureConstants.NONE);
                            }
                        }
                    }
                }
            }
        }
    }

    protected boolean containsAttribute(TAttribute attribute) {
        return attributes.contains(attribute);
    }

    /**
     * Add the given TMethod to this TType.
     *
     * @pre method!=null
     * @post containsMethod(method)
     */
    protected void addMethod(TMethod method) {
        // Unlike addAttribute, this does not reach the subtypes. addMethodInSubtype does that for
        // one subtype at a time.
        methods.add(method);
    }

    /**
     * Add the given TMethod to the subtype of this TType
     *
     * @pre method!=null && subtype!=null
     */
    protected void addMethodInSubtype(TMethod method, TType subtype) {
        TMethod plainMethod = null;
        TList methodsSubtype = subtype.getMethods();
        // The last method with the same name is taken. The same-name branch mirrors
        // addAttributeInSubtype without the remaining-scopes step.
        TMethod methodSubtype = checkMethodNameInSubtypes(method, methodsSubtype);
        if (methodSubtype != null) {
           Iterator iterMethDefs = method.getDefinitions().iterator();
           TMethodDefinition plainDefinition = null;
           splitDefinitionsSubtype(method, methodSubtype);
           while (iterMethDefs.hasNext()) {
                TMethodDefinition methDef = (TMethodDefinition)iterMethDefs.next();
              TList methodSubtypeDefs = methodSubtype.getDefinitions();
              TList methodSubtypeDefsR = getCompatibleMethDef(methDef,methodSubtypeDefs);
              if (methodSubtypeDefsR.size()>0) {
              for (int iDefs=0;iDefs<methodSubtypeDefsR.size();iDefs++) {
                      TMethodDefinition methodSubtypeDef = (TMethodDefinition)methodSubtypeDefsR.get(iDefs);
                      if (methodSubtypeDef.getRedeclarationKind() == StructureConstants.PLAIN) {
                       methodSubtypeDef.addPlainInheritanceReference(methDef);
                      } else {
                       if (methodSubtypeDef.getRedeclarationKind() == StructureConstants.NONE) {
                              methodSubtypeDef.setRedeclarationKind(StructureConstants.OVERLOAD);
                              methodSubtypeDef.addPlainInheritanceReference(methDef);
                              methodSubtypeDef.addHides(methDef);
                          } else {
                              methodSubtypeDef.addPlainInheritanceReference(methDef);
                              methodSubtypeDef.addHides(methDef); // hides
                          }
                     }
              }
              } else {
                TMethodDefinition plainDefinition3 = null;
                try {
                    plainDefinition3 = methodSubtype.addDefinition(methDef.getRepresentations());
                } catch (DefinitionException exc) {
                    System.out.println ("TType.addMethodInSubtype: 3 exception in adding plain method def ..");
                }
                if (plainDefinition3==null)
                     continue;
                plainDefinition3.setRedeclarationKind(StructureConstants.PLAIN);
                plainDefinition3.addPlainInheritanceReference(methDef);
              }
           }
        } else
          try {
            // Copied and parent definitions are paired by position, so copyTo must give them in
            // the same order and number.
            TMethod meth = method.copyTo(subtype);
            Iterator itr = meth.getDefinitions().iterator();
            Iterator itr1 = method.getDefinitions().iterator();
            while(itr.hasNext()) {
                  TMethodDefinition mdef = (TMethodDefinition)itr.next();
                  mdef.setRedeclarationKind(StructureConstants.PLAIN);
                  mdef.addPlainInheritanceReference((TMethodDefinition)itr1.next());
            }
          } catch (InvalidElementException ieex) { }
    }

    /**
     * Remove the given TMethod from this TType and its subtypes.
     *
     * @pre method!=null
     * @post !containsMethod(method)
     * @throws InvalidDeleteException
     */
    protected void removeMethod(TMethod method) throws InvalidDeleteException {
        // The method leaves this type before its inherited definitions are removed from the
        // subtypes.
        methods.remove(method);
        removeMethodInSubtypes(method);
    }

    protected void removeMethodInSubtypes(TMethod method) throws InvalidDeleteException {
        for (Iterator it=subTypes.iterator();it.hasNext();) {
            TType subtype = ((TIsa)it.next()).getChild();
            removeMethodInSubtype(method, subtype);
        }
    }

    /**
     *  Remove the inherited definitions of the given TMethod from the subtype.
     * @throws InvalidDeleteException
     */
    private void removeMethodInSubtype(TMethod method, TType subtype)
            throws InvalidDeleteException {
        TList methodsSubtype = subtype.getMethods();
        for (Iterator iter = methodsSubtype.iterator();iter.hasNext();) {
            TMethod methodSubtype = (TMethod)iter.next();
            if (methodSubtype.getName().compareTo(method.getName()) == 0) {
                Iterator iterDefs = method.getDefinitions().iterator();
                while (iterDefs.hasNext()) {
                    TMethodDefinition def = (TMethodDefinition)iterDefs.next();
                    Iterator iterMethDefs = methodSubtype.getDefinitions().iterator();
                    TMethodDefinition plainDefinition = null;
                    while (iterMethDefs.hasNext()) {
                        TMethodDefinition methDef = (TMethodDefinition)iterMethDefs.next();
                            // Every kind-201 definition of the same-named subtype method drops its
                            // reference to def. A definition left with no references is reset to
                            // 200 and removed, and the method is deleted once it has no
                            // definitions.
                            if (methDef.getRedeclarationKind() == StructureConstants.PLAIN) {
                             methDef.removePlainInheritanceReference(def);
                             if (methDef.getPlainInheritanceReference().size()==0) {
                                    methDef.setRedeclarationKind(StructureConstants.NONE);
                                    methodSubtype.removeDefinition(methDef, true);
                                    if (methodSubtype.getDefinitions().size()==0) {
                                        methodSubtype.delete();
                                        break;
                                    }
                               }
                            } else {
                                methDef.removePlainInheritanceReference(def);
                                methDef.removeHides(def); // hides
                                methDef.removeRedeclares(def);
                                // As for attributes, the final kind is 204 only while plain
                                // references remain. Otherwise it is 200.
                                if (methDef.getHides().size()==0 && methDef.getPlainInheritanceReference().size()==0)
                                     methDef.setRedeclarationKind(StructureConstants.NONE);
                                else methDef.setRedeclarationKind(StructureConstants.OVERLOAD);
                                // de-hide
                                if (methDef.getPlainInheritanceReference().size()==0)
                                    methDef.setRedeclarationKind(StructureConstants.NONE);
                            }
                        }
                }
            }
        }
    }

    protected boolean containsMethod(TMethod method) {
        return methods.contains(method);
    }

    /**
     * Validate the TType definition
     *
     * @throws InvalidElementException
     */
    protected void validate() throws InvalidElementException {
        // Parts are validated in this order, and the first failure ends validation.
        Iterator iter=attributes.listIterator();
        while (iter.hasNext())
            ((TAttribute)iter.next()).validate();
        iter=methods.listIterator();
        while (iter.hasNext())
            ((TMethod)iter.next()).validate();
        iter=identifiers.listIterator();
        while (iter.hasNext())
            ((TIdentifier)iter.next()).validate();
        iter=superTypes.listIterator();
        while (iter.hasNext())
            ((TIsa)iter.next()).validate();
        iter=subTypes.listIterator();
        while (iter.hasNext())
            ((TIsa)iter.next()).validate();
        iter=maybes.listIterator();
        while (iter.hasNext())
            ((TMaybe)iter.next()).validate();
    }

   /** Redefined super.clone(), returning a clone of the object
    *
    */
    public Object clone() {
       try{
            // Object.clone copies fields shallowly, so the clone shares all of these list objects
            // with the original. null is returned only if cloning fails.
            return super.clone();
       }catch(Exception exc){
               System.out.println("TType.clone() "+exc);
               return null;
       }
   }

   /**
    * Search whether the name of the attribute is repeated in any of the subtypes
    * @param attribute the attribute that we search for its name in all subtypes
    * @param attributesSubtype the list of attributes to search into
    * @return a reference to the last TAttribute whose full name is the same, or null
    */
    protected TAttribute checkAttributeNameInSubtypes(TAttribute attribute, TList attributesSubtype) {
         TAttribute attributeSubtype = null;
         // Full attribute names are compared, and the last match in the list wins.
         String attributeName = attribute.getFullAttributeName();
             for (int i=0; i<attributesSubtype.size();i++) {
                     if (((TAttribute)attributesSubtype.get(i)).getFullAttributeName().compareTo(attributeName) == 0)
                       attributeSubtype = (TAttribute)attributesSubtype.get(i);
            }
            return attributeSubtype;
    }

  /**
    * Search whether the name of the method is repeated in any of the subtypes
    * @param method the method that we search for its name in all subtypes
    * @param methodsSubtype the list of methods to search into
    * @return a reference to the last TMethod whose name is the same, or null
    */
    protected TMethod checkMethodNameInSubtypes (TMethod method, TList methodsSubtype) {
          TMethod methodSubtype = null;
          String methodName = method.getName();
              // Names are compared, and the last match wins.
              for (int i=0; i<methodsSubtype.size();i++) {
                     if (((TMethod)methodsSubtype.get(i)).getName().compareTo(methodName)  == 0)
                       methodSubtype = (TMethod)methodsSubtype.get(i);
            }
            return methodSubtype;
    }

  /**
   * @return a list of groups to which this object participates
   *
   * @post result is the set of participated groups
   */
    public TList getGroups() {
        return new TList(groups);
    }

    /**
     * Add a participation to a group
     * @param group a group to which it participates
     */
    protected void addGroup(TGroup group) {
        groups.add(group);
    }

	/**
     * Remove a participation to a group
     * @param group a group to which this object type does not participate anymore
     * @throws InvalidDeleteException 
     */
	protected void removeGroup(TGroup group) throws InvalidDeleteException {
		groups.remove(group);
	}

    /**
     * Set the identifier of the Type
     * @param id the identifier
     */
    public void setID(String id) {
       this.id = id;
    }
    /**
     * Obtain the identifier of the Type
     * @return the identifier
     */
    public String getID() {
       return id;
    }

	/**
     * Returns whether the Rstamp is used in a prop within the TType
     * @param rstamp the rstamp to be validated
     * @return true if the RStamp is used as an operative scale in one prop of current TType, false otherwise
     */
	protected boolean isRStampUsedInProps(TRepresentation rstamp) {
		TAttribute att;
		// Only the scopes of attributes and methods count here. Identifiers are not checked.
		for (Iterator itAtt= attributes.iterator(); itAtt.hasNext();) {
			att = (TAttribute) itAtt.next();
			if (att.getRepresentations().contains(rstamp))
				return true;
		}
		TMethod meth;
		for (Iterator itMeth = methods.iterator(); itMeth.hasNext();) {
			meth = (TMethod) itMeth.next();
			if (meth.getRepresentations().contains(rstamp))
				return true;
		}
		return false;
	}
}
