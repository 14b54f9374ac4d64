package app.core;

public class SkinAssetResources {
}
