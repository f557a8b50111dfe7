package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;

/**
 * <b>Class declaration of object types</b> is given by the body of the class
 * that includes all elements in its properties and two distinguished elements
 * of the class: Roles and Identifiers of the class.<br>
 * In addition, a number of optional clauses may be provided: specification
 * of supertare types (class renaming, use schema semantics) by IS-A and MAYBE
 * clauses, applied constraints, annotation on the class and the description
 * of semantics.<br>
 */

public class TObjectType extends TType {

    /**
     * Construct an Object type
     * @param name Name of Object type
     * @param owner TSchema which object type is contained
     */
    public TObjectType(String name, TSchema owner) throws InvalidNameException {
        // super(owner) must run first so that setName can reach the schema. The type joins the
        // schema only after its name is accepted.
        super(owner);
        setName(name);
        getOwner().add(this);
    }

    /**
     * This equals criteria only considered semantic constistency
     * @param obj Target of comparison
     * @return If two objects are equals
     */
    public boolean equals(Object obj) {
        // Equality depends only on the name, compared without regard to case, so "Road" equals
        // "road".
        if (obj == null) {
            return false;
        }
        if (! (obj instanceof TObjectType)) {
            return false;
        }
        // Names are compared ignoring case
        return ( ( (TObjectType) obj).getName().equalsIgnoreCase(getName()));
    }

    /**
     * Cretate a new inheritance relationship beetween two types
     * @param parent Parent type of current type
     * @return The inheritance relationship created
     * @throws IsaDefException Problem in type of super type
     */
    public TIsa addIsa(TType parent) throws IsaDefException {
        // The parent type is checked before any link or copy is made.
        if (!(parent instanceof TObjectType)) {
            throw new IsaDefException("Parent must be a TObjectType");
        }

        TIsa link = new TIsa(parent, this);

        //  Remove all representations unlinked
        Iterator itReps = ( (TList) this.getRepresentations().clone()).iterator();
        // This iterates over a clone because removeRepresentation changes the list.
        // Representations that no property uses are dropped.
        while (itReps.hasNext()) {
            TRepresentation rep = (TRepresentation) itReps.next();
            if (!this.isRStampUsedInProps(rep)) {
                try {
                    this.removeRepresentation(rep);
                }
                catch (InvalidElementException exc) {
                    //Never occurs
                }
            }
        }

        // Copy Representations from parent

        TList parentReps = parent.getRepresentationsAll();
        for (int i = 0; i < parentReps.size(); i++) {
            TRepresentation rep = (TRepresentation) parentReps.get(i);
            // Only parent representations missing here are added. getRepresentationsAll means the
            // parent's inferred representations count as well.
            if (!this.getRepresentations().contains(rep)) {
                this.addRepresentation(rep);
            }
        }

        // Inherit a copy of all supertype's properties

        //1. All parents attributes
        TList attributesParent = parent.getAllAttributes();
        Iterator iter = attributesParent.iterator();
        while (iter.hasNext()) {
            TAttribute attribute = (TAttribute) iter.next();
            // The parent performs the copy of each attribute into this subtype.
            parent.addAttributeInSubtype(attribute, this);

        }
        //2. All parents methods
        TList methodsParent = parent.getMethods();
        Iterator iter2 = methodsParent.iterator();
        while (iter2.hasNext()) {
            TMethod method = (TMethod) iter2.next();
            parent.addMethodInSubtype(method, this);
        }

        //3. All parents identifiers
        TList identifiersParent = parent.getIdentifiers();
        Iterator iter3 = identifiersParent.iterator();
        while (iter3.hasNext()) {
            TIdentifier identifier = (TIdentifier) iter3.next();
            // This call receives only the identifier, not this subtype.
            parent.addIdentifierInSubtypes(identifier);
        }


        return link;

    }

    /**
     * Cretate a new may-be relationship beetween two types
     * @param other Other type of the relationship
     * @return The may-be relationship created
     * @throws MaybeDefException Problem in type of other type
     */
    public TMaybe addMaybe(TType other) throws MaybeDefException {
        if (!(other instanceof TObjectType)) {
            throw new MaybeDefException("Parent must be a TObjectType ");
        }

        TMaybe link = new TMaybe(other, this);

        return link;

    }


