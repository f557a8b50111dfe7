package mads.tstructure.core;

/**
 * This class represents a EQUALS link.In its current implementation, acts
 * only as a placeholder: don't carries any additional information.
 */
public class TRelationshipEqualSynchro extends TRelationshipSynchronization
{
	
	/** This is the contructor */
	public TRelationshipEqualSynchro(TRelationshipType owner)
	{
		// Shares the short name "Equal" with the topological kind but is checked by
		// synchronization rules.
		super("Equal",owner);
	}
	
}
