/*
 * Drives the editor's properties dialogs through the running interface and checks that each one
 * opens with the element's current values and writes back only what the user applies. Before each
 * test a fresh editor is started and one object type is created, and its tree node and model
 * object are kept in fields. Each test opens a dialog from a tree node's popup menu or by firing
 * an action. It acts on the dialog's components through the Gui helpers and then checks the model
 * objects directly rather than the dialog. The open, select and representation helpers cover the
 * common steps: opening the type's dialog, selecting a model element in whichever list holds it,
 * and building a representation the dialogs can offer.
 */
package mads.editor.ui;

import static mads.editor.ui.Gui.button;
import static mads.editor.ui.Gui.click;
import static mads.editor.ui.Gui.dialog;
import static mads.editor.ui.Gui.edt;
import static mads.editor.ui.Gui.find;
import static mads.editor.ui.Gui.message;
import static mads.editor.ui.Gui.run;
import static mads.editor.ui.Gui.showing;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import mads.editor.tree.MethodNode;
import mads.editor.tree.ObjectNode;
import mads.editor.tree.RelationshipNode;
import mads.editor.tree.SchemaNode;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TRoleGroup;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;

/** Job 22: the properties dialogs open with the element's values and apply what changes. */
@Timeout(60)
class PropertiesDialogsTest {

    /**
     * Rebuilt before every test: the started editor, the tree's schema root, the object type made
     * in start, and that type's model object.
     */
    private Gui gui;
    private SchemaNode root;
    private ObjectNode node;
    private TObjectType type;

    @BeforeEach
    void start() throws Exception {
        gui = Gui.start();
        root = edt(() -> (SchemaNode) gui.tree.getModel().getRoot());
        // The object type is created through the objects folder's popup, so it is always child 0
        // there and carries the default name that the first test expects to read as Object1.
        gui.popup(root.objectsRoot, "New ObjectType");
        node = (ObjectNode) root.objectsRoot.getChildAt(0);
        type = (TObjectType) node.getUserObject();
    }

    @AfterEach
    void stop() throws Exception {
        // Runs after every test, a failing one too, so the next test's start always gets an editor
        // of its own.
        gui.stop();
    }

    private JDialog open(String title) throws Exception {
        // Every caller passes Object Properties, since node is always the object type created in
        // start.
        gui.popup(node, "Open Properties");
        return dialog(title);
    }

