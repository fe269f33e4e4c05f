/*
 * Shared string constants that any class implementing this interface can use unqualified: key
 * names for stored settings, category names in the syntax highlight dictionary, and classpath
 * paths of bundled resources. The resource paths start with '/', so Class.getResourceAsStream
 * resolves them from the classpath root rather than relative to the gallano package. ICONS_PATH
 * ends with '/', so an icon file name can be appended directly.
 */
package gallano;

public interface GlobalConstants {

    /*Settings*/
    /*Language*/
    public static final String APP_LANGUAGE = "app_language";
    public static final String CONTENT_LANGUAGE = "content_language";
    /*Default paths*/
    public static final String DEF_SAVE_PATH = "default_save_path";
    /*Font*/
    public static final String MONOSPAACED_ONLY = "monospaced_only";
    public static final String FONT_TYPE = "font_type";
    public static final String FONT_STYLE = "font_style";
    public static final String FONT_SIZE = "font_size";
    /*Others*/
    public static final String SHOW_LINE_NUMBERS = "show_line_numbers";
    public static final String SHOW_TOOLBAR = "show_toolbar";
    public static final String SHOW_STATUSBAR = "show_statusbar";
    /*Colors*/
    public static final String BACKGROUND_COLOR = "background_color";
    /**
     * Each colour setting has a companion key ending in _name, stored as a separate entry beside
     * the colour itself.
     */
    public static final String BACKGROUND_COLOR_NAME = "background_color_name";
    public static final String FAC_C1_FOREGROUND_COLOR = "fac_c1_foreground_color";
    public static final String FAC_C1_FOREGROUND_COLOR_NAME = "fac_c1_foreground_color_name";
    public static final String H_C1_FOREGROUND_COLOR = "h_c1_foreground_color";
    public static final String H_C1_FOREGROUND_COLOR_NAME = "h_c1_foreground_color_name";
    public static final String H_C1_BACKGROUND_COLOR = "h_c1_background_color";
    public static final String H_C1_BACKGROUND_COLOR_NAME = "h_c1_background_color_name";
    public static final String H_C2_FOREGROUND_COLOR = "h_c2_foreground_color";
    public static final String H_C2_FOREGROUND_COLOR_NAME = "h_c2_foreground_color_name";
    public static final String H_C3_BACKGROUND_COLOR = "h_c3_background_color";
    public static final String H_C3_BACKGROUND_COLOR_NAME = "h_c3_background_color_name";

    /*String constants*/
    /*Keywords in highlight dictionary*/
    public static final String S_COMMENT = "comment";
    /**
     * These values are the category names looked up in the highlight dictionary, so they must
     * match its entries exactly.
     */
    public static final String S_STRING = "string";
    public static final String S_GLOBAL_CONSTANT = "gobal";
    public static final String S_KEYWORD = "keyword";
    public static final String S_AMC = "amc";

    /*Resources*/
    /*Icons*/
    public static final String ICONS_PATH = "/gallano/files/icons/";
    /*Changelog*/
    public static final String CHANGELOG_PATH = "/gallano/files/changelog.txt";
}
