import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class HtmlToServlet extends JPanel implements ActionListener {
	
	/**
	 * Ends every generated statement and every console message, so the output uses the platform's
	 * own line break.
	 */
	private static final String newline = System.getProperty("line.separator");
	
	JButton openButton, saveButton, helpButton;
	JTextArea log, log2;
	JFileChooser fc;  
	
	String htmlconv = "";
	boolean isFileloaded = false;
    /**
     * Each double quote in the html is replaced by this single quote, so that every line can sit
     * inside a Java string literal in the generated out.println call.
     */
    static char oldchar = '"'; 
    static char  newchar = '\''; 

	
    public HtmlToServlet() {
        super(new BorderLayout());
        
       //Log 1 
        log = new JTextArea(5,70);
        log.setMargin(new Insets(5,5,5,5));
        
        Font f= new Font("Verdana", Font.BOLD, 10); 
        log.setFont(f);
        log.setForeground(Color.BLACK); 
        log.setEditable(false);
        
       //log 2 
        log2 = new JTextArea("Console output" + newline ,2,50);
        Font f2= new Font("Consolas", Font.BOLD, 9);
        log2.setFont(f2);
        log2.setForeground(Color.WHITE);
        log2.setBackground(Color.BLACK);
        log2.setMargin(new Insets(5,5,5,5));
        log2.setEditable(false);
        
        JScrollPane logScrollPane = new JScrollPane(log);
        JScrollPane logScrollPane2 = new JScrollPane(log2);
        
        fc = new JFileChooser();
        
      //Create a file filter to accept only .html and .htm
      FileFilter filter = new FileFilter() {  			 

        //Accept all directories and all html or htm files.
        public boolean accept(File f) {
            return (f.isDirectory() || 
            		f.getName().toLowerCase().endsWith(".html") ||
            		f.getName().toLowerCase().endsWith(".htm"));
        }
        
        //The description of this filter
        public String getDescription() {
            return "(.html or .htm) Files";
        }
         
      };
      
        // Only files can be chosen; directories pass the filter, so the user can still browse into
        // folders.
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY); 
        fc.addChoosableFileFilter(filter);
        // This leaves the html filter as the only choice in the dialog.
        fc.setAcceptAllFileFilterUsed(false);
        
        // createImageIcon may return null, and the button then shows only its text.
        openButton = new JButton("Open Html file...",
                createImageIcon("images/Open16.gif"));
        openButton.addActionListener(this);
        openButton.setToolTipText("input the html code you want to put into servlet");

        saveButton = new JButton("Copy code to clipboard"
					,createImageIcon("images/Save16.gif"));
        saveButton.addActionListener(this);
        
        helpButton = new JButton("About"
				  ,createImageIcon("images/info16.gif"));
        helpButton.addActionListener(this);
        
        JPanel buttonPanel = new JPanel(); 
        buttonPanel.add(openButton);
        buttonPanel.add(saveButton);
        buttonPanel.add(helpButton);
        add(buttonPanel, BorderLayout.PAGE_START);  
        add(logScrollPane, BorderLayout.CENTER);
        add(logScrollPane2, BorderLayout.PAGE_END);
    }

    public void actionPerformed(ActionEvent e) { 
	if (e.getSource() == openButton) {
            int returnVal = fc.showOpenDialog(HtmlToServlet.this);
             
            if (returnVal == JFileChooser.APPROVE_OPTION) {
            	
                File file = fc.getSelectedFile();
                   // Closing the file stream releases the file on both the normal and the error path.
                   try (FileInputStream fstream = new FileInputStream(file)) {
                  
             // Build this file's code apart, so a failed read keeps the previous file's code
                String code = "";
                 // readLine strips the line terminator and decodes with the platform default
                 // charset. Each line is then wrapped as out.println("...");, so <a href="x">
                 // becomes out.println("<a href='x'>"); followed by newline.
                 BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
                 String strLine;
                 //Read File Line By Line
               while ((strLine = br.readLine()) != null )   {
               //replace the quote signs
                  strLine = strLine.replace(oldchar, newchar);
               //double each backslash, so it stays a backslash inside the Java string literal
                  strLine = strLine.replace("\\", "\\\\");
               //put the html code together
                  code += "out.println("+'"'+strLine+'"'+");"+newline;   
                 }
                 htmlconv = code;

                 // The text area is cleared and refilled only after the whole file has been read.
                 // If reading fails, the area, the code and isFileloaded keep their values from the
                 // last successful open.
                 log.setText("");
                 log.append(htmlconv);
                 log2.append("---------------------------"+newline);
                 log2.append("Opening: " + file.getAbsolutePath() + newline);
                 isFileloaded = true;
      		    } catch (Exception exc){//Catch exception if any
      			  log2.append("ERROR: " + exc.getMessage() + newline);
    	 		}
            } else {
                log2.append("Open command cancelled by user." + newline);
            }
            
        } else if (e.getSource() == saveButton) {
            //Copy the code to clipboard
	    if (isFileloaded){
        	 Toolkit tk = Toolkit.getDefaultToolkit();
             Clipboard cb = tk.getSystemClipboard();
             StringSelection cnt = new  StringSelection(htmlconv);
             // A null owner means no callback when another program takes the clipboard.
             cb.setContents(cnt, null);
             log2.append("The code is copied to clipboard succesfully!"+newline);
  			JOptionPane.showMessageDialog(null, "Now you are ready to paste the code in Servlet","Step 2" , JOptionPane.INFORMATION_MESSAGE);
            } else{
            	log2.append("No file is selected!"+newline);	
            }
        } else if (e.getSource() == helpButton) {
        	JOptionPane.showMessageDialog(null, "HtmlToServlet is useful when you want to intergrate the contents of an html file into a Servlet." + newline +
					"When you open an html file with HtmlToServlet, it produces code by applying the following modifications: " + newline +
					"1) Replaces: " +  oldchar + " with: " + newchar + newline +
					"2) put: out.println(" + oldchar + " at the start of every line" + newline +
					"3) put: " + oldchar + "); at the end of everyline." + newline +
					" to the original html code (Does NOT change the html file!)." + newline +
					"Then you are able to copy the code to clipboard and paste it into a Servlet."
					,"About HtmlToServlet" , JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** Returns an ImageIcon, or null if the path was invalid. */
    protected static ImageIcon createImageIcon(String path) {
        // The path is resolved relative to this class's package on the classpath.
        URL imgURL = HtmlToServlet.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }

    /**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event dispatch thread.
     */
    private static void createAndShowGUI() {
        //Make sure we have nice window decorations.
        JFrame.setDefaultLookAndFeelDecorated(true);
        // This must run before the frame is built, or the decoration setting has no effect on it.
        JDialog.setDefaultLookAndFeelDecorated(true);

        //Create and set up the window.
        JFrame frame = new JFrame("HtmlToServlet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //Add content to the window.
        JComponent newContentPane = new HtmlToServlet();
        // Without this, the panel's background may not be painted under the frame's content area.
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);

        //Display the window.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int screenHeight = (int) toolkit.getScreenSize().getHeight();
        int screenWidth = (int) toolkit.getScreenSize().getWidth();
        // The frame takes 90% of each screen dimension; 1920x1080 gives 1728x972.
        frame.setSize((int)(screenWidth * 0.9),(int)(screenHeight * 0.9));
        frame.setVisible(true);
        
		// This is shown after setVisible, so the frame is already on screen behind the modal
		// dialog.
		JOptionPane.showMessageDialog(null, "HtmlToServlet is useful when you want to insert the contents of an html file into a Servlet." + newline +
		"When you open an html file with the HtmlToServlet, it produces code by applying the following modifications: " + newline +
		"1) Replaces: " +  oldchar + " with: " + newchar + newline +
		"2) put: out.println(" + oldchar + " at the start of every line" + newline +
		"3) put: " + oldchar + "); at the end of everyline." + newline +
		" to the original html code (Does NOT change the html file!)." + newline +
		"Then you are able to copy the code to clipboard and paste it into a Servlet."
		,"About HtmlToServlet" , JOptionPane.INFORMATION_MESSAGE);
        
    }
    
    
    public static void main(String[] args) {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
