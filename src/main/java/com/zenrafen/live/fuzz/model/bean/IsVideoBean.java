/*
 * Wraps one boxed Boolean flag; the constructor overwrites the false default, so passing null
 * leaves it null.
 */
package com.zenrafen.live.fuzz.model.bean;

public class IsVideoBean {

    Boolean isvideo = false;

    public IsVideoBean(Boolean isVideo) {
        this.isvideo = isVideo;
    }

    public Boolean getIsvideo() {
        return isvideo;
    }

    public void setIsvideo(Boolean isvideo) {
        this.isvideo = isvideo;
    }
}
