/*
 * Holds one red packet order as the detail request returns it: sender and receiver with their
 * avatars and nicknames, the amount and greeting, a status text, and the creation and receipt
 * times.
 */
package com.mimevo.icecity.bean;

/**
 * A red packet order: price is money text, times are epoch seconds (receive_time 0 until taken).
 */
public class RedPacketBean {

    /**
     * id is text, the same form as the red packet id carried inside chat messages.
     */
    private String id;
    private int from_uid;
    private String from_head;
    private String from_nickname;
    private int to_uid;
    private String to_head;
    private String to_nickname;
    private String price;
    private String content;
    private String status;
    private int create_time;
    /**
     * The chat bubble treats any receive_time above 0 as taken, so only a packet with 0 here can
     * still be opened by its receiver.
     */
    private int receive_time;

    public String getId() {
        return id;
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public String getFrom_head() {
        return from_head;
    }

    public String getFrom_nickname() {
        return from_nickname;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public String getTo_head() {
        return to_head;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public String getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getReceive_time() {
        return receive_time;
    }
}
