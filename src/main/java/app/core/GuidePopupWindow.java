package app.core;
// SKELETON
public class GuidePopupWindow {}
