/*
 * Rejects a whole inserted chunk if any of its characters is not a letter or digit, and logs the
 * result of each check.
 */
package com.selnenor.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

public class AlphanumericInputFilter implements InputFilter {


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int index = start; index < end; index++) {
            Log.e("Alpha","Character is "+Character.isLetterOrDigit(source.charAt(index)));

           if (!Character.isLetterOrDigit(source.charAt(index))) {
                return "";
           }
        }

        // Returning null keeps the insertion as typed, while the empty string drops all of it, so
        // pasting "ab-1" inserts nothing.
        return null;
    }
}
