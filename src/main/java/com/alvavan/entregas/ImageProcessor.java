package com.alvavan.entregas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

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

        // Comprimir la imagen original
        JavaCompressor.compress(activity, new File(imageUri.getPath()), 200L , new Callback() {
            @Override
            public void onComplete(boolean status, File compressedFile) {
                // Obtener la imagen comprimida como un InputStream
                Bitmap compressedBitmap = BitmapFactory.decodeFile(compressedFile.getPath());
                InputStream compressedInputStream = bitmapToInputStream(compressedBitmap);

                // Devolver ambos InputStreams a través de una variable callback
                callback.onComplete(new InputStream[]{resizedInputStream, compressedInputStream});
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

    // Interfaz para pasar el resultado al lugar donde se invoque el método
    interface CallbackIS {
        void onComplete(InputStream[] inputStreams);
    }
}
