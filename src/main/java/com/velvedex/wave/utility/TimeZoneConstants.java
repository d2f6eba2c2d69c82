package com.velvedex.wave.utility;

import java.util.HashMap;
import java.util.TimeZone;

public class TimeZoneConstants {
	  
	  private static HashMap mapping=new HashMap();
	  static {
		  	//Mapping of WebTop and Java time zones
			//Webtop: EST
			//Java: EST5EDT
			//TZ: -5:00
			mapping.put("EST", "EST5EDT");
			mapping.put("CST", "CST6CDT");
			mapping.put("MST", "MST7MDT");
			mapping.put("PST", "PST8PDT");			       
	    }

	  public static HashMap getMapping() {
	    return mapping;
	  }
	  
	  //Convert a WebTop time zone name to the corresponding Java time zone ID
	  public static String getStandardizedTimeZone(String webtopTimeZone){
		  	if(webtopTimeZone==null||"".equals(webtopTimeZone)){
		  		webtopTimeZone=TimeZone.getDefault().getID();
		  	}else{
		  	    // The sign is flipped because Etc zone IDs use the reverse sign, e.g. "GMT+05:00"
		  	    // becomes "Etc/GMT-5".
		  	    if(webtopTimeZone.startsWith("GMT")){
		  	    	if(webtopTimeZone.indexOf("+")!=-1){
		  	        	webtopTimeZone=webtopTimeZone.replace('+', '-');
		  	        }else if(webtopTimeZone.indexOf("-")!=-1){
		  	        	webtopTimeZone=webtopTimeZone.replace('-', '+');
		  	        }	  			
		  	        // Only whole hours can be kept: ":00" is removed, and a value like "GMT+05:30"
		  	        // gives an ID Java does not recognise.
		  	        webtopTimeZone=webtopTimeZone.replaceAll(":00", "");
		  	        // strip a leading zero from the hour offset
		  	        webtopTimeZone=webtopTimeZone.replaceFirst("([+-])0","$1");
		  	        webtopTimeZone="Etc/"+webtopTimeZone;
		  			return webtopTimeZone;
		  	    }else{
		  	    	// Names without a mapping, such as full zone IDs, are returned unchanged.
		  	    	webtopTimeZone = getMapping().get(webtopTimeZone)==null?webtopTimeZone:getMapping().get(webtopTimeZone).toString();
		  	    }
		  	}
		  	return webtopTimeZone;
	  }
}
