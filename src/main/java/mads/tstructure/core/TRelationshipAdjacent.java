package mads.tstructure.core;

/**
 * <b>TRelationshipAdjacent regroups all TRelationshipType which belongs
 * to Adjacent type in geographical information system.</b>.<br>
 *
 */

public class TRelationshipAdjacent
    extends TRelationshipTopological {
  /**
   * Creates an instance of Adjacent relationship
   *
   */
  public TRelationshipAdjacent(TRelationshipType owner) {
    // The kind name is fixed to "Adjacent".
    super("Adjacent", owner);
  }

}
