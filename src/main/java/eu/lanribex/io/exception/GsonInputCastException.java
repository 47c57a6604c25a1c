/*
 * Checked exception whose fixed message asks to check the data folder's structure.
 */
package eu.lanribex.io.exception;

public class GsonInputCastException extends Exception {
    public GsonInputCastException() {
        super("Error reading the string value. Please check the structure of the data in the folder /data/.");

    }
}
