/*
 * Reads the comments attached to a table row from Gson input. A JSON array of objects becomes a
 * list holding the string under each object's "value" key, and every other key is skipped. The
 * adapter only reads, and writing is rejected.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends TypeAdapter<List<String>> {

    @Override
    public void write(JsonWriter out, List<String> value) throws IOException {
        throw new UnsupportedOperationException("Serialization to JSON is not supported");
    }

    @Override
    public List<String> read(JsonReader in) throws IOException {
        List<String> comments = new ArrayList<>();
        in.beginArray();
        while(in.hasNext()) {
            in.beginObject();
            while(in.hasNext()) {
                String nextName = in.nextName();
                // An object without "value" adds nothing, and one that repeats the key adds one
                // entry per occurrence, so the list size need not match the number of objects.
                if ("value".equals(nextName)) {
                    comments.add(in.nextString());
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }
        in.endArray();
        return comments;
    }
    
}
