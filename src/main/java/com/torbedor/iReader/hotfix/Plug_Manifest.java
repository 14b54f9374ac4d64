package com.torbedor.iReader.hotfix;

public class Plug_Manifest {
}
