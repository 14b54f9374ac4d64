package com.torbedor.iReader.read.Core;

public class RenderConfig {
}
