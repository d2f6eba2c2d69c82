package com.velvedex.wave.editor;

/**
 * The lists that a group of maps shares with each of its maps.
 */
public interface MapGroupServices {

	public String[] getEntityList();

	public String[] getDataSourceList();

	public String[] getAclList();
}
