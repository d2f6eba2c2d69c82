/*
 * Resolves configuration values by name for the rest of the program. A lazily created single
 * instance fills a map of built-in defaults once; most are paths under a prefixed configuration
 * base. getProperty prefers a JVM system property of the same name and falls back to that map.
 * getFileProperty passes the name and its map default to Utility.expandPath. Both trim the result,
 * and a name with no default falls back to an empty string rather than null. The public constants
 * are mostly the property names callers pass in, plus a few default values and one fixed relative
 * path.
 */
package com.velvedex.wave.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a simple wrapper around System.getProperty.
 * It encapsulates the default values for system properties.
 * 
 */
public class WebtopProps
{
    // MENUS_DIR define the default relative location for the menus
    public static final String MENUS_DIR = "menus.directory";

    // TOOLS_DIR define the default relative location for the tools
    public static final String TOOLS_DIR = "tools.directory";

    // *****************************START of Entity Explorer Releated Properties****************************************//
    // Entity Explorer Entity File
    public static final String EE_ENTITYFILE = "ee.entityfile";

    // Entity Explorer Entities Folder
    public static final String EE_ENTITYDIR = "ee.entitydir";
    
    // *****************************END of Entity Explorer Releated Properties****************************************//

    public static final String DATA_FILE = "data.file";

    //Files

    public static final String SYSTEM_DIR = "system.directory";

    public static final String ACL_DIR = "acl.dir";
    
    public static final String BROWSERS_PRP = "browsers.prp";

    public static final String VIEWS_DIR = "views.directory";

    public static final String FILE_BASE = "file.base";

    public static final String RESOURCES_DIR = "resources.directory";

    // Admin Tool StyleSheets dir
    public static final String ADMIN_STYLESHEETS = "admin.stylesheets";

    // Admin Tool JavaScripts dir 
    public static final String ADMIN_SCRIPTS = "admin.scripts";

    // Define the default HTML template folder 
    public static final String TEMPLATE_DIR = "template.directory";

    public static final String CGI_FILES_PATH = "cgi.files.path";
    //CGI Config xml files path  ie files used by Messengers

    public static final String CGI_CONFIG_PATH = "cgi.config.path";
    
    // Charts

    public static final String RESOURCES_DIR_COMMON = "resources.directory.common";    
    
    // Maps
    
    public static final String MAPS_DIR = "maps.directory";

    // Charts
    public static final String CHARTS_RENDERER_MAP = "charts.renderer.map";
    public static final String CHARTS_RENDERER_PARAMS = "charts.renderer.params";
    public static final String CHARTS_QUERY_TYPES = "charts.query.types";
    public static final String CHARTS_LAYOUT_PARAMS = "charts.layout.params";
    public static final String CHARTS_LEGEND_LAYOUT_PARAMS = "charts.legend.layout.params";
    public static final String CHARTS_FONT_STYLES = "charts.font.styles";
    public static final String CHARTS_PROVIDER_MAP = "charts.provider.map";
    public static final String CHARTS_CONSTRAINTS = "charts.constraints";
    public static final String CHARTS_DEFINITIONS_DIR = "charts.definitions.directory";
    public static final String CHARTS_DIR = "charts.directory";
    public static final String CHARTS_FACTORY_MAP = "charts.factory.map";
    
    public static final String DATASOURCE_DEFINITIONS_FILE = "datasource.definitions.file";
    public static final String DATASOURCE_DEFAULTS_FILE = "datasource.defaults.file";
    
    public static final String FILE_ENCODING_CHARSET = "file.encoding.charset";
    


    public static final String SYSTEM_FILE_PATH = "systemfile.path";

    //RAD mode
    public static final String SERVER_MODE_DEFAULT = "0";
    /**
     * Compared against the value returned for SERVER_MODE_PROPERTY; with no server.mode system
     * property set, that value is the table default "0".
     */
    public static final String SERVER_MODE_RAD = "1";
    public static final String SERVER_MODE_PROPERTY = "server.mode";
    /**
     * A relative path used as is, not a property name, so it has no entry in the defaults table.
     */
    public static final String RAD_MODE_ALLOWPATHS_FILENAME = "etc/webtop/system/radmodepaths.lst";

    public static final String USERS_DIR = "users.directory";

    public static final String ILLEGAL_CHAR_FILE = "illegalchar.file";