    /** The list of the dialog that holds this element, which the user then selects. */
    private JList select(JDialog d, Object element) throws Exception {
        // Each list of the dialog is searched and elements are matched by identity, not by equals,
        // so only a list holding that very object counts. The first list in find's order that
        // holds it wins, which matters when the same element can sit in an available list and a
        // chosen list.
        return edt(() -> {
            for (JList list : find(d, JList.class)) {
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    if (list.getModel().getElementAt(i) == element) {
                        list.setSelectedIndex(i);
                        return list;
                    }
                }
            }
            throw new AssertionError(element + " is in no list");
        });
    }

    /** A representation of the schema, offered by the dialogs as available. */
    private TRepresentation representation() throws Exception {
        // Each call builds a new object, so two calls give two distinct representations. It takes
        // the schema's first viewpoint and first resolution, so the schema must hold at least one
        // of each or get(0) throws.
        TSchema schema = (TSchema) root.getUserObject();
        TRepresentation rep = new TRepresentation("Detailed", schema);
        rep.setViewpoint((TViewpoint) schema.getViewpoints().get(0));
        rep.setResolution((TResolution) schema.getResolutions().get(0));
        rep.setColor(Color.red);
        return rep;
    }

    @Test
    void objectPropertiesApplyANameAndRefuseAnEmptyOne() throws Exception {
        JDialog d = open("Object Properties");
        // The name field is taken as the dialog's first text field.
        JTextField name = find(d, JTextField.class).get(0);
        assertEquals("Object1", edt(name::getText));
        run(() -> name.setText("Town"));
        click(button(d, "OK"));
        assertEquals("Town", type.getName());
        assertFalse(showing("Object Properties"));

        // Reopening must show the stored name Town. Blanking it and pressing OK must raise the
        // alert and keep Town, and the dialog must still be open, since Cancel is clicked on it
        // afterwards.
        JDialog again = open("Object Properties");
        run(() -> find(again, JTextField.class).get(0).setText(""));
        click(button(again, "OK"));
        assertEquals("The name should be composed of at least one character", message("Alert window"));
        assertEquals("Town", type.getName());
        click(button(again, "Cancel"));
    }

    @Test
    void lifeCycleDialogReopensWithTheDomainChosen() throws Exception {
        JDialog d = open("Object Properties");
        // Turning on Temporality and applying it gives the type a life cycle, whose first
        // definition the Life Cycle dialog edits.
        click(button(d, "Temporality"));
        click(button(d, "Apply"));
        click(button(d, "Life Cycle Properties"));
        JDialog status = dialog("Life Cycle Properties");
        JComboBox domains = find(status, JComboBox.class).get(0);
        // Item 1 of the domain box is chosen, so the box must hold at least two domains, and the
        // same object is expected back by identity later on.
        Object interval = edt(() -> domains.getItemAt(1));
        run(() -> domains.setSelectedItem(interval));
        click(button(status, "OK"));
        click(button(d, "Life Cycle Properties"));
        JDialog again = dialog("Life Cycle Properties");
        assertSame(interval, edt(() -> find(again, JComboBox.class).get(0).getSelectedItem()));
        // Choosing Simple and then cancelling must leave the domain that the first OK stored in
        // place.
        click(button(again, "Simple"));
        click(button(again, "Cancel"));
        TAttributeDefinition def = (TAttributeDefinition) type.getLifeCycle().getDefinitions().get(0);
        assertSame(interval, ((TAttributeSimple) def.getKindDefinition()).getDomain());
        click(button(d, "Cancel"));
    }

    @Test
    void representationsMoveBetweenTheListsAndReachTheElement() throws Exception {
        TRepresentation rep = representation();

        JDialog d = open("Object Properties");
        JList available = select(d, rep);
        click(button(d, "AddRepresentation"));
        // Once rep has moved across, the available list is empty, so rep must have been its only
        // entry.
        assertEquals(0, edt(() -> available.getModel().getSize()));
        click(button(d, "OK"));
        assertEquals(rep, type.getRepresentations().get(0));

        JDialog again = open("Object Properties");
        select(again, rep);
        // Deleting takes effect on the type at once, because the check runs while the dialog is
        // still open and before any OK.
        click(button(again, "DeleteRepresentation"));
        assertTrue(type.getRepresentations().isEmpty());
        // After the delete, rep must still sit in one of the dialog's lists, or select fails.
        select(again, rep);
        click(button(again, "Cancel"));
    }

    @Test
    void removeAllTakesTheRepresentationsFromTheElement() throws Exception {
        TRepresentation rep = representation();

        JDialog d = open("Object Properties");
        select(d, rep);
        click(button(d, "AddRepresentation"));
        click(button(d, "OK"));
        assertEquals(rep, type.getRepresentations().get(0));

        JDialog again = open("Object Properties");
        // Remove All followed by OK must clear every representation the earlier OK stored on the
        // type.
        click(button(again, "<< Remove All"));
        click(button(again, "OK"));
        assertTrue(type.getRepresentations().isEmpty());
    }

    @Test
    void identifierDialogKeepsItsErrorsOpenAndAnEarlierIdentifiersRepresentations() throws Exception {
        TRepresentation rep = representation();
        // The representation is put on the type directly, so the identifier dialog can offer it.
        type.addRepresentation(rep);
        gui.popup(node, "New", "Attribute");
        TAttribute attribute = (TAttribute) type.getAttributes().get(0);
        gui.popup(node.identifiersRoot, "New Identifier");
        // The identifier dialog's title ends in a space, and that exact title is what the dialog
        // lookup asks for.
        JDialog d = dialog("Identifier Properties ");
        select(d, attribute);
        // Add moves the selected attribute into the new identifier, so the identifier holds one
        // attribute when OK is pressed.
        click(button(d, "Add"));
        select(d, rep);
        click(button(d, "AddRepresentation"));
        click(button(d, "OK"));
        TIdentifier identifier = (TIdentifier) type.getIdentifiers().get(0);
        assertEquals(rep, identifier.getRepresentations().get(0));

        // A second identifier dialog moves the same rep in and back out and is then cancelled. The
        // first identifier's representation must survive this.
        gui.popup(node.identifiersRoot, "New Identifier");
        JDialog creation = dialog("Identifier Properties ");
        select(creation, rep);
        click(button(creation, "AddRepresentation"));
        select(creation, rep);
        click(button(creation, "DeleteRepresentation"));
        click(button(creation, "Cancel"));
        assertEquals(rep, identifier.getRepresentations().get(0));

        gui.expand(node.identifiersRoot);
        gui.popup((DefaultMutableTreeNode) node.identifiersRoot.getChildAt(0), "Open Properties");
        JDialog edit = dialog("Identifier Properties ");
        select(edit, attribute);
        // Deleting the only attribute and pressing OK raises an alert, whose window title differs
        // from the name alert's. The dialog stays showing, so Cancel can still close it.
        click(button(edit, "Delete"));
        click(button(edit, "OK"));
        assertEquals("The identifier should be composed of at least one attribute", message("Alert message"));
        assertTrue(showing("Identifier Properties "));
        click(button(edit, "Cancel"));
    }

    /**
     * A new method of the type with two definitions, one for each of two representations that
     * the type and these other types take.
     */
    private TMethod methodWithTwoDefinitions(TObjectType... others) throws Exception {
        // The new method is read back as the type's first method, so the type must have no method
        // before this call.
        gui.popup(node, "New", "Method");
        TRepresentation first = representation();
        // The second representation is built on the type's owner rather than through
        // representation, so it gets no viewpoint, resolution or colour.
        TRepresentation second = new TRepresentation("Overview", type.getOwner());
        type.addRepresentation(first);
        type.addRepresentation(second);
        // The other types get the same two representations as the type.
        for (TObjectType other : others) {
            other.addRepresentation(first);
            other.addRepresentation(second);
        }
        TMethod method = (TMethod) type.getMethods().get(0);
        ((TMethodDefinition) method.getDefinitions().get(0)).addRepresentation(first);
        // The second definition is added from an empty TList, while the first has just been given
        // first.
        method.addDefinition(new TList());
        return method;
    }

    /** The Method dialog's code area. */
    private static JTextArea code(JDialog d) throws Exception {
        // The code area is told apart from the dialog's other text areas by having exactly 4 rows.
        // The Optional's get throws if no area has 4 rows.
        return edt(() -> find(d, JTextArea.class).stream().filter(a -> a.getRows() == 4).findFirst().get());
    }

    @Test
    void methodDialogEditsTheChosenDefinitionAndItsParameters() throws Exception {
        TMethod method = methodWithTwoDefinitions();
        TMethodDefinition one = (TMethodDefinition) method.getDefinitions().get(0);
        TMethodDefinition two = (TMethodDefinition) method.getDefinitions().get(1);
        // A distinct code on the second definition shows which definition the dialog opened with.
        two.setCode("second");
        gui.expand(node.methodsRoot);
        MethodNode methodNode = (MethodNode) node.methodsRoot.getChildAt(0);
        run(methodNode::loadDefinitions); // as a click on the method does
        gui.expand(methodNode);
        // The test expects the popup on child 1 of the method node to open the dialog on the
        // second definition, whose code it then reads.
        gui.popup((DefaultMutableTreeNode) methodNode.getChildAt(1), "Open Properties");
        JDialog d = dialog("Method Properties");
        assertEquals("second", edt(code(d)::getText));

        JComboBox returnType = find(d, JComboBox.class).get(0);
        // Selecting the other definition and then coming back must leave the return type box with
        // the same number of items, neither added nor dropped.
        int types = edt(returnType::getItemCount);
        select(d, one);
        select(d, two);
        assertEquals(types, edt(returnType::getItemCount));

        // The parameter name field is taken as the dialog's second text field.
        JTextField parameterName = find(d, JTextField.class).get(1);
        // Parameters a, b and c go into the second definition through the dialog, and the later
        // check reads them straight from the model.
        for (String name : new String[] {"a", "b", "c"}) {
            run(() -> parameterName.setText(name));
            click(button(d, "AddParameter"));
        }
        select(d, two.getParametersIn().get(0));
        // Three parameters, less the selected first one, leave 2. The second delete, with no new
        // selection, must therefore remove nothing.
        click(button(d, "DeleteParameter"));
        click(button(d, "DeleteParameter"));
        assertEquals(2, two.getParametersIn().size());
        click(button(d, "Cancel"));
    }

    @Test
    void methodDialogUnlocksTheCodeOfAnOverloadAfterAPlainDefinition() throws Exception {
        // The second object type becomes child 1 of the objects folder and is used as a subtype.
        gui.popup(root.objectsRoot, "New ObjectType");
        ObjectNode houseNode = (ObjectNode) root.objectsRoot.getChildAt(1);
        TObjectType house = (TObjectType) houseNode.getUserObject();
        // The method and both representations go onto type and house before house is made a
        // subtype of type, and the test then reads house's first method as the inherited one.
        methodWithTwoDefinitions(house);
        house.addIsa(type);
        TMethod inherited = (TMethod) house.getMethods().get(0);
        run(houseNode::reloadMethods); // as a click on its Methods folder does
        gui.expand(houseNode.methodsRoot);
        gui.popup((DefaultMutableTreeNode) houseNode.methodsRoot.getChildAt(0), "Open Properties");
        JDialog d = dialog("Method Properties");
        JTextArea code = code(d);
        select(d, inherited.getDefinitions().get(1));
        // Marking the second definition as an overload and applying it must set its redeclaration
        // kind to OVERLOAD.
        click(button(d, "Overload"));
        click(button(d, "Apply"));
        assertEquals(StructureConstants.OVERLOAD, ((TMethodDefinition) inherited.getDefinitions().get(1)).getRedeclarationKind());
        // The code area is read-only on the first, plain definition and must become editable again
        // once the overloaded one is selected after it.
        select(d, inherited.getDefinitions().get(0));
        assertFalse(edt(code::isEditable));
        select(d, inherited.getDefinitions().get(1));
        assertTrue(edt(code::isEditable));
        click(button(d, "Cancel"));
    }

    @Test
    void relationshipDialogsIdentifiersTabHearsOfANewIdentifier() throws Exception {
        gui.popup(root.relationshipsRoot, "New Relationship Type");
        RelationshipNode relation = (RelationshipNode) root.relationshipsRoot.getChildAt(0);
        gui.popup(relation, "Open Properties");
        JDialog d = dialog("Relationship Properties");
        // The identifiers tab's tree is found as the one whose model root is the relationship
        // node's identifiersRoot.
        JTree identifiers = edt(() -> find(d, JTree.class).stream()
                .filter(t -> t.getModel().getRoot() == relation.identifiersRoot).findFirst().get());
        List<TreeModelEvent> heard = new ArrayList<>();
        // Only structure-changed events are counted; the other three callbacks drop theirs.
        identifiers.getModel().addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {}
            public void treeNodesInserted(TreeModelEvent e) {}
            public void treeNodesRemoved(TreeModelEvent e) {}
            public void treeStructureChanged(TreeModelEvent e) { heard.add(e); }
        });
        // Adding an identifier straight on the relationship node must give exactly one structure
        // change on the tab's tree model.
        run(() -> relation.addIdentifier(""));
        assertEquals(1, heard.size());
        click(button(d, "Cancel"));
    }

    @Test
    void geometryDialogKeepsTheStoredDomain() throws Exception {
        JDialog d = open("Object Properties");
        // Spatiality and Apply give the type a geometry, and its first definition must already
        // hold a domain.
        click(button(d, "Spatiality"));
        click(button(d, "Apply"));
        TAttributeDefinition def = (TAttributeDefinition) type.getGeometry().getDefinitions().get(0);
        TDomain domain = ((TAttributeSimple) def.getKindDefinition()).getDomain();
        assertNotNull(domain);
        click(button(d, "Geometry Properties"));
        // The geometry dialog's title is Geometry Property, in the singular. Cancelling it must
        // keep that same domain object.
        click(button(dialog("Geometry Property"), "Cancel"));
        assertSame(domain, ((TAttributeSimple) def.getKindDefinition()).getDomain());
        click(button(d, "Cancel"));
    }

    @Test
    void attributeDialogKeepsTheAttributePathAndACustomCardinalityPickedAgain() throws Exception {
        gui.popup(node, "New", "Attribute");
        gui.expand(node.attributesRoot);
        gui.popup((DefaultMutableTreeNode) node.attributesRoot.getChildAt(0), "Open Properties");
        JDialog d = dialog("Attribute Properties");
        // The cardinality box is the dialog's first editable combo box, which lets custom text
        // such as 2:5 be typed in.
        JComboBox cardinality = edt(() -> find(d, JComboBox.class).stream().filter(JComboBox::isEditable).findFirst().get());
        run(() -> cardinality.setSelectedItem("2:5"));
        click(button(d, "Apply"));
        // After 2:5 is applied, the box goes to item 0 and then to the last item, which the test
        // expects to be the custom 2:5 entry picked again.
        run(() -> cardinality.setSelectedIndex(0));
        run(() -> cardinality.setSelectedIndex(cardinality.getItemCount() - 1));
        click(button(d, "Space-varying attribute"));
        click(button(d, "Attribute path"));
        click(button(d, "OK"));
        assertFalse(showing("Attribute Properties"));
        TAttributeDefinition definition = (TAttributeDefinition) ((TAttribute) type.getAttributes().get(0))
                .getDefinitions().get(0);
        // Min and max are joined with a colon, so a cardinality from 2 to 5 reads 2:5, the text
        // typed earlier.
        assertEquals("2:5", definition.getCardinality().getMin() + ":" + definition.getCardinality().getMax());
        assertEquals(114, definition.getSpatialVariance().getAttPath());
    }

    @Test
    void anAttributePathOpensDefinePathWithTheOtherAttributes() throws Exception {
        // Two attributes are made and the second one's dialog is opened, so the first attribute is
        // the only other one.
        gui.popup(node, "New", "Attribute");
        gui.popup(node, "New", "Attribute");
        gui.expand(node.attributesRoot);
        gui.popup((DefaultMutableTreeNode) node.attributesRoot.getChildAt(1), "Open Properties");
        JDialog d = dialog("Attribute Properties");
        click(button(d, "Space-varying attribute"));
        click(button(d, "Attribute path"));
        // Several buttons may carry the padded Define path text. Only the first enabled one is
        // clicked.
        for (AbstractButton b : find(d, AbstractButton.class)) {
            if ("  Define path  >> ".equals(b.getText()) && edt(b::isEnabled)) {
                click(b);
                break;
            }
        }
        JDialog path = dialog("DefinePath Properties");
        JComboBox self = find(path, JComboBox.class).get(0);
        // The path's first box must hold exactly one item, the first attribute, so the attribute
        // being edited is left out.
        assertSame(type.getAttributes().get(0), edt(self::getSelectedItem));
        assertEquals(1, edt(self::getItemCount));
        click(button(path, "OK"));
        click(button(d, "Cancel"));
    }

    @Test
    void clusterApplyPutsTheGroupOnItsLinks() throws Exception {
        // The relationship type, its two roles and the role group are built directly in the model,
        // and the group's links are set to both roles.
        TRelationshipType owns = new TRelationshipType("Owns", type.getOwner());
        TList roles = new TList();
        roles.add(owns.addRole("owner", type));
        roles.add(owns.addRole("owned", type));
        TRoleGroup group = new TRoleGroup("", owns);
        group.setTLink(roles);

        // The SetCluster action is run through a menu item made here, not through any popup.
        click(new JMenuItem(new ActionRepository.SetCluster("Properties...", group)));
        JDialog d = dialog("Cluster Properties");
        run(() -> find(d, JTextField.class).get(0).setText("Ownership"));
        // Apply must rename the group and add it to the groups of each of its links.
        click(button(d, "Apply"));
        assertEquals("Ownership", group.getName());
        for (Object role : roles) {
            assertTrue(((TLink) role).getGroups().contains(group));
        }
        click(button(d, "Cancel"));
    }
}
