/*
 * Maps a report location path to an ALM folder path string.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

public interface PathToAlmPathConverter {

	String convert(String path);
}
