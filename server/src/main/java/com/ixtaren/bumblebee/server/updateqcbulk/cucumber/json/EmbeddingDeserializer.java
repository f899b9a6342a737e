/*
 * Turns a JSON embedding object, holding a MIME type and Base64 text, into an Embedding whose data
 * is a new temporary file with the decoded bytes. The MIME type picks the file extension through
 * Tika's default registry. The text is then streamed through a decoding Base64 stream into the
 * file. Any failure on the way comes back as a JsonParseException, and files are created in the
 * directory given at construction.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.codec.binary.Base64OutputStream;
import org.apache.tika.mime.MimeType;
import org.apache.tika.mime.MimeTypes;

public class EmbeddingDeserializer implements JsonDeserializer<Embedding> {
    
    private static final String MIME_TYPE_FIELD = "mime_type";
    private static final String TEMP_FILE_PREFIX = "embedded";
    /**
     * Directory where every decoded embedding file is created; Files.createTempFile requires it to
     * exist already.
     */
    private final File tempDirectory;

    public EmbeddingDeserializer(File tempDirectory) {
        this.tempDirectory = tempDirectory;
    }

    @Override
    public Embedding deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            JsonObject embeddingObject = json.getAsJsonObject();
            
            String mimeType = embeddingObject.get(MIME_TYPE_FIELD).getAsString();
            String embeddedData = embeddingObject.get("data").getAsString();
            MimeTypes allTypes = MimeTypes.getDefaultMimeTypes();
            MimeType mime = allTypes.getRegisteredMimeType(mimeType);
            // An unregistered MIME type gives a null extension, and Files.createTempFile then uses
            // its default ".tmp" suffix.
            String extension = mime != null ? mime.getExtension() : null;
            File file = Files.createTempFile(Paths.get(tempDirectory.getAbsolutePath()), TEMP_FILE_PREFIX, extension).toFile();

            try (StringReader reader = new StringReader(embeddedData)) {
                // The false flag puts Base64OutputStream in decoding mode, so Base64 text written
                // into it lands in the file as raw bytes. Closing it flushes the last partial
                // block.
                try (Base64OutputStream base64Out = new Base64OutputStream(new FileOutputStream(file), false)) {
                    char[] chars = new char[1024];
                    int read;
                    //Just read chunks of Base64 data and decode them to file
                    while ((read = reader.read(chars)) > 0) {
                        CharBuffer charBuffer= CharBuffer.wrap(chars, 0, read);
                        // Base64 characters are all ASCII, so UTF-8 gives one byte per character.
                        // The buffer's limit, not its backing array length, bounds the bytes
                        // actually encoded.
                        ByteBuffer byteBuffer= StandardCharsets.UTF_8.encode(charBuffer);
                        base64Out.write(byteBuffer.array(), 0, byteBuffer.limit());
                    }

                }
            }
            
            Embedding embedding = new Embedding();
            embedding.setData(file);
            return embedding;
        } catch (Exception ex) {
            throw new JsonParseException(ex);
        }
    }

}
