package com.alvavan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Sends one multipart/form-data POST per instance. The constructor opens the connection, each add
 * call writes one part, and finish closes the body and reads the answer. Text is UTF-8 throughout.
 * The body is buffered by HttpURLConnection and goes out with its Content-Length when finish runs.
 */
public class MultipartUtility {
    private static final String FIN_LINEA = "\r\n";

    private final String boundary;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;

    public MultipartUtility(String requestURL) throws IOException {
        boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = httpConn.getOutputStream();
    }

    /**
     * A null value is sent as an empty field, so the part is still there for the server to read.
     */
    public void addFormField(String name, String value) throws IOException {
        escribir("--" + boundary + FIN_LINEA);
        escribir("Content-Disposition: form-data; name=\"" + name + "\"" + FIN_LINEA);
        escribir("Content-Type: text/plain; charset=UTF-8" + FIN_LINEA);
        escribir(FIN_LINEA);
        escribir((value == null ? "" : value) + FIN_LINEA);
    }

    /**
     * Sends everything left in inputStream as a JPEG file part, then closes the stream.
     */
    public void addFilePart(String fieldName, InputStream inputStream, String fileName) throws IOException {
        escribir("--" + boundary + FIN_LINEA);
        escribir("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + FIN_LINEA);
        escribir("Content-Type: image/jpeg" + FIN_LINEA);
        escribir(FIN_LINEA);
        try {
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, leidos);
            }
        } finally {
            inputStream.close();
        }
        escribir(FIN_LINEA);
    }

    /**
     * Ends the body and returns the whole response as text. A status outside 2xx throws an
     * IOException that carries the status and the server's answer.
     */
    public String finish() throws IOException {
        escribir("--" + boundary + "--" + FIN_LINEA);
        outputStream.flush();
        outputStream.close();
        try {
            int status = httpConn.getResponseCode();
            if (status < 200 || status >= 300) {
                InputStream error = httpConn.getErrorStream();
                String detalle = error == null ? "" : leer(error);
                throw new IOException("El servidor respondió " + status + ": " + detalle);
            }
            return leer(httpConn.getInputStream());
        } finally {
            httpConn.disconnect();
        }
    }

    private void escribir(String texto) throws IOException {
        outputStream.write(texto.getBytes(StandardCharsets.UTF_8));
    }

    private static String leer(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, leidos);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            inputStream.close();
        }
    }
}
