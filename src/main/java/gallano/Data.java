/*
 * Singleton that loads every API definition through XMLReader and answers completion lookups
 * across them. findContent returns display strings and appends the matching objects to
 * currentContentList in the same order, so getContentByIndex can turn a list position back into
 * its API, method or constant. The names "unreleated" and "unspecified" choose special search
 * modes rather than naming one API.
 */
package gallano;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JFrame;

public class Data {

    private static final Data INSTANCE = new Data();
    private final XMLReader xml = XMLReader.getInstance();
    private ArrayList<Api> apis = new ArrayList<>();
    /**
     * Filled in step with the strings findContent returns; getContentByIndex reads it by position.
     */
    public ArrayList<LUAContent> currentContentList = new ArrayList<>();

    private Data() {

    }

    public static Data getInstance() {
        return INSTANCE;
    }

    public void loadApis(ArrayList<String> list) {
        for (String s : list) {
            try {
                // Each name in the list is parsed into one Api; a missing file surfaces as a
                // NullPointerException and opens the error window set to end the application when
                // closed.
                this.apis.add(xml.readApiFile(s));
            } catch (NullPointerException ex) {
                StringBuilder sb = new StringBuilder("Nie znaleziono pliku XML z listą.\n");
                sb.append(ex.fillInStackTrace());
                ErrorFrame.getInstance().append(sb.toString(), ex.getStackTrace(), JFrame.EXIT_ON_CLOSE);
            }
        }
        // Sorting by name makes API suggestions come out in alphabetical order.
        Collections.sort(this.apis);
    }

    private ArrayList<String> findApis(String fragm) {
        ArrayList<String> result = new ArrayList<>();
        for (Api a : this.apis) {
            // The two mode names are skipped so they never appear as "A: " suggestions.
            if (a.getName().startsWith(fragm) && !a.getName().equals("unreleated") && !a.getName().equals("unspecified")) {
                result.add("A: " + a.getName());
                this.currentContentList.add(a);
            }
        }
        return result;
    }

    public String[] findContent(String apiName, String fragm, String sep) {
        ArrayList<String> result = new ArrayList<>();
        // For "unreleated", the result is API names starting with fragm, followed by members of
        // every API with that name; "unspecified" takes members only from APIs of that name whose
        // separator equals sep; any other name searches just that API.
        if (apiName.equals("unreleated")) {
            result.addAll(this.findApis(fragm));
            for (Api a : this.getApis(apiName)) {
                result.addAll(a.findMethodsOrConstants(fragm));
                this.currentContentList.addAll(a.getCurrentMethodsOrConstantsList());
            }
        } else if (apiName.equals("unspecified")) {
            for (Api a : this.getApis(apiName, sep)) {
                result.addAll(a.findMethodsOrConstants(fragm));
                this.currentContentList.addAll(a.getCurrentMethodsOrConstantsList());
            }
        } else {
            // getApi returns null for an unknown name, and the next line then throws a
            // NullPointerException.
            Api a = this.getApi(apiName);
            result.addAll(a.findMethodsOrConstants(fragm));
            this.currentContentList.addAll(a.getCurrentMethodsOrConstantsList());
        }
        // An array of the exact size lets toArray fill it directly instead of allocating another.
        return result.toArray(new String[result.size()]);
    }

    private Api getApi(String apiName) {
        Api result = null;
        Iterator<Api> it = this.apis.iterator();
        while (it.hasNext()) {
            Api a = it.next();
            if (a.getName().equals(apiName)) {
                // Stops at the first API with a matching name and returns null if none matches.
                result = a;
                break;
            }
        }
        return result;
    }

    private ArrayList<Api> getApis(String apiName) {
        ArrayList<Api> result = new ArrayList<>();
        Iterator<Api> it = this.apis.iterator();
        while (it.hasNext()) {
            Api a = it.next();
            if (a.getName().equals(apiName)) {
                result.add(a);
            }
        }
        return result;
    }

    private ArrayList<Api> getApis(String apiName, String sep) {
        ArrayList<Api> result = new ArrayList<>();
        Iterator<Api> it = this.apis.iterator();
        while (it.hasNext()) {
            Api a = it.next();
            if (a.getName().equals(apiName) && a.getSeparator().equals(sep)) {
                result.add(a);
            }
        }
        return result;
    }

    public LUAContent getContentByIndex(int index) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return this.currentContentList.get(index);
    }
}
