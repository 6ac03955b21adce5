/*
 * Reads an INI-style file once, at construction, into a map from section name to Properties, then
 * answers lookups by section and key. Lines go through parseLine in file order, and the last
 * header seen decides where each pair is stored.
 */
package cc.cyleren.major.common.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class IniConfig {
	private String currentSection;
	private Properties currentProps;
	private Map sections = new HashMap();

	public IniConfig(String inifile) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(inifile));
		try {
			readLines(br);
		} finally {
			br.close();
		}
	}

	private void readLines(BufferedReader br) throws IOException {
		String line = null;
		while ((line = br.readLine()) != null) {
			parseLine(line);
		}
	}

	private void parseLine(String line) {
		line = line.trim();
		if (line.matches("\\[.*\\]")) {
			currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
			currentProps = new Properties();
			// A repeated header replaces the earlier section's pairs with a fresh, empty set.
			sections.put(currentSection, currentProps);
		} else if (line.matches(".*=.*") && currentProps != null) {
			// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; spaces around '='
			// stay in key and value, and pairs before any header are skipped because currentProps
			// is still null.
			int i = line.indexOf('=');
			String name = line.substring(0, i);
			String value = line.substring(i + 1);
			currentProps.setProperty(name, value);
		}
	}

	public String getValue(String section, String name) {
		Properties p = (Properties) sections.get(section);
		if (p == null)
			return null;
		return p.getProperty(name);
	}
}
