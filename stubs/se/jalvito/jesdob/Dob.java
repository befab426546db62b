/*
 * Stand-in for the maker's DOB data library, which can't be had: written from the calls freja makes.
 */
package se.jalvito.jesdob;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dob implements IDob {

	private final Map<String, String> attrs = new LinkedHashMap<String, String>();

	@Override
	public boolean is(String attr) {
		return "true".equals(attrs.get(attr));
	}

	@Override
	public String attr(String attr) {
		return attrs.get(attr);
	}

	@Override
	public IDob attr(String attr, String value) {
		attrs.put(attr, value);
		return this;
	}

	@Override
	public IDob attr(String attr, boolean value) {
		return attr(attr, String.valueOf(value));
	}

	@Override
	public IDob attr(String attr, int value) {
		return attr(attr, String.valueOf(value));
	}

	@Override
	public IDob attr(String attr, float value) {
		return attr(attr, String.valueOf(value));
	}

	@Override
	public boolean hasAttr(String attr) {
		return attrs.containsKey(attr);
	}

	@Override
	public IDob removeAttr(String attr) {
		attrs.remove(attr);
		return this;
	}

	@Override
	public String toDob() {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			out.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		}
		return out.toString();
	}

	@Override
	public String toJson() {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			if (out.length() > 1) out.append(',');
			out.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
		}
		return out.append('}').toString();
	}

	@Override
	public String toXml() {
		StringBuilder out = new StringBuilder("<dob");
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			out.append(' ').append(e.getKey()).append("=\"").append(e.getValue().replace("&", "&amp;")
					.replace("\"", "&quot;").replace("<", "&lt;")).append('"');
		}
		return out.append("/>").toString();
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
