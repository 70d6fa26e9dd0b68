package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Small working replacement for the colour picker library's button listener (not served by any
 * registry): the OK button gives the chosen colour; allColors holds just that colour.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
