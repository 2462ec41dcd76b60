/*
 * Static helpers for settings parsing: shortening a URL to host, port and first path segment,
 * splitting path names on '/' or the platform separator, and lenient number and boolean decoding.
 */
package filemanager.properties;

import java.io.File;
import java.net.URL;

public class Utils {
	
	public static String nameHostPortSiteFromURL(String stringURL)
	{
//		https://storage.example:4443/srm/managerv2?SFN=/data		storage.example:4443/srm
//		Если адрес не разбирается как URL, возвращается без изменений
		String addr=stringURL;
		try{
			URL url=new URL(stringURL);
			String path=url.getPath();
			int siteAddrEnd=path.indexOf('/',1);
			if(siteAddrEnd<0) siteAddrEnd=path.length();
			int port=url.getPort();
			addr=url.getHost()+(port>=0 ? ":"+String.valueOf(port) : "")+path.substring(0, siteAddrEnd);
		}catch(Exception e){};
		return addr;
	}

	public static String getNameFromPath(String fullPathName)
	{
		int lastSeparatorIndex=fullPathName.lastIndexOf('/');
		int lastSeparatorIndex2=fullPathName.lastIndexOf(File.separatorChar);
		// Takes the later of the two separators, so mixed '/' and '\' paths work. With no
		// separator the index is -1 and the whole string is returned.
		if(lastSeparatorIndex2>lastSeparatorIndex) lastSeparatorIndex=lastSeparatorIndex2;
		return fullPathName.substring(lastSeparatorIndex+1);
	}

	public static String getUpperDirFromPath(String fullPathName)
	{
		int lastSeparatorIndex=fullPathName.lastIndexOf('/');
		int lastSeparatorIndex2=fullPathName.lastIndexOf(File.separatorChar);
		if(lastSeparatorIndex2>lastSeparatorIndex) lastSeparatorIndex=lastSeparatorIndex2;
		// Keeps the trailing separator, so "/data/a.txt" gives "/data/". A separator only at index
		// 0, as in "/a.txt", gives "" rather than "/".
		if(lastSeparatorIndex>0) return fullPathName.substring(0,lastSeparatorIndex+1);
		else return "";
	}
	
	public static int decodeNumber(String value, int min, int max)
	{
		// Unparsable or null input leaves 0, which is then clamped. With min 6, "abc" gives 6.
		// Integer.decode also accepts forms like "0x10", which gives 16.
		int result=0;
		try{
			result=Integer.decode(value);
		}catch(Exception e){};
			
		if(result<min) result=min;
		if(result>max) result=max;
		return result;
	}
	
	public static boolean decodeBoolean(String value)
	{
		// value must not be null. Anything other than "true" or "1" (any case) is false.
		if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) return true;
		else return false;
	}

}