    public static final String PASSWD_FILE = "passwd.file";

    // Top N refresh interval
    public static final String AEL_TOPN_REFRESH = "ael.top-n.refresh";

	// Timed task engine properties
	public static final String TIMEDTASKS_ENABLED = "timedtasks.enabled";
	public static final String TIMEDTASKS_FILTERVIEWS_RUNALWAYS = "timedtasks.filterviews.runalways";
	public static final String TIMEDTASKS_FILTERVIEWS_STARTDELAY = "timedtasks.filterviews.startdelay";
	public static final String TIMEDTASKS_FILTERVIEWS_RUNPERIOD = "timedtasks.filterviews.runperiod";
	public static final String TIMEDTASKS_FILTERVIEWS_TESTTIMESTAMP = "timedtasks.filterviews.testTimestamp";
	public static final String TIMEDTASKS_FILTERVIEWS_TESTFILESIZE = "timedtasks.filterviews.testFileSize";

	public static final String TIMEDTASKS_DEFAULT_STARTDELAY = "timedtasks.default.startdelay";
	public static final String TIMEDTASKS_DEFAULT_RUNPERIOD = "timedtasks.default.runperiod";
		  
	//profile root path
	public static final String PROFILE_ROOT = "profile.root";

	// Root location of NetCool installation
    public static final String NCW_HOME = "ncw.home";

    // Entitlments - Log File Location.
    public static final String LOG_FILE = "logfile";

    
    //Fips Security Key
    public static final String FIPS_SECURITY_KEY = "fips.security.key";
    
    public static final String AEL_ENTITY_SELECTION_LIMIT = "ael.editForm.entities.selection.maxlimit";
    /**
     * Kept as a string so it can go straight into the defaults table; callers that need a number
     * must parse it.
     */
    public static final String AEL_ENTITY_SELECTION_LIMIT_DEFAULT = "5";
         
    public static final String USERS_RELOAD_MODE = "users.reload.mode";
    public static final String USERS_RELOAD_MODE_DEFAULT = "0";
    public static final String USERS_GLOBAL_FILTER_MODE = "users.global.filter.mode";
	public static final String USERS_GLOBAL_FILTER_MODE_DEFAULT = "1";
	public static final String USERS_GLOBAL_VIEW_MODE = "users.global.view.mode";
	public static final String USERS_GLOBAL_VIEW_MODE_DEFAULT = "1";
	
	public static final String TABLEVIEW_PIXEL_MULTIPLY_PROPERTY = "tableview.pixelmultiply";
    public static final int TABLEVIEW_PIXEL_MULTIPLY_DEFAULT_INTVALUE = 10;
    /**
     * Derived from the int constant so the two stay in step: String.valueOf(10) gives "10".
     */
    public static final String TABLEVIEW_PIXEL_MULTIPLY_DEFAULT = String.valueOf(TABLEVIEW_PIXEL_MULTIPLY_DEFAULT_INTVALUE);
  
    public static final String NCHOME = "nchome";
    public static final String DEMO_DIR = "demo2";

	/**
	 * Filled only by init during construction and never changed afterwards in this class. Because
	 * getInstance is synchronized, a thread that obtains the instance through it sees the filled
	 * table.
	 */
	private Map<String, String> _propsMap = new HashMap<String, String>();

    /**
     * Leading marker on path defaults. getProperty returns it unchanged, while getFileProperty
     * passes such defaults to Utility.expandPath.
     */
    private final static String BASE_PREFIX = "%%";
    /**
     * Evaluates to "%%/etc/webtop/", so for example the MENUS_DIR default becomes
     * "%%/etc/webtop/menus/".
     */
    public static final String CONFIG_BASE = BASE_PREFIX + "/etc/webtop/";

    /**
     * Stays null until the first getInstance call.
     */
    private static WebtopProps _instance;

