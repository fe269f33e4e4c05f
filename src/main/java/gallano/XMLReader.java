/*
 * Parses XML resources from the classpath with one SAXBuilder held by a single eager instance.
 * readFileList turns the API list resource into the text of each root child. readApiFile turns one
 * API resource into an Api whose content is its sorted methods followed by its sorted constants.
 * Both methods write the shared doc field and then walk its root's children. A parse or read
 * failure is sent to ErrorFrame with EXIT_ON_CLOSE.
 */
package gallano;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JFrame;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/*
 * Klasa analizująca pliki XML (apis.xml oraz dobrane pliki z API)
 * odrzucając przy tym niepotrzebne na danym etapie elementy
 *
 */
public class XMLReader implements GlobalConstants {

    /**
     * Created when the class loads; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static final XMLReader INSTANCE = new XMLReader();

    private final AppProp prop = AppProp.getInstance();

    public final String API_LIST_FILE_LOC = "/gallano/files/apis.xml";

    private SAXBuilder parser;
    /**
     * Holds the last parsed document and is replaced by each read call.
     */
    private Document doc;

    private XMLReader() {
        parser = new SAXBuilder();
    }

    /**
     * Metoda pozwalająca uzyskać dostęp do instancji tej klasy reprezentującej
     * Singleton
     *
     * @return XMLReader
     */
    public static XMLReader getInstance() {
        return INSTANCE;
    }

    /**
     * Metoda czytająca plik zawierający spis wszystkich API
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> readFileList() {
        ArrayList<String> list = new ArrayList<>();

        try {
            doc = parser.build(XMLReader.class.getResourceAsStream(API_LIST_FILE_LOC));
        } catch (JDOMException | IOException ex) {
            StringBuilder sb = new StringBuilder("Błąd przy odczycie pliku XML.\n");
            sb.append(ex.fillInStackTrace());
            ErrorFrame.getInstance().append(sb.toString(), ex.getStackTrace(), JFrame.EXIT_ON_CLOSE);
            // On failure the error is reported and an empty list is returned instead of an
            // exception being thrown.
            return list;
        }

        Iterator<Element> it = doc.getRootElement().getChildren().iterator();
        while (it.hasNext()) {
            // getValue joins the text of the child and all its descendants, giving one entry per
            // child in document order.
            list.add(it.next().getValue());
        }
        return list;
    }

    /*
     * Metoda czytająca plik z opisem pojedynczego API i tworząca na jego
     * podstawie obiekt Api z posortowanymi metodami i stałymi
     *
     * @return Api
     */
    
    public Api readApiFile(String s) {
        Api api = new Api();
        ArrayList<Method> methods = new ArrayList<>();
        ArrayList<Constant> constants = new ArrayList<>();
        
        try {
            doc = parser.build(XMLReader.class.getResourceAsStream(s));
        } catch (JDOMException | IOException ex) {
            StringBuilder sb = new StringBuilder("Błąd przy odczycie pliku XML.\n");
            sb.append(ex.fillInStackTrace());
            ErrorFrame.getInstance().append(sb.toString(), ex.getStackTrace(), JFrame.EXIT_ON_CLOSE);
            // No document from an earlier file is read in its place; the caller skips this one.
            doc = null;
        }
        Iterator<Element> it = doc.getRootElement().getChildren().iterator();

        while (it.hasNext()) {
            Element el = it.next();
            // Children with any other name are skipped; if more than one about element appears,
            // the last one sets the Api fields.
            switch (el.getName()) {
                case "about":
                    api.setName(el.getChildText("name").toLowerCase());
                    // The description child is picked by appending the language property to its
                    // name, so a value of "pl" reads "descriptionpl"; getChildText gives null if
                    // that child is absent.
                    api.setDesc(el.getChildText("description" + prop.getProperty(CONTENT_LANGUAGE)));
                    api.setLink(el.getChildText("link"));
                    api.setSeparator(el.getChildText("separator"));
                    break;
                case "constant":
                    Constant c = new Constant();
                    c.setName(el.getChildText("name"));
                    c.setSyntax(el.getChildText("syntax"));
                    c.setText(el.getChildText("text"));
                    c.setLink(el.getChildText("link"));
                    c.setValue(el.getChildText("value"));
                    c.setDescription(el.getChildText("description" + prop.getProperty(CONTENT_LANGUAGE)));
                    constants.add(c);
                    break;
                case "method":
                    Method m = new Method();
                    m.setName(el.getChildText("name"));
                    m.setSyntax(el.getChildText("syntax"));
                    m.setText(el.getChildText("text"));
                    m.setLink(el.getChildText("link"));
                    m.setRet(el.getChildText("returns" + prop.getProperty(CONTENT_LANGUAGE)));
                    m.setSince(el.getChildText("since"));
                    m.setDesc(el.getChildText("description" + prop.getProperty(CONTENT_LANGUAGE)));
                    methods.add(m);
                    break;
            }
        }
        // Each kind is sorted by its own natural order before they are joined, so in the content
        // list every method comes before every constant.
        Collections.sort(methods);
        Collections.sort(constants);
        ArrayList<LUAContent> content = new ArrayList<>();
        for (Method m: methods){
            // Runs only after all children are read, so the Api already has its name, description,
            // link and separator whatever order the elements came in; only methods are given this
            // context.
            m.setApiContext(api.getApiContext());
            content.add(m);
        }
        for (Constant c: constants){
            content.add(c);
        }
        api.setApiContent(content);
        return api;
    }
}
