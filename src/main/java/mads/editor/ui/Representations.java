/*
 * Builds a modal editing dialog with three tabs, MR-Stamps, Viewpoints and Resolution, over a
 * TSchema passed in by the caller. The constructor stores the schema, sizes the window and calls
 * init. init asks makeTextPanel for each tab by a text key, then adds the OK, Apply, Cancel and
 * Help row along the bottom. makeTextPanel reuses one GridBagLayout and one GridBagConstraints
 * across all three calls, so what each tab inherits from the one before depends on the order init
 * uses. OK runs setFields before hiding the dialog, and fillFields runs once at the end of init,
 * after every tab exists.
 */
package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mads.tstructure.core.TSchema;

/**
 * Every widget of the three tabs is a field, so each one outlives makeTextPanel and stays
 * reachable from setFields, fillFields and the listeners.
 */
public class Representations extends JDialog {
   /**
    * The dialog's content pane cast to JPanel. A JDialog content pane uses BorderLayout by
    * default, so the tab pane added without a constraint fills the center.
    */
   private JPanel myPanel;
   private TSchema schema;

   private JTabbedPane tabbedPane = new JTabbedPane();
   private JPanel pan_bt = new JPanel();
   private JLabel lAlias = new JLabel ("Alias");
   private JLabel lAssColor = new JLabel ("Associated Color");
   private JLabel lViewpoint = new JLabel ("Viewpoint");
   private JLabel lResolution = new JLabel ("Resolution");
   private JLabel lComments = new JLabel ("Comments");
   private JLabel lDefined = new JLabel ("Defined MR-Stamps");
   private JTextArea tComments = new JTextArea();
   /**
    * Scroll pane around the MR-Stamps comment area; this pane, not tComments itself, is what gets
    * placed in the tab.
    */
   private JScrollPane pane = new JScrollPane (tComments);

   private JTextField tAlias = new JTextField(10);
   private JComboBox cbViewpoint = new JComboBox();
   private JComboBox cbAssColor = new JComboBox();
   private JComboBox cbResolution = new JComboBox();
   private JButton bAdd = new JButton("Add");
   private JButton bUpdate = new JButton("Update");
   private JButton bDelete = new JButton("Delete");

   /**
    * Backs stamplist, so entries added here appear in the Defined MR-Stamps list.
    */
   private DefaultListModel stampmodel = new DefaultListModel();
   private JList stamplist = new JList (stampmodel);


   private JPanel bpanel;
   private JPanel textpanel;
   /**
    * Used only for bpanel, where gridy 0, 1 and 2 stack Add, Update and Delete in one column.
    */
   private GridBagConstraints gBagButton = new GridBagConstraints();
   private Border bdEtched = BorderFactory.createEtchedBorder();

   private JButton bOk = new JButton ("OK");
   private JButton bApply = new JButton ("Apply");
   private JButton bCancel = new JButton ("Cancel");
   private JButton bHelp = new JButton ("Help");

   //Layouts, panels, buttons and such for Viewpoints tab.
   private GridBagLayout gBag = new GridBagLayout();
   /**
    * Shared by all three tabs and never reset as a whole. Each branch of makeTextPanel overwrites
    * the fields it needs and inherits the rest from the previous call. GridBagLayout stores a
    * clone on each setConstraints, so changing this object afterwards does not move components
    * that are already registered.
    */
   private GridBagConstraints gBagConst = new GridBagConstraints();
   /**
    * Used only inside textpanel and passed straight to add, where that panel's layout likewise
    * keeps its own copy.
    */
   private GridBagConstraints gBagText = new GridBagConstraints();

   private JLabel lName = new JLabel ("Name");
   private JLabel lDefinedProp = new JLabel ("Name");
   private JTextField tName = new JTextField(15);
   private JButton btAdd = new JButton ("Add");
   private JButton btUpdate = new JButton ("Update");
   private JButton btDelete = new JButton ("Delete");
   private JLabel lvcomments = new JLabel ("Comments");
   private JTextArea tvcomments = new JTextArea();
   private JScrollPane vcommentPane = new JScrollPane (tvcomments);
   /**
    * Backs custList, the single-selection list of the Viewpoints tab.
    */
   private DefaultListModel listModel = new DefaultListModel();

