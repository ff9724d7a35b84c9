// Stand-in for the Baidu trace SDK's pushed message.
package com.baidu.trace.model;

public class PushMessage {
    private String message;

    public String getMessage() {
        return message;
    }
}
