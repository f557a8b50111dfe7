/*
 * Models one attribute, owned either by a type or by a complex attribute, as a list of
 * TAttributeDefinition objects that each cover a set of representations, and keeps that list
 * consistent with the schema, the subtypes and the identifiers that reference it. Both
 * constructors create one definition with no representations and a simple kind, then register the
 * attribute with its owner. After that, addDefinition keeps representations from overlapping and
 * allows definitions without representations only where the schema has none. Adding a definition
 * to a type-owned attribute copies it to each direct subtype, and the copy repeats further down
 * because it is built through the same constructor and addDefinition. getOwner,
 * getFullAttributeName and delete follow the chain of complex owners up to the top-level
 * attribute.
 */
package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/*************************************************************************
 * Class TAttribute
 * 
 * Representation of attributes
 * 
 *************************************************************************/

public class TAttribute extends TProperty {
    /**
     * Cache that getRepresentations rebuilds on every call from the definitions;
     * getRepresentationsAll copies it right after that refresh.
     */
    private final TList representations = new TList();

    /**
     * Filled once by the constructors with the owner's representations; getRepresentationsInferred
     * computes its result afresh instead of reading this list.
     */
    private final TList representationsInferred = new TList ();

    private final TList definitions = new TList(); // of TAttributeDefinition

    /**
     * Non-null only for component attributes; the second constructor sets no owner type, so
     * getOwner climbs through this definition to the enclosing type.
     */
    private TAttributeDefinition complexOwnerDefinition; // in case of simple
                                           // attribute child of complex -
                                           // owner is the complex attribute
                                           // this attribute belong to

    private TList refFromIdentifier; //from TIdentifier

    private int kind;
    // Constructor for a non complex attribute

    public TAttribute(String name, TType owner) throws InvalidNameException {
        super();

        // The owner is set before naming so that setName takes the owner-type branch; since there
        // is no name yet, it just stores the name without touching subtypes.
        setOwner(owner);
        setName(name);

        TList reps = new TList();
        refFromIdentifier = new TList();
        try {
            // With no definitions yet, none of the addDefinition rules can reject this, so the
            // attribute starts with one definition without representations; being type-owned, that
            // definition is also pushed to the owner's subtypes.
            TAttributeDefinition newDef = addDefinition(reps);
            TAttributeSimple simpleAttr = new TAttributeSimple(newDef);
            // The simple kind is attached only after the definition has been added and propagated.
            newDef.setKindDefinition(simpleAttr);
        } catch (DefinitionException e) {
            throw new InvalidNameException(e.getMessage());
        }

        // Registration with the owner type comes last, once the default definition exists.
        this.getOwner().addAttribute(this);

        representationsInferred.addAll(owner.getRepresentationsAll());
    }

    public TAttribute(String name, TAttributeDefinition ownerComplex)
            throws InvalidNameException {
        super();
        // Assigned before setName and addDefinition because both depend on it: setName takes the
        // component branch and getOwner resolves the type through this definition.
        complexOwnerDefinition = ownerComplex;
        setName(name); 

        TList reps = new TList();

        refFromIdentifier = new TList();
        try {
            // Inside addDefinition a component attribute skips subtype propagation.
            TAttributeDefinition newDef = addDefinition(reps);
            TAttributeSimple simpleAttr = new TAttributeSimple(newDef);
            newDef.setKindDefinition(simpleAttr);
        } catch (DefinitionException e) {
            throw new InvalidNameException(e.getMessage());
        }
        ((TAttributeComplex) complexOwnerDefinition.getKindDefinition())
                .addComponentAttribute(this);
        
        representationsInferred.addAll(ownerComplex.getRepresentationsAll());
    }