    private WebtopProps()
    {
        // The constructor only fills the defaults table, so the table is complete before the
        // instance is handed out.
        init();
    }

    
    private void init()
    {
        // Directory defaults such as this one end in a slash, so callers can append a file name
        // directly, as UserDefaultsProperties does with the system directory.
        _propsMap.put(MENUS_DIR, CONFIG_BASE+"menus/");

        _propsMap.put(TOOLS_DIR, CONFIG_BASE+"tools/");

        _propsMap.put(EE_ENTITYFILE, CONFIG_BASE+"entities/entity.group");
        _propsMap.put(EE_ENTITYDIR, CONFIG_BASE+"entities/");
        

        _propsMap.put(DATA_FILE, CONFIG_BASE + "data/");

        _propsMap.put(SYSTEM_DIR, CONFIG_BASE + "system/");

        _propsMap.put(ACL_DIR, CONFIG_BASE + "acls/");
        
        _propsMap.put(BROWSERS_PRP, CONFIG_BASE + "browsers.prp");

        _propsMap.put(VIEWS_DIR, CONFIG_BASE + "views/");

        // UserInterface Base Dir
        _propsMap.put(FILE_BASE, BASE_PREFIX+"/systemApps/isclite.ear/Webtop.war/");
        // Resources i.e. Custom Fonts, Custom Icons etc
                

        _propsMap.put(RESOURCES_DIR, CONFIG_BASE + "resources/");

        // Admin Tool StyleSheets
        _propsMap.put(ADMIN_STYLESHEETS, CONFIG_BASE + "system/stylesheets/");
	
        // Admin Tool JavaScript
        _propsMap.put(ADMIN_SCRIPTS, CONFIG_BASE + "system/scripts/");
        // Define the default HTML template folder
        _propsMap.put(TEMPLATE_DIR, CONFIG_BASE + "templates/");

        // CGI files
        _propsMap.put(CGI_FILES_PATH, CONFIG_BASE + "cgi-bin/");

        // ActionSets files
        _propsMap.put(CGI_CONFIG_PATH, CONFIG_BASE + "cgi/");
        
        // Charts Common Resources Directory
        _propsMap.put(RESOURCES_DIR_COMMON, CONFIG_BASE + "resources/__common/");

        // Maps Directory
        
        _propsMap.put(MAPS_DIR, CONFIG_BASE + "maps/");

        
        // Charts
        _propsMap.put(CHARTS_RENDERER_MAP, CONFIG_BASE + "charts/chartrenderermap.xml");
        // Chart defaults are single files under charts/, except CHARTS_DEFINITIONS_DIR and
        // CHARTS_DIR, which are folders.
        _propsMap.put(CHARTS_RENDERER_PARAMS, CONFIG_BASE + "charts/chartrendererparams.xml");        
        _propsMap.put(CHARTS_QUERY_TYPES, CONFIG_BASE + "charts/dataquerytypes.xml");
        _propsMap.put(CHARTS_LAYOUT_PARAMS, CONFIG_BASE + "charts/chartlayoutparams.xml");
        _propsMap.put(CHARTS_LEGEND_LAYOUT_PARAMS, CONFIG_BASE + "charts/chartlegendlayoutparams.xml");        
        _propsMap.put(CHARTS_FONT_STYLES, CONFIG_BASE + "charts/fontstyles.xml");        
        _propsMap.put(CHARTS_PROVIDER_MAP, CONFIG_BASE + "charts/dataprovidermap.xml");
        _propsMap.put(CHARTS_CONSTRAINTS, CONFIG_BASE + "charts/constraints.xml");
        _propsMap.put(CHARTS_DEFINITIONS_DIR, CONFIG_BASE + "charts/definitions/");
        _propsMap.put(CHARTS_DIR, CONFIG_BASE + "charts/");
        _propsMap.put(CHARTS_FACTORY_MAP, CONFIG_BASE + "charts/factorymap.xml");
        
        _propsMap.put(DATASOURCE_DEFINITIONS_FILE, CONFIG_BASE + "datasources/ncwDataSourceDefinitions.xml");
        _propsMap.put(DATASOURCE_DEFAULTS_FILE, CONFIG_BASE + "datasources/ncwDataSourceDefinitions.xml");
        
        // A plain value rather than a path, so it carries no prefix.
        _propsMap.put(FILE_ENCODING_CHARSET, "UTF-8");


        //properties files
        _propsMap.put(SYSTEM_FILE_PATH, CONFIG_BASE + "system/");

        //user datafiles
        _propsMap.put(USERS_DIR, CONFIG_BASE + "users/");

        _propsMap.put(PASSWD_FILE, CONFIG_BASE + "users/passwds");

        
        // Sits under the prefix but outside the configuration base: "%%/logs/webtop.log".
        _propsMap.put(LOG_FILE, BASE_PREFIX+"/logs/webtop.log"); 

        _propsMap.put(ILLEGAL_CHAR_FILE, CONFIG_BASE + "illegalChar.prop");


        //Modes
        _propsMap.put(SERVER_MODE_PROPERTY, SERVER_MODE_DEFAULT);
        // Mode defaults are string flags; a system property of the same name replaces them when
        // read through getProperty.
        _propsMap.put(USERS_RELOAD_MODE, USERS_RELOAD_MODE_DEFAULT);
        _propsMap.put(USERS_GLOBAL_FILTER_MODE, USERS_GLOBAL_FILTER_MODE_DEFAULT);
        _propsMap.put(USERS_GLOBAL_VIEW_MODE, USERS_GLOBAL_VIEW_MODE_DEFAULT);
        //for tableviewer
        _propsMap.put(TABLEVIEW_PIXEL_MULTIPLY_PROPERTY, TABLEVIEW_PIXEL_MULTIPLY_DEFAULT);
        
        
        //NCHOME
        _propsMap.put(NCHOME, "/opt/ibm/tivoli/tip/");
        //Top N refresh interval
        _propsMap.put(AEL_TOPN_REFRESH, "0");

        //demo2 dir
        _propsMap.put(DEMO_DIR, "/demo2/");

        //profile root
        _propsMap.put(PROFILE_ROOT, "/opt/ibm/tivoli/tip/profiles/TIPProfile");

        //fips security key
        _propsMap.put(FIPS_SECURITY_KEY, BASE_PREFIX+"/etc/encrypt/vault.key");

		// Timed Tasks Engine & Timed tasks
		_propsMap.put(TIMEDTASKS_ENABLED, "false");
		_propsMap.put(TIMEDTASKS_FILTERVIEWS_RUNALWAYS, "false");
		
		// Delays and periods are stored as digit strings, here "120" and "300"; the unit is
		// decided by the code that reads them.
		_propsMap.put(TIMEDTASKS_FILTERVIEWS_STARTDELAY, "120");
		_propsMap.put(TIMEDTASKS_FILTERVIEWS_RUNPERIOD, "300");
		
		_propsMap.put(TIMEDTASKS_FILTERVIEWS_TESTTIMESTAMP, "true");
		_propsMap.put(TIMEDTASKS_FILTERVIEWS_TESTFILESIZE, "true");
		
		_propsMap.put(TIMEDTASKS_DEFAULT_STARTDELAY, "120");
		_propsMap.put(TIMEDTASKS_DEFAULT_RUNPERIOD, "120");
		
		// Stored as the string "5" from the constant above, not as a number.
		_propsMap.put(AEL_ENTITY_SELECTION_LIMIT, AEL_ENTITY_SELECTION_LIMIT_DEFAULT);
    }

