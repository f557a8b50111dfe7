/*
 * Drives a running editor window through the Gui helper to check that the Data Dictionary tree's
 * pop-up commands change the schema model, the tree and the diagram together. Each test gets a new
 * window from Gui.start in start and closes it in stop, and the root SchemaNode and its TSchema
 * are kept in fields. Most steps give gui.popup a tree node and a chain of menu labels, then
 * assert on the model objects held by the nodes. child expands a folder before reading one of its
 * entries, and rename edits a node's label in place. Dialogs that a command opens are found by
 * their title and answered through their buttons.
 */
package mads.editor.tree;

import static mads.editor.ui.Gui.button;
import static mads.editor.ui.Gui.click;
import static mads.editor.ui.Gui.dialog;
import static mads.editor.ui.Gui.edt;
import static mads.editor.ui.Gui.find;
import static mads.editor.ui.Gui.run;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import mads.editor.ui.Gui;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.Nameable;

/** Job 21: the Data Dictionary's pop-up menus, renaming in place and "Go to definition...". */
@Timeout(60)
class DataDictionaryTest {

    /**
     * Set again for every test in start, so no state carries over from one test to the next.
     */
    private Gui gui;
    private SchemaNode root;
    private TSchema schema;

    @BeforeEach
    void start() throws Exception {
        gui = Gui.start();
        // The root is read through edt, which hands back the lambda's value. It is cast to
        // SchemaNode because the typed folder fields such as objectsRoot are reached through it.
        root = edt(() -> (SchemaNode) gui.tree.getModel().getRoot());
        // The root node's user object is the schema the whole window edits. Later tests compare
        // the schema's lists against the tree folders.
        schema = (TSchema) root.getUserObject();
    }

    @AfterEach
    void stop() throws Exception {
        gui.stop();
    }

    /**
     * Expands the folder before it reads the entry. The representations test shows that expanding
     * a folder brings its children up to date with the model. An index past the last child makes
     * getChildAt throw ArrayIndexOutOfBoundsException.
     */
    private DefaultMutableTreeNode child(DefaultMutableTreeNode group, int index) throws Exception {
        gui.expand(group);
        return (DefaultMutableTreeNode) group.getChildAt(index);
    }

    /** The user renames the selected node in place; the editor starts with the element's name. */
    private void rename(DefaultMutableTreeNode node, String name) throws Exception {
        // Selection, editing and commit all happen in one run block, so the editor cannot close
        // between them. stopEditing commits the typed text rather than cancelling it, and the
        // renaming test confirms that the new name reaches the model.
        run(() -> {
            TreePath path = new TreePath(node.getPath());
            gui.tree.scrollPathToVisible(path);
            gui.tree.setSelectionPath(path);
            gui.tree.startEditingAtPath(path);
            // The first text field found inside the tree is taken as the cell editor, so only one
            // editing field is expected at a time. The assertion checks that the editor opens on
            // the element's current name, not on some other label of the node.
            JTextField field = find(gui.tree, JTextField.class).get(0);
            assertEquals(((Nameable) node.getUserObject()).getName(), field.getText());
            field.setText(name);
            gui.tree.stopEditing();
        });
    }

