/*
 * Builds a non-modal preview window around PrintPreviewCanvas, with a page label, Previous/Next
 * buttons, a scale chooser, Print and Close. Button clicks come to actionPerformed, which moves
 * the canvas page and updates the label from the page number the canvas returns. Choosing a scale
 * sets Draw's scalePrint, calls Draw.PrintPreview with the first page format and hides this
 * dialog. An empty Book gets only a message and a Close button.
 */
package mads.editor.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mads.editor.visual.Draw;

public final class PrintPreviewDialog 
extends JDialog 
implements ActionListener {
    
    private JButton nextButton;
    private JButton previousButton;
    private JButton closeButton;
    private JButton printButton;
    private PrintPreviewCanvas canvas;
    private JLabel pagenum;
   
    private JComboBox cb;
    private Book bp;
    private Draw dr; 
          
    public PrintPreviewDialog(Book b, Draw d) {
          
          // The owner is d's top-level ancestor cast to JFrame; the modal flag passed here is
          // switched off just below.
          super((JFrame) d.getTopLevelAncestor(), true);
          bp=b;
          dr=d;
          setTitle("Print Preview");
          setLocation(200, 200);
          setModal(false);
          layoutUI(b);
    }


    public void layoutUI(Book book) {
       
          setSize(470, 400);
          Container contentPane = getContentPane();
          canvas = new PrintPreviewCanvas(book, dr);

          // In the empty branch the next, previous and print buttons are never created and stay
          // null. Only closeButton can then match in actionPerformed.
          if (book.getNumberOfPages() > 0) {
            contentPane.add(canvas, BorderLayout.CENTER);
            JPanel buttonPanel = new JPanel();
            nextButton = new JButton("Next");
            nextButton.addActionListener(this);
            previousButton = new JButton("Previous");
            previousButton.addActionListener(this);
            closeButton = new JButton("Close");
            closeButton.addActionListener(this);
            printButton = new JButton("Print");
            printButton.addActionListener(this);
            // The canvas starts at page index 0, which is shown to the user as page 1.
            pagenum = new JLabel((1) + " of "+book.getNumberOfPages());
            // "scale" sits at index 0 as the initial entry; it matches no branch below, so
            // choosing it changes nothing.
            String[] list ={"scale" ,"1.0", "0.75", "0.5", "0.25"};
            cb = new JComboBox(list);
            cb.setSelectedIndex(0);   
            cb.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                JComboBox jcb = (JComboBox) e.getSource();
                String selectscale = (String) jcb.getSelectedItem();
                setModal(false);
                // Each branch sets scalePrint before calling PrintPreview, then hides this dialog.
                if(selectscale.equals("1.0"))  {
                    dr.scalePrint = 1.0;
                    dr.PrintPreview(bp.getPageFormat(0));
                    setVisible(false);
                }
                else if(selectscale.equals("0.75"))  {
                    dr.scalePrint = 0.75;
                    dr.PrintPreview(bp.getPageFormat(0));
                    setVisible(false);
                } else if(selectscale.equals("0.5"))  {
                    dr.scalePrint = 0.5;
                    dr.PrintPreview(bp.getPageFormat(0));
                    setVisible(false);
                }
                else if(selectscale.equals("0.25")) {
                    dr.scalePrint = 0.25;
                    dr.PrintPreview(bp.getPageFormat(0));
                    setVisible(false);
                }
              } 
            });
            buttonPanel.add(previousButton);
            buttonPanel.add(nextButton);
            buttonPanel.add(cb);
            buttonPanel.add(printButton);
            buttonPanel.add(closeButton);
        
            JPanel labelPanel = new JPanel();
            labelPanel.add(pagenum);
            
            contentPane.add(labelPanel,BorderLayout.NORTH);
            contentPane.add(buttonPanel, BorderLayout.SOUTH);

         }
          else {
              JPanel buttonPanel = new JPanel();
              setSize(190, 140);
              setTitle("Empty Schema");
              pagenum = new JLabel("Schema Empty");
              buttonPanel.add(pagenum);
              contentPane.add(buttonPanel, BorderLayout.CENTER);
              JPanel buttonPanel2 = new JPanel();
              closeButton = new JButton("CLose");
              buttonPanel2.add(closeButton);
              closeButton.addActionListener(this);
              contentPane.add(buttonPanel2, BorderLayout.SOUTH);
          }

    }
   
    public void actionPerformed(ActionEvent event) {
      
       // The cast holds because only the buttons register this listener; the combo box has its own
       // anonymous listener.
       JButton source = (JButton) event.getSource();
       if (source == nextButton) {
            // flipPage returns the zero-based page after the move, or the unchanged page at either
            // end, so the label never goes past the page count.
            int i = canvas.flipPage(1) + 1;
            pagenum.setText(""+i+" of "+bp.getNumberOfPages());
            repaint();
       }
       else if (source == previousButton) {
            int i = canvas.flipPage(-1) + 1;
            pagenum.setText(""+i+" of "+bp.getNumberOfPages());
            repaint();
       }
       
       else if (source == closeButton) {
            // The dialog is hidden, not disposed.
            setVisible(false);
       }
       
       else if (source == printButton) {
            canvas.printing();
       }
    }

  
}
