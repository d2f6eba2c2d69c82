package com.velvedex.ncw.i18n;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.utility.ResourceBundleManager;
import com.velvedex.wave.utility.ResourceBundleSource;
import com.velvedex.wave.utility.Utility;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;

public class NCWTranslatorImpl extends NCWTranslator
{

	/**
	 * Stays null when loading fails. The str methods then return the default value.
	 */
	ResourceBundleSource bundle = null;

	/**
	 * Loads the resource bundle for the given locale, falling back to the
	 * default locale when none is given.
	 */
	public NCWTranslatorImpl(Locale locale, String resourceName)
	{
		// Failures are logged and swallowed, leaving bundle null.
		try
		{
			//We get the locale from the method's parameter.
			if (locale == null)
			{
				locale = NCWTranslator.DEFAULT_LOCALE;
			}
			_locale = locale;

			bundle = ResourceBundleManager.getInstance().getResourceBundleSource(resourceName, _locale);
                        if (bundle == null)
                                Utility.debug(1, "NCWTranslatorImpl: Null Resource bundle");

		}
		catch (MissingResourceException mre)
		{
			Utility.debug(5, "Failed to get resource bundle:" + mre.getMessage());
		}
		catch (Exception e)
		{
			Utility.printStackTrace(e);
		}
	}

	public NCWTranslatorImpl(HttpServletRequest req, String resourceName)
	{
		String param = req.getParameter("login.locale");
		// Underscores become hyphens so that "de_DE" parses like the tag "de-DE". A missing or
		// empty parameter falls back to the default locale.
		Locale locale = param == null || param.length() == 0 ? null : Locale.forLanguageTag(param.replace('_', '-'));
		if (locale == null)
		{
			locale = NCWTranslator.DEFAULT_LOCALE;
		}
		_locale = locale;
		bundle = ResourceBundleManager.getInstance().getResourceBundleSource(resourceName, _locale);
	}

	public NCWTranslatorImpl(URL codebase, String resourceName)
	{
		String url_string = "";
		try
		{
			// getPort returns -1 when the URL has no explicit port, and the port is then left out.
			int port = codebase.getPort();
			if (port < 0)
			{
				url_string = codebase.getProtocol() + "://" + codebase.getHost();
			}
			else
			{
				url_string = codebase.getProtocol() + "://" + codebase.getHost() + ":" + port;
			}
			String path = codebase.getPath();
			String prependURI = "";
			if (path.indexOf("/classes") > -1)
			{
				prependURI = path.substring(0, path.indexOf("/classes"));
			}
			url_string = url_string + prependURI;
			URL url = new URL(url_string + "/_tb37b/ResourceBundleLoader?BundleName=" + resourceName);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			if (is != null)
			{
				try
				{
					// The response must be a Java-serialized ResourceBundleSource. The finally
					// block closes the stream even if readObject throws.
					ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is));
					bundle = (ResourceBundleSource) ois.readObject();
					ois.close();
				}
				finally
				{
					is.close();
				}
			}
		}
		catch (MalformedURLException ma)
		{
			ClientLogger.log(ClientLogger.ERROR,
				"Malformed URL! " + url_string + "/_tb37b/ResourceBundleLoader?BundleName=" + resourceName);
		}
		catch (IOException ma)
		{
			// Any IOException lands here, including connection failures, whatever the resource
			// name.
			ClientLogger.log(ClientLogger.WARNING,
				"Property file uiresources.properties is not found for this locale! " + ma.getMessage());
		}
		catch (Exception ma)
		{
			ClientLogger.log(ClientLogger.ERROR, "Exception Caught ! " + ma.getMessage());
		}
	}

	/**
	 * Fetch the string for the specified key. If the key is not found the key
	 * is returned as the value.
	 */
	@Override
	public String str(String key)
	{
		return str(key, key);
	}

	/**
	 * Fetch the string for the specified key. If the key is not found, the
	 * defaultValue is returned.
	 */
	@Override
	public String str(String key, String defaultValue)
	{
		String result = null;
		try
		{
			if (bundle != null)
			{
				result = bundle.getString(key);
			}
		}
		catch (MissingResourceException mre)
		{
			Utility.debug(5, mre.getMessage());
		}
		catch (Exception e)
		{
			Utility.printStackTrace(e);
		}

		// An empty translation counts as missing, so the default is returned.
		if (result == null || "".equals(result))
		{
			result = defaultValue;
		}

		return result;
	}

	/**
	 * Given the key find the resource and then format it with the parms array
	 * of objects. If the key is not found, revert to the default value as the key name.
	 */
	@Override
	public String format(String key, Object[] parms)
	{
		// The translation is used as a MessageFormat pattern, so literal apostrophes must be
		// doubled. A missing key becomes the pattern itself.
		MessageFormat mf = new MessageFormat(str(key));
		return mf.format(parms);
	}
	
	/**
	 * Given the key find the resource and then format it with the parms array
	 * of objects. If the key is not found, revert to the default value.
	 */
	@Override
	public String format(String key, String defaultValue, Object[] parms)
	{
		MessageFormat mf = new MessageFormat(str(key, defaultValue));
		return mf.format(parms);
	}

}
