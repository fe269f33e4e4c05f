/*
 * Hidden popup that shows an HTML description of a Lua entry and sits next to a screen point.
 * setDescription picks the markup builder by the runtime type of the entry (Api, Method or
 * Constant), loads the result into a read-only editor pane and scrolls it to the top. setPosition
 * then places the fixed 400x200 box, and showInfoPanel or hideInfoPanel toggles it. Clicking a
 * link in the text opens it in the system browser.
 */
package gallano;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Point;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/*Display info about LUA functions and operators*/

public class InfoPanel extends JPanel{
    
    /*Size of the window*/
    private final int P_WIDTH = 400;
    private final int P_HEIGHT = 200;

    /*Layout*/
    public JScrollPane spScr;
    public JEditorPane description;
    
    /*Info zone constants*/
    public final static int UP_LEFT = 0b10;
    /**
     * Each zone constant is a different single bit, so adding one vertical constant to one
     * horizontal constant gives a unique value for setPosition to match, e.g.
     * BENEATH_CURSOR+UP_RIGHT = 128+4 = 132.
     */
    public final static int UP_RIGHT = 0b100;
    public final static int DOWN_LEFT = 0b1000;
    public final static int DOWN_RIGHT = 0b10000;
    public final static int ABOWE_CURSOR = 0b100000;
    public final static int ABOWE_PANEL = 0b1000000;
    public final static int BENEATH_CURSOR = 0b10000000;
    public final static int BENEATH_PANEL = 0b100000000;
    
    public InfoPanel(){
        setLayout(new BorderLayout());
        // Alpha ff makes this an opaque light grey (220,220,220); the same colour is set on the
        // pane so both match.
        setBackground(new Color(0xffDCDCDC, true));
        setVisible(false);
        
        description = new JEditorPane();
        description.setContentType("text/html");
        description.setBackground(new Color(0xffDCDCDC, true));
        description.setEditable(false);
        description.addHyperlinkListener(new DescriptionPaneHyperlinkListener());

        spScr = new JScrollPane(description);
        // Under BorderLayout the layout manager resets the child's bounds on layout, so the
        // panel's own setBounds in setPosition decides the size.
        spScr.setBounds(0,0,P_WIDTH,P_HEIGHT);
        add(spScr, BorderLayout.CENTER);
        
    }
    
    /*Set position of panel in regards to the mouse pos. The direction of description area is given as param*/
    public void setPosition(Point pos, int dir){
        // Only the eight listed sums move the panel; any other dir leaves its bounds as they were.
        // Example: pos (500,300) with ABOWE_CURSOR+DOWN_LEFT gives x=500-400+10=110 and
        // y=300-200+10=110, so the box ends at (510,310) and overlaps the point by 10 pixels.
        switch(dir){
            case (ABOWE_CURSOR+DOWN_LEFT):
                setBounds(pos.x-P_WIDTH+10,pos.y-P_HEIGHT+10,P_WIDTH,P_HEIGHT);
                break;
            case (ABOWE_CURSOR+DOWN_RIGHT):
                setBounds(pos.x+10,pos.y-P_HEIGHT,P_WIDTH,P_HEIGHT);
                break;
            case (ABOWE_PANEL+UP_LEFT):
                // Above the panel is one more full height higher: for pos.y=500 the top is
                // 500-200-200-10=90.
                setBounds(pos.x-P_WIDTH+10,pos.y-P_HEIGHT-P_HEIGHT-10,P_WIDTH,P_HEIGHT);
                break;
            case (ABOWE_PANEL+UP_RIGHT):
                setBounds(pos.x+10,pos.y-P_HEIGHT-P_HEIGHT-10,P_WIDTH,P_HEIGHT);
                break;
            case (BENEATH_CURSOR+UP_LEFT):
                setBounds(pos.x-P_WIDTH+10,pos.y+30,P_WIDTH,P_HEIGHT);
                break;
            case (BENEATH_CURSOR+UP_RIGHT):
                setBounds(pos.x+10,pos.y+30,P_WIDTH,P_HEIGHT);
                break;
            case (BENEATH_PANEL+DOWN_LEFT):
                // Beneath the panel starts at pos.y+240, one height plus 10 below the
                // beneath-cursor spot at pos.y+30.
                setBounds(pos.x-P_WIDTH+10,pos.y+P_HEIGHT+40,P_WIDTH,P_HEIGHT);
                break;
            case (BENEATH_PANEL+DOWN_RIGHT):
                setBounds(pos.x+10,pos.y+P_HEIGHT+40,P_WIDTH,P_HEIGHT);
                break;
            default:
                break;
        }
    }
    
