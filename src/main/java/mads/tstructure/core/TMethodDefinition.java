package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * <b>Method definition is the method by which the inheritance relationship is customized
 * in the subtype.</b> A method inherited from a supertype can be reused, by
 * referencing it (REFERENCE), or can be redefined in the subare type, either
 * overriding (REDEFINITION) or hiding (NEW) the method definition from the
 * supertype.<br>
 */

public class TMethodDefinition implements Serializable, Cloneable {

    //Owner of the current definition
    private TMethod owner;

    //Representation of the current definitio
    private TRepresentation representation;

    //References from inheritance
    private TList refFromInheritance;

    //Representation of the current definition
    private TList representations = new TList();

    /**
     * Inferred representations
     */
    private final TList representationsInferred = new TList();

    /**
     * Inheritance modifier, one of the inheritance constants
     */
    private int redeclarationKind = StructureConstants.NONE;

    /**
     * Set of redclared definition
     */
    private final TList redeclares = new TList();

    /**
     * Set of referenced definition
     */
    private final TList plainReferences = new TList();

    /**
     * Set of hide definition
     */
    private final TList hides = new TList();

    /**
     * Method Parameters in set
     */
    private final TList parametersIn = new TList();

    /**
     * Method Parameters out set
     */
    private final TList parametersOut = new TList();

    /**
     * Code written in language defined in TSchema
     */
    private String code;

    /**
     * Return type: objectType or dataType
     */
    private Object returnType;

    /**
     * A null reps keeps the empty list created at declaration. A non-null reps is stored as
     * passed, so later changes the caller makes to that list show up here.
     */
    public TMethodDefinition(TList reps, TMethod owner) {
        if (reps != null) {
            this.representations = reps;
        }
        this.owner = owner;
        this.refFromInheritance = new TList();
    }

    /**
     * Copy the current TMethodDefinition to a destination TMethod
     * @param meth Destination TMethod
     * @return The TMethodDefinition copied
     * @throws mads.tstructure.utils.exceptions.InvalidElementException Parameter
     *         not correctly registred
     */
    protected TMethodDefinition copyTo(TMethod meth) throws
    InvalidElementException {
        // The copy gets a new list built from this definition's representations. Its redeclaration
        // kind stays at the default 200, and its plain references, hides and redeclares start
        // empty. The return type object is shared, not duplicated.
        TMethodDefinition defn = new TMethodDefinition(new TList(this.getRepresentations()), meth);

        defn.setReturnType(getReturnType());
        defn.setCode(getCode());
        // Each parameter's copyTo builds a new parameter owned by defn, and that constructor
        // registers it with defn, so nothing is added here. Input parameters are copied before
        // output ones. A name clash in defn throws InvalidElementException and leaves defn partly
        // filled.
        Iterator iter = parametersIn.iterator();
        while (iter.hasNext()) {
            ( (TMethodParameter) iter.next()).copyTo(defn);
        }
        iter = parametersOut.iterator();
        while (iter.hasNext()) {
            ( (TMethodParameter) iter.next()).copyTo(defn);
        }

        return defn;
    }

    /**
     * This method is useful to navigate through elements
     * @return The owner of the current element
     */
    public TMethod getOwner() {
        return owner;
    }

    protected void setOwner(TMethod owner) {
        this.owner = owner;
    }

    /**
     * Get the representation of the method definition
     * @return Representation
     */
    protected TRepresentation getRepresentation() {
        return representation;
    }

    /**
     * Get the code of the method
     * @return Code
     */
    public String getCode() {
        return code;
    }

    /**
     * Set the code of the method
     * @param code Code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Get the return type
     * @return Return type
     */
    public Object getReturnType() {
        return returnType;
    }

    /**
     * Set the return type
     * @param returnType Return type
     */
    public void setReturnType(Object returnType) {
        this.returnType = returnType;
    }

