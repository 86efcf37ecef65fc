package com.alvavan.entregas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a JPEG copy of an image, at most a given number of kilobytes, into the activity's cache
 * folder. The work runs on its own thread and the callback arrives on that same thread, not on the
 * main thread.
 */
public class JavaCompressor {

    // Quality is lowered in steps of 10 down to this value before the picture is scaled down.
    private static final int CALIDAD_INICIAL = 90;
    private static final int CALIDAD_MINIMA = 50;
    // Each scaling round keeps 80 % of the width and height, and stops before a side drops under
    // this many pixels.
    private static final float FACTOR_ESCALA = 0.8f;
    private static final int LADO_MINIMO = 16;

    /**
     * On success status is true and compressedFile is the new JPEG. When it still does not fit
     * after the smallest size, status is false and compressedFile is that smallest JPEG. When the
     * image cannot be read or the copy cannot be written, status is false and compressedFile is
     * the original file.
     */
    public static void compress(Activity activity, File imagen, long maxKb, Callback callback) {
        File carpeta = activity.getCacheDir();
        new Thread(() -> {
            boolean status = false;
            File resultado = imagen;
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imagen.getPath());
                if (bitmap == null) {
                    throw new IOException("No se pudo leer la imagen " + imagen.getPath());
                }
                long limite = maxKb * 1024;
                int calidad = CALIDAD_INICIAL;
                byte[] datos = comprimir(bitmap, calidad);

                while (datos.length > limite && calidad > CALIDAD_MINIMA) {
                    calidad -= 10;
                    datos = comprimir(bitmap, calidad);
                }

                while (datos.length > limite
                        && bitmap.getWidth() * FACTOR_ESCALA >= LADO_MINIMO
                        && bitmap.getHeight() * FACTOR_ESCALA >= LADO_MINIMO) {
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            Math.round(bitmap.getWidth() * FACTOR_ESCALA),
                            Math.round(bitmap.getHeight() * FACTOR_ESCALA), true);
                    datos = comprimir(bitmap, calidad);
                }

                File destino = new File(carpeta, "comprimida_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream salida = new FileOutputStream(destino)) {
                    salida.write(datos);
                }
                resultado = destino;
                status = datos.length <= limite;
            } catch (IOException | RuntimeException e) {
                // The callback must arrive whatever failed, so the caller is never left waiting.
                Log.e("JavaCompressor", "error al comprimir", e);
            }
            callback.onComplete(status, resultado);
        }).start();
    }

    private static byte[] comprimir(Bitmap bitmap, int calidad) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, bos);
        return bos.toByteArray();
    }
}
