package com.torbedor.iReader.ui.view.widget.editor.bean;

/** An emoticon pack: its id, its tab icon's url and whether the user owns it (1) or must buy it. */
public class EmotPackInfo {
    public int id;
    public String icon;
    public String name;
    public int own;
    public int price;
}