    @Override
    public void setName(String name) throws InvalidNameException {
        if (name == null) {
            throw new InvalidNameException("Name cannot be null");
        }

        // This is a reference comparison, so an equal but distinct string still goes through the
        // checks below.
        if (this.getName() == name) {
            return;
        }

        // Uniqueness is checked on the name as given, but the name is stored with its first letter
        // capitalized. For example, "road" is checked as "road" and stored as "Road".
        if ( this.getOwner().isObjectNameInUse(name)) {
            throw new InvalidNameException("Object name \"" + name +
                                           "\" already exists");
        }
        super.setName(StringUtils.capitalizeFirstLetter(name));

    }

    @Override
    public void delete() throws InvalidDeleteException {
        // The superclass deletes contained elements before the type is removed from the schema.
        super.delete();
        //All recursive elements deleted by super
        getOwner().remove(this);
    }

    @Override
    protected void validate() throws InvalidElementException{
         // Registration is checked before representations, and both run before the superclass
         // checks.
         if (!this.getOwner().contains(this)) {
            throw new InvalidElementException("Object \"" + this.getName() +
                  "\" is not correctly registred in schema.");
        }

        // Each related object type must share at least one RStamp with this one
        this.validateRepresentation();

        super.validate();
    }

    /**
     * DANGER!!
     * This command performs the union of the parents roles with any role in the
     * entity
     * @return TList of roles
     */
    public TList getRolesInherit() {
        // This recurses through every IS-A ancestor, so it requires the supertype graph to be
        // acyclic.
        TList roleInherit = new TList(this.getRoles());
        Iterator supertypesIter = this.getSuperTypes().iterator();
        while (supertypesIter.hasNext()) {
            TIsa superIsa = (TIsa) supertypesIter.next();
            TObjectType supert = (TObjectType) superIsa.getParent();
            roleInherit.addAll(supert.getRolesInherit());
        }

        return roleInherit;
    }

    /**
     * Each related class contains one RStamp allowable when
     * relating the MadsObjectType and RStamp.
     */
    private void validateRepresentation() throws InvalidElementException{

        // Check if there at least one representation on Schema
        if (this.getOwner().getRepresentations().size() == 0) {
            //there is no representation
            return;
        }

        // For each relationship related to current object type
        // Check if there is, at least, one RStamp in  object type linked to
        // a role in relationship

        Iterator itRoles = this.getRoles().iterator();
        while (itRoles.hasNext()) {
            TRole role = (TRole) itRoles.next();

            TRelationshipType relat = role.getRelation();

            // Roles that are not attached to a relationship are skipped.
            if (relat == null) {
                continue;
            }

            boolean valid = false;
            boolean otherLinked = false;

            //Check if linked objects have at leat one rstamp in a set
            Iterator itRolesRel = relat.getRoles().iterator();
            while (itRolesRel.hasNext()) {

                TRole roleRel = (TRole) itRolesRel.next();

                // This type's own role is skipped. If this type is the only object in the
                // relationship, there is nothing to compare and the role is accepted.
                if (roleRel.getObject().equals(this)) {
                    continue;
                }
                otherLinked = true;

                TObjectType objLinked = roleRel.getObject();
                Iterator repsLinked = objLinked.getRepresentationsAll().iterator();
                TRepresentation repLinked;
                //Check if objLinked has at least one equal rstamp
                while (repsLinked.hasNext()) {
                    repLinked = (TRepresentation) repsLinked.next();
                    // One representation shared with any other linked object is enough.
                    if (this.getRepresentationsAll().contains(repLinked)) {
                        //current object has the same RStamp
                        //continue check with next object linked with current
                        // relationship
                        valid = true;
                        break;
                    }
                }
            }

            if (!valid && otherLinked) {
                throw new InvalidElementException(
                    "Object.... \"" + this.getName() +
                    "\" has no common RStamps with any object linked to \"" +
                    relat.getName() + "\"");

            }
        }

    }


}
