// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the kind of service UMServiceFactory hands out; the app only asks for SOCIAL.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
