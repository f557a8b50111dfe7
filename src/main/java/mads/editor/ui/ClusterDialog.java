/*
 * Edits one TGroup in a modal dialog. The constructor keeps the group and its link list, and init
 * copies the group's name, comment, constraint and static flag into the controls, then lays them
 * out and wires them. The radio buttons report to actionPerformed, which tracks the chosen
 * constraint as an int index. OK and Apply write the controls back to the group and add the group
 * to each of its links' group lists. OK then closes the dialog and Apply leaves it open, while
 * Cancel closes it without writing anything, so values stored by an earlier Apply remain.
 */
package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mads.tstructure.core.TGroup;
import mads.tstructure.core.TLink;
import mads.tstructure.utils.TList;

public final class ClusterDialog
    extends JDialog

    implements ActionListener {

	    private JLabel lClusterName = new JLabel("Cluster name");
  private JLabel lComments    = new JLabel("Comments");

  private JTextField tCluster     = new JTextField(14);
  private JTextArea  tCommentsArea = new JTextArea();
  private JScrollPane scrollPane   = new JScrollPane(tCommentsArea);

  private JButton btOk   = new JButton("OK");
  private JButton btApply = new JButton("Apply");
  private JButton btCancel = new JButton("Cancel");
  private JButton btHelp = new JButton("Help");

  private GridBagLayout gBag = new GridBagLayout();
  private GridBagConstraints gBagConst = new GridBagConstraints();

  private Container myContainer;

  //Cluster Constraints
  private JPanel consPanel;
  private TitledBorder title = BorderFactory.createTitledBorder("Constraints");
  private JRadioButton nonebutton = new JRadioButton("None");
  private JRadioButton disbutton = new JRadioButton("Disjunction");
  private JRadioButton parbutton = new JRadioButton("Partition");
  private JRadioButton coverbutton = new JRadioButton("Cover");

  /**
   * Layout that finally drives consPanel; init registers each child's constraints here before
   * installing it with setLayout.
   */
  private GridBagLayout gCons = new GridBagLayout();
  private GridBagConstraints gConstraints = new GridBagConstraints();

  private JCheckBox staticBox = new JCheckBox("Static");

  /**
   * Links of the edited group, read once in the constructor; OK and Apply add the group to each
   * link's group list.
   */
  private TList middle_list;
    private TGroup grp;

  /**
   * Index of the selected constraint button (0 = None, 1 = Disjunction,
   * 2 = Partition, 3 = Cover).
   */
  private int constraint = 0;

  /**
   * ClusterDialog
   *
   * @param frame Frame
   * @param title String
   * @param grp TGroup
   */
  public ClusterDialog(Frame frame, String title, TGroup grp) {
    // The true flag makes the dialog modal, so showing it blocks input to other windows until OK
    // or Cancel calls dispose.
    super(frame, title, true);
    setResizable(false);
    this.grp = grp;
    middle_list = grp.getTLink();

    init();
  }

  /**
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // Only the four radio buttons register this listener in init, so the cast holds for the events
    // wired here. Picking Partition, for example, stores 2, which OK or Apply later turns into
    // TGroup.PARTITION.
    JRadioButton button = (JRadioButton) e.getSource();

    if (button == nonebutton) {
      constraint = 0;
    } else if (button == disbutton) {
         constraint = 1;
    } else if (button == parbutton) {
      constraint = 2;
    } else if (button == coverbutton) {
      constraint = 3;
    }
  }

  private void init() {


    myContainer = getContentPane();

    scrollPane.setPreferredSize(new Dimension(350, 80));
    tCluster.setText(grp.getName());

    tCommentsArea.setText(grp.getComment());

    tCluster.setPreferredSize(new Dimension(100, 20));

    consPanel = new JPanel(new GridBagLayout());
    consPanel.setBorder(title);
    consPanel.setPreferredSize(new java.awt.Dimension(350, 80));

    ButtonGroup group = new ButtonGroup();
    group.add(nonebutton);
    group.add(disbutton);
    group.add(parbutton);
    group.add(coverbutton);
    //Check if there are already a constraint
    if (grp.getConstraint() == TGroup.NONE) {
      constraint = 0;
      nonebutton.setSelected(true);
    }
    if (grp.getConstraint() == TGroup.DISJOINT) {
      constraint = 1;
      disbutton.setSelected(true);
    }
    if (grp.getConstraint() == TGroup.PARTITION) {
      constraint = 2;
      parbutton.setSelected(true);
    }
    if (grp.getConstraint() == TGroup.COVER) {
      constraint = 3;
      coverbutton.setSelected(true);
    }
    if (grp.getStaticity())
    {
      staticBox.setSelected(true);
    }
    else
    {
      staticBox.setSelected(false);
    }
    // setSelected on a radio button fires no action event, which is why each selection above also
    // sets constraint directly instead of relying on actionPerformed.
    nonebutton.addActionListener(this);
    disbutton.addActionListener(this);
    parbutton.addActionListener(this);
    coverbutton.addActionListener(this);

    JPanel panel = new JPanel();

    tCommentsArea.setRows(4);
    tCommentsArea.setColumns(25);
    tCommentsArea.setLineWrap(true);

    //Set the component inside panel

    gBagConst.gridx = 0;
    // Every component of panel shares cell (0,1) and these weights; only anchor and insets change
    // below, so the insets' offsets are what separate the components, such as 70 pixels from the
    // top for the constraints panel and 150 for the comments area.
    gBagConst.gridy = 1;
    gBagConst.weightx = 1.0d;
    gBagConst.weighty = 0.3d;
    gBagConst.anchor  = GridBagConstraints.NORTHWEST;
    gBagConst.insets = new Insets(35, 20, 0, 0);
    // GridBagLayout.setConstraints stores its own copy, so changing gBagConst afterwards does not
    // alter constraints already registered.
    gBag.setConstraints(lClusterName, gBagConst);

    gBagConst.anchor  = GridBagConstraints.NORTH;
    gBagConst.insets = new Insets(30, 30, 0, 0);

    gBag.setConstraints(tCluster, gBagConst);

    panel.add(lClusterName);
    panel.add(tCluster);


    gConstraints.gridx = 0;
    gConstraints.gridy = 0;
    gConstraints.weightx = 1.0d;
    gConstraints.weighty = 0.3d;
    gConstraints.anchor = gBagConst.NORTHWEST;
    gConstraints.insets = new Insets(0, 10, 0, 0);
    gCons.setConstraints(nonebutton,gConstraints);
    consPanel.add(nonebutton);

    gConstraints.insets = new Insets(0, 70, 0, 0);
    gCons.setConstraints(disbutton,gConstraints);
    consPanel.add(disbutton);

    gConstraints.insets = new Insets(0, 180, 0, 0);
    gCons.setConstraints(parbutton,gConstraints);
    consPanel.add(parbutton);

    gConstraints.insets = new Insets(0, 270, 0, 0);
    gCons.setConstraints(coverbutton,gConstraints);
    consPanel.add(coverbutton);

    gConstraints.insets = new Insets(30, 10, 0, 0);
    gCons.setConstraints(staticBox,gConstraints);
    consPanel.add(staticBox);
    // Replaces the GridBagLayout given to the JPanel constructor with gCons, whose stored
    // constraints place these five children; the buttons are spread across the row by left insets
    // of 10, 70, 180 and 270 pixels.
    consPanel.setLayout(gCons);
    gBagConst.anchor = gBagConst.NORTHWEST;
    gBagConst.insets = new Insets(70, 10, 0, 0);
    gBag.setConstraints(consPanel,gBagConst);
    panel.add(consPanel);


    gBagConst.anchor = gBagConst.WEST;
    gBagConst.insets = new Insets(30, 10, 0, 0);
    gBag.setConstraints(lComments, gBagConst);
    panel.add(lComments);

    gBagConst.insets = new Insets(150, 10, 0, 0);
    gBag.setConstraints(scrollPane, gBagConst);
    panel.add(scrollPane);

    gBagConst.anchor = gBagConst.SOUTHWEST;
    gBagConst.insets = new Insets(25, 20, 0, 0);
    gBag.setConstraints(btOk, gBagConst);
    panel.add(btOk);

    gBagConst.insets = new Insets(25, 95, 0, 0);
    gBag.setConstraints(btApply, gBagConst);
    panel.add(btApply);

    gBagConst.insets = new Insets(25, 180, 0, 0);
    gBag.setConstraints(btCancel, gBagConst);
    panel.add(btCancel);

    gBagConst.insets = new Insets(25, 270, 0, 0);
    gBag.setConstraints(btHelp, gBagConst);
    panel.add(btHelp);

    // panel was created with its default layout; switching to gBag only now works because gBag
    // already holds constraints for every child added above.
    panel.setLayout(gBag);
    myContainer.add(panel, BorderLayout.CENTER);

    //BUTTON ACTION LISTENER

    // Button Cancel: "Cancel Event "
    btCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Discards only unapplied edits; whatever an earlier Apply wrote to the group stays.
        dispose();
        return;
      }
    });

    // Button Help: "Help Event"
    btHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(null,
                                      "This is help on clusters",
                                      "Help window",
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    });

    // Button Ok: store the settings in the group and close the dialog
    btOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // The contains test keeps a link from listing the group twice, so pressing Apply and then
        // OK still leaves one entry per link.
        for (int i = 0; i < middle_list.size(); i++) {
          TLink tLink = (TLink) middle_list.get(i);
                if (!(tLink.getGroups().contains(grp)))
                    tLink.getGroups().add(grp);
        }
        grp.setName(tCluster.getText());
        grp.setComment(tCommentsArea.getText());
        // Maps the index back to the TGroup constant; 0 to 3 are the only values init and
        // actionPerformed assign.
        if (constraint == 0)
        {
        grp.setConstraint(TGroup.NONE);
        }
        else if (constraint == 1)
        {
        grp.setConstraint(TGroup.DISJOINT);
        }
        else if (constraint == 2)
        {
        grp.setConstraint(TGroup.PARTITION);
        }
        else if (constraint == 3)
        {
        grp.setConstraint(TGroup.COVER);
        }
        if (staticBox.isSelected())
          grp.setStaticity(true);
        else
          grp.setStaticity(false);
        // Closes only after every value has been written, so the group already holds the new state
        // when the caller resumes.
        dispose();
        return;
      }
    });

    // Button Apply: store the settings in the group, but doesn't close the dialog
    btApply.addActionListener(new ActionListener() {
      // Makes the same writes in the same order as OK but without dispose, so the user can keep
      // editing and apply again.
      public void actionPerformed(ActionEvent e) {

        TLink tLink = null;
        for (int i = 0; i < middle_list.size(); i++) {
          // The group's links are model links, as OK reads them.
          tLink = (TLink) middle_list.get(i);
          if (!tLink.getGroups().contains(grp)) {
            tLink.getGroups().add(grp);
          }
        }
        grp.setName(tCluster.getText());
        grp.setComment(tCommentsArea.getText());
        if (constraint == 0)
        {
        grp.setConstraint(TGroup.NONE);
        }
        else if (constraint == 1)
        {
        grp.setConstraint(TGroup.DISJOINT);
        }
        else if (constraint == 2)
        {
        grp.setConstraint(TGroup.PARTITION);
        }
        else if (constraint == 3)
        {
        grp.setConstraint(TGroup.COVER);
        }
        if (staticBox.isSelected())
          grp.setStaticity(true);
        else
          grp.setStaticity(false);
        return;
      }
    });

  } // init

} // End ClusterDialog
