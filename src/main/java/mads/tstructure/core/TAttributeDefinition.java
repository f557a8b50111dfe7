/*
 * Holds one definition of an attribute: its cardinality, its kind object (simple, complex or
 * derived), representations, space and time variance, and its links to inherited definitions. The
 * redeclaration kind decides which of three link lists (plain references, redeclarations, hidden
 * definitions) hold entries, and setRedeclarationKind moves entries between them when the kind
 * changes. Adding a plain inheritance link also records a back-link in the target, and
 * removeThisFromReferenced walks those back-links to detach or delete subtype definitions.
 * Representation changes on a definition already registered with its owner attribute remove it
 * from the owner and add it back. clone copies links according to the redeclaration kind and
 * builds a fresh kind object through setClonedValues.
 */
package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Class TAttributeDefinition represents the definition of an TAttribute.
 * 
 * A definitions defines attribute cardinality and represents values and kind
 * definition, eventually empty. The class contain dependencies, and constraint
 * information. Reference of attribute definition, to any other structure type
 * definition are kept in instances of this class, which think to all cases
 * inheritance, derived and so on. TAttributeSimple, TAttibutes,
 * TAttributeComplex and TAttrubuteReference implements all functionalities need
 * to the different kind of reference.
 * 
 */
public class TAttributeDefinition implements Serializable, Cloneable {
	/**
	 * Attribute holding this definition; delete and the representation setters act through it, and
	 * addRepresentation also reads the owner's own owner.
	 */
	private TAttribute owner;
	private boolean rstamp;
	private TSpatialVariance spatialVariance;
	private TTimeVariance timeVariance;
	private TCardinality cardinality;
	/**
	 * Definitions this one depends on; addDependency refuses to store the same one twice.
	 */
	private TList dependency = new TList();
	/**
	 * Back-links filled when another definition calls addPlainInheritanceReference with this one;
	 * removeThisFromReferenced reads them to update those definitions.
	 */
	private TList refFromInheritance = new TList(); // Where we are referenced as
													// for plain inheritance
	private TList refFromDerived = new TList(); // Where are we are referenced as
												// for Derived
	private TList refFromDependency = new TList(); // Where we are referenced as
													// for Dependency
	private TList refFromIsaClusterDiscriminant = new TList(); // Where we are
																// referenced
																// as for Isa
																// Cluster
																// discriminant
	private TList refFromSpacevarying = new TList(); // Where we are referenced
														// as for Space varying
	private TList refFromTimestamped = new TList(); // Where we are referenced
													// as for Timestamped
	private TList representations = new TList();
	/**
	 * Starts as NONE; it decides which of the three lists below may hold entries and which of them
	 * clone copies.
	 */
	private int redeclarationKind = StructureConstants.NONE;
	/**
	 * Definitions this one refines or redefines; validate requires each of them to have the same
	 * kind class as this one.
	 */
	private final TList redeclares = new TList();
	/**
	 * Inherited definitions; each one added here also gets this definition in its
	 * refFromInheritance.
	 */
	private final TList plainReferences = new TList();
	/**
	 * Filled mainly when the kind becomes OVERLOAD, from the plain references and the
	 * redeclarations.
	 */
	private final TList hides = new TList();
	private TAttributeKind kindDefinition;

	/**
	 * A null list keeps the empty default; a non-null list is stored as given, so the caller's
	 * list and this definition share it.
	 */
	protected TAttributeDefinition(TList reps, TAttribute owner) {
		if (reps != null) {
			this.representations = reps;
		}
		this.owner = owner;
	}

	// OWNER
	public TAttribute getOwner() {
		return owner;
	}

	protected void setOwner(TAttribute owner) {
		this.owner = owner;
	}

	// Rstamp

	public boolean isRStamped() {
		return rstamp;
	}

	public void setRStamp(boolean stamp) {
		rstamp = stamp;
	}

	// SPACE VARIANT
	public TSpatialVariance getSpatialVariance() {
		return spatialVariance;
	}

