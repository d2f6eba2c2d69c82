/*
 * Asks the server for its data-source names and returns them as an array.
 */
package com.velvedex.wave.editor.glue;

import com.velvedex.wave.glue.GlueBase;
import com.velvedex.wave.glue.HttpGlue;

//
// Client access to the server's data-source names.
//
public class DataSourceGlue extends GlueBase {

    DataSourceGlue(HttpGlue httpglue) {
	super(httpglue);
    }

    public String[] getDataSourceList() {
	// Empty array on failure or an HTML reply.
	return getListURL("_thx1138_admin_datasources?OperationType=getDataSourceList", "getDataSourceList");
    }

}
