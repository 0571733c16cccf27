/*
 * Generic wrapper pairing a payload of type T with a message and an error flag that starts true.
 */
package com.lanvevio.valteTo.models;

public class BaseModel<T> {
    public BaseModel() {
    }

    public T data;
    public boolean error = true;
    public String message = "";
}
