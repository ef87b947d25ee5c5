/*
 * For colour swatches the index is the colour's position in the application's colour array.
 */
package unnamed;

/**
 * Told the index of the swatch or icon theme picked in ColorPickerDialog or ThemePickerDialog.
 */
public interface OnColorSelectListener {
    void onSelect(int index);
}
