/*
 * Streams the response body of an HTTP GET on the url into the given file, one buffer at a time,
 * blocking the calling thread until the stream ends.
 */
package com.ixdefen.mfmuser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Copies the body of a GET on the url into the given file.
 */
public class FileDownloader {
    private static final int MEGABYTE = 1024 * 1024;

    public static void downloadFile(String fileUrl, File file) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(fileUrl).openConnection();
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // A 1 MiB buffer; a read may fill less of it, so only bufferLength bytes are written
            // each time.
            byte[] buffer = new byte[MEGABYTE];
            int bufferLength;
            // read returns -1 at end of stream, which ends the loop.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
