/*
 * Keeps the locales that have their own translation of the common string bundle, and the locale
 * chosen for the interface, and moves that choice to and from a Properties object. The constructor
 * fills the locale list by probing the bundle for every candidate locale. parseProperties matches
 * the stored code against that list with looser and looser rules, makes the match the JVM default
 * and reloads the bundle. setNewLocale only changes the chosen locale, which encodeProperties then
 * writes back; the bundle is not reloaded there. getXSLTResource finds stylesheets that follow the
 * loaded bundle's locale.
 */
package filemanager.properties;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class LocaleProperties {
	
	/**
	 * Static, so every instance shares it; the constructor appends to it in the order installed
	 * locales first, then the added language-only ones.
	 */
	private static ArrayList<Locale> locales=new ArrayList<Locale>();
	/**
	 * Starts as the JVM default; parseProperties and setNewLocale replace it only with entries of
	 * locales.
	 */
	private static Locale currentLocale=Locale.getDefault();

	/**
	 * Stored value looks like "ru" or "ru_RU", and optionally a variant as a third part.
	 */
	private final static String localeKey="Interface.Language";
    private final static String COMMON_BUNDLE_NAME = "filemanager.localization.CommonStrings";
    private ResourceBundle commonBundle;
	
	public LocaleProperties()
	{
//		Поиск локалей, для которых есть ресурсы
		Locale[] installedLocales=Locale.getAvailableLocales();
		// ISO languages that have no installed country-free locale get a bare Locale(lang), so a
		// bundle with only a language suffix can still be found. For example, if only "xx_YY" is
		// installed, Locale("xx") is added.
		Vector<Locale> additionalLocales=new Vector<Locale>();
		String[] isoLanguages=Locale.getISOLanguages();
		for(String isoLang: isoLanguages)
		{
			boolean found=false;
			for(Locale loc: installedLocales)
				if(loc.getLanguage().equalsIgnoreCase(isoLang) && loc.getCountry().length()==0)
				{found=true; break;}
			if(!found) additionalLocales.add(new Locale(isoLang));
		}
		
		Vector<Locale> allLocales=new Vector<Locale>(installedLocales.length+additionalLocales.size());
		for(Locale loc: installedLocales)
			allLocales.add(loc);
		allLocales.addAll(additionalLocales);
		
		for(Locale loc: allLocales)
		{
			try{
				ResourceBundle bundle=ResourceBundle.getBundle(COMMON_BUNDLE_NAME, loc);
				// getBundle falls back to a parent or the base bundle when no exact resource
				// exists, so only locales whose bundle reports the same locale are kept. For
				// example, if only a "fr" bundle exists, fr_CA gets the fr bundle and is dropped,
				// while fr itself is kept. Any exception skips that locale.
				if(bundle.getLocale().equals(loc)) locales.add(loc);
			}catch(Exception E){};
		}
	    // Bundle for the JVM default locale until parseProperties picks another.
	    commonBundle=ResourceBundle.getBundle(COMMON_BUNDLE_NAME);
	}

	public ResourceBundle getBundle()
	{return commonBundle;}
	
	public void parseProperties(Properties properties)
	{
		// If the key is absent, currentLocale keeps its value, but it is still made the default
		// and the bundle is still reloaded below.
		String guiLocale=properties.getProperty(localeKey);
		if(guiLocale!=null)
		{
//			Определение текущей локали по десериализированной из файла свойств
			boolean localeFound=false;
			
//			Поиск локали интерфейса
			String [] localeParts=guiLocale.split("_");
			// For "ru_RU" this gives lang "ru", country "RU" and variant "". lang stays "en" only
			// when split yields no parts, as for "_".
			String lang="en";
			if(localeParts.length>0) lang=localeParts[0];
			String country="";
			if(localeParts.length>1) country=localeParts[1];
			String variant="";
			if(localeParts.length>2) variant=localeParts[2];
			StringBuilder sb=new StringBuilder(16);
			// Three passes, each compared case-insensitively: first the full
			// "lang_country_variant", then "lang_country", then the first locale with the same
			// language. For "de_AT" with only de and de_DE in the list, the first two passes fail
			// and the third takes whichever of the two comes first.
			String findLocaleCode=lang+"_"+country+"_"+variant;
			for(Locale loc: locales)
			{
				// The buffer is reused, so it is cleared for each candidate.
				sb.setLength(0);
				sb.append(loc.getLanguage()).append('_'); 
				sb.append(loc.getCountry()).append('_'); 
				sb.append(loc.getVariant());
				if(sb.toString().equalsIgnoreCase(findLocaleCode)) 
				{
					currentLocale=loc;
					localeFound=true;
					break;
				}
			}
			if(!localeFound)
			{
				findLocaleCode=lang+"_"+country;
				for(Locale loc: locales)
				{
					sb.setLength(0);
					sb.append(loc.getLanguage()).append('_'); 
					sb.append(loc.getCountry());
					if(sb.toString().equalsIgnoreCase(findLocaleCode)) 
					{
						currentLocale=loc;
						localeFound=true;
						break;
					}
				}
			}
			if(!localeFound)
			{
				for(Locale loc: locales)
				{
					if(loc.getLanguage().equalsIgnoreCase(lang)) 
					{
						currentLocale=loc;
						localeFound=true;
						break;
					}
				}
			}
		}
		// With no match at all, the previous currentLocale is kept. Setting the default changes
		// what Locale.getDefault returns everywhere in the JVM.
		Locale.setDefault(currentLocale);
		commonBundle=ResourceBundle.getBundle(COMMON_BUNDLE_NAME, currentLocale);
	}
	
	public void encodeProperties(Properties newProperties)
	{
//		Сериализация локали в файл свойств
		StringBuilder langCode=new StringBuilder(currentLocale.getLanguage());
		// Country and variant are appended only when non-empty, so a language-only locale is
		// written as "ru" rather than "ru__"; parseProperties reads both forms.
		String country=currentLocale.getCountry();
		if(country!=null && country.length()>0) langCode.append('_').append(country);
		String variant=currentLocale.getVariant();
		if(variant!=null && variant.length()>0) langCode.append('_').append(variant);
		newProperties.setProperty(localeKey, langCode.toString());
	}
	
	public String[] getLocaleNames()
	{
		// Same order as locales, and each name is in its own language, so these are the strings
		// setNewLocale expects back.
		String names[]=new String[locales.size()];
		for(int i=0; i<names.length; i++)
		{
			Locale loc=locales.get(i);
			names[i]=loc.getDisplayName(loc);
		}
		return names;
	}
	
	public Locale getCurrentLocale()
	{return currentLocale;}
	
	public String getCurrentLocaleName()
	{return currentLocale.getDisplayName(currentLocale);}
	
	/**
	 * An unknown name leaves currentLocale unchanged. The bundle and the JVM default are updated
	 * only by the next parseProperties.
	 */
	public void setNewLocale(String localeName)
	{
//		Находение выбранной локали по имени
		for(Locale loc: locales)
			if(loc.getDisplayName(loc).equalsIgnoreCase(localeName))
			{	currentLocale=loc;	break;	}
	}
	
	public URL getXSLTResource(String resourceName)
	{
		// Uses the loaded bundle's locale rather than currentLocale, so the stylesheets match the
		// strings actually in use.
		String xmlSuff=".xslt", lang=commonBundle.getLocale().getLanguage(), country=commonBundle.getLocale().getCountry(), variant=commonBundle.getLocale().getVariant();
		StringBuilder sb=new StringBuilder(128);
		URL url=null;
		// Tries from most to least specific. For "report" under ru_RU it tries report_ru_RU.xslt
		// only when a variant exists, then report_ru_RU.xslt, then report_ru.xslt, then
		// report.xslt. It returns null if none is found on the class path.
		if(variant.length()>0)
		{
			sb.append(resourceName).append('_').append(lang).append('_').append(country).append('_').append(variant).append(xmlSuff);
			url=this.getClass().getClassLoader().getResource(sb.toString());
		}
		if(url==null && country.length()>0)
		{
			sb.setLength(0);
			sb.append(resourceName).append('_').append(lang).append('_').append(country).append(xmlSuff);
			url=this.getClass().getClassLoader().getResource(sb.toString());
		}
		if(url==null && lang.length()>0)
		{
			sb.setLength(0);
			sb.append(resourceName).append('_').append(lang).append(xmlSuff);
			url=this.getClass().getClassLoader().getResource(sb.toString());
		}
		if(url==null)
		{
			sb.setLength(0);
			sb.append(resourceName).append(xmlSuff);
			url=this.getClass().getClassLoader().getResource(sb.toString());
		}
		return url;
	}
}
