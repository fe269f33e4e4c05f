package gallano;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/*Supports simple internet browser*/

public class HTMLViewer extends JFrame {
    
    private JEditorPane site;
    private JScrollPane spScroll;
    
    /**
     * Opens a 1024x768 read-only HTML view of url at the top-left corner. Closing it disposes the
     * frame, and a load failure is printed and leaves the view empty.
     */
    public HTMLViewer(URL url){
        setLayout(new BorderLayout());
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(0,0,1024,768);
        setResizable(true);
        try {
            site = new JEditorPane(url);
        } catch (IOException ex) {
            System.out.println("Błąd przy ładowaniu strony. "+ex);
            site = new JEditorPane();
        }
        site.setContentType("text/html");
        site.setEditable(false);
        spScroll = new JScrollPane(site);
        add(spScroll,BorderLayout.CENTER);
    }
    

}
