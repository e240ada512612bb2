package com.talnedor.tlpzbw.view;

/**
 * Item of Wheel Picker
 */
public interface PickerItem {
}
