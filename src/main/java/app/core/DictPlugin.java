package app.core;

import com.torbedor.iReader.dict.DictEngine;
import com.torbedor.iReader.dict.DictEngineImpl;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.plugin.PluginUtil;

/** The dictionary plugin (second version): it brings its own word database and engine. */
public class DictPlugin extends PluginBase {
    private DictEngine mEngine;

    public DictPlugin(String key) {
        super(key);
    }

    /** The address that looks a word up online. */
    public static String generateSearchUrl(String word) {
        return DictWrapper.generateIcibaSearchUrl(word);
    }

    /** Opens the plugin's dictionary. */
    public void init() {
        if (mEngine == null) {
            mEngine = new DictEngineImpl();
        }
        DictWrapper.initDict(PluginUtil.getPlugDir(pluginKey), false);
    }

    public DictEngine getDictEngine() {
        return mEngine;
    }

    public void destroy() {
        mEngine = null;
    }
}
