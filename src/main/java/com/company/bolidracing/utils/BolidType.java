/*
 * Lists the five bolid types, B1 through B5, as plain enum constants.
 */
package com.company.bolidracing.utils;

public enum BolidType {
    B1, B2, B3, B4, B5
}
