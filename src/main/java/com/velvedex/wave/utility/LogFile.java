/*
 * A static log that starts in LOG_INIT. The first println reads a system-property path, expands a
 * leading %% to profile.root and opens that file for appending. If the open fails, or test mode
 * was set first, lines go to standard output. After each line written to the file, a FileRotator
 * checks the size and the writer is reopened on a fresh file. setLogging only takes effect before
 * that first println, because init reads the property names once.
 */
package com.velvedex.wave.utility;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class LogFile {
    static final int LOG_INIT = 0;
    static final int LOG_FILE = 1;
    static final int LOG_STDERR = 2;

    static PrintWriter pw;
    static String logfilename;

    static int logstate = LOG_INIT;

    static String homeprop = "ncw.home";
    static String logfileprop = "logfile";
    static String logfiledefault = "%%/logs/webtop.log";
    static String maxsizeprop = "logfile.maxsize";
    static long maxsize=0;
    static long maxsizedefault=0;
    static String maxfilesprop = "logfile.maxfiles";
    static int maxfiles=1;
    static int maxfilesdefault=1;


    static FileRotator rotator;

    static {
    	// Gives getWriter a non-null stdout writer before the log file is opened.
    	pw = new PrintWriter(System.out,true);
    }

    private LogFile() { }

    /**
     * println only runs init while the state is LOG_INIT, so calling this first means no log file
     * is ever opened.
     */
    public static void enableTestMode() {
    	logstate = LOG_STDERR;
    }

    private static void init() {
    	logfilename = expandPath(logfileprop, logfiledefault);
    	try {
    		pw = new PrintWriter(new FileWriter(logfilename, true));
    		logstate = LOG_FILE;
    	} catch(IOException ioe) {
    	    ioe.printStackTrace( );
    		System.err.println("Error starting logging: " + ioe.toString());
    		Utility.printStackTrace(ioe);
    		logstate = LOG_STDERR;
    	}
		// The rotator is created even when opening failed, using the size and count from system
		// properties.
		rotator = new FileRotator (logfilename, getMaxSize(), getMaxFiles());
    }
    
    /**
     * FileRotator calls this after closing the writer to retry a rename; it reopens the same name
     * for appending.
     */
    public static void createPrintWriter() {
    	try {
    		pw = new PrintWriter(new FileWriter(logfilename, true));
    		logstate = LOG_FILE;
    	} catch(IOException ioe) {
    		System.err.println("Error starting logging: " + ioe.toString());
    		Utility.printStackTrace(ioe);
    		logstate = LOG_STDERR;
    	}
    }    

	public static PrintWriter getWriter() {
		return pw;		
	}
    
    public static void setLogging(String hp, String lfp, String lfd) {
    	homeprop = hp;
    	logfileprop = lfp;
    	logfiledefault = lfd;
    }

    /**
     * Synchronized so that writing, the size check and the reopen of one line cannot interleave
     * with another thread's.
     */
    public static synchronized void println(Object o) {
    	if (logstate == LOG_INIT) {
    		init();
    	}

    	switch(logstate) {
    	case LOG_FILE:
    		pw.println(new Date().toString() + ": " + o.toString());
    		pw.flush();
    		if (rotator.needRotate()) {
    			pw.flush();
    			rotator.rotateFiles();
    			// The rotated file now has a numbered name, so reopening logfilename creates an
    			// empty file.
    			pw.close();
    			try {
    				pw = new PrintWriter(new FileWriter(logfilename, true));
    			} catch(IOException ioe) {
    				System.err.println("Error starting logging: " + ioe.toString());
    				Utility.printStackTrace(ioe);
    				logstate = LOG_STDERR;
    			}
    		}
    		break;

    	case LOG_STDERR:
    		System.out.println(new Date().toString() + ": " + o.toString());
    		break;
    	}
	}
	
	/**
	 * For example, the default "%%/logs/webtop.log" with profile.root "/srv" gives
	 * "/srv/logs/webtop.log".
	 */
	public static String expandPath(String propname, String defval) {
	    String pval= System.getProperty(propname, defval);
	
		if (pval.startsWith("%%")) {
			pval= WebtopProps.getInstance().getProperty("profile.root") + pval.substring(2);
		}
		return (pval);
	}
	
	public static long getMaxSize() {
	    // The default of 0 means needRotate never reports true, so the file is not rotated.
	    String pval = System.getProperty( maxsizeprop, String.valueOf(maxsizedefault) );
	    try {
	    	Long retval = new Long(pval);
	    	return retval.longValue();
		} catch (NumberFormatException nfe) {
			// While still in LOG_INIT the error is printed directly, because println would start
			// init again.
			if (logstate == LOG_INIT) {
				System.out.println(new Date().toString() + ": " + nfe.toString());
			}
			else {
				LogFile.println(nfe.toString());
			}
			return maxsizedefault;
		}
	}
	
	public static int getMaxFiles() {
	    String pval = System.getProperty( maxfilesprop, String.valueOf(maxfilesdefault) );
	    try {
	    	Integer retval = new Integer(pval);
	    	return retval.intValue();
		} catch (NumberFormatException nfe) {
			if (logstate == LOG_INIT) {
				System.out.println(new Date().toString() + ": " + nfe.toString());
				Utility.printStackTrace(nfe);
			}
			else {
				LogFile.println(nfe.toString());
			}
			return maxfilesdefault;
		}
	}
	
}
