package com.flask.colorpicker;

/**
 * Small working replacement for the colour picker library's listener (not served by any
 * registry): told each time a colour is tapped in the picker.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
