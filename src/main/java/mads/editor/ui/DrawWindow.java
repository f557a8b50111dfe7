/*
 * Shows a Draw inside a scrollable internal frame, which is resizable, closable, maximizable and
 * iconifiable. The Draw then receives references to this frame and to the scroll pane.
 */
package mads.editor.ui;

import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import mads.editor.visual.Draw;

public class DrawWindow extends javax.swing.JInternalFrame{
    private JScrollPane jScrollPane1;

    public DrawWindow(Draw draw, String name) {
            super(name, true, true, true, true);
            this.setSize(700, 530);
            this.setLocation(260, 10);
            jScrollPane1 = new JScrollPane(draw);
            jScrollPane1.setPreferredSize(new Dimension(200,200));
            jScrollPane1.setAutoscrolls(true);
            this.getContentPane().add(jScrollPane1,"Center");

            draw.setInternalFrameContainer(this);
            draw.setScrollPane(jScrollPane1);

            if (draw != null)  draw.repaint();
    }

}
