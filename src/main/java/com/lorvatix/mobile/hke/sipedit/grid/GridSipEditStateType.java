/*
 * Tells the delegator whether the text length changed by deletion or by input.
 */
package com.lorvatix.mobile.hke.sipedit.grid;

public enum GridSipEditStateType {
    DELETE,INPUT;

}
