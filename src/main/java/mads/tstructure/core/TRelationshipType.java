package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;
import mads.tstructure.utils.exceptions.RoleDefException;

/**
 * A relationship type in a schema. It registers itself with its owner on construction, starts with
 * the Association kind, and validate() needs it to have at least two roles.
 */
public class TRelationshipType extends TType
{
	private int attribute;
	private TRelationshipKind kindDefinition;

	public TRelationshipType( String name, TSchema owner )
	{
		super( owner );
		try
		{
			// A name rejected by setName does not stop construction.
			super.setName( name );
		}
		catch ( InvalidNameException exc )
		{
		}
		// The ID is the class name plus the hash code, e.g.
		// "mads.tstructure.core.TRelationshipType-1234", and equals() compares it.
		setID( getClass().getName() + "-" + hashCode() );
		// The kind definition is still null while the owner adds this type; it is set only after
		// this call.
		owner.add( this );

		// Association is the default kind
		TRelationshipAssociation relationshipAssociation = new TRelationshipAssociation( this );
		setKindDefinition( relationshipAssociation );
	}

	/**
	 * The parent must be a relationship type. A SetToSet child needs a SetToSet parent, and an
	 * Aggregation child may not have an Equivalence parent. validateKindInherit is stricter: an
	 * Association child with an Aggregation parent passes here but fails validation.
	 */
	public TIsa addIsa( TType parent ) throws IsaDefException
	{
		if ( ! ( parent instanceof TRelationshipType ) )
			throw new IsaDefException( "Parent must be a TRelationshipType" );
		// Check for appropriate parent kind definition
		TRelationshipKind parentKindDefinition = ( ( TRelationshipType ) parent )
				.getKindDefinition();
		if ( kindDefinition instanceof TRelationshipSetToSet )
		{
			if ( ! ( parentKindDefinition instanceof TRelationshipSetToSet ) )
				throw new IsaDefException( "Parent kind must be SetToSet!" );
		}
		else if ( kindDefinition instanceof TRelationshipAggregation

		&& parentKindDefinition instanceof TRelationshipEquivalence )
			throw new IsaDefException( "Parent kind must be other than Equivalance" );

		// The link is created before the inherited features are pushed, because addRoleInSubtypes
		// reaches the child only through the parent's sub-type links.
		TIsa link = new TIsa( parent, this );
		// Update the representation list
		TList cloneRep = ( TList ) getRepresentations().clone();
		Iterator itReps = cloneRep.iterator();
		while ( itReps.hasNext() )
		// remove current TRepresentation from this Entity if the RStamp
		// is not used in props attributes.
		{
			TRepresentation rep = ( TRepresentation ) itReps.next();
			// An own representation survives only if a property attribute uses its RStamp. The
			// parent's full set is then added, so the result is the used own ones plus all of the
			// parent's.
			if ( isRStampUsedInProps( rep ) == false )
			{
				try
				{
					removeRepresentation( rep );
				}
				catch ( InvalidElementException exc )
				{
				}
			}
		}
		// add representations of the parent not in list
		TList parentReps = parent.getRepresentationsAll();
		for ( int i = 0; i < parentReps.size(); i++ )
		{
			TRepresentation rep = ( TRepresentation ) parentReps.get( i );
			// This check keeps the same representation from being added twice.
			if ( getRepresentations().contains( rep ) == false )
				addRepresentation( rep );
		}
		// subtype inherits all attributes on parent
		TList attributesParent = parent.getAllAttributes();
		Iterator iter = attributesParent.iterator();
		while ( iter.hasNext() )
		{
			TAttribute attribute = ( TAttribute ) ( iter.next() );
			// Redeclaration process: define plain or full features
			parent.addAttributeInSubtype( attribute, this );
		}
		// subtype inherits all methods on parent
		TList methodsParent = parent.getMethods();
		Iterator iter2 = methodsParent.iterator();
		while ( iter2.hasNext() )
		{
			TMethod method = ( TMethod ) ( iter2.next() );
			// Redeclaration process: define plain or full features
			parent.addMethodInSubtype( method, this );
		}
		// subtype inherits all identifiers on parent
		TList identifiersParent = parent.getIdentifiers();
		Iterator iter3 = identifiersParent.iterator();
		while ( iter3.hasNext() )
		{
			TIdentifier identifier = ( TIdentifier ) ( iter3.next() );
			// Redeclaration process: define plain or full features
			parent.addIdentifierInSubtypes( identifier );
		}
		// subtype inherits all Roles on parent
		TList rolesParent = ( ( TRelationshipType ) parent ).getRoles();
		Iterator iter4 = rolesParent.iterator();
		while ( iter4.hasNext() )
		{
			TRole role = ( TRole ) ( iter4.next() );
			// Redeclaration process: define plain or full features
			( ( TRelationshipType ) parent ).addRoleInSubtypes( role );
		}

		return link;
	}

