package com.torbedor.iReader.cartoon;

import java.util.ArrayList;

public class DrmFileFilter {

    public DrmFileFilter(int arg0, ArrayList<String> arg1) {
    }
}