    public void addDefinition(TAttributeDefinition defNew)
            throws DefinitionException {
        // A schema with no representations allows exactly one definition, so once one exists any
        // further definition is rejected.
        if (this.getOwner().getOwner().getRepresentations().size() == 0
                && definitions.size() == 1) {
            throw new DefinitionException(
                    "Cannot add more than one definition "
                            + "if there are no representations defined for this schema! ");
        } // if no more than one definition allowed -- error

        Iterator iterDefs = definitions.listIterator();
        TAttributeDefinition defIt;
        int i = 0;
        while (iterDefs.hasNext()) {
            i++;
            defIt = (TAttributeDefinition) iterDefs.next();
            // Once the schema has representations, every existing definition must carry at least
            // one; for example a lone default definition without any blocks this call until
            // representations are assigned to it.
            if (this.getOwner().getOwner().getRepresentations().size() > 0
                    && definitions.size() >= 1
                    && defIt.getRepresentations().size() == 0) {
                throw new DefinitionException(
                        "Definition no "
                                + i
                                + " of "
                                + this.getOwner().getName()
                                + "."
                                + this.getName()
                                + " has no representations associated. Cannot add a new definition! ");
            }
        } // go through definitions and verify if all have associated
          // representations

        // check if there is a definition for any of these representations
        TList newRepresentations = defNew.getRepresentations();
        // Overlap rule: no representation already covered by an existing definition may appear in
        // the new one, so each representation maps to at most one definition, which
        // getDefinitionFor relies on.
        Iterator iter = getRepresentations().listIterator();
        TRepresentation repres;
        while (iter.hasNext()) {
            repres = (TRepresentation) iter.next();
            if (newRepresentations.contains(repres))
                throw new DefinitionException(
                        "A definition exists for this representation "
                                + repres.getName());
        }

        // getRepresentationsRest is the owner type's representations minus this attribute's; when
        // nothing is left, no further definition fits.
        if (this.getRepresentationsRest().size() == 0
                && definitions.size() > 0) {
            throw new DefinitionException(
                    "Cannot add more definitions since there are no more representations available! ");
        }
        
        // A new definition without representations that joins others takes all the remaining ones;
        // with type representations {A,B,C} and an existing definition on {A}, it receives B and
        // C.
        if (defNew.getRepresentationsAll().size() == 0 && definitions.size() > 0)
        {
            Iterator iterReps = this.getRepresentationsRest().iterator();
            while (iterReps.hasNext())
            {
                TRepresentation rep = (TRepresentation) iterReps.next();
                defNew.addRepresentation(rep);
            }
        }

        definitions.add(defNew);
        
        // Component attributes are not propagated to subtypes here.
        if (complexOwnerDefinition == null) // not complex: can have attributes in subclasses
            addAttributeDefInSubtypes (defNew); // add to subclasses inherited attribute if necessary

    }

    /**
     * Used by addAttributeDefInSubtypes to drop the default definition a fresh constructor adds
     * before the copied definition is attached.
     */
    protected void removeAllDefinitions() {
        definitions.clear();
    }

    /**
     * Returns a fresh copy on each call; refreshing the field is a side effect that
     * getRepresentationsAll depends on.
     */
    public TList getRepresentations() {
        // return set of union of all definitions' representations
        representations.clear();
        Iterator iter = definitions.iterator();
        while (iter.hasNext()) {
            TAttributeDefinition attribDef = (TAttributeDefinition) iter.next();
            representations.addAll(attribDef.getRepresentations());
        }
        return new TList(representations);
    }
    
    /**
     * Computed live from the complex owner's definition or from the owner type, not from
     * representationsInferred.
     */
    public TList getRepresentationsInferred()
    {
        if (complexOwnerDefinition != null)
            return complexOwnerDefinition.getRepresentationsAll();
        else
            return this.getOwner().getRepresentationsAll();
    }
    
    /**
     * Relies on getRepresentations having just refreshed representations before it is copied; an
     * attribute whose definitions hold no representations reports the inherited set instead.
     */
    public TList getRepresentationsAll()
    {
        if (getRepresentations().size() > 0)
            return new TList (representations);
        else
            return new TList(getRepresentationsInferred());
    }

    public TList getDefinitions() {
        return new TList(definitions);
    }

    /**
     * Returns the first definition that lists repres. Failing that, a single definition with no
     * representations serves every representation, as in a schema without representations;
     * otherwise the result is null.
     */
    public TAttributeDefinition getDefinitionFor(TRepresentation repres) {
        Iterator iter = definitions.listIterator();
        TAttributeDefinition def;
        int count = 0;
        while (iter.hasNext()) {
            count++;
            def = (TAttributeDefinition) iter.next();
            if (def.getRepresentations().contains(repres))
                return def;
        }

        // Here count equals the number of definitions, because the loop ran to the end.
        if (count == 1) // attribute may have just one def in both cases
                        // (with or without representations)
        {
            TAttributeDefinition def1 = (TAttributeDefinition) definitions
                    .getFirst();
            if (def1.getRepresentations().isEmpty()) // without representations
                                                     // (structure without
                                                     // repres)
                return def1;
        }
        return null;
    }