	/**
	 * Only the type of the other end is checked; kinds are not compared.
	 */
	public TMaybe addMaybe( TType other ) throws MaybeDefException
	{
		if ( ! ( other instanceof TRelationshipType ) )
			throw new MaybeDefException( "Other must be a TRelationshipType" );
		TMaybe link = new TMaybe( other, this );
		return link;
	}

	/**
	 * 
	 * Creates a role connecting this relationship to an object.
	 * 
	 * @param name
	 *            of Entity Role
	 * @param object
	 *            Entity associated
	 * @throws RoleDefException
	 */
	public TRole addRole( String name, TObjectType object ) throws RoleDefException
	{
		TRole role = new TRole( name, this, object );
		return role;
	}

	/**
	 * Pushes a parent role into every sub-type. A sub-type with no role of the same name on the
	 * same object (matched by name) gets a plain copy of kind 201 that references the parent role.
	 * A matching role of kind 201 gains one more reference. A role of kind 200 turns into 204 and
	 * hides the parent role, and any other kind references and hides it.
	 */
	protected void addRoleInSubtypes( TRole role )
	{
		Iterator it = getSubTypes().iterator();
		while ( it.hasNext() )
		{
			TRelationshipType subtype = ( TRelationshipType ) ( ( TIsa ) it.next() ).getChild();
			// Redeclaration process: define plain or full features
			TList rolesSubtype = subtype.getRoles();
			if ( rolesSubtype.size() == 0 ) // inherite plain
				try
				{
					// Create Plain role
					TRole plainRole = new TRole( role.getName(), subtype, role.getObject() );
					plainRole.setRedeclarationKind( StructureConstants.PLAIN );
					plainRole.addPlainInheritanceReference( role );
				}
				catch ( RoleDefException exc )
				{
					// The failure is only printed, so the remaining sub-types are still processed.
					System.out.println( "TRelationshipType.addRoleInSubtypes: "
							+ exc.getMessage() + "1 exception in adding role inherited plain.." );
				}
			else
			{
				TRole roleSubtype = checkRoleFullNameInSubtypes( role, rolesSubtype );
				if ( roleSubtype != null ) // make full inherit redecl (with
											// hides)
				{
					if ( roleSubtype.getRedeclarationKind() == StructureConstants.PLAIN ) // already inherited plain
					{ // keep it, adding the parent role to the plain inheritance list
						roleSubtype.addPlainInheritanceReference( role );
					}
					else if ( roleSubtype.getRedeclarationKind() == StructureConstants.NONE )
					{// becomes a redeclaration hiding the parent role
						roleSubtype.setRedeclarationKind( StructureConstants.OVERLOAD );
						roleSubtype.addPlainInheritanceReference( role );
						roleSubtype.addHides( role );
					}
					else
					{
						roleSubtype.addPlainInheritanceReference( role );
						roleSubtype.addHides( role );
					}
				}
				else
				// inherite plain
				{
					try
					{
						// Create Plain role
						TRole plainRole = new TRole( role.getName(), subtype, role.getObject() );
						plainRole.setRedeclarationKind( StructureConstants.PLAIN );
						plainRole.addPlainInheritanceReference( role );
					}
					catch ( RoleDefException exc )
					{
						System.out.println( "TRelationshipType.addRoleInSubtypes: "
								+ exc.getMessage() + "2 exception in adding role inherited plain.." );
					}
				}
			}
		}
	}

	/**
	 * Two instances are equal only when their getID() values are the same String reference (==),
	 * not when their names match.
	 */
	public boolean equals( Object obj )
	{
		if ( obj == null )
			return false;

		if ( ! ( obj instanceof TRelationshipType ) )
			return false;

		if ( ( ( TRelationshipType ) obj ).getID() == getID() )
			return true;

		return false;
	}

