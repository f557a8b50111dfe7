package mads.tstructure.core;

/**
 * This class represents a MEETS link.
 */
public class TRelationshipMeets extends TRelationshipSynchronization
{
	
	/**
	 * The Constructor.
	 * @param owner Relationship type to which this entity belongs.
	 */
	public TRelationshipMeets(TRelationshipType owner)
	{
		// No predefined role names; validate only checks for at most two roles, all temporal.
		super("Meets",owner);
	}
	
}
