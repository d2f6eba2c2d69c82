package com.velvedex.wave.editor;

import com.velvedex.wave.editor.glue.GlueFactory;
import com.velvedex.wave.glue.InitConnectionException;

/**
 * The editor's connection when it runs as an application: it logs in with a user name and
 * password, and logs in again when a request fails.
 */
class ApplicationCommunication extends StandardCommunication {

    private String _user;
    private String _password;
    private ApplicationGlueFactory _glueFactory;

    ApplicationCommunication(String host, String port, String user, String password) throws InitConnectionException {
        _user = user;
        _password = password;
        // Host and port are joined as "host:port": host "maps" and port "8080" give "maps:8080";
        // the empty defaults give just ":".
        _glueFactory = new ApplicationGlueFactory(host + ":" + port, user, password, this);
        // Done last, so the object is fully set up once it is registered.
        setServerComms(this);
    }

    public GlueFactory getService() {
        return _glueFactory;
    }

    public boolean reconnect() {
        // Logs in again with the user name and password given at construction; false when that
        // fails.
        return _glueFactory.initialiseConnection(_user, _password);
    }

    public boolean connected() {
        // The glue factory logs in with the given credentials, so no login dialog or check is
        // needed here.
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

    /**
     * ApplicationGlue always speaks plain http.
     */
    public boolean isConnectionSecure() {
        return false;
    }
}
