/*
 * Holds one API's name, description, link, separator and its list of methods and constants, and
 * searches them by name prefix for completion. findMethodsOrConstants returns display strings and,
 * in the same pass, fills a list of the matching entries that callers read back with
 * getCurrentMethodsOrConstantsList. Apis sort by name.
 */
package gallano;

import java.util.ArrayList;

public class Api implements Comparable<Api>, LUAContent {

    private String name;
    private String desc;
    private String link;
    private String separator;
    private ArrayList<LUAContent> content = new ArrayList<>();
    private ArrayList<LUAContent> currentMethodsOrConstantsList = new ArrayList<>();

    /**
     * Clears the previous matches first, so each call replaces them. For fragment "ge", a Method
     * named getX yields "F: " plus its syntax and a Constant yields "C: " plus its syntax; an
     * empty fragment matches every entry.
     */
    public ArrayList<String> findMethodsOrConstants(String fragm) {
        currentMethodsOrConstantsList.clear();
        ArrayList<String> result = new ArrayList<>();
        for (LUAContent m : content) {
            if (m.getName().startsWith(fragm)) {
                if (m instanceof Method) {
                    result.add("F: " + m.getSyntax());
                }
                if (m instanceof Constant) {
                    result.add("C: " + m.getSyntax());
                }
                currentMethodsOrConstantsList.add(m);
            }
        }
        return result;
    }

    public Api getApiContext() {
        return this;
    }

    public void setApiContent(ArrayList<LUAContent> content) {
        this.content = content;
    }

    public ArrayList<LUAContent> getCurrentMethodsOrConstantsList() {
        return currentMethodsOrConstantsList;
    }

    public String getDesc() {
        return desc;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(Api a) {
        // Uses String.compareTo, so ordering is case-sensitive and uppercase names sort before
        // lowercase ones.
        return this.name.compareTo(a.name);
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public String getSyntax() {
        // An API has no call syntax of its own, so it contributes an empty string.
        return "";
    }
}
