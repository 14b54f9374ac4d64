package com.torbedor.iReader.Plug.Service;

import com.torbedor.iReader.Plug.IPlug;

/**
 * A plugin giving the feature string of a document's text.
 */
public interface IPlugDFService extends IPlug {
    String getFeatureStr(String strDoc);

    /** How much of the document's text the feature is computed on. */
    int getDocStrLen();

    /** true to read the text from the end. */
    boolean getDocDirction();
}
