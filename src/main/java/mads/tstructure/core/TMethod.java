/*
 * Models a method of a type as a list of definitions, each bound to a set of representations, and
 * routes each per-representation read or write to the first definition covering that
 * representation. The constructor names the method, gives it one definition over the owner's
 * representations, and registers it in the owner. Every definition added passes the same coverage
 * checks and is then pushed to each direct subtype by addMethodDefInSubtypes, which either creates
 * a plain inherited method there or links to a same-named one. Renaming and deletion also go
 * through the owner so subtype entries follow. The representations field is rebuilt from the
 * definitions by getRepresentations, and getRepresentationsAll and getRepresentationsRest read it
 * only after that refresh.
 */
package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class TMethod extends TProperty {

	/**
	 * Ordered list of TMethodDefinition; the getDefinitionFor lookups return the first match, so
	 * order decides which definition answers.
	 */
	private final TList definitions = new TList();

	private final TList parametersIn = new TList();

	private final TList parametersOut = new TList();

	/**
	 * Rebuilt from the definitions on every getRepresentations call, so edits made by
	 * addRepresentation and removeRepresentation last only until the next such call.
	 */
	private final TList representations = new TList();

	/**
	 * Filled once at construction with the owner's full representation list.
	 */
	private final TList representationsInferred = new TList();

	private String code;

	public TMethod(String name, TType owner) throws InvalidNameException {
		// The owner must be set first: setName only stores the name when an owner exists, and
		// since no name is set yet it skips subtype propagation.
		setOwner(owner);
		setName(name);

		// Create a new definition for the set of all representations
		TList reps = owner.getRepresentations();
		try {
			// With no definitions yet, the count-based checks in addDefinition pass; its
			// DefinitionException is rewrapped because the constructor only declares
			// InvalidNameException.
			addDefinition(reps);
		} catch (DefinitionException ex) {
			throw new InvalidNameException(ex.getMessage());
		}

		// Register this method in the owner
		getOwner().addMethod(this);

		this.representationsInferred.addAll(owner.getRepresentationsAll());

	}

	/**
	 * Copy this method to the specified type.
	 * 
	 * @param owner
	 *            The type where to copy this method.
	 * @throws InvalidElementException
	 *             If the method or its definitions cannot be created in that type.
	 */
	protected TMethod copyTo(TType owner) throws InvalidElementException {
		try {
			TMethod meth = new TMethod(getName(), owner);

			// Drops the default definition the constructor created, so the copy holds only the
			// definitions copied below, each going through addDefinition's checks and subtype
			// propagation.
			meth.removeAllDefinitions();

			Iterator iter = getDefinitions().iterator();
			while (iter.hasNext())
				meth.addDefinition(((TMethodDefinition) iter.next())
						.copyTo(meth));

			return meth;
		} catch (InvalidNameException inex) {
			throw new InvalidElementException(
					"Problem creating method definition in target type");
		} catch (DefinitionException dex) {
			throw new InvalidElementException(
					"Problem creating method definition in target type");
		}
	}

	/**
	 * Like the other per-representation accessors below, this delegates to getDefinitionFor and
	 * returns null when no definition covers repres.
	 */
	public String getCode(TRepresentation repres) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return null;
		}
		return def.getCode();
	}

	public void setCode(TRepresentation repres, String code) {
		// Silently does nothing when no definition covers repres.
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return;
		}
		def.setCode(code);
	}

	public Object getReturnType(TRepresentation repres) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return null;
		}
		return def.getReturnType();
	}

	public void setReturnType(TRepresentation repres, Object returnType) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return;
		}
		def.setReturnType(returnType);
	}

	/**
	 * The kind value is passed unchanged to the definition; no definition means no effect.
	 */
	protected void addParameter(TRepresentation repres, TMethodParameter param, int kind) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return;
		}
		def.addParameter(param, kind);
	}

	protected boolean removeParameter(TRepresentation repres, TMethodParameter param) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return false;
		}
		return def.removeParameter(param);
	}

	public TList getParametersIn(TRepresentation repres) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return null;
		}
		return def.getParametersIn();
	}

	/**
	 * Refills the shared field in definition order and returns a new TList built from it. Because
	 * addDefinition rejects overlaps, each representation appears at most once.
	 */
	public TList getRepresentations() {
		representations.clear();

		Iterator iter = definitions.iterator();
		while (iter.hasNext()) {
			TMethodDefinition methDef = (TMethodDefinition) iter.next();
			this.representations.addAll(methDef.getRepresentations());
		}

		return new TList(representations);

	}

	public TList getRepresentationsInferred() {
		// Asks the owner on every call rather than reading representationsInferred.
		return this.owner.getRepresentationsAll();
	}

	public TList getRepresentationsAll() {
		// If the definitions cover {A}, this returns [A]. If no definition has any representation,
		// it falls back to everything the owner has.
		if (this.getRepresentations().size() > 0){
			return new TList(representations);
		}	
		else{
			return new TList(this.getRepresentationsInferred());
		}
	}

	public void removeRepresentation(TRepresentation repres) {
		if (!representations.contains(repres)) {
			return;
		}
		representations.remove(repres);
	}

	public void addRepresentation(TRepresentation repres) {
		// Only representations the owner declares directly are accepted; anything else is ignored.
		if (!getOwner().getRepresentations().contains(repres)) {
			return;
		}
		representations.add(repres);
	}

	public void validate() throws InvalidElementException {
		// The owner must list this method; each definition is then validated in order and the
		// first failure propagates.
		if (!getOwner().containsMethod(this)) {
			throw new InvalidElementException("Method not registred correctly");
		}

		Iterator iter = definitions.listIterator();
		while (iter.hasNext()) {
			((TMethodDefinition) iter.next()).validate();
		}
	}

	/**
	 * Order: definitions are force-deleted first, then in and out parameters, then the owner drops
	 * the method. Each loop ends only if deleting the first element takes it out of its list;
	 * exceptions are rethrown with the same message.
	 */
	public void delete() throws InvalidDeleteException {

		// ask definitions to remove themselves (and signal a InvalidDeleteException if
		// the all definitions or references can't be removed)
		while (!definitions.isEmpty()) {
			try {
				((TMethodDefinition) definitions.getFirst()).delete(true);
			} catch (InvalidDeleteException e) {
				throw new InvalidDeleteException(e.getMessage());
			}
		}

		// ask all "in" parameters to remove themselves
		while (!parametersIn.isEmpty()) {
			((TMethodParameter) parametersIn.getFirst()).delete();
		}

		// ask all "out" parameters to remove themselves
		while (!parametersOut.isEmpty()) {
			((TMethodParameter) parametersOut.getFirst()).delete();
		}

		// ask the method owner to remove this
		try {
			getOwner().removeMethod(this);
		} catch (InvalidDeleteException e) {
			throw new InvalidDeleteException(e.getMessage());
		}

	}

	/**
	 * If same representation double definition - throw exception
	 * 
	 * @param defNew
	 * @throws DefinitionException
	 */
	public void addDefinition(TMethodDefinition defNew) throws DefinitionException {
		
		// if there are more than 1 def and in model there are no representations!
		if (getOwner().getOwner().getRepresentations().size() == 0 && definitions.size() == 1) {
			// The test is for exactly one, so the constructor's first definition still passes when
			// the schema has no representations.
			throw new DefinitionException(
				"Cannot add more than one definition if there are no representations defined for this schema! ");
		}
	
		// to test if there is no 0 reps definitions
		int i = 0;
		// i gives the 1-based position for the message. Once the schema has representations, any
		// existing definition with an empty set blocks new ones.
		Iterator iterDefs = definitions.listIterator();
    	while (iterDefs.hasNext()) {
    		i = i + 1;
    		TMethodDefinition defIt = (TMethodDefinition) iterDefs.next();
    		if (getOwner().getOwner().getRepresentations().size() > 0 && definitions.size() >= 1 && defIt.getRepresentations().size() == 0) {
    			throw new DefinitionException("Definition no " + i + " of " + this.getOwner().getName() + "." 
    	                 + this.getName() + " has no representations associated. Cannot add a new definition! ");
    		}
    	}

    	// To test if this new method definition has the same representations as another definition. If so => throw exception
		TList newRepresentations = defNew.getRepresentations();
		// getRepresentations refreshes the field before the scan. Example: existing definitions
		// cover {A,B} and the new one has {B}; it is rejected naming B.
		Iterator iter = getRepresentations().listIterator();
		while (iter.hasNext()) {
			TRepresentation repres = (TRepresentation) iter.next();
			if (newRepresentations.contains(repres))
				throw new DefinitionException("A definition exists for this representation " + repres.getName());
		}
		// Cannot add any more definitions if there are no more representations!
		if (getRepresentationsRest().size() == 0 && definitions.size() > 0) {
			// An empty rest means every representation of the owner is already covered; the very
			// first definition is exempt.
			throw new DefinitionException(
				"Cannot add more definitions since there are no more representations available! ");
		}
		// Adding all remaining reps
		if (newRepresentations.size() == 0 && definitions.size() > 0) {
			// An empty new definition takes every uncovered representation. Example: the owner has
			// A, B, C and an existing definition covers A, so the new one receives B and C.
			Iterator iterReps = this.getRepresentationsRest().iterator();
			while (iterReps.hasNext()) {
				TRepresentation rep = (TRepresentation) iterReps.next();
				// add this representation to the definition
				defNew.addRepresentation(rep);
			}
		}
		// The definition is stored before propagation, so subtype code sees it through this
		// method's definitions.
		definitions.add(defNew);
		// add this new method definition in all subtypes
		addMethodDefInSubtypes(defNew);
	}
	

	public TMethodDefinition addDefinition(TList reps) throws DefinitionException {
		// Builds the definition from reps with this method as owner, then applies the same checks
		// as the other overload. The fill-in step below tests reps rather than the definition's
		// own list.
		TMethodDefinition defNew = new TMethodDefinition(reps,this);

		// Cannot add more than one definition if there are no representations defined 
		// for this schema!
		if (getOwner().getOwner().getRepresentations().size() == 0 && definitions.size() == 1) {
			throw new DefinitionException(
				"Cannot add more than one definition if there are no representations defined for this schema! ");
		}
	
		// to test if there is no 0 reps definitions
		int i = 0;
		Iterator iterDefs = definitions.listIterator();
    	while (iterDefs.hasNext()) {
    		i = i + 1;
    		TMethodDefinition defIt = (TMethodDefinition) iterDefs.next();
    		if (getOwner().getOwner().getRepresentations().size() > 0 && definitions.size() >= 1 && defIt.getRepresentations().size() == 0) {
    			throw new DefinitionException("Definition no " + i + " of " + this.getOwner().getName() + "." 
    	                 + this.getName() + " has no representations associated. Cannot add a new definition! ");
    		}
    	}

    	// To test if this new method definition has the same representations as another definition. If so => throw exception
		TList newRepresentations = defNew.getRepresentations();
		Iterator iter = getRepresentations().listIterator();
		while (iter.hasNext()) {
			TRepresentation repres = (TRepresentation) iter.next();
			
			if (newRepresentations.contains(repres)){
				System.out.println("TMethod.addDefinition: YES" + newRepresentations.size() + " cont " + repres.getName());
				throw new DefinitionException("A definition exists for this representation " + repres.getName());
			}
		}
		// Cannot add any more definitions if there are no more representations!
		if (getRepresentationsRest().size() == 0 && definitions.size() > 0) {
			throw new DefinitionException(
				"Cannot add more definitions since there are no more representations available! ");
		}
		// Adding all remaining reps
		if (reps.size() == 0 && definitions.size() > 0) {
			Iterator iterReps = this.getRepresentationsRest().iterator();
			while (iterReps.hasNext()) {
				TRepresentation rep = (TRepresentation) iterReps.next();
				// add this representation to the definition
				defNew.addRepresentation(rep);
			}
		}
		definitions.add(defNew);
		// add this new method definition in all subtypes
		addMethodDefInSubtypes(defNew);
		
		// Returned so callers such as addMethodDefInSubtypes can set its redeclaration kind and
		// references.
		return defNew;
	}
	
	

	private TList getRepresentationsRest() {
		// Yields the owner's representations minus those this method covers. Example: owner has A,
		// B, C and the definitions cover A, giving [B, C]. If no definition has representations,
		// getRepresentationsAll falls back to the owner's list and the result is empty.
		TList listObj = getOwner().getRepresentationsAll();
		TList listAtt = getRepresentationsAll();

		listObj.removeAll(listAtt);
		return listObj;
	}

	public TList getDefinitions() {
		return new TList(definitions);
	}

	/**
	 * Returns the first definition whose representations include every element of repres, or null.
	 */
	public TMethodDefinition getDefinitionFor(TList repres) {

		Iterator iter = definitions.listIterator();
		while (iter.hasNext()) {
			TMethodDefinition def = (TMethodDefinition) iter.next();

			if (def.getRepresentations().containsAll(repres)) {
				return def;
			}
		}
		return null;
	}

	public TMethodDefinition getDefinitionFor(TRepresentation repres) {

		Iterator iter = definitions.listIterator();
		while (iter.hasNext()) {
			TMethodDefinition def = (TMethodDefinition) iter.next();

			// A null repres matches the first definition with no representations; otherwise the
			// first definition containing repres wins.
			if ((def.getRepresentations().isEmpty()) && (repres == null)) {
				return def;
			} else
				if (def.getRepresentations().contains(repres)) {
					return def;
				}
		}
		return null;
	}

	protected boolean contains(TRepresentation repres, TMethodParameter param) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return false;
		}
		return def.contains(param);
	}

	protected boolean isParameterNameUnique(TRepresentation repres, String name) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			// Without a covering definition there is nothing to clash with, so any name counts as
			// unique.
			return true;
		}
		return def.isParameterNameUnique(name);
	}

	public int getRedeclarationKind(TRepresentation repres) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			// 0 stands for no definition covering repres.
			return 0;
		}
		return def.getRedeclarationKind();
	}

	public void setRedeclarationKind(TRepresentation repres, int kind) {
		// The constant is checked before the lookup, so an invalid kind throws even when no
		// definition matches.
		if (!StructureConstants.isValidInheritanceConstant(kind)) {
			throw new IllegalArgumentException("Use one of the defined constants");
		}
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return;
		}
		def.setRedeclarationKind(kind);
	}

	public void removeDefinition(TMethodDefinition def) throws InvalidDeleteException {

		if (def == null) {
			return;
		}

		// kinds above 200 denote inherited definitions
		if (def.getRedeclarationKind() > StructureConstants.NONE) {
			throw new InvalidDeleteException(
				"Cannot remove an attribute definition inherited!");
		}

		// A method must keep at least one definition, so the last one cannot be removed.
		if (definitions.size() == 1) {
			throw new InvalidDeleteException(
				"Delete definition not possible. You cannot have an method with no definition!");
		}

		if (definitions.contains(def)) {
			definitions.remove(def);
		}

		// Runs whether or not def was in this method's list.
		def.removeThisFromReferenced();
	}

	protected void removeDefinition(TMethodDefinition def, boolean forced)
		throws InvalidDeleteException {
		// Skips the inherited and last-definition checks; when forced is false nothing happens.
		if (forced) {
			if (definitions.contains(def)) {
				definitions.remove(def);
			}

			def.removeThisFromReferenced();
		}
	}

	public void removeAllRedeclares(TRepresentation repres) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return;
		}
		def.removeAllRedeclares();
	}

	public TList getRedeclares(TRepresentation repres) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return null;
		}
		return def.getRedeclares();
	}

	public TList getHides(TRepresentation repres) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return null;
		}
		return def.getHides();
	}

	public TList getPlainInheritanceReference(TRepresentation repres) {
		TMethodDefinition def = getDefinitionFor(repres);
		if (def == null) {
			return null;
		}
		return def.getPlainInheritanceReference();
	}

	protected void removeAllDefinitions() {
		// Only empties the list; copyTo and addMethodDefInSubtypes use this to drop the
		// constructor's default definition.
		definitions.clear();
	}

	public boolean isInherited() {
		TList defs = definitions;
		for (int i = 0; i < defs.size(); i++) {
			// Any definition with a kind above NONE marks the whole method as inherited.
			if (((TMethodDefinition) defs.get(i)).getRedeclarationKind() > StructureConstants.NONE) {
				return true;
			}
		}
		return false;
	}
 
	public void setName(String name) throws InvalidNameException {
		
		if (isInherited()) {
			throw new InvalidNameException(
					"It is not possible to rename an inherited property");
		}

		// Without an owner the call leaves the name unchanged.
		if (owner != null) {
		
			if (getName() == null) {
				super.setName(name);
				return;
			}

			// remove references to this method in subtypes
			try {
				// Subtype entries are removed while the old name is still set and re-added after
				// the rename, one per direct subtype link.
				getOwner().removeMethodInSubtypes(this);
			} catch (InvalidDeleteException exc) {
				throw new InvalidNameException(exc.getMessage());
			}

			// rename the method
			super.setName(name);

			// add references to this property in subtypes
			Iterator it = getOwner().getSubTypes().iterator();
			while (it.hasNext()) {
				TType subtype = ((TIsa) it.next()).getChild();
				getOwner().addMethodInSubtype(this, subtype);
			}
		}
		
	}

	protected void addMethodDefInSubtypes(TMethodDefinition methDef) {
		System.out.println("Adding in subtypes");
		// For each direct subtype: with no same-named method, a new PLAIN method is created there;
		// otherwise the existing method's compatible definitions are linked to methDef, or a new
		// PLAIN definition is added. Failures are printed and that subtype is skipped.
		TMethod method = methDef.getOwner();
		
		// Add the definition in each subtype of the owner
		Iterator it = getOwner().getSubTypes().iterator();
		TMethod plainMethod = null;
		TMethod methodSubtype = null;
		TMethodDefinition plainDefinition = null;
		while (it.hasNext()) {
			// getSubTypes yields TIsa links, and the subtype is the child of each link.
			TType subtype = ((TIsa) it.next()).getChild();

			TList methodsSubtype = subtype.getMethods();
			methodSubtype = getOwner().checkMethodNameInSubtypes(method, methodsSubtype);
			if (methodSubtype == null) {
				try {
					// The constructor itself propagates further down and gives the new method a
					// default definition, which is cleared next.
					plainMethod = new TMethod(method.getName(), subtype);
					TList plainMethodDefinitions = method.getDefinitions();
					Iterator iterDefs = plainMethodDefinitions.iterator();
					plainDefinition = null;
					plainMethod.removeAllDefinitions();
					try {
						// The inherited definition gets exactly methDef's representations.
						plainDefinition = plainMethod.addDefinition(methDef.getRepresentations());
					} catch (DefinitionException exc) {
						System.out.println("TMethod.addMethodDefInSubtypes: 1 exception in adding plain methos def ..");
					}
					// A failed add leaves plainDefinition null, and this subtype is skipped.
					if (plainDefinition == null) {
						continue;
					}
					// PLAIN with a reference to methDef marks it as inherited unchanged from the
					// supertype.
					plainDefinition.setRedeclarationKind(StructureConstants.PLAIN);
					plainDefinition.addPlainInheritanceReference(methDef);

				} catch (InvalidNameException exc) {
					System.out.println("TMethod.addMethodDefInSubtypes: exception in adding method inherited plain..");
				}
			} else {
				// There is one method definition with same name in the subtype
				plainDefinition = null;

				// split definitions and then add it
				owner.splitDefinitionsSubtype(method, methodSubtype);

				// The subtype method's definitions are read after the split, so the compatibility
				// test sees the split result.
				TList methodSubtypeDefs = methodSubtype.getDefinitions();
				TList methodSubtypeDefsR = owner.getCompatibleMethDef(methDef, methodSubtypeDefs);
				if (methodSubtypeDefsR.size() > 0) {
					for (int iDefs = 0; iDefs < methodSubtypeDefsR.size(); iDefs++) {
						TMethodDefinition methodSubtypeDef = (TMethodDefinition) methodSubtypeDefsR.get(iDefs);
						// An already-plain definition only gains another source reference.
						if (methodSubtypeDef.getRedeclarationKind() == StructureConstants.PLAIN) {
							methodSubtypeDef.addPlainInheritanceReference(methDef);
						}
						else if (methodSubtypeDef.getRedeclarationKind() == StructureConstants.NONE) {
							// A definition the subtype declared itself now counts as an OVERLOAD:
							// it refers to methDef and hides it.
							methodSubtypeDef.setRedeclarationKind(StructureConstants.OVERLOAD);
							methodSubtypeDef.addPlainInheritanceReference(methDef);
							methodSubtypeDef.addHides(methDef);
						}
						else {
							// Any other redeclaration kind keeps its kind and gains both the
							// reference and the hide.
							methodSubtypeDef.addPlainInheritanceReference(methDef);
							methodSubtypeDef.addHides(methDef);
						}
					}
				} else {
					TMethodDefinition plainDefinition3 = null;
					try {
						// No compatible definition exists, so methDef's representations get a new
						// PLAIN definition in the subtype method.
						plainDefinition3 = methodSubtype.addDefinition(methDef.getRepresentations());
					} catch (DefinitionException exc) {
						System.out.println("TMethod.addMethodDefInSubtypes: 3 exception in adding plain attribute def .." + exc.getMessage());
					}
					if (plainDefinition3 == null) {
						continue;
					} else {
						plainDefinition3.setRedeclarationKind(StructureConstants.PLAIN);
						plainDefinition3.addPlainInheritanceReference(methDef);
					}
				}
			}
		}
		
	}	
		
}
