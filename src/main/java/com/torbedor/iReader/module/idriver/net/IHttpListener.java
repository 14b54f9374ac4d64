package com.torbedor.iReader.module.idriver.net;

/**
 * Gets the body of a request a module made through the app's network.
 */
public interface IHttpListener extends com.zendalia.ssp.base.core.request.ad.listener.IHttpListener {
}