    /**
     * Add a parameter to the input or output set
     * @param param The parameter
     * @param kind The parameter kind (220 for IN, 221 for OUT)
     */
    public void addParameter(TMethodParameter param, int kind) {
        // 220 selects the input set and 221 the output set. Any other kind throws before anything
        // is stored. No duplicate check is made, so the same parameter can be added twice.
        switch (kind) {
            case StructureConstants.IN:
                parametersIn.add(param);
                break;
            case StructureConstants.OUT:
                parametersOut.add(param);
                break;
            default:
                throw new IllegalArgumentException("Kind must be either IN or OUT constant");
        }
    }

    /**
     * Remove a parameter from the input or output set
     * @param param The parameter
     * @return True if the parameter was removed
     */
    protected boolean removeParameter(TMethodParameter param) {
        // The output set is searched only if the parameter was not found in the input set. At most
        // one occurrence is removed.
        if (!parametersIn.remove(param) && !parametersOut.remove(param)) {
            return false;
        }
        return true;
    }

    /**
     * Check if the parameter belongs to this definition
     * @param param The parameter
     * @return True if the parameter is in the input or output set
     */
    protected boolean contains(TMethodParameter param) {
        if (!parametersIn.contains(param) && !parametersOut.contains(param)) {
            return false;
        }
        return true;
    }

    /**
     * Check if no parameter uses the given name
     * @param name The name
     * @return True if the name is not in use
     */
    protected boolean isParameterNameUnique(String name) {
        // Names are checked across both sets, so an input and an output parameter can never share
        // a name.
        Object obj = parametersIn.searchByName(name);
        if (obj != null) {
            return false;
        }
        obj = parametersOut.searchByName(name);
        if (obj == null) {
            return true;
        }
        return false;
    }

    /**
     * Get the input parameters
     * @return TList of input parameters
     */
    public TList getParametersIn() {
        return new TList(parametersIn);
    }

    /**
     * This method is useful to validate the properties in the schema
     * @throws mads.tstructure.utils.exceptions.InvalidElementException Schema validation failed
     */
    protected void validate() throws InvalidElementException{
    }

    /**
     * Release this definition of this method, plus its parameters
     * @throws mads.tstructure.utils.exceptions.InvalidDeleteException
     */
    public void delete() throws InvalidDeleteException {
        // Recursive removal - parameters
        while (!parametersIn.isEmpty()) {
            ( (TMethodParameter) parametersIn.getFirst()).delete();
        }
        // Each parameter's delete calls removeParameter on its owner, so every pass shrinks the
        // set. That is what lets these loops end.
        while (!parametersOut.isEmpty()) {
            ( (TMethodParameter) parametersOut.getFirst()).delete();
        }

        // The owner is asked to drop this definition only after all parameters are gone. Any
        // InvalidDeleteException from it reaches the caller.
        owner.removeDefinition(this);
    }

    /**
     * Delete the method definition
     * @param force Force the deletion of the method
     * @throws InvalidDeleteException The deletion could not be executed
     */
    public void delete(boolean force) throws InvalidDeleteException {
        // Recursive removal - parameters
        while (!parametersIn.isEmpty()) {
            ( (TMethodParameter) parametersIn.getFirst()).delete();
        }
        // Parameters are deleted before the owner is asked, so a refused removal still leaves this
        // definition without parameters.
        while (!parametersOut.isEmpty()) {
            ( (TMethodParameter) parametersOut.getFirst()).delete();
        }

        try {
            // With force false, a refusal is rethrown as a new exception that carries only the
            // message. With force true it is ignored.
            owner.removeDefinition(this, true);
        }
        catch (InvalidDeleteException exc) {
            if (!force) {
                throw new InvalidDeleteException(exc.getMessage());
            }
        }
    }