    /**
     * Same lookup for a set: the first definition whose representations include all of reps. With
     * definitions on {A} and {B,C}, the call returns the second for {B} or {B,C} and null for
     * {A,B}.
     */
    public TAttributeDefinition getDefinitionFor(TList reps) {
        Iterator iter = definitions.listIterator();
        TAttributeDefinition def;
        TList defReps;
        int count = 0;
        while (iter.hasNext()) {
            count++;
            def = (TAttributeDefinition) iter.next();
            defReps = def.getRepresentations();
            if (defReps.containsAll(reps))
                return def;
        }

        if (count == 1) // attribute may have just one def in both cases
                        // (with or without representations)
        {
            TAttributeDefinition def1 = (TAttributeDefinition) definitions
                    .getFirst();
            if (def1.getRepresentations().isEmpty()) // without representations
                                                     // (structure without
                                                     // repres)
                return def1;
        }
        return null;
    }

    /**
     * Checks the definitions in order and stops at the first failure. A definition without
     * representations is an error only when the schema has representations and the attribute has
     * more than one definition; the message gives its 1-based position.
     */
    public void validate() throws InvalidElementException {
        int i = 0;
        Iterator iter = definitions.listIterator();
        while (iter.hasNext()) {
            i++;
            TAttributeDefinition def = (TAttributeDefinition) iter.next();
            if (this.getOwner().getOwner().getRepresentations().size() > 0
                    && definitions.size() > 1
                    && def.getRepresentations().size() == 0) {
                throw new InvalidElementException(
                        "Definition no "
                                + i
                                + " of "
                                + this.getOwner().getName()
                                + "."
                                + this.getName()
                                + " is invalid (has no representations associated) ! ");
            }
            def.validate();
        }
    }
    
    /**
     * Steps in order: detach from identifiers, delete the definitions, leave the complex owner's
     * component list, then leave the owner type.
     */
    public void delete() throws InvalidDeleteException 
    { 
        // Iterates a copy so refFromIdentifier may change during the loop; an identifier left with
        // no attributes is deleted outright.
        Iterator iter1 = ((TList)refFromIdentifier.clone()).iterator(); 
        while (iter1.hasNext())
        {
            TIdentifier idRef = (TIdentifier) iter1.next();
            idRef.removeAttributeReference(this);
            if (idRef.getAttributesReference().size() == 0)
                    idRef.delete(true);
        }
        
        // The loop always takes the first element, so it ends only if each definition's
        // delete(true, true) removes it from definitions; a failure is rethrown with the same
        // message.
        while ( ! definitions.isEmpty())
        {
            try { ( (TAttributeDefinition) definitions.getFirst() ).delete(true, true); 
            } catch (InvalidDeleteException e) 
            { throw new InvalidDeleteException(e.getMessage()); }
        }
        // Only a complex kind has a component list to leave.
        if (getComplexOwner() != null && getComplexOwner().getKindDefinition() instanceof TAttributeComplex)
            ( (TAttributeComplex) getComplexOwner().getKindDefinition() ).getComponentAttributes().remove(this);
        try { getOwner().removeAttribute(this); } catch (InvalidDeleteException e) 
        { throw new InvalidDeleteException(e.getMessage()); }
     }
    
    /**
     * Lighter removal: no identifier cleanup and no detachment from a complex owner, and force is
     * passed on to the owner type's removeAttribute.
     */
    protected void delete(boolean force) throws InvalidDeleteException
    {
        while ( ! definitions.isEmpty())
        {
            try { ((TAttributeDefinition)definitions.getFirst()).delete(true, true); }
            catch (InvalidDeleteException e) { throw new InvalidDeleteException(e.getMessage()); }
        }
        try { getOwner().removeAttribute(this, force); } 
        catch (InvalidDeleteException e) 
        { throw new InvalidDeleteException(e.getMessage()); }
    }


