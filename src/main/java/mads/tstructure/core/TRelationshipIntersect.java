package mads.tstructure.core;

/**
 * This class represents a INTERSECT link.In its current implementation, acts
 * only as a placeholder: don't carries any additional information.
 */
public class TRelationshipIntersect extends TRelationshipTopological {
	
	/**
	 * The Constructor.
	 * @param owner Relationship type to which this entity belongs.
	 */
	public TRelationshipIntersect(TRelationshipType owner)
	{
		// No predefined role names, so any name passes; only the topological rules apply.
		super("Intersect",owner);
	}
	
}
