package mads.tstructure.core;

/**
 * <b> TRelationshipAssociation regroups all TRelationshipType which belongs
 * to Association type in geographical information system.</b>.<br>
 */
public class TRelationshipAssociation
    extends TRelationshipKind {

  /**
   * Creates an instance of Association relationship
   */
  public TRelationshipAssociation(TRelationshipType owner) {
    // The kind name is fixed to "Association".
    super("Association",owner);
  }

}