    /**
     * A null argument, or a definition whose kind is not complex, leaves the attribute unchanged;
     * otherwise the attribute becomes a component and is appended to that kind's list.
     */
    public void setComplexOwner(TAttributeDefinition complexOwnerDef) {
         if (complexOwnerDef == null) return;
        TAttributeKind kindDef = complexOwnerDef.getKindDefinition();
        if (kindDef instanceof TAttributeComplex) {
            complexOwnerDefinition = complexOwnerDef;
            ((TAttributeComplex) kindDef).addComponentAttribute(this);
        }
    }

    public TAttributeDefinition getComplexOwner() {
        return complexOwnerDefinition;
    }

    /**
     * Stamps the definition that covers repres; does nothing when no definition covers it.
     */
    public void setRStamp(TRepresentation repres, boolean stamp) {
        TAttributeDefinition def = getDefinitionFor(repres);
        if (def == null)
            return;
        def.setRStamp(stamp);
    }

    /**
     * Reports false when no definition covers repres.
     */
    public boolean isRStamped(TRepresentation repres) {
        TAttributeDefinition def = getDefinitionFor(repres);
        if (def == null)
            return false;
        return def.isRStamped();

    }

    public void setFunctionalDependency(TRepresentation repres,
            TFunctionalDependency dependency) {
    // not implemented

    }

    public TFunctionalDependency getTFunctionalDependency(TRepresentation repres) {

        // not implemented
        return null;
    }

    public void setType(int type) {
        kind = type;
    }

    public int getType() {
        return kind;
    }
    
    public void setName(String name) throws InvalidNameException
    { 
        // Compares references, so an equal but distinct string goes on to the checks below; null
        // and the names of inherited attributes are rejected.
        if (this.name == name) return;
        if (name == null) throw new InvalidNameException ("Name cannot be null");
        if (isInherited()) throw new InvalidNameException ("It is not possible to rename an inherited property");
        
        // With an owner type, a first naming just stores the name. A rename removes the subtypes'
        // inherited copies first and re-adds the attribute to each direct subtype after the
        // change, so the copies carry the new name; a failed removal is rethrown as
        // InvalidNameException.
        if (this.owner != null)
        {
            if (this.getName() == null) // property created with null name
            {
                super.setName(name);
                return;
            }
            try
            {
                this.getOwner().removeAttributeInSubtypes(this);
            }
            catch (InvalidDeleteException exc) { throw new InvalidNameException (exc.getMessage()); }
 
            super.setName(name);
            Iterator it = this.getOwner().getSubTypes().iterator();
            while (it.hasNext())
            {
                 TType subtype = ( (TIsa) it.next() ).getChild();
                  this.getOwner().addAttributeInSubtype(this, subtype);
            }
        }
        else if (complexOwnerDefinition != null)
        { // complex attribute
            // Component attribute: the name must be free among the siblings in the complex kind,
            // and it is then written straight to the field. An attribute with neither kind of
            // owner keeps its old name.
            if (this.getName() == name) return;
            if (name == null) throw new InvalidNameException ("Name cannot be null");
             if ( ( (TAttributeComplex) complexOwnerDefinition.getKindDefinition() ).isAttributeNameInUse(name) )
                throw new InvalidNameException ("Attribute name \""+name+"\"already exists in type");
            this.name = name;
        }
    }

    
    /**
     * Rejects inherited definitions and the attribute's last definition. Otherwise it removes def
     * if listed, unlinks it from what it references, and deletes the component attributes of a
     * complex kind.
     */
    public void removeDefinition (TAttributeDefinition def) throws InvalidDeleteException
    {
        if (def.getRedeclarationKind() > StructureConstants.NONE) throw new InvalidDeleteException ("Cannot remove an attribute definition inherited!");
        if (definitions.size() == 1) throw new InvalidDeleteException("Delete definition not possible. You cannot have an attribute with no definition!");
        if (definitions.contains(def))
            definitions.remove(def);
        def.removeThisFromReferenced();
        if (def.getKindDefinition() instanceof TAttributeComplex)
        {
            try { ( (TAttributeComplex) def.getKindDefinition()).deleteChildren();} 
            catch (InvalidDeleteException exc) { throw new InvalidDeleteException (exc.getMessage()); }
        }
    }
    
