package mads.tstructure.core;

/**
 * Class TAttributeReference rapresent an attribute reference as specialization
 * of the generic TReference class. This implements the capabilities to refer,
 * from a given Attributedefinition, another attribute step in the structure
 * defined with TStructure. TAttributeReference represent the way of represent
 * reference holded in in the derived rules.
 * 
 */

public class TAttributeReference extends TReference {
	private TAttributeDefinition referredAttributeDefinition;

	public TAttributeReference(TAttributeDefinition ownerAttributeDefinition) {
		super(ownerAttributeDefinition);
	}

	public void setReferredAttributeDefinition(TAttributeDefinition def) {
		// Keeps the back-link in step: the previous target drops attribDefOwner from its derived
		// list and the new target records it. This lets deleting the target clear this reference.
		if (referredAttributeDefinition != null) {
			referredAttributeDefinition
			.removeReferencedFromDerived(attribDefOwner);
		}
		this.referredAttributeDefinition = def;
		def.addReferencedFromDerived(attribDefOwner);
	}

	public TAttributeDefinition getReferredAttributeDefinition() {
		return referredAttributeDefinition;
	}
}
