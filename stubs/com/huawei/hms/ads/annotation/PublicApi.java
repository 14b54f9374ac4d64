// Stand-in for a class of the partial Huawei HMS/PPS ads SDK (closed SDK, not served). No Huawei
// ad service exists here; it carries the values and calls the SDK code in the tree uses.
package com.huawei.hms.ads.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