    /**
     * Remove references to this method definition in the subtypes
     * @throws InvalidDeleteException The deletion could not be executed
     */
    protected void removeThisFromReferenced() throws InvalidDeleteException {
        // This iterates over a clone because removePlainInheritanceReference calls back
        // removeReferencedFromInheritance on this object. That shrinks refFromInheritance while
        // the loop runs.
        TList methodDefinitions = (TList) refFromInheritance.clone();

        Iterator iter2 = methodDefinitions.iterator();
        while (iter2.hasNext()) {
            TMethodDefinition methDef = (TMethodDefinition) iter2.next();
            TMethod methodSubtype = methDef.getOwner();

            // A subtype definition of kind 201 is reset to 200 and force-deleted once it has no
            // plain reference left. Its method is then deleted too if no definitions remain.
            if (methDef.getRedeclarationKind() == StructureConstants.PLAIN) {
                methDef.removePlainInheritanceReference(this);
                if (methDef.getPlainInheritanceReference().size() == 0) {
                    methDef.setRedeclarationKind(StructureConstants.NONE);
                    methDef.delete(true);
                    if (methodSubtype.getDefinitions().size() == 0) {
                        methodSubtype.delete();
                    }
                }
            }
            else {
                // All other kinds drop this object from all three link sets. Setting 204 then
                // merges the remaining plain references and redeclares into hides.
                methDef.removePlainInheritanceReference(this);
                methDef.removeHides(this);
                methDef.removeRedeclares(this);

                if (methDef.getHides().size() == 0 &&
                    methDef.getPlainInheritanceReference().size() == 0) {
                    methDef.setRedeclarationKind(StructureConstants.NONE);
                }
                else {
                    methDef.setRedeclarationKind(StructureConstants.OVERLOAD);
                }
                // This final check wins: with no plain references left, the kind ends at 200 even
                // when hides remain.
                if (methDef.getPlainInheritanceReference().size() == 0) {
                    methDef.setRedeclarationKind(StructureConstants.NONE);
                }

            }

        }
    }

    /**
     * Get the redeclaration kind
     * @return Redclaration kind
     */
    public int getRedeclarationKind() {
        return redeclarationKind;
    }

    /**
     * Set redeclaration kind
     * @param kind The redeclaration kind
     */
    public void setRedeclarationKind(int kind) {
        // StructureConstants decides validity. An invalid kind throws before any field or
        // collection changes.
        if (StructureConstants.isValidInheritanceConstant(kind)) {
            this.redeclarationKind = kind;
        }
        else {
            throw new IllegalArgumentException("Use one of the defined constants");
        }

        // Hides and redeclares are moved into plain references. addAll bypasses
        // addPlainInheritanceReference, so the moved targets do not record this object in their
        // refFromInheritance.
        if (kind == StructureConstants.PLAIN) {
            // Updates collections
            plainReferences.addAll(hides);
            plainReferences.addAll(redeclares);
            hides.clear();
            redeclares.clear();
        }
        // Plain references and redeclares are copied into hides. Plain references are kept, not
        // cleared. Other valid kinds leave the collections as they are.
        if (kind == StructureConstants.OVERLOAD) {
            // Updates collections
            hides.addAll(plainReferences);
            hides.addAll(redeclares);
            redeclares.clear();
        }
    }

    /**
     * Redeclare the property
     * @param property Property to be redeclared
     */
    public void addRedeclares(TMethodDefinition property) {
        // Duplicates are ignored. Unlike plain references, no back-reference is recorded in the
        // target.
        if (redeclares.contains(property)) {
            return;
        }
        redeclares.add(property);
    }

    /**
     * Remove all properties redeclared
     */
    public void removeAllRedeclares() {
        redeclares.clear();
    }

    /**
     * Remove destination properties redeclared
     * @param property Property redeclared
     */
    public void removeRedeclares(TMethodDefinition property) {
        if (redeclares.contains(property)) {
            redeclares.remove(property);
        }
    }

    /**
     * Destination property whom is hidden
     * @param property Hidden property
     */
    public void addHides(TMethodDefinition property) {
        if (hides.contains(property)) {
            return;
        }
        hides.add(property);
    }

