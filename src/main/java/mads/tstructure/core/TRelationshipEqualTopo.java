package mads.tstructure.core;

/**
 * This class represents a EQUAL link.In its current implementation, acts
 * only as a placeholder: don't carries any additional information.
 */
public class TRelationshipEqualTopo extends TRelationshipTopological
{
	
	/** The Constructor.  */
	public TRelationshipEqualTopo(TRelationshipType owner)
	{
		// Shares the short name "Equal" with the synchronization kind but is checked by
		// topological rules.
		super("Equal",owner);
	}
	
}
