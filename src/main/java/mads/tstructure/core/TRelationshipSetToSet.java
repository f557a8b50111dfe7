package mads.tstructure.core;

/**
 * This class represents a SET TO SET link.In its current implementation, acts
 * only as a placeholder: don't carries any additional information.
 */
public class TRelationshipSetToSet extends TRelationshipKind {

	/**
	 * The Constructor.
	 * @param owner Relationship type to which this entity belongs.
	 */
	public TRelationshipSetToSet(TRelationshipType owner) {
		// Adds no role names and no rules, so any role name and any number of roles pass.
		super("Set to set",owner);
	}

}
