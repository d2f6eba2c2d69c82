package com.velvedex.wave.editor.glue;

//
// A map resource from the server: its content type and its data (the raw bytes, or the
// Image made from them). A resource with no data has not been loaded yet.
//
public class WVMResource {

    private String _type = null;

    /**
     * Either the raw bytes or an Image, as the class comment says; null until loaded.
     */
    private Object _data = null;

    /**
     * Both fields stay null: an unloaded resource with no type.
     */
    public WVMResource() {
    }

    public WVMResource(String type, Object data) {
	_type = type;
	_data = data;
    }

    public Object getData() {
	return _data;
    }

    /**
     * Setting null makes the resource count as not loaded again.
     */
    public void setData(Object data) {
	_data = data;
    }

    public String getType() {
	return _type;
    }

    public void setType(String type) {
	_type = type;
    }

}
