package mads.tstructure.core;

import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Class TAttributeDerived represent a derivation kind definition (OO concept)
 * Derivation rules are considered as elements of the conceptual schema structure and
 * are connected and have corrispondent elements in the code.
 * 
 */

public class TAttributeDerived extends TAttributeKind {

	private static final int SELF = 100;
	private static final int RELATION = 101;
	private static final int OBJECT = 102;
	private TDomainMethod domainMethod;
	private TMethodDefinition tMethodDefinition;
	private TAttributeReference attributeReference;
	private String function;
	/**
	 * setType stores any int here without checking it against the constants above.
	 */
	private int radioType;

	public TAttributeDerived(TAttributeDefinition owner) {
		super(owner);
	}

	// TAttributeReference
	/**
	 * Get the TAttributeReference that refer an attribute necessary for the
	 * derivation.
	 * 
	 * @return a TAttributeReference.
	 */
	public TAttributeReference getAttributeReference() {
		return attributeReference;
	}

	public void setAttributeReference(TAttributeReference attributeReference) {
		this.attributeReference = attributeReference;
	}

	// DomainMethod
	/**
	 * This mechanism allow to define a DomainMethod that
	 * define the behavior od the derivation rules.
	 * 
	 * @return DomainMethod.
	 */
	public TDomainMethod getDomainMethod() {
		return this.domainMethod;
	}

	public void setDomainMethod(TDomainMethod method) {
		// A domain method and a method definition exclude each other: setting one clears the
		// other.
		this.domainMethod = method;
		this.tMethodDefinition = null;
	}

	// TMethodDefinition
	public TMethodDefinition getTMethodDefinition() {
		return tMethodDefinition;
	}

	public void setTMethodDefinition(TMethodDefinition tMethodDefinition) {
		this.tMethodDefinition = tMethodDefinition;
		domainMethod = null;
	}

	// TYPE
	/**
	 * Type of derivation: SELF, RELATION or OBJECT.
	 * 
	 * @return int the derivation type.
	 */
	public int getType() {
		return this.radioType;
	}

	public void setType(int type) {
		this.radioType = type;
	}

	// FUNCTION
	public void setFunction(String function) {
		this.function = function;
	}

	public String getFunction() {
		return this.function;
	}

	// OWNER
	public void setOwner(TAttributeDefinition owner) {
		// Rebinds this kind to another definition, which is why defOwner is protected in
		// TAttributeKind.
		this.defOwner = owner;
	}

	public void validate() throws InvalidElementException {
		// Both the function and the attribute reference are required. The message names the
		// attribute by walking from the kind to its definition, to the attribute, to the
		// attribute's owner.
		if ((this.function == null) || (this.attributeReference == null)) {
			throw new InvalidElementException(
			"Derivation formula not defined correctly in attribute '"
			+ getOwner().getOwner().getOwner().getName()
			+ "."
			+ getOwner().getOwner().getName()
			+ "'");
		}
	}
}
