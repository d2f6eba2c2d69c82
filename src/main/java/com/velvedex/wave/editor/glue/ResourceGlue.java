/*
 * Lists, downloads and uploads the binary files that belong to a map, through the admin resources
 * endpoint. A download reads the whole reply body into bytes via extractResource and wraps it with
 * the reply's content type. For image types it swaps the bytes for a decoded AWT Image. An upload
 * streams data through putURL, and only an HTTP 200 reply reading "1" counts as success.
 */
package com.velvedex.wave.editor.glue;

import com.velvedex.wave.glue.GlueBase;
import com.velvedex.wave.glue.HttpGlue;
import com.velvedex.wave.glue.HttpReply;
import com.velvedex.wave.utility.Utility;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

//
// Client access to map resources (images and other binary data) held on the
// server.
//
public class ResourceGlue extends GlueBase {

    ResourceGlue(HttpGlue httpglue) {
	super(httpglue);
    }

    public String[] getMapResourceList(String mapName) {
	String[] listOfMapResources = null;
	String opType = "getMapResourceList";
	String postFix = "";
	try {
	    postFix = URLEncoder.encode(mapName, "UTF-8");
	} catch (UnsupportedEncodingException uee) {
	    Utility.printStackTrace(uee);
	    postFix = mapName;
	}
	HttpReply reply = getURL("_thx1138_admin_resources?OperationType=getMapResourceList&ParameterName=" + postFix,
		opType, postFix);
	String s = reply.getContent();
	if (s == null) {
	    return null;
	}
	s = s.trim();
	// An HTML page in place of the list is taken to mean there are no resources, so the method
	// returns an empty array rather than null.
	if (s.startsWith("<HTML")) {
	    return new String[0];
	}
	// The list is semicolon separated, so "a.gif;b.png" gives {"a.gif","b.png"}. StringTokenizer
	// skips empty tokens, so "a;;b" yields two entries, and the array is sized to match.
	StringTokenizer st = new StringTokenizer(s, ";");
	listOfMapResources = new String[st.countTokens()];
	for (int i = 0; st.hasMoreTokens(); i++) {
	    listOfMapResources[i] = st.nextToken();
	}
	return listOfMapResources;
    }

    public WVMResource getMapResource(String mapName, String resourceName) throws WVMResourceException {
	String opType = "getMapResource";
	String resourceRequest = "";
	try {
	    // The two names are encoded separately and then joined with a raw comma. That comma is the
	    // separator, and any comma inside a name goes out as %2C.
	    resourceRequest = URLEncoder.encode(mapName, "UTF-8") + "," + URLEncoder.encode(resourceName, "UTF-8");
	} catch (UnsupportedEncodingException uee) {
	    Utility.printStackTrace(uee);
	    resourceRequest = mapName = "," + resourceName;
	}
	HttpReply reply = getURL("_thx1138_admin_resources?OperationType=getMapResource&ParameterName=" + resourceRequest,
		opType, resourceRequest);
	WVMResource encodedResource = this.extractResource(reply);

	// A null here means the reply had no body stream or reading it failed.
	if (encodedResource == null) {
	    throw new WVMResourceException("Failed to retrieve resource from server");
	}

	String type = reply.getContentType();
	// A missing content type is treated as an image, so the bytes are still decoded below.
	if (type == null) {
	    type = "image/unknown";
	}

	if (type.startsWith("image")) {
	    try {
		// Until now the data is the raw byte array. After this it is an Image, so callers get an
		// Image for image types and a byte[] for everything else.
		ImageIcon icon = new ImageIcon((byte[]) encodedResource.getData());
		Image image = icon.getImage();
		encodedResource.setData(image);

	    } catch (ClassCastException cce) {
		throw new WVMResourceException("Can't cast byte array to image " + cce.getMessage());
	    }
	}

	Utility.debug(8, "Final type is " + encodedResource.getType());
	Utility.debug(8, "Final Object is " + encodedResource.getData());
	return encodedResource;
    }

    public boolean putMapResource(String target, InputStream dataStream) throws IOException {
	boolean success = false;
	// The target is encoded for the URL but passed unencoded as the third argument.
	HttpReply reply = putURL("_thx1138_admin_resources?OperationType=PutImage&ParameterName="
		+ URLEncoder.encode(target, "UTF-8"), "PutImage", target, dataStream);

	int responseCode = reply.getResponseCode();

	if (responseCode == 200) {
	    String message = reply.getContent().trim();
	    // A 200 reply can still report a server-side failure: anything other than a trimmed "1" is
	    // false.
	    if (message.equals("1")) {
		success = true;
		Utility.debug(7, "ResourceGlue.putMapResource(): Image file sucessfully uploaded");
	    } else {
		success = false;
		Utility.debug(7, "ResourceGlue.putMapResource(): Server-side error whilst uploading image.");
	    }

	} else {
	    String errorMessage = reply.getContent();
	    Utility.debug(7, "ResourceGlue.putMapResource(): bad response from comm" + errorMessage);
	    success = false;
	}
	return success;
    }

    private WVMResource extractResource(HttpReply reply) {
	InputStream in = reply.getInputStream();
	if (in == null) {
	    return null;
	}
	try {
	    DataInputStream instr = new DataInputStream(in);
	    // The body is copied in 102400-byte chunks until end of stream, and the whole resource
	    // ends up in memory.
	    byte[] buffer = new byte[102400];
	    int count;
	    ByteArrayOutputStream dout = new ByteArrayOutputStream();
	    while ((count = instr.read(buffer, 0, buffer.length)) != -1) {
		dout.write(buffer, 0, count);
	    }
	    instr.close();
	    dout.close();
	    byte[] data = dout.toByteArray();
	    Utility.debug(7, "Data size is " + data.length);
	    // The type may be null here, and getMapResource only substitutes its own local copy of it.
	    return new WVMResource(reply.getContentType(), data);
	} catch (Exception e) {
	    Utility.debug(3, "Failed getting result " + e);
	}
	return null;
    }

}
