package com.velvedex.wave.editor.glue;

import com.velvedex.wave.glue.GlueBase;
import com.velvedex.wave.glue.HttpGlue;

//
// Client access to the server's access-control (group) names a map's acl can take.
//
public class ACLGlue extends GlueBase {

    /**
     * Package-private: only classes of this package create it.
     */
    ACLGlue(HttpGlue httpglue) {
	super(httpglue);
    }

    public String[] getACLList() {
	// Names come back split at ";"; a failed request gives an empty array.
	return getListURL("_thx1138_admin_acls?OperationType=getACLList", "getACLList");
    }

}
