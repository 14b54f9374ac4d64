package com.torbedor.widget.anim;

public class ItemClickListener {
}
