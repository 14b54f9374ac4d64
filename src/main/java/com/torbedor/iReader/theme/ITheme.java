/*
 * Contract for the skin system: adding, deleting, updating and switching skins by name, telling
 * whether a name is the default skin, and checking a resource id. The skin-name constants are read
 * from string resources through APP when the interface is first initialised.
 */
package com.torbedor.iReader.theme;

import com.torbedor.iReader.R;
import com.torbedor.iReader.app.APP;

public interface ITheme {


    String FLAG_APPLY_SKIN = "apply_skin_flag";


    String DEFAULT_SKIN_NAME = APP.getString(R.string.default_skin);


    String WHITE_SKIN_NAME = APP.getString(R.string.default_skin);


    /**
     * 添加主题皮肤
     *
     * @param themeName
     */
    void addThemeByThemeName(String themeName);


    /**
     * 删除主题皮肤
     *
     * @param themeName
     */
    public void deleteThemeByThemeName(String themeName);


    /**
     * 切换皮肤
     *
     * @param themeName
     */
    void doSkin(String themeName);

    boolean isCurrDefaultSkin(String themeName);

    boolean loadThemeCheckXML(int resid);


    void updateThemeByThemeName(String themeName);

}