	public void setSpatialVariance(TSpatialVariance variance) {
		this.spatialVariance = variance;
	}

	// TEMPORALMENT VARIANT
	public TTimeVariance getTimeVariance() {
		return timeVariance;
	}

	public void setTimeVariance(TTimeVariance variance) {
		this.timeVariance = variance;
	}

	// CARDINALITY
	public TCardinality getCardinality() {
		return cardinality;
	}

	public void setCardinality(TCardinality cardinality) {
		this.cardinality = cardinality;
	}

	// DEPENDENCY
	public TList getDependency() {
		return dependency;
	}

	/**
	 * Throws InvalidElementException when dependDef is already in the list, so each definition
	 * appears at most once.
	 */
	public void addDependency(TAttributeDefinition dependDef)
			throws InvalidElementException {
		if (!this.dependency.contains(dependDef)) {
			this.dependency.add(dependDef);
		} else {
			throw new InvalidElementException("Element already exist");
		}
	}

	public void removeDependency(TAttributeDefinition dependDef) {
		if (this.dependency.contains(dependDef)) {
			this.dependency.remove(dependDef);
		}
	}

	/**
	 * Returns at once when no kind is set. For REFINE or REDEFINE it compares the class name of
	 * this kind with the kind of each redeclared definition; a redeclared definition without a
	 * kind gives "", which never matches, so it fails too. Example: this definition is simple and
	 * refines a complex one, so the names differ and the exception names both attributes.
	 */
	protected void validate() throws InvalidElementException {
		if (kindDefinition == null) {
			return;
		}
		String thisKindDefClass = kindDefinition.getClass().toString();
		if ((redeclarationKind == StructureConstants.REFINE)
				|| (redeclarationKind == StructureConstants.REDEFINE)) {
			Iterator iter = redeclares.iterator();
			String defKindClass = "";
			TAttributeDefinition attribDef;
			while (iter.hasNext()) {
				attribDef = (TAttributeDefinition) iter.next();
				defKindClass = (attribDef.getKindDefinition() == null) ? ""
						: attribDef.getKindDefinition().getClass().toString();
				if (defKindClass.compareTo(thisKindDefClass) != 0) {
					throw new InvalidElementException(
							"The kind (simple, complex, derived) of attribute "
									+ this.getOwner().getOwner().getName()
									+ "."
									+ this.getOwner().getName()
									+"\n not compatible with the one re(de)fined "
									+attribDef.getOwner().getOwner().getName()
									+"."
									+ attribDef.getOwner().getName()
									+".");
				}
			}
		}
		// Runs only after the kind classes agree, so checks that cast to the same kind (such as
		// the domain check in TAttributeSimple) see matching kinds.
		kindDefinition.validate();
	}

	// DELETION
	public void delete() throws InvalidDeleteException {
		this.owner.removeDefinition(this);
	}

	/**
	 * Asks the owner to remove this definition with children as given. With force true, a failed
	 * removal is ignored; with force false the failure is thrown again with the same message.
	 */
	public void delete(boolean force, boolean children)
			throws InvalidDeleteException {
		try {
			this.owner.removeDefinition(this, true, children);
		} catch (InvalidDeleteException exc) {
			if (!force) {
				throw new InvalidDeleteException(exc.getMessage());
			}
		}
	}

