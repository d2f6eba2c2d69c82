package com.velvedex.wave.template;

import com.velvedex.ncoweb.nova.Nova;

/**
 * Class that is capable of instantiating TemplateParameter objects from a
 * Nova template configuration.
 *
 * The implementation of the TemplateParameter is chosen by parsing the value of
 * the "type" property in the template configuration. Types are converted to
 * implementation classes in the following ways:
 *   Convert of the name of the type to upper case
 *   Prepend the implementation package and take that as the class name
 *   If no such class exists and the name contains "_", retry with the part
 *   of the name before the first "_"
 *
 *   For example:
 *     type = "string" implemntation class = "STRING"
 *     type = "numeric" implemantion class = "NUMERIC"
 *     type = "ncm_severity" implementaion class = "NCM_SEVERITY" or "NCM"
 *
 *  If the implementaion class is not found a ClassNotFoundException is thrown.
 *  Once a class is found it checked to ensure that it is a decendant of
 *  TemplateParameter. Any classes that are not failed in the above check fail
 *  too.
 *
 */
class ParameterFactory
{
    /**
     * Singleton instance of this class
     */
    protected static ParameterFactory _instance = new ParameterFactory();

    /**
     * Default package from which to instantiate TemplateParameter classes
     */
    protected final static String  IMPLEMENTAION_PACKAGE = "com.velvedex.wave.template.types.";

    /**
     * Required super class to which all implemntations must belong
     */
    protected final static Class   SUPER_CLASS = TemplateParameter.class;

    /**
     * Separator between a type name and its options. Only the part before the first separator is
     * retried, so "NCM_SEVERITY" falls back to "NCM".
     */
    protected final static String  TYPE_SEPERATOR = "_";

    /**
     * Private constructor, so the only instance is _instance, reached through getInstance().
     */
    private ParameterFactory() {
    }

    /**
     * Create a template parameter based upon the passed in Nova template
     * configuration.
     *
     * @param config the Nova configuration
     * @return a TemplateParameter object
     * @exception IllegalArgumentException Cannot construct proper TemplateParater
     */
    TemplateParameter loadTemplateParameter(Nova config) throws IllegalArgumentException {
        String parameterValueType = (String) config.getProperty(TemplateParameter.PARAMETER_VALUE_TYPE);

        // Only Nova nodes of type "parameter" can become parameters. Any other node is rejected
        // before a class lookup is tried.
        if (!config.getType().equals(TemplateParameter.NOVA_PARAMETER_TYPE)) {
            throw new IllegalArgumentException("Configuration parameter is of the incorrect format");
        }

        if (parameterValueType == null) {
            throw new IllegalArgumentException("No parameter type found in configuration");
        }

        TemplateParameter parameter = null;
        Class parameterClass = null;

        // A missing class and a class outside the TemplateParameter hierarchy both leave
        // parameterClass null. Callers therefore see the same "Unsupported parameter type" error
        // for either case.
        try {
            parameterClass = loadParameterImplementation(parameterValueType);
        } catch (ClassNotFoundException cnfe) {
            parameterClass = null;
        }

        if (parameterClass == null) {
            throw new IllegalArgumentException("Unsupported parameter type: " + parameterValueType);
        }
        try {
            // newInstance needs an accessible no-argument constructor. initialise then applies
            // every configured property and runs isValid.
            parameter = (TemplateParameter) parameterClass.newInstance();
            parameter.initialise(config);
            return parameter;
        } catch (ExceptionInInitializerError ie) {
            throw new IllegalArgumentException("Unable to initialise parameter implementatio: " + ie.getException().toString());
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to initialise parameter implementation: " + e.toString());
        }
    }

    /**
     * Builds an unconfigured parameter. Any failure, including a class that is not a
     * TemplateParameter (resolved to null), ends as the same IllegalArgumentException.
     */
    public TemplateParameter loadTemplateParameter(String type) throws IllegalArgumentException {
        try {
            Class implClass = loadParameterImplementation(type);
            return (TemplateParameter) implClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid parameter type ");
        }
    }


    /**
     * Returns null when a class is found but does not extend TemplateParameter. Throws
     * ClassNotFoundException when neither the full name nor the prefix name exists.
     */
    Class loadParameterImplementation(String type) throws ClassNotFoundException {
        Class parameterClass = null;
        // Locale.ENGLISH keeps the upper-casing independent of the JVM default locale. For
        // example, a Turkish locale would otherwise turn "string" into a dotted capital I.
        String className = type.toUpperCase(java.util.Locale.ENGLISH);

        try {
            parameterClass = Class.forName(IMPLEMENTAION_PACKAGE + className);
        } catch (ClassNotFoundException classNotFound) {
            // not found lets check for options attached to the type.
            int subTypeIndex = className.indexOf(TYPE_SEPERATOR);

            // A name without a separator has no fallback, so the original lookup failure
            // propagates.
            if (subTypeIndex == -1) {
                throw classNotFound;
            }

            // now get the real class name
            String subClass = className.substring(0, subTypeIndex);
            // The fallback is tried once, with the text before the first separator:
            // "ncm_severity_x" tries "NCM". If this also fails, its ClassNotFoundException
            // propagates.
            parameterClass = Class.forName(IMPLEMENTAION_PACKAGE + subClass);
        }

        if ((parameterClass != null) && !(SUPER_CLASS.isAssignableFrom(parameterClass))) {
            parameterClass = null;
        }

        return parameterClass;
    }

    static ParameterFactory getInstance() {
        return _instance;
    }
}

/* EOF */
