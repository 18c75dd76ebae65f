package com.mimevo.icecity.net;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply: code 0 is success, -110 an invalid token; data may be null.
 */
public class ResponseEntity<T> {

    private int code;
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseEntity{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
