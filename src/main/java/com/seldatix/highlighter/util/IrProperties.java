/*
 * Holds process-wide settings as static state. OS flags, the platform encoding and the debug keys
 * are computed once in the static initializer. The home directory is resolved lazily and then
 * cached, and every repository path is rebuilt on each call from home and serverName. Mode flags
 * change only through their setters.
 */
package com.seldatix.highlighter.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class IrProperties {

	/**
	 * Compared with java.specification.version; on that version getHome fails instead of trying
	 * the environment.
	 */
	private static final String MERLIN = "1.4";
	private static final String IR_DEBUG = "ir.debug";
	private static final String UTF_8 = "UTF-8";
	private static final String DEFAULT_ENCODING = UTF_8;
	private static final String HOME="IR4_HOME";
	
	/**
	 * Cached home; once set, by fill or getHome, getHome returns it without further lookup.
	 */
	static String IR4_HOME = null;
	public static boolean USE_DB = true;

	public static final boolean IS_WINDOWS;
	public static final boolean IS_HP;
	public static final boolean IS_AIX;
	private static boolean BROKER = false;
	
	private static boolean isAdmin = false;
	/**
	 * Makes setBroker one-shot: only its first call has any effect.
	 */
	private static boolean brokerSet = false;
	private static boolean standalone = false;
	private static boolean isServer = false;
	private static String serverName = "adminServer";

	public static final String ENCODING;
	public static final String IANA_ENCODING;

	/**
	 * Filled from the comma-separated ir.debug property.
	 */
	private static final Set DEBUG_KEYS;
	
	static {
		IS_WINDOWS = isWindows();
		IS_HP = isHp();
		IS_AIX = isAix();
		
		ENCODING = determineEncoding();
		// Second pass additionally demands an IANA-registered charset; name() yields its canonical
		// name, so this can differ from ENCODING.
		IANA_ENCODING = Charset.forName(determineEncoding(true)).name();

		DEBUG_KEYS = new HashSet();
		String property = System.getProperty(IR_DEBUG);
		if (property != null) {
			StringTokenizer st = new StringTokenizer(property, ",");
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				if (key.length() == 0) continue;
				DEBUG_KEYS.add(key);
			}
		}
	}
	
	public static boolean isBroker(){
		return BROKER;
	}
	
	public static void setBroker(boolean broker){
		if(brokerSet){
			return;
		}
		
		brokerSet = true;
		BROKER = broker;
	}
	
	// System.getProperty 대신 home을 직접 지정할 때 사용함.
	public static synchronized void fill(String marinerHome) {
		IR4_HOME = marinerHome;
	}
	
	/**
	 * Resolution order: cached value, then the IR4_HOME system property, with blank treated as
	 * absent, then the environment variable. Synchronized with fill so the cache is read and
	 * written under one lock.
	 */
	public static synchronized String getHome () {
		
		if (IR4_HOME == null) {
			String propHome = System.getProperty(HOME);
			if (propHome == null || propHome.trim().length() == 0) {
				if (MERLIN.equals(System.getProperty("java.specification.version"))) {
					throw new RuntimeException("Cannot read property : "+HOME);
				}
				
				// jdk 1.5 이상에서만..
				
				Object envHome = null;
				try {
					// Looked up by reflection; every failure, including a missing method, becomes
					// the RuntimeException below.
					Method method = System.class.getMethod("getenv", new Class [] {String.class} );
					envHome = method.invoke(null, new Object [] {HOME} );
				} catch (IllegalArgumentException e) {
					throw new RuntimeException("Cannot read property : "+HOME, e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException("Cannot read property : "+HOME, e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException("Cannot read property : "+HOME, e);
				} catch (SecurityException e) {
					throw new RuntimeException("Cannot read property : "+HOME, e);
				} catch (NoSuchMethodException e) {
					throw new RuntimeException("Cannot read property : "+HOME, e);
				}
				
				// Null when the environment variable is unset.
				if (envHome == null || !(envHome instanceof String)) {
					throw new RuntimeException("Cannot read property : "+HOME);
				}
				
				IR4_HOME = (String) envHome;	
				
	
			} else {
				IR4_HOME = propHome;
			}
		}
		
		return IR4_HOME;
	}
	
	public static String getDBWatcherExtensionHome() {
		return getHome()+"/lib/dbwatcher";
	}
	
	public static String getSettingRepository() {
		// With home "/h" and the default server name this is "/h/servers/adminServer/setting".
		File file = new File(getServerRepository() + "/setting");
		return file.getAbsolutePath();
	}
	
	public static String getAdminServerRepository() {
		return getServerRepository();
	}
	
	/**
	 * Reads serverName on every call, so setServerName affects all later path lookups.
	 */
	public static String getServerRepository() {
		File file = new File(getHome() + "/servers/"+serverName);
		
		return file.getAbsolutePath();
	}
	
	public static String getCollectionRepository(String collectionID) {
		File repository = new File(getServerRepository() + "/collections");
		// Resolves collectionID as a child of the collections directory.
		File collection = new File(repository, collectionID);

		return collection.getAbsolutePath();
	}
	
	public static String getCollectionSettingRepository(String collectionID) {
		return new File(getSettingRepository() + "/"+collectionID).getAbsolutePath();
	}
	
	public static String getDBWatcherSettingRepository(String collectionID) {
		return new File(getCollectionSettingRepository(collectionID) + "/dbwatcher").getAbsolutePath();
	}

	public static boolean isWindows() {
		String os = System.getProperty("os.name");
		// Case-insensitive prefix match on os.name.
		if (os.toLowerCase().startsWith("windows")) return true;
		return false;
	}
	
	public static boolean isHp() {
		String os = System.getProperty("os.name");
		if (os.toLowerCase().startsWith("hp")) return true;
		return false;
	}
	
	public static boolean isAix() {
		String os = System.getProperty("os.name");
		if (os.toLowerCase().startsWith("aix")) return true;
		return false;
	}
	
	public static boolean isStandalone() {
		return standalone;
	}
	
	public static void setStandalone(boolean standalone) {
		IrProperties.standalone = standalone;
	}

	/**
	 * Tries file.encoding, then the OutputStreamWriter default, then UTF-8. A throw here occurs
	 * during class initialization and makes the class unusable.
	 */
	private static String determineEncoding(boolean checkIanaRegistered) {
		// try to use system property 
		String fileEncoding = System.getProperty("file.encoding");
		if (fileEncoding != null) {
			if (availableEncoding(fileEncoding, checkIanaRegistered)) {
				return fileEncoding;
			}
		}

		// if there is no system property, get default encoding through OutputStreamWriter
		OutputStreamWriter osw = null;
		try {
			// No charset given, so the writer reports the platform default; it is closed in
			// finally whatever the outcome.
			osw = new OutputStreamWriter(new ByteArrayOutputStream());
			String encoding = osw.getEncoding();
			if (availableEncoding(encoding, checkIanaRegistered)) {
				return encoding;
			}
		} finally {
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					// don't mind
				}
			}
		}

		// if there is problem is both, use utf-8 as default encoding
		if (availableEncoding(DEFAULT_ENCODING, checkIanaRegistered)) {
			return DEFAULT_ENCODING;
		} else {
			throw new RuntimeException(DEFAULT_ENCODING+" cannot be used anymore.");
		}
	}

	private static String determineEncoding() {
		return determineEncoding(false);
	}
	
	/**
	 * Null or empty names are rejected. Otherwise the charset must be supported and able to
	 * encode, and also IANA-registered when checkIanaRegistered is set.
	 */
	private static boolean availableEncoding (String fileEncoding, boolean checkIanaRegistered) {
		if (fileEncoding == null || fileEncoding.length() == 0) {
			return false;
		}

		boolean isSupported = Charset.isSupported(fileEncoding);
		Charset charset = null;
		try {
			charset = Charset.forName(fileEncoding);
		} catch (UnsupportedCharsetException e) {
			return false;
		}
		boolean canEncode = charset.canEncode();
		boolean isRegistered = charset.isRegistered();
		
		if (isSupported && canEncode) {
			if (checkIanaRegistered) {
				if (isRegistered) {
					return true;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches each dotted prefix in turn: "a.b.c" checks "a", "a.b", "a.b.c", so ir.debug=a
	 * enables every key under "a".
	 */
	public static boolean isDebug(String debugKey) {
		StringTokenizer st = new StringTokenizer(debugKey, ".");
		StringBuffer buf = new StringBuffer();
		while (st.hasMoreTokens()) {
			buf.append(st.nextToken());
			if (DEBUG_KEYS.contains(buf.toString())) return true;
			buf.append('.');
		}
		
		return false;
	}

	public static boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * One-way: nothing here clears isAdmin once set.
	 */
	public static void setAdmin() {
		IrProperties.isAdmin = true;
	}

	public static boolean isServerMode() {
		return isServer;
	}

	/**
	 * One-way, like setAdmin.
	 */
	public static void setServerMode(){
		IrProperties.isServer = true;
	}
	
	public static void setServerName(String serverName){
		IrProperties.serverName = serverName;
	}
}
