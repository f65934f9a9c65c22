// Stands in for the mall's backend: the tables it keeps, in memory, loaded from stubs/backend/mall-data.txt.
package com.welrara.backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Named tables of rows (column name to value, all strings). See the top of mall-data.txt for the file format.
 */
final class MallData {

	static final String IMG = "http://203.0.113.10/data/upload";
	private static final Pattern TOKEN = Pattern.compile("\\{(img|d|t)([+-]\\d+)?\\}");

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	static MallData load(File file) throws IOException {
		MallData data = new MallData();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			List<Map<String, String>> rows = null;
			String[] header = null;
			String line;
			while ((line = in.readLine()) != null) {
				String s = line.trim();
				if (s.length() == 0 || s.startsWith("#")) {
					continue;
				}
				if (s.startsWith("==")) {
					rows = data.table(s.substring(2).trim());
					header = null;
				} else if (rows != null && header == null) {
					header = split(s);
				} else if (rows != null) {
					String[] cells = split(s);
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (int i = 0; i < header.length; i++) {
						row.put(header[i], i < cells.length ? expand(cells[i]) : "");
					}
					rows.add(row);
				}
			}
		} finally {
			in.close();
		}
		return data;
	}

	private static String[] split(String line) {
		String[] cells = line.split("\\|", -1);
		for (int i = 0; i < cells.length; i++) {
			cells[i] = cells[i].trim();
		}
		return cells;
	}

	/** Fills in {img}, {d+N} and {t+N} (see mall-data.txt). */
	static String expand(String cell) {
		Matcher m = TOKEN.matcher(cell);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
			String value;
			if ("img".equals(m.group(1))) {
				value = IMG;
			} else if ("d".equals(m.group(1))) {
				value = date(addMinutes(new Date(), n * 24 * 60));
			} else {
				value = time(addMinutes(new Date(), n));
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** The rows of a table; an unknown name gives a new empty table. The list is the live one. */
	List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Every table, for a look through all values. */
	Iterable<List<Map<String, String>>> allTables() {
		return tables.values();
	}

	/** Rows whose columns equal the given values: where("teams", "actId", "1", "groupId", "2"). */
	List<Map<String, String>> where(String name, String... colValues) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(name)) {
			boolean ok = true;
			for (int i = 0; i + 1 < colValues.length; i += 2) {
				if (!colValues[i + 1].equals(row.get(colValues[i]))) {
					ok = false;
					break;
				}
			}
			if (ok) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first row matching, or null. */
	Map<String, String> find(String name, String... colValues) {
		List<Map<String, String>> found = where(name, colValues);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a row with the table's columns (others empty); with an idCol, the row gets the next number in it. */
	Map<String, String> insert(String name, String idCol, String... colValues) {
		List<Map<String, String>> rows = table(name);
		Map<String, String> row = new LinkedHashMap<String, String>();
		if (!rows.isEmpty()) {
			for (String col : rows.get(0).keySet()) {
				row.put(col, "");
			}
		}
		if (idCol != null) {
			row.put(idCol, nextId(name, idCol));
		}
		for (int i = 0; i + 1 < colValues.length; i += 2) {
			row.put(colValues[i], colValues[i + 1]);
		}
		rows.add(row);
		return row;
	}

	String nextId(String name, String idCol) {
		long max = 0;
		for (Map<String, String> row : table(name)) {
			max = Math.max(max, toLong(row.get(idCol), 0));
		}
		return String.valueOf(max + 1);
	}

	String setting(String key) {
		Map<String, String> row = find("settings", "key", key);
		return row == null ? "" : row.get("value");
	}

	int settingInt(String key) {
		return (int) toLong(setting(key), 0);
	}

	static long toLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String date(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	static Date addMinutes(Date d, long minutes) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MINUTE, (int) minutes);
		return c.getTime();
	}

	/** Parses yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd; null if none fits. */
	static Date parse(String s) {
		if (s == null) {
			return null;
		}
		String text = s.trim();
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			SimpleDateFormat f = new SimpleDateFormat(p);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(text, pos);
			if (d != null && pos.getIndex() == text.length()) {
				return d;
			}
		}
		return null;
	}
}
