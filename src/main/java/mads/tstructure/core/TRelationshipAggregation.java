package mads.tstructure.core;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * <b> TRelationshipAggregation regroups all TRelationshipType which belongs
 * to Aggregation type in geographical information system.</b>.<br>
 */

public class TRelationshipAggregation
    extends TRelationshipKind {

  /**
   * Role names must match these strings exactly, including case and the space.
   */
  public static final String COMPOSED_OF = "Composed Of";
  public static final String COMPONENT_OF = "Component Of";
  /**
   * Creates an instance of Aggregation relationship
   */
  public TRelationshipAggregation(TRelationshipType owner) {
    super("Aggregation", owner);
    this.predefRoleNames.add(COMPOSED_OF);
    this.predefRoleNames.add(COMPONENT_OF);
  }

  /**
   * Aggregation relationship type must have only two roles
   * @throws mads.tstructure.utils.exceptions.InvalidElementException
   */
  public void validate() throws InvalidElementException{
    // Each remove drops one role with a predefined name. Any other role, or a second role with
    // either name, fails validation. Fewer than two roles passes this check.
    TList roles = this.owner.getRoles();
    // Filter the predefinied roles and see if exists more than two
    roles.remove(roles.searchByName(COMPONENT_OF));
    roles.remove(roles.searchByName(COMPOSED_OF));
    // Checks if any roles remains
    if (roles.size() > 0) {
        throw new InvalidElementException("Aggregation relationship \"" +
                           this.owner.getName() + "\" with more than two roles or with wrong names.");
    }


    super.validate();

  }


 /**
  * It is considered only two predefined aggregation roles:
  * a) "Composed Of"
  * b) "Component Of"
  * The numbers of roles and its names are checked in validation routine.
  * @param name Name of property
  * @param object The Object type that the role points
  * @throws RoleDefException The name is not a predefined role name
  */
 public void addRole(String name, TObjectType object) throws RoleDefException {
   // Only the two predefined names are accepted here. The number of roles is checked only in
   // validate.
   if(!COMPONENT_OF.equals(name) && !COMPOSED_OF.equals(name)){
     throw new RoleDefException("Use the mandatory predefined role names for aggregations");
   }
   super.addRole(name,object);
 }

}
