package com.iot.angico.ui.my.entity;

/**
 * Declares an empty type with no fields, methods or Parcelable support.
 */
public class PropertyList {
}
