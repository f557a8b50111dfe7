/*
 * Builds small schemas through the same constructors and setters the editor uses, then checks
 * which operations the model accepts and which it refuses. Each test starts from a fresh
 * `validSchema()`, so changes made in one test never reach another. The helpers `attribute` and
 * `complex` reshape the first definition that a new `TAttribute` carries, and the tests rely on
 * that definition existing. The tests cover validation, case-insensitive name clashes, guarded
 * deletes, `isa` rules, role cardinalities and the nesting of complex attributes.
 */
package mads.tstructure;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import java.util.List;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.RoleDefException;

/** The model as the editor drives it: build a schema, validate it, and the rules that refuse. */
class SchemaModelTest {

    /** An attribute as AttributeNode makes it: cardinality (0,1) and the given domain. */
    private static TAttribute attribute(String name, TObjectType owner, mads.tstructure.domains.TDomain domain)
            throws InvalidNameException {
        // The constructor attaches the attribute to its owner, and the `get(0)` below relies on it
        // having created at least one definition.
        TAttribute attribute = new TAttribute(name, owner);
        TAttributeDefinition def = (TAttributeDefinition) attribute.getDefinitions().get(0);
        def.setCardinality(new TCardinality("0", "1"));
        ((TAttributeSimple) def.getKindDefinition()).setDomain(domain);
        return attribute;
    }

    /**
     * Baseline schema: `House` inherits from `Building`, which has an enumeration-typed attribute,
     * and `Owns` has exactly the two roles that validation requires.
     */
    private static TSchema validSchema() throws Exception {
        TSchema schema = new TSchema("Town");
        TObjectType person = new TObjectType("person", schema);
        TObjectType building = new TObjectType("Building", schema);
        TObjectType house = new TObjectType("House", schema);
        house.addIsa(building);
        TDomainEnumeration colour = new TDomainEnumeration("Colour", schema, TDomainBasic.STRING,
                new String[] {"red", "blue"});
        // Created as lowercase `person`; the first test shows it is stored as `Person`.
        attribute("name", person, TDomainBasic.STRING);
        attribute("colour", building, colour);
        TRelationshipType owns = new TRelationshipType("Owns", schema);
        owns.addRole("owner", person);
        owns.addRole("owned", building);
        return schema;
    }

    @Test
    void schemaBuiltAsTheEditorDoesValidates() throws Exception {
        // `validate` throws on failure, so passing this line is itself the check.
        TSchema schema = validSchema();
        schema.validate();
        TObjectType house = schema.searchObject("House");
        assertEquals("Person", schema.searchObject("person").getName());
        // Supertypes come back as `TIsa` links, and `getParent` on such a link gives the supertype
        // itself.
        assertEquals(schema.searchObject("Building"), ((TIsa) house.getSuperTypes().get(0)).getParent());
        assertEquals(2, schema.searchRelation("Owns").getRoles().size());
    }

    @Test
    void validateRejectsBrokenSchemas() throws Exception {
        TSchema empty = new TSchema("Empty");
        // A schema with no elements does not validate.
        assertThrows(InvalidElementException.class, empty::validate);

        TSchema schema = validSchema();
        TRelationshipType lonely = new TRelationshipType("Visits", schema);
        // With a single role, `Visits` breaks a schema that was valid a line earlier, and the
        // message names the reason.
        lonely.addRole("visitor", schema.searchObject("Person"));
        InvalidElementException e = assertThrows(InvalidElementException.class, schema::validate);
        assertTrue(e.getMessage().contains("less than 2 roles"), e.getMessage());
    }

    @Test
    void duplicateNamesAreRefused() throws Exception {
        TSchema schema = validSchema();
        // `PERSON` clashes with `Person`, so duplicate checks ignore case.
        assertThrows(InvalidNameException.class, () -> new TObjectType("PERSON", schema));
        assertThrows(InvalidNameException.class, () -> new TObjectType(null, schema));
        TObjectType person = schema.searchObject("Person");
        // The name is refused on the same owner even though the domain differs.
        assertThrows(InvalidNameException.class, () -> attribute("name", person, TDomainBasic.INTEGER));
        TRelationshipType owns = schema.searchRelation("Owns");
        assertThrows(RoleDefException.class, () -> owns.addRole(null, person));
    }

    @Test
    void deleteOfADomainInUseIsRefused() throws Exception {
        TSchema schema = validSchema();
        TDomainEnumeration colour = (TDomainEnumeration) schema.searchDomain("Colour");
        // `Colour` is still the domain of `Building.colour`, so the delete throws and leaves the
        // domain in the schema.
        assertThrows(InvalidDeleteException.class, colour::delete);
        assertTrue(schema.contains(colour));

        TObjectType person = schema.searchObject("Person");
        // `Person` still plays a role in `Owns` and owns an attribute, yet its delete succeeds.
        person.delete();
        assertNull(schema.searchObject("Person"));
    }