    /**
     * Unchecked variant: the list entry goes only when forced, unlinking always happens, and
     * children decides whether component attributes are deleted.
     */
    public void removeDefinition (TAttributeDefinition def, boolean forced, boolean children) throws InvalidDeleteException
    { 
        if (forced && definitions.contains(def))
            definitions.remove(def);
        def.removeThisFromReferenced();
        if ( ! children) return;
        if (def.getKindDefinition() instanceof TAttributeComplex)
        {
            try { ( (TAttributeComplex) def.getKindDefinition()).deleteChildren();} 
            catch (InvalidDeleteException exc) { throw new InvalidDeleteException (exc.getMessage()); }
        }
    }
    
    /**
     * Builds the definition from reps with this attribute as owner, then applies the rules of the
     * other overload in the same order. A schema without representations therefore rejects a
     * second definition before the representation checks run. Returns the definition that was
     * added.
     */
    public TAttributeDefinition addDefinition(TList reps) throws DefinitionException
    {
        TAttributeDefinition defNew = new TAttributeDefinition (reps, this);
        
        // Unlike the other overload, a missing owner skips this first rule.
        if (this.getOwner() != null && this.getOwner().getOwner().getRepresentations().size() == 0
                && definitions.size() == 1) {
            throw new DefinitionException(
                    "Cannot add more than one definition "
                            + "if there are no representations defined for this schema! ");
        } // if no more than one definition allowed -- error

        Iterator iterDefs = definitions.listIterator();
        TAttributeDefinition defIt;
        int i = 0;
        while (iterDefs.hasNext()) {
            i++;
            defIt = (TAttributeDefinition) iterDefs.next();
            if (this.getOwner().getOwner().getRepresentations().size() > 0
                    && definitions.size() >= 1
                    && defIt.getRepresentations().size() == 0) {
                throw new DefinitionException(
                        "Definition no "
                                + i
                                + " of "
                                + this.getOwner().getName()
                                + "."
                                + this.getName()
                                + " has no representations associated. Cannot add a new definition! ");
            }
        } // go through definitions and verify if all have associated
          // representations

        // check if there is a definition for any of these representations
        TList newRepresentations = defNew.getRepresentations();
        Iterator iter = getRepresentations().listIterator();
        TRepresentation repres;
        while (iter.hasNext()) {
            repres = (TRepresentation) iter.next();
            if (newRepresentations.contains(repres))
                throw new DefinitionException(
                        "A definition exists for this representation "
                                + repres.getName());
        }

        if (this.getRepresentationsRest().size() == 0
                && definitions.size() > 0) {
            throw new DefinitionException(
                    "Cannot add more definitions since there are no more representations available! ");
        }
        
        // Here the empty case is tested on the reps argument rather than on the built definition.
        if (reps.size() == 0 && definitions.size() > 0)
        {
            Iterator iterReps = this.getRepresentationsRest().iterator();
            while (iterReps.hasNext())
            {
                TRepresentation rep = (TRepresentation) iterReps.next();
                defNew.addRepresentation(rep);
            }
        }

        definitions.add(defNew);
        
        if (complexOwnerDefinition == null) // not complex: can have attributes in subclasses
            addAttributeDefInSubtypes (defNew); // add to subclasses inherited attribute if necessary

        return defNew;
    }
    
    /**
     * Example: type representations {A,B,C} and attribute definitions covering {A} give {B,C}. If
     * all definitions are empty, getRepresentationsAll falls back to the inherited set, which for
     * a type-owned attribute is all of {A,B,C}, so the rest is empty.
     */
    private TList getRepresentationsRest()
    {
        TList listObj = this.getOwner().getRepresentationsAll();
        TList listAtt = this.getRepresentationsAll();
        listObj.removeAll(listAtt);
        return listObj;
    }
    
    /**
     * Example: c inside b inside a, with a owned by type T. c has no owner field, so
     * getOwnerFor(b) runs; b has a complex owner, so getOwnerFor(a) returns T.
     */
    public TType getOwner() // overwritten; can return type owner of complex
    {
        if (owner != null) return owner;
        else
            if (complexOwnerDefinition != null)
            {
                TType ownerType = getOwnerFor (complexOwnerDefinition.getOwner()); 
                return ownerType; 
            }
        return null;
    }
    
