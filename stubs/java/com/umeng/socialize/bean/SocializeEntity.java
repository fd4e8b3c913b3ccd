// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the shared entity a share completes with (the descriptor of the service that shared).
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return descriptor;
    }
}