	/**
	 * Detaches the definitions that point at this one before it is removed: derived kinds lose
	 * their attribute reference, and subtype definitions lose their inheritance links.
	 */
	protected void removeThisFromReferenced() throws InvalidDeleteException {
		// Referred by DERIVED
		// Now we iterate on all reference objects
		Iterator derivedIter = this.refFromDerived.iterator();
		while (derivedIter.hasNext()) {
			TAttributeDefinition attDef = (TAttributeDefinition) derivedIter
					.next();
			TAttributeKind attDefKind = attDef.getKindDefinition();
			if (attDefKind instanceof TAttributeDerived) {
				((TAttributeDerived) attDefKind).setAttributeReference(null);
			}
		}
		// Referred by INHERITANCE
		Iterator inheritanceIter = ((TList) this.refFromInheritance.clone())
				.iterator();
		while (inheritanceIter.hasNext()) {
			TAttributeDefinition attribDef = (TAttributeDefinition) inheritanceIter
					.next();
			TAttribute attributSubtype = attribDef.getOwner();
			// A plain-inherited subtype definition is dropped only when this was its last plain
			// reference. It is then reset to NONE and deleted by force with its children, and its
			// attribute is deleted too if no definitions remain. Example: a subtype inheriting
			// from two supertypes keeps its definition when one of them goes.
			if (attribDef.getRedeclarationKind() == StructureConstants.PLAIN) {
				// delete attribute
				attribDef.removePlainInheritanceReference(this);
				if (attribDef.getPlainInheritanceReference().size() == 0) {
					attribDef.setRedeclarationKind(StructureConstants.NONE);
					attribDef.delete(true, true);
					if (attributSubtype.getDefinitions().size() == 0) {
						attributSubtype.delete();
					}
				}
			} else {
				// For redeclaring definitions, this is removed from all three lists. Setting
				// OVERLOAD rebuilds hides from the remaining plain references and redeclarations.
				// The later check then resets the kind to NONE whenever no plain references
				// remain, even if hidden definitions are left.
				attribDef.removePlainInheritanceReference(this);
				attribDef.removeHides(this);
				attribDef.removeRedeclares(this);
				if ((attribDef.getHides().size() == 0)
						&& (attribDef.getPlainInheritanceReference().size() == 0)) {
					attribDef
							.setRedeclarationKind(StructureConstants.NONE);
				} else {
					attribDef.setRedeclarationKind(StructureConstants.OVERLOAD);
				}
				if (attribDef.getPlainInheritanceReference().size() == 0) {
					attribDef.setRedeclarationKind(StructureConstants.NONE);
				}
			}
		}
	}

	// INHERITANCE
	public int getRedeclarationKind() {
		return this.redeclarationKind;
	}

	/**
	 * Rejects values that StructureConstants does not accept with IllegalArgumentException. Values
	 * other than PLAIN and OVERLOAD are stored without touching the lists.
	 */
	public void setRedeclarationKind(int kind) {
		if (!StructureConstants.isValidInheritanceConstant(kind)) {
			throw new IllegalArgumentException("Use one of the defined constants");
		}
		this.redeclarationKind = kind;
		// PLAIN turns every hidden and redeclared definition into a plain reference and records
		// the back-links. It then clears both lists, drops the kind and clears the cardinality.
		// Through setKindDefinition, dropping a complex kind also deletes its component
		// attributes.
		if (kind == StructureConstants.PLAIN) {
			Iterator iter = hides.iterator();
			while (iter.hasNext()) {
				this.addPlainInheritanceReference((TAttributeDefinition) iter
						.next());
			}
			iter = redeclares.iterator();
			while (iter.hasNext()) {
				this.addPlainInheritanceReference((TAttributeDefinition) iter
						.next());
			}
			hides.clear();
			redeclares.clear();
			this.setKindDefinition(null);
			this.setCardinality(null);
			return;
		}
		// OVERLOAD rebuilds hides from the plain references plus the redeclarations and empties
		// redeclares; the plain references stay.
		if (kind == StructureConstants.OVERLOAD) {
			hides.clear();
			Iterator iter = plainReferences.iterator();
			while (iter.hasNext()) {
				this.addHides((TAttributeDefinition) iter.next());
			}
			iter = redeclares.iterator();
			while (iter.hasNext()) {
				this.addHides((TAttributeDefinition) iter.next());
			}

			redeclares.clear();
			return;
		}
	}

	public void addRedeclares(TAttributeDefinition property) {
		if (redeclares.contains(property)) {
			return;
		}
		redeclares.add(property);
	}

