package com.velvedex.wave.template;

import com.velvedex.ncoweb.nova.Nova;

import java.awt.Component;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * A parameter configured by a user for a Smart-Page template.
 *
 * <P> All parameters have a number of parameters associated with them:
 * <UL>
 *   <LI>Name - Identifies the parameter to the user
 *   <LI>Value -  Value of the parameter as configured for use in a template.
 *   <LI>Default - Default value of the parameter
 * </UL>
 *
 *
 *
 */
public abstract class TemplateParameter implements Serializable
{
    public final static String PARAMETER_VALUE_TYPE = "type";
    public final static String PARAMETER_VALUE_DEFAULT = "default";
    public final static String PARAMETER_VALUE = "value";
    public final static String PARAMETER_VALUE_NAME = "name";
    /**
     * Nova type that parameter configurations carry. initialise checks the same literal.
     */
    public final static String NOVA_PARAMETER_TYPE = "parameter";

    /**
     * Name of the TemplateParameter.
     */
    protected String           _name = null;

    protected Object           _value = null;

    protected Object           _default = null;

    public TemplateParameter() {
    }

    /**
     * Set the value of the named property.
     *
     * <P> Parameters are set by their Java type. For example PARAMETER_VALUE
     * takes a parameter of type Object.
     */
    public void setProperty(String property, Object value) throws IllegalArgumentException {
        // The subclass hook runs first, so a subclass may even take over "name". The base class
        // handles only "name". Value and default must be accepted by setPropertyImpl, or this
        // method throws.
        if (setPropertyImpl(property, value)) {
            return;
        } else if (property.equals(PARAMETER_VALUE_NAME)) {
            _name = (String) value;
            return;
        }

        throw new IllegalArgumentException("Unsupported TemplateParameter property :" + property);
    }

    /**
     * Implementation hook for setting TemplateParameters specific to the
     * derived class.
     *
     * @param property the property to set
     * @param value the Object to set for the property
     * @return <P>true</P> if this object set the property or <P>false<P> if it
     * didn't
     */
    public abstract boolean setPropertyImpl(String property, Object value);

    public Object getProperty(String property) {
        Object result = null;

        // first try the derived class then this class.
        result = getPropertyImpl(property);
        if (result != null) {
            return result;
        } else if (property.equals(PARAMETER_VALUE_NAME)) {
            return _name;
        } else if (property.equals(PARAMETER_VALUE)) {
            return _value;
        } else if (property.equals(PARAMETER_VALUE_DEFAULT)) {
            return _default;
        }

        return null;
    }

    public abstract Object getPropertyImpl(String property);

    public void initialise(Nova config) throws IllegalArgumentException {
        if (!config.getType().equals("parameter")) {
            throw new IllegalArgumentException("Invalid configuration type: " + config.getType());
        }

        // Every property except the type is applied. An unsupported property aborts initialise
        // through setProperty's exception.
        Enumeration propEnum = config.getPropertyNames();
        String propName;
        Object propValue = null;

        while (propEnum.hasMoreElements()) {
            propName = (String) propEnum.nextElement();
            propValue = config.getProperty(propName);
            // the type chose the implementation class; it is no property of the parameter
            if (!propName.equals(PARAMETER_VALUE_TYPE)) {
                setProperty(propName, propValue);
            }
        }
        // Validity is checked only after all properties are applied, so their order does not
        // matter.
        if (!isValid()) {
            throw new IllegalArgumentException("Failed to fully configure Template Parameter");
        }
    }

    public abstract boolean isValid();

    public abstract Component getCustomEditor();

    /**
     * Sets the name only; no validation runs.
     */
    public void initialise(String name) {
        _name = name;
    }

    /**
     * Provide String representation of the TemplateParameter
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        toStringImpl(result);
        return result.toString();
    }

    /**
     * Protected so subclasses can append fields. The output looks like
     * "<name:Width><value:20><default:20>".
     */
    protected void toStringImpl(StringBuffer result) {
        result.append("<").append(PARAMETER_VALUE_NAME).append(":").append(_name).append(">");

        result.append("<").append(PARAMETER_VALUE).append(":").append(_value).append(">");

        result.append("<").append(PARAMETER_VALUE_DEFAULT).append(":").append(_default).append(">");
    }
}

/* EOF */
