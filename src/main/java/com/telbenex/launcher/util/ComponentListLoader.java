/*
 * Loads launcher component lists from text assets and turns each line into a ComponentEntry. Each
 * entry holds either a full ComponentName or just a package name, plus the category set by the
 * nearest earlier "category=" line. Reading goes from readAssetLines to parseList to the named
 * loaders. loadLocalizedList first tries a country-suffixed file and falls back to the base name.
 * Asset reads swallow every exception and return null, so callers must read null as "missing or
 * unreadable" and an empty list as "present but with no entries".
 */
package com.telbenex.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.telbenex.infoc.DeviceInfo;
import org.json.JSONObject;

public class ComponentListLoader {
	/**
	 * One list entry: each constructor sets only one of component or packageName, and the match
	 * methods compare using whichever is non-null.
	 */
	public static class ComponentEntry {
		public String category= null;
		public ComponentName component= null;
		public String packageName= null;
		
		/** 
		 * Constructor
		 */
		public ComponentEntry(String category, ComponentName component) {
			this.category= category;
			this.component= component;
		}
		
		/** 
		 * Constructor
		 */
		public ComponentEntry(String category, String packageName) {
			this.category= category;
			this.packageName= packageName;
		}
		
		/**
		 * With a component, the exact class must match. With only a package, any component of that
		 * package matches, so "com.a" matches both "com.a/.Main" and "com.a/.Other".
		 */
		public boolean matchesComponent(ComponentName componentName) {
			if (component != null) {
				return component.equals(componentName);
			}
			
			if (componentName == null) {
				return false;
			}
			
			return componentName.getPackageName().equals(packageName);
		}

		/**
		 * Compares by package whatever form the entry holds, so a component entry "com.a/.Main"
		 * matches "com.a".
		 */
		public boolean matchesPackage(String packageName) {
			if (this.packageName != null) {
				return this.packageName.equals(packageName);
			}
			
			return component.getPackageName().equals(packageName);
		}
		
		/**
		 * Returns the package of either form, or null when neither field is set.
		 */
		public String getPackageName() {
			String packageName= this.packageName;
			if (packageName == null && component != null) {
				packageName= component.getPackageName();
			}
			
			return packageName;
		}
		
		/**
		 * Equality is by package only, so two entries naming different classes in one package are
		 * equal, and List.contains and List.remove treat them as the same entry.
		 */
		@Override
		public boolean equals(Object object) {
			if (object instanceof ComponentEntry) {
				ComponentEntry that= (ComponentEntry)object;
				return this.matchesPackage(that.getPackageName());
			}
			
			return super.equals(object);
		}
	}
	
	/**
	 * Strips leading non-breaking spaces (U+00A0).
	 */
	public static String trimLeadingNonBreakingSpaces(String content) {
		// Counts leading U+00A0 characters and returns the same instance when there are none,
		// otherwise the suffix after them.
		char[] chars= content.toCharArray();
		int start= 0;
		while (start < chars.length && chars[start] == '\u00a0') {
			start++;
		}
		
		if (start == 0) {
			return content;
		}
		
		return content.substring(start);
	}
	
	public static String trimBlankLines(String content) {
		String trimedContent= null;
		// Empty input returns null rather than "".
		if (!content.isEmpty()) {
			// The first pattern collapses a line break, any whitespace and one or more repeats of
			// that same break into one break, so "a\n  \n\nb" becomes "a\nb". The second pattern
			// drops one break at the very start.
			trimedContent= content.replaceAll("((\r\n)|\n)[\\s\t ]*(\\1)+", "$1").replaceAll("^((\r\n)|\n)", "");
		}
		
		return trimedContent;
	}

	public static String readAssetText(Context context, String dirname, String filename) {
		InputStream is= null;
		ByteArrayOutputStream bytesStream= null;
		String text= null;
		
		try {
			// Paths are relative to the assets root, e.g. dirname "raw" and filename "whitelist"
			// open "raw/whitelist".
			is= context.getAssets().open(dirname + "/" + filename);
			
			bytesStream= new ByteArrayOutputStream();
			byte[] buffer= new byte[2048];
			// Copies in 2048-byte chunks until read returns -1, then decodes the whole buffer as
			// UTF-8 at once, so a multibyte character split across two chunks still decodes
			// correctly.
			for (int i;(i= is.read(buffer, 0, buffer.length)) !=-1;) {
				bytesStream.write(buffer, 0, i);
			}
			
			text= bytesStream.toString("utf-8");
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			
			if (bytesStream != null) {
				try {
					bytesStream.close();
				} catch (Exception e) {
				}
			}
		}
		
		return text;
	}

