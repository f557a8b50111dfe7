/*
 * Shows a one-tenth-scale miniature of a Draw canvas in a small closable internal frame; the frame
 * puts an OviewPanel in a scroll pane, and paintWindow gives the panel the Draw to mirror and
 * repaints it.
 */
package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import mads.editor.visual.Draw;

/**
 * Overview: displays an overview window.
 */

public class Overview extends JInternalFrame {
    JScrollPane jScrollPane1 = new JScrollPane();
    public OviewPanel jp;

    public Overview() {
        // The flags make the frame closable but not resizable, maximizable or iconifiable.
        super("Overview", false, true, false, false);
        this.setSize(250, 200);
        this.setLocation(0, 341);
        this.setBackground(Color.white);
        jp = new OviewPanel();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        jScrollPane1.setBackground(Color.white);
        jScrollPane1.setSize(this.getSize().width, this.getSize().height);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jp);
        jp.setInternalFrameContainer(this);
        jp.repaint();
    }

    public void paintWindow(Draw dr) {
        jp.d = dr;
        jp.repaint();
    }
}