    @Test
    void isaLinksOnlyJoinTypesOfOneKind() throws Exception {
        TSchema schema = validSchema();
        TObjectType house = schema.searchObject("House");
        TRelationshipType owns = schema.searchRelation("Owns");
        // `isa` links are refused in both directions between an object type and a relationship
        // type.
        assertThrows(IsaDefException.class, () -> house.addIsa(owns));
        assertThrows(IsaDefException.class, () -> owns.addIsa(house));
        // the subtype inherits the supertype's attribute
        assertEquals(1, house.getAllAttributes().size());
    }

    @Test
    void roleFindsItsRelationAndObject() throws Exception {
        TSchema schema = validSchema();
        // Roles keep `addRole` order, so index 0 is `owner`.
        TRole owner = (TRole) schema.searchRelation("Owns").getRoles().get(0);
        assertEquals(schema.searchRelation("Owns"), owner.getRelation());
        // The expected code for a role added directly; an inherited role expects 201 further down.
        assertEquals(200, owner.getRedeclarationKind());
    }

    /** A complex definition made as the Attribute dialog does: the kind set to complex. */
    private static TAttributeDefinition complex(TAttribute attribute) {
        TAttributeDefinition def = (TAttributeDefinition) attribute.getDefinitions().get(0);
        // Swapping the kind to complex is what lets the definition own component attributes.
        def.setKindDefinition(new TAttributeComplex(def));
        return def;
    }

    @Test
    void nestedComplexAttributesAreListedOnceAndKeepTheirComponents() throws Exception {
        TSchema schema = validSchema();
        TObjectType person = schema.searchObject("Person");
        TAttribute address = new TAttribute("address", person);
        TAttributeDefinition addressDef = complex(address);
        // Passing a definition as owner makes `street` a component of `address`.
        TAttribute street = new TAttribute("street", addressDef);
        TAttributeDefinition streetDef = complex(street);
        TAttribute line = new TAttribute("line", streetDef);
        TAttribute number = new TAttribute("number", complex(line));
        // Calling twice checks that a repeated traversal neither adds duplicates nor changes the
        // order: own attributes first, then each nested level down the chain.
        for (int call = 0; call < 2; call++) {
            assertEquals(List.of("name", "address", "street", "line", "number"),
                    person.getAllLevelsAttributes().stream().map(a -> ((TAttribute) a).getName()).toList());
        }
        // Only the direct child is a component; deeper levels stay under their own definitions.
        assertEquals(List.of(street), ((TAttributeComplex) addressDef.getKindDefinition()).getComponentAttributes());
        // The full name joins the path from the top attribute with dots.
        assertEquals("address.street.line.number", number.getFullAttributeName());
    }

    @Test
    void historicalCardinalityBelowTheRolesMinimumIsRefusedWithAnUnboundedMaximum() throws Exception {
        TRole owner = (TRole) validSchema().searchRelation("Owns").getRoles().get(0);
        // With the role's minimum set to 1 on both sides, a historical minimum of 0 is refused
        // below, even though the maximum `n` is unbounded.
        owner.setCardinalityOfObject(new TCardinality("1", "3"));
        owner.setCardinalityOfRelationship(new TCardinality("1", "3"));
        assertThrows(RoleDefException.class, () -> owner.setHistoricalCardinalityOfObject(new TCardinality("0", "n")));
        assertThrows(RoleDefException.class,
                () -> owner.setHistoricalCardinalityOfRelationship(new TCardinality("0", "n")));
        // Raising the minimum to 1 meets the role's minimum, so this call must not throw.
        owner.setHistoricalCardinalityOfObject(new TCardinality("1", "n"));
    }

    @Test
    void inheritedRoleKeepsItsParentWhenSetPlainAgain() throws Exception {
        TSchema schema = validSchema();
        TRelationshipType owns = schema.searchRelation("Owns");
        TRelationshipType rents = new TRelationshipType("Rents", schema);
        // Making `Rents` a subtype of `Owns` gives it inherited roles without any `addRole` call.
        rents.addIsa(owns);
        TRole inherited = (TRole) rents.getRoles().get(0);
        assertEquals(201, inherited.getRedeclarationKind());
        assertEquals(1, inherited.getPlainInheritanceReference().size());
        // Setting the same kind again must not add a second parent reference; the count stays at
        // 1.
        inherited.setRedeclarationKind(201);
        assertEquals(1, inherited.getPlainInheritanceReference().size());
    }

    @Test
    void recursiveRelationshipValidates() throws Exception {
        TSchema schema = validSchema();
        // A representation with a resolution in the schema must not stop validation.
        new TRepresentation("Map", schema).setResolution(new TResolution("Fine", schema));
        TRelationshipType supervises = new TRelationshipType("Supervises", schema);
        // Both roles point at `Person`; validation accepts the same object type on two roles.
        supervises.addRole("boss", schema.searchObject("Person"));
        supervises.addRole("employee", schema.searchObject("Person"));
        schema.validate();
    }
}