   private JList custList  = new JList (listModel);
   private JScrollPane scPane = new JScrollPane (custList);

   //Layouts, panels, buttons and such for Resolution tab.
   private JLabel lrName = new JLabel ("Name");
   private JLabel lrDefinedProp = new JLabel ("Name");
   private JTextField trName = new JTextField(15);
   private JButton btrAdd = new JButton ("Add");
   private JButton btrUpdate = new JButton ("Update");
   private JButton btrDelete = new JButton ("Delete");
   private JLabel lrcomments = new JLabel ("Comments");
   private JTextArea trcomments = new JTextArea();
   private JScrollPane rcommentPane = new JScrollPane (trcomments);
   /**
    * Backs custListr, the single-selection list of the Resolution tab.
    */
   private DefaultListModel listModelr = new DefaultListModel();

   private JList custListr  = new JList (listModelr);
   private JScrollPane scPaner = new JScrollPane (custListr);

   /**
    * Titled border for insertPanel, which holds the Above and Below radio buttons.
    */
   private TitledBorder title = BorderFactory.createTitledBorder("Insert:");
   private JPanel insertPanel = new JPanel (new GridBagLayout());
   private JRadioButton abovebutton = new JRadioButton("Above");
   private JRadioButton belowbutton = new JRadioButton("Below");

   /**
    * The true flag passed to super makes the dialog modal, so a caller's setVisible(true) blocks
    * until OK hides or Cancel disposes it. The String parameter named title shadows the border
    * field of the same name, so super receives the window title, not the border.
    */
   public Representations (TSchema schema, Frame frame, String title) {
      super (frame, title, true);
      this.schema = schema;
      setSize (450, 400);
      init();
   }

   private void init() {
      myPanel = (JPanel)getContentPane();
      myPanel.add (tabbedPane);

      // MR-Stamps has to be built first. Its branch never sets gridwidth, so it relies on the
      // default of 1 still held by gBagConst. Built after either of the other tabs, it would
      // inherit REMAINDER.
      Component gen_pan = makeTextPanel ("mr");
      tabbedPane.addTab ("MR-Stamps", null, gen_pan, "For MR-Stamps");
      tabbedPane.setSelectedIndex (0);

      Component cust_prop = makeTextPanel ("Viewpoints");
      tabbedPane.addTab ("Viewpoints", null, cust_prop, "For Viewpoint");

      Component rep = makeTextPanel ("Resolution");
      tabbedPane.addTab ("Resolution", null, rep, "For Resolution ");

      bOk.setActionCommand ("OK");
      // OK copies the fields back through setFields and only then hides the dialog, so the same
      // instance can be shown again.
      bOk.addActionListener (new ActionListener() {
         public void actionPerformed (ActionEvent e) {
            setFields();
            Representations.this.setVisible (false);
         }
      });

      bApply.setActionCommand ("Apply");

      bCancel.setActionCommand ("Cancel");
      // Cancel disposes the window rather than hiding it, which releases its native resources, and
      // it never calls setFields.
      bCancel.addActionListener (new ActionListener() {
         public void actionPerformed (ActionEvent e) {
            Representations.this.dispose();
         }
      });

      bHelp.setActionCommand ("Help");

      // pan_bt keeps its default FlowLayout, which centres the four buttons in one row along the
      // dialog's south edge.
      pan_bt.add (bOk);
      pan_bt.add (bApply);
      pan_bt.add (bCancel);
      pan_bt.add (bHelp);
      myPanel.add (pan_bt, BorderLayout.SOUTH);

      // fillFields runs last, after every tab's widgets have been created and placed.
      fillFields();
   }

