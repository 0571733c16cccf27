/*
 * Wraps a payload of type T with a message and an error flag that starts true.
 */
package com.valteTo.aaqlain.models;

public class BaseModel<T> {

    public boolean error = true;
    public String message = "";
    public T data;
}
