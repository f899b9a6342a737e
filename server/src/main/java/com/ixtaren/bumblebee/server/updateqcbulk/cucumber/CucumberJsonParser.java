/*
 * Reads a whole Cucumber JSON report into Feature objects with Gson. Custom deserializers are
 * registered for embeddings, which are given the temporary directory, and for result statuses.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Embedding;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.EmbeddingDeserializer;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Feature;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Result;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

public class CucumberJsonParser {

	
	
	private final Gson gson;
	
	public CucumberJsonParser(final File tempDirectory) {
		// The directory is checked here, before any report is read, because the embedding
		// deserializer is built once with it.
		if(tempDirectory == null) {
			throw new IllegalArgumentException("Temporary directory is null");
		}
		gson = new GsonBuilder().registerTypeAdapter(Embedding.class, new EmbeddingDeserializer(tempDirectory))
				.registerTypeAdapter(Result.CucumberStatus.class, new Result.StatusDeserializer()).create();
	}
	
	public List<Feature> parseCucumberReport(File jsonReport) throws Exception {
		// The top level of the report must be a JSON array of features. The reader and the file
		// are closed even when parsing throws.
		try(JsonReader reader = new JsonReader(new FileReader(jsonReport))) {
			// Arrays.asList wraps the array as a fixed-size list, so callers cannot add or remove
			// features.
			return Arrays.asList(gson.fromJson(reader, Feature[].class));
		}
	}
}