   /**
    * Returns a new panel for one tab, chosen by an exact, case-sensitive match of text against mr,
    * Viewpoints or Resolution. Any other string gives an empty panel that still receives the
    * shared layout. The branches are separate ifs, but at most one can match a given string.
    */
   protected Component makeTextPanel (String text) {
      JPanel panel = new JPanel();

      if (text.equals ("mr")) {
         JScrollPane scrollPane = new JScrollPane (stamplist);
         scrollPane.setPreferredSize (new Dimension (250,80));

         bAdd.setPreferredSize (new Dimension (100,20));
         bUpdate.setPreferredSize (new Dimension (100,20));
         bDelete.setPreferredSize (new Dimension (100,20));

         pane.setPreferredSize (new Dimension (200,40));

         bpanel = new JPanel (new GridBagLayout());
         bpanel.setBorder (bdEtched);
         bpanel.setPreferredSize (new Dimension (120,180));

         textpanel = new JPanel (new GridBagLayout());
         textpanel.setBorder (bdEtched);
         textpanel.setPreferredSize (new Dimension (300,100));

         // Every component this branch places directly on panel gets the same cell 0,0. They
         // overlap in that one cell and are told apart only by anchor and insets, which push each
         // component away from its anchored edge.
         gBagConst.gridx = 0;
         gBagConst.gridy = 0;
         gBagConst.weightx = 1;
         gBagConst.weighty = 0.3;
         gBagConst.anchor = GridBagConstraints.NORTHWEST;
         gBagConst.insets = new Insets (20, 10, 0, 0);
         // This registers the constraints on gBag, not on panel. panel still has its default
         // FlowLayout here, which ignores them, and they only apply once makeTextPanel installs
         // gBag at its end.
         gBag.setConstraints (textpanel, gBagConst);
         panel.add (textpanel);

         gBagText.gridx = 0;
         gBagText.gridy = 0;
         gBagText.weightx = 1;
         gBagText.weighty = 0.3;
         gBagText.anchor = GridBagConstraints.NORTHWEST;
         gBagText.insets = new Insets (5, 0, 0, 0);
         // Two columns sit inside textpanel, all in cell 0,0. The left column, at left inset 0,
         // holds Alias and Viewpoint. The right column, at left inset 150, holds Associated Color
         // and Resolution. Top insets of 5, 25, 50 and 70 stack each label above its control.
         textpanel.add (lAlias, gBagText);
         gBagText.insets = new Insets (25, 0, 0, 0);
         textpanel.add (tAlias, gBagText);
         
         gBagText.insets = new Insets (50, 0, 0, 0);
         textpanel.add (lViewpoint, gBagText);
         gBagText.insets = new Insets (70, 0, 0, 0);
         textpanel.add (cbViewpoint, gBagText);
         
         gBagText.insets = new Insets (5, 150, 0, 0);
         textpanel.add (lAssColor, gBagText);
         gBagText.insets = new Insets (25, 150, 0, 0);
         textpanel.add (cbAssColor, gBagText);
         
         gBagText.insets = new Insets (50, 150, 0, 0);
         textpanel.add (lResolution, gBagText);
         gBagText.insets = new Insets (70, 150, 0, 0);
         textpanel.add (cbResolution, gBagText);

         // From here on, gBagConst keeps gridx, gridy and the weights from the textpanel step, and
         // only anchor and insets change per component.
         gBagConst.anchor = GridBagConstraints.WEST;
         gBagConst.insets = new Insets (0, 10, 0, 0);
         gBag.setConstraints (lComments, gBagConst);
         panel.add (lComments);
    
         gBagConst.insets = new Insets (50, 10, 0, 0);
         gBag.setConstraints (pane, gBagConst);
         panel.add (pane);

         gBagConst.insets = new Insets (110, 10, 0, 0);
         gBag.setConstraints (lDefined, gBagConst);
         panel.add (lDefined);

         // gBagButton is a separate object, so the row indices set for bpanel never leak into
         // gBagConst.
         gBagButton.gridx = 0;
         gBagButton.gridy = 0;
         gBagButton.weightx = 1;
         
         gBagButton.anchor = GridBagConstraints.NORTH;
         gBagButton.insets = new Insets (5, 5, 0, 10);
         bpanel.add (bAdd, gBagButton);
         
         gBagButton.gridy=1;
         gBagButton.insets = new Insets (20, 5, 0, 10);
         bpanel.add (bUpdate, gBagButton);
         
         gBagButton.gridy=2;
         gBagButton.insets = new Insets (30, 5, 10, 10);
         bpanel.add (bDelete, gBagButton);

         // NORTHEAST places the button column on the side opposite textpanel, which is anchored
         // NORTHWEST in the same cell.
         gBagConst.anchor = GridBagConstraints.NORTHEAST;
         gBagConst.insets = new Insets (12, 10, 0, 0);
         gBag.setConstraints (bpanel, gBagConst);
         panel.add (bpanel);

         // Anchored SOUTH with a top inset of 120, ten more than the 110 given to the Defined
         // MR-Stamps label.
         gBagConst.anchor = GridBagConstraints.SOUTH;
         gBagConst.insets = new Insets (120, 10, 0, 0);
         gBag.setConstraints (scrollPane, gBagConst);
         panel.add (scrollPane);  
      }
      if (text.equals ("Viewpoints")) {
         scPane.setPreferredSize (new Dimension (100, 220));
         vcommentPane.setPreferredSize (new Dimension (200, 40));

         btAdd.setPreferredSize (new Dimension (90, 25));
         btUpdate.setPreferredSize (new Dimension (90, 25));
         btDelete.setPreferredSize (new Dimension (90, 25));
         custList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
         custList.addListSelectionListener (new ListSelectionListener() {
            public void valueChanged (ListSelectionEvent e) {
                //Code to be done for valueChanged
            }
         });

         gBagConst.gridx = 0;
         gBagConst.gridy = 0;
         gBagConst.weightx = 1;
         gBagConst.weighty = 0.3;
         // gridwidth REMAINDER remains in the shared constraints after this branch returns. The
         // Resolution branch sets the same value again, so its layout does not depend on whether
         // Viewpoints ran first.
         gBagConst.gridwidth = GridBagConstraints.REMAINDER;
         gBagConst.anchor = GridBagConstraints.NORTHWEST;
         gBagConst.insets = new Insets (20, 10, 2, 0);
         // As in the MR-Stamps tab, everything shares cell 0,0, and anchors plus insets spread it
         // out. For example, btAdd and btUpdate both anchor SOUTHWEST, at 10 and 150 pixels from
         // the left, while btDelete anchors SOUTHEAST 30 from the right.
         gBag.setConstraints (lDefinedProp, gBagConst);
         gBagConst.insets = new Insets (50, 10, 30, 0);
         gBag.setConstraints (scPane, gBagConst);

         gBagConst.anchor = GridBagConstraints.NORTH;
         gBagConst.insets = new Insets (50, 0, 0, 40);
         gBag.setConstraints (lName, gBagConst);
         
         gBagConst.anchor = GridBagConstraints.CENTER;      
         gBagConst.insets = new Insets (0, 80, 120, 0);
         gBag.setConstraints (tName, gBagConst);

         gBagConst.insets = new Insets (70, 0, 120, 0);
         gBag.setConstraints (lvcomments, gBagConst);
         gBagConst.insets = new Insets (150, 90, 120, 0);
         gBag.setConstraints (vcommentPane, gBagConst);
         
         gBagConst.anchor = GridBagConstraints.SOUTHWEST;
         gBagConst.insets = new Insets (0, 10, 0, 0);
         gBag.setConstraints (btAdd, gBagConst);
         gBagConst.insets = new Insets (0, 150, 0, 0);
         gBag.setConstraints (btUpdate, gBagConst);
         gBagConst.anchor = GridBagConstraints.SOUTHEAST;
         gBagConst.insets = new Insets (0, 0, 0, 30);
         gBag.setConstraints (btDelete, gBagConst);
      
         // The panel's FlowLayout ignores these adds. gBag later finds each component's
         // constraints among the copies it stored through setConstraints.
         panel.add (lDefinedProp);
         panel.add (scPane);
         panel.add (lName);
         panel.add (tName);
         panel.add (lvcomments);
         panel.add (vcommentPane);
         panel.add (btAdd);
         panel.add (btUpdate);
         panel.add (btDelete);

         btAdd.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
            //Code to be done for button clicked.
            }
         });
         panel.add (btUpdate);
         btUpdate.addActionListener (new ActionListener() {
             public void actionPerformed (ActionEvent e) {
            //Code to be done for button clicked.
            }
         });
         panel.add (btDelete);
         btDelete.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
            //Code to be done for button clicked.
            }
         });
      }
      if (text.equals ("Resolution")) {
         insertPanel.setBorder (title);
         // Above starts selected, and the ButtonGroup keeps the two radio buttons mutually
         // exclusive, so exactly one stays selected.
         abovebutton.setSelected (true);
         insertPanel.setPreferredSize (new Dimension (200, 50));
         ButtonGroup group = new ButtonGroup();
         group.add (abovebutton);
         group.add (belowbutton);

         // insertPanel has its own GridBagLayout, and these adds pass no constraints, so the two
         // buttons fall into successive columns side by side.
         insertPanel.add (abovebutton);
         insertPanel.add (belowbutton); 
         rcommentPane.setPreferredSize (new Dimension (200, 40));
         // This list is 160 high, against 220 for the Viewpoints list, which leaves room for
         // insertPanel in the same cell.
         scPaner.setPreferredSize (new Dimension (100, 160));

         btrAdd.setPreferredSize (new Dimension (90, 25));
         btrUpdate.setPreferredSize (new Dimension (90, 25));
         btrDelete.setPreferredSize (new Dimension (90, 25));
         custListr.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
         custListr.addListSelectionListener (new ListSelectionListener() {
            public void valueChanged (ListSelectionEvent e) {
                //Code to be done for valueChanged
            }
         });


         gBagConst.gridx = 0;
         gBagConst.gridy = 0;
         gBagConst.weightx = 1;
         gBagConst.weighty = 0.3;
         gBagConst.gridwidth = GridBagConstraints.REMAINDER;
         gBagConst.anchor = GridBagConstraints.NORTHWEST;
         gBagConst.insets = new Insets (20, 10, 2, 0);
         gBag.setConstraints (lrDefinedProp, gBagConst);
         gBagConst.insets = new Insets (50, 10, 30, 0);
         gBag.setConstraints (scPaner, gBagConst);
         // insertPanel is the only component unique to this tab. It is anchored WEST with a top
         // inset of 190, and the components after it then revert to the same anchors and insets
         // the Viewpoints tab uses.
         gBagConst.anchor = GridBagConstraints.WEST;
         gBagConst.insets = new Insets (190, 10, 30, 0);
         gBag.setConstraints (insertPanel, gBagConst);
         gBagConst.anchor = GridBagConstraints.NORTH;
         gBagConst.insets = new Insets (50, 0, 0, 40);
         gBag.setConstraints (lrName, gBagConst);
         
         gBagConst.anchor = GridBagConstraints.CENTER;      
         gBagConst.insets = new Insets (0, 80, 120, 0);
         gBag.setConstraints (trName, gBagConst);
         gBagConst.insets = new Insets (70, 0, 120, 0);
         gBag.setConstraints (lrcomments, gBagConst);
         gBagConst.insets = new Insets (150, 80, 120, 0);
         gBag.setConstraints (rcommentPane, gBagConst);
         
         gBagConst.anchor = GridBagConstraints.SOUTHWEST;
         gBagConst.insets = new Insets (0, 10, 0, 0);
         gBag.setConstraints (btrAdd, gBagConst);
         gBagConst.insets = new Insets (0, 150, 0, 0);
         gBag.setConstraints (btrUpdate, gBagConst);
         gBagConst.anchor = GridBagConstraints.SOUTHEAST;
         gBagConst.insets = new Insets (0, 0, 0, 30);
         gBag.setConstraints (btrDelete, gBagConst);
      
         panel.add (lrDefinedProp);
         panel.add (scPaner);
         panel.add (lrName);
         panel.add (trName);
         panel.add (lrcomments);
         panel.add (rcommentPane);
         panel.add (btrAdd);
         panel.add (btrUpdate);
         panel.add (btrDelete);
         // insertPanel is added last, after the shared set of list, name, comment and button
         // components, which mirror those of the Viewpoints tab one for one.
         panel.add (insertPanel);

         btrAdd.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
            //Code to be done for button clicked.
            }
         });
         panel.add (btrUpdate);
         btrUpdate.addActionListener (new ActionListener() {
             public void actionPerformed (ActionEvent e) {
            //Code to be done for button clicked.
            }
         });
         panel.add (btrDelete);
         btrDelete.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
            //Code to be done for button clicked.
            }
         });
      }

      // the shared layout takes effect with the constraints set above
      panel.setLayout (gBag);
      return panel;
   }

   private void setFields() {
   }

   private void fillFields() {
   }

};
