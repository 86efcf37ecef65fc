package com.alvavan.entregas;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds two JPEG streams from one image: a 100x100 thumbnail and a compressed copy of the
 * original.
 */
public class ImageProcessor {
    private AppCompatActivity activity;

    public ImageProcessor(AppCompatActivity activity) {
        this.activity = activity;
    }

    // Método para procesar la imagen y redimensionarla
    public void processImage(Uri imageUri, CallbackIS callback) throws IOException {
        // Obtener la imagen redimensionada a 100x100 píxeles
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(Picasso.get().load(imageUri).get(), 100, 100, true);

        // Convertir la imagen redimensionada a un InputStream
        InputStream resizedInputStream = bitmapToInputStream(resizedBitmap);

        // Comprimir la imagen original. A content Uri has no file behind its path, so its bytes
        // are copied into the cache first.
        File original = new File(imageUri.getPath());
        if (ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())) {
            original = new File(activity.getCacheDir(), "original_" + System.currentTimeMillis());
            try (InputStream in = activity.getContentResolver().openInputStream(imageUri);
                 OutputStream out = new FileOutputStream(original)) {
                byte[] buffer = new byte[8192];
                for (int leidos; (leidos = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, leidos);
                }
            }
        }
        JavaCompressor.compress(activity, original, 200L , new Callback() {
            @Override
            public void onComplete(boolean status, File compressedFile) {
                // Obtener la imagen comprimida como un InputStream: its JPEG bytes as they are,
                // so that it keeps within the size limit. Without a compressed copy the callback
                // gets null.
                InputStream[] inputStreams = null;
                if (status) {
                    try {
                        inputStreams = new InputStream[]{resizedInputStream, new FileInputStream(compressedFile)};
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Devolver ambos InputStreams a través de una variable callback
                callback.onComplete(inputStreams);
            }
        });
    }

    // Método para convertir un Bitmap a un InputStream
    private InputStream bitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 JPEG. The whole encoded image is held in memory as a byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return new ByteArrayInputStream(bos.toByteArray());
    }

    // Interfaz para pasar el resultado al lugar donde se invoque el método (null si falló)
    interface CallbackIS {
        void onComplete(InputStream[] inputStreams);
    }
}
