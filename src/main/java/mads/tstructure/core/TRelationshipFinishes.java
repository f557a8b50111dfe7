package mads.tstructure.core;

/**
 * This class represents a FINISHES link.In its current implementation, acts
 * only as a placeholder: don't carries any additional information.
 */
public class TRelationshipFinishes extends TRelationshipSynchronization
{
	
	/**
	 * This is the contructor of the TRelationshipFinishes class.
	 * @param owner Relationship type to which this object belongs.
	 */
	public TRelationshipFinishes(TRelationshipType owner)
	{
		super("Finishes",owner);
	}
	
}
