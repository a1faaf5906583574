/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zenrafen.live.fuzz.model.bean;

public class RequestRec {

}