    private TType getOwnerFor (TAttribute attribute)
    {
        if (attribute.getComplexOwner() != null)
        { 
            TType ownerOf = getOwnerFor(attribute.getComplexOwner().getOwner());
            return ownerOf;
        }
        else return attribute.getOwner();
    }
    
    /**
     * Dotted path from the top-level attribute: for d inside c inside b inside a the result is
     * "a.b.c.d"; a top-level attribute gives its bare name.
     */
    public String getFullAttributeName() // complete name from higher level attribute
    {
        String fullName = name;
        if (complexOwnerDefinition == null) return fullName;
        else return getFullAttributeNameFor (complexOwnerDefinition.getOwner()) + "." + fullName;
    }

    /**
     * Puts the parent's name in front and, if that parent is itself a component, the name built
     * recursively above it; for b inside a it returns "a.b".
     */
    private String getFullAttributeNameFor(TAttribute attribute)
    { 
        String nameComplete = attribute.getName();
        TAttributeDefinition complexOwnerD = attribute.getComplexOwner();
        if (complexOwnerD == null)
            return nameComplete;
        else
        {
            TAttribute complexOwner = complexOwnerD.getOwner();
            nameComplete = complexOwner.getName() + "." + nameComplete;
            if (complexOwner.getComplexOwner() != null)
                nameComplete = getFullAttributeNameFor(complexOwner.getComplexOwner().getOwner()) + "."
                        + nameComplete;
            return nameComplete;
        }
    }

    /**
     * True as soon as any definition has a redeclaration kind above NONE; setName and
     * removeDefinition use this to block renaming and removal.
     */
    public boolean isInherited() { // applies to definitions
        TList defs = definitions;
        for (int i = 0; i < defs.size(); i ++)
        {
            TAttributeDefinition def = (TAttributeDefinition) defs.get(i);
            if (def.getRedeclarationKind() > StructureConstants.NONE) // inherited
                return true;
        }
        return false;
    }
    
    /**
     * Adds the identifier without a duplicate check; delete walks these identifiers.
     */
    public void addReferencedFromIdentifier (TIdentifier ref)
    {
        refFromIdentifier.add(ref);
    }
    
    public void removeReferencedFromIdentifier (TIdentifier ref)
    {
        if (refFromIdentifier.contains(ref))
            refFromIdentifier.remove(ref);
    }
    
    /**
     * Removes repres from every definition that holds it and from the cached set, which the next
     * getRepresentations call rebuilds anyway.
     */
    public void removeRepresentation(TRepresentation repres)
    {
        Iterator iterDefs = definitions.listIterator();
        TAttributeDefinition defIt;
        while (iterDefs.hasNext()) {
            defIt = (TAttributeDefinition) iterDefs.next();
            if (defIt.getRepresentations().contains(repres))
                defIt.removeRepresentation(repres);
         } // go through definitions 
        representations.remove(repres);
     }
    