	// detruit l'relationshipType
	public void delete() throws InvalidDeleteException
	{
		// If the base delete throws, the type stays registered in the schema.
		super.delete();
		// enleve la relation du schema
		getOwner().remove( this );
	}

	// Verifie la coherence de l'objet relationshipType
	protected void validate() throws InvalidElementException
	{
		// si l'objet n'est plus contenu dans le schema
		if ( !getOwner().contains( this ) )
			throw new InvalidElementException( "Relationship \"" + getName()
					+ "\" is not correctly registred in schema." );
		// une relation doit avoir au moins 2 roles definis
		if ( getRoles().size() < 2 )
			throw new InvalidElementException( "Relationship \"" + getName()
					+ "\" has less than 2 roles defined." );
		// The checks run in this order and the first failure stops validation.
		validateRoleUniqueNames();
		validateKindInherit();
		validateRepresentation();
		kindDefinition.validate();
		super.validate();
	}

	/**
	 * Each role whose object is non-null must share at least one representation, own or inherited,
	 * with this relationship. For example, an object with {A, B} and a relationship with {B}
	 * passes, while a relationship with only {C} throws.
	 */
	private void validateRepresentation() throws InvalidElementException
	{
		// Special case if schema has no representations defined
		if ( getOwner().getRepresentations().size() == 0 )
			return;
		// At least one common RStamp must exist between each role of this
		// relationship Type and the related Entity Type through this role.
		Iterator itRoles = getRoles().iterator();
		while ( itRoles.hasNext() )
		{
			boolean valid = false;
			TRole role = ( TRole ) itRoles.next();
			TObjectType object = role.getObject();
			if ( object == null )
				continue;
			// for all RStamps in object, check if one RStamp is in this
			// relationship
			Iterator itReps = object.getRepresentationsAll().iterator();
			while ( itReps.hasNext() )
			{
				TRepresentation rep = ( TRepresentation ) itReps.next();
				if ( getRepresentationsAll().contains( rep ) )
				{
					valid = true;
					break;
				}
			}
			if ( valid == false )
				throw new InvalidElementException( "Relationship \"" + getName()
						+ "\" has no common RStamps with object \"" + object.getName() + "\"" );
		}
	}

	/**
	 * A SetToSet type needs every supertype to be SetToSet. Any other kind accepts a SetToSet
	 * supertype, an Association supertype, or one of exactly its own kind class.
	 */
	private void validateKindInherit() throws InvalidElementException
	{
		// check for for appropriate parent kind definition
		for ( int i = 0; i < getSuperTypes().size(); i++ )
		{
			// The cast relies on addIsa allowing only relationship-type parents.
			TType parent = ( ( TIsa ) getSuperTypes().get( i ) ).getParent();
			TRelationshipKind parentKindDefinition = ( ( TRelationshipType ) parent )
					.getKindDefinition();
			if ( kindDefinition instanceof TRelationshipSetToSet )
			{
				if ( ! ( parentKindDefinition instanceof TRelationshipSetToSet ) )
					throw new InvalidElementException( "Relationship \"" + getName()
							+ "\" invalid. The supertype should be SetToSet!" );
			}
			else if ( ! ( parentKindDefinition instanceof TRelationshipSetToSet )

					&& ! ( parentKindDefinition instanceof TRelationshipAssociation )
			// the supertype may also be a relationship of the same kind
			// (ex aggregation).

					&& parentKindDefinition.getClass().equals(
							this.kindDefinition.getClass() ) == false )
				throw new InvalidElementException( "Relationship \""
						+ getName()
						+ "\" invalid. The supertype should be "
						+

						"SetToSet or Association or same as itself!" );
		}
	}

	// check for roleNames unique for an relationship self
	// ie each relationship self must not have
	// several roles with the same name defined for the same object
	protected void validateRoleUniqueNames() throws InvalidElementException
	{
		// Objects are compared by name, so roles on two distinct objects that share a name count
		// as a clash.
		TList roles = getRoles();

		for ( int i = 0; i < roles.size(); i++ )
		{
			TRole role = ( TRole ) roles.get( i );
			for ( int j = 0; j < roles.size(); j++ )
			{
				TRole role2 = ( TRole ) roles.get( j );
				if ( ! ( role2.equals( role ) ) )
					if ( role.getObject().getName().compareTo( role2.getObject().getName() ) == 0
							&& role.getName().compareTo( role2.getName() ) == 0 )
					{
						throw new InvalidElementException( "Relationship \"" + getName()
								+ "\" has more than one role with the same " + "name" + "\" for the same object." );
					}
			}
		}
	}

