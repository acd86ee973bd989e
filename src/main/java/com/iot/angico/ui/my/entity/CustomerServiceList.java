/*
 * Declares an empty type with no fields, methods or Parcelable support.
 */
package com.iot.angico.ui.my.entity;

public class CustomerServiceList {
}
