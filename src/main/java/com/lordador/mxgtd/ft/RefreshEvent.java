package com.lordador.mxgtd.ft;

/**
 * EventBus event asking the lists of one kind (a RefreshEnum value) to reload.
 */
public class RefreshEvent {
    public int type;

    public RefreshEvent(int type) {
        this.type = type;
    }
}
