/*
 * Lists, fetches, saves, copies and checks maps on the server through the admin maps endpoint.
 * Most calls are GET requests carrying an OperationType and a URL-encoded ParameterName, and
 * saving uses a form POST. Replies come back as serialized Java objects, plain text or just a
 * status code. In the list and name-check calls, a missing reply or a read failure becomes null or
 * false.
 */
package com.velvedex.wave.editor.glue;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.glue.GlueBase;
import com.velvedex.wave.glue.HttpGlue;
import com.velvedex.wave.glue.HttpReply;
import com.velvedex.wave.utility.Utility;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MapGlue extends GlueBase {

    MapGlue(HttpGlue httpglue) {
	super(httpglue);
    }

    public Nova getMapList() {
	String optype = "getMapList";
	String uri = "_thx1138_admin_maps?OperationType=getMapList";

	// The arguments are the path, an operation label and the encoded parameter, which is empty
	// here. A null reply means nothing came back.
	HttpReply reply = getURL(uri, optype, "");
	if (reply == null) {
	    return null;
	}
	InputStream data = reply.getInputStream();
	try {
	    // The body must hold exactly one Java-serialized Nova. Any stream or cast failure gives
	    // null.
	    ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(data));
	    return (Nova) ois.readObject();
	} catch (Exception pe) {
	    return null;
	}

    }

    public String getMap(String mapname) {
	String optype = "getMap";
	String encodedMapName = "";
	try {
	    encodedMapName = URLEncoder.encode(mapname, "UTF-8");
	} catch (UnsupportedEncodingException uee) {
	    Utility.printStackTrace(uee);
	    encodedMapName = mapname;
	}
	HttpReply reply = getURL("_thx1138_admin_maps?OperationType=getMap&ParameterName=" + encodedMapName, optype,
		encodedMapName);

	return reply.getContent();
    }

    public boolean saveMap(String maptext) {
	try {
	    // The whole map text travels as the form field saveMap. Only HTTP 200 counts as saved, and
	    // any other code or exception gives false.
	    String encodedStr = "saveMap=" + URLEncoder.encode(maptext, "UTF-8");
	    HttpReply reply = postURL("_thx1138_admin_maps", encodedStr);
	    if (reply.getResponseCode() != 200) {
		return false;
	    }
	    return true;
	} catch (Exception e) {
	    Utility.printStackTrace(e);
	    return false;
	}
    }

    public boolean duplicateMapResources(String oldname, String newname) {
	String optype = "duplicateMapResources";
	// Both names are encoded as one parameter, so the comma is sent as %2C: "a","b" becomes
	// "a%2Cb".
	String encodedStr = oldname + "," + newname;
	try {
	    encodedStr = URLEncoder.encode(encodedStr, "UTF-8");
	} catch (UnsupportedEncodingException uee) {
	    Utility.printStackTrace(uee);
	}
	HttpReply reply = getURL("_thx1138_admin_maps?OperationType=duplicateMapResources&ParameterName=" + encodedStr,
		optype, encodedStr);
	String result = reply.getContent();
	if (result == null) {
	    return false;
	}
	// Only a reply starting with "saved" means success. An empty reply, or any other text, gives
	// false.
	if (result.startsWith("saved")) {
	    return true;
	}
	return false;
    }

    public boolean validateName(String mapname) {
	String optype = "validateName";
	String encodedMapName = "";
	try {
	    encodedMapName = URLEncoder.encode(mapname, "UTF-8");
	} catch (UnsupportedEncodingException uee) {
	    System.err.println("MapGlue: Error validating map name " + uee);
	    encodedMapName = mapname;
	}
	HttpReply reply = getURL("_thx1138_admin_maps?OperationType=validateName&ParameterName=" + encodedMapName,
		optype, encodedMapName);
	if (reply == null) {
	    return false;
	}
	InputStream data = reply.getInputStream();
	try {
	    // The body holds one serialized boolean. A missing stream or a bad stream reads as false,
	    // meaning the name is not accepted.
	    ObjectInputStream ois = new ObjectInputStream(data);
	    return ois.readBoolean();
	} catch (Exception pe) {
	    return false;
	}
    }

}