    /*Decide which description should be created basing on given param*/
    public void setDescription(LUAContent content){
        // The checks are separate ifs. Content of none of the three types, including null, leaves
        // the previous text in place, but the caret is still reset.
        if(content instanceof Api) createApiDescription((Api) content);
        if(content instanceof Method) createMethodDescription((Method) content);
        if(content instanceof Constant) createConstantDescription((Constant) content);
        description.setCaretPosition(0);//start from top
    }
    
    /*Create descripton from api*/
    private void createApiDescription(Api api){
        StringBuilder sb = new StringBuilder();
        
        sb.append("<html><body>");
        
        // Name, link and description are inserted as they are, so any HTML they hold is rendered
        // as markup.
        sb.append("<a style=\"font-size: 16px\" href=\"").append(api.getLink()).append("\">").append(api.getName()).append("</a><br /><br />");
        sb.append("<p>").append(api.getDesc()).append("</p>");

        sb.append("</body></html>");
        description.setText(sb.toString());
    }
    
    /*Create description from method*/
    private void createMethodDescription(Method method){
        StringBuilder sb = new StringBuilder();
        
        sb.append("<html><body>");
        
        //Syntax
        sb.append("<a style=\"font-size: 14px\" href=\"").append(method.getLink()).append("\">").append(method.getSyntax()).append("</a><br /><br />");
        //Returns
        if(!method.getRet().equals("")){
            // Each optional section is added only when its string is non-empty.
            sb.append("<b>").append("Returns:</b><br />");
            sb.append(method.getRet()).append("<br /><br />");
        }
        //Description
        if(!method.getDesc().equals("")){
            sb.append(method.getDesc()).append("<br /><br />");
        }
        //Since
        if(!method.getSince().equals("")){
            sb.append("<b>Since:</b><br />").append(method.getSince());
        }
        
        sb.append("</body></html>");
        description.setText(sb.toString());
    }
    
    /*Create description from constant*/
    private void createConstantDescription(Constant constant){
        StringBuilder sb = new StringBuilder();
        
        sb.append("<html><body>");
        
        //Syntax
        if(constant.getLink().equals("")){
            // Without a link the syntax is underlined text rather than an anchor, so there is
            // nothing to click.
            sb.append("<u style=\"font-size: 14px\">").append(constant.getSyntax()).append("</u><br /><br />");
        }else{
            sb.append("<a style=\"font-size: 14px\" href=\"").append(constant.getLink()).append("\">").append(constant.getSyntax()).append("</a><br /><br />");
        }

        //Value
        if(!constant.getValue().equals("")){
            sb.append("<b>").append("Value:</b><br />");
            sb.append(constant.getValue()).append("<br /><br />");
        }
        //Description
        if(!constant.getDescription().equals("")){
            sb.append(constant.getDescription()).append("<br /><br />");
        }
        
        sb.append("</body></html>");
        description.setText(sb.toString());
    }
    
    public void showInfoPanel(){
        setVisible(true);
    }
    
    public void hideInfoPanel(){
        setVisible(false);
    }
    
    private class DescriptionPaneHyperlinkListener implements HyperlinkListener{

        @Override
        public void hyperlinkUpdate(HyperlinkEvent evt) {
            // Only a click (ACTIVATED) is handled, not hovering. Nothing happens where Desktop is
            // unsupported, and a browse failure is only printed.
            if ((evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) && Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                try {
                    desktop.browse(evt.getURL().toURI());
                } catch (IOException | URISyntaxException ex) {
                    System.out.println("Błąd przy próbie wyświetlenia strony. "+ex);
                }
            }
        }
    }
}
