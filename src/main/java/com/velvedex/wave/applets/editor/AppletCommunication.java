/*
 * Server communication for the editor when it runs as an applet. The constructor derives a base
 * URL from the applet's code base and an optional portal prefix parameter, builds a glue factory
 * on it, and passes along any Set-Cookie parameter. It then registers itself through
 * setServerComms before asking the factory to initialise its connection. The login and
 * connection-state methods report success without doing any work, and security is judged only by
 * the code base protocol.
 */
package com.velvedex.wave.applets.editor;

import com.velvedex.wave.applets.utils.AppletConstants;
import com.velvedex.wave.editor.StandardCommunication;
import com.velvedex.wave.editor.glue.GlueFactory;

import java.applet.Applet;
import java.io.IOException;
import java.net.URL;

class AppletCommunication extends StandardCommunication {

    private URL _codeBase;
    private GlueFactory _glueFactory;

    AppletCommunication(Applet applet) throws IOException {
        _codeBase = applet.getCodeBase();
        String urlBase = getURLBase(applet);
        _glueFactory = new AppletGlueFactory(urlBase);
        String cookie = applet.getParameter("Set-Cookie");
        if (cookie != null) {
            ((AppletGlueFactory)_glueFactory).setCookie(cookie);
        }

        // Registration comes before initialiseConnection, so this object is already set as the
        // server communication when the factory connects.
        setServerComms(this);
        ((AppletGlueFactory)_glueFactory).initialiseConnection();
    }

    private String getURLBase(Applet applet) {

        String prependURI = "";
        String prependParameterName =
               AppletConstants.get(AppletConstants.PORTAL_PREFIX_PARAMETER, null);
       if (prependParameterName != null) {
           prependURI = applet.getParameter(prependParameterName);
           if (prependURI == null ||
               prependURI.length() == 0) {
               String path = _codeBase.getPath();
               prependURI = path.substring(0, path.indexOf("/classes"));
           } else if (prependURI.charAt(0) != '/') {
               prependURI = "/" + prependURI;
           }
       }

        int port = _codeBase.getPort();

        String result;
        if (port < 0) {
            result = _codeBase.getProtocol() + "://" +
		     _codeBase.getHost() +
                     prependURI;
        } else {
            result = _codeBase.getProtocol() + "://" +
		     _codeBase.getHost() + ":" +
		     port +
                     prependURI;
        }

        return result;
    }

    public GlueFactory getService() {
        return _glueFactory;
    }

    public boolean reconnect() {
        return true;
    }

    public boolean connected() {
        return true;
    }

    public boolean doLogin(String user) {
        return true;
    }

    public void loginCallback() {
    }

    protected void showLoginDialog(String user) {
    }

    protected boolean performLogin(String dnsname,
                                   String username,
                                   String password) {
        return true;
    }

    public boolean isConnectionSecure() {
        // The connection counts as secure only when the code base was loaded over https.
        return _codeBase.getProtocol().equals("https");
    }
}
