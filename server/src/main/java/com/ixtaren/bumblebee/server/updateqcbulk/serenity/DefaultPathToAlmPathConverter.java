/*
 * Turns a slash- or dot-separated report path into a backslash-separated ALM folder path. Each
 * segment is title-cased and split into words at underscores and capital letters. Null input gives
 * null, and empty segments are dropped.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

import java.util.StringTokenizer;

public enum DefaultPathToAlmPathConverter implements PathToAlmPathConverter {
	THE_INSTANCE;

	private static final String SERENITY_FOLDER_DELIMITER = "/";
	private static final String SERENITY_PACKAGE_DELIMITER = ".";
	private static final String ALM_FOLDER_DELIMITER = "\\";
	private static final String SPACE = " ";

	@Override
	public String convert(String path) {
		if (path == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		// Example: "my/pkg.MyClass" becomes "my.pkg.MyClass", which splits into my, pkg and
		// MyClass and yields "My\Pkg\My Class".
		String preparedPath = path.replaceAll(SERENITY_FOLDER_DELIMITER, SERENITY_PACKAGE_DELIMITER);
		StringTokenizer tokenizer = new StringTokenizer(preparedPath, SERENITY_PACKAGE_DELIMITER);
		while (tokenizer.hasMoreTokens()) {
			if (builder.length() > 0) {
				builder.append(ALM_FOLDER_DELIMITER);
			}
			String token = tokenizer.nextToken();

			for (int i = 0; i < token.length(); i++) {
				char ch = token.charAt(i);
				if (i == 0) {
					builder.append(Character.toUpperCase(ch));
				} else {
					// An underscore becomes a space, and the next character is consumed and
					// upper-cased, so "some_thing" gives "Some Thing". A trailing underscore
					// leaves only the space.
					if (ch == '_') {
						builder.append(SPACE);
						// to skip _ character
						if (i < token.length() -1 ) {
							builder.append(Character.toUpperCase(token.charAt(++i)));
						}
					} else if (Character.isUpperCase(ch)) {
						builder.append(SPACE).append(Character.toUpperCase(ch));
					} else {
						builder.append(ch);
					}
				}
			}
		}
		return builder.toString();
	}

}