	/**
	 * Returns trimmed, non-blank lines in file order; a missing or unreadable asset gives null,
	 * not an empty list.
	 */
	public static List<String> readAssetLines(Context context, String dirname, String filename) {
		InputStream is= null;
		BufferedReader br= null;
		List<String> list= null;

    	try {
    		is= context.getAssets().open(dirname + "/" + filename);
    		// InputStreamReader without a charset argument decodes with the platform default
    		// charset.
    		br= new BufferedReader(new InputStreamReader(is));
    		
    		list= new ArrayList<String>();
    		String line= null;
			while ((line=br.readLine())!=null) {
				line= line.trim();
				if (line.length() > 0) {
					list.add(line);
				}
			}
		} catch (Exception e) {
			// Discards any lines already read, so a partial read is never returned.
			list= null;
		} finally {
			if (is!=null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			
			if (br!=null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
    	
    	return list;
    }

	public static List<ComponentEntry> loadTopList(Context context) {
		return loadLocalizedList(context, "raw", "toplist");
	}

	public static List<ComponentEntry> loadLocalizedList(Context context, String dirname, String baseName) {
		List<ComponentEntry> entries= null;
		
		// The country comes from DeviceInfo; an empty result skips the localized attempt.
		String country= DeviceInfo.getCountryCodeByMcc(context);
		if (!TextUtils.isEmpty(country)) {
			country= country.trim().toLowerCase();
			// E.g. country " US " is trimmed and lowercased, so baseName "toplist" tries
			// "toplist_us" first.
			String filename= baseName + "_" + country;
			entries= parseList(context, dirname, filename);
			// A localized file that is missing or has no entries falls through to the unsuffixed
			// base file.
			if (entries != null && !entries.isEmpty()) {
				return entries;
			}
		}
		
		return parseList(context, dirname, baseName);
	}
	
	public static List<ComponentEntry> loadWhiteList(Context context) {
		return parseList(context, "raw", "whitelist");
	}
	
	public static List<ComponentEntry> loadToolboxList(Context context) {
		return parseList(context, "raw", "toolbox");
	}
	
	public static List<ComponentEntry> loadBlackList(Context context) {
		return parseList(context, "raw", "blacklist");
	}

	/**
	 * A "#" line is skipped, a "category=" line sets the category for each later entry until the
	 * next such line, and any other line becomes an entry. Entries before the first category line
	 * get a null category.
	 */
	public static List<ComponentEntry> parseList(Context context, String dirname, String filename) {
		List<String> list= readAssetLines(context, dirname, filename);
    	
    	List<ComponentEntry> parsedList= null;
    	if (list != null) {
    		parsedList= new ArrayList<ComponentEntry>();
    		
			String category= null;
	    	for (String line : list) {
	    		if (line == null || line.startsWith("#")) {
	    			// comment
	    		} else if (line.contains("category=")) {
	    			// Takes the text after the first nine characters, so "category=tools" gives
	    			// the category "tools".
	    			category= line.substring("category=".length()).trim();
	    		} else {
	    			// unflattenFromString returns null when the line has no "/", so "com.a"
	    			// becomes a package-only entry while "com.a/.Main" becomes a component entry.
	    			ComponentName componentName= ComponentName.unflattenFromString(line);
	    			if (componentName == null) {
	    				ComponentEntry componetEntry= new ComponentEntry(category, line);
	    				parsedList.add(componetEntry);
	    			} else {
	    				ComponentEntry componetEntry= new ComponentEntry(category, componentName);
	    				parsedList.add(componetEntry);
	    			}
	    		}
	    	}
    	}
    	
    	return parsedList;
    }
	
	/**
	 * Reads from the "raw" asset directory and returns null when the asset can't be read or its
	 * text is not a JSON object.
	 */
	public static JSONObject readAssetJson(Context context, String filename) {
		JSONObject root= null;
		String text= readAssetText(context, "raw", filename);
		if (text != null) {
			try {
				root= new JSONObject(text);
			} catch (Exception e) {
			}
		}
		
		return root;
	}
}