    /**
     * Remove destination property from hidden
     * @param property Hidden property
     */
    public void removeHides(TMethodDefinition property) {
        if (hides.contains(property)) {
            hides.remove(property);
        }
    }

    /**
     * Add a plain reference to property
     * @param property Property referenced
     */
    public void addPlainInheritanceReference(TMethodDefinition property) {
        // Plain references are two-way: the target records this object, and
        // removeThisFromReferenced depends on that. The duplicate check comes first, so repeated
        // calls add neither side twice.
        if (plainReferences.contains(property)) {
            return;
        }
        plainReferences.add(property);
        property.addReferencedFromInheritance(this);
    }

    /**
     * Removes a plain reference to property
     * @param property Property referenced
     */
    public void removePlainInheritanceReference(TMethodDefinition property) {
        // Both sides are cleared even when property was never referenced.
        plainReferences.remove(property);
        property.removeReferencedFromInheritance(this);
    }

    /**
     * Get properties referenced
     * @return Properties referenced
     */
    public TList getPlainInheritanceReference() {
        // This returns the live list. Changes made through it skip the back-reference bookkeeping
        // in the target.
        return plainReferences;
    }

    /**
     * Get properties redeclared
     * @return Properties redeclared
     */
    public TList getRedeclares() {
        return redeclares;
    }

    /**
     * Get properties hidden
     * @return Properties hidden
     */
    public TList getHides() {
        return hides;
    }

    /**
     * Add a TList of representations
     * @param repres TList of representations
     */
    public void addRepresentations(TList repres) {
        Iterator iter = repres.iterator();
        while (iter.hasNext()) {
            addRepresentation( (TRepresentation) iter.next());
        }
    }

    /**
     * Add a representations
     * @param repres Representation
     */
    public void addRepresentation(TRepresentation repres) {
        //Check if the principal schema contains the representation
        if (!this.owner.getOwner().getRepresentationsAll().contains(repres)) {
            // A representation that the owning method's owner does not know is ignored without
            // error. This requires both owners to be non-null.
            return;
        }
        representations.add(repres);
    }

    /**
     * Remove a representations
     * @param repres Representation
     */
    public void removeRepresentation(TRepresentation repres) {
        //Check if the principal schema contains the representation
        if (!this.owner.getOwner().getRepresentationsAll().contains(repres)) {
            return;
        }
        representations.remove(repres);
    }

    /**
     * Remove all representations of method definition
     */
    public void removeAllRepresentations() {
        representations.clear();
    }

    /**
     * Get representations of definition
     * @return TList of representations
     */
    public TList getRepresentations() {
        return new TList(representations);
    }

    /**
     * Get the representations inferred by this methods
     * @return TList of representations
     */
    public TList getRepresentationsInferred() {
        // Inferred representations are always taken from the owning method.
        return new TList(owner.getRepresentationsInferred());
    }

    /**
     * This method return all representations of method definition:
     * if there is any representation in local collection returns this,
     * else the inferred representations
     * @return TList of representations
     */
    public TList getRepresentationsAll() {
        // A non-empty local list replaces the inferred representations entirely. Inferred ones are
        // used only when nothing is set locally.
        if (representations.size() > 0) {
            return new TList(representations);
        }
        else {
            // Infer representation
            return getRepresentationsInferred();
        }
    }