	// checks if role name exists for obj.
	public boolean isRoleNameInUseForObject( String roleName, TObjectType obj )
	{
		// The match uses the object's name, not its identity.
		TList roles = getRoles();
		for ( int i = 0; i < roles.size(); i++ )
		{
			TRole role = ( TRole ) roles.get( i );
			if ( role.getObject().getName().compareTo( obj.getName() ) == 0
					&& role.getName().compareTo( roleName ) == 0 )
			{
				return true;
			}
		}
		return false;
	}

	public TRelationshipKind getKindDefinition()
	{
		return kindDefinition;
	}

	public void setKindDefinition( TRelationshipKind kindDefinition )
	{
		this.kindDefinition = kindDefinition;
	}

	/**
	 * A null role list yields an empty list, and roles with a null name are left out.
	 */
	protected TList getRolesNames()
	{
		TList rolesNames = new TList();
		TList roles = getRoles();
		if ( roles == null )
			return rolesNames;
		Iterator iter = roles.iterator();
		while ( iter.hasNext() )
		{
			String roleName = ( ( TRole ) iter.next() ).getName();
			if ( roleName != null )
				rolesNames.add( roleName );
		}
		return rolesNames;
	}

	protected void removeRoleInSubtypes( TRole role ) throws InvalidDeleteException
	{
		Iterator it = getSubTypes().iterator();
		while ( it.hasNext() )
		{
			TType subtype = ( ( TIsa ) it.next() ).getChild();
			removeRoleInSubtype( role, subtype );
		}
	}

	/**
	 * Object-type sub-types are skipped. A role of kind 201 loses its reference to the removed
	 * role and is deleted once it has no references left. Any other role drops the reference, the
	 * hide and the redeclaration. It ends as 204 only while plain references remain, otherwise
	 * 200, even when hides remain.
	 */
	protected void removeRoleInSubtype( TRole role, TType subtype ) throws InvalidDeleteException
	{
		if ( subtype instanceof TObjectType )
			return; // no functionnality to implement (impossible)
		// Redeclaration process: define plain or full features
		TList rolesSubtype = subtype.getRoles();
		Iterator iter = rolesSubtype.iterator();
		while ( iter.hasNext() )
		{
			TRole roleSubtype = ( TRole ) iter.next();
			if ( roleSubtype.getRedeclarationKind() == StructureConstants.PLAIN ) // inherited plain
			{
				roleSubtype.removePlainInheritanceReference( role );
				if ( roleSubtype.getPlainInheritanceReference().size() == 0 ) // kill
																				// subtype
																				// roleSubtype
				{
					roleSubtype.setRedeclarationKind( StructureConstants.NONE );
					roleSubtype.delete();
				}
			}
			else
			{ // cas 1 hides
				roleSubtype.removePlainInheritanceReference( role );
				roleSubtype.removeHides( role );
				roleSubtype.removeRedeclares( role );
				if ( roleSubtype.getHides().size() == 0
						&& roleSubtype.getPlainInheritanceReference().size() == 0 )
					roleSubtype.setRedeclarationKind( StructureConstants.NONE );
				else
					roleSubtype.setRedeclarationKind( StructureConstants.OVERLOAD );
				if ( roleSubtype.getPlainInheritanceReference().size() == 0 )
					roleSubtype.setRedeclarationKind( StructureConstants.NONE );
			}
		}
	}

	/**
	 * Returns the last role that matches both role name and object name, or null if none matches.
	 */
	private TRole checkRoleFullNameInSubtypes( TRole role, TList rolesSubtype )
	{
		TRole roleSubtype = null;
		role.getName();
		for ( int i = 0; i < rolesSubtype.size(); i++ )
		{
			TRole roleTemp = ( TRole ) rolesSubtype.get( i );
			// check for the same role name on the same object
			if ( roleTemp.getName().compareTo( role.getName() ) == 0
					&& roleTemp.getObject().getName().compareTo( role.getObject().getName() ) == 0 )
				roleSubtype = roleTemp;
		}
		return roleSubtype;
	}
}
