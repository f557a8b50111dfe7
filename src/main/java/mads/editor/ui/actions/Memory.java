package mads.editor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import mads.editor.ui.IconRepository;
import mads.editor.visual.ActionVisual;
import mads.editor.visual.Draw;

/**
 * The Memory class implements an action that displays the
 * memory usage of the java java virtual machine, using the
 * methods provided by the system to obtain information about
 * the virtual machine.
 * 
 * There is also a possibility to force the Java Virtual Machine
 * to try some garbage collection if the user wants.
 * 
 * @see	System#gc()
 */
public class Memory extends ActionVisual {

  public Memory(Draw d) {
    super(IconRepository.MEMORY_ICON,d);
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_M));
    putValue(SHORT_DESCRIPTION, "Displays memory usage of the application");
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK|KeyEvent.SHIFT_MASK));
  }

  /**
   * actionPeformed method displays a dialog which show the current memory usage
   * of the java virtual machine.
   * The amount of memory is given in bytes of "total", "used" and "free memory"
   * 
   * There is also a possibility to start a garbage collector which will try to free
   * the memory which is no longer used by the virtual machine.
   * 
   * @param e the event triggered by the java swing component 
   * @see javax.swing.JOptionPane#showConfirmDialog(Component, Object, String, int, int)
   */
  public void actionPerformed(ActionEvent e) {
    String status;
	    
    // Used is total minus free. For example, 64 MB total and 16 MB free gives 48 MB used.
    final long total1=Runtime.getRuntime().totalMemory();
    final long free1=Runtime.getRuntime().freeMemory();
    final long used1=total1-free1;	

    status="Total java memory: "+total1+"\n"+
            "Free  java memory: "+free1+"\n"+
            "Used  java memory: "+used1+"\n"+
            "\n"+
	    "Precent used: "+used1*100/total1+"\n"+
	    "\n"+
	    "Do you want to try to free some memory ?\n";

    int result=JOptionPane.showConfirmDialog(null, status ,"Memory status", 
    						   	   JOptionPane.YES_NO_OPTION, 
							   JOptionPane.QUESTION_MESSAGE);

    // force garbage collector
    if(result==JOptionPane.YES_OPTION) {
      // System.gc is only a request, so the after values may match the before values.
      System.gc();
      
      final long total2=Runtime.getRuntime().totalMemory();
      final long free2=Runtime.getRuntime().freeMemory();
      final long used2=total2-free2;
      
      // The report is an HTML table, which is why it is shown in a JEditorPane. Differences are
      // before minus after, so a positive Used difference means memory was freed.
      status="New values for memory usage are:" +
			"<br><table border='1'><tr>" +
				"<td><b>Java Memory</b></td> <td><b>Before</b></td> <td><b>After</b></td> <td><b>Difference</b></td>" +
			"</tr>"+
			"<tr><td>Total</td> <td>"+total1+"</td><td>"+total2+"</td><td>"+(total1-total2)+"</td></tr>" +
			"<tr><td>Free</td> <td>"+free1+"</td><td>"+free2+"</td><td>"+(free1-free2)+"</td></tr>" +
			"<tr><td>Used</td> <td>"+used1+"</td><td>"+used2+"</td><td>"+(used1-used2)+"</td></tr>" +
			"</table><br>\n" +
	      "Precent used: " +used2*100/total2+" (before: "+used1*100/total1+")";
    
      try {
        JOptionPane.showMessageDialog(null, new JEditorPane("text/html", status), "Memory status",
			                              JOptionPane.INFORMATION_MESSAGE);
      }
      catch(Exception exception) {
	      exception.printStackTrace();
      }
    }
  }
}