    @Test
    void typesAndTheirMembersComeAndGoInModelTreeAndDiagram() throws Exception {
        // Both types get a diagram symbol as soon as the menu command runs, with no separate
        // drawing step.
        gui.popup(root.objectsRoot, "New ObjectType");
        gui.popup(root.relationshipsRoot, "New Relationship Type");
        ObjectNode object = (ObjectNode) root.objectsRoot.getChildAt(0);
        RelationshipNode relation = (RelationshipNode) root.relationshipsRoot.getChildAt(0);
        TObjectType type = (TObjectType) object.getUserObject();
        TRelationshipType rel = (TRelationshipType) relation.getUserObject();
        assertNotNull(gui.draw.getObjectSymbol(type));
        assertNotNull(gui.draw.getRelationshipSymbol(rel));

        // Members are added in two ways: through the "New" submenu on the type node, and through
        // the folder's own item. Both are used for attributes and for methods, and each must add
        // exactly one member.
        gui.popup(object, "New", "Attribute");
        gui.popup(object.methodsRoot, "New Method");
        gui.popup(relation.attributesRoot, "New Attribute");
        gui.popup(relation, "New", "Method");
        assertEquals(1, type.getAttributes().size());
        assertEquals(1, type.getMethods().size());
        assertEquals(1, rel.getAttributes().size());
        assertEquals(1, rel.getMethods().size());

        // In the identifier dialog the first attribute in the list is selected, then Add and OK
        // are pressed. The identifier's references must then equal the type's whole attribute
        // list, which here holds only that one attribute.
        gui.popup(object.identifiersRoot, "New Identifier");
        JDialog identifier = dialog("Identifier Properties ");
        run(() -> find(identifier, JList.class).get(0).setSelectedIndex(0));
        click(button(identifier, "Add"));
        click(button(identifier, "OK"));
        assertEquals(type.getAttributes(), ((TIdentifier) type.getIdentifiers().get(0)).getAttributesReference());

        // The role dialog is accepted without any change, and the role's object must be the type.
        // With a single object type in the schema, that type is the default pick.
        gui.popup(relation, "New", "Role");
        click(button(dialog("Role Properties"), "OK"));
        TRole role = (TRole) rel.getRoles().get(0);
        assertSame(type, role.getObject());
        assertNotNull(gui.draw.getRoleSymbol(role));

        // Deleting the role's tree entry removes both the model role and its diagram symbol.
        gui.popup(child(relation.rolesRoot, 0), "Delete");
        assertTrue(rel.getRoles().isEmpty());
        assertNull(gui.draw.getRoleSymbol(role));
        // The identifier, which refers to the attribute, is deleted before the attribute itself.
        gui.popup(child(object.identifiersRoot, 0), "Delete");
        gui.popup(child(object.attributesRoot, 0), "Delete");
        gui.popup(child(relation.methodsRoot, 0), "Delete");
        assertTrue(type.getIdentifiers().isEmpty());
        assertTrue(type.getAttributes().isEmpty());
        assertTrue(rel.getMethods().isEmpty());
        // The attributes folder must be empty as well, so the tree is checked and not only the
        // model.
        assertEquals(0, object.attributesRoot.getChildCount());

        // Deleting the two types clears both schema lists, every diagram symbol and the tree
        // folder.
        gui.popup(object, "Delete");
        gui.popup(relation, "Delete");
        assertTrue(schema.getObjects().isEmpty());
        assertTrue(schema.getRelations().isEmpty());
        assertTrue(gui.draw.symbols.isEmpty());
        assertEquals(0, root.objectsRoot.getChildCount());
    }

