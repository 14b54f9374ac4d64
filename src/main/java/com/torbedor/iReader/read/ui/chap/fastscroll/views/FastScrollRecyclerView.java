package com.torbedor.iReader.read.ui.chap.fastscroll.views;

public class FastScrollRecyclerView {
}
