// Stand-in for the browser page's window object (netscape.javascript.JSObject of the Java plug-in);
// JDK 17's jdk.jsobject lacks getWindow(Applet), so every build and run keeps that module out.
package netscape.javascript;

import java.applet.Applet;

/**
 * The window of the page that holds an applet. Running a script prints it, as the page would run it.
 */
public class JSObject {

    private JSObject() {
    }

    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    /**
     * Prints the script on standard output and returns its value, null.
     */
    public Object eval(String script) {
        // Printed, not run; the plug-in evaluates the script in the page.
        System.out.println(script);
        System.out.flush();
        return null;
    }
}
