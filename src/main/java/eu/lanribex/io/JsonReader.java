package eu.lanribex.io;

import com.google.gson.Gson;

import eu.lanribex.Auktionshaus;
import eu.lanribex.infosign.InfoSignList;
import eu.lanribex.io.exception.GsonInputCastException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class JsonReader {
    Gson gson = new Gson();
    BufferedReader inStream;
    /**
     * The file sits under data/ in the plugin data folder. The reader is opened once per instance,
     * so one instance can be parsed only once.
     */
    File file = new File(Auktionshaus.getPlugin().getDataFolder() + "/data/signLocation.json");

    public JsonReader() {
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            inStream = new BufferedReader(new FileReader(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Der Inhalt des BufferedReaders wird per gson zu einem SignObjekt konvertiert
     * Bei einem fehler wird null zurückgegeben.
     * @return returns signLocation List or null
     */
    public InfoSignList readSignLocationFromObject(){
        try{
            // Any exception while parsing is printed and ends in a null return. The exception built
            // below is thrown and caught in place, so nothing reaches the caller.
            return gson.fromJson(inStream, InfoSignList.class);

        } catch (Exception e){
            e.printStackTrace();
            try {
                throw new GsonInputCastException();
            } catch (GsonInputCastException ex) {
            }
        } finally {
            try {
                if (inStream != null) inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