    /**
     * Clone a definition of method
     * @return A clone of TMethodDefinition
     */
    public Object clone() {
        // The clone keeps the same owner. It starts with no representations, parameters or code;
        // setClonedValues copies only the return type.
        TList clonedReps = new TList();
        TMethodDefinition clonedDef = new TMethodDefinition(clonedReps,
            this.getOwner());
        Iterator it;
        TMethodDefinition metDef;

        if (clonedDef == null) {
            return null;
        }
        // Defines redeclaration kind

        if (this.redeclarationKind == StructureConstants.NONE) {
            // For the default kind, only the return type is copied.
            this.setClonedValues(clonedDef);
            return clonedDef;
        }
        else if (this.redeclarationKind == StructureConstants.PLAIN) {
            // The kind is set while the clone's sets are still empty, so the collection moves in
            // setRedeclarationKind have nothing to shift. This kind copies plain references only,
            // and not the return type. Each target also records the clone as a back-reference.
            clonedDef.setRedeclarationKind(StructureConstants.PLAIN);
            it = plainReferences.iterator();
            while (it.hasNext()) {
                metDef = (TMethodDefinition) it.next();
                clonedDef.addPlainInheritanceReference(metDef);
            }
            return clonedDef;

        }
        else if (this.redeclarationKind == StructureConstants.REFINE) {
            // Kinds 202 and 203 copy all three link sets plus the return type.
            clonedDef.setRedeclarationKind(StructureConstants.REFINE);
            it = plainReferences.iterator();
            while (it.hasNext()) {
                metDef = (TMethodDefinition) it.next();
                clonedDef.addPlainInheritanceReference(metDef);
            }
            it = redeclares.iterator();
            while (it.hasNext()) {
                metDef = (TMethodDefinition) it.next();
                clonedDef.addRedeclares(metDef);
            }
            it = hides.iterator();
            while (it.hasNext()) {
                metDef = (TMethodDefinition) it.next();
                clonedDef.addHides(metDef);
            }

            this.setClonedValues(clonedDef);
            return clonedDef;

        }
        else if (this.redeclarationKind == StructureConstants.REDEFINE) {
            clonedDef.setRedeclarationKind(StructureConstants.REDEFINE);

            it = plainReferences.iterator();
            while (it.hasNext()) {
                metDef = (TMethodDefinition) it.next();
                clonedDef.addPlainInheritanceReference(metDef);
            }
            it = redeclares.iterator();
            while (it.hasNext()) {
                metDef = (TMethodDefinition) it.next();
                clonedDef.addRedeclares(metDef);
            }
            it = hides.iterator();
            while (it.hasNext()) {
                metDef = (TMethodDefinition) it.next();
                clonedDef.addHides(metDef);
            }
            this.setClonedValues(clonedDef);
            return clonedDef;
        }
        else if (this.redeclarationKind == StructureConstants.OVERLOAD) {
            // This kind copies plain references and hides, but not redeclares.
            clonedDef.setRedeclarationKind(StructureConstants.OVERLOAD);
            it = plainReferences.iterator();
            while (it.hasNext()) {
                metDef = (TMethodDefinition) it.next();
                clonedDef.addPlainInheritanceReference(metDef);
            }
            it = hides.iterator();
            while (it.hasNext()) {
                metDef = (TMethodDefinition) it.next();
                clonedDef.addHides( (metDef));
            }
            this.setClonedValues(clonedDef);
            return clonedDef;
        }
        return clonedDef;
    }

    private void setClonedValues(TMethodDefinition clonedDef) {
        clonedDef.setReturnType(this.returnType);
    }

    /**
     * Add referenced from inheritance to this method
     * @param ref Method reference from inheritance
     */
    public void addReferencedFromInheritance(TMethodDefinition ref) {
        // No duplicate check is made here; addPlainInheritanceReference guards against duplicates
        // before calling this.
        refFromInheritance.add(ref);
    }

    /**
     * Remove referenced from inheritance to this method
     * @param ref Method reference from inheritance
     */
    public void removeReferencedFromInheritance(TMethodDefinition ref) {
        if (refFromInheritance.contains(ref)) {
            refFromInheritance.remove(ref);
        }
    }

    /**
     * Get referenced from inheritance to this method
     * @return Methods referenced from inheritance
     */
    public TList getReferencedFromInheritance() {
        // This returns the live list that removeThisFromReferenced clones before walking it.
        return refFromInheritance;
    }

}
