/*
 * Holds the strings parsed for one API constant, filled through its setters. Name, syntax and text
 * are also reachable through the LUAContent interface it shares with Method.
 */
package gallano;

/**
 * One constant of an API, read from an API file by XMLReader. Ordering is by name, as for Api.
 */
public class Constant implements Comparable<Constant>, LUAContent {

    private String name;
    private String syntax;
    private String text;
    private String link;
    private String value;
    private String description;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSyntax() {
        return syntax;
    }

    public void setSyntax(String syntax) {
        this.syntax = syntax;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(Constant c) {
        // String.compareTo orders case-sensitively by UTF-16 code units, and a null name on either
        // side throws NullPointerException; two constants of the same name compare as 0.
        return this.name.compareTo(c.name);
    }
}