	public void removeAllRedeclares() {
		redeclares.clear();
	}

	public void removeRedeclares(TAttributeDefinition property) {
		if (redeclares.contains(property)) {
			redeclares.remove(property);
		}
	}

	public void addHides(TAttributeDefinition property) {
		if (hides.contains(property)) {
			return;
		}
		hides.add(property);
	}

	public void removeHides(TAttributeDefinition property) {
		if (hides.contains(property)) {
			hides.remove(property);
		}
	}

	/**
	 * The duplicate check also keeps the back-link from being added twice, because
	 * addReferencedFromInheritance does not check for duplicates itself.
	 */
	public void addPlainInheritanceReference(TAttributeDefinition property) {
		if (plainReferences.contains(property)) {
			return;
		}
		plainReferences.add(property);
		property.addReferencedFromInheritance(this);
	}

	/**
	 * The back-link is removed even when property was not in the list.
	 */
	public void removePlainInheritanceReference(TAttributeDefinition property) {
		if (this.plainReferences.contains(property)) {
			this.plainReferences.remove(property);
		}
		property.removeReferencedFromInheritance(this);
	}

	/**
	 * Returns the internal list, so changes made through it bypass the back-link bookkeeping.
	 */
	public TList getPlainInheritanceReference() {
		return plainReferences;
	}

	public TList getRedeclares() {
		return this.redeclares;
	}

	public TList getHides() {
		return this.hides;
	}

	// REPRESENTATION
	public void addRepresentation(TRepresentation repres) {
		if (!this.owner.getOwner().getRepresentationsAll().contains(repres)) {
			return;
		}
		if (this.owner.getRepresentations().contains(repres)) {
			return;
		}
		if (this.owner.getDefinitions().contains(this)) {
			try {
				this.delete(true, false);
			} catch (InvalidDeleteException exc) {
				System.out
						.println("TAttributeDefinition.addRepresentation: "
								+ exc.getMessage());
			}
			this.representations.add(repres);
			try {
				this.owner.addDefinition(this);
			} catch (DefinitionException exc) {
				System.out
						.println("TAttributeDefinition.addRepresentation: "
								+ exc.getMessage());
			}
		} else {
			this.representations.add(repres);
		}
	}

	/**
	 * Same remove, change and re-add sequence as addRepresentation, except that it does not check
	 * whether the owner attribute already lists the representation.
	 */
	public void removeRepresentation(TRepresentation repres) {
		if (!this.owner.getOwner().getRepresentationsAll().contains(repres)) {
			return;
		}
		if (this.owner.getDefinitions().contains(this)) {
			try {
				this.delete(true, false);
			} catch (InvalidDeleteException exc) {
				System.out
						.println("TAttributeDefinition.removeRepresentation: "
								+ exc.getMessage());
			}
			this.representations.remove(repres);
			try {
				this.owner.addDefinition(this);
			} catch (DefinitionException exc) {
				System.out
						.println("TAttributeDefinition.removeRepresentation: "
								+ exc.getMessage());
			}
		} else {
			this.representations.remove(repres);
		}
	}

	public void removeAllRepresentations() {
		if (this.representations != null) {
			this.representations.clear();
		}
	}

	/**
	 * Returns a copy; changing it leaves this definition unchanged.
	 */
	public TList getRepresentations() {
		return new TList(this.representations);
	}

	public TList getRepresentationsInferred() {
		return new TList(this.owner.getRepresentationsInferred());
	}

	/**
	 * Uses this definition's own representations when there are any, otherwise those inferred from
	 * the owner attribute; an empty own list therefore means "inherit".
	 */
	public TList getRepresentationsAll() {
		if (this.representations.size() > 0) {
			return new TList(this.representations);
		} else {
			return getRepresentationsInferred();
		}
	}

