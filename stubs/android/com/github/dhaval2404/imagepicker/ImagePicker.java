// Stand-in for the ImagePicker library: ImagePicker.Companion.with(activity) gives a Builder whose
// createIntent hands its callback an intent that picks one image (ACTION_GET_CONTENT, image/*).
// The builder's options travel with that intent as extras; the caller launches it and receives the
// picked image's Uri in the result's data.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImagePicker {
    public static final String EXTRA_CROP_SQUARE = "com.github.dhaval2404.imagepicker.CROP_SQUARE";
    public static final String EXTRA_MAX_SIZE_KB = "com.github.dhaval2404.imagepicker.MAX_SIZE_KB";

    public static final Companion Companion = new Companion();

    private ImagePicker() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The intent goes to the system's picker, so nothing of the activity is needed here.
         */
        public Builder with(Activity activity) {
            return new Builder();
        }
    }

    public static final class Builder {
        private boolean cropSquare;
        private int maxSizeKb;

        private Builder() {
        }

        public Builder cropSquare() {
            cropSquare = true;
            return this;
        }

        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public void createIntent(Function1<Intent, Unit> onResult) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(EXTRA_CROP_SQUARE, cropSquare);
            if (maxSizeKb > 0) {
                intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            }
            onResult.invoke(intent);
        }
    }
}
