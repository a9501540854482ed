/*
 * An exception that carries the HTTP status code and message of an unsuccessful response, which
 * MonsanHttp passes to onError; only the (int, String) constructor fills code and msg.
 */
package com.sollario.shop.androidclient.network;

public class MonsanServiceException extends Exception{
    private int code;
    private String msg;

    public MonsanServiceException() {
    }

    public MonsanServiceException(int code, String msg){
        // For example, code 500 with msg "Server Error" gives the message "HTTP
        // CODE=500,MSG=Server Error".
        super("HTTP CODE="+code+",MSG="+msg);
        this.code = code;
        this.msg = msg;
    }
    public MonsanServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public MonsanServiceException(Throwable cause) {
        super(cause);
    }
}