	/**
	 * Compares only counts: if this definition has as many representations as the owner's owner,
	 * it returns an empty list. Example: 2 own and 2 on the owner's owner gives an empty list even
	 * if the members differ.
	 */
	public TList getRepresentationsDiff() {
		if (this.getRepresentations().size() == this.owner.getOwner()
				.getRepresentations().size()) {
			return new TList();
		} else {
			return new TList(this.representations);
		}
	}

	// NATURE
	public TAttributeKind getKindDefinition() {
		return this.kindDefinition;
	}

	/**
	 * An equal kind is kept as is. When a complex kind is replaced, including by null, its
	 * component attributes are deleted first. A failed delete is printed, and the replacement goes
	 * ahead anyway.
	 */
	public void setKindDefinition(TAttributeKind kindDefinitionNew) {
		if (this.kindDefinition != null) {
			if (this.kindDefinition.equals(kindDefinitionNew)) {
				return;
			}
			if (kindDefinition instanceof TAttributeComplex) {
				try {
					((TAttributeComplex) this.kindDefinition).delete();
				} catch (InvalidDeleteException exc) {
					System.out
							.println("TAttributeDefinition.setKindDefinition: Cannot delete the component attributes when setting the kind of definition! "
									+ exc.getMessage());
				}
			}
		}
		this.kindDefinition = kindDefinitionNew;
	}

	// ADD COMPONENT ATTRIBUTE
	public void addAttribute(TAttribute attribute) {
		if (!(kindDefinition instanceof TAttributeComplex)) {
			return;
		}
		((TAttributeComplex) kindDefinition).addComponentAttribute(attribute);
	}

	// REFERENCED FROM
	public void addReferencedFromInheritance(TAttributeDefinition ref) {
		refFromInheritance.add(ref);
	}

	public void removeReferencedFromInheritance(TAttributeDefinition ref) {
		if (refFromInheritance.contains(ref)) {
			refFromInheritance.remove(ref);
		}
	}

	public TList getReferencedFromInheritance() {
		return refFromInheritance;
	}

	public void addReferencedFromDerived(TAttributeDefinition ref) {
		refFromDerived.add(ref);
	}

	public void removeReferencedFromDerived(TAttributeDefinition ref) {
		if (refFromDerived.contains(ref)) {
			refFromDerived.remove(ref);
		}
	}

	public void addReferencedFromDependency(TAttributeDefinition ref) {
		refFromDependency.add(ref);
	}

	public void removeReferencedFromDependency(TAttributeDefinition ref) {
		if (refFromDependency.contains(ref)) {
			refFromDependency.remove(ref);
		}
	}

	public void addReferencedFromIsaClusterDiscriminant(TAttributeDefinition ref) {
		refFromIsaClusterDiscriminant.add(ref);
	}

	public void removeReferencedFromIsaClusterDiscriminant(
			TAttributeDefinition ref) {
		if (refFromIsaClusterDiscriminant.contains(ref)) {
			refFromIsaClusterDiscriminant.remove(ref);
		}
	}

	public void addReferencedFromSpacevarying(TAttributeDefinition ref) {
		refFromSpacevarying.add(ref);
	}

	public void removeReferencedFromSpacevarying(TAttributeDefinition ref) {
		if (refFromSpacevarying.contains(ref)) {
			refFromSpacevarying.remove(ref);
		}
	}

	public void addReferencedFromTimestamped(TAttributeDefinition ref) {
		refFromTimestamped.add(ref);
	}

	public void removeReferencedFromTimestamped(TAttributeDefinition ref) {
		if (refFromTimestamped.contains(ref)) {
			refFromTimestamped.remove(ref);
		}
	}

