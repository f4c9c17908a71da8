package com.lordador.mxgtd.ft;

/**
 * EventBus event carrying a row picked in the search chooser: its kind (a RefreshEnum value), the
 * caller's tag and the row itself.
 */
public class ObjEvent {
    public int refresh, type;
    public Object data;

    public ObjEvent(int refresh, int type, Object data) {
        this.refresh = refresh;
        this.type = type;
        this.data = data;
    }
}
