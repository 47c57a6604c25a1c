/*
 * Serializes any object with Gson into data/signLocation.json in the plug-in folder and replaces
 * the file each time. The path is taken when the writer is built, so the plug-in must be enabled
 * by then, and an I/O error is only printed.
 */
package eu.lanribex.io;

import com.google.gson.Gson;

import eu.lanribex.Auktionshaus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes an object as JSON to the file that JsonReader reads.
 */
public class JsonWriter<T> {
    Gson gson = new Gson();
    File file = new File(Auktionshaus.getPlugin().getDataFolder() + "/data/signLocation.json");

    public void writeJsonFromObject(T object) {
        try (FileWriter writer = new FileWriter(file)) {
            gson.toJson(object, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
