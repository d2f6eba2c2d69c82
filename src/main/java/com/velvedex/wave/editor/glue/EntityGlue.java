/*
 * Asks the server for its entity names and returns them as an array.
 */
package com.velvedex.wave.editor.glue;

import com.velvedex.wave.glue.GlueBase;
import com.velvedex.wave.glue.HttpGlue;

//
// Client access to the server's entity names.
//
public class EntityGlue extends GlueBase {

    EntityGlue(HttpGlue httpglue) {
	super(httpglue);
    }

    public String[] getEntitiesList() {
	// Names arrive joined by semicolons.
	return getListURL("_thx1138_admin_entities?OperationType=getEntitiesList", "getEntitiesList");
    }

}
