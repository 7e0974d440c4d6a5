/*
 * Stand-in for com.seldatix.ir, which this build cannot have: the dictionary that the three Hanja
 * expanders share.
 */
package com.seldatix.ir.extension.hanjaExpand;

import com.seldatix.ir.common.exception.IRException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A UTF-8 file of "key TAB alt,alt,..." lines, lines starting with '#' skipped. It is read on the
 * first expansion, from the file path, or from the classpath resource when no path is given.
 */
class HanjaExpandDictionary {
	private final String path;
	private final String resource;
	private Map<String, List<String>> entries;

	HanjaExpandDictionary(String path, String resource) {
		this.path = path;
		this.resource = resource;
	}

	/**
	 * The keyword itself first, then its alternatives.
	 */
	public List<String> expandKeywords(char[] keyword) throws IRException {
		String key = new String(keyword);
		List<String> expanded = new ArrayList<String>();
		expanded.add(key);
		List<String> alternatives = load().get(key);
		if (alternatives != null) {
			expanded.addAll(alternatives);
		}
		return expanded;
	}

	private synchronized Map<String, List<String>> load() throws IRException {
		if (entries != null) {
			return entries;
		}
		String name = (path != null) ? path : resource;
		try {
			InputStream in = (path != null) ? new FileInputStream(path) : HanjaExpandDictionary.class.getResourceAsStream(resource);
			if (in == null) {
				throw new FileNotFoundException(resource);
			}
			Map<String, List<String>> map = new HashMap<String, List<String>>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					int tab = line.indexOf('\t');
					if (line.startsWith("#") || tab < 0) continue;
					map.put(line.substring(0, tab), Arrays.asList(line.substring(tab + 1).split(",")));
				}
			} finally {
				reader.close();
			}
			entries = map;
			return entries;
		} catch (IOException e) {
			throw new IRException("Cannot read the Hanja dictionary : " + name, e);
		}
	}
}