    @Test
    void aPressBelowTheRowsAfterDeletingTheSelectedTypeOpensNoMenu() throws Exception {
        gui.popup(root.objectsRoot, "New ObjectType");
        gui.popup((ObjectNode) root.objectsRoot.getChildAt(0), "Delete");
        run(() -> {
            assertTrue(gui.tree.isSelectionEmpty());
            int below = gui.tree.getRowBounds(gui.tree.getRowCount() - 1).y + 40;
            assertTrue(below < gui.tree.getHeight());
            gui.tree.dispatchEvent(new MouseEvent(gui.tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 5, below, 1, true, MouseEvent.BUTTON3));
        });
        assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);
    }

    /**
     * The first representation is loaded by a reload, but the second is added after it with no
     * reload. Expanding the folder must still show both, so expanding reads the type's current
     * list rather than what the last reload saw.
     */
    @Test
    void openingARepresentationsFolderShowsTheTypesCurrentRepresentations() throws Exception {
        gui.popup(root.objectsRoot, "New ObjectType");
        ObjectNode object = (ObjectNode) root.objectsRoot.getChildAt(0);
        TObjectType type = (TObjectType) object.getUserObject();
        type.addRepresentation(new TRepresentation("Overview", schema));
        run(object::reloadRepresentations);
        type.addRepresentation(new TRepresentation("Detailed", schema));

        gui.expand(object.representationsRoot);
        assertEquals(2, object.representationsRoot.getChildCount());
    }

    @Test
    void domainsAndTheirMembersComeAndGo() throws Exception {
        // In the simple-domain dialog, the first text field takes the name and the second takes a
        // value. Add moves the value into the list and OK creates the domain. The result is an
        // enumeration whose only value is "3".
        gui.popup(root.userDefinedDomainsRoot, "New ", "Simple Domain");
        JDialog simple = dialog("New user defined domain");
        run(() -> {
            List<JTextField> fields = find(simple, JTextField.class);
            fields.get(0).setText("Grade");
            fields.get(1).setText("3");
        });
        click(button(simple, "Add"));
        click(button(simple, "OK"));
        TDomainEnumeration grade = (TDomainEnumeration) schema.getUserDefDomains().get(0);
        assertEquals("Grade", grade.getName());
        assertArrayEquals(new String[] {"3"}, grade.getValues());

        gui.popup(root.userDefinedDomainsRoot, "New ", "Structured Domain");
        // The structured domain sits at index 1 because the simple domain created before it holds
        // index 0.
        StructuredDomainNode address = (StructuredDomainNode) root.userDefinedDomainsRoot.getChildAt(1);
        TDomainStructured structured = (TDomainStructured) address.getUserObject();
        gui.popup(address, "New", "Attribute");
        gui.popup(address.methodsRoot, "New Method");
        assertEquals(1, structured.getAttributes().size());
        assertEquals(1, structured.getMethods().size());
        gui.popup(child(address.attributesRoot, 0), "Delete");
        gui.popup(child(address.methodsRoot, 0), "Delete");
        assertTrue(structured.getAttributes().isEmpty());
        assertTrue(structured.getMethods().isEmpty());

        gui.popup(address, "Delete");
        // Once the structured domain is gone, the remaining entry at index 0 is the simple domain,
        // so both domains end up deleted.
        gui.popup((DefaultMutableTreeNode) root.userDefinedDomainsRoot.getChildAt(0), "Delete");
        assertTrue(schema.getUserDefDomains().isEmpty());
        assertEquals(0, root.userDefinedDomainsRoot.getChildCount());
    }

    @Test
    void renamingInPlaceRenamesTheElementOrSaysWhyNot() throws Exception {
        // Two object types are made so that the second can be given the first one's default name,
        // "Object1". The structured domain is made to check renaming outside the object folder.
        gui.popup(root.objectsRoot, "New ObjectType");
        gui.popup(root.objectsRoot, "New ObjectType");
        gui.popup(root.userDefinedDomainsRoot, "New ", "Structured Domain");
        ObjectNode second = (ObjectNode) root.objectsRoot.getChildAt(1);
        TObjectType type = (TObjectType) second.getUserObject();

        rename(second, "Road");
        assertEquals("Road", type.getName());
        // After a rename, the node's diagram symbol still holds the same type object; it was
        // renamed, not replaced.
        assertSame(type, second.getAssociatedSymbol().getUserObject());
        // Renaming to a name that another type already has is refused. The name stays "Road" and
        // the reason appears in the message panel.
        rename(second, "Object1");
        assertEquals("Road", type.getName());
        assertTrue(gui.messages.textPane.getText().contains("Object name \"Object1\" already exists"));

        DefaultMutableTreeNode domain = (DefaultMutableTreeNode) root.userDefinedDomainsRoot.getChildAt(0);
        rename(domain, "Address");
        assertEquals("Address", ((TDomainStructured) domain.getUserObject()).getName());
    }

    @Test
    void goToDefinitionSelectsTheSupertypeAndItsSymbol() throws Exception {
        gui.popup(root.objectsRoot, "New ObjectType");
        gui.popup(root.objectsRoot, "New ObjectType");
        ObjectNode building = (ObjectNode) root.objectsRoot.getChildAt(0);
        ObjectNode house = (ObjectNode) root.objectsRoot.getChildAt(1);
        ((TObjectType) house.getUserObject()).addIsa((TObjectType) building.getUserObject());
        gui.expand(house.linksRoot);

        // "Go to definition..." on the supertype entry must select the supertype's own node in the
        // tree and select its symbol in the diagram.
        gui.popup(child(house.supertypesRoot, 0), "Go to definition...");
        assertSame(building, edt(() -> gui.tree.getLastSelectedPathComponent()));
        assertTrue(building.getAssociatedSymbol().isSelected());
    }
}