    /**
     * Creates the instance lazily on the first call. Synchronization stops two threads calling at
     * once from each building a separate instance and table.
     */
    public static synchronized WebtopProps getInstance()
    {
        if (_instance == null)
        {
            _instance = new WebtopProps();
        }

        return _instance;
    }

    /**
     * Passes both the name and its table default, or an empty string when the table has none, to
     * expandPath and trims what it returns. For example, SYSTEM_DIR passes ("system.directory",
     * "%%/etc/webtop/system/").
     */
    public String getFileProperty(String propName)
    {
    	return Utility.expandPath(propName, getDefaultProp(propName)).trim();
    }

    public String getProperty(String propName)
    {
    	// A system property of the same name wins over the table. The default passed is never
    	// null, so the result is never null and trim cannot fail on it. With no system property,
    	// TIMEDTASKS_FILTERVIEWS_RUNPERIOD yields "300"; started with
    	// -Dtimedtasks.filterviews.runperiod=" 600 " it yields "600". A null name reaches
    	// System.getProperty, which throws NullPointerException.
    	return System.getProperty(propName, getDefaultProp(propName)).trim();
    }
    
	/**
	 * Maps a missing entry to an empty string so callers never receive null. NCW_HOME, for one,
	 * has no table entry, so getProperty(NCW_HOME) returns the system property if it is set and an
	 * empty string otherwise. A null name is an ordinary HashMap lookup here and also yields an
	 * empty string.
	 */
	private String getDefaultProp(String propName) 
	{
		String propDefault = _propsMap.get(propName);
		
		if (propDefault == null) 
		{
			propDefault = "";
		}
		
		return propDefault;
	}    
}
