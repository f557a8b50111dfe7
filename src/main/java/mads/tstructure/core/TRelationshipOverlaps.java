package mads.tstructure.core;

/**
 * This class represents a OVERLAPS link.In its current implementation, acts
 * only as a placeholder: don't carries any additional information.
 */
public class TRelationshipOverlaps extends TRelationshipSynchronization
{
	
	/**
	 * The Constructor.
	 * @param owner Relationship type to which this entity belongs.
	 */
	public TRelationshipOverlaps(TRelationshipType owner)
	{
		// No predefined role names; only the synchronization rules apply: at most two roles, all
		// temporal.
		super("Overlaps",owner);
	}
	
}
