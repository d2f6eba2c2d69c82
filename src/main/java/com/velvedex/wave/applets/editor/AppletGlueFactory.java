package com.velvedex.wave.applets.editor;

import com.velvedex.wave.applets.glue.AppletHttpGlue;
import com.velvedex.wave.editor.glue.GlueFactory;

/**
 * The applet's glue: requests go to the applet's server with the session cookie of the page.
 */
class AppletGlueFactory extends GlueFactory {

    AppletGlueFactory(String urlBase) {
        // The cast in setCookie relies on this glue being an AppletHttpGlue.
        init(new AppletHttpGlue(urlBase));
    }

    void setCookie(String cookie) {
        ((AppletHttpGlue)_httpGlue).setCookie(cookie);
    }

    /**
     * Opens the session on the login page with the page's cookie.
     */
    void initialiseConnection() {
        // The nulls leave the request without extra data.
        _httpGlue.doGet(loginurl, null, null);
    }
}