	/**
	 * The clone keeps the same owner but starts with an empty representation list. Setting the
	 * kind on the fresh clone moves nothing because its lists are still empty. NONE copies values
	 * only. PLAIN copies plain links only. REFINE and REDEFINE copy all three lists plus values.
	 * OVERLOAD copies plain links and hides plus values. Each plain link copied also registers the
	 * clone as a back-link in the target.
	 */
	public Object clone() {
		TList clonedReps = new TList();
		TAttributeDefinition clonedDef = new TAttributeDefinition(clonedReps,
				this.getOwner());
		if (clonedDef == null) {
			return null;
		}
		if (this.redeclarationKind == StructureConstants.NONE) {
			this.setClonedValues(clonedDef);
			return clonedDef;
		} else if (this.redeclarationKind == StructureConstants.PLAIN) {
			clonedDef.setRedeclarationKind(StructureConstants.PLAIN);
			Iterator it = plainReferences.iterator();
			while (it.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) it.next();
				clonedDef.addPlainInheritanceReference(attDef);
			}
			return clonedDef;
		} else if (this.redeclarationKind == StructureConstants.REFINE) {
			clonedDef.setRedeclarationKind(StructureConstants.REFINE);
			Iterator it = plainReferences.iterator();
			while (it.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) it.next();
				clonedDef.addPlainInheritanceReference(attDef);
			}
			it = redeclares.iterator();
			while (it.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) it.next();
				clonedDef.addRedeclares(attDef);
			}
			it = hides.iterator();
			while (it.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) it.next();
				clonedDef.addHides(attDef);
			}
			this.setClonedValues(clonedDef);
			return clonedDef;
		} else if (this.redeclarationKind == StructureConstants.REDEFINE) {
			clonedDef.setRedeclarationKind(StructureConstants.REDEFINE);
			Iterator it = plainReferences.iterator();
			while (it.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) it.next();
				clonedDef.addPlainInheritanceReference(attDef);
			}
			it = redeclares.iterator();
			while (it.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) it.next();
				clonedDef.addRedeclares(attDef);
			}
			it = hides.iterator();
			while (it.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) it.next();
				clonedDef.addHides(attDef);
			}
			this.setClonedValues(clonedDef);
			return clonedDef;
		} else if (this.redeclarationKind == StructureConstants.OVERLOAD) {
			clonedDef.setRedeclarationKind(StructureConstants.OVERLOAD);
			Iterator it = plainReferences.iterator();
			while (it.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) it.next();
				clonedDef.addPlainInheritanceReference(attDef);
			}
			it = hides.iterator();
			while (it.hasNext()) {
				TAttributeDefinition attDef = (TAttributeDefinition) it.next();
				clonedDef.addHides(attDef);
			}
			this.setClonedValues(clonedDef);
			return clonedDef;
		}
		return clonedDef;
	}

	/**
	 * The clone gets a new kind object owned by the clone. For a simple kind the domain is shared,
	 * registering the new kind as a user, and cardinality, stamp and variances are copied by
	 * reference. A complex kind copies the same values, but no component attributes are copied
	 * here. A derived kind gets only an empty derived kind, without function, reference,
	 * cardinality or variances.
	 */
	private void setClonedValues(TAttributeDefinition clonedDef) {
		if (this.getKindDefinition() instanceof TAttributeSimple) {
			clonedDef.setKindDefinition(new TAttributeSimple(clonedDef));
			clonedDef.setCardinality(this.getCardinality());
			((TAttributeSimple) clonedDef.getKindDefinition()).setDomain(((TAttributeSimple) this
					.getKindDefinition()).getDomain());
			clonedDef.setRStamp(this.isRStamped());
			clonedDef.setSpatialVariance(this.getSpatialVariance());
			clonedDef.setTimeVariance(this.getTimeVariance());
		}
		if (this.getKindDefinition() instanceof TAttributeComplex) {
			clonedDef.setKindDefinition(new TAttributeComplex(clonedDef));
			clonedDef.setCardinality(this.getCardinality());
			clonedDef.setRStamp(this.isRStamped());
			clonedDef.setSpatialVariance(this.getSpatialVariance());
			clonedDef.setTimeVariance(this.getTimeVariance());
		}
		if (this.getKindDefinition() instanceof TAttributeDerived) {
			clonedDef.setKindDefinition(new TAttributeDerived(clonedDef));
		}

	}
}
