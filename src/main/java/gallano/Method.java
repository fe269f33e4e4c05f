/*
 * Holds the strings parsed for one API function, plus an Api reference stored by setApiContext,
 * and serves name, syntax and text through the LUAContent interface shared with Constant; every
 * field starts null and is set one by one.
 */
package gallano;

/**
 * One function of an API, read from an API file by XMLReader. Ordering is by name, as for Api.
 */
public class Method implements Comparable<Method>, LUAContent {

    private String name;
    private String syntax;
    private String text;
    private String link;
    private String ret;
    private String since;
    private String desc;
    private Api apiContext;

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

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setApiContext(Api apiContext) {
        this.apiContext = apiContext;
    }

    @Override
    public int compareTo(Method m) {
        // Compares names only, case-sensitively: two functions of the same name compare as 0
        // whatever their other fields, so a sorted set keeps just one of them, and a null name
        // throws NullPointerException.
        return this.name.compareTo(m.name);
    }
}