    /**
     * Pushes attribDef to each direct subtype. If the subtype has no attribute of that name, a new
     * one is created there, under the matching inherited complex owner for components, with one
     * PLAIN definition copying attribDef's representations. Otherwise compatible definitions are
     * linked to attribDef, or a PLAIN definition is added. Failures are printed to standard output
     * and processing moves on to the next subtype. Deeper levels are reached because the new
     * attribute's constructor and addDefinition call this method again.
     */
    protected void addAttributeDefInSubtypes (TAttributeDefinition attribDef) // add to subclasses inherited attribute if necessary
    { 
        TAttribute attribute = attribDef.getOwner();
        TAttributeDefinition complexOwnerRef = attribute.getComplexOwner();
        TAttributeDefinition complexOwner = null;
        Iterator it = this.getOwner().getSubTypes().iterator();
        TAttribute plainAttribute=null, attributSubtype;
        
        while (it.hasNext())
        {
            TType subtype = ((TIsa) it.next()).getChild();

            TList attributesSubtype = subtype.getAllAttributes();
            
            if (complexOwnerRef != null)
            {
                // For a component, the subtype's copy of the complex owner is the inheriting
                // definition whose type has the subtype's name.
                TList complexOwnerRefsFrom = complexOwnerRef.getReferencedFromInheritance();
                Iterator complexOwnerRefsFromIter = complexOwnerRefsFrom.iterator();
                TAttributeDefinition def;
                while (complexOwnerRefsFromIter.hasNext())
                {
                    def = (TAttributeDefinition) complexOwnerRefsFromIter.next();
                    if ( def.getOwner().getOwner().getName().compareTo( subtype.getName() ) == 0 )
                    { complexOwner = def; break; }
                }
            }   
            // A null result means the subtype has no attribute with this name.
            attributSubtype = getOwner().checkAttributeNameInSubtypes(attribute, attributesSubtype);
            if (attributSubtype == null) {  // if does not exist attribute with name, add attribute with same representations in subtype
                try
                {
                    if (complexOwner == null)
                        plainAttribute = new TAttribute(attribute.getName(), subtype);
                    else // complex attribute owner
                    {
                        plainAttribute = new TAttribute(attribute.getName(), complexOwner);
                    }
                    TAttributeDefinition plainDefinition = null;
                    // The constructor has already added and propagated a default definition; it is
                    // dropped so only the copied definition remains.
                    plainAttribute.removeAllDefinitions();
                    try { plainDefinition = plainAttribute.addDefinition(attribDef.getRepresentations());
                        
                    } catch (DefinitionException exc) {System.out.println("TAttribute.addAttributeDefInSubtypes: 1 exception in adding plain attribute def ..");}
                    
                    if (plainDefinition == null) continue; // exception handled above
                    
                    // The copy is marked PLAIN and linked back to attribDef.
                    plainDefinition.setRedeclarationKind(StructureConstants.PLAIN);
                    plainDefinition.addPlainInheritanceReference(attribDef);
                }
                catch (InvalidNameException exc) { System.out.println("TAttribute.addAttributeDefInSubtypes: exception in adding attribute inherited plain..");}
                
            }
            else // see if subtype attribute has definition compatible with this new def
            {
                TAttributeDefinition plainDefinition = null;
                
                // The subtype attribute's definitions are first split by splitDefinitionsSubtype,
                // then matched against attribDef by getCompatibleAttDef.
                owner.splitDefinitionsSubtype (attribute, attributSubtype);
                TList attributeSubtypeDefs = attributSubtype.getDefinitions();
                
                 TList attributSubtypeDefsR = owner.getCompatibleAttDef(attribDef, attributeSubtypeDefs);
                
                if (attributSubtypeDefsR.size() > 0) // then add to def of this type the reference from high level property 
                {
                    for (int iDefs = 0; iDefs < attributSubtypeDefsR.size(); iDefs++)
                    {
                        TAttributeDefinition attributSubtypeDef = (TAttributeDefinition) attributSubtypeDefsR.get(iDefs);
                        // A PLAIN definition just gains another source. A NONE definition becomes
                        // an OVERLOAD that references and hides attribDef. Any other kind also
                        // records both the reference and the hiding.
                        if (attributSubtypeDef.getRedeclarationKind() == StructureConstants.PLAIN) // plain (added by)
                            attributSubtypeDef.addPlainInheritanceReference(attribDef);
                        else
                           if (attributSubtypeDef.getRedeclarationKind() == StructureConstants.NONE)
                            { 
                                attributSubtypeDef.setRedeclarationKind(StructureConstants.OVERLOAD); 
                                attributSubtypeDef.addPlainInheritanceReference(attribDef);
                                attributSubtypeDef.addHides (attribDef);
                            }
                            else { attributSubtypeDef.addPlainInheritanceReference(attribDef); attributSubtypeDef.addHides (attribDef); }
                     } 
                 }
                else // add the def to attribute subtype
                {
                    TAttributeDefinition plainDefinitionSub = null;
                    // With no compatible definition, a new PLAIN definition with the same
                    // representations is added; if addDefinition's rules reject it, the subtype is
                    // skipped.
                    try { plainDefinitionSub = attributSubtype.addDefinition(attribDef.getRepresentations()); }
                    catch (DefinitionException exc) {System.out.println("TAttribute.addAttributeDefInSubtypes: 3 exception in adding plain attribute def .."+exc.getMessage());}
                    
                    if (plainDefinitionSub == null) continue; // exception handled above
                    
                    plainDefinitionSub.setRedeclarationKind(StructureConstants.PLAIN);
                    plainDefinitionSub.addPlainInheritanceReference(attribDef);
                    
                }
            }
        }
    }

}
