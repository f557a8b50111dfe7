/*
 * Shows one page of a Book scaled to fit this panel and prints that same page. The Book supplies
 * page formats and the page count; Draw computes how many columns fit on a page and draws the
 * content for a column and row. currentPage starts at 0 and changes only through flipPage, which
 * both painting and printing read. printing() builds a one-page Book around this panel, so the
 * print job calls back into print() for page 0 only.
 */
package mads.editor.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import mads.editor.visual.Draw;

public final class PrintPreviewCanvas 
extends JPanel 
implements Printable {
   
    private Book book;
    private int currentPage;
    private Draw dr; 
    
   
    public PrintPreviewCanvas(Book b, Draw d) {
          book = b;
          dr = d;
          currentPage = 0;
        }
   
      public void paintComponent(Graphics g) {
	super.paintComponent(g);
	Graphics2D g2 = (Graphics2D)g;
        
	PageFormat pageFormat = book.getPageFormat(currentPage);
           
	double px = pageFormat.getWidth();
	double py = pageFormat.getHeight();
	double sx = getWidth() - 1;
	double sy = getHeight() - 1;
        
	double s1;
        double xoff, yoff;
      
	// Scale to whichever side fits. For a 612x792 page in a 469x300 area, 0.77 < 1.56, so the
	// height fits: s1 = 300/792 ≈ 0.379 and xoff = 0.5*(469 - 232) ≈ 118.6 to center it
	// horizontally.
	if (px/py < sx/sy) {
	    s1 = sy/py;
	    xoff = 0.5*(sx - s1*px);
	    yoff = 0.0;
	} 
        else {
	    s1 = sx/px;
	    xoff = 0;
	    yoff = 0.5*(sy - s1*py);
	}
               
        g2.translate((float)xoff, (float)yoff);
	g2.scale((float)s1, (float)s1);
	
         
	Rectangle2D page = new Rectangle2D.Double(0, 0, px, py);
	g2.setPaint(Color.white);
	g2.fill(page);
	g2.setPaint(Color.black);
	g2.draw(page);
        // Drawing starts at the imageable origin, so Draw's coordinates exclude the page margins.
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY()); 
        
        int maxcolumns = dr.getColumns(pageFormat);
        // Pages are numbered row by row across the columns: with 3 columns, page 4 is row 1,
        // column 1.
        int row = currentPage / maxcolumns;
        int column = currentPage - (row*maxcolumns);
        dr.drawPage(g2, pageFormat, column, row);
    }
      

    public int flipPage(int by) {
        
        int newPage = currentPage + by;
        System.out.println("PrintPreviewCanvas.flipPage: "+book.getNumberOfPages());
        // Requests that go past either end are ignored, so the page stays the same.
        if (newPage >= 0 && newPage < book.getNumberOfPages()) {
        
          currentPage = newPage;
          repaint();
        }
        return currentPage;
    }
    
    public void printing()
   {
     PrinterJob pjob = PrinterJob.getPrinterJob();
     Book bk = new Book();
     // Only the page being previewed goes to the printer, with that page's format.
     bk.append(this, book.getPageFormat(currentPage), 1); 
     pjob.setPageable(bk);
     
     if (pjob.printDialog() )
     {
                  
        try { 
             pjob.print(); 
        } catch (PrinterException printExc) 
          { System.err.println("Printing error: " + printExc); 
            JOptionPane.showMessageDialog(this, "Printing error: " + printExc.getMessage(),
                                          "Print", JOptionPane.ERROR_MESSAGE);
           }
     
       
     }
 }
    
 public int print (Graphics graphics, PageFormat pageFormat, int pageIndex)
   {
    Graphics2D g2 = (Graphics2D)graphics;
    
    // The printed Book holds a single page, so any index after 0 ends the job.
    if (pageIndex > 0) return (Printable.NO_SUCH_PAGE);
      
    g2.translate(pageFormat.getImageableX(), 
                 pageFormat.getImageableY());
         
    // currentPage, not pageIndex, chooses the row and column, so the print matches the preview.
    int maxcolumns = dr.getColumns(pageFormat);
    int row = currentPage / maxcolumns;
    int column = currentPage - (row*maxcolumns);   
    dr.drawPage(g2, pageFormat, column, row);
    return(Printable.PAGE_EXISTS);
  }

}
