/*
 * Common accessors of the entries InfoPanel describes: name, syntax, text.
 */
package gallano;

public interface LUAContent {
    public String getName();
    
    public String getSyntax();
    
    public String getText();
}
