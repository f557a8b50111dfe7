package mads.tstructure.core;

/**
 * This class represents a STARTS relationship. In its current implementation, acts
 * only as a placeholder: don't carries any additional information.
 */

public class TRelationshipStarts extends TRelationshipSynchronization {
	
	/**
	 * The constructor of the TRelationshipStarts class.
	 * @param owner Relationship type to which this object belongs.
	 */
	public TRelationshipStarts(TRelationshipType owner) {
		// No predefined role names; only the synchronization rules apply.
		super("Starts",owner);
	}

}
