// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): hands out one UMSocialService per descriptor.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    /** Same service as getUMSocialService(descriptor): the stand-in has only the SOCIAL kind. */
    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return getUMSocialService(descriptor);
    }
}
