package com.velvedex.wave.editor.glue;

import com.velvedex.wave.glue.GlueBase;
import com.velvedex.wave.glue.HttpGlue;

//
// Client access to the server's page templates.
//
public class TemplateGlue extends GlueBase {

    /**
     * Package-private; it adds no requests to those of GlueBase.
     */
    TemplateGlue(HttpGlue httpglue) {
	super(httpglue);
    }

}
