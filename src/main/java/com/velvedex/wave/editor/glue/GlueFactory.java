/*
 * Hands out client helpers for entities, data sources, users, maps, resources, templates and
 * access lists, passing each the HttpGlue stored by init. init must run first. Otherwise the
 * helpers get a null HttpGlue.
 */
package com.velvedex.wave.editor.glue;

import com.velvedex.wave.glue.HttpGlue;

public abstract class GlueFactory {

    protected HttpGlue _httpGlue = null;

    protected String _host = null;

    protected static String loginurl = "_thx1138_admin_login/";

    protected void init(HttpGlue httpglue) {
	_httpGlue = httpglue;
    }

    public EntityGlue getEntityGlue() {
	return new EntityGlue(_httpGlue);
    }

    public DataSourceGlue getDataSourceGlue() {
	return new DataSourceGlue(_httpGlue);
    }

    /**
     * Unlike the other getters, this returns one shared UserGlue, which keeps the HttpGlue from
     * the first call ever made.
     */
    public UserGlue getUserGlue() {
	return UserGlue.getInstance(_httpGlue);
    }

    public MapGlue getMapGlue() {
	return new MapGlue(_httpGlue);
    }

    public ResourceGlue getResourceGlue() {
	return new ResourceGlue(_httpGlue);
    }

    public TemplateGlue getTemplateGlue() {
	return new TemplateGlue(_httpGlue);
    }

    public ACLGlue getACLGlue() {
	return new ACLGlue(_httpGlue);
    }

}
