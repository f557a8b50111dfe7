package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Abstract class TAttributeKind represents the Java interface related to
 * AttributeKind implemented by TAttributeDerived, TAttributeSimple, and
 * TAttributeComplex.
 * 
 */

public abstract class TAttributeKind implements Serializable {
	/**
	 * Protected so that subclasses can rebind it, as TAttributeDerived.setOwner does.
	 */
	protected TAttributeDefinition defOwner;

	public TAttributeKind(TAttributeDefinition owner) {
		this.defOwner = owner;
	}

	/**
	 * Called by TAttributeDefinition.validate after that method's own checks. Throws to report an
	 * incomplete or incompatible definition.
	 */
	protected abstract void validate() throws InvalidElementException;

	public TAttributeDefinition getOwner() {
		return defOwner;
	}
}
