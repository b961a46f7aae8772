/*
 * Swing front end for the script CLI, with script text on top and an HTML output pane below. Run
 * evaluates the selection, or the whole input when nothing is selected, in CliHelper's shared
 * engine. TextIO is the CliOutput given to CliHelper.init, so everything the scripts print is
 * appended to the HTML pane. If init fails, the constructor shows the error and ends the process.
 */
package com.dalritra.devicemgt.cli;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.ScriptException;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class GuiCli extends JFrame {

	JTextArea inputField=new JTextArea();
	JEditorPane outputField=new JEditorPane("text/html","");
	JButton runButton=new JButton(new RunAction());

	/**
	 * The single output sink: passed to CliHelper.init and used here for script errors.
	 */
	final TextIO ioHandler=new TextIO();

	public GuiCli() throws HeadlessException {
		super("San Model CLI");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		outputField.setEditable(false);
		int height=600;
		setSize(800, height);
		getContentPane().setLayout(new BorderLayout());
		JToolBar toolBar=new JToolBar();
		toolBar.add(new RunAction());
		toolBar.add(new ClearInputAction());
		toolBar.add(new ClearOutputAction());
		getContentPane().add(toolBar,BorderLayout.PAGE_START);
		JSplitPane splitter=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitter.setTopComponent(new JScrollPane(inputField));
		splitter.setBottomComponent(new JScrollPane(outputField));
		// With height 600 the divider starts at 300, so input and output panes open with equal
		// height.
		splitter.setDividerLocation(height/2);
		getContentPane().add(splitter,BorderLayout.CENTER);

		try {
			CliHelper.init(ioHandler, Logger.getAnonymousLogger());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(),"Starting App",JOptionPane.ERROR_MESSAGE);									
			Logger.getLogger(GuiCli.class.getName()).log(Level.SEVERE, null, ex);
			System.exit(-1);
		}
	}

	class RunAction extends AbstractAction{

		public RunAction() {
			super("Run");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try{
				// getSelectedText returns null when nothing is selected; both null and empty fall
				// back to the full text.
				String s=inputField.getSelectedText();
				if(s==null || s.length()==0){
					s=inputField.getText();
				}
				CliHelper.getInstance().getEngine().eval(s);
			}catch(ScriptException ex){
				// ScriptException reports -1 for a line or column it does not know.
				ioHandler.err("Line: ",ex.getLineNumber()," Column: ",ex.getColumnNumber()," ", ex.getMessage());
			}
		}
	}

	class ClearOutputAction extends AbstractAction{		
		public ClearOutputAction() {
			super("Clear Output");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			outputField.setText("");
		}

	}

	class ClearInputAction extends AbstractAction{		
		public ClearInputAction() {
			super("Clear Input");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			inputField.setText("");
		}
		
	}

	/**
	 * Each call rebuilds the whole HTML document, so the cost grows with the output already shown.
	 */
	class TextIO implements CliOutput{
		/**
		 * Formats with the default locale; in a locale that groups by commas, 1073741824 prints as
		 * 1,073,741,824.
		 */
		NumberFormat numFormatter=NumberFormat.getNumberInstance();

		@Override
		public void err(Object... args) {
			// For an HTML JEditorPane, getText returns a full document. Cutting at "</body>" and
			// appending a new closing tag adds one line per call.
			String s=outputField.getText();
			int index=s.indexOf("</body>");
			s=s.substring(0, index);
			final StringBuilder buf=new StringBuilder(s);
			buf.append("<font color=red>");
			for(Object o:args){
				buf.append(getString(o));
			}
			buf.append("</font><br></body></html>");
			Runnable run=new Runnable(){
				public void run(){
					outputField.setText(buf.toString());
				}
			};
			// The Run button evaluates scripts on the dispatch thread, where invokeAndWait would
			// throw an Error, so the update runs directly there. From other threads, the caller
			// waits until the pane is updated.
			if(SwingUtilities.isEventDispatchThread()){
				run.run();
			}else{
				try {
					SwingUtilities.invokeAndWait(run);
				} catch (Exception ex) {
				}
			}
		}

		/**
		 * Same as err without the red font. For example, out("a"," ",5) appends "a 5<br>".
		 */
		@Override
		public void out(Object... args) {
			String s=outputField.getText();
			int index=s.indexOf("</body>");
			s=s.substring(0, index);
			final StringBuilder buf=new StringBuilder(s);
			for(Object o:args){
				buf.append(getString(o));
			}
			buf.append("<br></body></html>");
			Runnable run=new Runnable(){
				public void run(){
					outputField.setText(buf.toString());
				}
			};
			if(SwingUtilities.isEventDispatchThread()){
				run.run();
			}else{
				try {
					SwingUtilities.invokeAndWait(run);
				} catch (Exception ex) {
				}
			}
		}

		/**
		 * Numbers go through the locale formatter; all other values use toString.
		 */
		private String getString(Object x){
			String ret;
			if(x instanceof Number){
				ret=numFormatter.format(x);
			}else{
				ret=x.toString();
			}
			return ret;
		}

	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the dispatch thread, as Swing requires.
		Runnable run=new Runnable(){
			public void run(){
				GuiCli app=new GuiCli();
				app.setSize(800, 600);
				app.setVisible(true);
			}
		};
		try {
			SwingUtilities.invokeAndWait(run);
		} catch (InterruptedException ex) {
			Logger.getLogger(GuiCli.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InvocationTargetException ex) {
			Logger.getLogger(GuiCli.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
