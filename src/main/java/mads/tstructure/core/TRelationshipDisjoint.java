package mads.tstructure.core;

/**
 * This class represents a DISJOINT link.In its current implementation, acts
 * only as a placeholder: don't carries any additional information.
 */
public class TRelationshipDisjoint extends TRelationshipTopological
{
	
	/**
	 * The Constructor.
	 * @param owner Relationship type to which this entity belongs.
	 */
	public TRelationshipDisjoint(TRelationshipType owner)
	{
		// No predefined role names, so any role name is accepted; only the topological rules
		// apply.
		super("Disjoint",owner);
	}
	
}
