/*
 * Event subclass reporting through one boolean whether a send succeeded; the flag is false until
 * setIsSuccessed is called.
 */
package com.ralvitec.assess.bean.babypadBean;

public class SendMsgEvent extends BaseEvent {
    private boolean isSuccessed;

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public void setIsSuccessed(boolean isSuccessed) {
        this.isSuccessed = isSuccessed;
    }
}
